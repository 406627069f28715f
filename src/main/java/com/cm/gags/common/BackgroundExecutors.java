/*
 * Runs work on two shared thread pools: a fixed pool of two threads for heavy tasks and a cached
 * pool that adds threads as needed for long-running ones. Each pool names its threads through its
 * own NamedThreadFactory. Callers use execute for plain Runnables, or submit to get a Future back.
 * runSynchronized wraps a task so it holds a lock object while it runs, so tasks that share one of
 * the three public locks never overlap, whichever pool runs them.
 */
package com.cm.gags.common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutors {

    /**
     * Shared monitors for runSynchronized; tasks wrapped with the same one never run their bodies
     * at the same time.
     */
    public static final Object lockOne = new Object();
    public static final Object lockTwo = new Object();
    public static final Object lockThree = new Object();

    private static String longTimeDutyName = "LongTimeDuty";
    private static String heavyDutyName = "HeavyDuty";

    /**
     * At most two heavy tasks run at once; further ones wait in the pool's queue.
     */
    private static ExecutorService heavyPool = Executors.newFixedThreadPool(2, newThreadFactory(heavyDutyName));
    /**
     * Creates a thread on demand when none is idle and reuses idle ones.
     */
    private static ExecutorService longTimePool = Executors.newCachedThreadPool(newThreadFactory(longTimeDutyName));

    public static void executeHeavy(Runnable runnable) {
        heavyPool.execute(runnable);
    }

    public static <T> Future<T> submitHeavy(Callable<T> callable) {
        return heavyPool.submit(callable);
    }

    public static void executeLongTime(Runnable runnable) {
        longTimePool.execute(runnable);
    }

    public static <T> Future<T> submitLongTime(Callable<T> callable) {
        return longTimePool.submit(callable);
    }

    public static Runnable runSynchronized(Runnable runnable, Object lock) {
        return new SynchronizedRunnable(runnable, lock);
    }

    private static class SynchronizedRunnable implements Runnable {
        private Runnable task;
        private Object lock;

        public SynchronizedRunnable(Runnable task, Object lock) {
            this.task = task;
            this.lock = lock;
        }

        @Override
        public void run() {
            // With a null lock the wrapped task is skipped entirely rather than run without a
            // lock.
            if (null != lock) {
                synchronized (lock) {
                    task.run();
                }
            }
        }
    }

    public static NamedThreadFactory newThreadFactory(String tag) {
        return new NamedThreadFactory(tag);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        private int threadCount = 0;
        private final String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = defaultFactory.newThread(r);
            thread.setName(nextThreadName());
            return thread;
        }

        String nextThreadName() {
            // Post-increment makes the first thread of each factory "HeavyDuty: #0", then
            // "HeavyDuty: #1", and so on.
            return namePrefix + ": #" + threadCount++;
        }
    }

}
