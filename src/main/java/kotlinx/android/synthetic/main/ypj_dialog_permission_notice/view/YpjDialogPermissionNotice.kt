// The view accessors that kotlin-android-extensions would generate for
// res/layout/ypj_dialog_permission_notice.xml (that compiler plugin does not run here): each view
// of the layout by its id, looked up under the receiver. Used by SplashFragment.
package kotlinx.android.synthetic.main.ypj_dialog_permission_notice.view

import android.view.View
import android.widget.TextView
import com.zx.zhuanqian.R

val View.dialog_permission_btn: TextView get() = findViewById(R.id.dialog_permission_btn)

val View.dialog_cancel_btn: TextView get() = findViewById(R.id.dialog_cancel_btn)
