/*
 * Callback that sets the gender code to 0 on the fragment's cache view model.
 */
package com.valvozo.module.main.me.cache

internal class GenderOptionZeroAction(
    private val listener: PersonInfoFragment.PrivacySettingsClickListener
) : () -> Unit {
    override fun invoke() {
        listener.fragment.cacheViewModel.updateGenderCode(0)
    }
}
