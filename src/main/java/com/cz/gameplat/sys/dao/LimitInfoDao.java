/*
 * Keys limit settings by name and routes writes through update and add, which write via the parent
 * class and then reload the row so the limitInfo cache holds what the table now contains.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.entity.LimitInfo;

import java.sql.SQLException;

import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class LimitInfoDao extends MysqlBaseDaoImpl<LimitInfo, String> {

	@Override
	@Deprecated
	public String save(LimitInfo t) throws DataAccessException {
		// The inherited save and updateObject are disabled here; callers must use add or update
		// instead.
		return null;
	}
	
	@Override
	@Deprecated
	public void updateObject(LimitInfo t) throws SQLException {
	}
	
	@CachePut(value = "limitInfo", key = "'name_' + #result.name")
	public LimitInfo update(LimitInfo t) throws BusinessException {
		try {
			super.updateObject(t);
		} catch (SQLException e) {
			// SQLException is turned into a BusinessException with no message or cause.
			throw new BusinessException();
		}
		return this.get(t.getName());
	}
	
	@CachePut(value = "limitInfo", key = "'name_' + #result.name")
	public LimitInfo add(LimitInfo po) throws DataAccessException {
		String name = po.getName();
		super.save(po);
		return this.get(name);
	}

	@Cacheable(value = "limitInfo", key = "'name_' + #name")
	@Override
	public LimitInfo get(String name) {
		LimitInfo info = super.get(name);
		return info;
	}
}
