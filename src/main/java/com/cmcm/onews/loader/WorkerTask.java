/*
 * Runs doInBackground on a thread pool and delivers the result on the main thread through a shared
 * Handler, calling onPostExecute or, after cancel, onCancelled. execute hands a FutureTask to the
 * current executor; the worker callable posts its own result, and the FutureTask's done hook posts
 * one only when the callable never ran, so a completed or cancelled task gets a single finish
 * call. The status field allows one execution per task. The four executors share one bounded queue
 * and thread factory, so they compete for the same ten queue slots and threads of any pool may
 * take queued work.
 */
package com.cmcm.onews.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cmcm.onews.sdk.SdkLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WorkerTask<Params, Progress, Result> {
	
	/**
	 * Pairs the task with its data so the static handler knows which task to call back; results
	 * carry one element, progress updates any number.
	 */
	private static class WorkerResult<Data>{
		final WorkerTask task;
		final Data[] data;
		
		WorkerResult(WorkerTask task, Data... data){
			this.task = task;
			this.data = data;
		}
	}
	
    private static final String LOG_TAG = "AsyncTask";

    /**
     * Usual ThreadPoolExecutor growth: up to 3 threads, then up to 10 queued tasks, then extra
     * threads up to 128 that idle out after 1 second; past that a task is rejected.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE_SECONDS = 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Shared by all four executors below.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor DEFAULT_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

    /**
     * QUEUED and IMMEDIATE use the default abort policy and throw RejectedExecutionException when
     * full; DEFAULT and BACKGROUND discard the task silently instead, leaving it RUNNING with no
     * callback.
     */
    public static final Executor QUEUED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);

    public static final Executor IMMEDIATE_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    
    public static final Executor BACKGROUND_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
    		KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

    private static final int MESSAGE_POST_RESULT = 0x01;
    private static final int MESSAGE_POST_PROGRESS = 0x02;

    /**
     * Bound to the main looper, so finish, onPostExecute, onCancelled and onProgressUpdate all run
     * on the main thread.
     */
    private static final ResultHandler MAIN_HANDLER = new ResultHandler(Looper.getMainLooper());
    /**
     * execute submits to this executor, which starts as DEFAULT_EXECUTOR.
     */
    private static volatile Executor currentExecutor = DEFAULT_EXECUTOR;

    /**
     * Indicates the current status of the task. Each status will be set only
     * once during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link WorkerTask#onPostExecute(Object)} has
         * finished.
         */
        FINISHED,
    }

    private volatile Status status = Status.PENDING;

    /**
     * Set once the callable starts; deliverResult reads it to tell a task cancelled before
     * running, which still needs a result posted, from one that already posted its own.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * Runs on a pool thread at background priority and posts the result itself, so a task
     * cancelled mid-run still delivers what doInBackground returned.
     */
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() throws Exception {
            taskInvoked.set(true);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            return postResult(doInBackground(params));
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                final Result result = get();
                deliverResult(result);
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, e);
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                deliverResult(null);
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground()", t);
            }
        }
    };

    private static class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
        public void handleMessage(Message msg) {
            WorkerResult workerResult = (WorkerResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    workerResult.task.finish(workerResult.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    workerResult.task.onProgressUpdate(workerResult.data);
                    break;
            }
        }
    }

    /**
     * Holds the params array that executeOnExecutor stores before submission.
     */
    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    public final Status getStatus() {
        return status;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.
     * 
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Posts only when the callable never ran, which here means the task was cancelled before
     * starting; otherwise the callable has already posted.
     */
    private void deliverResult(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        WorkerResult<Result> workerResult = new WorkerResult<Result>(this, result);
        MAIN_HANDLER.obtainMessage(MESSAGE_POST_RESULT, workerResult).sendToTarget();
        return result;
    }

    public final WorkerTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(currentExecutor, params);
    }

    /**
     * A second call throws IllegalStateException whether the task is RUNNING or FINISHED, e.g.
     * executing one ConvertImgTask twice fails on the second call. onPreExecute runs on the
     * calling thread before submission, and params are stored before execute so the pool thread
     * reads them.
     */
    public final WorkerTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
                            + "(a task can be executed only once)");
                case PENDING:
                    break;
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        worker.params = params;
        try {
            // A rejection from an abort-policy executor is rethrown only when SdkLog.DEBUG is set;
            // otherwise it is dropped and the task stays RUNNING without any callback.
            exec.execute(future);
        } catch (RejectedExecutionException e) {
        	if(SdkLog.DEBUG){
        		throw e;
        	}else{
        		// Silence when in release
        	}
        }

        return this;
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped.
        if (!isCancelled()) {
            MAIN_HANDLER.obtainMessage(MESSAGE_POST_PROGRESS, new WorkerResult<Progress>(this, values))
                        .sendToTarget();
        }
    }

    /**
     * Picks onCancelled whenever cancel succeeded, even if doInBackground returned a value:
     * cancelling before the pool starts the task gives onCancelled(null), cancelling mid-run gives
     * onCancelled with the computed result. Status becomes FINISHED only after the callback
     * returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    /**
     * <p>
     * Applications should preferably override
     * {@link #onCancelled(Object)}. This method is invoked by the default
     * implementation of {@link #onCancelled(Object)}.
     * </p>
     * 
     * <p>
     * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.
     * </p>
     * 
     * @see #onCancelled(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled(Result result) {
        // The default hands off to the no-argument onCancelled.
        onCancelled();
    }

}
