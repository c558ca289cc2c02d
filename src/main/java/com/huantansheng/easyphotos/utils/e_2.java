package com.huantansheng.easyphotos.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one Callable on a shared pool. Results go to listeners on the Looper of the creating
 * thread, or on the main Looper if that thread has none.
 */
public final class e_2<T> {
    /**
     * One unbounded cached pool shared by all instances; a thread is created whenever none is
     * idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final List<c_2<T>> successListeners = new ArrayList<>();
    private final List<b_2> errorListeners = new ArrayList<>();
    private final List<a_2> completeListeners = new ArrayList<>();

    private Handler handler;

    /**
     * The task starts at once. A listener added after its callback has already run is never called
     * for this task.
     */
    private e_2(Callable<T> callable) {
        Looper myLooper = Looper.myLooper();
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }
        handler = new Handler(myLooper);
        EXECUTOR.submit(() -> runTask(callable));
    }

    public static <T> e_2<T> create(Callable<T> callable) {
        return new e_2<>(callable);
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

    /**
     * Each notify method copies its list under the lock, so listeners can be added while it
     * iterates without a ConcurrentModificationException.
     */
    private void notifyComplete() {
        List<a_2> helperlist;
        synchronized (completeListeners) {
            helperlist = new ArrayList<>(completeListeners);
        }

        for (a_2 completeListener : helperlist) {
            // Null listeners can be added and are skipped.
            if (completeListener != null) {
                completeListener.onComplete();
            }
        }
    }

    private void notifyError(final Throwable error) {
        List<b_2> helperlist;
        synchronized (errorListeners) {
            helperlist = new ArrayList<>(errorListeners);
        }

        for (b_2 errorListener : helperlist) {
            if (errorListener != null) {
                errorListener.onError(error);
            }
        }
    }

    private void notifySuccess(final T value) {
        List<c_2<T>> helperlist;
        synchronized (successListeners) {
            helperlist = new ArrayList<>(successListeners);
        }

        for (c_2<T> successListener : helperlist) {
            if (successListener != null) {
                successListener.onSuccess(value);
            }
        }
    }

    /**
     * Success or error is posted first and complete always last; the handler keeps that order.
     * Only Exception is caught. Any other Throwable reaches neither success nor error listeners,
     * but complete is still posted.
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
     * Returns this, so calls can be chained after create().
     */
    public e_2<T> addCompleteListener(a_2 handler) {
        synchronized (completeListeners) {
            completeListeners.add(handler);
        }

        return this;
    }

    public e_2<T> addErrorListener(b_2 handler) {
        synchronized (errorListeners) {
            errorListeners.add(handler);
        }

        return this;
    }

    public e_2<T> addSuccessListener(c_2<T> handler) {
        synchronized (successListeners) {
            successListeners.add(handler);
        }

        return this;
    }

    public interface a_2 {
        void onComplete();
    }

    public interface b_2 {
        void onError(Throwable error);
    }

    public interface c_2<T> {
        void onSuccess(T result);
    }

}
