/*
 * Reads and writes payout interface rows in pp_interface and caches lookups by code in the
 * proxy_interface cache. Every write method here, including the full replace in batchSaveData,
 * clears that whole cache, so the next get by code reads the database again. batchSaveData builds
 * one multi-row INSERT by formatting each row into a MessageFormat template with quoted, escaped
 * values, and runs it right after a DELETE in a single batch.
 */
package com.cz.gameplat.proxypay.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.proxypay.bean.ProxyInterface;
import com.cz.gameplat.proxypay.vo.ProxyInterfaceVO;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class ProxyInterfaceDao extends MysqlBaseDaoImpl<ProxyInterface, Long>
{
	
	/**
	 * Looks up the row whose code column equals the argument, and caches the result under that
	 * code until any write in this class clears the cache.
	 */
	@Cacheable(value = "proxy_interface", key = "#code")
	public ProxyInterface get(String code)
	{
		return getObjectByFieldName("code", code);
	}

	/**
	 * Each write below only delegates to the base class, and adds the all-entries eviction of
	 * proxy_interface.
	 */
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public Long save(ProxyInterface pvo)
	{	
		return super.save(pvo);
	}
	
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public int delete(Long id)
	{
		return super.delete(id);
	}
	
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
	    return super.deleteByFieldName(fieldName, val);
	  }
    
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public int deleteAll() throws DataAccessException {
	    return super.deleteAll();
	  }
    
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public void updateObject(ProxyInterface tpInterface) throws SQLException {
	    super.updateObject(tpInterface);
	}

	@CacheEvict(value = "proxy_interface", allEntries = true)
	public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
	    return super.updateField(fieldName, val, id);
	}

	@CacheEvict(value = "proxy_interface", allEntries = true)
	public void update(String sql) {
	    super.update(sql);
	}
    
	/**
	 * Does the same work as updateObject, under another name.
	 */
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public void update(ProxyInterface pvo) throws SQLException
	{
		super.updateObject(pvo);
	}
	
	/**
	 * The id must match a row, because an empty result makes get(0) throw
	 * IndexOutOfBoundsException. The result is not cached.
	 */
	public ProxyInterfaceVO getVO(Long id)
	{
		return buildSelect().addSqlAndArgs(" WHERE id = ?", id).queryList(ProxyInterfaceVO.class).get(0);
	}
	
	/**
	* @Title: deleteAllData
	* @Description: 删除全部代付接口数据
	* @return 删除的行数
	 */
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public int deleteAllData() throws DataAccessException
	{
		// Removes every row with one plain DELETE, whereas deleteAll goes through the base class.
		int result = buildSQL(" DELETE from pp_interface ").execSQL();
		return result;
	}
	
	/**
	* @Title: batchSaveData
	* @Description: 清空代付接口表后批量插入
	* @param list
	 */
	@CacheEvict(value = "proxy_interface", allEntries = true)
	public void batchSaveData(List<ProxyInterface> list)
	{
		// 清空
		String deleteSql = " DELETE FROM pp_interface ";
		
		// sb collects the INSERT header and then one parenthesised value group per row.
		StringBuilder sb = new StringBuilder();
		
		StringBuilder formSb = new StringBuilder();
		
		sb.append("INSERT INTO `pp_interface` ")
		.append(" ( `id`, `add_time`, `update_time`, `name`, `code`, `version`, `charset`, `dispatch_type`, `dispatch_url`, `dispatch_method`,  ")
		.append(" `status`, `parameters`, `order_query_enabled`, `order_query_version`, `order_query_url`, `order_query_method`, `limt_info`, `asyn_notify_status` ")
		.append(" ) VALUES ");
		
		// Every value arrives as a quoted SQL string or the keyword NULL. The trailing comma is cut
		// off in the loop.
		formSb.append("({0},{1},{2},{3},{4},{5},{6}")
		.append(",{7},{8},{9},{10},{11},{12},{13},{14},{15},{16},{17},");
		
		// Built once and reused for every row, so placeholders {0} to {17} take the 18 args in
		// order.
		MessageFormat form = new MessageFormat(formSb.toString());
		
		for(ProxyInterface proxyInterface : list)
		{
			String addTime = null;
			
			String updateTime = null;
			
			// A missing add or update time is replaced with the current time in the same
			// yyyy-MM-dd HH:mm:ss form.
			if(null != proxyInterface.getAddTime())
			{
				addTime = DateUtil.dateToStr(proxyInterface.getAddTime(), "yyyy-MM-dd HH:mm:ss");
			}else{
				addTime = DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
			}
			
			
			if(null != proxyInterface.getUpdateTime())
			{
				updateTime = DateUtil.dateToStr(proxyInterface.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
			}else{
				updateTime = DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
			}
			String limitInfo = proxyInterface.getLimtInfo();
			
			// Order must match the column list above. Null numeric flags become "0"; a null id or
			// text is written as SQL NULL.
			String[] args = {
					null == proxyInterface.getId() ? null : proxyInterface.getId() + "", 
					addTime, 
					updateTime, 
					proxyInterface.getName(), 
					proxyInterface.getCode(), 
					proxyInterface.getVersion(), 
					proxyInterface.getCharset(),
					null == proxyInterface.getDispatchType() ? "0" : proxyInterface.getDispatchType() + "", 
					proxyInterface.getDispatchUrl(), 
					proxyInterface.getDispatchMethod(), 
					null == proxyInterface.getStatus() ? "0" : proxyInterface.getStatus() + "", 
					proxyInterface.getParameters(), 
					null == proxyInterface.getOrderQueryEnabled() ? "0" : proxyInterface.getOrderQueryEnabled() + "",
					proxyInterface.getOrderQueryVersion(),
					proxyInterface.getOrderQueryUrl(), 
					proxyInterface.getOrderQueryMethod(), 
					limitInfo, 
					null == proxyInterface.getAsynNotifyStatus() ? "0" : proxyInterface.getAsynNotifyStatus() + ""};
			for (int i = 0; i < args.length; i++)
			{
				// For example, a name O'Neil becomes 'O\'Neil', a null URL becomes NULL, and a
				// status of 1 becomes '1'.
				args[i] = null == args[i] ? "NULL" : "'" + escapeSql(args[i]) + "'";
			}
			String formStr = form.format(args);
			// formStr ends with the template's comma after {17}. Dropping that one character and
			// appending ") ," closes the group, giving ('1',...,'0') , for each row.
			sb.append(formStr.substring(0, formStr.length() - 1)  + ") ,");
		}
		
		String proxyInterfaceSql = sb.toString();
		// Cuts the comma after the last group, so the statement ends with ") " followed by
		// nothing.
		proxyInterfaceSql = proxyInterfaceSql.substring(0, proxyInterfaceSql.length() - 1); 
		 
		// The DELETE runs before the INSERT in one batch call, so rows whose ids appear again in
		// the list do not collide with the old rows.
		this.batchUpdate(new String[]{deleteSql, proxyInterfaceSql});
	}
	
	// 转义反斜杠和单引号，使值留在SQL字符串内
	private static String escapeSql(String value)
	{
		if (null == value)
		{
			return null;
		}
		// Backslashes are doubled before quotes are escaped. The other order would double the
		// backslash added for a quote and turn \' into \\', which closes the string early. For
		// example, a\b'c becomes a\\b\'c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
