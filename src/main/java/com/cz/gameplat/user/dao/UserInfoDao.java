/*
 * Data access for user_info rows: it creates, reads, updates and searches user records, and
 * rewrites a block of users' agent hierarchy across many related tables. Single-user writes evict
 * that user's entry from the "userInfo" cache, which is keyed as 'id_' plus the user id, so later
 * id lookups reload from the database. Searches build SQL from a UserInfoReq by adding optional
 * AND fragments to a fixed base query, and sort only by columns that convertOrderByColumn allows.
 * An agent transfer runs in order: load a temporary mapping table, join it against the listed
 * report and order tables, then against each user_bet shard.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.HighProfitUser;
import com.cz.gameplat.user.bean.TransferDlBean;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoReq;
import com.cz.gameplat.user.bean.UserRebateInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.UserStates;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 用户信息
 */

@Repository
public class UserInfoDao extends MysqlBaseDaoImpl<UserInfo, Long> {

	private static final Logger logger = LoggerFactory.getLogger(UserInfoDao.class);

	@Override
	public Long save(UserInfo t) throws DataAccessException {
		t.setAddTime(new Date());
		t.setUpdateTime(new Date());
		// The id is known only after the insert, so the route index cannot be set on the entity
		// beforehand.
		long userId = (long) super.save(t);
		int tableIndex = CloudatlasShardUtils.getRouteTableIndex(userId);
		super.updateField("table_index", tableIndex, userId);
		return userId;
	}

	@Override
	@CacheEvict(value = "userInfo", key = "'id_' + #t.userId")
	public void updateObject(UserInfo t) throws SQLException {
		t.setUpdateTime(new Date());
		buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" update_time = ? ", t.getUpdateTime())
				.addSqlAndArgs(" ,`qq` = ? ", t.getQq()).addSqlAndArgs(" ,`phone` = ? ", t.getPhone())
				.addSqlAndArgs(" ,`email` = ? ", t.getEmail()).addSqlAndArgs(" ,`nickname` = ? ", t.getNickname())
				.addSqlAndArgs(" ,`full_name` = ? ", t.getFullName()).addSqlAndArgs(" ,`state` = ? ", t.getState())
				.addSqlAndArgs(" ,`type` = ? ", t.getType()).addSqlAndArgs(" ,`is_dl` = ? ", t.getIsDl())
				.addSqlAndArgs(" ,`rebate` = ? ", t.getRebate()).addSqlAndArgs(" ,`state` = ? ", t.getState())
				.addSqlAndArgs(" ,`limit_bet` = ? ", t.getLimitBet()).addSqlAndArgs(" ,`hy_level` = ? ", t.getHyLevel())
				.addSqlAndArgs(" ,`receive` = ? ", t.getReceive()).addSqlAndArgs(" ,`is_day_wage` = ? ", t.getIsDayWage())
				.addSqlAndArgs(" ,`birthday` = ? ", t.getBirthday()).addSqlAndArgs(" ,`weixin` = ? ", t.getWeixin())
				.addSqlAndArgs(" ,`address` = ? ", t.getAddress()).addSqlAndArgs(" ,`fk` = ? ", t.getFk())
				.addSqlAndArgs(" ,`perfect_info` = ? ", t.getPerfectInfo()).addSqlAndArgs(" ,`user_color` = ? ", t.getUserColor())
				.addSqlAndArgs(" ,`user_memo` = ? ", t.getUserMemo())
				.addSqlAndArgs(" where `user_id` = ? ", t.getUserId()).execSQL();
	}

	@Override
	@CacheEvict(value = "userInfo", key = "'id_' + #id")
	public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
		return super.updateField(fieldName, val, id);
	}

	@CacheEvict(value = "userInfo", key = "'id_' + #userId")
	public void updatePassword(Long userId, String password, String userMemo) throws DataAccessException {
		buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" update_time = ? ", new Date())
				.addSqlAndArgs(" ,`password` = ? ", password).addSqlAndArgs(" ,`user_memo` = ? ", userMemo)
				.addSqlAndArgs(" where `user_id` = ? ", userId).execSQL();

	}

	@Override
	@Cacheable(value = "userInfo", key = "'id_' + #val", condition = "#result != null")
	public UserInfo get(Long val) {
		return super.get(val);
	}

	@CachePut(value = "userInfo", key = "'id_' + #result.userId", condition = "#result != null")
	public UserInfo get(String account) {
		return getObjectByFieldName("account", account);
	}

	/**
	 * The same account query as get(String), but with no cache annotation, so the "userInfo" cache
	 * is neither read nor written.
	 */
	public UserInfo getByAccountWithoutCaching(String account) {
		return getObjectByFieldName("account", account);
	}

	/**
	 * 通过account,superpath确定唯一一个代理或者一个会员
	 * 
	 * @param account
	 * @param superPath
	 * @return
	 */
	public UserInfo getByAccountSuperPath(String account, String superPath) {
		// The account must equal the given value and super_path is matched with the given path as
		// a LIKE pattern, so the same account name under another agent tree is not returned.
		return buildSelect().addSqlAndArgs(" where account = ?", account).addSqlLikeRight(" AND super_path like ? ", superPath)
				.queryOne();
		
	}

	public List<UserInfo> getBySuperPath(String superPath) {
		// Returns every user whose super_path matches the given path with wildcards on both sides.
		return buildSelect().addSqlLikeAll(" where super_path like ? ", superPath).queryList();
		
	}

	public List<UserInfo> getByInAccount(List<String> accountList) {
		// Loads the full rows of all users whose account is in the given list.
		List<UserInfo> list = buildSQL(getSqlSelectAll()).addSqlIn(" WHERE account in ", accountList).queryList();
		return list;
	}

	public UserInfo getByWxUnicode(String unicode) {
		return buildSelect().addSqlAndArgs(" where wx_unionid = ?", unicode).queryOne();
		
	}

	public UserInfo checkAccount(String account) {
		return getObjectByFieldName("account", account);
	}

	public boolean checkFullName(String fullName) {
		// True when at least one user already has this full name, which lets callers detect a
		// duplicate.
		return CollectionUtils.isNotEmpty(getByFieldName("full_name", fullName));
	}

	public boolean checkPhone(String phone) {
		// True when at least one user already has this phone number.
		return CollectionUtils.isNotEmpty(getByFieldName("phone", phone));
	}

	@Override
	@CacheEvict(value = "userInfo", key = "'id_' + #idVal")
	public int delete(Long idVal) throws DataAccessException {
		return buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" update_time = ? ", new Date())
				.addSqlAndArgs(" ,`state` = ? ", UserStates.DISABLE.getValue()).addSqlAndArgs(" where `user_id` = ? ", idVal)
				.execSQL();
	}

	@CacheEvict(value = "userInfo", key = "'id_' + #uid")
	public void updateLimited(Long uid, Integer limited) throws SQLException {
		buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" limited = ? ", limited)
				.addSqlAndArgs(" where `user_id` = ? ", uid).execSQL();
		
	}

	@CacheEvict(value = "userInfo", key = "'id_' + #uid")
	public void updateRechLimit(Long uid, Integer limitRech) throws SQLException {
		buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" limit_rech = ? ", limitRech)
				.addSqlAndArgs(" where `user_id` = ? ", uid).execSQL();
	}

	@CacheEvict(value = "userInfo", key = "'id_' + #uid")
	public void updateState(Long uid, Integer state) throws SQLException {
		buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" state = ? ", state)
				.addSqlAndArgs(" where `user_id` = ? ", uid).execSQL();
	}

	public List<UserRebateInfo> getAllRebate() {
		// Reads account, user_id, rebate and super_path for every row in user_info, with no
		// filter.
		List<UserRebateInfo> list = buildSQL("select account,user_id, rebate,super_path from user_info ")
				.queryList(UserRebateInfo.class);
		return list;
	}

	/**
	 * 通过会员等级筛选正常状态会员的用户ID
	 * 
	 * @param levelList
	 * @return
	 */
	public List<Long> getUserIdsByLevelForRecharge(List<Integer> levelList) {

		// Keeps only HY-type users with dl_level above 0 that are in the DEFAULT state and whose
		// hy_level is in the given list; only user_id is selected.
		List<UserInfo> list = buildSQL("SELECT user_id FROM user_info WHERE type = 'HY' AND dl_level > 0")
				.addSqlAndArgs(" AND state = ?", UserStates.DEFAULT.getValue()).addSqlIn(" AND hy_level IN ", levelList)
				.queryList();
		// Pulls the userId property out of each partly filled entity to give a plain id list.
		return CollectionUtils.getPropertyList(list, "userId");
		
	}

	/**
	 * 会员查询
	 */
	public PageData<UserInfoRep> query(UserInfoReq info, PageBean pageBean) {
		// Page search over users joined with their extended info; no bank text column, and
		// user_bank is joined only when a card number filter is set.
		return buildSql(info, false).queryPage(pageBean, UserInfoRep.class);
		
	}

	/**
	 * 私密账号
	 * 
	 * @param info
	 * @param pageBean
	 * @return
	 */
	public PageData<UserInfoRep> privateQuery(UserInfoReq info, PageBean pageBean) {
		// Uses an explicit column list rather than u.* and keeps only rows with dl_level above 0;
		// user_bank is left-joined only when a card number is given, so the ub.card_no filter has
		// a table to refer to.
		return queryUserImpl("SELECT u.user_id, u.account, u.full_name, u.hy_level,u.state,u.limit_bet, u.super_path,u.limit_rech, "
				+ "u.dl_level , u.super_name, u.rebate, u.is_dl, u.user_color, u.add_time , u.type, u.user_memo, ue.`money`, "
				+ "ue.`login_ip`, ue.`login_time`, ue.`last_login_ip`, ue.`last_login_time` , ue.`points`, ue.`rech_count`, ue.`rech_money`, "
				+ "ue.`rech_time`, ue.`uw_count` , ue.`uw_money`, ue.`uw_time`, ue.`dml_money`, ue.lower_num FROM user_info u "
				+ "JOIN user_ext_info ue ON u.user_id = ue.user_id "
				+ (StringUtil.isNotBlank(info.getCardNo()) ? " LEFT JOIN user_bank ub ON u.user_id = ub.user_id " : " ")
				+ "  WHERE dl_level > 0", info).queryPage(pageBean, UserInfoRep.class);
	}

	/**
	 * Builds the shared search SQL. With getUserBank set it adds a formatted bank text column,
	 * always joins user_bank and keeps only dl_level above 0; otherwise the base ends in WHERE 1=1
	 * so every later fragment can start with AND.
	 */
	private SQLUtil buildSql(UserInfoReq info, boolean getUserBank) {
		SQLUtil sql = buildSQL("SELECT u.*,ue.`money`,ue.`login_ip`,ue.`login_time`,ue.`last_login_ip`,ue.`last_login_time`,ue.`points`,"
				+ "ue.`rech_count`,ue.`rech_money`,ue.`rech_time`,ue.`uw_count`,ue.`uw_money`,ue.`uw_time`,ue.`dml_money`,ue.lower_num "
				+ (getUserBank
						? " , concat( '银行名称：', ub.bank_name, '\\n支行地址：',\n"
								+ " IFNULL(ub.sub_Address, ''), '\\n银行卡号:',\n ub.card_No,  '\\n添加时间：',\n"
								+ " ifnull(ub.add_time, '')  )  as userBank "
						: "")
				+ " from user_info u " + "JOIN user_ext_info ue ON u.user_id = ue.user_id "
				+ (getUserBank || StringUtil.isNotBlank(info.getCardNo()) ? " LEFT JOIN user_bank ub ON u.user_id = ub.user_id" : "")
				+ (getUserBank ? " WHERE dl_level > 0" : " WHERE 1=1"));
		// With two or more accounts in the list an IN clause is used; otherwise the single account
		// field is matched exactly or by LIKE, as the fuzzy flag says. For example, ["a","b"]
		// gives account IN ('a','b').
		if (info.getAccoutList().size() > 1) {
			sql.addSqlIn(" AND u.account IN ", info.getAccoutList());
		} else {
			sql.addSqlLikeOrEqualAll(" AND u.account ", info.getAccount(), info.isAccountFuzzy());
		}
		// Each fragment here binds its value as a parameter; date ranges are widened to the first
		// and last moment of the start and end days through DateUtil.
		sql.addSqlLikeAll(" AND u.`nickname` like ? ", info.getNickname())
				.addSqlLikeOrEqualAll(" AND u.`full_name` ", info.getFullName(), info.isFullNameFuzzy())
				.addSqlLikeAll(" AND u.`phone` LIKE ? ", info.getPhone()).addSqlAndArgs(" AND u.`email` = ? ", info.getEmail())
				.addSqlAndArgs(" AND u.`qq` = ? ", info.getQq()).addSqlAndArgs(" AND u.`weixin` = ? ", info.getWeixin())
				.addSqlAndArgs(" AND u.`super_id` = ? ", info.getSuperId())
				.addSqlAndArgs(" AND u.`super_name` = ? ", info.getAgentAccount())
				.addSqlLikeRight(" AND u.super_path like ? ", info.getSuperPath())
				.addSqlAndArgs(" AND u.`intr_code` = ? ", info.getIntrCode()).addSqlAndArgs(" AND u.`type` = ? ", info.getType())
				.addSqlAndArgs(" AND u.`receive` = ? ", info.getReceive())
				.addSqlAndArgs(" AND u.`perfect_info` = ? ", info.getPerfectInfo())
				.addSqlLikeOrEqualAll(" AND u.`reg_ip` ", info.getRegIp(), info.isRegIpFuzzy())
				.addSqlAndArgs(" AND ue.`login_ip` = ? ", info.getLoginIp()).addSqlAndArgs(" AND ue.`money` >= ? ", info.getMoney())
				.addSqlAndArgs(" AND u.`limit_bet` = ? ", info.getLimitBet())
				.addSqlAndArgs(" AND u.`limit_rech` = ? ", info.getLimitRech())
				.addSqlAndArgs(" AND u.`is_day_wage` = ? ", info.getIsDayWage())
				.addSqlAndArgs(" AND u.`hy_level` = ? ", info.getHyLevel())
				.addSqlIn(" AND u.`hy_level` IN  ", info.getLevelList())
				.addSqlAndArgs(" AND u.`dl_level` = ? ", info.getDlLevel()).addSqlAndArgs(" AND u.`is_dl` = ? ", info.getIsDl())
				.addSqlAndArgs(" AND u.`dl_level` between ? and ? ", new Object[] { info.getMinDlLevel(), info.getMaxDlLevel() })
				.addSqlAndArgs(" AND u.`add_time` between ? AND ? ",
						new Object[] { DateUtil.getDateFirst(info.getStartDate()), DateUtil.getDateLast(info.getEndDate()) })
				.addSqlAndArgs(" AND u.`state` = ? ", info.getState()).addSqlLikeAll(" AND ub.`card_no` like ? ", info.getCardNo())
				.addSqlAndArgs(" AND TO_DAYS(NOW()) - TO_DAYS(ue.rech_time) > ? ", info.getDaysWithoutRech())
				.addSql(" AND ue.rech_count = 0 ", info.isNoRech()).addSql(" AND ue.rech_count = 1 ", info.isNoSecRech())
				.addSqlAndArgs(" AND ue.rech_count >= ? ", Integer.valueOf(info.getRechCount()))
				.addSqlAndArgs(" AND ue.rech_money >= ? ", info.getRechMoneyFrom())
				.addSqlAndArgs(" AND ue.rech_money <= ? ", info.getRechMoneyTo())
				.addSqlAndArgs(" AND ue.uw_count >= ?", Integer.valueOf(info.getUwCount()))
				.addSqlAndArgs(" AND ue.uw_money >= ?", info.getUwMoney())
				.addSqlAndArgs(" AND ue.points >= ? ", info.getPointsFrom()).addSqlAndArgs(" AND ue.points <= ? ", info.getPointsTo())
				.addSqlAndArgs(" AND ue.`login_time` BETWEEN ? AND ? ", new Object[] { info.getLoginDateFrom(), info.getLoginDateTo() })
				.addSqlAndArgs(" AND ue.`login_time` < ?", info.getLoginDateBefore())
				.addSqlAndArgs(" AND ue.`login_time` > ?", info.getLoginDateAfter())
				.addOrderBy(" u.add_time ", convertOrderByColumn(info.getOrderBy()),
						StringUtils.equalsIgnoreCase(info.getSort(), "ASC") ? "ASC" : "DESC");

		// Returned unexecuted, so callers choose between a paged and a full list query.
		return sql;
	}

	/**
	 * Adds the same filters as buildSql to a caller-supplied SELECT, which must already end in a
	 * WHERE clause so the AND fragments attach to it.
	 */
	private SQLUtil queryUserImpl(String sql, UserInfoReq info) {
		SQLUtil sqls = buildSQL(sql);

		// With two or more accounts, an IN list; otherwise one account, matched exactly or fuzzily
		// by the flag.
		if (info.getAccoutList().size() > 1) {
			sqls.addSqlIn(" AND u.account IN ", info.getAccoutList());
		} else {
			sqls.addSqlLikeOrEqualAll(" AND u.account ", info.getAccount(), info.isAccountFuzzy());
		}

		// The sort column passes through convertOrderByColumn; the direction is ASC only when the
		// request's sort equals "ASC" in any case, and DESC for anything else, including null.
		sqls.addSqlLikeAll(" AND u.`nickname` like ? ", info.getNickname())
				.addSqlLikeOrEqualAll(" AND u.`full_name` ", info.getFullName(), info.isFullNameFuzzy())
				.addSqlLikeAll(" AND u.`phone` LIKE ? ", info.getPhone()).addSqlAndArgs(" AND u.`email` = ? ", info.getEmail())
				.addSqlAndArgs(" AND u.`qq` = ? ", info.getQq()).addSqlAndArgs(" AND u.`weixin` = ? ", info.getWeixin())
				.addSqlAndArgs(" AND u.`super_id` = ? ", info.getSuperId())
				.addSqlAndArgs(" AND u.`super_name` = ? ", info.getAgentAccount())
				.addSqlLikeRight(" AND u.super_path like ? ", info.getSuperPath())
				.addSqlAndArgs(" AND u.`intr_code` = ? ", info.getIntrCode()).addSqlAndArgs(" AND u.`type` = ? ", info.getType())
				.addSqlAndArgs(" AND u.`receive` = ? ", info.getReceive())
				.addSqlAndArgs(" AND u.`perfect_info` = ? ", info.getPerfectInfo())
				.addSqlLikeOrEqualAll(" AND u.`reg_ip` ", info.getRegIp(), info.isRegIpFuzzy())
				.addSqlAndArgs(" AND ue.`login_ip` = ? ", info.getLoginIp()).addSqlAndArgs(" AND ue.`money` >= ? ", info.getMoney())
				.addSqlAndArgs(" AND u.`limit_bet` = ? ", info.getLimitBet())
				.addSqlAndArgs(" AND u.`limit_rech` = ? ", info.getLimitRech())
				.addSqlAndArgs(" AND u.`is_day_wage` = ? ", info.getIsDayWage())
				.addSqlAndArgs(" AND u.`hy_level` = ? ", info.getHyLevel())
				.addSqlIn(" AND u.`hy_level` IN  ", info.getLevelList())
				.addSqlAndArgs(" AND u.`dl_level` = ? ", info.getDlLevel()).addSqlAndArgs(" AND u.`is_dl` = ? ", info.getIsDl())
				.addSqlAndArgs(" AND u.`dl_level` between ? and ? ", new Object[] { info.getMinDlLevel(), info.getMaxDlLevel() })
				.addSqlAndArgs(" AND u.`add_time` between ? AND ? ",
						new Object[] { DateUtil.getDateFirst(info.getStartDate()), DateUtil.getDateLast(info.getEndDate()) })
				.addSqlAndArgs(" AND u.`state` = ? ", info.getState()).addSqlLikeAll(" AND ub.`card_no` like ? ", info.getCardNo())
				.addSqlAndArgs(" AND TO_DAYS(NOW()) - TO_DAYS(ue.rech_time) > ? ", info.getDaysWithoutRech())
				.addSql(" AND ue.rech_count = 0 ", info.isNoRech()).addSql(" AND ue.rech_count = 1 ", info.isNoSecRech())
				.addSqlAndArgs(" AND ue.uw_count >= ?", Integer.valueOf(info.getUwCount()))
				.addSqlAndArgs(" AND ue.uw_money >= ?", info.getUwMoney())
				.addSqlAndArgs(" AND ue.rech_count >= ? ", Integer.valueOf(info.getRechCount()))
				.addSqlAndArgs(" AND ue.rech_money >= ? ", info.getRechMoneyFrom())
				.addSqlAndArgs(" AND ue.rech_money <= ? ", info.getRechMoneyTo())
				.addSqlAndArgs(" AND ue.points >= ? ", info.getPointsFrom()).addSqlAndArgs(" AND ue.points <= ? ", info.getPointsTo())
				.addSqlAndArgs(" AND ue.`login_time` BETWEEN ? AND ? ", new Object[] { info.getLoginDateFrom(), info.getLoginDateTo() })
				.addSqlAndArgs(" AND ue.`login_time` < ?", info.getLoginDateBefore())
				.addSqlAndArgs(" AND ue.`login_time` > ?", info.getLoginDateAfter())
				.addOrderBy(" u.add_time ", convertOrderByColumn(info.getOrderBy()),
						StringUtils.equalsIgnoreCase(info.getSort(), "ASC") ? "ASC" : "DESC");

		return sqls;

	}

	/**
	 * 排序字段白名单, 不在其中的一律按 u.add_time 排序
	 */
	public static String convertOrderByColumn(String orderBy) {
		// Null cannot be passed to a switch on a String, so it is mapped to the default column
		// first.
		if (orderBy == null) {
			return "u.add_time";
		}
		// Only these six exact strings pass through unchanged; anything else, such as "money" or
		// "ue.money desc", falls back to u.add_time, so the text placed in ORDER BY is always one
		// of these fixed literals.
		switch (orderBy) {
		case "u.add_time":
			return "u.add_time";
		case "ue.login_time":
			return "ue.login_time";
		case "u.account":
			return "u.account";
		case "ue.money":
			return "ue.money";
		case "u.nickname":
			return "u.nickname";
		case "ue.points":
			return "ue.points";
		default:
			return "u.add_time";
		}
	}

	public List<UserInfoRep> queryList(UserInfoReq info) {
		// Unpaged search with getUserBank set, so each row carries the bank text column and only
		// users with dl_level above 0 are returned.
		return buildSql(info, true).queryList(UserInfoRep.class);
	}

	/**
	 * 子级用户查询
	 */
	public PageData<UserInfoRep> querySubUsers(UserInfoReq info, PageBean pageBean) {
		// daysWithoutLogin is the whole-day gap between today and the last login; a user last seen
		// three days ago gets 3. The dl_level filter takes min and max as two exact values in an
		// IN list, not as a range.
		return buildSQL(
				"SELECT u.user_id,u.account,u.full_name,u.add_time,u.dl_level,"
						+ "u.is_dl,u.rebate,u.type,u.state,u.super_path,u.super_name,u.super_id,ue.money,"
						+ "ue.login_time,(TO_DAYS(NOW()) - TO_DAYS(ue.login_time))AS daysWithoutLogin "
						+ "FROM user_info u JOIN user_ext_info ue ON u.user_id = ue.user_id WHERE 1=1")
								.addSqlAndArgs(" AND u.account = ? ", info.getAccount())
								.addSqlLikeRight(" AND u.super_path LIKE ? ", info.getSuperPath())
								.addSqlAndArgs(" AND u.dl_level in (? ,?)", new Object[] { info.getMinDlLevel(), info.getMaxDlLevel() })
								.addSqlAndArgs(" AND ue.money >= ? ", info.getMoneyFrom())
								.addSqlAndArgs(" AND ue.money <= ? ", info.getMoneyTo())
								.addSqlAndArgs(" AND ue.login_time BETWEEN ? AND ? ",
										new Object[] { DateUtil.getDateFirst(info.getStartDate()), DateUtil.getDateLast(info.getEndDate()) })
								.addSql(String.format(" ORDER BY ue.user_id = %d DESC, ue.login_time DESC ", info.getUserId()))
								.queryPage(pageBean, UserInfoRep.class);
	}

	public int queryCountBySuperName(String superName) {
		// Counts users whose super_name equals the given agent account.
		return buildSQL("SELECT COUNT(1) FROM user_info WHERE super_name=?").addArgs(superName).queryCount();
	}

	/**
	 * 校验是否自身或者下级用户
	 */
	public boolean checkSubUser(UserInfo info, Long userId) {
		// True when the row with this userId exists and its super_path matches the given user's
		// path pattern, which is how the method tells self or a subordinate from anyone else.
		SQLUtil sqlUtil = buildSQL("SELECT * FROM user_info WHERE 1=1 ")
				.addSqlLikeRight(" AND super_path LIKE ? ", info.getSuperPath()).addSqlAndArgs(" AND user_id = ? ", userId);
		return CollectionUtils.isNotEmpty(sqlUtil.queryList());
	}

	public List<UserInfo> queryByLevel(String level, Integer start, Integer pageCount) throws DataAccessException {
		// The hy_level filter and the HY type code are bound as parameters; start and pageCount go
		// into LIMIT offset,count, so start 200 and pageCount 100 return rows 201 to 300.
		SQLUtil sqlUtil = buildSQL("SELECT user_id,account from user_info where 1=1").addSqlAndArgs(" and hy_level = ? ", level)
				.addSqlAndArgs(" and type = ? ", SysUserTypes.HY.getCode()).addSql(" limit " + start + "," + pageCount);
		return sqlUtil.queryList();
	}

	public PageData<UserInfoRep> queryNotInBlack(UserInfoReq info, List<String> blackUserList, PageBean pageBean) {
		// Lists accounts that are not on the given blacklist, filtered by account, super id and
		// path, newest user id first.
		return buildSQL(
				"SELECT u.user_id, u.account, u.full_name from user_info u,user_ext_info ue WHERE 1=1 and u.user_id = ue.user_id")
						.addSqlLikeAll(" and u.account like ? ", info.getAccount()).addSqlAndArgs(" and u.`super_id` = ? ", info.getSuperId())
						.addSqlLikeRight(" and u.super_path like ? ", info.getSuperPath())
						.addSqlIn(" and u.account not in", blackUserList).addSql(" ORDER BY u.user_id desc")
						.queryPage(pageBean, UserInfoRep.class);
	}

	public List<String> queryUserInfoByLevels(List<String> levelList) {
		// Loads whole rows for the given levels and keeps only each account name.
		List<UserInfo> result = buildSelect().addSqlIn(" where hy_level IN ", levelList).queryList();
		return CollectionUtils.getPropertyList(result, "account");
	}

	public List<UserInfo> queryHyLevelCount() {
		// Groups by hy_level; the count is aliased to userAmount so it lands in that field of each
		// returned UserInfo.
		return buildSQL("SELECT hy_level as hyLevel,count(1) as userAmount from user_info GROUP BY hy_level").queryList();
	}

	public List<HighProfitUser> queryHighProfitUser() {
        // Sums withdrawals and all three recharge sources per user, then keeps HY users with a
        // balance above 1000 and any recharge whose balance plus withdrawals exceed three times
        // their recharges. Example: recharged 1000, balance 1500, withdrew 2000 gives 3000 < 3500,
        // so the user is listed.
        return buildSQL("SELECT ext.user_id AS userId,ext.account, money, rw.withdraw_money AS withdrawMoney, rw.rech_money AS rechMoney" +
                " FROM user_ext_info ext JOIN user_info info ON info.user_id=ext.user_id" +
                " JOIN (SELECT SUM(withdraw_money) AS withdraw_money, SUM(bank_money + online_money + hand_rech_money)" +
                " AS rech_money, user_id FROM user_rw_report r GROUP BY user_id) rw ON rw.user_id=ext.user_id" +
                " WHERE info.type = 'HY' AND money > 1000 AND rw.rech_money > 0" +
                " AND rw.rech_money * 3 < money + rw.withdraw_money")
                .queryList(HighProfitUser.class);
    }

	public int countByRegIpAndRegWay(String regIp, Integer regWay) {
		// Counts users registered from the same IP by the same registration way.
		return buildSelect().addSql(" WHERE reg_ip = ? AND reg_way = ?")
                .addArgs(regIp, regWay).queryCount();
	}

    public int countByUserIdNotAndFieldEq(Long userId, String fieldName, Object fieldValue) {
        // Counts other users, every user_id except the given one, holding the same value in the
        // named column; the column name is inserted as SQL text, and only the value is bound.
        return buildSelect().addSql(" WHERE 1 = 1")
                .addSqlAndArgs(" AND user_id != ?", userId)
                .addSql(String.format(" AND %s = ?", fieldName)).addArg(fieldValue).queryCount();
    }

	public int getMaxDlNumber(Integer dl_level) {

		// Counts agents whose level is strictly greater than the given one; for 2 it counts levels
		// 3 and up.
		return buildSelect().addSql(" WHERE is_dl = 1 and dl_level > ? ").addArgs(dl_level).queryCount();
	}

	public int getSpreedDlNumber(Integer dl_level) {

		// Counts agents that have a spread_info record with user_type 1; since the bound value is
		// dl_level - 1, the test is inclusive, so for 3 it counts levels 3 and up.
		return buildSelect()
				.addSql(" "
						+ "where exists( select 1 from spread_info  where user_type=1 and  spread_info.agent_id=user_info.user_id) "
						+ " and is_dl=1 and  dl_level > ?")
				.addArgs(dl_level - 1).queryCount();
	}

	public List<UserInfo> queryAllValidUserInfo() {
		// Returns id and account of HY users whose state is 1.
		return buildSQL("SELECT user_id,account from user_info where type='HY' and state=1 ").queryList();
	}

	public int getMaxDlLevelBySuperPath(String superPath, Date endTime) {
		// The path gets a trailing % so every user under that prefix is included; IFNULL turns "no
		// matching agent" into 0 rather than a null result, and only users added by endTime count.
		return (int) buildSQL("SELECT IFNULL(MAX(`dl_level`), 0) FROM `user_info` WHERE `super_path` LIKE ? AND `add_time` <= ? AND `is_dl` = 1")
				.addArgs(superPath + "%", endTime).queryColVal(Integer.class);
	}

	public List<UserInfo> queryForTransferDl(String superPath, Long userId, Date endTime) {
		// Returns everyone under the path except the given user, added by endTime, with the
		// shallowest agent level first.
		return buildSQL("SELECT `user_id`, `account`, `table_index`, `super_id`, `super_name`, `dl_level`, `super_path` "
				+ "FROM `user_info` WHERE `super_path` LIKE ? AND `user_id` != ? AND `add_time` <= ? ORDER BY `dl_level`")
						.addArgs(superPath + "%", userId, endTime).queryList();
	}

	/**
	 * The three steps must run in this order, because both update steps join against the temporary
	 * table that the first step creates; each step's duration is logged.
	 */
	public void transferDl(List<TransferDlBean> transferDlBeans, Set<Integer> tableIndexes) {
		// Reused as the start mark for each of the three timed steps.
		long time = System.currentTimeMillis();
		initTransferDlTemTable(transferDlBeans);
		LogUtil.info("初始化临时表 耗时" + (System.currentTimeMillis() - time) + "ms");

		time = System.currentTimeMillis();
		updateTransferDlTables();
		LogUtil.info("更新代理路径 耗时" + (System.currentTimeMillis() - time) + "ms");

		time = System.currentTimeMillis();
		updateTransferDlShardTables(tableIndexes);
		LogUtil.info("更新分表代理路径 耗时" + (System.currentTimeMillis() - time) + "ms");
	}

	@CacheEvict(value = "userInfo", allEntries = true)
	public void clearCache() {

	}

	/**
	 * A TEMPORARY table exists only in the session that created it, so the later joins find it
	 * only when batchUpdate runs them on the same database connection.
	 */
	private void initTransferDlTemTable(List<TransferDlBean> transferDlBeans) {
		// Dropping first removes any table left from an earlier transfer in the same session
		// before it is created again.
		String drop = "DROP TABLE IF EXISTS `tmp_transfer_dl`";
		String create = "CREATE TEMPORARY TABLE `tmp_transfer_dl` (`user_id` BIGINT(20) PRIMARY KEY, `super_id` BIGINT(20), `super_account` VARCHAR(50), `dl_level` INT(5), `super_path` VARCHAR(500), `dgd_account` VARCHAR(50), `gd_account` VARCHAR(50), `zdl_account` VARCHAR(50), `dl_account` VARCHAR(50))";
		StringBuilder sb = new StringBuilder("INSERT INTO `tmp_transfer_dl` VALUES");
		// In MessageFormat '' prints one quote, so the string columns end up inside SQL quotes
		// while the number columns stay bare; a null id or level becomes the text null, which SQL
		// reads as NULL.
		MessageFormat fmt = new MessageFormat(" ({0}, {1}, ''{2}'', {3}, ''{4}'', ''{5}'', ''{6}'', ''{7}'', ''{8}''),");
		// Every bean adds one value tuple ending in a comma, so the rows go in with a single
		// multi-row INSERT.
		transferDlBeans.forEach(tdb -> sb.append(fmt.format(new String[] { tdb.getUserId() + "", tdb.getSuperId() + "",
				convertNull2Empty(tdb.getSuperAccount()), tdb.getDlLevel() + "", convertNull2Empty(tdb.getSuperPath()),
				convertNull2Empty(tdb.getDgdAccount()), convertNull2Empty(tdb.getGdAccount()), convertNull2Empty(tdb.getZdlAccount()),
				convertNull2Empty(tdb.getDlAccount()) })));
		// The substring drops the trailing comma after the last tuple.
		batchUpdate(new String[] { drop, create, sb.substring(0, sb.length() - 1) });
	}

	/**
	 * 空值转为空串, 并转义反斜杠和单引号以便拼入SQL字符串字面量
	 */
	private static String convertNull2Empty(String str) {
		// Null becomes an empty string; otherwise each backslash is doubled and each single quote
		// doubled, so O'Brien is written as O''Brien and a\b as a\\b inside the literal.
		return str != null ? str.replace("\\", "\\\\").replace("'", "''") : "";
	}

	private void updateTransferDlTables() {
		// Each statement joins the temporary table on user_id and copies the new super path,
		// parent and ancestor accounts into one table; the target column names differ by table
		// (user_paths, super_path, paths, superPath and *_name or *_account), so a new table needs
		// its own statement.
		String[] sql = new String[] {
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_info` t ON t.`user_id` = tmp.`user_id` SET t.`super_id` = tmp.`super_id`, t.`super_name` = tmp.`super_account`, t.`dl_level` = tmp.`dl_level`, t.`super_path` = tmp.`super_path`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_bet_day_report` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `sport_order_day_report` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`, t.`super_name` = tmp.`super_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_bet_report` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_rw_report` t ON t.`user_id` = tmp.`user_id` SET t.`super_path` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `dl_rebate_report` t ON t.`user_id` = tmp.`user_id` SET t.`paths` = tmp.`super_path`, t.`dgd_name` = tmp.`dgd_account`, t.`gd_name` = tmp.`gd_account`, t.`zdl_name` = tmp.`zdl_account`, t.`dl_name` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_bus_day_report` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `dl_day_wage` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dl_level` = tmp.`dl_level`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `live_rebate_data` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `live_rebate_report` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `live_rebate_detail` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `live_user_day_report` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`",

				"UPDATE `tmp_transfer_dl` tmp JOIN `esports_order_day_report` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dgd_account` = tmp.`dgd_account`, t.`gd_account` = tmp.`gd_account`, t.`zdl_account` = tmp.`zdl_account`, t.`dl_account` = tmp.`dl_account`, t.`super_name` = tmp.`super_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_bet` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dl_id` = tmp.`super_id`, t.`dgd_name` = tmp.`dgd_account`, t.`gd_name` = tmp.`gd_account`, t.`zdl_name` = tmp.`zdl_account`, t.`dl_name` = tmp.`dl_account`", // 分表
				"UPDATE `tmp_transfer_dl` tmp JOIN `trace_order_info` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dl_id` = tmp.`super_id`, t.`dgd_name` = tmp.`dgd_account`, t.`gd_name` = tmp.`gd_account`, t.`zdl_name` = tmp.`zdl_account`, t.`dl_name` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `recharge_order` t ON t.`user_id` = tmp.`user_id` SET t.`super_path` = tmp.`super_path`, t.`super_id` = tmp.`super_id`, t.`super_account` = tmp.`super_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `recharge_order_history` t ON t.`user_id` = tmp.`user_id` SET t.`super_path` = tmp.`super_path`, t.`super_id` = tmp.`super_id`, t.`super_account` = tmp.`super_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_withdraw` t ON t.`user_id` = tmp.`user_id` SET t.`super_path` = tmp.`super_path`, t.`super_id` = tmp.`super_id`, t.`super_name` = tmp.`super_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `user_withdraw_history` t ON t.`user_id` = tmp.`user_id` SET t.`super_path` = tmp.`super_path`, t.`super_id` = tmp.`super_id`, t.`super_name` = tmp.`super_account`",

				"UPDATE `tmp_transfer_dl` tmp JOIN `orders` t ON t.`UserID` = tmp.`user_id` SET t.`superPath` = tmp.`super_path`, t.`Max_Agent` = tmp.`dgd_account`, t.`Super_Agent` = tmp.`gd_account`, t.`All_Agent` = tmp.`zdl_account`, t.`Agent` = tmp.`dl_account`, t.`super_name` = tmp.`super_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `orders_logs` t ON t.`UserID` = tmp.`user_id` SET t.`superPath` = tmp.`super_path`, t.`Max_Agent` = tmp.`dgd_account`, t.`Super_Agent` = tmp.`gd_account`, t.`All_Agent` = tmp.`zdl_account`, t.`Agent` = tmp.`dl_account`, t.`super_name` = tmp.`super_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `orders_chuan` t ON t.`UserID` = tmp.`user_id` SET t.`superPath` = tmp.`super_path`, t.`Max_Agent` = tmp.`dgd_account`, t.`Super_Agent` = tmp.`gd_account`, t.`All_Agent` = tmp.`zdl_account`, t.`Agent` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `orders_chuan_logs` t ON t.`UserID` = tmp.`user_id` SET t.`superPath` = tmp.`super_path`, t.`Max_Agent` = tmp.`dgd_account`, t.`Super_Agent` = tmp.`gd_account`, t.`All_Agent` = tmp.`zdl_account`, t.`Agent` = tmp.`dl_account`",

				"UPDATE `tmp_transfer_dl` tmp JOIN `esports_orders` t ON t.`user_id` = tmp.`user_id` SET t.`superPath` = tmp.`super_path`, t.`max_agent` = tmp.`dgd_account`, t.`super_agent` = tmp.`gd_account`, t.`all_agent` = tmp.`zdl_account`, t.`agent` = tmp.`dl_account`",
				"UPDATE `tmp_transfer_dl` tmp JOIN `esports_orders_logs` t ON t.`user_id` = tmp.`user_id` SET t.`superPath` = tmp.`super_path`, t.`max_agent` = tmp.`dgd_account`, t.`super_agent` = tmp.`gd_account`, t.`all_agent` = tmp.`zdl_account`, t.`agent` = tmp.`dl_account`" };

		// The statements share no data with each other, only the temporary table, so their order
		// within the array does not matter.
		batchUpdate(sql);
	}

	/**
	 * Shard tables are named user_bet_ plus the index, so they cannot be listed as fixed strings;
	 * a set of {3, 7} yields updates for user_bet_3 and user_bet_7 with the same columns as the
	 * user_bet statement.
	 */
	private void updateTransferDlShardTables(Set<Integer> tableIndexes) {
		String[] sql = new String[tableIndexes.size()];
		int i = 0;
		// The array is sized to the set, and i fills it in iteration order.
		for (Integer tableIndex : tableIndexes) {
			sql[i++] = "UPDATE `tmp_transfer_dl` tmp JOIN `user_bet_" + tableIndex
					+ "` t ON t.`user_id` = tmp.`user_id` SET t.`user_paths` = tmp.`super_path`, t.`dl_id` = tmp.`super_id`, t.`dgd_name` = tmp.`dgd_account`, t.`gd_name` = tmp.`gd_account`, t.`zdl_name` = tmp.`zdl_account`, t.`dl_name` = tmp.`dl_account`";
		}
		batchUpdate(sql);
	}

}
