package com.dravilia.core.thread;

/**
 * 线程池执行的任务
 */
public abstract class Task implements Runnable {

	@Override
	public void run() {
	}

	/**
	 * @return true 需要马上执行；false 可以在队列中等待
	 */
	protected abstract boolean needExecuteImmediate();
}
