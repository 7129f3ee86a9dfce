/*
 * Persists admin accounts and keeps the Spring cache userInfo in step with them, under keys made
 * of admin_ followed by the id. Lookups by id or account fill that cache, while the update, limit,
 * state and remove methods evict the entry for the affected id so the next get(Long) reloads from
 * the table. List and paged queries start from a WHERE 1=1 prefix, append state, type, account
 * and, for the paged form, date filters, and sort by newest id first.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.bean.AdminReq;
import com.cz.gameplat.sys.entity.Admin;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class AdminDao extends MysqlBaseDaoImpl<Admin, Long> {

	private static final Logger logger = LoggerFactory.getLogger(AdminDao.class);

	public List<Admin> getAdminList() throws DataAccessException {
		// Leaves out rows whose role_id is 1.
		return buildSQL("SELECT * from " + getTableName() + " WHERE role_id <> 1").queryList();
	}

	@Override
	public Long save(Admin t) throws DataAccessException {
		// The id is read from t after the inherited save, so the caller gets whatever id that save
		// left on the entity.
		super.save(t);
		return t.getId();
	}

	@Override
	@CacheEvict(value = "userInfo", key = "'admin_' + #t.id")
	public void updateObject(Admin t) throws SQLException {
		// Targets the row whose id equals t.id; update_time comes first so each later column
		// clause can start with a comma.
		buildSQL(" UPDATE " + getTableName() + " set ")
				.addSqlAndArgs(" update_time = ? ", t.getUpdateTime())
				.addSqlAndArgs(" ,`user_level` = ? ", t.getUserLevel())
				.addSqlAndArgs(" ,`password` = ? ", t.getPassword())
				.addSqlAndArgs(" ,`phone` = ? ", t.getPhone())
				.addSqlAndArgs(" ,`email` = ? ", t.getEmail())
				.addSqlAndArgs(" ,`nickname` = ? ", t.getNickname())
				.addSqlAndArgs(", `role_id` = ?", t.getRoleId())
				.addSqlAndArgs(" ,`state` = ? ", t.getState())
				.addSqlAndArgs(" ,`type` = ? ", t.getType())
				.addSqlAndArgs(" where `id` = ? ", t.getId()).execSQL();
	}

	@CacheEvict(value = "userInfo", key = "'admin_' + #uid")
	public void updateLimited(Long uid, Integer limited) throws SQLException {
		buildSQL(" UPDATE " + getTableName() + " set ")
				.addSqlAndArgs(" limited = ? ", limited)
				.addSqlAndArgs(" where id = ? ", uid).execSQL();
	}

	@CacheEvict(value = "userInfo", key = "'admin_' + #uid")
	public void updateState(Long uid, Integer state) throws SQLException {
		buildSQL(" UPDATE " + getTableName() + " set ")
				.addSqlAndArgs(" state = ? ", state)
				.addSqlAndArgs(" where `id` = ? ", uid).execSQL();
	}

	@CacheEvict(value = "userInfo", key = "'admin_' + #idVal")
	public void remove(Long idVal) throws DataAccessException {
		buildSQL("DELETE FROM " + getTableName() + " WHERE id = " + idVal).execSQL();
	}

	/**
	 * add_time is bounded by DateUtil.getDateStart(beginDate) and DateUtil.getDateEnd(endDate),
	 * account uses the like match built by addSqlLikeAll, and pageBean selects the page.
	 */
	public PageData<Admin> query(AdminReq info, PageBean pageBean) throws DataAccessException {
		return buildSQL("SELECT * from " + getTableName() + " WHERE 1=1")
				.addSqlAndArgs(" AND state = ? ", info.getState())
				.addSqlAndArgs(" AND `type` = ? ", info.getType())
				.addSqlLikeAll(" AND account like ? ", info.getAccount())
				.addSqlAndArgs(
						" and add_time between ? and ?", DateUtil.getDateStart(info.getBeginDate()),
						DateUtil.getDateEnd(info.getEndDate()))
				.addSql(" ORDER BY id desc").queryPage(pageBean);
	}

	/**
	 * Same filters as the paged query minus the add_time range, returning the whole list.
	 */
	public List<Admin> query(AdminReq info) throws DataAccessException {
		return buildSQL("SELECT * from " + getTableName() + " WHERE 1=1")
				.addSqlAndArgs(" AND state = ? ", info.getState())
				.addSqlAndArgs(" AND `type` = ? ", info.getType())
				.addSqlLikeAll(" AND account like ? ", info.getAccount())
				.addSql(" ORDER BY id desc").queryList();
	}

	/**
	 * Looks an admin up by account and stores the result in userInfo under its id, so a later
	 * get(Long) for that id can be answered from the cache.
	 */
	@CachePut(value = "userInfo", key = "'admin_' + #result.id", condition = "#result != null")
	public Admin get(String account) throws DataAccessException {
		Admin admin = getObjectByFieldName("account", account);
		return admin;
	}

	@Override
	@Cacheable(value = "userInfo", key = "'admin_' + #id", condition = "#result != null")
	public Admin get(Long id) throws DataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug("cache adminInfo id=" + id);
		}
		Admin admin = super.get(id);
		return admin;
	}
}
