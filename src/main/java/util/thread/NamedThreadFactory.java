/*
 * Wraps each task in a PriorityRunnable with priority 0, creates its thread through the JDK
 * default factory, then gives that thread the fixed name passed in.
 */
package util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import java.util.Objects;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(String threadName) {
        Objects.requireNonNull(threadName, "Name must not be null");
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 0);
        Thread thread = defaultFactory.newThread(priorityRunnable);
        // Every thread from one factory gets this same name, with no counter added.
        thread.setName(threadName);
        return thread;
    }

}
