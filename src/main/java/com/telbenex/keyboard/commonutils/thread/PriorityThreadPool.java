/*
 * Thread pool that runs waiting work in order of task priority, then creation order, and adjusts
 * the worker's Android thread priority to match. Every public entry wraps the work in a
 * PriorityTask; submit paths go through newTaskFor, which builds a PriorityFutureTask copying that
 * priority and sequence, and execute wraps anything not already a priority type, so work reaching
 * the PriorityBlockingQueue through execute or submit is comparable. beforeExecute and
 * afterExecute set and reset the worker's scheduling priority around each task. Helper methods
 * block for results with or without a timeout, delay work through a main-thread Handler, and
 * cancel futures.
 */
package com.telbenex.keyboard.commonutils.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PriorityThreadPool {

    /**
     * Timeout used by awaitResult(Callable, T).
     */
    public static final long DEFAULT_TIMEOUT_MS = 500;
    private static final int KEEP_ALIVE_SECONDS = 60;
    private final PriorityBlockingQueue<Runnable> taskQueue;
    private final ThreadPoolExecutor executor;
    private String threadNamePrefix;

    /**
     * With an unbounded queue ThreadPoolExecutor never starts threads beyond coreCount; idle core
     * threads still exit after KEEP_ALIVE_SECONDS because of allowCoreThreadTimeOut below.
     */
    protected PriorityThreadPool(String threadNamePrefix, int coreCount, int maxCount) {
        this.threadNamePrefix = threadNamePrefix;
        taskQueue = new PriorityBlockingQueue<Runnable>();
        executor = new ThreadPoolExecutor(coreCount, maxCount, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
            // Per-factory counter, so thread names run prefix0, prefix1 and so on; the
            // synchronized newThread keeps two threads from getting the same number.
            int count = 0;

            @Override
            public synchronized Thread newThread(@NonNull Runnable r) {
                return new Thread(r, PriorityThreadPool.this.threadNamePrefix + count++);
            }
        }) {

            // Set the thread priority of each PriorityTask or PriorityFutureTask before it runs.
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                // Runs on the worker thread, and the one-argument Process.setThreadPriority
                // changes the calling thread, so the new value applies to the worker about to run
                // r. The two task classes are unrelated, so at most one branch matches.
                super.beforeExecute(t, r);

                if (r instanceof PriorityTask) {
                    PriorityTask pTask = (PriorityTask) r;
                    applyThreadPriority(pTask.getPriority());
                }

                if (r instanceof PriorityFutureTask) {
                    PriorityFutureTask pTask = (PriorityFutureTask) r;
                    applyThreadPriority(pTask.getPriority());
                }
            }

            // Restore the thread priority to THREAD_PRIORITY_BACKGROUND
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // Resetting after every task means each task starts from background priority
                // instead of inheriting the previous task's setting.
                restoreThreadPriority();
            }

            // Both newTaskFor variants return a PriorityFutureTask so the queue can order them
            @Override
            protected <T> RunnableFuture<T> newTaskFor(java.util.concurrent.Callable<T> callable) {
                return new PriorityFutureTask<T>(callable);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new PriorityFutureTask<T>(runnable, value);
            }

            // Wrap plain runnables in a PriorityTask so the priority queue can order them
            @Override
            public void execute(Runnable command) {
                // AbstractExecutorService.submit builds its future with newTaskFor and passes it
                // here, so submitted work arrives as PriorityFutureTask and is not wrapped again.
                boolean isPriorityTask = false;
                if (command instanceof PriorityTask) {
                    isPriorityTask = true;
                } else if (command instanceof PriorityFutureTask) {
                    isPriorityTask = true;
                }
                if (!isPriorityTask) {
                    // A wrapped plain Runnable gets priority 2 and a fresh sequence number.
                    command = new PriorityTask(command);
                }
                super.execute(command);
            }
        };
        executor.allowCoreThreadTimeOut(true);
    }

    // Map the task priority to the thread's nice value
    private void applyThreadPriority(int priority) {
        // Lower nice values get more CPU: priority 8 maps to 5, 4 to 8, 1 to 11, and anything
        // else, including the default 2, to THREAD_PRIORITY_BACKGROUND (10).
        switch (priority) {
            case 1:
                android.os.Process.setThreadPriority(11);
                break;
            case 4:
                android.os.Process.setThreadPriority(8);
                break;
            case 8:
                android.os.Process.setThreadPriority(5);
                break;
            default:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    private void restoreThreadPriority() {
        int tid = android.os.Process.myTid();
        // The current value is read first so the call is skipped when the task left the thread at
        // background priority.
        int prio = android.os.Process.getThreadPriority(tid);
        if (prio != android.os.Process.THREAD_PRIORITY_BACKGROUND) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }


    // Basic threading mechanism in Android

    public void execute3(Runnable command) {
        // Default priority 2, the same as an unwrapped Runnable.
        executeWithPriority(command, 2);
    }

    public Future<?> submit(Runnable command) {
        return submitWithPriority(command, 2);
    }

    public <T> Future<T> submit(Callable<T> task) {
        return submitWithPriority(task, 2);
    }

    public <T> Future<T> submit(Runnable command, T result) {
        return submitWithPriority(command, result, 2);
    }

    public void executeHighPriority(Runnable command) {
        executeWithPriority(command, 8);
    }

    public <T> Future<T> submitHighPriority(Callable<T> task) {
        return submitWithPriority(task, 8);
    }

    public <T> Future<T> submitHighPriority(Runnable command, T result) {
        return submitWithPriority(command, result, 8);
    }

    /**
     * Runs the task with high priority and waits up to DEFAULT_TIMEOUT_MS for its result.
     *
     * @param defaultValue returned if the task times out, fails or the wait is interrupted
     */
    public <T> T awaitResult(Callable<T> task, T defaultValue) {
        // Blocks the calling thread for at most 500 ms. Only a timeout cancels the task,
        // interrupting it if running; after an interruption or an exception from the task,
        // defaultValue is returned and the future is left as is.
        Future<T> result = submitHighPriority(task);
        long timeout = DEFAULT_TIMEOUT_MS;
        try {
            return result.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            result.cancel(true);
        }
        return defaultValue;
    }

    /**
     * Runs the task with high priority and waits for its result without a timeout.
     *
     * @param defaultValue returned if the task fails or the wait is interrupted
     */
    public <T> T awaitResultHighPriority(Callable<T> task, T defaultValue) {
        // Unlike awaitResult, this waits with no upper bound, so the caller stays blocked for as
        // long as the task runs.
        Future<T> result = submitHighPriority(task);
        try {
            return result.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public <T> T awaitResult(Callable<T> task) {
        // Null comes back on timeout, failure or interruption.
        return awaitResult(task, null);
    }

    // Extend the basic threading mechanism via PriorityTask / PriorityFutureTask

    public void executeWithPriority(Runnable command, int priority) {
        PriorityTask task = new PriorityTask(command, priority);
        executor.execute(task);
    }

    public <T> Future<T> submitWithPriority(Callable<T> task, int priority) {
        PriorityTask pTask = new PriorityTask(task, priority);
        // PriorityTask is both Runnable and Callable, so the cast picks submit(Callable); the
        // future gets its value from call(), and the task's run side is not used.
        return executor.submit((Callable<T>) pTask);
    }

    public <T> Future<T> submitWithPriority(Runnable command, T result, int priority) {
        PriorityTask task = new PriorityTask(command, priority);
        // The future yields result once the PriorityTask's run finishes.
        return executor.submit(task, result);
    }

    public Future<?> submitWithPriority(Runnable command, int priority) {
        PriorityTask task = new PriorityTask(command, priority);
        // The cast selects submit(Runnable), whose future returns null from get.
        return executor.submit((Runnable) task);
    }

    public void executeDelayed(Runnable command, long delay, TimeUnit unit) {
        // With a positive delay the task reaches the pool only after the delay, posted via the
        // main looper, so priority ordering applies from then on; zero or negative delays enqueue
        // at once. A null unit means milliseconds; delay 2 with SECONDS posts after 2000 ms.
        if (delay > 0) {
            final TimeUnit u = unit != null ? unit : TimeUnit.MILLISECONDS;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeWithPriority(command, 2);
                }
            }, u.toMillis(delay));
        } else {
            executeWithPriority(command, 2);
        }
    }

    public void executeDelayed(Runnable command, long delayInMilli) {
        executeDelayed(command, delayInMilli, TimeUnit.MILLISECONDS);
    }

    public boolean cancelTask(Future<?> future) {
        // A null or already cancelled future counts as cancelled without calling cancel.
        if (future == null || future.isCancelled()) {
            return true;
        }
        // Interrupts the task if it is running; false means it had already completed or could not
        // be cancelled.
        return future.cancel(true);
    }

    // Get the built-in ThreadPoolExecutor to customize more features
    public ThreadPoolExecutor getExecutor() {
        // Tasks passed to this executor's execute are still wrapped by its override.
        return executor;
    }

}
