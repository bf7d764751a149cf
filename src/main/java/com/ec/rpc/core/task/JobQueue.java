package com.ec.rpc.core.task;

import java.util.LinkedList;

/**
 * Runs at most maxConcurrent jobs at once, each on its own thread. Further jobs wait in the queue,
 * at the back or at the front, and start in queue order as running jobs finish.
 */
public class JobQueue {

	private final int maxConcurrent;
	private final LinkedList<Job> waiting = new LinkedList<Job>();
	private int running = 0;

	public JobQueue(int maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
	}

	/**
	 * Adds the job at the back of the queue.
	 */
	public JobItem addActiveJobItem(Runnable runnable) {
		return addActiveJobItem(runnable, false);
	}

	/**
	 * @param addToFront whether the job is added to the front of the queue
	 */
	public synchronized JobItem addActiveJobItem(Runnable runnable, boolean addToFront) {
		Job job = new Job(runnable);
		if (addToFront) {
			waiting.addFirst(job);
		} else {
			waiting.addLast(job);
		}
		startWaitingJobs();
		return job;
	}

	private synchronized void startWaitingJobs() {
		while (running < maxConcurrent && !waiting.isEmpty()) {
			Job job = waiting.removeFirst();
			job.running = true;
			running++;
			new Thread(job, "JobQueue #" + running).start();
		}
	}

	private synchronized void finished(Job job) {
		job.running = false;
		running--;
		startWaitingJobs();
	}

	private class Job implements JobItem, Runnable {
		private final Runnable runnable;
		private volatile boolean running = false;

		Job(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void run() {
			try {
				runnable.run();
			} finally {
				finished(this);
			}
		}

		/**
		 * Only a waiting job can be canceled; a running job runs to its end.
		 */
		@Override
		public boolean cancel() {
			synchronized (JobQueue.this) {
				return waiting.remove(this);
			}
		}

		@Override
		public void moveToFront() {
			synchronized (JobQueue.this) {
				if (waiting.remove(this)) {
					waiting.addFirst(this);
				}
			}
		}

		@Override
		public boolean isRunning() {
			return running;
		}
	}
}
