/*
 * Callback that sets the gender code to 1 on the fragment's cache view model.
 */
package com.valvozo.module.main.me.cache

internal class GenderOptionOneAction(
    private val listener: PersonInfoFragment.PrivacySettingsClickListener
) : () -> Unit {
    override fun invoke() {
        listener.fragment.cacheViewModel.updateGenderCode(1)
    }
}
