package com.zx.common.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Unless it is a RootScopeViewModel itself, each instance builds its own root and registers in it.
 */
public class ScopedViewModel extends AndroidViewModel {

    @NonNull ScopeType scope = ScopeType.fragment;
    RootScopeViewModel scopeManager;
    public SavedStateHandle savedState;

    public ScopedViewModel(@NonNull Application application, @NonNull SavedStateHandle savedState) {
        super(application);
        this.savedState = savedState;
        // Stops recursion. RootScopeViewModel calls this constructor, and without the check each
        // root would build another root until the stack overflows.
        if (!(this instanceof RootScopeViewModel)) {
            RootScopeViewModel root = new RootScopeViewModel(application, savedState);
            // scope still holds its initializer value, fragment, at this point.
            root.attachChild(this, scope);
            scopeManager = root;
        }
    }

    /** The saved state, under the name its Kotlin callers read. */
    public SavedStateHandle getSavedStateHandle() {
        return savedState;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Set before closing, so any setTagIfAbsent after this closes its value at once.
        mCleared = true;
        if (mBagOfTags != null) {
            synchronized (mBagOfTags) {
                for (Object value : mBagOfTags.values()) {
                    // An IOException from close() becomes a RuntimeException and ends the loop.
                    closeWithRuntimeException(value);
                }
            }
        }
    }

    @Nullable
    private final Map<String, Object> mBagOfTags = new HashMap<>();

    /**
     * Sets a tag associated with this ViewModel and a key.
     * If the given {@code newValue} is {@link Closeable}, it will be closed once
     * {@link #onCleared()}.
     *
     * If a value was already set for the given key, this calls do nothing and
     * returns currently associated value, the given {@code newValue} would be ignored
     *
     * If the ViewModel was already cleared then close() would be called on the returned object if
     * it implements {@link Closeable}. The same object may receive multiple close calls, so method
     * should be idempotent.
     */
    public <T> T setTagIfAbsent(String key, T newValue) {
        T previous;
        synchronized (mBagOfTags) {
            previous = (T) mBagOfTags.get(key);
            // A key mapped to null counts as absent and gets overwritten.
            if (previous == null) {
                mBagOfTags.put(key, newValue);
            }
        }
        T result = previous == null ? newValue : previous;
        if (mCleared) {
            closeWithRuntimeException(result);
        }
        return result;
    }

    private boolean mCleared = false;

    /**
     * Returns the tag associated with this viewModel and the specified key.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T> T getTag(String key) {
        if (mBagOfTags == null) {
            return null;
        }
        synchronized (mBagOfTags) {
            return (T) mBagOfTags.get(key);
        }
    }

    /**
     * Values that are not Closeable are left untouched.
     */
    private static void closeWithRuntimeException(Object obj) {
        if (obj instanceof Closeable) {
            try {
                ((Closeable) obj).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
