/*
 * Runs payout tasks on one shared thread pool and refuses a second task for a key that is still
 * registered. addTask records the key and submits the task, and the key stays blocked until
 * removeTask is called for it. Every access to the key list is synchronized on that list.
 */
package com.cz.gameplat.proxypay.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明：代付队列
 */
public class ProxyPayQueue
{
	private static ProxyPayQueue instance = new ProxyPayQueue();

	/**
	 * 线程池 核心线程数为2个，最大线程数为10个，线程空闲存活时间10秒，使用阻塞队列，排队个数100000
	 */
	private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 10, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100000), new ThreadPoolExecutor.AbortPolicy());

	private List<Long> keys = new ArrayList<>();

	public static ProxyPayQueue getInstance()
	{
		return instance;
	}

	private ProxyPayQueue()
	{
	}

	/**
	 * A key that is already present makes the call return without submitting, and the caller gets
	 * no signal of this.
	 */
	public void addTask(Long key, Runnable task)
	{
		synchronized (keys)
		{
			if (!keys.contains(key))
			{
				keys.add(key);
				// With two core threads, further tasks wait in the 100000-slot queue, and extra
				// threads up to ten start only once the queue is full. Beyond that, AbortPolicy
				// throws RejectedExecutionException.
				threadPoolExecutor.execute(task);
			}
		}
	}

	public void removeTask(Long key)
	{
		synchronized (keys)
		{
			keys.remove(key);
		}
	}
}
