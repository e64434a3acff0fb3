/*
 * A placeholder view whose height is set to the status bar height once it is attached to a window.
 */
package com.zx.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zx.common.utils.ExtensionsUtils;

/**
 * 高度等于状态栏高度的占位View
 *
 * 需要写在布局的最上方
 */
public class StatusBarHeightView extends View {

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getLayoutParams();
        // This overrides any height given in the layout. Layout params exist at this point because
        // the view already has a parent.
        params.height = ExtensionsUtils.getStatusBarHeight();
        setLayoutParams(params);
    }

    private void init(@Nullable AttributeSet attrs) {
    }
}
