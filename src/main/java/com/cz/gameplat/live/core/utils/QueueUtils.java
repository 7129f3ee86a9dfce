/*
 * Runs tasks on one shared thread pool while keeping the keys of submitted tasks in a set, so a
 * second add with a key already present is dropped. A key leaves the set only when remove is
 * called, not when its task ends.
 */
package com.cz.gameplat.live.core.utils;

import com.cz.framework.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QueueUtils {

	private static final QueueUtils instance = new QueueUtils();

	/**
	 * The pool has 30 core threads, up to 60 in all, and a queue of 100000; when all are full,
	 * execute throws RejectedExecutionException after the key has already been added.
	 */
	private   ThreadPoolExecutor requestThreadPool = new ThreadPoolExecutor(30, 60, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100000), new ThreadPoolExecutor.AbortPolicy());
	private Set<String> turnNumRunning = Collections.synchronizedSet(new HashSet<String>());

	public static QueueUtils getInstance() {
		return instance;
	}

	private QueueUtils() {
	}

	public void add(String turnNum,Runnable task) {
		synchronized (turnNumRunning) {
			if(!turnNumRunning.contains(turnNum)){
				LogUtil.debug("任务{"+turnNum+"}添加到队列");
				turnNumRunning.add(turnNum);
				requestThreadPool.execute(task);
			}else{
				LogUtil.debug("任务{"+turnNum+"}已经存在");
			}
		}
	}

	public void remove(String turnNum){
		synchronized (turnNumRunning) {
			turnNumRunning.remove(turnNum);
			LogUtil.debug("任务{"+turnNum+"}从队列中删除");
		}
	}


	public static void main(String[] args) {
		for(int i = 0;i < 10000;i++){
			final int b = i;
			getInstance().add(i+"",new Runnable() {
				@Override
				public void run() {
					LogUtil.info("i:"+b);
				}
			});
		}
		LogUtil.info("i:"+getInstance().turnNumRunning);
	}
}
