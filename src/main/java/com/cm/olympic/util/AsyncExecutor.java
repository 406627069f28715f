/*
 * Runs background work on two static thread pools: a fixed pool for heavy tasks and a cached pool
 * for long-running ones. Threads in both pools get numbered names from a per-prefix factory. A
 * Runnable can also be wrapped so it runs while holding a chosen monitor, which makes tasks that
 * share a lock object run one at a time even on different threads.
 */
package com.cm.olympic.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Wrapper class for background threads/operations.
 **/
public class AsyncExecutor {

    /**
     * Shared monitors that callers can pass to wrapWithLock, so that tasks wrapped with the same
     * object run their bodies one at a time.
     */
    public static final Object FIRST_LOCK = new Object();
    public static final Object SECOND_LOCK = new Object();
    public static final Object THIRD_LOCK = new Object();


    private static final class NamedThreadFactory implements ThreadFactory {
        private final String namePrefix;
        private ThreadFactory delegate = Executors.defaultThreadFactory();
        private int threadCount = 0;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = delegate.newThread(r);
            thread.setName(nextName());
            return thread;
        }

        String nextName() {
            // Each call takes the next counter value, so a factory with prefix HeavyDuty names its
            // threads HeavyDuty: #0, HeavyDuty: #1 and so on.
            return new StringBuilder(namePrefix).append(": #").append(threadCount++).toString();
        }
    }

    private static final class SynchronizedRunnable implements Runnable {

        private Runnable task;

        private Object lock;

        public SynchronizedRunnable(final Runnable task, final Object lock) {
            this.task = task;
            this.lock = lock;
        }

        @Override
        public void run() {
            if (lock != null) {
                synchronized (lock) {
                    task.run();
                }
            }
        }
    }

    /**
     * These names must stay declared above the pools, because static fields initialize in textual
     * order and the pool initializers read them.
     */
    private static String longTimeDutyName = "LongTimeDuty";
    private static String heavyDutyName = "HeavyDuty";

    /**
     * At most two heavy tasks run at once; later ones wait in the pool's queue.
     */
    private static ExecutorService heavyDutyPool = Executors.newFixedThreadPool(2, newNamedThreadFactory(heavyDutyName));

    /**
     * A new thread is created whenever no idle one is free, so long tasks do not wait behind each
     * other.
     */
    private static ExecutorService longTimeDutyPool = Executors.newCachedThreadPool(newNamedThreadFactory(longTimeDutyName));

    public static void executeHeavy(final Runnable r) {
        heavyDutyPool.execute(r);
    }

    /**
     * Unlike executeHeavy, an exception thrown by the callable is kept in the returned Future and
     * rethrown from get.
     */
    public static <T> Future<T> submitHeavy(final Callable<T> c) {
        return heavyDutyPool.submit(c);
    }

    public static void executeLongTime(final Runnable r) {
        longTimeDutyPool.execute(r);
    }

    public static <T> Future<T> submitLongTime(final Callable<T> c) {
        return longTimeDutyPool.submit(c);
    }

    /**
     * Wrap a runnable with an object lock.
     * 
     * @param task
     *            runnable to be synchronized.
     * @param lock
     *            a synchronization lock object.
     * @return the wrapping runnable.
     */
    public static Runnable wrapWithLock(final Runnable task, final Object lock) {
        return new SynchronizedRunnable(task, lock);
    }

    public static NamedThreadFactory newNamedThreadFactory(final String namePrefix) {
        return new NamedThreadFactory(namePrefix);
    }
}
