// The view accessors that kotlin-android-extensions would generate for the guide page's layout
// (that compiler plugin does not run here): each view by its id, looked up in the fragment's view.
// The import names taoke_fragment_guide; the page inflates res/layout/valvozo_fragment_guide.xml.
// Used by GuideFragment.
package kotlinx.android.synthetic.main.taoke_fragment_guide

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvozo.R
import com.valvozo.view.title.LeftBackCenterTextTitleView

private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

val Fragment.titleView: LeftBackCenterTextTitleView get() = find(R.id.titleView)

val Fragment.valvozo_guide_help: TextView get() = find(R.id.valvozo_guide_help)

val Fragment.valvozo_guide_tab: TabLayout get() = find(R.id.valvozo_guide_tab)

val Fragment.valvozo_guide_viewpager: ViewPager get() = find(R.id.valvozo_guide_viewpager)
