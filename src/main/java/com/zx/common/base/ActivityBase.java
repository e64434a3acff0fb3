/*
 * Base activity that passes each framework lifecycle, result and window callback to a
 * LifecycleHelper, and the fragment-stack callbacks to a SupportActivityDelegate. It also keeps an
 * int-keyed tag store. Setup callbacks call super first and then the helper. Pause, stop and
 * destroy notify the helper, and for destroy the delegate, before the framework step. The delegate
 * is fed only from the one-argument onCreate and onPostCreate, touch, Back and destroy. The
 * fragment navigation methods are final wrappers that hand their arguments to the delegate, or to
 * SupportHelper along with the activity's support fragment manager.
 */
package com.zx.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.events.core.lifecycle.LifecycleHelper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

abstract public class ActivityBase extends AppCompatActivity implements ComponentOwner, ISupportActivity {

    /**
     * Created with this activity and kept for its whole life; every fragment navigation call below
     * goes through this one instance.
     */
    private final SupportActivityDelegate fragmentDelegate = new SupportActivityDelegate(this);
    private final LifecycleHelper lifecycleHelper = LifecycleHelper.forActivity();
    /**
     * Tag values for this activity, keyed by int, cleared in onDestroy.
     */
    private SparseArray<Object> tagArray = new SparseArray<>();

    public void setTag(int key, Object data) {
        tagArray.put(key, data);
    }

    public void removeTag(int key) {
        tagArray.remove(key);
    }

    /**
     * Returns null for an absent key. The cast is unchecked, so a wrong T only fails with a
     * ClassCastException where the caller uses the result.
     */
    @Nullable
    public <T> T getTag(int key) {
        //noinspection unchecked
        return (T) tagArray.get(key);
    }

    public List<ScopedViewModel> children = new ArrayList<>();

    /**
     * Android calls this variant only for activities that persist across reboots; it reaches the
     * helper but not the fragment delegate.
     */
    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        lifecycleHelper.onCreate(savedInstanceState, persistentState);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.onStart();
    }

    @CallSuper
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        lifecycleHelper.onPostCreate(savedInstanceState, persistentState);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    @CallSuper
    @Override
    protected void onPause() {
        // The helper goes before super so its observers run while the activity is still resumed.
        lifecycleHelper.onPause();
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onStop() {
        // Same teardown order as onPause: the helper first, then the framework.
        lifecycleHelper.onStop();
        super.onStop();
    }

    @CallSuper
    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleHelper.onRestart();
    }

    @CallSuper
    @Override
    protected void onSaveInstanceState(@Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@Nullable Bundle outState, @Nullable PersistableBundle persistentState) {
        super.onSaveInstanceState(outState, persistentState);
        lifecycleHelper.onSaveInstanceState(outState, persistentState);
    }

    @CallSuper
    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        lifecycleHelper.onRestoreInstanceState(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        lifecycleHelper.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @CallSuper
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleHelper.onNewIntent(intent);
    }

    @CallSuper
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleHelper.onAttachedToWindow();
    }

    @CallSuper
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleHelper.onDetachedFromWindow();
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleHelper.onConfigurationChanged(newConfig);
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        lifecycleHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Final, so callers always get the delegate created with this activity.
     */
    @Override
    public final SupportActivityDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate, then the helper, both after super has restored the framework's own state.
        fragmentDelegate.onCreate(savedInstanceState);
        lifecycleHelper.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragmentDelegate.onPostCreate(savedInstanceState);
        lifecycleHelper.onPostCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // The helper and delegate are torn down and the tags dropped before super.onDestroy runs.
        lifecycleHelper.onDestroy();
        fragmentDelegate.onDestroy();
        tagArray.clear();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuits: when the delegate returns true, super is skipped and the event does not
        // reach the views.
        return fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        lifecycleHelper.onBackPressed();
        fragmentDelegate.onBackPressed();
    }

    /**
     * This method and the next two only forward to the delegate methods of the same name.
     */
    @Override
    public void Ov() {
        fragmentDelegate.Ov();
    }

    @Override
    public FragmentAnimator OS() {
       return fragmentDelegate.OS();
    }

    @Override
    public FragmentAnimator JA(){
        return fragmentDelegate.JA();
    }

    /**
     * Each navigation wrapper from here to popTo is final and passes its arguments to the delegate
     * unchanged.
     */
    public final void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        fragmentDelegate.a(containerId, toFragment);
    }

    public final void startFragment(@NonNull ISupportFragment toFragment) {
        fragmentDelegate.a(toFragment);
    }

    public final void startFragmentWithMode(@NonNull ISupportFragment toFragment, int mode) {
        fragmentDelegate.a(toFragment, mode);
    }

    public final void replaceFragment(@NonNull ISupportFragment toFragment) {
        fragmentDelegate.b(toFragment);
    }

    public final <T extends ISupportFragment> void popTo(@NonNull Class<T> fragmentClass, boolean includeTargetFragment) {
        fragmentDelegate.c(fragmentClass, includeTargetFragment);
    }

    /**
     * Uses the activity's support fragment manager, not any fragment's child manager.
     */
    public final ISupportFragment getTopFragment() {
        return SupportHelper.a(getSupportFragmentManager());
    }

    public final <T extends ISupportFragment> ISupportFragment findFragment(@NonNull Class<T> fragmentClass) {
        return SupportHelper.a(getSupportFragmentManager(), fragmentClass);
    }

}
