/*
 * Runs report SQL through a JdbcTemplate, mapping rows onto beans by column name, as a full list
 * or one page. Overloads without a class argument use the row type T read from the subclass's
 * generic argument. Paging counts first with the same arguments and fetches a LIMIT page only when
 * the count is positive.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;

public abstract class AbstractReportDao<T> {

	private static final String LIKE_SUFFIX = "%";

	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * Resolved at construction, so a subclass must directly extend this class with a concrete type
	 * argument; otherwise a cast throws ClassCastException.
	 */
	private Class<T> domainType = (Class<T>) ((ParameterizedType) this
			.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	/**
	 * 不分页查询
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	public List<T> queryList(String sql, List<Object> args) {
		Assert.notNull(domainType,
				"Generic type of domain entity haven't core specified.");
		return this.queryList(sql, args, domainType);
	}

	/**
	 * 不分页查询
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	public <O> List<O> queryList(String sql, List<Object> args, Class<O> clazz) {

		// Binds args to the ? placeholders in list order; a null args list throws.
		return jdbcTemplate.query(sql, new BeanPropertyRowMapper<O>(clazz),
				args.toArray());
	}

	/**
	 * 分页查询
	 * 
	 * @param sql
	 * @param args
	 * @param pageBean
	 * @return
	 */
	public PageData<T> queryPage(String sql, List<Object> args,
			PageBean pageBean) {
		return queryPage(sql, args, pageBean, false);
	}

	/**
	 * 分页查询
	 * 
	 * @param sql
	 * @param args
	 * @param pageBean
	 * @return
	 */
	public PageData<T> queryPage(String sql, List<Object> args,
			PageBean pageBean, boolean isGroupBy) {
		Assert.notNull(this.domainType,
				"Generic type of domain entity haven't core specified.");
		return this.queryPage(sql, args, domainType, pageBean, isGroupBy);
	}

	/**
	 * 分页查询
	 * 
	 * @param sql
	 * @param args
	 * @param clazz
	 * @param pageBean
	 * @return
	 */
	public <O> PageData<O> queryPage(String sql, List<Object> args,
			Class<O> clazz, PageBean pageBean) {
		return queryPage(sql, args, clazz, pageBean, false);
	}

	/**
	 * 分页查询
	 * 
	 * @param sql
	 * @param args
	 * @param clazz
	 * @param pageBean
	 * @return
	 */
	public <O> PageData<O> queryPage(String sql, List<Object> args,
			Class<O> clazz, PageBean pageBean, boolean isGroupBy) {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		PageData<O> pageData = new PageData<O>();

		int total = this.count(sql, args, isGroupBy);
		pageData.setTotalCount(total);
		List<O> data;
		if (total > 0) {
			// Bounds are concatenated, not bound: start 20 and rows 10 append " LIMIT 20, 10", so
			// sql must not carry its own LIMIT.
			String pageSql = sql + " LIMIT " + pageBean.getStart() + ", "
					+ pageBean.getRows();
			data = jdbcTemplate.query(pageSql, new BeanPropertyRowMapper<O>(
					clazz), args.toArray());
		} else {
			data = new ArrayList<O>();
		}

		pageData.setData(data);

		return pageData;
	}

	/**
	 * queryForMap
	 * 
	 * @param sql
	 * @param obs
	 * @return
	 */
	public Map queryForMap(String sql, Object[] obs) {
		try {
			// No row returns null below; more than one row throws
			// IncorrectResultSizeDataAccessException.
			Map map = jdbcTemplate.queryForMap(sql, obs);
			return map;
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}

	/**
	 * 总量查询
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	public int count(String sql, List<Object> args, boolean isGroupBy) {
		String countSql;
		if (isGroupBy) {
			// Wrapping yields one row holding the group count; replacing the select list would
			// return one count per group.
			countSql = "SELECT COUNT(*) FROM (" + sql + ") o";
		} else {
			// Only the lowercase copy is searched; the original is cut, keeping its case. The
			// first " from " must be the outer FROM; if neither form is found, substring(-1)
			// throws.
			String tempSql = sql.toLowerCase();
			int fromIndex = tempSql.indexOf(" from ");
			if (fromIndex == -1) {
				fromIndex = tempSql.indexOf(" from(");
			}
			// E.g. "SELECT a FROM t WHERE x = ?" becomes "SELECT COUNT(*) FROM t WHERE x = ?".
			countSql = "SELECT COUNT(*)" + sql.substring(fromIndex);
		}

		return jdbcTemplate.queryForObject(countSql, Integer.class,
				args.toArray());
	}

	/**
	 * E.g. "ab" becomes "%ab%" for a match anywhere; null stays null.
	 */
	protected String toLikeArg(String arg) {
		return arg != null ? LIKE_SUFFIX + arg + LIKE_SUFFIX : null;
	}

}
