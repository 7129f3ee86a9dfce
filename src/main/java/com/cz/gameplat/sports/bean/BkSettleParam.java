/*
 * Keeps two string lists, ordersql and chuanSql, each starting as an empty ArrayList so callers
 * can add to them at once. The setters replace the list itself, so passing null removes that
 * guarantee.
 */
package com.cz.gameplat.sports.bean;

import java.util.ArrayList;
import java.util.List;

public class BkSettleParam {

	List<String> ordersql = new ArrayList<String>();
	List<String> chuanSql = new ArrayList<String>();
	public List<String> getOrdersql() {
		return ordersql;
	}
	public void setOrdersql(List<String> ordersql) {
		this.ordersql = ordersql;
	}
	public List<String> getChuanSql() {
		return chuanSql;
	}
	public void setChuanSql(List<String> chuanSql) {
		this.chuanSql = chuanSql;
	}
}
