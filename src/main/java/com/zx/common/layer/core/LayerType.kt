/*
 * Kinds of layer; NONE stands for an unresolved or unset type.
 */
package com.zx.common.layer.core

/**
 * description: 浮层类型
 */
public enum class LayerType {
    NONE,
    LAYER,
    DIALOG,
    TOAST
}
