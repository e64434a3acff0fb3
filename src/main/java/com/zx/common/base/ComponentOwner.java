/*
 * Joins LifecycleOwner and ViewModelStoreOwner into one type, adding nothing.
 */
package com.zx.common.base;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public interface ComponentOwner extends LifecycleOwner, ViewModelStoreOwner
{
}
