/*
 * Background job that MyFirebaseMessagingService queues. doWork only writes a log line and reports
 * success, so WorkManager does not retry it.
 */
package org.ralteto.tjc_ia3.core;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public MyWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        return Result.success();
    }

}
