/*
 * Stores and reads match types in esports_match_type. syncMatchType batches a MySQL REPLACE.
 * getAll and getMap read the full table through the inherited queryAll.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.entity.EsportsMatchType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class EsportsMatchTypeDao extends MysqlBaseDaoImpl<EsportsMatchType,Integer> {

	public void syncMatchType(List<EsportsMatchType> list) {
		List<Object[]> listData = new ArrayList<>();
		list.forEach(e -> {
			// Array order must follow the column list of the REPLACE statement.
			Object[] objArray = new Object[]{e.getId(), e.getName(), e.getGroupType(), e.getBeginDate(), e.getEndDate()};
			listData.add(objArray);
		});
		this.batchUpdate(
			"replace into `esports_match_type`(`id`,`name`,`group_type`,`begin_date`,`end_date`) values(?,?,?,?,?)",
			listData);
	}

	public List<EsportsMatchType> getAll() {
		return super.queryAll();
	}

	/**
	 * Reads the whole table on each call and keys the list by its id property; the result is not
	 * cached.
	 */
	public Map<Integer, EsportsMatchType> getMap() {
		return CollectionUtils.changeListToMap(super.queryAll(),"id");
	}
}
