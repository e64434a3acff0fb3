package com.mob;

/** Stand-in for MobSDK's result callback (com.mob, not on Maven Central). */
public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
