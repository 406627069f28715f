/*
 * Adapts a given ExecutorService for OkHttp's dispatcher by forwarding every call to it.
 * AbstractExecutorService builds submit, invokeAll and invokeAny on top of execute, so those tasks
 * also run on the wrapped executor. Shutdown and termination state belong to the wrapped executor
 * itself.
 */
package com.telbenex.common.http.executor;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Hands OkHttp's dispatcher an ExecutorService that runs its calls on the given executor.
 */
public class ExecutorServiceProvider extends AbstractExecutorService {
    private final ExecutorService executor;

    public ExecutorServiceProvider(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public void shutdown() {
        // Shutting this down also shuts down the wrapped executor, for every other user that
        // shares it.
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }
}
