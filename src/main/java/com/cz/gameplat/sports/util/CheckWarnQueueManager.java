/*
 * Queues system warnings from any caller and posts them to the check service one at a time on a
 * background thread. addQueue only enqueues into a static queue shared by every instance.
 * startPostSysWarn must run after checkService is injected, and each call starts another polling
 * thread on that same queue.
 */
package com.cz.gameplat.sports.util;

import com.cz.gameplat.sports.service.CheckService;
import com.cz.gameplat.sys.bean.PostSysWarn;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class CheckWarnQueueManager {

    @Resource
    CheckService checkService;

    /**
     * Static and lock-free, so producers on any thread can enqueue without holding a reference to
     * the Spring bean.
     */
    private static Queue<PostSysWarn> operateQueue = new ConcurrentLinkedQueue<PostSysWarn>();

    public static void addQueue(PostSysWarn warn) throws InterruptedException {
        operateQueue.offer(warn);
    }

    public void startPostSysWarn() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Each pass handles at most one warning and then sleeps 5 seconds, so
                        // throughput is capped at about 12 warnings a minute. An empty queue is
                        // re-checked every 10 seconds.
                        if (operateQueue != null && operateQueue.size() != 0) {
                            PostSysWarn sysWarn = operateQueue.poll();
                            try {
                                checkService.postSysWarn(sysWarn);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            Thread.sleep(5000);
                        } else {
                            Thread.sleep(10000);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
