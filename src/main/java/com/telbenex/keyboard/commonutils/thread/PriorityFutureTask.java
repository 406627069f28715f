/*
 * FutureTask that the pool's PriorityBlockingQueue can order. When the wrapped Runnable or
 * Callable is a PriorityTask, its sequence and priority are copied at construction; otherwise they
 * stay 0 and 2. compareTo follows the same rule as PriorityTask, so both types sort together in
 * one queue.
 */
package com.telbenex.keyboard.commonutils.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable<Object> {
    private int sequence = 0;
    private int priority = 2;

    public PriorityFutureTask(@NonNull Runnable runnable, V result) {
        super(runnable, result);
        if (runnable instanceof PriorityTask) {
            PriorityTask task = (PriorityTask) runnable;
            sequence = task.getSequence();
            priority = task.getPriority();
        }
    }

    public PriorityFutureTask(@NonNull Callable<V> callable) {
        super(callable);
        if (callable instanceof PriorityTask) {
            PriorityTask<V> task = (PriorityTask) callable;
            sequence = task.getSequence();
            priority = task.getPriority();
        }
    }

    @Override
    public void run() {
        super.run();
    }

    int getSequence() {
        return sequence;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        if (another instanceof PriorityFutureTask) {
            PriorityFutureTask anotherTask = (PriorityFutureTask) another;
            int priority = getPriority();
            int anotherPriority = anotherTask.getPriority();
            if (priority == anotherPriority) {
                // Equal priority falls back to sequence, so earlier-created tasks come first;
                // sequences are never negative, so the subtraction cannot overflow.
                return getSequence() - anotherTask.getSequence();
            }
            // Higher priority sorts first: this 8 against another 2 gives -6, placing this task
            // nearer the queue head.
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
        // Any other type compares as equal.
        return 0;
    }
}
