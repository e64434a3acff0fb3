/*
 * Shared abstract base for this module's fragments, adding nothing to BaseFragment.
 */
package com.fenvevan.yangpijuan.android.module.base

import com.valvozo.module.base.BaseFragment

abstract class ModuleFragmentBase : BaseFragment()
