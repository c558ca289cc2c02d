/*
 * Runs a Callable on a shared cached thread pool and reports the result to listeners. They are
 * called on the looper of the thread that created the task, or on the main looper if that thread
 * has none. The work starts in the constructor, so listeners are added after it has begun. They
 * still hear the outcome, because each notification is posted to the handler and reads the
 * listener lists only when it runs.
 */
package com.huantansheng.easyphotos.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Task<T> {
    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so separate tasks
     * run in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnErrorListener> errorListeners = new ArrayList<>();
    private final List<OnCompleteListener> completeListeners = new ArrayList<>();

    private Handler handler;

    private Task(Callable<T> callable) {
        Looper myLooper = Looper.myLooper();
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }
        handler = new Handler(myLooper);
        EXECUTOR.submit(() -> runTask(callable));
    }

    public static <T> Task<T> create(Callable<T> callable) {
        return new Task<>(callable);
    }

    private void dispatchComplete() {
        handler.post(this::notifyComplete);
    }

    private void dispatchError(final Throwable error) {
        handler.post(() -> notifyError(error));
    }

    private void dispatchSuccess(final T value) {
        handler.post(() -> notifySuccess(value));
    }

    private void notifyComplete() {
        List<OnCompleteListener> helperlist;
        synchronized (completeListeners) {
            // Copying under the lock lets another thread add listeners while this loop runs. A
            // listener added during the loop is not called in this round.
            helperlist = new ArrayList<>(completeListeners);
        }

        for (OnCompleteListener completeListener : helperlist) {
            if (completeListener != null) {
                completeListener.onComplete();
            }
        }
    }

    private void notifyError(final Throwable error) {
        List<OnErrorListener> helperlist;
        synchronized (errorListeners) {
            helperlist = new ArrayList<>(errorListeners);
        }

        for (OnErrorListener errorListener : helperlist) {
            if (errorListener != null) {
                errorListener.onError(error);
            }
        }
    }

    private void notifySuccess(final T value) {
        List<OnSuccessListener<T>> helperlist;
        synchronized (successListeners) {
            helperlist = new ArrayList<>(successListeners);
        }

        for (OnSuccessListener<T> successListener : helperlist) {
            if (successListener != null) {
                successListener.onSuccess(value);
            }
        }
    }

    /**
     * Catches Exception, so the callable's checked and runtime exceptions go to the error
     * listeners. An Error is not caught, but the finally block still posts completion. Success or
     * error is posted before completion, and the handler runs posts in order, so the complete
     * listeners run last.
     */
    private void runTask(Callable<T> callable) {
        try {
            T result = callable.call();
            dispatchSuccess(result);
        } catch (Exception ex) {
            dispatchError(ex);
        } finally {
            dispatchComplete();
        }
    }

    /**
     * Returns this so calls can be chained after create. A listener added after its notification
     * has already run is never called.
     */
    public Task<T> addCompleteListener(OnCompleteListener handler) {
        synchronized (completeListeners) {
            completeListeners.add(handler);
        }

        return this;
    }

    public Task<T> addErrorListener(OnErrorListener handler) {
        synchronized (errorListeners) {
            errorListeners.add(handler);
        }

        return this;
    }

    public Task<T> addSuccessListener(OnSuccessListener<T> handler) {
        synchronized (successListeners) {
            successListeners.add(handler);
        }

        return this;
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnErrorListener {
        void onError(Throwable error);
    }

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

}
