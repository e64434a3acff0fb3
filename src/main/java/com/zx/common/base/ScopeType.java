/*
 * Scope levels compared by ordinal: fragment is 0, activity is 1.
 */
package com.zx.common.base;

public enum ScopeType {
    fragment,
    activity;
}
