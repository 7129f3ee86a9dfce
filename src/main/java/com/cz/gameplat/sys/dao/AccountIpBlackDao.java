/*
 * Reads account-to-IP blacklist rows from MySQL: a paged listing with an optional fuzzy match on
 * account, and a lookup by exact account and IP.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.AccountIpBlack;
import com.cz.gameplat.user.bean.QueryBlacklist;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AccountIpBlackDao extends MysqlBaseDaoImpl<AccountIpBlack, Long> {

	public PageData<AccountIpBlack> queryAccountIpBlack(QueryBlacklist queryBlacklist, PageBean pageBean) {
		// The 1=1 predicate lets each optional filter be appended starting with and.
		SQLUtil sqlUtil = buildSQL(this.getSqlSelectAll() + " where 1=1 ");
		if (StringUtil.isNotBlank(queryBlacklist.getUserAccount())) {
			sqlUtil.addSqlLikeAll("and account like ?", queryBlacklist.getUserAccount());
		}
		return sqlUtil.queryPage(pageBean);
	}

	/**
	 * Returns every row matching the bean's account and IP as equality conditions; the list may be
	 * empty.
	 */
	public List<AccountIpBlack> query(AccountIpBlack bean) {
		return buildSQL("SELECT * from " + getTableName() + " WHERE 1=1")
				.addSqlAndArgs(" AND account = ? ", bean.getAccount())
				.addSqlAndArgs(" AND ip = ? ", bean.getIp())
				.queryList();
	}
}
