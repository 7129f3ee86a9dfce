/*
 * Serializes work per user id with a one-token queue for each id known at construction. waitPermit
 * takes that id's token, waiting at most 2 seconds. complete puts it back, so a caller that got
 * true must call complete before another caller can proceed. Ids outside the initial set make both
 * methods throw IllegalArgumentException.
 */
package com.cz.gameplat.sports.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class OptPermit {


	/**
	 * Keyed by user id, each value a capacity-1 queue that holds the token while the permit is
	 * free and is empty while it is held.
	 */
	private transient ConcurrentHashMap<Long, ArrayBlockingQueue> permits = new ConcurrentHashMap();

	private Set<Long> users;

	/**
	 *
	 * @description:等待
	 *
	 * @param item
	 * @return
	 * @throws InterruptedException
	 */
	public boolean waitPermit(Long item) throws InterruptedException, IllegalArgumentException {
		if (!permits.containsKey(item)) {
			throw new IllegalArgumentException("此元素不在阻塞队列内!");
		}
		ArrayBlockingQueue<Long> synchronousQueue = permits.get(item);
		// Returns null after 2 seconds if another holder has not yet called complete.
		Long result = synchronousQueue.poll(2, TimeUnit.SECONDS);
		permits.put(item, synchronousQueue);
		if (null != result) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *
	 * @description:完成
	 *
	 * @param item
	 * @throws InterruptedException
	 */
	public void complete(Long item) throws InterruptedException, IllegalArgumentException {
		if (!permits.containsKey(item)) {
			throw new IllegalArgumentException("此元素不在阻塞队列内!");
		}
		ArrayBlockingQueue<Long> synchronousQueue = permits.get(item);
		//如果在给定等待时间执行后存在可用的空间，则返回true，否则返回 false
		synchronousQueue.offer(item, 2, TimeUnit.SECONDS);
		permits.put(item, synchronousQueue);
	}

	public OptPermit(Set<Long> users) {
		this.users = users;
		// The map is concurrent, so filling it from a parallel stream needs no extra locking. The
		// set must be non-null.
		this.users.parallelStream().forEach(user -> {
			ArrayBlockingQueue<Long> synchronousQueue = new ArrayBlockingQueue<Long>(1);
			synchronousQueue.offer(user);
			permits.put(user ,synchronousQueue);
		});
	}

//------------------------------------------------------------------------------------//

	public static void main(String[] args) {
		Set<Long> users =  new HashSet();
		users.add(1L);
		users.add(2L);
		users.add(3L);
		users.add(8L);

		//用于模拟并发操作
		List<Long> list = Arrays.asList(1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,
				1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L,1L);
		Map<String, Long> total = new HashMap<String, Long>();
		total.put("total",0L);
		//不控制，线程并发操作
		list.parallelStream().forEach(user -> {
			total.put("total",total.get("total") + user);
		});
		System.out.println("不控制:"+ total.get("total"));

//------------------------------------------------------------------------------------//
		total.put("total",0L);

		OptPermit optPermit = new OptPermit(users);

		//控制，只有执行成功后才会开始新的执行
		System.out.println("");
		list.parallelStream().forEach(user -> {
			try {
				// A task that waits more than 2 seconds gets false and skips its addition, so the
				// controlled total can end below 37.
				if (optPermit.waitPermit(user)) {
					total.put("total",total.get("total") + user);
					optPermit.complete(user);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		});
		System.out.println("控制:"+ total.get("total"));
		System.out.println("实际数量:"+ total.get("total"));

	}

}
