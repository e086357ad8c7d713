package cn.zensaro.biz.httptask.task;

import java.util.concurrent.Callable;

import bolts.Task;

/**
 * A request to the IM server, run in the calling thread (sync) or in the background.
 */
abstract class HttpTask {
    private final boolean sync;

    HttpTask(boolean sync) {
        this.sync = sync;
    }

    /**
     * With sync the request runs in the caller's thread. Otherwise execute returns at once and the
     * request runs on a background thread.
     */
    public void execute() {
        if (sync) {
            run();
        } else {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() {
                    run();
                    return null;
                }
            });
        }
    }

    abstract void run();
}
