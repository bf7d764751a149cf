package com.ec.rpc.core.task;

/**
 * Handle to a queued job, used to cancel or reprioritize it.
 */
public interface JobItem {
	/**
	 * cancel a JobItem
	 * @return true if the job was canceled
	 */
	boolean cancel();

	void moveToFront();

	boolean isRunning();
}
