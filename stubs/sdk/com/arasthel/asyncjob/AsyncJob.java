// Stand-in for the AsyncJob library (com.arasthel.asyncjob), which no registry serves: a small
// working replacement with the two calls the app makes.
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs on a background thread or on the main thread.
 */
public class AsyncJob {

    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyncJob");
        thread.setDaemon(true);
        return thread;
    });

    /** Work for a background thread. */
    public interface OnBackgroundJob {
        void doOnBackground();
    }

    /** Work for the main (UI) thread. */
    public interface OnMainThreadJob {
        void doInUIThread();
    }

    /** Runs the job on a pooled background thread. */
    public static void doInBackground(OnBackgroundJob job) {
        executor.execute(job::doOnBackground);
    }

    /** Posts the job to the main looper. */
    public static void doOnMainThread(OnMainThreadJob job) {
        new Handler(Looper.getMainLooper()).post(job::doInUIThread);
    }
}
