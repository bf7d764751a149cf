package com.ec.rpc.core.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
*This class is responsible for generating the threads using thread pools.
*/
public class RPCTaskExecutor {
	
	private static final Object LOCK = new Object();
	
	private static final int DOWNLOAD_QUEUE_MAX_CONCURRENT = 8; //Max number of concurrent jobs in the job queue.

	private static volatile Executor tExecutor;
	private static final int DEFAULT_CORE_POOL_SIZE = 5;
	private static final int DEFAULT_MAXIMUM_POOL_SIZE = 128;
	/**
	 * In seconds: threads above the core five exit after one idle second.
	 */
	private static final int DEFAULT_KEEP_ALIVE = 1;
	/**
	 * With this bounded queue, threads beyond the core five start only after ten tasks wait; past
	 * 128 threads plus ten queued, execute() rejects the task.
	 */
	private static final BlockingQueue<Runnable> DEFAULT_JOB_QUEUE = new LinkedBlockingQueue<Runnable>(10);
	private static final ThreadFactory DEFAULT_THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(0);

		@Override
		public Thread newThread(final Runnable runnable) {
			// Names run "RPCSdk #1", "RPCSdk #2", in creation order.
			return new Thread(runnable, "RPCSdk #" + this.counter.incrementAndGet());
		}
	};

	/**
	*return an Executor responsible for generating the running threads.
	*/
	public static Executor getExecutor() {
		// The pool is created at most once, on first call, under LOCK.
		synchronized (LOCK) {
			if ((tExecutor == null)) {
				if (tExecutor == null) {
					tExecutor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE,
							DEFAULT_MAXIMUM_POOL_SIZE, DEFAULT_KEEP_ALIVE,
							TimeUnit.SECONDS, DEFAULT_JOB_QUEUE,
							DEFAULT_THREAD_FACTORY);
				}
			}
		}

		return tExecutor;
	}

	/**
	 * Tasks from addTask and addActiveTask go to this queue, not to getExecutor().
	 */
	public static JobQueue jobQueue = new JobQueue(DOWNLOAD_QUEUE_MAX_CONCURRENT);

	/**
	*return an object JobItem which represents the runnable job
	*/
	public static JobItem addTask(Runnable callback) {
		
		// Appends to the back of the queue.
		return addActiveTask(callback, false);
	}

	/**
	*return an object JobItem which represents the runnable job
	@param addToFront whether the job is added to the front of the queue
	*/
	public static JobItem addActiveTask(Runnable callback, boolean addToFront) {
		return jobQueue.addActiveJobItem(callback, addToFront);
	}
}
