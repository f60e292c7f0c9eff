/*
 * Keeps one lazily created thread pool, held by a thread group under the caller's current group,
 * that runs submitted tasks on worker threads until shutdownAllThread stops it.
 */
package com.dravilia.core.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XJYThreadPool extends ThreadGroup{
	
	private ThreadPoolExecutor mThreadPoolExecutor;
	
	private static int number=0;
	
	private static XJYThreadPool myThreadPool;
	
	private XJYThreadPool(String name){
		this(Thread.currentThread().getThreadGroup(),name);
	}
	
	/**
	 * The pool has two core threads, four at most, a three-slot queue and a three-second idle
	 * timeout. With both core threads busy, the third to fifth tasks wait, the sixth and seventh
	 * add threads, and an eighth evicts the oldest queued task.
	 */
	private XJYThreadPool(ThreadGroup parent,String name){
		super(parent,name);
		
		//初始化 线程池执行器
		// 获得核心&最大&闲置最大线程数 
		// 创建缓冲队列用来缓存 超过初始线程  或者超过最大扩展线程 
		mThreadPoolExecutor = new ThreadPoolExecutor( 
				2, 
				4, 
				3, 
				TimeUnit.SECONDS, 
				new ArrayBlockingQueue<Runnable>(3), 
				//rejectedExecutionHandler 

				// 四个拒绝策略 
				// 第一种，(默认)AbortPolicy失败后抛出异常 
				// 第二种，CallerRunsPolicy :当执行失败后,任务反还给提交任务的线程执行 
				// 第三种，DiscardPolicy :当队列满的时候,直接抛弃 
				// 第四种，DiscardOldestPolicy 当队列满的时候,删除掉早期的的任务,再尝试加入队列 
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	public static XJYThreadPool getInstance(){
		if(myThreadPool == null){
			number++;
			myThreadPool = new XJYThreadPool(number+"");
		}
		return myThreadPool;
	}
	
	/**
	 * 把任务交给执行器，在调用者之外的线程运行
	 */
	public void addTask(Task task){
		mThreadPoolExecutor.execute(task);
	}
	
	public void shutdownAllThread(){
		if(mThreadPoolExecutor != null){
			// Queued tasks still run, but later addTask calls are dropped without error because
			// the discard-oldest handler ignores tasks once the executor is shut down.
			mThreadPoolExecutor.shutdown(); 
		}
	}
	
}
