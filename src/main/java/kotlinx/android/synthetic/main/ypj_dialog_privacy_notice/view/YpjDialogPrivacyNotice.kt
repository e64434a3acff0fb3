// The view accessors that kotlin-android-extensions would generate for
// res/layout/ypj_dialog_privacy_notice.xml (that compiler plugin does not run here): each view of
// the layout by its id, looked up under the receiver. Used by SplashFragment.
package kotlinx.android.synthetic.main.ypj_dialog_privacy_notice.view

import android.view.View
import android.widget.TextView
import com.zx.zhuanqian.R

val View.dialog_privacy_notice: TextView get() = findViewById(R.id.dialog_privacy_notice)

val View.dialog_privacy_expand: TextView get() = findViewById(R.id.dialog_privacy_expand)

val View.dialog_privacy_cancel_btn: TextView get() = findViewById(R.id.dialog_privacy_cancel_btn)

val View.dialog_privacy_comfirm_btn: TextView get() = findViewById(R.id.dialog_privacy_comfirm_btn)
