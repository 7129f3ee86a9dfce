/*
 * Reads and writes payout merchant rows in pp_merchant, caches single lookups by id in
 * proxy_merchant, and clears that whole cache on every write. Two list queries join pp_interface
 * on the merchant's pp_interface code to add the interface name. queryPage returns pages with an
 * optional name filter and a status filter, and queryAllMerchant returns an unpaged list filtered
 * by status. updateProxyPayMoney adds a count and an amount to the running totals in one UPDATE.
 */
package com.cz.gameplat.proxypay.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.proxypay.bean.ProxyInfoBean;
import com.cz.gameplat.proxypay.bean.ProxyMerchant;
import com.cz.gameplat.proxypay.vo.ProxyMerchantVO;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class ProxyMerchantDao extends MysqlBaseDaoImpl<ProxyMerchant, Long>
{	
	
	/**
	 * Each write below delegates to the base class and adds only the eviction of every
	 * proxy_merchant entry.
	 */
	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public Long save(ProxyMerchant merchant) throws DataAccessException {
	    return super.save(merchant);
	}
	
	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public int delete(Long id) throws DataAccessException {
		return super.delete(id);
	}
	
	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
	    return super.deleteByFieldName(fieldName, val);
	  }
    
	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public int deleteAll() throws DataAccessException {
	    return super.deleteAll();
	  }
    
	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public void updateObject(ProxyMerchant merchant) throws SQLException {
	    super.updateObject(merchant);
	}

	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public void update(String sql) {
	    super.update(sql);
	}

	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
	    return super.updateField(fieldName, val, id);
	}

	public PageData<ProxyMerchantVO> queryPage(ProxyMerchant merchant, PageBean pageBean)
	{
		// The LEFT JOIN keeps merchants whose interface code has no match, and proxyInterfaceName
		// is then null for them.
		SQLUtil sqlUtil = buildSQL("SELECT m.id, m.add_time, m.update_time, m.name, m.pp_interface, m.status, m.proxy_times, m.proxy_amount, m.mer_limits, i.name AS proxyInterfaceName FROM pp_merchant m LEFT JOIN pp_interface i ON m.pp_interface = i.code WHERE 1 = 1");
		
		// StringUtils.isNotEmpty applies the name filter only when the name is neither null nor
		// "".
		if (StringUtils.isNotEmpty(merchant.getName())) 
		{
			sqlUtil.addSqlLikeAll(" AND m.name LIKE ?", merchant.getName());
		}
		
		
		// Unlike the name filter, the status condition is appended on every call.
		sqlUtil.addSqlAndArgs(" AND m.status = ?", merchant.getStatus());
		
	    return sqlUtil.queryPage(pageBean, ProxyMerchantVO.class);
	}
	
	/**
	* @Title: updateProxyPayMoney
	* @Description: 更新代付统计的次数和金额
	* @param id
	* @param proxyInfoBean
	 */
	@Caching(evict = {@CacheEvict(value = "proxy_merchant", allEntries = true)})
	public void updateProxyPayMoney(Long id, ProxyInfoBean proxyInfoBean)
	{
		 // The increment is done in SQL, so concurrent calls add up rather than overwrite. In SQL,
		 // a null count or amount, or a NULL column, makes the result NULL. The proxy_merchant
		 // cache is cleared, so get reads the new totals.
		 this.
		 buildUpdate()
		.addSqlAndArgs("  proxy_times = proxy_times + ?", proxyInfoBean.getProxyTimes())
		.addSqlAndArgs(", proxy_amount = proxy_amount + ?", proxyInfoBean.getProxyAmount())
		.addSqlAndArgs(" WHERE id = ?", id)
		.execSQL();
	}
	
	
	/**
	 * The SpEL key '' + #id turns the id into a string, so id 7 is cached under "7".
	 */
	@Cacheable(value = "proxy_merchant", key = "'' + #id")
	public ProxyMerchant get(Long id)
	{
		return super.get(id);
	}
	
	public List<ProxyMerchantVO> queryAllMerchant(ProxyMerchant merchant) {
		// Unlike queryPage, this uses an INNER JOIN, which drops merchants whose pp_interface code
		// matches no interface row.
		SQLUtil sqlUtil = buildSQL(
		        " SELECT m.id, m.add_time, m.update_time, m.name, m.pp_interface, m.status, m.proxy_times, m.proxy_amount, m.mer_limits, "
		            + " i.name AS proxyInterfaceName"
		            + " FROM pp_merchant m INNER JOIN pp_interface i ON m.pp_interface = i.code "
		            + " WHERE 1 = 1");
		sqlUtil.addSqlAndArgs(" AND m.status = ?", merchant.getStatus());
		// Returns every match at once, with no paging.
		return sqlUtil.queryList(ProxyMerchantVO.class);
	}
	
}
