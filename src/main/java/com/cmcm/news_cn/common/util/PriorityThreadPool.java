/*
 * Thread pool whose work queue is a PriorityBlockingQueue, so waiting tasks are taken highest
 * priority first and, within a priority, in creation order. The public entry points wrap the
 * caller's work in a PriorityTask. execute wraps any other plain Runnable, and the submit paths go
 * through newTaskFor, which produces PriorityFutureTask, so the queue holds only comparable
 * entries. Before each task runs, its priority is mapped to an Android thread priority, and
 * afterwards the thread is reset to 10. Callers here use priority 2 (normal) and 8 (background),
 * and can block on a background future with or without a 500 ms limit.
 */
package com.cmcm.news_cn.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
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
     * Because allowCoreThreadTimeOut is set below, even core threads end after 60 s without work.
     */
    private static final int KEEP_ALIVE_SECONDS = 60;
    public static final long TIMEOUT_MS = 500;
    private final PriorityBlockingQueue<Runnable> taskQueue;
    private final ThreadPoolExecutor executor;
    /**
     * Read through PriorityThreadPool.this in the thread factory, so threads are named as the
     * prefix plus a counter, e.g. "ThreadUtils-0", "ThreadUtils-1".
     */
    private String threadNamePrefix;

    protected PriorityThreadPool(String threadNamePrefix, int corePoolSize, int maximumPoolSize){
        this.threadNamePrefix = threadNamePrefix;
        taskQueue = new PriorityBlockingQueue<>();
        // With an unbounded queue, ThreadPoolExecutor adds threads beyond corePoolSize only when
        // the queue refuses a task, which PriorityBlockingQueue does not, so at most corePoolSize
        // threads run.
        executor =  new ThreadPoolExecutor(corePoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
            int threadCount = 0;

            @Override
            public synchronized Thread newThread(@NonNull Runnable r) {
                return new Thread(r, PriorityThreadPool.this.threadNamePrefix + threadCount++);
            }
        }) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                if (r instanceof PriorityTask) {
                    PriorityTask task = (PriorityTask)r;
                    applyThreadPriority(task.getPriority());
                }
                if (r instanceof PriorityFutureTask) {
                    PriorityFutureTask task = (PriorityFutureTask)r;
                    applyThreadPriority(task.getPriority());
                }
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // Resets the worker so the next task, or the idle wait, starts from 10 whatever
                // the last task set.
                super.afterExecute(r, t);
                restoreThreadPriority();
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                return new PriorityFutureTask<T>(callable);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new PriorityFutureTask<T>(runnable, value);
            }

            @Override
            public void execute(Runnable command) {
                // A plain Runnable gets priority 2 and a fresh sequence; left unwrapped,
                // PriorityBlockingQueue could not order it against the others.
                super.execute((command instanceof PriorityTask || command instanceof PriorityFutureTask) ? command : new PriorityTask(command));
            }
        };
        // Lets core threads exit after the keep-alive too, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }


    /**
     * Example: priority 1 maps to 11, 4 to 8, 8 to 5, and every other value, including the default
     * 2, to 10.
     */
    private void applyThreadPriority(int priority) {
        // 根据优先级，设置响应的线程优先级
        switch (priority) {
            case 1:
                Process.setThreadPriority(11);
                break;
            case 4:
                Process.setThreadPriority(8);
                break;
            case 8:
                Process.setThreadPriority(5);
                break;
            default:
                Process.setThreadPriority(10);
                break;
        }
    }

    private void restoreThreadPriority() {
        // Reads the current thread's value first, so the set call is skipped when it is already
        // 10.
        if (Process.getThreadPriority(Process.myTid()) != 10) {
            Process.setThreadPriority(10);
        }
    }

    /**
     * Fire-and-forget at the normal priority 2.
     */
    public void execute2(Runnable runnable) {
        executeWithPriority(runnable, 2);
    }

    public Future<?> submit(Runnable runnable) {
        return submitRunnableWithPriority(runnable, 2);
    }

    public <T> Future<T> submit(Callable<T> callable) {
        return submitCallableWithPriority(callable, 2);
    }

    public <T> Future<T> submit(Runnable task, T result) {
        return submitWithResultAndPriority(task, result, 2);
    }

    /**
     * Priority 8 is higher than 2 in compareTo, so these tasks are taken from the queue ahead of
     * waiting normal ones.
     */
    public void executeBackground(Runnable runnable) {
        executeWithPriority(runnable, 8);
    }
    public <T> Future<T> submitBackground(Callable<T> callable) {
        return submitCallableWithPriority(callable, 8);
    }

    public <T> Future<T> submitBackground(Runnable runnable, T result) {
        return submitWithResultAndPriority(runnable, result, 8);
    }

    /**
     * Waits up to 500 ms and cancels the future with interruption on timeout. Interruption, an
     * exception from the callable and a timeout are all printed and answered with defaultValue, so
     * callers cannot tell a default from a computed value equal to it.
     */
    public <T> T getWithTimeoutOrDefault(Callable<T> callable, T defaultValue) {
        Future<T> future = submitBackground(callable);
        try {
            return future.get(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            future.cancel(true);
        }
        return defaultValue;
    }

    /**
     * Blocks with no time limit until the callable finishes; only interruption or an exception
     * from the callable yields defaultValue.
     */
    public <T> T getBlockingOrDefault(Callable<T> callable, T defaultValue) {
        Future<T> future = submitBackground(callable);
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }


    /**
     * Returns null on timeout or failure, as well as when the callable itself returns null.
     */
    public <T> T getWithTimeout(Callable<T> callable) {
        return getWithTimeoutOrDefault(callable, null);
    }

    public void executeWithPriority(Runnable runnable, int priority) {
        PriorityTask task = new PriorityTask(runnable, priority);
        executor.execute(task);
    }

    public <T> Future<T> submitCallableWithPriority(Callable<T> callable, int priority) {
        PriorityTask<T> task = new PriorityTask<T>(callable, priority);
        // The cast selects the submit(Callable) overload; PriorityTask is both Runnable and
        // Callable, so without it the call would be ambiguous.
        return executor.submit((Callable<T>) task);
    }

    public <T> Future<T> submitWithResultAndPriority(Runnable runnable, T result, int priority) {
        PriorityTask task = new PriorityTask(runnable, priority);
        return executor.submit(task, result);
    }

    public Future<?> submitRunnableWithPriority(Runnable runnable, int priority) {
        PriorityTask task = new PriorityTask(runnable, priority);
        // The cast selects submit(Runnable), so the returned future's get yields null once the
        // task has run.
        return executor.submit((Runnable) task);
    }

    /**
     * A positive delay is timed on the main thread's Handler, and the task enters the pool only
     * when the delay expires, at priority 2. A zero or negative delay queues it at once, and a
     * null unit counts as milliseconds. Example: delay 2 with SECONDS posts after 2000 ms.
     */
    public void executeDelayed(final Runnable runnable, long delay, TimeUnit timeUnit) {
        if (delay > 0) {
            final TimeUnit unit = timeUnit == null ? TimeUnit.MILLISECONDS : timeUnit;
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeWithPriority(runnable, 2);
                }
            }, unit.toMillis(delay));
        } else {
            executeWithPriority(runnable, 2);
        }

    }

    public void executeDelayed(Runnable runnable, long delay) {
        executeDelayed(runnable, delay, TimeUnit.MILLISECONDS);
    }


    /**
     * Returns true for a null or already-cancelled future; otherwise returns cancel(true), which
     * is false if the task has already completed.
     */
    public boolean cancelFuture(Future<?> future) {
        if (future != null && !future.isCancelled()){
            return future.cancel(true);
        }
        return true;
    }

    /**
     * Work passed directly to this executor still goes through the overridden execute and
     * newTaskFor, so it is wrapped the same way.
     */
    public ThreadPoolExecutor getExecutor(){
        return executor;
    }



}
