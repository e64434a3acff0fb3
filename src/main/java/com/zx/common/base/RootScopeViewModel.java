/*
 * Keeps a list of scoped view models and takes children over from other managers. It drops older
 * entries of the same class whose scope is not higher. A moved child's own children follow it
 * recursively.
 */
package com.zx.common.base;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import java.util.ArrayList;
import java.util.List;

public class RootScopeViewModel extends ScopedViewModel {

    private List<ScopedViewModel> children =
            new ArrayList<>();

    RootScopeViewModel(Application application, SavedStateHandle savedState) {
        super(application, savedState);
    }

    public <T extends ScopedViewModel> ViewModelHolder<T> attachChild(T child, ScopeType scope) {
        List<ScopedViewModel> removeVictim = new ArrayList<>();

        // A child already managed here is returned wrapped as it is, keeping its old scope.
        if (child.scopeManager == this) return new ViewModelHolder<>(child);

        for (ScopedViewModel item : children) {
            // For example, an activity child (ordinal 1) removes a fragment entry of the same
            // class (0). A fragment child leaves an activity entry in place, so both stay.
            if (child.getClass() == item.getClass()
                    && scope.ordinal() >= item.scope.ordinal()) {
                removeVictim.add(item);
            }
        }
        children.removeAll(removeVictim);
        children.add(child);
        child.scope = scope;
        RootScopeViewModel oldManager = child.scopeManager;
        child.scopeManager = this;
        if (oldManager != null) {
            // transfer its child
            for (ScopedViewModel grandChild : oldManager.children) {
                attachChild(grandChild, grandChild.scope);
            }
        }
        return new ViewModelHolder<>(child);
    }

    @Override
    protected void onCleared() {

        children.clear();

        super.onCleared();
    }
}
