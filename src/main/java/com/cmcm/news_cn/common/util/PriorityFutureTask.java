/*
 * FutureTask that the pool builds for submit calls, copying priority and sequence from a wrapped
 * PriorityTask so that queued futures order the same way as raw tasks. Any other wrapped runnable
 * or callable keeps priority 2 and sequence 0. compareTo puts the higher priority first and,
 * within one priority, the lower sequence first. It mirrors PriorityTask.compareTo, so both kinds
 * can sit in one PriorityBlockingQueue.
 */
package com.cmcm.news_cn.common.util;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable<Object> {
    private int sequence = 0;
    private int priority = 2;

    public PriorityFutureTask(@NonNull Runnable runnable, V result) {
        super(runnable, result);

        // The priority is copied once here, so later setPriority calls on the wrapped task do not
        // affect this future.
        if (runnable instanceof PriorityTask) {
            PriorityTask task = (PriorityTask)runnable;
            this.sequence = task.getSequence();
            this.priority = task.getPriority();
        }
    }

    public PriorityFutureTask(@NonNull Callable<V> callable) {
        super(callable);
        if (callable instanceof PriorityTask) {
            PriorityTask<V> task = (PriorityTask<V>)callable;
            this.sequence = task.getSequence();
            this.priority = task.getPriority();
        }
    }

    @Override
    public void run() {
        super.run();
    }

    int getSequence() {
        return this.sequence;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Example: priorities 8 and 2 give -(8-2) = -6, so the 8 sorts ahead; equal priorities with
     * sequences 5 and 9 give -4, so the older task comes first. Objects of any other type compare
     * as equal.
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
}
