/*
 * Keeps one process-wide queue that runs tasks on a shared thread pool and skips a task whose
 * turnNum is already registered. A key stays registered from addLottery until removeLottery is
 * called with it, because the pool itself never clears keys. So the same turnNum cannot be queued
 * again until removeLottery frees it.
 */
package com.cz.gameplat.task.util;

import com.cz.framework.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 队列控制
 *
 */
public class RequestApiQueue {

    private static RequestApiQueue instance = new RequestApiQueue();

    /**
     * With a bounded queue the pool grows past 30 threads only after 100000 tasks are waiting.
     * Extra threads end after 10 idle seconds, and when 60 threads are busy and the queue is full,
     * execute throws RejectedExecutionException.
     */
    private ThreadPoolExecutor requestThreadPool = new ThreadPoolExecutor(30, 60, 10L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(100000),
            new ThreadPoolExecutor.AbortPolicy());

    private Set<String> turnNumRunning = Collections.synchronizedSet(new HashSet<String>());

    public static RequestApiQueue getInstance() {
        return instance;
    }

    protected RequestApiQueue() {

    }

    public void addLottery(String turnNum, Runnable task) {
        // Locking the set makes the contains-then-add pair atomic; the synchronized wrapper alone
        // would let two callers both pass the check.
        synchronized (turnNumRunning) {
            if (!turnNumRunning.contains(turnNum)) {
                LogUtil.debug("任务{" + turnNum + "}添加到队列");
                turnNumRunning.add(turnNum);
                requestThreadPool.execute(task);
            } else {
                LogUtil.debug("任务{" + turnNum + "}已经存在");

            }
        }
    }

    public void removeLottery(String turnNum) {
        synchronized (turnNumRunning) {
            turnNumRunning.remove(turnNum);
            LogUtil.debug("任务{" + turnNum + "}从队列中删除");
        }
    }

    /**
     * Submits 10000 distinct keys that are never removed, so each runs once and the set ends up
     * holding all of them.
     */
    public static void main(String[] args) {
        for(int i=0;i<10000;i++){
            int b =i;
            getInstance().addLottery(i+"", new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("i:"+b);
                }
            });
        }
    }

}
