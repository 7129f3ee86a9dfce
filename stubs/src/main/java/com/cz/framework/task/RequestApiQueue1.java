// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.task;

import com.cz.gameplat.task.util.RequestApiQueue;

/**
 * A keyed task queue with its own thread pool: a task whose key is already queued is ignored until
 * remove(key). The project's RequestApiQueue does the work; this names its methods add/remove.
 */
public class RequestApiQueue1 extends RequestApiQueue {

    public void add(String key, Runnable task) {
        addLottery(key, task);
    }

    public void remove(String key) {
        removeLottery(key);
    }
}
