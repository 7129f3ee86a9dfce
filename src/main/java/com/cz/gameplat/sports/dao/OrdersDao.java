/*
 * Reads and writes sports bet orders in the orders table, with their parlay legs in orders_chuan
 * and archived rows in orders_logs, through the SQLUtil builder inherited from MysqlBaseDaoImpl.
 * The admin history queries first build a filter fragment against the placeholder alias tableName.
 * They then substitute the real alias once per table, so orders and orders_logs get the same
 * conditions and a second copy of the bound args. The settlement methods move an order out of
 * status 21 only through an update guarded on that status. Money then flows through backUserMoney,
 * which adjusts user_ext_info with a compare-and-set on the previous balance and writes a
 * UserBill, and through addDml, which adjusts valid_withdraw turnover.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.ObjectConverter;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.sports.bean.AccountHistory;
import com.cz.gameplat.sports.bean.HistoryParams;
import com.cz.gameplat.sports.bean.QueryBetsDetailParams;
import com.cz.gameplat.sports.bean.QueryHandOrdersDetailParams;
import com.cz.gameplat.sports.bean.QueryOrderForUserCenterParam;
import com.cz.gameplat.sports.bean.SettledInfo;
import com.cz.gameplat.sports.bean.UnPreSettleRunOrders;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.OrderStatusEnum;
import com.cz.gameplat.sports.constants.ResultStatusEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersBase;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.util.TextUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean over the Orders entity keyed by Long; the warnings are suppressed because
 * several methods build raw Map and List values.
 */
@Repository
@SuppressWarnings({"unused","unchecked"})
public class OrdersDao extends MysqlBaseDaoImpl<Orders,Long> {
    
	// Used only to evict a user's cached ext info after backUserMoney changes the stored balance,
	// so later reads reload the new balance.
	@Resource
	SportCache sportCache;
	// Persists the UserBill record that backUserMoney writes after each successful balance change.
	@Resource
	UserBillDao userBillDao;
	// Supplies the balance snapshot that backUserMoney uses both as the compare value in its
	// update and as the bill's balance.
	@Resource
	UserExtInfoDao userExtInfoDao;
	// Looked up by numeric id in backUserMoney and by account string in the history filters that
	// resolve an account to a userId.
	@Resource
	UserInfoDao userInfoDao;

	// Stamps the create, order and update times before the base insert, each from its own new
	// Date(), and returns the key that super.save produces.
	@Override
	public Long save(Orders orders) throws DataAccessException {
		orders.setCreateDate(new Date());
		orders.setOrderDate(new Date());
		orders.setUpdateTime(new Date());

		return super.save(orders);
	}

	/**
	 * 下单记录数据
	 */
	public PageData<Orders> query(PageBean pageBean, int key, Object val, HistoryParams historyParams) throws BusinessException {
		// Admin order list. Filters are collected into sb/sbArgs against the tableName placeholder
		// and rendered for alias o. key picks one filter: 1 exact account, 2 order id, 3 league
		// prefix, 4 team prefix, 5 user name substring. Any other key, or an empty val, adds no
		// filter of that kind.
		PageData<Orders> pageData = new PageData<>();

		long b = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		List<Object> sbArgs = new ArrayList<>();
		// Always present, so rows in status 1 or 18 never appear in this list whatever key is
		// used.
		sb.append(" and tableName.status not in (1,18)");
		String logsSql;
		Object[] logsArgs = null;
		// The user-path value gets a trailing % only, so it matches every order whose superPath
		// starts with that path.
		if (StringUtils.isNotBlank(historyParams.getUserPaths())) {
			sb.append(" and tableName.superPath like ? ");
			sbArgs.add(historyParams.getUserPaths() + "%");
		}
		if (key == 1) {
			if (val != null && StringUtils.isNotBlank(val.toString())) {
				sb.append(" and tableName.account = ? ");
				sbArgs.add(val.toString());
			}
		} else if (key == 2) {
			// parseLong throws NumberFormatException for a non-numeric val, and -1 means no id
			// filter. The id is written into the SQL text, so no arg is added to sbArgs for this
			// branch.
			if (val != null && !TextUtils.isEmpty(val.toString()) && Long.parseLong(val.toString()) != -1) {
				sb.append(" and tableName.OrderID = ").append(val);
			}
		} else if (key == 3) {
			if (!TextUtils.isEmpty(val.toString())) {
				String likeVal = val.toString() + "%";
				// The same prefix is bound twice: once for the order's own league and once for any
				// orders_chuan leg whose gidm points at this order. A parlay is therefore found
				// when any one leg's league matches.
				sb.append(" and (tableName.league like ?").append("  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.OrderID AND chuan.league like ?))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		} else if (key == 4) {
			if (!TextUtils.isEmpty(val.toString())) {
				String likeVal = val.toString() + "%";
				// Four bindings of the same prefix, in placeholder order: order home, order away,
				// leg home, leg away.
				sb.append(" and ((tableName.team_h like ? or tableName.team_c like ?)").append("  or EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.OrderID AND (chuan.team_h like ?").append(" or chuan.team_c like ?)))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		} else if(key==5){
			if (!TextUtils.isEmpty(val.toString())) {
				sb.append(" and tableName.UserName like ?");
				// Unlike keys 3 and 4, the value is wrapped in % on both sides, so any part of the
				// user name matches.
				sbArgs.add("%" + val.toString() + "%");
			}
		}

		// Two-level query. The innermost select sorts and applies LIMIT start,rows. The middle
		// level adds haveResult as 1 when sport_result is set, and the outer level groups and
		// re-sorts only that page.
		SQLUtil sqlUtil = buildSQL();
		sqlUtil.addSql(" select o1.* from (");
		sqlUtil.addSql(" SELECT a.*,CASE WHEN a.sport_result IS NOT NULL THEN 1 ELSE 0 END AS haveResult ");
		sqlUtil.addSql("  FROM (SELECT o.`OrderID`,o.`Money`,o.`ReturnMoney`,o.`CanWin`,o.`Result`,o.`CreateDate`,o.`SettledDate`,o.`UserName`,o.`IsCustomSettled`,o.`Status`,o.`IsHalf`,o.`SectionType`,o.`ResultStatus`,o.`rscore_h`,o.`rscore_c`,o.`team_h`,o.`team_c`,o.`gnum_h`,o.`gnum_c`,o.`Odds`,o.`strong`,o.`ratio`,o.`league`,o.`score_h`,o.`score_c`,o.`start`,o.`RType`,o.`SportsType`,o.`BetType`,o.`FKey`,o.`SettleTeamH`,o.`SettleTeamC`,o.`account`,o.`retimeset`,o.`sport_result`,o.`confirm_time` ");
		sqlUtil.addSql(" FROM orders o where 1=1 ");
		// The comma-separated user types become the IN list; a blank userType passes null to
		// addSqlIn.
		sqlUtil.addSqlIn(" and o.user_type in ",StringUtils.isNotBlank(historyParams.getUserType())?Arrays.asList(historyParams.getUserType().split(",")):null);
		// Args are appended in the same order the fragment's placeholders were written, which
		// keeps each ? bound to its value.
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","o"),sbArgs.toArray());
		// Rows in status 6, or in status 7 with IsCustomSettled set, sort ahead of all others
		// before paging. The page boundary is therefore decided by this priority and then by
		// newest CreateDate.
		sqlUtil.addSql(" ORDER BY CASE WHEN o.status = 6 OR (o.status = 7 AND o.IsCustomSettled IS NOT NULL) THEN 1 ELSE 0 END DESC,o.CreateDate DESC");
		// Paging happens here in the innermost query. With start 40 and rows 20, rows 41 to 60 of
		// the priority order are selected and the outer levels only reorder them.
		sqlUtil.addSqlAndArgs(" LIMIT ?,? ",pageBean.getStart(),pageBean.getRows());

		sqlUtil.addSql(") a ");
		sqlUtil.addSql(") o1");

		// The outer ORDER BY keeps the same priority as its first key. Its trailing comma is
		// completed either by the caller's validated column or by the o1.CreateDate fallback.
		sqlUtil.addSql(" GROUP BY o1.orderid order by case when o1.status = 6 or (o1.status = 7 and o1.IsCustomSettled is not null) then 1 else 0 end desc,");
		// Returns null for a field or direction that fails validation, and the CreateDate DESC
		// fallback then applies.
		String orderBy = orderByColumn("o1", historyParams.getOrderByField(), historyParams.getOrderBySort());
		if (orderBy != null) {
			sqlUtil.addSql(orderBy);
		} else {
			sqlUtil.addSql("o1.CreateDate DESC");
		}

		// The outer limit equals the page size, so it never drops rows from the already paged
		// inner set.
		sqlUtil.addSqlAndArgs(" LIMIT 0,? ",pageBean.getRows());

		// SQL text and args are captured before execution so the slow-query log can print exactly
		// what ran.
		logsSql = sqlUtil.getSQL();
		logsArgs = sqlUtil.getArgs();
		pageData.setData(sqlUtil.queryList());

		// Elapsed time covers building and running the query; more than 5000 ms logs the SQL and
		// its args at info level.
		long n = System.currentTimeMillis() - b;
		if (n > 5 * 1000) {
			LogUtil.info("该sql比较慢(>5m):" + n + ",sql:" + logsSql + ",参数:" + Arrays.toString(logsArgs));
		}
		return pageData;
	}

	/**
	 * 获取下注记录
	 */
	public List<Orders> query(Long userId,int size,int page){
		// Converts a 1-based page to an offset: page 3 with size 20 gives start 40, and page 1
		// gives 0.
		int start = (page - 1) * size;
		List<Orders> list = buildSelect()
						.addSqlAndArgs(" where UserID = ? and Status in (0,6,7,21) ",userId)
		                .addSqlAndArgs(" order by CreateDate DESC LIMIT ?,?",start,size)
		                .queryList();
		return list;
	}

	/**
	 * 获下注记录总条目
	 */
	public int queryCount(Long userId){
		// Uses the same UserID and status set (0, 6, 7, 21) as the paged list above, so the count
		// matches the pages it serves.
		return buildSelect().addSqlAndArgs(" where UserID = ? and Status in (0,6,7,21) ",userId).queryCount();
	}
	// status -1 adds no status filter, 18 keeps statuses 18 and 1, and any other value excludes
	// those two. type ft keeps SportsType 6 and above and bk keeps below 6; other values add
	// nothing. The timeType decides whether OrderDate or report_date is ranged.
	public int queryCount(Long userId,String beginDate,String endDate,int status,String type,Integer timeType){
		String argsStatus = "";
		String argsType = "";
		if(status != -1){
			if(status == 18){
				argsStatus = " and Status in ('18','1') ";
			}else{
				argsStatus = " and Status Not in ('18','1') ";
			}
		}
		if(!StringUtil.isBlank(type)){
			if(type.equals("ft")){
				argsType = " and SportsType >= 6 ";
			}else if(type.equals("bk")){
				argsType = " and SportsType < 6 ";
			}
		}
		SQLUtil sql = buildSelect();
		sql.addSqlAndArgs(" where UserID = ?",userId);
		if (Objects.equals(TimeType.BET_TIME.getValue(),timeType)){
			// With status -18 the date range is skipped, while the status clause above still
			// excludes 1 and 18.
			if(status != -18){
				// The end date is extended to 23:59:59, so a plain date string includes the whole
				// end day.
				sql.addSqlAndArgs(" and OrderDate between ? and ? ",beginDate,endDate + " 23:59:59");
			}
		}else if (Objects.equals(TimeType.STAT_TIME.getValue(),timeType)){
			if(status != -18){
				sql.addSqlAndArgs(" and report_date between ? and ? ",beginDate,endDate + " 23:59:59");
			}
		}
		sql.addSql(argsStatus).addSql(argsType);
		return	sql.queryCount();
	}

	// Same filter rules as the matching queryCount overload. Both build identical clauses so
	// totals and pages agree; this one adds OrderDate DESC ordering and the offset page.
	public List<Orders> query(Long userId,int size,int page,String beginDate,String endDate,int status,String type,Integer timeType){
		String argsStatus = "";
		String argsType = "";
		if(status != -1){
			if(status == 18){
				argsStatus = " and Status in ('18','1') ";
			}else{
				argsStatus = " and Status Not in ('18','1') ";
			}
		}
		if(!StringUtil.isBlank(type)){
			if(type.equals("ft")){
				argsType = " and SportsType >= 6 ";
			}else if(type.equals("bk")){
				argsType = " and SportsType < 6 ";
			}
		}
		int start = (page - 1) * size;
		SQLUtil sql = buildSelect();
		sql.addSqlAndArgs(" where UserID = ?",userId);
		if (Objects.equals(TimeType.BET_TIME.getValue(),timeType)){
			if(status != -18){
				sql.addSqlAndArgs(" and OrderDate between ? and ? ",beginDate,endDate + " 23:59:59");
			}
		}else if (Objects.equals(TimeType.STAT_TIME.getValue(),timeType)){
			if(status != -18){
				sql.addSqlAndArgs(" and report_date between ? and ? ",beginDate,endDate + " 23:59:59");
			}
		}
		sql.addSql(argsStatus).addSql(argsType);
		sql.addSqlAndArgs(" order by OrderDate DESC LIMIT ?,?",start,size);
		List<Orders> list = sql.queryList();
		return list;
	}

	/**
	 * 查询订单总数
	 */
	public int queryMatchCount(){
		// Counts every row of the table named by getTableName, with no filter.
		return buildSQL(String.format("SELECT count(1) FROM %s",getTableName())).queryCount();
	}

	// Moves an order to the given status only while it is in status 6, stamping confirm and update
	// times. It returns 0 when the order is missing or already moved.
	public int updateStatus(int status,long id){
		return buildSQL("update orders set status = ?,confirm_time=now(),update_time=now() where OrderID=? and status=6")
				.addArgs(status,id).execSQL();
	}

	// Stores the basketball score as home full|away full|home half|away half, for example
	// 98|95|50|47. It writes onto every basketball-type order (SportsType below 6) of the same
	// league and settle team names whose start is on the same day or within 12 hours of game_date.
	public int updateOrdersBkResult(BkResult result){
		StringBuilder builder = new StringBuilder();
		builder.append(result.getH_full()+"|"+result.getC_full()+"|"+result.getH_half()+"|"+result.getC_half());
		return buildSQL("update orders set sport_result = ? where league = ? and SettleTeamH = ? and SettleTeamC = ? and ( DATEDIFF(start,?)=0 or abs(TIMESTAMPDIFF(HOUR,START,?)) < 12 ) and SportsType < 6 ")
				.addArgs(builder.toString(),result.getLeague(),result.getTeam_h(),result.getTeam_c(),result.getGame_date(),result.getGame_date())
				.execSQL();
	}

	// Non-parlay mode lists SETTLING orders whose RType is outside 6, 12, 16 and 17. Parlay mode
	// lists those RTypes only when no orders_chuan leg of the order has a status other than 21. In
	// that mode a parent waits until every leg has reached 21.
	public List<Orders> queryWaitSettle(boolean isP3){
		SQLUtil sqlUtil = buildSQL();
		if(!isP3) {
			sqlUtil.addSqlAndArgs("SELECT * FROM orders WHERE Status = ? ", OrderStatusEnum.SETTLING.getValue());
			sqlUtil.addSql(" and RType not in (6,12,16,17) ORDER BY OrderID");
		}else{
			sqlUtil.addSqlAndArgs("select * from orders where NOT EXISTS(SELECT 1 FROM orders_chuan WHERE gidm=orders.orderid AND STATUS <> 21) and status = ? and RType in (6,12,16,17) order by OrderID",OrderStatusEnum.SETTLING.getValue());
		}
		List<Orders> list = sqlUtil.queryList();
		return list;
	}

	// Same split as queryWaitSettle, limited to one match by league, team_h/team_c and the
	// same-day-or-12-hours start window. It matches the displayed team names, not
	// SettleTeamH/SettleTeamC.
	public List<Orders> queryWaitSettleByCondition(boolean isP3,String league,String teamH,String teamC,String gameDate) {
		SQLUtil sqlUtil = buildSQL();
		if(!isP3){
			sqlUtil.addSql("SELECT * FROM orders WHERE ");
			sqlUtil.addSqlAndArgs(" league=? and team_h = ? and team_c=? and ( DATEDIFF(start,?)=0 or abs(TIMESTAMPDIFF(HOUR,START,?)) < 12 ) ",league,teamH,teamC,gameDate,gameDate);
			sqlUtil.addSqlAndArgs(" and Status = ?", OrderStatusEnum.SETTLING.getValue());
			sqlUtil.addSql(" and RType not in (6,12,16,17) ORDER BY OrderID");
		}else{
			sqlUtil.addSql("select * from orders where  ");
			sqlUtil.addSqlAndArgs(" league=? and team_h = ? and team_c=? and ( DATEDIFF(start,?)=0 or abs(TIMESTAMPDIFF(HOUR,START,?)) < 12 ) ",league,teamH,teamC,gameDate,gameDate);
			sqlUtil.addSqlAndArgs(" and status = ? ", OrderStatusEnum.SETTLING.getValue());
			sqlUtil.addSql(" and RType in (6,12,16,17) ");
			sqlUtil.addSql(" and NOT EXISTS(SELECT 1 FROM orders_chuan WHERE gidm=orders.orderid AND STATUS <> 21) ");
		}
		List<Orders> list = sqlUtil.queryList();
		return list;
	}

	// Single-bet settlement. The update only applies while the row is in status 21, so a second
	// call for the same order changes nothing and returns without crediting money or turnover.
	// Afterwards a non-negative result is credited through backUserMoney and a positive dml is
	// added to valid_withdraw.
	public void settle(Orders orders,double dml) throws BusinessException {
		SQLUtil sqlUtil = buildSQL(" update orders set SettledDate=?,OrderDate=?,Result=?,ReturnMoney=?,Status=?,ResultStatus=?,update_time=now() ")
				.addArgs(DateUtil.getNowTime(), orders.getOrderDate(), orders.getResult(), orders.getReturnMoney(), orders.getStatus(), orders.getResultStatus());
		// Plate is always written, and the hand-settle flag is only ever set to 1 here, never
		// cleared.
		sqlUtil.addSqlAndArgs(",Plate=? ",orders.getPlate());
		if(orders.isHandSettle()){
			sqlUtil.addSql(",IsCustomSettled=1 ");
		}
		sqlUtil.addSql("  where orderID=? and Status=21 ").addArgs(orders.getOrderID());
		if (sqlUtil.execSQL() == 0) {
			return;
		}
		// A failure inside backUserMoney surfaces as its own exception; the row has already left
		// status 21 by this point.
		if(orders.getResult()>=0.00F&&!backUserMoney(orders,orders.getResult(), TranTypes.SPORT_SETTLED)){
			throw new BusinessException("体育结算异常!");
		}
		if(dml>0){
			addDml(orders.getUserID(),dml);
		}
	}

	// Variant of settle for concurrent workers. It runs the same guarded update without Plate or
	// update_time, and a lost race throws instead of returning. It moves no money and no turnover,
	// so any crediting is left to its caller.
	public void concurrentSettle(Orders orders,SettledInfo settledInfo) throws BusinessException, InterruptedException {
		SQLUtil sqlUtil = buildSQL(" update orders set SettledDate=?,OrderDate=?,Result=?,ReturnMoney=?,Status=?,ResultStatus=? ")
				.addArgs(DateUtil.getNowTime(), orders.getOrderDate(), orders.getResult(), orders.getReturnMoney(), orders.getStatus(), orders.getResultStatus());
		if(orders.isHandSettle()){
			sqlUtil.addSql(",IsCustomSettled=1 ");
		}
		sqlUtil.addSql("  where orderID=? and Status=21 ").addArgs(orders.getOrderID());
		if (sqlUtil.execSQL() == 0) {
			throw new BusinessException("并发异常!");
		}
	}

	// Parlay settlement in four steps: guarded parent update, reset of every leg, per-leg
	// ResultStatus, then credit and turnover. If the parent is no longer in status 21, it returns
	// before touching any leg.
	public void pSettle(Orders orders, List<OrdersChuan> chuanList, double dml) throws BusinessException {
		SQLUtil sqlUtil = buildSQL("update orders set SettledDate=?,Result=?,ReturnMoney=?,Status=?,ResultStatus=?,update_time=now() ");
		sqlUtil.addArgs(DateUtil.getNowTime(),orders.getResult(),orders.getReturnMoney(),orders.getStatus(),orders.getResultStatus());
		if(orders.isHandSettle()){
			sqlUtil.addSql(",IsCustomSettled=1 ");
		}
		sqlUtil.addSql(" where orderID=? and Status=21  ");
		sqlUtil.addArg(orders.getOrderID());
		if (sqlUtil.execSQL() == 0) {
			return;
		}

		// All legs of the parent (gidm = OrderID) take the parent's status with Result and
		// ReturnMoney zeroed and ResultStatus cleared. Their real statuses are written in the next
		// step.
		SQLUtil chuanSqlUtil = buildSQL("update orders_chuan set SettledDate=?,Result=0,ReturnMoney=0,Status=?,ResultStatus=?,update_time=now() ");
		chuanSqlUtil.addArgs(DateUtil.getNowTime(),orders.getStatus(),null);
		if(orders.isHandSettle()){
			chuanSqlUtil.addSql(",IsCustomSettled=1 ");
		}
		chuanSqlUtil.addSql(" where gidm=? ").addArg(orders.getOrderID());
		// A parlay with no leg rows counts as an error. The diagnostic log rebuilds the same
		// statement with literal values.
		if (chuanSqlUtil.execSQL() == 0) {
			LogUtil.error(String.format("串订单更新异常，sql:update orders_chuan set SettledDate='%s',Result=0,ReturnMoney=0,Status=%d,ResultStatus=null where gidm=%d",DateUtil.getNowTime(),orders.getStatus(),orders.getOrderID()));
			throw new BusinessException("体育混合过关结算异常");
		}

		if(chuanList.size()>0){
			SQLUtil resultStatusSQL;
			StringBuilder stringBuilder = new StringBuilder();
			// One CASE statement sets each leg's own status. Legs 11 (status 1) and 12 (status 3)
			// produce case orderid when 11 then 1 when 12 then 3 end where orderid in (11,12).
			stringBuilder.append(" update orders_chuan set ResultStatus = case orderid ");
			List<String> ordersChuans = new ArrayList<>();
			chuanList.forEach(e -> {
				stringBuilder.append(" when ").append(e.getOrderID()).append(" then ").append(e.getResultStatus());
				ordersChuans.add(e.getOrderID().toString());
			});
			stringBuilder.append(" end where orderid in (").append(StringUtil.listToStr(ordersChuans, ",")).append(")");
			resultStatusSQL = buildSQL(stringBuilder.toString());

			if (resultStatusSQL.execSQL()==0){
				LogUtil.error("串订单更新异常，sql:"+stringBuilder.toString());
				throw new BusinessException("体育混合过关结算异常");
			}
		}

		// Credit and turnover happen only after the parent and every leg have been written, so a
		// leg failure throws before any money moves.
		if(orders.getResult()>=0.0f &&!backUserMoney(orders,orders.getResult(),TranTypes.SPORT_SETTLED)){
			throw new BusinessException("体育结算异常!");
		}
		if(dml>0){
			addDml(orders.getUserID(),dml);
		}
	}

	// Concurrent parlay variant. A lost race marks settledInfo unsuccessful before throwing, and
	// the legs are taken from the order itself. It changes no balance or turnover.
	public void pConcurrentSettle(Orders orders,SettledInfo settledInfo) throws BusinessException, InterruptedException {
		List<OrdersChuan> chuanList = orders.getListChuan();
		SQLUtil sqlUtil = buildSQL("update orders set SettledDate=?,Result=?,ReturnMoney=?,Status=?,ResultStatus=? ");
		sqlUtil.addArgs(DateUtil.getNowTime(),orders.getResult(),orders.getReturnMoney(),orders.getStatus(),orders.getResultStatus());
		if(orders.isHandSettle()){
			sqlUtil.addSql(",IsCustomSettled=1 ");
		}
		sqlUtil.addSql(" where orderID=? and Status=21  ");
		sqlUtil.addArg(orders.getOrderID());
		if (sqlUtil.execSQL() == 0) {
			settledInfo.setSuccess(false);
			throw new BusinessException("并发异常!");
		}

		SQLUtil chuanSqlUtil = buildSQL("update orders_chuan set SettledDate=?,Result=0,ReturnMoney=0,Status=?,ResultStatus=? ");
		chuanSqlUtil.addArgs(DateUtil.getNowTime(), orders.getStatus(), null);
		if(orders.isHandSettle()){
			chuanSqlUtil.addSql(",IsCustomSettled=1 ");
		}
		chuanSqlUtil.addSql(" where gidm=? ").addArg(orders.getOrderID());
		if (chuanSqlUtil.execSQL() == 0) {
			throw new BusinessException("综合过关更新异常");
		}

		if(chuanList.size()>0){
			SQLUtil resultStatusSQL;
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(" update orders_chuan set ResultStatus = case orderid ");
			List<String> ordersChuans = new ArrayList<>();
			chuanList.forEach(e -> {
				stringBuilder.append(" when ").append(e.getOrderID()).append(" then ").append(e.getResultStatus());
				ordersChuans.add(e.getOrderID().toString());
			});
			stringBuilder.append(" end where orderid in (").append(StringUtil.listToStr(ordersChuans, ",")).append(")");
			resultStatusSQL = buildSQL(stringBuilder.toString());

			if (resultStatusSQL.execSQL()==0){
				throw new BusinessException("体育混合过关结算异常");
			}
		}
	}


	// Adds turnover to the user's type 0 valid_withdraw row. If nothing was updated, a second
	// query tells the two cases apart: a row that exists but did not update throws, while a user
	// with no such row is skipped silently.
	public void addDml(Long userID,double dml) throws BusinessException {
		SQLUtil sqlUtil = buildSQL(" update valid_withdraw set ");
		sqlUtil.addSqlAndArgs(" sports_dml = sports_dml+? where user_id=? and type=0  ",dml,userID);
		int rows = sqlUtil.execSQL();
		if(rows==0){
			if(buildSQL("select count(1) as num from valid_withdraw where user_id=? and type=0 ").addArgs(userID).queryCount()>0){
				throw new BusinessException("打码量增加异常");
			}
		}
	}

	// The sport code is mapped to its numeric type. A numeric betType string is used as-is, and a
	// bet type name is turned into its enum value, so "9" and a name whose value is 9 select the
	// same rows.
	public PageData<Orders> queryBetList(PageBean pageBean,QueryBetsDetailParams params){
		int sportType = SportTypeEnum.getType(params.getSportType());
		String betType;
		if (NumberUtils.isNumber(params.getBetType())){
			betType = params.getBetType();
		}else {
			betType = BetTypeEnum.getBetType(params.getBetType()).getValue()+"";
		}

		int gid = params.getGid();
		SQLUtil sqlUtil = buildSQL("select * from orders");
		sqlUtil.addSqlAndArgs(" where gid=? and SportsType = ? and betType = ? ",gid,sportType,betType);
		return sqlUtil.queryPage(pageBean);
	}

	// Reopens a settled order for resettlement by moving it to status 26. It reverses the earlier
	// credit by posting minus the stored Result as a SPORT_RESETTLE bill.
	public void revertOrderData(Orders orders) throws BusinessException {
		double money;
		money = 0d;

		// For status 1, or when the stake came back unchanged, rebate money is recomputed as stake
		// times ReturnPoint divided by 100. A stake of 200 at ReturnPoint 1.5 gives 3.0.
		if (orders.getStatus() == 1 || orders.getMoney().equals(orders.getResult())){
			float returnMoney = new Double(orders.getMoney()*orders.getReturnPoint()).floatValue();
			orders.setReturnMoney(returnMoney/100.00f);
		}
		money = -orders.getResult();

		boolean isNotFlat = true;
		// Turnover is kept when Plate is 1, when the stake was returned in full, or when Plate is
		// null with a non-zero ReturnPoint and zero ReturnMoney. In every other case it is removed
		// below.
		if((orders.getPlate()!=null&&1==orders.getPlate())||orders.getMoney().equals(orders.getResult())||(orders.getPlate()==null&&orders.getReturnPoint()!=0&&orders.getReturnMoney()==0)){
			isNotFlat=false;
		}
		if(isNotFlat){
			float dml = 0f;
			// Half-win and half-lose results had counted half the stake, so a stake of 100 removes
			// 50 in those cases and 100 otherwise.
			if(orders.getResultStatus()!=ResultStatusEnum.HALF_LOSE.getVal()&&orders.getResultStatus()!=ResultStatusEnum.HALF_WIN.getVal()){
				dml=orders.getMoney();
			}else{
				dml=orders.getMoney()/2;
			}
			buildSQL(" update valid_withdraw set sports_dml = sports_dml - ? where user_id = ? and type=0 ").addArgs(dml,orders.getUserID()).execSQL();
		}

		// Only an order in status 1 or 18 is reopened. The turnover removal above and the leg
		// reset below run before this row count decides whether the reversal is posted or an
		// exception is thrown.
		int rst = buildSQL(" update orders set ReturnMoney=?,Result=0,ResultType=null,ResultStatus=null,Status=26,SettledDate=null,IsCustomSettled=null,update_time=now() where OrderID=? and status in (1,18)")
				.addArgs(orders.getReturnMoney(), orders.getOrderID()).execSQL();

		buildSQL(" update orders_chuan set Result=0,ResultType=null,ResultStatus=null,Status=26,SettledDate=null,IsCustomSettled=null,update_time=now() where gidm=?")
				.addArgs(orders.getOrderID()).execSQL();
		if (rst > 0) {
			backUserMoney(orders, money, TranTypes.SPORT_RESETTLE);
		} else {
			throw new BusinessException("体育订单重新结算失败!");
		}
	}

	// Loads only the seven listed columns for unconfirmed in-play orders of type FT_RB_RE created
	// at or before confirmDate. Other fields of the returned Orders stay unset.
	public List<Orders> queryFtRbReUnConfirmOrders(String confirmDate) {
		return buildSelect(new String[]{"score_h","score_c","gid","OrderID","UserID","money","createdate"}).addSqlAndArgs(" WHERE SportsType=? AND CreateDate<=? AND Status=? ",
				SportTypeEnum.FT_RB_RE.getType(),confirmDate,OrderStatusEnum.UNCONFIRM.getValue()).queryList();
	}

	// A null or empty id list returns 0 without a query. The UNCONFIRM guard means only orders
	// still unconfirmed change, and the return value counts those.
	public int confirmOrder(List<Long> orderIds) {
		if (CollectionUtils.isEmpty(orderIds)) {
			return 0;
		}
		return buildUpdate().addSqlAndArgs("Status=?,confirm_time=now(),update_time = now() where ", OrderStatusEnum.CONFIRMED.getValue())
				.addSqlIn(" OrderID IN ", orderIds)
				.addSqlAndArgs(" AND Status=?", OrderStatusEnum.UNCONFIRM.getValue())
				.execSQL();
	}

	// Splits a match's unconfirmed orders by whether the score at bet time equals the feed's
	// current score. A match is the same gid, or the same teams on the same day. Orders created
	// before createDate are considered.
	public Map<String, List<Orders>> queryRunConfirmOrders(FtRbRe result ,int type,String createDate,long nextCreateDateTime) throws BusinessException {
		List<Orders> fails = new ArrayList<>();
		List<Orders> success = new ArrayList<>();
		List<Orders> list = buildSelect(new String[]{"score_h", "score_c", "gid", "OrderID","UserID","money", "createdate"}).addSqlAndArgs(" where ( gid=? or (team_h = ? and team_c=? and DATEDIFF(start,?)=0))  and SportsType=? and CreateDate<=? and Status=?",
				result.getGid(),result.getTeam_h(),result.getTeam_c(),result.getDatetime(),type,createDate,OrderStatusEnum.UNCONFIRM.getValue()).queryList();
		list.forEach(e->  {
			// An equal score goes to success. An unequal one is failed only when the order was
			// created at or after nextCreateDateTime; older mismatches are left out of both lists
			// for a later pass.
			if (result.getScore_c() == e.getScore_c() && result.getScore_h() == e.getScore_h()) {
				success.add(e);
			}else{
				if (e.getCreateDate().getTime() >= nextCreateDateTime) {
					// The mismatch text is parked in SettleTeamC. backUserMoney later reuses it as
					// the bill content and copies it into FKey for the refund type whose
					// description matches there.
					e.setSettleTeamC(String.format("比分不正确:下注比分%s--%s,下注后比分%s--%s", e.getScore_h(), e.getScore_c(), result.getScore_h(), result.getScore_c()));
					fails.add(e);
				}
			}
		});
		Map<String,List<Orders>> map = new HashMap<>();
		map.put("success",success);
		map.put("fail",fails);
		return map;
	}

	// Bulk confirmation of one match's unconfirmed orders of the given type created up to
	// createDate. It sets no update_time, and the row count is discarded.
	public void confirmAllOrders(long gid,int type,String createDate) throws BusinessException {

		buildUpdate().addSqlAndArgs("Status=?,confirm_time=now() where gid=? and Status=? and SportsType=? and CreateDate <=? ",OrderStatusEnum.CONFIRMED.getValue(),gid,OrderStatusEnum.UNCONFIRM.getValue(),type,createDate).execSQL();

	}

	// Cancels one unconfirmed order, recording the stake as Result with ReturnMoney 0. The stake
	// is refunded only if this update won. A lost race is logged and not thrown, so the caller
	// continues.
	public void cancelConfirmOrders(Orders e,int type,String createDate) throws BusinessException {
		int rows = buildUpdate().addSqlAndArgs(" SettledDate=?,Result=?,ReturnMoney=0.0,Status=?,ResultType=-1,IsCustomSettled=0 where OrderID = ? and Status=? and SportsType=? and CreateDate <=? ",
				DateUtil.getNowTime(), e.getMoney(), OrderStatusEnum.CANCEL.getValue(), e.getOrderID(),OrderStatusEnum.UNCONFIRM.getValue(),type,createDate).execSQL();
		if (rows > 0) {
			backUserMoney(e, e.getMoney(), TranTypes.SPORT_BREAK_BACK);
		}else{
			LogUtil.error("滚球取消订单异常！订单["+e.getOrderID()+"]需要取消掉");
		}
	}

	// Confirms one order only while it is still unconfirmed, and logs for manual follow-up when no
	// row changed.
	public void confirmOrders(Orders o) {
		int rows = buildUpdate().addSqlAndArgs("Status=? where orderid=? and Status = ? ",OrderStatusEnum.CONFIRMED.getValue(),o.getOrderID(),OrderStatusEnum.UNCONFIRM.getValue()).execSQL();
		if (rows==0){
			LogUtil.error("订单确认订单异常["+o.getOrderID()+"],需要手工确认!");
		}
	}


	/**
	 * 调整用户余额并写入流水；用户不存在时删除该订单
	 */
	public boolean backUserMoney(Orders orders, double money, TranTypes types) throws BusinessException {
		// When the user has no ext info, the order and any legs are deleted and true is returned
		// with no balance change. Otherwise the balance update matches only if money still equals
		// the snapshot just read, so a concurrent change makes it update nothing. That case falls
		// through to the exception at the end.
		long uid = orders.getUserID();
		UserExtInfo extInfo = userExtInfoDao.get(uid);
		if (extInfo == null) {
			if (buildSQL("select count(1) as chuanNum from orders_chuan where gidm=?").addArgs(orders.getOrderID()).queryCount() > 0) {
				buildSQL("delete from orders_chuan where gidm=?").addArgs(orders.getOrderID()).execSQL();
			}
			this.delete(orders.getOrderID());
			LogUtil.info("订单[" + orders.getOrderID() + "] 因 用户不存在 被删除!");
			return true;
		}
		// With a snapshot of 500 and money of 120, the row becomes 620 while the bill below
		// records balance 500, the value before the change.
		if (buildSQL("update user_ext_info set ").addSqlAndArgs(" money = money +? where user_id=? and money = ?  ", money, uid, extInfo.getMoney()).execSQL() > 0) {
			sportCache.deleteUserExtCached(String.valueOf(uid));
			UserInfo user = userInfoDao.get(uid);
			UserBill bill = new UserBill();
			bill.setUserId(user.getUserId());
			bill.setAccount(user.getAccount());
			bill.setUserPaths(user.getSuperPath());
			bill.setAddTime(new Date());
			bill.setTranType(types.getValue());
			bill.setMoney(money);
			bill.setOrderNo(String.valueOf(orders.getOrderID()));
			bill.setBalance(extInfo.getMoney());
			// For the one transaction type whose description equals this text, the bill content
			// comes from SettleTeamC, filled by queryRunConfirmOrders. The same text plus a fixed
			// suffix is written into FKey, and a failure there is only printed.
			if (types.getDesc().equals("违规退还本金")) {
				bill.setContent(String.format("订单号:%d %s %s，金额:%.2f", orders.getOrderID(), orders.getSettleTeamC(), types.getDesc(), Double.valueOf(money)));
				if (null != orders && null != orders.getOrderID()) {
					try {
						buildSQL("update orders set ").addSqlAndArgs(" FKey = ? WHERE  OrderID = ? ", orders.getSettleTeamC() + "，系统自动取消", orders.getOrderID()).execSQL();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("订单号：").append(orders.getOrderID()).append(" ").append(orders.getTypeSport()).append(" ").append(orders.getTypeOdds()).append(" ").append(orders.getLeague()).append(" ");
				// Bet types 9, 10, 15 and 16 list the favoured team first, using the strong flag,
				// then the ratio and the other team. All others use home VS away. For SportsType
				// 18 with a bet-time score, the score is inserted in brackets.
				switch (orders.getBetType()) {
					case 9:
					case 10:
					case 15:
					case 16:
						sb.append(orders.getStrong() ? orders.getTeam_h() : orders.getTeam_c()).append(" ").append(orders.getRatio() != null ? orders.getRatio() : "").append(" ").append(orders.getStrong() ? orders.getTeam_c() : orders.getTeam_h()).append(" ").append((orders.getSportsType() == 18 && orders.getScore_h() != null) ? "(" + orders.getScore_h() + "-" + orders.getScore_c() + ") " : "").append(orders.getOptionInfo()).append(String.format("@%.2f", orders.getOdds())).append(types.getDesc() + "金额：").append(String.format("%.2f", money));
						break;
					default:
						sb.append(orders.getTeam_h()).append(" VS ").append(orders.getTeam_c()).append(" ").append((orders.getSportsType() == 18 && orders.getScore_h() != null) ? "(" + orders.getScore_h() + "-" + orders.getScore_c() + ") " : "").append(orders.getOptionInfo()).append(String.format("@%.2f", orders.getOdds())).append(types.getDesc() + "金额：").append(String.format("%.2f", money));
						break;
				}
				bill.setContent(sb.toString());
			}
			// A zero id from the bill insert throws, although the balance update has already run.
			if (userBillDao.save(bill).longValue() == 0) {
				throw new BusinessException("流水异常");
			}
			return true;
		}
		throw new BusinessException("添加金额异常");
	}

	// Pairs half-time orders in status 7 with their football result using the shared league, team
	// and start-window rule. distinct keeps one row per order and result combination.
	public List<UnPreSettleRunOrders> queryRunningHalfOrders() {
		SQLUtil sqlUtil = buildSQL("SELECT distinct o.orderId,f.id as resultId,f.h_half as hHalf,f.c_half as cHalf FROM orders o JOIN ft_result f ON o.league = f.league AND o.team_h = f.team_h AND o.team_c = f.team_c AND (DATEDIFF(o.start,f.game_date) = 0 OR ABS(TIMESTAMPDIFF(HOUR,o.start,f.game_date)) < 12) WHERE o.status = 7 and o.IsHalf=1 ");
		return sqlUtil.queryList(UnPreSettleRunOrders.class);
	}

	/**
	 * 用半场比分把半场订单置为待结算
	 */
	public void runningHalfSettling(List<UnPreSettleRunOrders> list) {
		// Builds one update per order that copies the half-time score into rscore, points ResultID
		// at the result and moves the order to status 21. The WHERE keeps only orders still at
		// status 7, half-time and not custom-settled. The statements run together through
		// batchUpdate; an empty list does nothing.
		if (list.size() > 0) {
			String[] unpsSql = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				UnPreSettleRunOrders usro = list.get(i);
				String usroSql = "update orders set update_time=now(),rscore_h=" + usro.gethHalf() + " ,rscore_c=" + usro.getcHalf() + " ,ResultType=0,Status=21,IsCustomSettled=0,ResultID=" + usro.getResultId() + " where orderid=" + usro.getOrderId() + " and  IsHalf=1 and Status=7 and IsCustomSettled is null";
				unpsSql[i] = usroSql;
			}
			if (unpsSql.length > 0) {
				batchUpdate(unpsSql);
			}
		}
	}

	// Counts orders in status 0 or 7 across all users.
	public int queryUnSettleCount() {
		SQLUtil sqlUtil = buildSelect().addSql(" where  status in (0,7) ");
		return sqlUtil.queryCount();
	}

	// Returns the user's ten highest OrderIDs outside statuses 1 and 18.
	public List<Orders> queryBetByNotSettled(long userId) {
		return buildSelect().addSqlAndArgs(" where Status not in (1,18) and UserID=? order by OrderID desc limit 10", userId).queryList();
	}

	// Lists orders of one match for manual settlement in statuses 0, 7 and 26, matching start
	// exactly rather than by the 12-hour window. For ft the key filters isHalf and for bk it
	// filters sectionType. p3 and not_p3 select or exclude the parlay sport types (8 and 14 for
	// ft, 2 and 4 for bk).
	public PageData<Orders> queryHandOrdersListForVue(PageBean pageBean, QueryHandOrdersDetailParams params){
		SQLUtil sqlUtil = buildSQL("select OrderID,Money,ReturnMoney,CanWin,Result,CreateDate,SettledDate,UserName,IsCustomSettled,Status,IsHalf,SectionType,ResultStatus,rscore_h,rscore_c,team_h,team_c,gnum_h,gnum_c,Odds,strong,ratio,league,score_h,score_c,START,RType,SportsType,BetType,FKey,SettleTeamH,SettleTeamC,account,retimeset from orders");
		sqlUtil.addSqlAndArgs(" where status in (0,7,26) and league = ? and SettleTeamH = ? and SettleTeamC=? and start=? ",params.getLeague(),params.getTeamH(),params.getTeamC(),params.getGameDate());
		if (params.getSportsType().equals("ft")){
			sqlUtil.addSqlAndArgs(" and isHalf=? ",params.getKey());
			if (null!=params&&StringUtils.isNotEmpty(params.getGameSportType())){
				if (params.getGameSportType().equals("not_p3")){
					sqlUtil.addSql(" AND SportsType not in (8, 14)");
				}
				if (params.getGameSportType().equals("p3")){
					sqlUtil.addSql(" AND SportsType in (8, 14)");
				}
			}
		} else if (params.getSportsType().equals("bk")){
			sqlUtil.addSqlAndArgs(" and sectionType = ? ",params.getKey());
			if (null != params && StringUtils.isNotEmpty(params.getGameSportType())) {
				if (params.getGameSportType().equals("not_p3")) {
					sqlUtil.addSql(" AND SportsType not in (2, 4)");
				}
				if (params.getGameSportType().equals("p3")) {
					sqlUtil.addSql(" AND SportsType in (2, 4)");
				}
			}
		}
		if (null!=params&&StringUtils.isNotEmpty(params.getGameSportType())&&params.getGameSportType().equals("p3")){
			// No parentheses surround the earlier conditions, and AND binds tighter than OR. A
			// parent therefore qualifies either by matching everything above or through a leg that
			// matches the same match, status and key.
			sqlUtil.addSqlAndArgs(" or exists (select 1 from orders_chuan where status in (0,7,26) and league = ? and SettleTeamH = ? and SettleTeamC=? and start=? ",params.getLeague(),params.getTeamH(),params.getTeamC(),params.getGameDate());
			if (params.getSportsType().equals("ft")){
				sqlUtil.addSqlAndArgs(" and isHalf=? ",params.getKey());
				sqlUtil.addSql(" AND SportsType in (8, 14)");
			}else if (params.getSportsType().equals("bk")){
				sqlUtil.addSqlAndArgs(" and sectionType = ? ",params.getKey());
				sqlUtil.addSql(" AND SportsType in (2, 4)");
			}
			sqlUtil.addSql(" and orders.orderid=orders_chuan.gidm ) ");
		}
		sqlUtil.addSql(" order by CreateDate desc");
		return sqlUtil.queryPage(pageBean);
	}

	// A user without an id gets an empty PageData. Two builders are kept in step, one for the page
	// and one for sums of money, canWin and result. status 0 keeps open orders, 1 keeps statuses 1
	// and 18, and any other value adds no status filter.
	public PageData<Orders> queryBetForUserCenterPageData(PageBean pageBean, UserInfo info, QueryOrderForUserCenterParam param){
		PageData<Orders> pageData = new PageData<>();

		if (info.getUserId()!=null){
			SQLUtil sql = buildSelect();
			SQLUtil sqlTotal = buildSQL(" select sum(money) as money ,sum(canWin) as canWin ,sum(ifnull(result,0)) as result from orders ");
			sql.addSql(" where 1=1 ");
			sqlTotal.addSql(" where 1=1 ");
			sql.addSqlAndArgs(" and UserId = ? ",info.getUserId());
			sqlTotal.addSqlAndArgs(" and userId = ? ",info.getUserId());
			String start = "";
			String end = "";
			if (param.getStart() != null) {

				start = DateUtil.getFormatDate(param.getStart());
			}
			if (param.getEnd() != null) {

				end = DateUtil.getFormatDate(param.getEnd());
			}
			int status = param.getStatus();

			if (StringUtil.isNotBlank(start)){
				sql.addSqlAndArgs(" and createDate >= ? ",start);
				sqlTotal.addSqlAndArgs(" and createDate >= ? ",start);
			}
			if (StringUtil.isNotBlank(end)){
				sql.addSqlAndArgs(" and createDate <=?",end);
				sqlTotal.addSqlAndArgs(" and createDate <=?",end);
			}
			if (status == 0){
				sql.addSqlAndArgs(" and status not in (1,18)");
				sqlTotal.addSql("  and status not in (1,18) ");
			}else if (status == 1) {
				sql.addSqlAndArgs(" and status in (1,18) ");
				sqlTotal.addSql("  and status in (1,18)  ");
			}
			pageData = sql.addOrderBy(null,"createDate","desc").queryPage(pageBean);
			sqlTotal.addSql(" group by userid order by null ");
			Map map;
			try {
				 // When the totals query finds no rows, queryForMap throws
				 // EmptyResultDataAccessException. otherData is then left unset rather than
				 // failing the page.
				 map = getJdbcTemplate().queryForMap(sqlTotal.getSQL(),sqlTotal.getArgs());
				map.put("totalNum",pageData.getTotalCount());
				pageData.setOtherData(map);
			} catch (EmptyResultDataAccessException exception){
				map = null;
			}
			return pageData;
		}
		return pageData;
	}

	// Orders of one match by the shared league, settle team and start-window rule, excluding
	// statuses 1, 18 and 21 and the parlay sport types 2, 4, 8 and 14. isFull further restricts to
	// full-time orders.
	public List<Orders> getOrdersByGameCancel(String league,String teamH,String teamC,String gameDate,boolean isFull){
		SQLUtil sqlUtil = buildSQL(" select * from orders where ");
		sqlUtil.addSqlAndArgs(" league = ? and SettleTeamH=? and SettleTeamC = ? and (DATEDIFF(START,?) = 0 OR abs(TIMESTAMPDIFF(HOUR,START,?)) < 12)",league,teamH,teamC,gameDate,gameDate);
		sqlUtil.addSql(" and status not in ( 1,18,21 ) and SportsType not in(2,4,8,14) ");
		if (isFull){
			sqlUtil.addSql(" and isHalf = 0");
		}
		return sqlUtil.queryList();
	}

	// Sums an account's stakes on one exact match. Names are trimmed and start is formatted to the
	// second. With no matching rows, SUM yields null and 0 is returned.
	public Float getBetMoneyByMatch(String account,SportEntityBase entityBase){
		Float betMoney = buildSQL(" select sum(money) from orders where gid=? and league=? and team_h=? and team_c=? and start=? and account=?")
				.addArgs(entityBase.getGid(),entityBase.getLeague().trim(),entityBase.getTeam_h().trim(),entityBase.getTeam_c().trim(),DateUtil.getDateToString(entityBase.getDatetime(), "yyyy-MM-dd HH:mm:ss"),account)
				.queryColVal(Float.class);
		return betMoney==null?0F:betMoney;
	}

	// Runs the given statement text as-is and returns the affected row count.
	public int executeSql(String sql){
		return buildSQL(sql).execSQL();
	}

	// Fetches one order by id through the base select.
	public Orders queryOne(long orderId){
	    return buildSelect().addSqlAndArgs(" where OrderID=?",orderId).queryOne();
    }

    // Counts every order of the match, by gid or by league, settle teams and start window, with no
    // status filter.
    public int queryWaitSettleIdsByResult(FtResult result) {
		SQLUtil sqlUtil = buildSelect();
		sqlUtil.addSql(" where 1=1 ");
		sqlUtil.addSql(" and ( gid=? or ( league =? and SettleTeamH = ? and SettleTeamC=? and ( DATEDIFF(start,?)=0 or abs(TIMESTAMPDIFF(HOUR,START,?)) < 12 ) ) )");
		sqlUtil.addArgs(result.getGid(),result.getLeague(),result.getTeam_h(),result.getTeam_c(),result.getGame_date(),result.getGame_date());
		return sqlUtil.queryCount();
	}

	// Totals for the history screen. The date, report date, path, type and sport filters, plus the
	// typeList IN list, are written against tableName. status -1 keeps 1 and 18, and 9
	// additionally requires rscore -1/-1 on the order or any leg; other values match exactly.
	public Map<String, Object> queryOrdersHistory1Total(HistoryParams params) throws BusinessException {
		Map map = new HashMap();
		StringBuilder sb = new StringBuilder();
		List<Object> sbArgs = new ArrayList<>();
		if (StringUtils.isNotBlank(params.getStartDate()) && StringUtils.isNotBlank(params.getEndDate())) {
			sb.append(" and tableName.OrderDate between ? and ?");
			sbArgs.add(params.getStartDate());
			sbArgs.add(params.getEndDate());
		}
		if (StringUtils.isNotBlank(params.getStartReportDate()) && StringUtils.isNotBlank(params.getEndReportDate())) {
			sb.append(" and tableName.report_date between ? and ?");
			sbArgs.add(params.getStartReportDate());
			sbArgs.add(params.getEndReportDate());
		}
		if (StringUtils.isNotBlank(params.getUserPaths())) {
			sb.append(" and tableName.superPath like ? ");
			sbArgs.add(params.getUserPaths() + "%");
		}
		if (params.getType() != null && params.getType() == 1) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				sb.append(" and tableName.account = ? ");
				sbArgs.add(ObjectConverter.objToString(params.getTypeVal()));
			}
		} else if (params.getType() != null && params.getType() == 2) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				sb.append(" and tableName.OrderID = ?");
				sbArgs.add(params.getTypeVal().toString());
			}
		} else if (params.getType() != null && params.getType() == 3) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and (tableName.league like ?").append("  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.league like ?))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		} else if (params.getType() != null && params.getType() == 4) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and ((tableName.team_h like ? or tableName.team_c like ?)").append("  or EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.OrderID AND (chuan.team_h like ?").append(" or chuan.team_c like ?)))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		}
		if (params.getSportType() != null && params.getSportType() != 0) {
			sb.append(" and tableName.SportsType = ").append(params.getSportType());
		}
		if (params.getTypeList()!=null&&!params.getTypeList().isEmpty()) {
			// typeList [1, 3] renders as in(1,3) because the trailing comma is deleted before the
			// closing bracket; an empty list adds nothing.
			int len = params.getTypeList().size();
			sb.append(" and tableName.SportsType in(");
			for (int i=0;i<len;i++) {
				sb.append(params.getTypeList().get(i)+",");
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append(") ");
		}
		if (params.getStatus() == -1) {
			sb.append(" and tableName.status in (1,18)");
		} else if (params.getStatus() == 9) {
			sb.append(" and tableName.status in (1,18) and ")
					.append("((tableName.rscore_h = -1 and tableName.rscore_c = -1)  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.rscore_h = -1 AND chuan.rscore_c = -1))");
		} else {
			sb.append(" and tableName.status = ").append(params.getStatus());
		}


		SQLUtil sqlUtil = buildSQL();
		// COUNT is aliased as OrderID so the count lands in that field of the result bean returned
		// by queryOne.
		sqlUtil.addSql(" select COUNT(1) AS OrderID,sum(c.Money) as Money,sum(c.ReturnMoney) as ReturnMoney,sum(c.CanWin) as CanWin,sum(c.Result) as Result from ( select a.Money,a.ReturnMoney,a.CanWin,a.Result,a.account,0 as type from orders a where 1=1 ");
		sqlUtil.addSqlIn(" and a.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","a"),sbArgs.toArray());
		// When dateCompareByYmdhms is true for the start date or report start date against five
		// days ago, orders_logs is unioned in. It gets the same fragment and a second copy of
		// sbArgs, so both halves carry their own bindings.
		if ((null!=params.getStartDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartDate()), DateUtil.addDate(new Date(), -5 )))||null!=params.getStartReportDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartReportDate()), DateUtil.addDate(new Date(), -5 ))) {
			sqlUtil.addSql(" union all");
			sqlUtil.addSql(" select b.Money,b.ReturnMoney,b.CanWin,b.Result,b.account,1 as type from orders_logs b where 1=1");
			sqlUtil.addSqlIn(" and b.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
			sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","b"),sbArgs.toArray());
		}
		sqlUtil.addSql(" ) c");
		map.put("total", sqlUtil.queryOne());
		return map;
	}


	// Paged history across orders and, under the same five-day condition as the totals,
	// orders_logs. winLoseMoney is money minus result, and TYPE 0 or 1 tags the source table.
	// Paging is done inside, before grouping.
	public PageData<Orders> queryOrdersHistory1(PageBean pageBean, HistoryParams params) throws BusinessException {
		PageData<Orders> pageData = new PageData<>();

		long b = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		List<Object> sbArgs = new ArrayList<>();
		if (StringUtils.isNotBlank(params.getStartDate()) && StringUtils.isNotBlank(params.getEndDate())) {
			sb.append(" and tableName.OrderDate between ? and ?");
			sbArgs.add(params.getStartDate());
			sbArgs.add(params.getEndDate());
		}
		if (StringUtils.isNotBlank(params.getStartReportDate()) && StringUtils.isNotBlank(params.getEndReportDate())) {
			sb.append(" and tableName.report_date between ? and ?");
			sbArgs.add(params.getStartReportDate());
			sbArgs.add(params.getEndReportDate());
		}
		String logsSql;
		Object[] logsArgs;
		if (StringUtils.isNotBlank(params.getUserPaths())) {
			sb.append(" and tableName.superPath like ? ");
			sbArgs.add(params.getUserPaths() + "%");
		}
		if (params.getType() != null && params.getType() == 1) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				sb.append(" and tableName.account = ? ");
				sbArgs.add(ObjectConverter.objToString(params.getTypeVal()));
			}
		} else if (params.getType() != null && params.getType() == 2) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				sb.append(" and tableName.OrderID = ?");
				sbArgs.add(params.getTypeVal().toString());
			}
		} else if (params.getType() != null && params.getType() == 3) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and (tableName.league like ?").append("  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.league like ?))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		} else if (params.getType() != null && params.getType() == 4) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and ((tableName.team_h like ? or tableName.team_c like ?)").append("  or EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.OrderID AND (chuan.team_h like ?").append(" or chuan.team_c like ?)))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		}
		if (params.getSportType() != null && params.getSportType() != 0) {
			sb.append(" and tableName.SportsType = ").append(params.getSportType());
		}
		if (params.getTypeList()!=null&&!params.getTypeList().isEmpty()) {
			int len = params.getTypeList().size();
			sb.append(" and tableName.SportsType in(");
			for (int i=0;i<len;i++) {
				sb.append(params.getTypeList().get(i)+",");
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append(") ");
		}
		if(params.getStatus() == -1){
			sb.append(" and tableName.status in (1,18)");
		}else if(params.getStatus() == 9){
			sb.append(" and tableName.status in (1,18) and ")
		  		.append("((tableName.rscore_h = -1 and tableName.rscore_c = -1)  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.rscore_h = -1 AND chuan.rscore_c = -1))");
		}else{
			sb.append(" and tableName.status = ").append(params.getStatus());
		}


		SQLUtil sqlUtil = buildSQL();
		sqlUtil.addSql(" SELECT c.* FROM ( SELECT a.* FROM (SELECT * FROM ( ");
		sqlUtil.addSql(" SELECT o.`OrderID`,o.`Money`,o.`ReturnMoney`,o.`CanWin`,o.`Result`,o.`CreateDate`,o.`SettledDate`,o.`UserName`,o.`IsCustomSettled`,o.`Status`,o.`IsHalf`,o.`SectionType`,o.`ResultStatus`,o.`rscore_h`,o.`rscore_c`,o.`team_h`,o.`team_c`,o.`gnum_h`,o.`gnum_c`,o.`Odds`,o.`strong`,o.`ratio`,o.`league`,o.`score_h`,o.`score_c`,o.`start`," +
				"o.`RType`,o.`SportsType`,o.`BetType`,o.`FKey`,o.`SettleTeamH`,o.`SettleTeamC`,o.`account`,o.`retimeset`,o.`sport_result`,o.`confirm_time`, (o.money-o.result) as winLoseMoney, 0 AS TYPE, CASE WHEN o.sport_result IS NOT NULL THEN 1 ELSE 0 END AS haveResult  ");
		sqlUtil.addSql(" FROM orders o WHERE 1=1 ");
		sqlUtil.addSqlIn(" AND o.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","o"),sbArgs.toArray());
		if ((null!=params.getStartDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartDate()), DateUtil.addDate(new Date(), -5 )))||null!=params.getStartReportDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartReportDate()), DateUtil.addDate(new Date(), -5 ))) {
			sqlUtil.addSql(" UNION ALL");

			sqlUtil.addSql(" SELECT og.`OrderID`,og.`Money`,og.`ReturnMoney`,og.`CanWin`,og.`Result`,og.`CreateDate`,og.`SettledDate`,og.`UserName`,og.`IsCustomSettled`,og.`Status`,og.`IsHalf`,og.`SectionType`,og.`ResultStatus`,og.`rscore_h`,og.`rscore_c`,og.`team_h`,og.`team_c`,og.`gnum_h`,og.`gnum_c`,og.`Odds`,og.`strong`,og.`ratio`,og.`league`,og.`score_h`,og.`score_c`,og.`start`," +
					"og.`RType`,og.`SportsType`,og.`BetType`,og.`FKey`,og.`SettleTeamH`,og.`SettleTeamC`,og.`account`,og.`retimeset`,og.`sport_result`,og.`confirm_time`,(og.money-og.result) as winLoseMoney,1 AS TYPE, CASE WHEN og.sport_result IS NOT NULL THEN 1 ELSE 0 END AS haveResult  ");
			sqlUtil.addSql(" FROM orders_logs og WHERE 1=1 ");
			sqlUtil.addSqlIn(" AND og.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
			sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","og"),sbArgs.toArray());
		}
		// The union is sorted by CreateDate and cut to start,rows. GROUP BY OrderID then collapses
		// an order found in both tables into one row before the final sort.
		sqlUtil.addSql(" ) tmp_orders ORDER BY tmp_orders.CreateDate DESC ");
		sqlUtil.addSqlAndArgs(" LIMIT ?,? ) a",pageBean.getStart(),pageBean.getRows());

		sqlUtil.addSql(" ) c");
		sqlUtil.addSql(" GROUP BY c.OrderID ");

		// A field that fails validation falls back to c.CreateDate DESC; here the prefix ORDER BY
		// is added by the caller.
		String orderBy = orderByColumn("c", params.getOrderByField(), params.getOrderBySort());
		if (orderBy != null) {
			sqlUtil.addSql(" ORDER BY " + orderBy);
		} else {
			sqlUtil.addSql(" ORDER BY c.CreateDate DESC");
		}
		sqlUtil.addSqlAndArgs(" LIMIT 0,?",pageBean.getRows());

		logsSql = sqlUtil.getSQL();
		logsArgs = sqlUtil.getArgs();
		pageData.setData(sqlUtil.queryList());

		long n = System.currentTimeMillis() - b;
		if (n > 5*1000) {
			LogUtil.info("该sql比较慢(>5m):" + n + ",sql:" + logsSql+",参数:"+Arrays.toString(logsArgs));
		}

		return pageData;
	}



	// Returns eight rows, today and each of the seven previous days, labelled with DATE_FORMAT
	// month and day plus a weekday character from the CASE. The user's settled orders of the last
	// week are summed per day and joined on that label. Days without orders get zeros through
	// IFNULL.
	public List<AccountHistory> loadAccountHistory(UserInfo userInfo, int sportType){
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT t.datefmt AS date,t1.settleddate,IFNULL(t1.tmoney,0) AS tmoney,IFNULL(t1.trealMoney,0) AS trealMoney,IFNULL(t1.treturnMoney,0) AS treturnMoney,IFNULL(t1.pc,0) AS pc FROM ")
			.append("(SELECT SYSDATE() AS DATE,CONCAT(DATE_FORMAT(SYSDATE(),'%c月%e日星期'),")
			.append("CASE DAYOFWEEK(SYSDATE()) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL ")
			.append("UNION ALL SELECT DATE_SUB(CURDATE(),INTERVAL 1 DAY) AS DATE,CONCAT(DATE_FORMAT(DATE_SUB(CURDATE(),INTERVAL 1 DAY),'%c月%e日星期'),")
			.append("CASE DAYOFWEEK(DATE_SUB(CURDATE(),INTERVAL 1 DAY)) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL ")
			.append("UNION ALL SELECT DATE_SUB(CURDATE(),INTERVAL 2 DAY) AS DATE,CONCAT(DATE_FORMAT(DATE_SUB(CURDATE(),INTERVAL 2 DAY),'%c月%e日星期'),")
			.append("CASE DAYOFWEEK(DATE_SUB(CURDATE(),INTERVAL 2 DAY)) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL ")
			.append("UNION ALL SELECT DATE_SUB(CURDATE(),INTERVAL 3 DAY) AS DATE,CONCAT(DATE_FORMAT(DATE_SUB(CURDATE(),INTERVAL 3 DAY),'%c月%e日星期'),")
			.append("CASE DAYOFWEEK(DATE_SUB(CURDATE(),INTERVAL 3 DAY)) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL ")
			.append("UNION ALL SELECT DATE_SUB(CURDATE(),INTERVAL 4 DAY) AS DATE,CONCAT(DATE_FORMAT(DATE_SUB(CURDATE(),INTERVAL 4 DAY),'%c月%e日星期'), ")
			.append("CASE DAYOFWEEK(DATE_SUB(CURDATE(),INTERVAL 4 DAY)) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL ")
			.append("UNION ALL SELECT DATE_SUB(CURDATE(),INTERVAL 5 DAY) AS DATE,CONCAT(DATE_FORMAT(DATE_SUB(CURDATE(),INTERVAL 5 DAY),'%c月%e日星期'), ")
			.append("CASE DAYOFWEEK(DATE_SUB(CURDATE(),INTERVAL 5 DAY)) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL ")
			.append("UNION ALL SELECT DATE_SUB(CURDATE(),INTERVAL 6 DAY) AS DATE,CONCAT(DATE_FORMAT(DATE_SUB(CURDATE(),INTERVAL 6 DAY),'%c月%e日星期'), ")
			.append("CASE DAYOFWEEK(DATE_SUB(CURDATE(),INTERVAL 6 DAY)) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL ")
			.append("UNION ALL SELECT DATE_SUB(CURDATE(),INTERVAL 7 DAY) AS DATE,CONCAT(DATE_FORMAT(DATE_SUB(CURDATE(),INTERVAL 7 DAY),'%c月%e日星期'), ")
			.append("CASE DAYOFWEEK(DATE_SUB(CURDATE(),INTERVAL 7 DAY)) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS datefmt FROM DUAL) t ")
			.append("LEFT JOIN (SELECT SettledDate,CONCAT(DATE_FORMAT(SettledDate,'%c月%e日星期'),CASE DAYOFWEEK(SettledDate) WHEN 2 THEN '一' WHEN 3 THEN '二' WHEN 4 THEN '三' WHEN 5 THEN '四' WHEN 6 THEN '五' WHEN 7 THEN '六'  WHEN 1 THEN '天' END) AS DATE,SUM(money) AS tmoney,SUM(money) AS trealMoney,SUM(returnMoney) AS treturnMoney,SUM(Result-money) AS pc ")
			.append("FROM orders WHERE SettledDate IS NOT NULL AND SettledDate BETWEEN DATE_SUB(CURDATE(), INTERVAL 1 WEEK) AND SYSDATE() AND UserID=")
			.append(userInfo.getUserId());
        // sportType 1 keeps SportsType 5 and below, any other non-negative value keeps above 5,
        // and a negative value adds no sport filter.
        if (sportType>=0) {
			if (sportType == 1) {
				sb.append(" and SportsType <= 5 ");
			} else {
				sb.append(" and SportsType > 5 ");
			}
		}
		// The join uses the label string, so today's row built from SYSDATE() still matches
		// despite its time part. The list is returned newest day first.
		sb.append(" group by DATE(SettledDate) order by NULL) t1 ON t.datefmt = t1.date ORDER BY t.date DESC");
		List<AccountHistory> list = getJdbcTemplate().query(sb.toString(),
			new RowMapper<AccountHistory>() {
				// tmoney and trealMoney are both SUM(money) and pc is SUM(Result - money). For an
				// empty day settleddate comes back null.
				public AccountHistory mapRow(ResultSet rs, int rowNum) throws SQLException {
					AccountHistory history = new AccountHistory();
					history.setSettledDate(rs.getDate("settleddate"));
					history.setDate(rs.getString("date"));
					history.setMoney(rs.getDouble("tmoney"));
					history.setRealMoney(rs.getDouble("trealMoney"));
					history.setReturnMoney(rs.getDouble("treturnMoney"));
					history.setPc(rs.getDouble("pc"));
					return history;
				}
			}
		);
		return list;
	}

	// Returns the user's orders settled on one day, from 00:00:00 to 23:59:59 of date, with the
	// same sportType rule as loadAccountHistory.
	public List<Orders> queryFinishOrder(Long userId,String date,int sportType) {
		StringBuilder str = new StringBuilder();
		str.append(" where SettledDate IS NOT NULL and userId = ").append(userId).append(" and SettledDate BETWEEN ?").append(" and ?");
		if (sportType>=0) {
			if (sportType == 1) {
				str.append(" and SportsType <= 5 ");
			} else {
				str.append(" and SportsType > 5 ");
			}
		}
		List<Orders> list = buildSelect().addSqlAndArgs(str.toString(),date + " 00:00:00",date + " 23:59:59").queryList();
		return list;
	}

	// Refunds the stake first. If backUserMoney throws on a balance conflict, no row is marked; if
	// the user is missing, the order is deleted and the updates then find nothing. The update has
	// no status guard.
	public void cancelOrder(Orders orders) throws BusinessException
	{
		long orderId = orders.getOrderID();
		backUserMoney(orders, orders.getMoney(), TranTypes.SPORT_CANCEL_ORDER);
		// Only when both rscores are present and equal -1 are they written back, and FKey is left
		// alone. In every other case FKey is copied from the order.
		if(orders.getRscore_h()==null||orders.getRscore_c()==null||orders.getRscore_h()!=-1||orders.getRscore_c()!=-1) {
			buildUpdate()
					.addSqlAndArgs(" Status=1,ResultType=-1,Result=?,ReturnMoney=0,SettledDate=?,IsCustomSettled=1, FKey = ?,update_time=now() where OrderID=?",
							orders.getMoney(), DateUtil.getNowTime(), orders.getFKey(), orders.getOrderID())
					.execSQL();
		}else{
			buildUpdate()
					.addSqlAndArgs(" rscore_h=?,rscore_c=?,Status=1,ResultType=-1,Result=?,ReturnMoney=0,SettledDate=?,IsCustomSettled=1,update_time=now() where OrderID=?",
							orders.getRscore_h(), orders.getRscore_c(), orders.getMoney(), DateUtil.getNowTime(), orders.getOrderID())
					.execSQL();
		}
		// Legs are marked cancelled with the parent, keeping their own Result and ReturnMoney.
		buildSQL(" update orders_chuan set ").addSqlAndArgs("Status=1,ResultType=-1,SettledDate=?,IsCustomSettled=1,update_time=now() where gidm=?",DateUtil.getNowTime(),orderId).execSQL();
	}

	// Finds orders in status 26, the state revertOrderData leaves them in, by gid or by league and
	// trimmed settle team names. The start-window condition applies to both branches because it is
	// joined with AND.
	public List<Orders> queryReSettleByHand(long gid,String teamh,String teamc,String league,String game_date) {
		SQLUtil sql = buildSelect();
		sql.addSqlAndArgs(" where ((gid=?) or (league=? and SettleTeamH=? and SettleTeamC=? )) ",gid,league,teamh.trim(),teamc.trim());
		sql.addSqlAndArgs(" and ( DATEDIFF(start,?) = 0 or abs(TIMESTAMPDIFF(HOUR,start,?)) < 12 ) ",game_date,game_date)
				.addSql(" and status=26 ");
		return sql.queryList();
	}

	// Fills the display fields that backUserMoney later puts into bill text. typeSport is the
	// sport name plus its description, and typeOdds is always the bet type's category; selection
	// and optionInfo vary by bet type.
	public OrdersBase setOrderInfo(OrdersBase o) {
		SportTypeEnum sportTypeEnum = SportTypeEnum.getSportType(o.getSportsType());
		o.setTypeSport(String.format("%s%s", sportTypeEnum.getSport(), sportTypeEnum.getDesc()));

		BetTypeEnum betTypeEnum = BetTypeEnum.getBetType(o.getBetType());

		// 注单选项：主/客玩法取队名，大/小玩法取大小加盘口，其他取玩法描述
		switch (betTypeEnum) {
			case ior_MH:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_h());
				o.setOptionInfo(o.getTeam_h());
				break;
			case ior_MC:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_c());
				o.setOptionInfo(o.getTeam_c());
				break;
			// Over and under options prefix the ratio with a fixed character, so a ratio of 2.5
			// becomes that character followed by 2.5.
			case ior_OUH:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection("大"+o.getRatio());
				o.setOptionInfo("大"+o.getRatio());
				break;
			case ior_OUC:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection("小"+o.getRatio());
				o.setOptionInfo("小"+o.getRatio());
				break;
			case ior_HRH:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_h());
				o.setOptionInfo(o.getTeam_h());
				break;
			case ior_HRC:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_c());
				o.setOptionInfo(o.getTeam_c());
				break;
			case ior_HOUH:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection("大"+o.getRatio());
				o.setOptionInfo("大"+o.getRatio());
				break;
			case ior_HOUC:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection("小"+o.getRatio());
				o.setOptionInfo("小"+o.getRatio());
				break;
			case ior_HMH:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_h());
				o.setOptionInfo(o.getTeam_h());
				break;
			case ior_HMC:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_c());
				o.setOptionInfo(o.getTeam_c());
				break;
			case ior_RH:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_h());
				o.setOptionInfo(o.getTeam_h());
				break;
			case ior_RC:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(o.getTeam_c());
				o.setOptionInfo(o.getTeam_c());
				break;
			default:
				o.setTypeOdds(betTypeEnum.getCategory());
				o.setTypeSelection(betTypeEnum.getDesc());
				o.setOptionInfo(betTypeEnum.getDesc());
				break;
		}
		return o;
	}

	// Finds orders that have a final result but are still unsettled. They have no Result,
	// SettledDate or custom settlement, status is not 1, and every leg is at 21. The result row
	// must have been updated more than three minutes ago.
	public List queryOrderForCheckSettle(){
		SQLUtil sqlUtil = buildSQL();
		sqlUtil.addSqlAndArgs(" SELECT o.OrderID as orderId ,o.UserID as user_id,o.UserName as full_name , o.league," +
				"o.team_h, o.team_c,o.SportsType,o.RType,o.BetType,o.CreateDate,ft.gid,ifnull(ft.h_full,-5) as h_full,ifnull(ft.c_full,-5) as c_full,ft.game_date " +
				"FROM orders o inner join ft_result ft on  o.league = ft.league and o.SettleTeamH = ft.team_h and o.SettleTeamC  = ft.team_c " +
				"and datediff(o.start,ft.game_date)  = 0  and abs(TIMESTAMPDIFF(HOUR,o.start,ft.game_date)) < 12 " +
				"where  ft.h_full <> -2 and ft.c_full <> -2 and  o.Result is null and o.SettledDate is null and o.IsCustomSettled is null " +
				"and  ft.update_date + interval 3 minute < now()  " +
				"  and o.status <> 1 AND NOT EXISTS(SELECT 1 FROM orders_chuan WHERE gidm=o.orderid AND STATUS <> 21) ");
		sqlUtil.addSql(" union all ");
		sqlUtil.addSql(" SELECT o.OrderID as orderId ,o.UserID as user_id,o.UserName as full_name , o.league, o.team_h,o.team_c, o.SportsType, o.RType, o.BetType,o.CreateDate,bk.gid,ifnull(bk.h_full,-5) as h_full,ifnull(bk.c_full,-5) as c_full,bk.game_date " +
				"FROM orders o inner join bk_result bk on o.league = bk.league and o.SettleTeamH = bk.team_h and o.SettleTeamC  = bk.team_c " +
				"and datediff(o.start,bk.game_date) = 0 and abs(TIMESTAMPDIFF(HOUR,o.start,bk.game_date)) < 12 " +
				"where  o.Result is null and o.SettledDate is null and o.IsCustomSettled is null  " +
				"and   bk.update_date + interval 3 minute < now()  " +
				"  and o.status <> 1 AND NOT EXISTS(SELECT 1 FROM orders_chuan WHERE gidm=o.orderid AND STATUS <> 21) ");

		List list = getJdbcTemplate().queryForList(sqlUtil.getSQL());
		return list;
	}

	// Runs the given select text and maps rows to Orders.
	public List<Orders> queryListBySql(String sql){
	    return buildSQL(sql).queryList();
    }

	// Totals counterpart of the admin list query. It uses the same key meanings, the status 1 and
	// 18 exclusion and the user-type filter, but adds conditions through the builder's like
	// helpers instead of a tableName fragment. Key 2 binds the id as an argument here.
	public Map<String, Object> queryTotal(int key, Object val, HistoryParams historyParams) throws BusinessException {
		Map map = new HashMap();

		SQLUtil sqlUtil = buildSQL();
		sqlUtil.addSql(" select COUNT(1) AS OrderID,sum(o.Money) as Money,sum(o.ReturnMoney) as ReturnMoney,sum(o.CanWin) as CanWin,sum(o.Result) as Result from orders o where 1 = 1");
		if (StringUtils.isNotBlank(historyParams.getUserPaths())) {
			sqlUtil.addSqlLikeRight("and o.superPath like ?",historyParams.getUserPaths());
		}

		if (key == 1) {
			if (val != null && StringUtils.isNotBlank(val.toString())) {
				sqlUtil.addSqlAndArgs(" and o.account = ?",val.toString());
			}
		} else if (key == 2) {
			if (val != null && !TextUtils.isEmpty(val.toString()) && Long.parseLong(val.toString()) != -1) {
				sqlUtil.addSqlAndArgs(" and o.OrderID = ?",val);
			}
		} else if (key == 3) {
			if (!TextUtils.isEmpty(val.toString())) {
				sqlUtil.addSqlLikeRight(" and (o.league like ?",val.toString())
					.addSqlLikeRight(" OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=o.orderid AND chuan.league like ?))",val.toString());
			}
		} else if (key == 4) {
			if (!TextUtils.isEmpty(val.toString())) {
				sqlUtil.addSqlLikeRight(" and ((o.team_h like ?",val.toString())
					.addSqlLikeRight(" or o.team_c like ? )",val.toString())
					.addSqlLikeRight(" OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=o.orderid AND (chuan.team_h like ?",val.toString())
					.addSqlLikeRight(" or chuan.team_c like ?)))",val.toString());
			}
		} else if (key == 5) {
			if (!TextUtils.isEmpty(val.toString())) {
				sqlUtil.addSqlLikeAll(" and o.UserName like ? ",val.toString());
			}
		}
		sqlUtil.addSql(" and o.status not in (1,18) ");
		sqlUtil.addSqlIn(" and o.user_type in ",StringUtils.isNotBlank(historyParams.getUserType())?Arrays.asList(historyParams.getUserType().split(",")):null);
		map.put("total", sqlUtil.queryOne());
		return map;
	}

	// Count for the history export. The OrderDate range is added unconditionally. Type 1 resolves
	// the account to a userId and throws when no user exists. The archive union depends only on
	// the start date, and typeList is not applied here.
	public int queryOrdersHistoryCountByParam(HistoryParams params) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		List<Object> sbArgs = new ArrayList<>();
		sb.append(" and tableName.OrderDate between ? and ?");
		sbArgs.add(params.getStartDate());
		sbArgs.add(params.getEndDate());
		if (params.getType() != null && params.getType() == 1) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				Long userId = null;
				UserInfo userInfo = userInfoDao.get(params.getTypeVal().toString());
				if (null != userInfo) {
					userId = userInfo.getUserId();
				} else {
					throw new BusinessException("没有此用户！");
				}
				sb.append(" and tableName.userId = ").append(userId);
			}
		} else if (params.getType() != null && params.getType() == 2) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				sb.append(" and tableName.OrderID = ?");
				sbArgs.add(params.getTypeVal().toString());
			}
		} else if (params.getType() != null && params.getType() == 3) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and (tableName.league like ?").append("  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.league like ?))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		} else if (params.getType() != null && params.getType() == 4) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and ((tableName.team_h like ? or tableName.team_c like ?)").append("  or EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.OrderID AND (chuan.team_h like ?").append(" or chuan.team_c like ?)))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		}
		if (params.getSportType() != null && params.getSportType() != 0) {
			sb.append(" and tableName.SportsType = ").append(params.getSportType());
		}
		if (params.getStatus() == -1) {
			sb.append(" and tableName.status in (1,18)");
		} else if (params.getStatus() == 9) {
			sb.append(" and tableName.status in (1,18) and ").append("((tableName.rscore_h = -1 and tableName.rscore_c = -1)  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.rscore_h = -1 AND chuan.rscore_c = -1))");
		} else {
			sb.append(" and tableName.status = ").append(params.getStatus());
		}

		SQLUtil sqlUtil = buildSQL();
		sqlUtil.addSql(" select orderid from orders o where 1=1 ");
		sqlUtil.addSqlIn(" and o.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","o"),sbArgs.toArray());
		if (null!=params.getStartDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartDate()), DateUtil.addDate(new Date(), -5 ))) {
			sqlUtil.addSql(" UNION ALL");
			sqlUtil.addSql(" select orderid from orders_logs logs where 1=1 ");
			sqlUtil.addSqlIn(" and logs.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
			sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","logs"),sbArgs.toArray());
		}
		return sqlUtil.queryCount();
	}

	// Export rows for a window given by map entries start and end; end serves as the row count in
	// both limits. Each order is left-joined to football and basketball results by the shared
	// match rule. Football half and full scores win when present, and haveResult is 1 if either
	// result was found.
	public List<Orders> queryOrdersHistoryByParam(HistoryParams params,Map<String, Integer> map) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		List<Object> sbArgs = new ArrayList<>();
		sb.append(" and tableName.OrderDate between ? and ?");
		sbArgs.add(params.getStartDate());
		sbArgs.add(params.getEndDate());
		if (params.getType() != null && params.getType() == 1) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				Long userId = null;
				UserInfo userInfo = userInfoDao.get(params.getTypeVal().toString());
				if (null != userInfo) {
					userId = userInfo.getUserId();
				} else {
					throw new BusinessException("没有此用户！");
				}
				sb.append(" and tableName.userId = ").append(userId);
			}
		} else if (params.getType() != null && params.getType() == 2) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				sb.append(" and tableName.OrderID = ?");
				sbArgs.add(params.getTypeVal().toString());
			}
		} else if (params.getType() != null && params.getType() == 3) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and (tableName.league like ?").append("  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.league like ?))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		} else if (params.getType() != null && params.getType() == 4) {
			if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
				String likeVal = params.getTypeVal().toString() + "%";
				sb.append(" and ((tableName.team_h like ? or tableName.team_c like ?)").append("  or EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.OrderID AND (chuan.team_h like ?").append(" or chuan.team_c like ?)))");
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
				sbArgs.add(likeVal);
			}
		}
		if (params.getSportType() != null && params.getSportType() != 0) {
			sb.append(" and tableName.SportsType = ").append(params.getSportType());
		}
		if (params.getStatus() == -1) {
			sb.append(" and tableName.status in (1,18)");
		} else if (params.getStatus() == 9) {
			sb.append(" and tableName.status in (1,18) and ")
					.append("((tableName.rscore_h = -1 and tableName.rscore_c = -1)  OR EXISTS (SELECT 1 FROM orders_chuan chuan WHERE chuan.gidm=tableName.orderid AND chuan.rscore_h = -1 AND chuan.rscore_c = -1))");
		} else {
			sb.append(" and tableName.status = ").append(params.getStatus());
		}

		SQLUtil sqlUtil = buildSQL();
		sqlUtil.addSql(" SELECT c.* FROM ( ");
		sqlUtil.addSql(" SELECT a.*,CASE WHEN ft.h_half IS NULL THEN bk.h_half ELSE ft.h_half END AS hHalfScore,CASE WHEN ft.c_half IS NULL THEN bk.c_half ELSE ft.c_half END AS cHalfScore,CASE WHEN ft.h_full IS NULL THEN bk.h_full ELSE ft.h_full END AS hFullScore,CASE WHEN ft.c_full IS NULL THEN bk.c_full ELSE ft.c_full END AS cFullScore,CASE WHEN ft.id IS NOT NULL OR bk.id IS NOT NULL THEN 1 ELSE 0 END AS haveResult");
		sqlUtil.addSql(" FROM (SELECT * FROM (SELECT o.`OrderID`,o.`Money`,o.`ReturnMoney`,o.`CanWin`,o.`Result`,o.`CreateDate`,o.`SettledDate`,o.`UserName`,o.`IsCustomSettled`,o.`Status`,o.`IsHalf`,o.`SectionType`,o.`ResultStatus`,o.`rscore_h`,o.`rscore_c`,o.`team_h`,o.`team_c`,o.`gnum_h`,o.`gnum_c`,o.`Odds`,o.`strong`,o.`ratio`,o.`league`,o.`score_h`,o.`score_c`,o.`start`," +
				"o.`RType`,o.`SportsType`,o.`BetType`,o.`FKey`,o.`SettleTeamH`,o.`SettleTeamC`,o.`account`,o.`retimeset`,0 AS TYPE ");
		sqlUtil.addSql(" FROM orders o WHERE 1=1 ");
		sqlUtil.addSqlIn(" AND o.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","o"),sbArgs.toArray());
		if ((null!=params.getStartDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartDate()), DateUtil.addDate(new Date(), -5 )))||null!=params.getStartReportDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartReportDate()), DateUtil.addDate(new Date(), -5 ))) {
			sqlUtil.addSql(" UNION ALL");

			sqlUtil.addSql(" SELECT og.`OrderID`,og.`Money`,og.`ReturnMoney`,og.`CanWin`,og.`Result`,og.`CreateDate`,og.`SettledDate`,og.`UserName`,og.`IsCustomSettled`,og.`Status`,og.`IsHalf`,og.`SectionType`,og.`ResultStatus`,og.`rscore_h`,og.`rscore_c`,og.`team_h`,og.`team_c`,og.`gnum_h`,og.`gnum_c`,og.`Odds`,og.`strong`,og.`ratio`,og.`league`,og.`score_h`,og.`score_c`,og.`start`," +
					"og.`RType`,og.`SportsType`,og.`BetType`,og.`FKey`,og.`SettleTeamH`,og.`SettleTeamC`,og.`account`,og.`retimeset`,1 AS TYPE ");
			sqlUtil.addSql(" FROM orders_logs og WHERE 1=1 ");
			sqlUtil.addSqlIn(" AND og.user_type in ",StringUtils.isNotBlank(params.getUserType())?Arrays.asList(params.getUserType().split(",")):null);
			sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","og"),sbArgs.toArray());
		}
		sqlUtil.addSql(" ) tmp_orders ORDER BY tmp_orders.CreateDate DESC ");
		sqlUtil.addSqlAndArgs(" LIMIT ?,?",map.get("start"),map.get("end"));
		sqlUtil.addSql(" ) a LEFT JOIN ft_result ft ON a.league = ft.league AND a.settleteamh = ft.team_h AND a.settleteamc = ft.team_c AND (DATEDIFF(a.start,ft.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,a.start,ft.game_date)) < 12 ) ");
		sqlUtil.addSql(" LEFT JOIN bk_result bk ON a.league = bk.league AND a.settleteamh = bk.team_h AND a.settleteamc = bk.team_c AND (DATEDIFF(a.start,bk.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,a.start,bk.game_date)) < 12 ) ");
		// One order can match more than one result row through the joins, so grouping by orderid
		// keeps one row per order before the final limit.
		sqlUtil.addSql(" ) c GROUP BY c.orderid  ORDER BY c.CreateDate DESC");
		sqlUtil.addSqlAndArgs(" LIMIT 0,?",map.get("end"));

		return sqlUtil.queryList();
	}

	// Settled orders (status 1 or 18) in a SettledDate range, optionally for one account resolved
	// to its userId, which throws when unknown. It unions orders_logs under the five-day
	// start-date condition, groups by orderid and pages through queryPage.
	public PageData<Orders> queryOrdersByValidWithdraw(PageBean pageBean,HistoryParams params,String userType) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		List<Object> sbArgs = new ArrayList<>();
		sb.append(" and tableName.SettledDate between ? and ?");
		sbArgs.add(params.getStartDate());
		sbArgs.add(params.getEndDate());
		if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
			Long userId = null;
			UserInfo userInfo = userInfoDao.get(params.getTypeVal().toString());
			if (null != userInfo) {
				userId = userInfo.getUserId();
			} else {
				throw new BusinessException("没有此用户！");
			}
			sb.append(" and tableName.userId = ").append(userId);
		}


		SQLUtil sqlUtil = buildSQL();
		sqlUtil.addSql(" select c.*  from (");
		sqlUtil.addSql(" SELECT 0 as type,a.`OrderID`,a.`Plate`,a.`Money`,a.`ReturnMoney`,a.`CanWin`,a.`Result`,a.`CreateDate`,a.`SettledDate`,a.`UserName`,a.`IsCustomSettled`,a.`Status`,a.`IsHalf`,a.`SectionType`,a.`ResultStatus`,a.`rscore_h`,a.`rscore_c`,a.`team_h`,a.`team_c`,a.`gnum_h`,a.`gnum_c`,a.`Odds`,a.`strong`,a.`ratio`,a.`league`,a.`score_h`,a.`score_c`,a.`start`," +
				"a.`RType`,a.`SportsType`,a.`BetType`,a.`FKey`,a.`SettleTeamH`,a.`SettleTeamC`,a.`account`,a.`retimeset`,a.`sport_result`, (a.money-a.result) as winLoseMoney, CASE WHEN a.sport_result IS NOT NULL THEN 1 ELSE 0 END AS haveResult ");
		sqlUtil.addSql(" FROM orders a WHERE 1=1 ");
		sqlUtil.addSql(" and a.status in(1,18) ");
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","a"),sbArgs.toArray());
		if (null!=params.getStartDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartDate()), DateUtil.addDate(new Date(), -5))) {
			sqlUtil.addSql(" UNION ALL");
			sqlUtil.addSql(" SELECT 1 as type,og.`OrderID`,og.`Plate`,og.`Money`,og.`ReturnMoney`,og.`CanWin`,og.`Result`,og.`CreateDate`,og.`SettledDate`,og.`UserName`,og.`IsCustomSettled`,og.`Status`,og.`IsHalf`,og.`SectionType`,og.`ResultStatus`,og.`rscore_h`,og.`rscore_c`,og.`team_h`,og.`team_c`,og.`gnum_h`,og.`gnum_c`,og.`Odds`,og.`strong`,og.`ratio`,og.`league`,og.`score_h`,og.`score_c`,og.`start`," +
					"og.`RType`,og.`SportsType`,og.`BetType`,og.`FKey`,og.`SettleTeamH`,og.`SettleTeamC`,og.`account`,og.`retimeset`,og.`sport_result`,(og.money-og.result) as winLoseMoney, CASE WHEN og.sport_result IS NOT NULL THEN 1 ELSE 0 END AS haveResult  ");
			sqlUtil.addSql(" FROM orders_logs og WHERE 1=1 ");
			sqlUtil.addSql(" and og.status in(1,18) ");
			sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","og"),sbArgs.toArray());
		}
		sqlUtil.addSql(" ) c GROUP BY c.orderid ");
		String orderBy = orderByColumn("c", params.getOrderByField(), params.getOrderBySort());
		if (orderBy != null) {
			sqlUtil.addSql(" ORDER BY " + orderBy);
		} else {
			sqlUtil.addSql(" ORDER BY c.CreateDate DESC");
		}

		return sqlUtil.queryPage(pageBean);
	}

	// Two sums over settled orders in a SettledDate range. validTotal keeps status 18 rows whose
	// stake was not returned and whose plate rule qualifies. total covers every status 1 or 18
	// row.
	public Map<String, Object> queryOrdersByDmlTotal(HistoryParams params,String userType) throws BusinessException {
		Map map = new HashMap();

		StringBuilder sb = new StringBuilder();
		List<Object> sbArgs = new ArrayList<>();
		sb.append(" and tableName.SettledDate between ? and ?");
		sbArgs.add(params.getStartDate());
		sbArgs.add(params.getEndDate());
		if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
			Long userId = null;
			UserInfo userInfo = userInfoDao.get(params.getTypeVal().toString());
			if (null != userInfo) {
				userId = userInfo.getUserId();
			} else {
				throw new BusinessException("没有此用户！");
			}
			sb.append(" and tableName.userId = ").append(userId);
		}

		//有效投注
		SQLUtil sqlUtil = buildSQL();
		// Outside the parlay sport types, ResultStatus 2 or 4 counts half the stake: a stake of
		// 100 at ResultStatus 2 and SportsType 1 contributes 50.
		sqlUtil.addSql(" select sum(c.Money) as Money,sum(c.ReturnMoney) as ReturnMoney,sum(c.CanWin) as CanWin,sum(c.Result) as Result from ( select (case when (a.SportsType not in(2,4,8,14) and (a.ResultStatus=2 or a.ResultStatus=4)) then a.Money/2 else a.Money end) as Money,a.ReturnMoney,a.CanWin,a.Result,a.account,0 as type from orders a where 1=1 ");
		sqlUtil.addSql(" and a.status = 18 ");
		sqlUtil.addSql(" and a.Money != a.Result ");
		// Plate null qualifies unless ReturnPoint is non-zero with ReturnMoney 0, Plate 0
		// qualifies, and any other plate is excluded. This is close to the turnover rule
		// revertOrderData applies.
		sqlUtil.addSql(" and case when a.Plate is null then (case when a.ReturnPoint != 0 and a.ReturnMoney = 0 then 0 else 1 end) when a.Plate = 0 then 1 else 0 end ");
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","a"),sbArgs.toArray());
		if (null!=params.getStartDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartDate()), DateUtil.addDate(new Date(), -5))) {
			sqlUtil.addSql(" union all");
			sqlUtil.addSql(" select (case when (b.SportsType not in(2,4,8,14) and (b.ResultStatus=2 or b.ResultStatus=4)) then b.Money/2 else b.Money end) as Money,b.ReturnMoney,b.CanWin,b.Result,b.account,1 as type from orders_logs b where 1=1");
			sqlUtil.addSql(" and b.status=18 ");
			sqlUtil.addSql(" and b.Money != b.Result ");
			sqlUtil.addSql(" and case when b.Plate is null then (case when b.ReturnPoint != 0 and b.ReturnMoney = 0 then 0 else 1 end) when b.Plate = 0 then 1 else 0 end ");
			sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","b"),sbArgs.toArray());
		}
		sqlUtil.addSql(" ) c");
		map.put("validTotal", sqlUtil.queryOne());


		sqlUtil = buildSQL();
		sqlUtil.addSql(" select sum(c.Money) as Money,sum(c.ReturnMoney) as ReturnMoney,sum(c.CanWin) as CanWin,sum(c.Result) as Result from ( select a.Money,a.ReturnMoney,a.CanWin,a.Result,a.account,0 as type from orders a where 1=1 ");
		sqlUtil.addSql(" and a.status in (1,18) ");
		sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","a"),sbArgs.toArray());
		if (null!=params.getStartDate()&&DateUtil.dateCompareByYmdhms(DateUtil.strToDate(params.getStartDate()), DateUtil.addDate(new Date(), -5))) {
			sqlUtil.addSql(" union all");
			sqlUtil.addSql(" select b.Money,b.ReturnMoney,b.CanWin,b.Result,b.account,1 as type from orders_logs b where 1=1");
			sqlUtil.addSql(" and b.status in(1,18) ");
			sqlUtil.addSqlAndArgs(sb.toString().replaceAll("tableName","b"),sbArgs.toArray());
		}
		sqlUtil.addSql(" ) c");
		map.put("total", sqlUtil.queryOne());
		return map;

	}

	/**
	 * 查询更新时间在指定范围内的会员注单报表日期
	 */
	public List<Date> slaveQueryReportDateList(Date startTime, Date endTime) {
		// Collects the distinct report dates touched in a time window: orders of user type HY in
		// status 1 or 18, plus HY rows of orders_logs in any status. UNION removes dates found in
		// both.
		SQLUtil sqlUtil = buildSQL("SELECT DISTINCT DATE(report_date) AS report_date FROM orders WHERE user_type = 'HY' AND STATUS IN (1,18) AND update_time between ? and ? ")
			.addArgs(startTime,endTime);
		sqlUtil.addSqlAndArgs(" UNION SELECT DISTINCT DATE(report_date) AS report_date FROM orders_logs WHERE user_type = 'HY' AND update_time BETWEEN ? and ? ",
			startTime,endTime);
		// Each row's first column is read as a java.sql.Date.
		return sqlUtil.queryRowVal((rowSet,i)->{
			return rowSet.getDate(1);
		});
	}

	// Builds an ORDER BY term from caller input. It returns null when the field is blank or not a
	// plain identifier, or when sort is neither blank nor asc or desc in any case. ("c", "Money",
	// "DESC") gives c.Money DESC, a blank sort gives c.Money, and a field of "Money desc" gives
	// null.
	private static String orderByColumn(String alias, String field, String sort) {
		if (StringUtils.isBlank(field) || !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return null;
		}
		String direction = StringUtils.trimToEmpty(sort);
		if (!direction.isEmpty() && !"asc".equalsIgnoreCase(direction) && !"desc".equalsIgnoreCase(direction)) {
			return null;
		}
		return alias + "." + field + (direction.isEmpty() ? "" : " " + direction);
	}
}
