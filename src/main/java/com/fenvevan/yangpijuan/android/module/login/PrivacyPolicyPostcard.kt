/*
 * Builds a Postcard lambda that adds the privacy policy title and URL extras.
 */
package com.fenvevan.yangpijuan.android.module.login

import com.alibaba.android.arouter.facade.Postcard
import com.valvozo.WebUrls

internal fun PrivacyPolicyPostcard(): Postcard.() -> Unit {
    return {
        withString("title", "隐私政策")
        // Read each time the lambda runs.
        withString("url", WebUrls.privacyPolicyUrl)
    }
}
