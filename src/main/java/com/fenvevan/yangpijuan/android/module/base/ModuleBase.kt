/*
 * Gives this module's activities one shared abstract base over BaseActivity.
 */
package com.fenvevan.yangpijuan.android.module.base

import com.valvozo.module.base.BaseActivity

abstract class ModuleBase : BaseActivity()
