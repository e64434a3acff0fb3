/*
 * Base fragment that passes lifecycle callbacks to a LifecycleHelper and fragment-stack callbacks
 * to a SupportFragmentDelegate. It turns the delegate's interface callbacks into overridable
 * hooks. Each short-named interface method calls the delegate and then a hook, and two of them
 * also notify the registered FragmentListeners. Event observers registered through addObserver are
 * held by the helper. The navigation helpers are final wrappers over the delegate or
 * SupportHelper, and an int-keyed tag store is cleared in onDestroy.
 */
package com.zx.common.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.events.core.EventCallback;
import com.events.core.EventKeys;
import com.events.core.lifecycle.LifecycleHelper;
import com.zx.common.R;

import java.util.ArrayList;
import java.util.Arrays;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

abstract public class FragmentBase extends Fragment implements ComponentOwner, ISupportFragment {

    private final LifecycleHelper lifecycleHelper = LifecycleHelper.forFragment();
    private final SupportFragmentDelegate fragmentDelegate = new SupportFragmentDelegate(this);

    /**
     * Listeners told when this fragment is shown or hidden, notified in the order they were added.
     */
    private final ArrayList<FragmentListener> activityListeners = new ArrayList<>();
    /**
     * An int-keyed store like the activity's, separate from View tags, and emptied in onDestroy.
     */
    private SparseArray<Object> tagArray = new SparseArray<>();

    public void setTag(int key, Object data) {
        tagArray.put(key, data);
    }

    public void removeTag(int key) {
        tagArray.remove(key);
    }

    /**
     * Returns null for an absent key. The cast is unchecked, so a wrong T fails only where the
     * caller uses the result.
     */
    @Nullable
    public <T> T getTag(int key) {
        //noinspection unchecked
        return (T) tagArray.get(key);
    }

    public final void addActivityListener(@NonNull FragmentListener listener) {
        // contains compares with equals, so a listener equal to one already added is skipped and
        // never notified twice.
        if (!activityListeners.contains(listener)) { // If not exists, add
            activityListeners.add(listener);
        }
    }

    /**
     * Registration and removal both go to the lifecycle helper; removal identifies the observer by
     * its callback alone, with no key.
     */
    public <T> void addObserver(@NonNull EventKeys<T> key, @NonNull EventCallback<T> onEvent) {
        lifecycleHelper.addObserver(key, onEvent);
    }

    public <T> void removeObserver(@NonNull EventCallback<T> onEvent) {
        lifecycleHelper.removeObserver(onEvent);
    }

    @Nullable
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        lifecycleHelper.onAttach(context);
    }


    @Nullable
    @CallSuper
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The helper is told before super builds the view.
        lifecycleHelper.onCreateView(savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        lifecycleHelper.onViewCreated(view, savedInstanceState);
        // Tags the root view with this fragment under R.id.id_fragment, so code that holds only
        // the view can get the owning fragment back with getTag(R.id.id_fragment).
        view.setTag(R.id.id_fragment, this);
        super.onViewCreated(view, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        lifecycleHelper.onViewStateRestored(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleHelper.onStart();
    }

    @CallSuper
    @Override
    public void onStop() {
        // Teardown order: the helper first, then the framework.
        lifecycleHelper.onStop();
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDetach(){
        lifecycleHelper.onDetach();
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(@Nullable Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleHelper.onConfigurationChanged(newConfig);
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        lifecycleHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @NonNull
    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @Override
    public void onAttach(@Nullable Activity activity) {
        super.onAttach(activity);
        lifecycleHelper.onAttach(activity);
        fragmentDelegate.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper.onCreate(savedInstanceState);
        fragmentDelegate.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The animation comes from the delegate, not from super.
        return fragmentDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleHelper.onActivityCreated(savedInstanceState);
        fragmentDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentDelegate.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentDelegate.onResume();
        lifecycleHelper.onResume();
    }

    @Override
    public void onPause() {
        // The helper is told before super, and the delegate after it.
        lifecycleHelper.onPause();
        super.onPause();
        fragmentDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        fragmentDelegate.onDestroyView();
        lifecycleHelper.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        fragmentDelegate.onDestroy();
        lifecycleHelper.onDestroy();
        // The tags are dropped before super.onDestroy, after the delegate and helper are torn
        // down.
        tagArray.clear();
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void j(@Nullable Bundle savedInstanceState) {
        fragmentDelegate.j(savedInstanceState);
        onLazyInitView(savedInstanceState);
    }

    @Override
    public void h(@Nullable Bundle args) {
        fragmentDelegate.h(args);
        onEnterAnimationEnd(args);
    }

    @CallSuper
    @Override
    public void Ex() {
        fragmentDelegate.Ex();
        onSupportInvisible();

        for (FragmentListener activityListener : activityListeners) {
            activityListener.onFragmentHidden(this);
        }
    }

    @CallSuper
    @Override
    public void Jq() {
        fragmentDelegate.Jq();
        onSupportVisible();

        for (FragmentListener activityListener : activityListeners) {
            activityListener.onFragmentShown(this);
        }
    }

    @Override
    public boolean OV() {
        return fragmentDelegate.OV();
    }

    /** Hides the soft keyboard of this page's window. */
    public void hideKeyboard() {
        View view = getView();
        // Returns early when there is no view, which is the case before onCreateView and after
        // onDestroyView.
        if (view == null) return;
        ((android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether the user sees this page now (the support visibility). */
    public boolean isVisibleToUser() {
        return OV();
    }

    @NonNull
    @Override
    public FragmentAnimator JA() {
        // Goes through onCreateFragmentAnimator, so overriding that hook replaces the delegate's
        // default animator.
        return onCreateFragmentAnimator();
    }

    @Override
    public boolean Fg() {
        // Returns onBackPressed(), whose default asks the delegate.
        return onBackPressed();
    }

    /**
     * The hooks subclasses override, called from the ones above: the first showing, the end of
     * the enter transition, each time the fragment is shown or hidden, the animator of its
     * transactions and Back (true when handled here).
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /**
     * The default hooks call onVisible and onInvisible, so a subclass can override either level.
     */
    public void onSupportVisible() {
        onVisible();
    }

    public void onSupportInvisible() {
        onInvisible();
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @NonNull
    public FragmentAnimator onCreateFragmentAnimator() {
        return fragmentDelegate.JA();
    }

    public boolean onBackPressed() {
        return fragmentDelegate.Fg();
    }

    public void startWithBundle(int enter, @NonNull Bundle bundle) {
        fragmentDelegate.b(enter, bundle);
    }

    @Override
    public void a(int requestCode, int resultCode, @NonNull Bundle bundle) {
        fragmentDelegate.a(requestCode, resultCode, bundle);
    }

    @Override
    public void k(@NonNull Bundle bundle) {
        fragmentDelegate.k(bundle);
    }

    protected final void resetState() {
        fragmentDelegate.OW();
    }

    public final void startFragments(int targetId, int enter, @NonNull FragmentBase... nextFragments) {
        // Arrays.copyOf gives the delegate its own array, so later changes to the caller's varargs
        // array do not reach it.
        fragmentDelegate.a(targetId, enter, Arrays.copyOf(nextFragments, nextFragments.length));
    }

    /**
     * Both child wrappers pass the fragment to the delegate unchanged.
     */
    public final void startChildFragment(@NonNull FragmentBase nextFragment)
    {
        fragmentDelegate.c(nextFragment);
    }

    public final void replaceChildFragment(@NonNull FragmentBase nextFragment) {
        fragmentDelegate.b(nextFragment);
    }

    public final void replaceInParentActivity(@NonNull final FragmentBase nextFragment) {
        // Does nothing when the fragment is detached (getActivity is null) or its host is not an
        // ActivityBase. Otherwise the host's stack is replaced, not this fragment's children.
        FragmentActivity activity = getActivity();
        if(activity instanceof ActivityBase) ((ActivityBase)activity).replaceFragment(nextFragment);
    }

    public final void pop() {
        fragmentDelegate.pop();
    }

    @NonNull
    public final <T extends ISupportFragment> ISupportFragment findChildFragment(@NonNull Class<T> tClass) {
        // Searches the child fragment manager, so only fragments nested in this one are found.
        return SupportHelper.a(getChildFragmentManager(), tClass);
    }

    /**
     * Both methods have empty defaults, so a listener implements only the event it needs.
     */
    public interface FragmentListener {

        /**
         * Called when the fragment is shown.
         *
         * @param f The fragment being shown.
         */
        default void onFragmentShown(@NonNull FragmentBase f) {

        }

        /**
         * Called when the fragment is hidden.
         *
         * @param f The fragment being hidden.
         */
        default void onFragmentHidden(@NonNull FragmentBase f) {

        }
    }

}
