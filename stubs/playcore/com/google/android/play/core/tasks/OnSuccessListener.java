// Stand-in (stubs/): Play Core's in-app update; the app store is not rebuilt. See README.
package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's success callback: see Task.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
