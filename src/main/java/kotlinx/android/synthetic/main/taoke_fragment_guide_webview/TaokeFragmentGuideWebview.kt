// The view accessor that kotlin-android-extensions would generate for the guide web page's layout
// (that compiler plugin does not run here), looked up in the fragment's view. The import names
// taoke_fragment_guide_webview; the page inflates res/layout/valvozo_fragment_guide_webview.xml.
// Used by GuideWebViewFragment.
package kotlinx.android.synthetic.main.taoke_fragment_guide_webview

import androidx.fragment.app.Fragment
import com.valvozo.R
import com.zx.common.widget.CommonWebView

val Fragment.valvozo_guide_webview: CommonWebView get() = requireView().findViewById(R.id.valvozo_guide_webview)
