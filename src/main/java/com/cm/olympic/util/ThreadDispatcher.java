/*
 * Routes Runnables to two lazily started background looper threads, one per ThreadType, and to the
 * main thread through one shared main-looper Handler. Main-thread helpers either run inline when
 * already on the main thread or post to that Handler, and the blocking variants wrap the work in a
 * FutureTask and wait on it. A separate pair of queues holds db and file tasks, which drainQueues
 * feeds to the main thread, db tasks first, only while queueing is enabled.
 */
package com.cm.olympic.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ThreadDispatcher
{
    
    public static enum ThreadType
    {
        THREAD_DB, THREAD_FILE
    }

    private static final Object mainLock = new Object();
    private static boolean mainOverridden = false;
    private static Handler mainHandler = null;
    
    private static ArrayDeque<Runnable> dbQueue = new ArrayDeque<Runnable>();
    private static ArrayDeque<Runnable> fileQueue = new ArrayDeque<Runnable>();
    private static boolean queueEnabled = true;
    /**
     * Indexed by ThreadType ordinal, so this order must match the enum: THREAD_DB uses thread_db
     * and THREAD_FILE uses thread_file.
     */
    private static final String[] threadNames =
      {"thread_db", "thread_file"};
    
    static private Object queueLock = new Object();
    private static WorkerThread[] workers = new WorkerThread[threadNames.length];
    private static class WorkerThread {
      public HandlerThread thread;
      public Handler handler;
    }

    /**
     * Callers hold queueLock, so each type gets exactly one HandlerThread, created on first use
     * and kept afterwards.
     */
    private static WorkerThread getThread(int i)
    {
      WorkerThread w = workers[i];
      if (w == null) {
        w = new WorkerThread();
        w.thread = new HandlerThread(threadNames[i]);
        // The thread must be started before getLooper, which waits until the new thread has
        // prepared its looper.
        w.thread.start();
        w.handler = new Handler(w.thread.getLooper());
        workers[i] = w;
      }
      return w;
    }
    
    /**
     * Drops pending posts of this exact Runnable instance from the worker; it starts the worker
     * first if it is not running yet.
     */
    public static void removeFromThread(ThreadType type, Runnable r)
    {
      WorkerThread w;
      
      synchronized(queueLock) {
        w = getThread(type.ordinal());
      }
      w.handler.removeCallbacks(r);
    }

    public static void postToThread(ThreadType type, Runnable r)
    {
      WorkerThread w;
      
      synchronized(queueLock) {
        w = getThread(type.ordinal());
      }
      w.handler.post(r);
    }

    public static void postToThreadDelayed(ThreadType type, Runnable r,
                                           int delay)
    {
      WorkerThread w;

      synchronized(queueLock) {
        w = getThread(type.ordinal());
      }
      w.handler.postDelayed(r, delay);
    }

    public static void postDb(Runnable r)
    {
      postToThread(ThreadType.THREAD_DB, r);
    }
    
    public static void postDbDelayed(Runnable r, int delay)
    {
      postToThreadDelayed(ThreadType.THREAD_DB, r, delay);
    }

    public static void removeFromFile(Runnable r)
    {
      removeFromThread(ThreadType.THREAD_FILE, r);
    }
    
    public static void postFileThread(Runnable r)
    {
      postToThread(ThreadType.THREAD_FILE, r);
    }

    public static void postFileDelayed(Runnable r, int delay)
    {
      postToThreadDelayed(ThreadType.THREAD_FILE, r, delay);
    }

    public static Handler getMainHandler()
    {
        synchronized (mainLock)
        {
            if (mainHandler == null)
            {
                if (mainOverridden)
                {
                    throw new RuntimeException(
                                               "Did not yet override the UI thread");
                }
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static void runOnMainBlocking(Runnable r)
    {
        // Running inline here is required: posting and then blocking on the main thread would wait
        // for a task that can only run on that same blocked thread.
        if (isMainThread())
        {
            r.run();
        } else
        {
            FutureTask<?> task = new FutureTask<Object>(r, null);
            postTask(task);
            try
            {
                task.get();
            } catch (Exception e)
            {
                // Both a failure inside the Runnable and an interruption while waiting surface as
                // this unchecked exception.
                throw new RuntimeException(
                                           "Exception occured while waiting for runnable", e);
            }
        }
    }

    public static <T> T callAndWait(Callable<T> c) 
    {
      try {
        return callInWorker(c);
      } catch(ExecutionException e) {
        throw new RuntimeException("Error occured waiting for callable", e);
      }
    }

    /**
     * The callable runs on the main thread, inline when already there, and its exception reaches
     * the caller as ExecutionException.
     */
    public static <T> T callInWorker(Callable<T> c) 
      throws ExecutionException 
    {
      FutureTask<T> f = new FutureTask<T>(c);
      ThreadDispatcher.runOrPost(f);
      try  {
        return f.get();
      } catch(InterruptedException e) {
        throw new RuntimeException("Interrupted waiting for callable", e);
      }
    }

    public static <T> FutureTask<T> runOrPost(FutureTask<T> task)
    {
      if (isMainThread())
      {
        task.run();
      } else
      {
        postTask(task);
      }
      return task;
    }

    public static void runOnMainThread(Runnable r)
    {
      if (isMainThread())
      {
        r.run();
      } else
      {
        getMainHandler().post(r);
      }
    }

    public static <T> FutureTask<T> postTask(FutureTask<T> task)
    {
      getMainHandler().post(task);
      return task;
    }
    
    public static void postToMain(Runnable r)
    {
        getMainHandler().post(r);
    }
    
    public static void removeFromMain(Runnable r)
    {
        getMainHandler().removeCallbacks(r);
    }
    
    public static void postToMainDelayed(Runnable r, long delay)
    {
        getMainHandler().postDelayed(r, delay);
    }

    public static void assertOnMainThread()
    {
      assert (isMainThread());
    }

    public static boolean isMainThread()
    {
      // A thread without a looper gets null from myLooper, so it is never treated as the main
      // thread.
      return (getMainHandler().getLooper() == Looper.myLooper());
    }

    /**
     * Disabling only stops further draining; tasks already queued stay there until the next
     * enable, which drains them.
     */
    public static void setQueueEnabled(boolean enable)
    {
      if (enable) {
        queueEnabled = true;
        drainQueues();
      }
      else {
        queueEnabled = false;
      }
    }

    // Runs queued tasks one by one on the main thread while the queue is enabled
    private static void drainQueues()
    {
      runOnMainThread(
        new Runnable()
        {
          public void run()
          {
            if (queueEnabled) {
              Runnable r;
              synchronized (dbQueue) {
                r = dbQueue.pollFirst();
              }
              // Db tasks run inline and take priority. Because this already runs on the main
              // thread, the nested drainQueues call runs at once, so the queue is worked through
              // with one nested call per task. Example: with D1 and D2 queued as db tasks and F1
              // as a file task, D1 and D2 run, then F1 is posted.
              if (r != null) {
                r.run();
                drainQueues();
              } else {
                synchronized (fileQueue) {
                  r = fileQueue.pollFirst();
                }
                if (r != null) {
                  // File tasks are posted instead of run, so each one runs only after the current
                  // pass returns.
                  ThreadDispatcher.postToMain(r);
                  drainQueues();
                }
              }
            }
          }
        });
    }

    public static void enqueueDbTask(Runnable r)
    {
      synchronized (dbQueue) {
        dbQueue.add(r);
      }
      // When called off the main thread, the drain is posted, so the task later runs on the main
      // thread rather than on the thread_db worker.
      drainQueues();
    }

    public static void enqueueFileTask(Runnable r)
    {
      synchronized (fileQueue) {
        fileQueue.add(r);
      }
      drainQueues();
    }

}
