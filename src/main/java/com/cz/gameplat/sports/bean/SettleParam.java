/*
 * Carries the working state of a settlement run. The constructor creates every container empty, so
 * a getter returns null only after a setter has replaced that container with null. isContaion
 * records order IDs in cache and returns true only the first time it sees an ID. addDml and delDml
 * keep a running total per user in dmlMapContain, while needSave and pNeedSave collect the orders,
 * and the maps of orders to OrdersChuan lists, to be saved.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersChuan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettleParam {
	
	/**
	 * 计算流水容器，包含信息：userId、dml、member
	 */
	private List<Map<String, Object>> dmlContain;
	
	/**
	 * 计算流水容器，包含信息：userId、dml
	 */	
	private Map<String, Double> dmlMapContain;
	
	/**
	 * 缓存容器，避免重复计算流水
	 */
	private List cache;
	
	/**
	  * 结算操作参数
	 */
	private SettlesOptArgsBean settleArgs;
	
	/**
	 * 开始结算保存参数
	 */
	private List<Orders> needSave;
	
	/**
	 * 开始串单结算保存参数
	 */
	private List<Map<Orders, List<OrdersChuan>>> pNeedSave;
	
	/**
	 * dmlContain has no setter, so the list created here is the one every caller of getDmlContain
	 * shares.
	 */
	public SettleParam() {
		dmlContain = new ArrayList<Map<String,Object>>();
		dmlMapContain = new HashMap<String, Double>();
		// A raw List: it holds whatever getOrderID returns, with no type checking.
		cache = new ArrayList();
		settleArgs = new SettlesOptArgsBean();
		needSave = new ArrayList<Orders>();
		pNeedSave = new ArrayList<Map<Orders,List<OrdersChuan>>>();
	}

	/**
	 * @return the dmlContain
	 */
	public List<Map<String, Object>> getDmlContain() {
		return dmlContain;
	}

	/**
	 * @return the cache
	 */
	public List getCache() {
		return cache;
	}

	/**
	 * @param cache the cache to set
	 */
	public void setCache(List cache) {
		this.cache = cache;
	}

	/**
	 * @return the settleArgs
	 */
	public SettlesOptArgsBean getSettleArgs() {
		return settleArgs;
	}

	/**
	 * @param settleArgs the settleArgs to set
	 */
	public void setSettleArgs(SettlesOptArgsBean settleArgs) {
		this.settleArgs = settleArgs;
	}

	/**
	 * @return the needSave
	 */
	public List<Orders> getNeedSave() {
		return needSave;
	}

	/**
	 * @param needSave the needSave to set
	 */
	public void setNeedSave(List<Orders> needSave) {
		this.needSave = needSave;
	}

	/**
	 * @return the pNeedSave
	 */
	public List<Map<Orders, List<OrdersChuan>>> getpNeedSave() {
		return pNeedSave;
	}

	/**
	 * @param pNeedSave the pNeedSave to set
	 */
	public void setpNeedSave(List<Map<Orders, List<OrdersChuan>>> pNeedSave) {
		this.pNeedSave = pNeedSave;
	}

	/**
	 * @return the dmlMapContain
	 */
	public Map<String, Double> getDmlMapContain() {
		return dmlMapContain;
	}

	/**
	 * @param dmlMapContain the dmlMapContain to set
	 */
	public void setDmlMapContain(Map<String, Double> dmlMapContain) {
		this.dmlMapContain = dmlMapContain;
	}
	
	/**
	 * Returns true and records the ID when it has not been seen before, and false when it has; so
	 * true means the order is new, even though the name suggests the opposite. The order must not
	 * be null.
	 */
	public boolean isContaion(Orders orders) {
		if (cache.contains(orders.getOrderID())) {
			return false;
		}
		cache.add(orders.getOrderID());
		return true;
	}
	
	/**
	 * Adds to the user's running total or starts a new one: with "u1" at 5.0, addDml("u1", 3.0)
	 * stores 8.0, and a user not yet present gets dmlNum as given. Negative amounts are added as
	 * given.
	 */
	public void addDml(String userId, double dmlNum) {
		if (dmlMapContain.containsKey(userId)) {
			double oldDmlNum = dmlMapContain.get(userId);
			double newDmlNUm = oldDmlNum + dmlNum;
			dmlMapContain.put(userId, newDmlNUm);
		} else {
			dmlMapContain.put(userId, dmlNum);
		}
	}
	
	/**
	 * A user with no entry is left alone. If the stored total is at or below dmlNum, the key is
	 * removed rather than left at zero or below: 5.0 minus 8.0 removes "u1", and 8.0 minus 3.0
	 * stores 5.0. dmlNum is unboxed in the comparison, so it must not be null when the user is
	 * present.
	 */
	public void delDml(String userId, Double dmlNum) {
		if (dmlMapContain.containsKey(userId)) {
			double oldDmlNum = dmlMapContain.get(userId);
			if (oldDmlNum <= dmlNum) {
				dmlMapContain.remove(userId);
			} else {
				dmlMapContain.put(userId, oldDmlNum - dmlNum);
			}
		}
	}
	
}
