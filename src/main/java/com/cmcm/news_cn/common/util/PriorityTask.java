/*
 * Runnable and Callable wrapper that carries a priority (2 by default) and a sequence number drawn
 * from a shared counter when it is constructed. Each constructor sets just one of runnable or
 * callable. run on a callable-wrapped task therefore does nothing, and call on a runnable-wrapped
 * task returns null. Its ordering matches PriorityFutureTask: higher priority first, then lower
 * sequence.
 */
package com.cmcm.news_cn.common.util;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityTask<T> implements Comparable<Object>, Runnable, Callable<T> {
    /**
     * Shared by every task across threads; its numbers give creation order among tasks of equal
     * priority.
     */
    private static final AtomicInteger SEQUENCE_COUNTER = new AtomicInteger(0);
    private Runnable runnable;
    private Callable<T> callable;

    private int sequence = 0;
    private int priority = 2;

    public PriorityTask(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
        this.sequence = this.nextSequence();
    }

    public PriorityTask(Callable<T> callable, int priority) {
        this.callable = callable;
        this.priority = priority;
        this.sequence = this.nextSequence();
    }
    
    public PriorityTask(Runnable runnable) {
        this(runnable, 2);
    }

    public PriorityTask(Callable<T> callable) {
        this(callable, 2);
    }

    @Override
    public void run() {
        if (runnable != null) runnable.run();
    }

    @Override
    public T call() throws Exception {
        if (callable != null) return callable.call();
        return null;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The pool reads this value again in beforeExecute only for tasks passed to execute; submitted
     * tasks had it copied into their PriorityFutureTask when wrapped.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Same rule as PriorityFutureTask.compareTo: for example, priority 8 sorts before priority 2,
     * and with equal priorities sequence 3 sorts before 7.
     */
    @Override
    public int compareTo(@NonNull Object other) {
        if (other instanceof PriorityFutureTask) {
            PriorityFutureTask that = (PriorityFutureTask)other;
            int diffPriority = this.getPriority() - that.getPriority();

            if (this.getPriority() == that.getPriority()) {
                return this.getSequence() - that.getSequence();
            }

            return -diffPriority;
        } else if (other instanceof PriorityTask){
            PriorityTask that = (PriorityTask)other;
            int diffPriority = this.getPriority() - that.getPriority();

            if (this.getPriority() == that.getPriority()) {
                return this.getSequence() - that.getSequence();
            }

            return -diffPriority;
        }
        return 0;
    }

    /**
     * After reaching Integer.MAX_VALUE the counter is reset to 0, so numbering restarts at 1.
     */
    private int nextSequence() {
        // 防止溢出
        if (SEQUENCE_COUNTER.get() == Integer.MAX_VALUE) {
            SEQUENCE_COUNTER.set(0);
        }

        return SEQUENCE_COUNTER.addAndGet(1);
    }
}
