// Stand-in (stubs/): Play Core's in-app update; the app store is not rebuilt. See README.
package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's task: it holds an answer that is already there, and hands it to each
 * success listener as it is added.
 */
public class Task<T> {

    private T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
