/*
 * Checks that a task given to the shared pool runs within ten seconds on a thread other than the
 * caller's.
 */
package com.dravilia.core.thread;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class XJYThreadPoolTest {

	@Test
	public void addTaskRunsTheTaskOffTheCallersThread() throws Exception {
		// The one-slot array carries the worker thread out of the anonymous task; the latch's
		// countDown before await makes that write visible here.
		final Thread[] ran = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		XJYThreadPool.getInstance().addTask(new Task() {
			@Override
			public void run() {
				super.run();
				ran[0] = Thread.currentThread();
				done.countDown();
			}

			@Override
			protected boolean needExecuteImmediate() {
				return true;
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), ran[0]);
	}
}
