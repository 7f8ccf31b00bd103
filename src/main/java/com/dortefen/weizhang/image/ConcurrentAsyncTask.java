/*
 * Runs a subclass's doInBackground on a pool thread and delivers its result on the main thread, to
 * onPostExecute or, when isCancelled reports true, to onCancelledResult. executeOnExecutor moves
 * the status from PENDING to RUNNING, calls onPreExecute on the calling thread, stores the params
 * in mWorker and submits mFuture. mWorker computes the result and posts it through the static
 * main-looper HANDLER, whose handleMessage calls finish, which sets FINISHED. mTaskInvoked lets
 * mFuture.done post only when the worker never ran, so each run posts at most once. SerialExecutor
 * chains tasks one at a time on top of the shared pool.
 */
package com.dortefen.weizhang.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortefen.android.lib.commons.Logger2;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a pool thread and hands the result to the main thread through HANDLER.
 * Each instance can run only once; see executeOnExecutor.
 */
public  abstract  class ConcurrentAsyncTask <Params, Progress, Result>{
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Shared by the pool and its backup executor, so thread names count up across both: AsyncTask
	 * #1, AsyncTask #2, and so on.
	 */
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger mThreadCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mThreadCount.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
	/**
	 * Has a single thread and an unbounded queue, so work the main pool rejects waits here instead
	 * of failing.
	 */
	private static final ThreadPoolExecutor BACKUP_EXECUTOR = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
	private static final RejectedExecutionHandler RUN_ON_BACKUP = new RejectedExecutionHandler() {
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			BACKUP_EXECUTOR.execute(r);
		}
	};
	/**
	 * With 15 core threads and a 128-slot queue, the first 15 tasks start at once and the next 128
	 * wait. Extra threads, up to 128, are created only when the queue is full. Past that point
	 * further tasks run in order on a single backup thread.
	 */
	public static final Executor THREAD_POOL_EXECUTOR
	= new ThreadPoolExecutor(15, 128, 1, TimeUnit.SECONDS,
			POOL_WORK_QUEUE, THREAD_FACTORY, RUN_ON_BACKUP);
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
	/**
	 * Bound to the main looper, so finish and onProgressUpdate run on the main thread whichever
	 * thread posts the message.
	 */
	private static final InternalHandler HANDLER = new InternalHandler(Looper.getMainLooper());
	/**
	 * execute submits here; it starts as the bounded parallel pool, not SERIAL_EXECUTOR, so tasks
	 * started with execute may overlap.
	 */
	private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;
	
	public enum Status {
		PENDING,
		RUNNING,
		FINISHED
	}

	/**
	 * Moves only forward: PENDING to RUNNING in executeOnExecutor, then RUNNING to FINISHED in
	 * finish. Any state but PENDING makes executeOnExecutor throw.
	 */
	private volatile Status mStatus = Status.PENDING;
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Set first thing in the worker's call, so done() knows the worker already posted its own
	 * result and must not post a second one.
	 */
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private final WorkerCallable<Params, Result> mWorker = new WorkerCallable<Params, Result>() {
		public Result call() {
			mTaskInvoked.set(true);
			// The background priority keeps this work from competing with the main thread;
			// postResult returns its argument, so the future's value equals what was posted.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// noinspection unchecked
			return postResult(doInBackground(params));
		}
	};

	private final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
		@Override
		protected void done() {
			try {
				// When the worker ran, get returns the result it already posted, and this call
				// posts nothing.
				postResultIfNotInvoked(get());
			} catch (InterruptedException e) {
				Logger2.info("AsyncTask", e);
			} catch (ExecutionException e) {
				// An exception from doInBackground is rethrown on the pool thread and never
				// reaches onPostExecute.
				throw new RuntimeException("An error occured while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				// When the task was cancelled before call started, null is posted so finish still
				// runs once. When call had started, nothing is posted here.
				postResultIfNotInvoked(null);
			}
		}
	};

	private void postResultIfNotInvoked(Result result) {
		final boolean wasTaskInvoked = mTaskInvoked.get();
		if (!wasTaskInvoked) {
			postResult(result);
		}
	}

	/**
	 * Wraps the result as the only element of TaskResult's varargs array, which handleMessage
	 * reads back as data[0]. It returns the same result so the worker can return it from call.
	 */
	private Result postResult(Result result) {

	    @SuppressWarnings("unchecked")
		Message message = HANDLER.obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(this, result));
		message.sendToTarget();
		
		return result;
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelledResult(result);
		} else {
			onPostExecute(result);
		}
		// Set after the callback, so an executeOnExecutor call made inside onPostExecute still
		// sees RUNNING and throws.
		mStatus = Status.FINISHED;
	}
	public final ConcurrentAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:" + " the task has already been executed (a task can be executed only once)");
			default:break;
			}
		}
		mStatus = Status.RUNNING;
		// Runs on the calling thread before submission, so it completes before doInBackground can
		// start.
		onPreExecute();
		// Must be stored before exec.execute, because the pool thread reads it in mWorker.call.
		mWorker.params = params;

		exec.execute(mFuture);
		return this;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {}

	protected void onPostExecute(Result result) {}

	protected void onCancelled() {}


	/**
	 * The default ignores the result and falls back to the no-argument onCancelled.
	 */
	protected void onCancelledResult(Result result){
		onCancelled();
	}

	protected void onProgressUpdate(Progress... values) {}
	private static class TaskResult<Data> {
		final ConcurrentAsyncTask task;
		final Data[] data;

		TaskResult(ConcurrentAsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}
	/**
	 * Runs submitted tasks one at a time in submission order on THREAD_POOL_EXECUTOR. Each wrapper
	 * schedules the next one in its finally block, so a task that throws still releases the queue.
	 */
	private static class SerialExecutor implements Executor {

		final ArrayDeque<Runnable> mTasks= new ArrayDeque<Runnable>();
		      /**
		       * Null while nothing runs; execute uses that to restart the chain.
		       */
		      Runnable mActive;

		 protected synchronized void scheduleNext() {
		            // poll returns null on an empty queue, which leaves mActive null for the next
		            // execute.
		            if ((mActive = mTasks.poll()) != null) {
		                THREAD_POOL_EXECUTOR.execute(mActive);
		            }
		 }

		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			if (mActive == null) {
				scheduleNext();
			}
		}
	}
	
	public final ConcurrentAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(sDefaultExecutor, params);
	}


	public final boolean isCancelled() {
		return mCancelled.get();
	}
	private static class InternalHandler extends Handler {
		public InternalHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
				@Override
		public void handleMessage(Message msg) {
			TaskResult<?> result = (TaskResult<?>) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				// There is only one result
				result.task.finish(result.data[0]);
				break;
			// Progress messages pass the whole varargs array as the update values.
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	/**
	 * Lets executeOnExecutor hand params to the anonymous callable through a field before the
	 * future is submitted.
	 */
	private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

}
