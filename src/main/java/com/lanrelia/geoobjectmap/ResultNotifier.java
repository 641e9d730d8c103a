/*
 * Runs on the thread of the handler it is posted to and passes a finished task's state to its
 * manager's publishState.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;

class ResultNotifier implements Runnable {

    final VerificationTask task;
    final Context context;

    ResultNotifier(VerificationTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        task.manager.publishState(this.context, task.state);
    }
}
