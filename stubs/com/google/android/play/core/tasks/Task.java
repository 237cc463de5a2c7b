package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Core's task: it completes once, with a result or an exception, and then
 * calls its listeners; a listener added after completion is called at once.
 */
public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public void setResult(T result) {
        this.result = result;
        finish();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        finish();
    }

    private void finish() {
        complete = true;
        for (Runnable listener : pending) {
            listener.run();
        }
        pending.clear();
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns the stored value even before completion or after failure, where Play Core's
     * getResult throws.
     */
    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (!isSuccessful()) listener.onFailure(exception);
            }
        });
    }

    private Task<T> whenComplete(Runnable listener) {
        if (complete) {
            // Runs at once on the calling thread, whereas Play Core calls listeners on the main
            // thread.
            listener.run();
        } else {
            pending.add(listener);
        }
        return this;
    }
}
