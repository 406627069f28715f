/*
 * Pairs a Runnable or a Callable with a priority (default 2) and a sequence number, so one object
 * can go to execute or submit and be ordered in PriorityThreadPool's queue. Each constructor sets
 * only one of runnable and callable: run does nothing for a callable task, and call returns null
 * for a runnable task. compareTo orders higher priority first, then smaller sequence, against
 * either this type or PriorityFutureTask.
 */
package com.telbenex.keyboard.commonutils.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extend a Runnable, Callable with priorities, used with
 * PriorityThreadPool
 */
public class PriorityTask<T> implements Comparable<Object>, Runnable, Callable<T> {

    /**
     * Shared by every PriorityTask in the process, so sequence reflects creation order across all
     * pools.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);
    private int sequence = 0;
    private int priority = 2;
    private Runnable runnable;
    private Callable<T> callable;

    public PriorityTask(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
        sequence = nextSequence();
    }

    public PriorityTask(Callable<T> callable, int priority) {
        this.callable = callable;
        this.priority = priority;
        sequence = nextSequence();
    }

    public PriorityTask(Runnable runnable) {
        this(runnable, 2);
    }

    public PriorityTask(Callable<T> callable) {
        this(callable, 2);
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public T call() throws Exception {
        if (callable != null) {
            return callable.call();
        }
        return null;
    }

    public int getSequence() {
        return sequence;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * A PriorityFutureTask copies the priority when it is built, so calling this after submit does
     * not change that future's priority.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        if (another instanceof PriorityFutureTask) {
            PriorityFutureTask anotherTask = (PriorityFutureTask) another;
            int priority = getPriority();
            int anotherPriority = anotherTask.getPriority();
            if (priority == anotherPriority) {
                return getSequence() - anotherTask.getSequence();
            }
            return anotherPriority - priority;
        } else if (another instanceof PriorityTask) {
            PriorityTask anotherTask = (PriorityTask) another;
            int priority = getPriority();
            int anotherPriority = anotherTask.getPriority();
            if (priority == anotherPriority) {
                return getSequence() - anotherTask.getSequence();
            }
            return anotherPriority - priority;
        }
        return 0;
    }

    private int nextSequence() {
        // At Integer.MAX_VALUE the counter restarts so the next sequence is 1; tasks made after
        // the restart then sort ahead of older tasks of equal priority.
        if (sequenceCounter.get() == Integer.MAX_VALUE) {
            sequenceCounter.set(0);
        }
        return sequenceCounter.addAndGet(1);
    }
}
