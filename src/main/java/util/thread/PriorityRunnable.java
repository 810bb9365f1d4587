package util.thread;

import android.os.Process;

/**
 * Runs the wrapped task at the given thread priority.
 */
public class PriorityRunnable implements Runnable {

    private final Runnable runnable;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
