/*
 * Stores blacklist rows and reads them back by page, by account, as a distinct account list, or as
 * the set of accounts under one blacklist type. The per-type sets are cached in "blacklist_type".
 * The overridden save, updateObject and delete clear that whole cache once the base call returns,
 * so the next getByBlackType call rereads the table. Paged queries use one filter builder that
 * ANDs conditions onto a "where 1=1" base and sorts by newest update first.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.QueryBlacklist;
import com.cz.gameplat.user.entity.Blacklist;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class BlacklistDao extends MysqlBaseDaoImpl<Blacklist, Long> {

    /**
     * All entries are cleared rather than one key, because a row's black_type can list several
     * types and each listed type has its own cached set.
     */
    @Override
    @CacheEvict(value = "blacklist_type", allEntries = true)
    public Long save(Blacklist t) throws DataAccessException {
        return super.save(t);
    }

    @Override
    @CacheEvict(value = "blacklist_type", allEntries = true)
    public void updateObject(Blacklist t) throws SQLException {
        super.updateObject(t);
    }

    @Override
    @CacheEvict(value = "blacklist_type", allEntries = true)
    public int delete(Long idVal) throws DataAccessException {
        return super.delete(idVal);
    }

    public PageData<Blacklist> queryPage(QueryBlacklist queryBlacklist, PageBean pageBean) throws DataAccessException {
        return getBuilderSql(queryBlacklist).queryPage(pageBean);
    }

    /**
     * 根据黑名单类型查询用户账号<br/>
     * */
    @Cacheable(value = "blacklist_type", key = "''+#blackType")
    public Set<String> getByBlackType(Integer blackType) throws DataAccessException {
        // Cached per type under a string key, so type 3 is stored as "3". black_type holds a
        // comma-separated list, so find_in_set matches the type anywhere in it.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll()).addSqlAndArgs(" where find_in_set(?, black_type) ", blackType);
        List<Blacklist> list = sqlUtil.queryList();
        // With no matches an empty set, not null, is returned and cached under that type; the set
        // also drops duplicate accounts across rows.
        Set<String> vaSet = new HashSet<>();
        if(list != null && !list.isEmpty()) {
            for (Blacklist b : list) {
                vaSet.add(b.getUserAccount());
            }
        }
        return vaSet;
    }
    
    public Blacklist queryByAccount(QueryBlacklist queryBlacklist) throws DataAccessException{
    	// Filters only by exact account; the other fields of the query object are ignored.
    	SQLUtil sqlUtil = this.buildSQL(this.getSqlSelectAll() + " where 1=1").addSqlAndArgs(" and user_account = ?", queryBlacklist.getUserAccount());
        return sqlUtil.queryOne();
    }
    
    public List<String> queryAllGroupByUserAccount() throws DataAccessException{
    	List<String> accountList = new ArrayList<>();
    	// Only user_account is selected, so the Blacklist objects come back with just that field.
    	// The group by yields each account once, even when it has several rows.
    	SQLUtil sqlUtil  = buildSQL("select user_account from blacklist where 1=1 group by user_account");
    	List<Blacklist> list = sqlUtil.queryList();
    	if(list==null||list.size()==0) {
    		return accountList;
    	}else {
    		for (Blacklist blacklist : list) {
    			accountList.add(blacklist.getUserAccount());
			}
    	}
    	return accountList;
    }
    
    public void batchInsert(List<Blacklist> list) throws DataAccessException{
    	String sql  = "insert into blacklist(user_account, black_type, remarks, operator_account, add_time, update_time) values(?, ?, ?, ?, ?, ?)";
    	List<Object[]> parameters = new ArrayList<>();
    	for (Blacklist blacklist : list) {
			// Values must follow the column order of the insert statement above.
			Object[] obj = {blacklist.getUserAccount(),blacklist.getBlackType(),blacklist.getRemarks(),blacklist.getOperatorAccount(),blacklist.getAddTime(),blacklist.getUpdateTime()};
			parameters.add(obj);
		}
    	// An empty input list makes no database call.
    	if(parameters != null && parameters.size() != 0) {
			batchUpdate(sql, parameters);
		}
    }

    private SQLUtil getBuilderSql(QueryBlacklist queryBlacklist) {
        // The "where 1=1" base lets every later condition start with "and", whichever of them are
        // added.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1");
        sqlUtil.addSqlLikeAll(" and user_account like ?", queryBlacklist.getUserAccount());
        sqlUtil.addSqlAndArgs(" and find_in_set(?, black_type)", queryBlacklist.getBlackType());
        sqlUtil.addSqlAndArgs(" and update_time between ? and ?", DateUtil.getDateStart(queryBlacklist.getBeginDate()), DateUtil.getDateEnd(queryBlacklist.getEndDate())).addSql(" order by update_time desc");
        return sqlUtil;
    }
}
