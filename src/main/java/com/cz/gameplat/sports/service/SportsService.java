/*
 * Serves the sports betting module as one Spring service between callers and the order, result,
 * config, control and user DAOs. Read methods, prefixed slave, fetch pages of orders and attach
 * their chuan rows. Settlement methods build raw UPDATE and INSERT statements that
 * ordersDao.batchUpdate runs as one batch. Per-match bet control lives in the static SportCache
 * under keys "sportType_gid": addBetCtrlToCache seeds it, and updateSportStatus and
 * updateSportBetLimitMoney change it. Placing a bet writes the order first, then debits the
 * balance and records a user bill; entering a result saves the score and hands it to the ft or bk
 * pre-settle component.
 */
package com.cz.gameplat.sports.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.sports.bean.BetParam;
import com.cz.gameplat.sports.bean.BkSettleParam;
import com.cz.gameplat.sports.bean.CurOrderDetailBean;
import com.cz.gameplat.sports.bean.FtSettleParam;
import com.cz.gameplat.sports.bean.HistoryParams;
import com.cz.gameplat.sports.bean.QueryBetsDetailParams;
import com.cz.gameplat.sports.bean.QueryCurOrder;
import com.cz.gameplat.sports.bean.QueryHandOrdersDetailParams;
import com.cz.gameplat.sports.bean.QueryResult;
import com.cz.gameplat.sports.bean.QuerySportMatchResult;
import com.cz.gameplat.sports.bean.Result;
import com.cz.gameplat.sports.bean.SettledInfo;
import com.cz.gameplat.sports.bean.SportsBetConfigs;
import com.cz.gameplat.sports.bean.UnPreSettleRunOrders;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.constants.OrderStatusEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.dao.BkRbReDao;
import com.cz.gameplat.sports.dao.BkResultDao;
import com.cz.gameplat.sports.dao.FtRbReDao;
import com.cz.gameplat.sports.dao.FtResultDao;
import com.cz.gameplat.sports.dao.ISportDao;
import com.cz.gameplat.sports.dao.MessageDao;
import com.cz.gameplat.sports.dao.OrdersChuanDao;
import com.cz.gameplat.sports.dao.OrdersDao;
import com.cz.gameplat.sports.dao.OrdersLogsChuanDao;
import com.cz.gameplat.sports.dao.ResultDao;
import com.cz.gameplat.sports.dao.SportBetConfigsDao;
import com.cz.gameplat.sports.dao.SportBetLimitDao;
import com.cz.gameplat.sports.dao.SportCtrlDao;
import com.cz.gameplat.sports.entity.BkRbRe;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersBase;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.entity.OrdersLogsChuan;
import com.cz.gameplat.sports.entity.SportBetLimit;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.entity.SportMessage;
import com.cz.gameplat.sports.entity.SportsBetCtrl;
import com.cz.gameplat.sports.entity.ToDaySport;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.settles.BkResultSettle;
import com.cz.gameplat.sports.settles.FtResultSettle;
import com.cz.gameplat.sports.settles.OrderSettle;
import com.cz.gameplat.sports.util.JSONTransformUtils;
import com.cz.gameplat.sports.util.MyHashMap;
import com.cz.gameplat.sports.util.SportUtils;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.dao.BlacklistDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserService;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;
import org.xml.sax.SAXException;

/**
 * Keeps no per-request state in fields; everything it changes lives in the database or in
 * SportCache.
 */
@Service
public class SportsService {
	/**
	 * Used only by getSportDao, which looks up a sport DAO bean by a name built from the sport
	 * type.
	 */
	@Autowired
	ApplicationContext applicationContext;

	@Resource
	OrdersDao ordersDao;
	@Resource
	FtResultDao ftresultDao;
	@Resource
	OrdersChuanDao ordersChuanDao;
	@Resource
	OrdersLogsChuanDao ordersLogsChuanDao;
	@Resource
	ResultDao resultDao;
	@Resource
	SportBetConfigsDao sportBetConfigsDao;
	@Resource
	ConfigDao configDao;
	@Resource
	SportCtrlDao sportCtrlDao;
	@Resource
	SportBetLimitDao sportBetLimitDao;
	@Resource
	MessageDao messageDao;
	@Resource
	BkResultDao bkResultDao;
	@Resource
	FtRbReDao ftRbReDao;
	@Resource
	BkRbReDao bkRbReDao;
	@Resource
	BlacklistDao blacklistDao;
	/**
	 * Receives each entered ft result for pre-settlement right after entryResultForFoot stores it.
	 */
	@Resource
	FtResultSettle ftResultSettle;
	/**
	 * Receives each entered bk result for pre-settlement right after entryResultForBasketball
	 * inserts it.
	 */
	@Resource
	BkResultSettle bkResultSettle;
	@Resource
	UserService userService;
	@Resource
	UserBillDao userBillDao;
	/**
	 * batchCancelList delegates here rather than to this class's own batchCancel, so the two
	 * cancel paths run different code.
	 */
	@Resource
	OrderSettle orderSettle;
	@Resource
	UserInfoDao userInfoDao;
	/**
	 * The only instance-level cache use; every other cache access in this class goes through
	 * static SportCache methods.
	 */
	@Resource
	SportCache sportCache;

	/**
	 * Resolves an ISportDao bean named "sport_dao_" plus the type, so "ft_rb_re" looks up
	 * "sport_dao_ft_rb_re". A missing bean surfaces as BusinessException, so callers such as
	 * slaveGetMatch and slaveQueryIMOrders fail with a business error rather than a Spring
	 * exception. A bean of the wrong class is not caught here.
	 */
	public ISportDao getSportDao(String type) throws BusinessException {
		try {
			return applicationContext.getBean(String.format("sport_dao_%s", type), ISportDao.class);
		} catch (NoSuchBeanDefinitionException ex) {
			throw new BusinessException("未知类型:" + type);
		}
	}

	/**
	 * 采用从数据库获取具体类型的比赛
	 *
	 * @param sportType
	 * @param gid
	 * @return
	 * @throws BusinessException
	 */
	public SportEntityBase slaveGetMatch(String sportType, Long gid) throws BusinessException {
		// An unknown sport type throws from getSportDao before any query runs.
		ISportDao sportDao = getSportDao(sportType);
		return sportDao.getMatch(gid);
	}

	public PageData<Result> slaveQueryResult(PageBean pageBean, QueryResult queryResult) throws BusinessException {
		return resultDao.queryPageData(pageBean, queryResult);
	}

	/**
	 * Enriches the given list in place and returns that same list. Every order gets its display
	 * info from SportUtils. Only the four P3 sport types (BK_FU_P3, FT_FT_P3, BK_FT_P3, FT_FU_P3)
	 * also get their chuan rows, loaded by order id and enriched the same way.
	 */
	public List<Orders> setChuanInfo(List<Orders> ordersList) throws BusinessException {
		for (Orders o : ordersList) {
			SportUtils.setOrderInfo(o);

			int sportsType = o.getSportsType();
			if (sportsType == SportTypeEnum.BK_FU_P3.getType() || sportsType == SportTypeEnum.FT_FT_P3.getType()
					|| sportsType == SportTypeEnum.BK_FT_P3.getType()
					|| sportsType == SportTypeEnum.FT_FU_P3.getType()) {
				List<OrdersChuan> chuanList = ordersChuanDao.queryByOrderId(o.getOrderID());
				for (OrdersChuan c : chuanList) {
					SportUtils.setOrderInfo(c);
				}

				o.setListChuan(chuanList);
			}
		}

		return ordersList;
	}

	public FtResult slaveQueryResultByMatch(SportEntityBase match) {
		return ftresultDao.queryResultByMatch(match);
	}

	public BkResult slaveQueryBkResultByMatch(SportEntityBase match) {

		return bkResultDao.queryResultByMatch(match);
	}

	public BkRbRe slavequeryBkRbReInfo(String league, String team_h, String team_c, Date dateTime) {
		return bkRbReDao.queryBkRbReInfo(league, team_h, team_c, dateTime);
	}

	public List<Orders> slaveQueryReSettleForHand(long gid, String teamh, String teamc, String league, String game_date) {
		return ordersDao.queryReSettleByHand(gid, teamh, teamc, league, game_date);
	}

	public List<OrdersChuan> slaveQueryReSettleChuanForHand(long gid, String teamh, String teamc, String league, String game_date) {
		return ordersChuanDao.queryReSettleByHand(gid, teamh, teamc, league, game_date);
	}

	/**
	 * Undoes settlement for a match so that it can be settled again. Pass one resets each listed
	 * order to Status 0. Only when that UPDATE changed a row, and the order was SETTLED with
	 * result >= money, does it take the credited result back from the user: money 100 with result
	 * 190 deducts 190, while result 80 deducts nothing. Pass two does the same for the parent
	 * order of each chuan row.
	 */
	public void settleByHand(List<Orders> ordersList, List<OrdersChuan> chuanList) throws BusinessException {
		for (Orders e : ordersList){
			// The money reversal is nested inside this check, so an order whose reset touched no
			// row keeps its balance untouched.
			if (ordersDao.executeSql("update orders set Result=null,SettledDate=null,ResultType=null,ResultStatus=null,IsCustomSettled=null,Status=0  where OrderID=" + e.getOrderID()) > 0) {
				// Status and result come from the in-memory order read before the reset, not from
				// the row just cleared.
				if (e.getStatus() == OrderStatusEnum.SETTLED.getValue()) {
					Float result = e.getResult();
					Float money = e.getMoney();
					if (result - money >= 0) {
						ordersDao.setOrderInfo(e);
						// setOrderInfo fills display fields on the order before backUserMoney
						// records the reversal under SPORT_RESETTLE.
						ordersDao.backUserMoney(e, -result, TranTypes.SPORT_RESETTLE);
					}
				}
				// P3 orders also have their chuan rows, linked by gidm, cleared back to Status 0
				// so the whole combination can be settled again.
				if(e.getSportsType()==SportTypeEnum.FT_FT_P3.getType()
						|| e.getSportsType()==SportTypeEnum.FT_FU_P3.getType()
						|| e.getSportsType()==SportTypeEnum.BK_FT_P3.getType()
						|| e.getSportsType()==SportTypeEnum.BK_FU_P3.getType()
				){
					ordersChuanDao.executeSql("update orders_chuan set Result=null,SettledDate=null,ResultType= null,ResultStatus=null,IsCustomSettled=null,Status=0 where gidm= "+ e.getOrderID()) ;
				}
			}
		}

		for (OrdersChuan e : chuanList){
			// Each chuan row points to its parent through gidm; a row whose parent is not found is
			// skipped silently.
			Orders orders = ordersDao.queryOne(e.getGidm());
			if (orders != null){
				if (orders.getStatus() == OrderStatusEnum.SETTLED.getValue()) {
					Float result = orders.getResult();
					Float money = orders.getMoney();
					// Here the reversal runs before the reset, the opposite of pass one, and it
					// uses the parent's status as loaded by queryOne.
					if (result - money >= 0) {
						ordersDao.setOrderInfo(orders);
						ordersDao.backUserMoney(orders, -result, TranTypes.SPORT_RESETTLE);
					}
				}
				// Unlike pass one, a reset that changes no row counts as a failure: the SQL is
				// logged and a BusinessException stops the loop, leaving later chuan rows
				// untouched.
				if (ordersDao.executeSql("update orders set Result=null,SettledDate=null,ResultType=null,ResultStatus=null,IsCustomSettled=null,Status=0 where OrderID=" + orders.getOrderID()) == 0){
					LogUtil.error("订单ID[" + orders.getOrderID() + "],更新数据失败,sql:update orders set Result=null,SettledDate=null,ResultType=null,ResultStatus=null,IsCustomSettled=null,Status=0 where OrderID=" + orders.getOrderID());
					throw new BusinessException("网络异常");
				}
				// Clears, in one statement, every chuan row that shares this parent, not only the
				// row being iterated.
				if (ordersDao.executeSql("update orders_chuan set Result=null,SettledDate=null,ResultType=null,ResultStatus=null,IsCustomSettled=null,Status=0 where gidm=" + orders.getOrderID()) == 0){
					LogUtil.error("主订单ID[" + orders.getOrderID() + "],更新串数据失败,sql:update orders_chuan set Result=null,SettledDate=null,ResultType=null,ResultStatus=null,IsCustomSettled=null,Status=0 where gidm=?" + orders.getOrderID());
					throw new BusinessException("网络异常");
				}
			}
		}
	}

	/**
	 * Rejects when either time is missing, and when the match time and the result time are less
	 * than 12 hours apart in either direction. A match at 20:00 with a result stamped 05:00 the
	 * next day is 9 hours away and is rejected; 14 hours apart passes. Duration.toHours truncates,
	 * so 11 h 59 min counts as 11.
	 */
	private void checkResultDate(Date matchDate, String resultMatchDate) throws BusinessException {
		if (matchDate != null && !StringUtils.isEmpty(resultMatchDate)){
			Instant istant1 = matchDate.toInstant();
			Instant istant2 = DateUtil.strToDate(resultMatchDate, "yyyy-MM-dd HH:mm:ss").toInstant();
			long diffHour = Math.abs(Duration.between(istant1, istant2).toHours());
			if (diffHour < 12) {
				throw new BusinessException("赛果已产生,不允许投注");
			}
		} else {
			throw new BusinessException("比赛时间或赛果时间为空");
		}

	}

	/**
	 * 获取黑名单
	 * @param type
	 * @return
	 */
	public Set<String> slaveQueryBlackType(int type){
		return blacklistDao.getByBlackType(type);
	}

	/**
	 * 从数据库加载注单，并附加风控状态与限额
	 * @param pageBean
	 * @param queryCurOrder
	 * @return
	 * @throws BusinessException
	 */
	public PageData<CurOrderDetailBean> slaveQueryIMOrders(PageBean pageBean, QueryCurOrder queryCurOrder) throws BusinessException {
		// The sub type both picks the DAO and is passed on as the query type.
		String typeStr = queryCurOrder.getSubType();
		ISportDao sportDao = getSportDao(typeStr);

		PageData<CurOrderDetailBean> pageData = sportDao.queryCurOrderDetailPageData(pageBean, typeStr);
		if (pageData != null) {
			List<CurOrderDetailBean> list = pageData.getData();
			if (list != null && !list.isEmpty()) {
				// Rows are enriched only when the cache holds at least one control item. With an
				// empty cache the page comes back with whatever ctrl and limit values the DAO set.
				Map<Object, Object> allCtrl = SportCache.getAllBetCtrlItem();
				if (allCtrl != null && !allCtrl.isEmpty()) {

					// 优化，采用map, 避免循环内多次循环
					list.stream().forEach(e -> {
						// Builds the same "sportType_gid" key that addBetCtrlToCache uses, so
						// sport type 6 with gid 12345 gives "6_12345".
						String key = String.format("%d_%d", e.getSport_type(), e.getGid());
						Map<String, Object> map = (Map<String, Object>) allCtrl.get(key);
						setStatusAndMoney(e, map);
					});

				}
			}
		}

		return pageData;
	}

	/**
	 * 从数据库读取所有风控配置
	 *
	 * @return
	 */
	public List<SportsBetCtrl> slaveQueryAllBetCtrl() {
		return sportCtrlDao.queryAll();
	}

	/**
	 * Maps a cached control entry onto a row. A missing entry or a missing status means ctrl true;
	 * status 1 means ctrl true and any other number means false; a missing money means a limit of
	 * 0. Both values are parsed from toString, so they can be stored as numbers or as strings.
	 */
	private void setStatusAndMoney(CurOrderDetailBean e, Map<String, Object> map) {
		if (map == null) {
			e.setCtrl(true);
			e.setBetLimitMoney(0f);
		} else {
			if (map.get("status") != null) {
				int status = Integer.parseInt(map.get("status").toString());
				e.setCtrl(status == 1);
			} else {
				e.setCtrl(true);
			}

			if (map.get("money") != null) {
				e.setBetLimitMoney(Float.parseFloat(map.get("money").toString()));
			} else {
				e.setBetLimitMoney(0.0f);
			}
		}
	}

	/**
	 * 将所有风控添加到缓存中
	 *
	 * @param list
	 */
	public void addBetCtrlToCache(List<SportsBetCtrl> list) {
		// Builds one cache entry per control row. Status becomes 1 when the control status is
		// blank, "yes" or "1", and 0 for any other text, so "no" gives 0 and null gives 1. A null
		// limit becomes 0. A fresh map is created for each row, so entries never share a map.
		if (list == null || list.isEmpty()) {
			return;
		}

		String key = null;
		int status = 0;
		Float money = 0f;
		Map<String, Object> map = null;
		for (SportsBetCtrl ctrl : list) {
			key = String.format("%d_%d", ctrl.getSportType(), ctrl.getSportGid());
			status = StringUtils.isNotBlank(ctrl.getSportyCtrlStatus()) ?
					("yes".equals(ctrl.getSportyCtrlStatus()) || "1".equals(ctrl.getSportyCtrlStatus())) ? 1 : 0 : 1;

			money = ctrl.getBetLimitMoney() != null ? ctrl.getBetLimitMoney().floatValue() : 0.0f;
			map = new HashMap<>();
			map.put("status", status);
			map.put("money", money);

			SportCache.addBetCtrl(key, map);
		}
	}

	/**
	 * 修改
	 *
	 * @param sportsBetConfigs
	 */
	public void updateSportBetConfig(SportsBetConfigs sportsBetConfigs) {
		// Full-width commas become ASCII commas before trimming, so "a，b " is stored as "a,b".
		// Only leading and trailing whitespace is removed, not spaces around inner commas.
		String blackList = sportsBetConfigs.getBlackList().replace("，", ",");
		sportsBetConfigs.setBlackList(blackList.trim());
		sportBetConfigsDao.saveSportBetConfigs(sportsBetConfigs);
	}

	/**
	 * Returns null when no base config exists, and then never reads the chuan limits.
	 */
	public SportsBetConfigs slaveGetBetConfig() {
		SportsBetConfigs sportsBetConfigs = sportBetConfigsDao.getSportBetConfig();
		if (sportsBetConfigs != null) {
			// The defaults apply when the config rows are absent; a present row whose value is not
			// an integer throws NumberFormatException.
			int chuanMinNumber = 2;
			int chuanMaxNumber = 10;

			Config minConfig = configDao.getByNameAndKey("sport_config", "chuan_min_number");
			if (minConfig != null) {
				chuanMinNumber = Integer.valueOf(minConfig.getConfigValue());
			}

			Config maxConfig = configDao.getByNameAndKey("sport_config", "chuan_max_number");
			if (maxConfig != null) {
				chuanMaxNumber = Integer.valueOf(maxConfig.getConfigValue());
			}

			sportsBetConfigs.setChuanMinNumber(chuanMinNumber);
			sportsBetConfigs.setChuanMaxNumber(chuanMaxNumber);
		}

		return sportsBetConfigs;
	}

	public List<Orders> slaveQueryWaitSettle(boolean isP3) {
		return ordersDao.queryWaitSettle(isP3);
	}

	public void settle(Orders orders, double dml) throws BusinessException {
		ordersDao.settle(orders, dml);
	}

	public void pSettle(Orders orders, List<OrdersChuan> chuanList, double dml) throws BusinessException {
		ordersDao.pSettle(orders, chuanList, dml);
	}

	/**
	 * Unlike setChuanInfo, this looks up chuan rows for every order whatever its sport type, and
	 * attaches them only when some exist. They are enriched with setOrdersInfo, not setOrderInfo.
	 */
	public PageData<Orders> slaveQueryBetsDetail(PageBean pageBean, QueryBetsDetailParams params) {
		PageData<Orders> pageData = ordersDao.queryBetList(pageBean, params);
		pageData.getData().forEach((Orders o) -> {
			try {
				SportUtils.setOrderInfo(o);

				List<OrdersChuan> chuans = ordersChuanDao.queryByOrderId(o.getOrderID());
				if (chuans != null && chuans.size() > 0) {
					for (OrdersChuan item : chuans) {
						SportUtils.setOrdersInfo(item);
					}
					o.setListChuan(chuans);
				}
			} catch (BusinessException e) {
				// A failure on one order is printed and the forEach moves on, so that order may
				// come back partly enriched while the rest of the page continues.
				e.printStackTrace();
			}
		});

		return pageData;
	}

	/**
	 * 更新赛事是否可以投注的状态
	 *
	 * @param gid
	 * @param sportType
	 */
	public void updateSportStatus(long gid, short sportType) {
		// Toggles the cached bet status of a match. With no entry it creates status 0 and money 0;
		// with an entry lacking status it sets 0; otherwise 1 becomes 0 and any other value
		// becomes 1, so repeated calls alternate 1, 0, 1. setStatusAndMoney treats only 1 (or no
		// entry) as ctrl true, so the first call on an uncached match turns ctrl off.
		String key = String.format("%d_%d", sportType, gid);
		Map<String, Object> map = SportCache.getBetCtrl(key);
		if (map == null) {
			map = new HashMap<>();
			map.put("status", 0);
			map.put("money", 0);
		} else {
			if (map.get("status") == null) {
				map.put("status", 0);
			} else {
				int status = Integer.parseInt(map.get("status").toString());
				map.put("status", status == 1 ? 0 : 1);
			}
		}

		SportCache.addBetCtrl(key, map);
	}

	/**
	 * 更新赛事投注限额
	 *
	 * @param gid
	 * @param sportType
	 * @param money
	 */
	public void updateSportBetLimitMoney(long gid, short sportType, Float money) {
		// On an existing entry only the limit is replaced. A new entry gets status 1, which is how
		// setStatusAndMoney already reads a missing entry, so setting a limit leaves the control
		// flag as it was.
		String key = String.format("%d_%d", sportType, gid);
		Map<String, Object> map = SportCache.getBetCtrl(key);
		if (map == null) {
			map = new HashMap<>();
			map.put("status", 1);
			map.put("money", money);
		} else {
			map.put("money", money);
		}

		SportCache.addBetCtrl(key, map);
	}

	/**
	 * 判断赛事是否可以投注
	 *
	 * @param sportType
	 * @param gid
	 * @return
	 */
	public String slaveIsItemCanBet(String sportType, long gid) {
		// A sport type name that SportTypeEnum does not recognise (getType not above 0) answers
		// "true" without a database call. The answer is a string, not a boolean.
		int st = SportTypeEnum.getType(sportType);
		if (st > 0) {
			return sportCtrlDao.isCanBet((short) st, gid);
		} else {
			return "true";
		}
	}

	/**
	 * 用户投注限额列表
	 */
	public PageData<SportBetLimit> slaveQueryBetLimitList(PageBean pageBean) {
		return sportBetLimitDao.queryPageData(pageBean);
	}

	public PageData<SportBetLimit> slaveQueryBetLimitList(PageBean pageBean, String username) {
		return sportBetLimitDao.queryPageData(pageBean, username);
	}

	/**
	 * 查询用户投注限额详情
	 *
	 * @param username
	 * @return
	 */
	public SportBetLimit queryBetLimitList(String username) {
		return sportBetLimitDao.queryOneByUsername(username);
	}

	/**
	 * 获取体育公告
	 *
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws SQLException
	 */
	public void crawlerMessage() throws IOException, ParserConfigurationException, SAXException, SQLException {
		// Starts from the creation time of the newest stored message, or from now when none exist.
		// Only the yyyy-MM-dd part goes into the updateDate query parameter.
		SportMessage message = messageDao.getLast();
		Date date;
		if (message == null) {
			date = new Date();
		} else {
			date = DateUtil.strToDate(message.getCreate_at(), "yyyy-MM-dd HH:mm:ss");
		}
		String url = String.format("%s/sports/api/message/list?updateDate=%s", SportManager.getApiBaseUrl(), DateUtil.formatDateToStr(date, "yyyy-MM-dd"));

		LogUtil.info(String.format("采集公告：%s", url));

		crawlerSportMessage(url);
	}

	/**
	 * 采集体育公告
	 *
	 * @param url
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws SQLException
	 */
	private void crawlerSportMessage(String url) throws IOException, ParserConfigurationException, SAXException, SQLException {
		// The body and status code are read inside try-with-resources, so the client and the
		// response are closed before any parsing. A non-200 status returns without error or
		// logging.
		HttpGet get = new HttpGet(url);
		String responseText;
		int statusCode;
		try (CloseableHttpClient httpClient = HttpClients.createDefault();
			 CloseableHttpResponse response = httpClient.execute(get)) {
			responseText = StreamUtils.copyToString(response.getEntity().getContent(), Charset.forName("utf-8"));
			statusCode = response.getStatusLine().getStatusCode();
		}
		if (statusCode == 200) {
			// A null or empty JSON array ends the run with nothing saved.
			JSONArray jsonArray = JSON.parseArray(responseText);
			if (jsonArray == null || jsonArray.size() == 0) {
				return;
			}

			List<SportMessage> data = null;

			try {
				data = JSONTransformUtils.jsonArrayTransform(jsonArray, SportMessage.class);
				data.forEach((SportMessage e) -> {
					if (e.getMessage() != null && (e.getMessage().indexOf("维护") > -1 || e.getMessage().indexOf("足球赛事") > -1 || e.getMessage().indexOf("篮球赛事") > -1)) {
						// Only messages with the maintenance keyword are parsed for a time window.
						// The other two keywords pass the outer test but trigger nothing extra,
						// and the save below runs for each message either way.
						if (e.getMessage().indexOf("维护") > -1) {
							// Captures a two-digit month and day, then a HH:mm pair joined by the
							// range marker; "03月15日 ... 14:00至16:30" gives month 3, day 15, 14:00
							// and 16:30. The greedy ".*" means that when several pairs appear, the
							// last one is used.
							String regexp = "(\\d{2})月(\\d{2})日.*(\\d{2}:\\d{2})至(\\d{2}:\\d{2})";

							Pattern p = Pattern.compile(regexp);
							Matcher m = p.matcher(e.getMessage());
							if (m.find()) {
								LocalDate date = LocalDate.now();

								// The year comes from the current date and both times share this
								// one date. A month or day from the text that forms no valid date
								// throws DateTimeException, which the outer catch rethrows.
								LocalDate today = LocalDate.of(Integer.valueOf(date.format(DateTimeFormatter.ofPattern("yyyy"))), Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)));

								String startTime = LocalTime.parse(m.group(3)).atDate(today).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
								String endTime = LocalTime.parse(m.group(4)).atDate(today).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

								LogUtil.info(String.format("维护时间：%-10s - %-10s", startTime, endTime));

								Config config = configDao.getByKey("sport_maintenance_config");
								// Overwrites the maintenance config value with "start~end", such
								// as "yyyy-MM-dd 14:00:00~yyyy-MM-dd 16:30:00".
								config.setConfigValue(startTime + "~" + endTime);
								try {
									configDao.updateObject(config);
								} catch (SQLException e1) {
									e1.printStackTrace();
									throw new RuntimeException(e1);
								}
							}
						}
					}

					// Runs for every element of the array, including ones whose text is null.
					messageDao.saveMessage(e.getMessage());
				});
			} catch (Exception e) {
				// Any failure while converting or saving is rethrown as RuntimeException, so
				// messages after the failing one are not processed.
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 查询未结算订单总数
	 *
	 * @param isCHuan 是否为串订单
	 * @return
	 */
	public int slaveQueryUnSettleCount(boolean isCHuan) {
		int count = 0;
		if (isCHuan) {
			count = ordersChuanDao.queryUnSettleCount();
		} else {
			count = ordersDao.queryUnSettleCount();
		}

		return count;
	}


	/**
	 * 根据订单类型创建预结算sql
	 *
	 * @param e
	 * @param isHalf
	 * @param isChuan
	 * @param isRun
	 * @return
	 */
	private String productPreSettleSqlByOrderType(FtResult e, boolean isHalf, boolean isChuan, Boolean isRun) {
		// Builds one pre-settle UPDATE for a ft result. Rows match by gid, or by league and settle
		// team names (trimmed and escaped), with a start on the same calendar day as the game date
		// or under 12 hours away. They also need SportsType above 5, status 0 or 7, the matching
		// IsHalf flag, and no ResultType or IsCustomSettled yet. Matched rows get scores,
		// sport_result, ResultType, Status 21 and ResultID.
		StringBuilder stringBuilder = new StringBuilder();
		if (isChuan) {
			stringBuilder.append("update orders_chuan set update_time=now(),");

			// A half result writes the half score into rscore only. A full result writes the full
			// score into rscore and the half score into score.
			if (isHalf) {
				// 半场赛果
				stringBuilder.append(" rscore_h=" + e.getH_half() + ",rscore_c=" + e.getC_half() + ",");
			} else {
				// 全场赛果
				stringBuilder.append(" rscore_h=" + e.getH_full() + ",rscore_c=" + e.getC_full() + ",");
				stringBuilder.append(" score_h=" + e.getH_half() + ",score_c=" + e.getC_half() + ",");
			}

			// sport_result always has four parts in the order h full, c full, h half, c half, for
			// example 2|1|1|0.
			stringBuilder.append(" sport_result= '" + e.getH_full() + "|" + e.getC_full() + "|" + e.getH_half() + "|" + e.getC_half() + "',");

			stringBuilder.append("ResultType=" + e.getResult_type() + ",Status=21,");
			stringBuilder.append("ResultID=" + e.getId() + ",IsCustomSettled=0 ");
			stringBuilder.append(" where 1=1 ");
			stringBuilder.append(" and ((gid=" + e.getGid() + ") or ( league='" + escapeSqlValue(e.getLeague().trim()) + "' and SettleTeamH='" + escapeSqlValue(e.getTeam_h().trim()) + "' and SettleTeamC='" + escapeSqlValue(e.getTeam_c().trim()) + "')) ");
			stringBuilder.append(" and (DATEDIFF(start,'" + escapeSqlValue(String.valueOf(e.getGame_date())) + "') = 0 or abs(TIMESTAMPDIFF(HOUR,start,'" + escapeSqlValue(String.valueOf(e.getGame_date())) + "')) < 12) and SportsType > 5 and status in (0,7)  ");
			sqlHalfFullHandler(isHalf, stringBuilder);
			// The null checks on ResultType and IsCustomSettled leave alone rows already
			// pre-settled or settled by hand, so running the same statement twice changes nothing
			// the second time.
			stringBuilder.append("and ResultType is null and IsCustomSettled is null ");
		} else {
			stringBuilder.append("update orders set update_time=now(),");

			// 半场预结算
			String defaultWhere = ""; // 默认预结算，走地的结算标记不能改变
			// For main orders, a half result leaves score untouched and adds no sport type filter.
			if (isHalf) {
				// 半场赛果
				stringBuilder.append(" rscore_h=" + e.getH_half() + ",rscore_c=" + e.getC_half() + ",");
				stringBuilder.append(" sport_result= '" + e.getH_full() + "|" + e.getC_full() + "|" + e.getH_half() + "|" + e.getC_half() + "',");
			} else {
				// 全场赛果
				stringBuilder.append(" rscore_h=" + e.getH_full() + ",rscore_c=" + e.getC_full() + ",");
				stringBuilder.append(" sport_result= '" + e.getH_full() + "|" + e.getC_full() + "|" + e.getH_half() + "|" + e.getC_half() + "',");

				// 如果是走地，不修改原始分数，会影响走地统计
				if (isRun == null || !isRun){
					// When isRun is null or false, the full variant writes score and skips
					// SportsType 18; the isRun true variant writes no score and has no such
					// filter. ftSettle adds the default variant first, and it sets ResultType. So
					// when the batch runs in list order, the run variant then reaches only the
					// SportsType 18 rows.
					stringBuilder.append(" score_h=" + e.getH_half() + ",score_c=" + e.getC_half() + ",");
					defaultWhere = " and SportsType <> 18 ";
				}
			}

			stringBuilder.append("ResultType=" + e.getResult_type() + ",Status=21,");
			stringBuilder.append("ResultID=" + e.getId() + ",IsCustomSettled=0 ");
			stringBuilder.append(" where 1=1 ");
			stringBuilder.append(" and ((gid=" + e.getGid() + ") or ( league='" + escapeSqlValue(e.getLeague().trim()) + "' and SettleTeamH='" + escapeSqlValue(e.getTeam_h().trim()) + "' and SettleTeamC='" + escapeSqlValue(e.getTeam_c().trim()) + "')) ");
			stringBuilder.append(" and (DATEDIFF(start,'" + escapeSqlValue(String.valueOf(e.getGame_date())) + "') = 0 or abs(TIMESTAMPDIFF(HOUR,start,'" + escapeSqlValue(String.valueOf(e.getGame_date())) + "')) < 12) and SportsType > 5 and status in (0,7)  ");

			sqlHalfFullHandler(isHalf, stringBuilder);
			stringBuilder.append(" and ResultType is null and IsCustomSettled is null  ");
			stringBuilder.append(defaultWhere);
			// A parent order is pre-settled only once all of its chuan rows, matched by gidm, are
			// at Status 21. An order with no chuan rows passes this test.
			stringBuilder.append(" and not EXISTS(SELECT 1 FROM orders_chuan WHERE gidm=orders.orderid AND STATUS <> 21) ");
		}

		return stringBuilder.toString();
	}

	/**
	 * 创建批量赛果修改sql
	 *
	 * @param result
	 * @param isChuan
	 * @return
	 */
	public String batchUpdateOrdersFtResult(FtResult result, boolean isChuan) {
		// Writes the four-part score string onto every order or chuan row of the match within the
		// same-day or 12-hour window. There is no status filter, so settled rows get it too. Names
		// are escaped but not trimmed, unlike the pre-settle match, and there is no gid
		// alternative. SportsType above 5 selects the ft rows.
		StringBuilder sqlBuilder = new StringBuilder();
		StringBuilder resultBuilder = new StringBuilder();

		resultBuilder.append(result.getH_full() + "|" + result.getC_full() + "|" + result.getH_half() + "|" + result.getC_half());

		if (isChuan) {
			sqlBuilder.append(" update orders_chuan");
		} else {
			sqlBuilder.append(" update orders");
		}

		sqlBuilder.append(" set sport_result = '" + resultBuilder.toString() + "'");
		sqlBuilder.append(" where league = '" + escapeSqlValue(result.getLeague()) + "'");
		sqlBuilder.append(" and SettleTeamH = '" + escapeSqlValue(result.getTeam_h()) + "'");
		sqlBuilder.append(" and SettleTeamC = '" + escapeSqlValue(result.getTeam_c()) + "'");
		sqlBuilder.append(" and ( DATEDIFF(start,'" + escapeSqlValue(String.valueOf(result.getGame_date())) + "')=0 or abs(TIMESTAMPDIFF(HOUR,START,'" + escapeSqlValue(String.valueOf(result.getGame_date())) + "')) < 12 )");
		sqlBuilder.append(" and SportsType > 5 ");

		return sqlBuilder.toString();
	}

	/**
	 * 创建更新篮球比分与字符串拼接sql
	 *
	 * @param result
	 * @param isChuan
	 * @return
	 */
	public String batchUpdateOrdersBkResult(BkResult result, boolean isChuan) {
		// Matches the ft builder except for SportsType below 6, so the two builders never touch
		// the same rows.
		StringBuilder sqlBuilder = new StringBuilder();
		StringBuilder resultBuilder = new StringBuilder();

		resultBuilder.append(result.getH_full() + "|" + result.getC_full() + "|" + result.getH_half() + "|" + result.getC_half());

		if (isChuan) {
			sqlBuilder.append(" update orders_chuan");
		} else {
			sqlBuilder.append(" update orders");
		}

		sqlBuilder.append(" set sport_result = '" + resultBuilder.toString() + "'");
		sqlBuilder.append(" where league = '" + escapeSqlValue(result.getLeague()) + "'");
		sqlBuilder.append(" and SettleTeamH = '" + escapeSqlValue(result.getTeam_h()) + "'");
		sqlBuilder.append(" and SettleTeamC = '" + escapeSqlValue(result.getTeam_c()) + "'");
		sqlBuilder.append(" and ( DATEDIFF(start,'" + escapeSqlValue(String.valueOf(result.getGame_date())) + "')=0 or abs(TIMESTAMPDIFF(HOUR,START,'" + escapeSqlValue(String.valueOf(result.getGame_date())) + "')) < 12 )");
		sqlBuilder.append(" and SportsType < 6 ");

		return sqlBuilder.toString();
	}


	/**
	 * 拼装半场全场sql
	 *
	 * @param isHalf
	 * @param stringBuilder
	 */
	private void sqlHalfFullHandler(boolean isHalf, StringBuilder stringBuilder) {
		if (isHalf) {
			stringBuilder.append(" and IsHalf=1 ");
		} else {
			stringBuilder.append(" and IsHalf=0 ");
		}
	}

	/**
	 * Doubles backslashes, then single quotes, so the value can sit inside a quoted SQL literal:
	 * O'Brien\x becomes O''Brien\\x. A null passes through and is appended as the text null.
	 */
	private static String escapeSqlValue(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Turns each result into SQL and runs it all in one ordersDao.batchUpdate; nothing runs when
	 * no SQL was produced. A score pair counts when both numbers are at least 0 or both are -1, so
	 * h 2, c 1 qualifies and h -1, c 0 does not. Pre-settle statements are added only for tables
	 * whose unsettled count is above zero, but the two sport_result updates are added for every
	 * result.
	 */
	public void ftSettle(FtSettleParam ftSettleParam) {
		List<String> sqls = new ArrayList<>();

		if (ftSettleParam.getResults() != null && ftSettleParam.getResults().size() > 0) {
			ftSettleParam.getResults().forEach((FtResult e) -> {
				// 全场预结算
				if ((e.getC_full() >= 0 && e.getH_full() >= 0) || (e.getC_full() == -1 && e.getH_full() == -1)) {

					// For main orders both the default and the running variant are added, in that
					// order.
					if (ftSettleParam.getUnSettlesCount() > 0) {
						sqls.add(productPreSettleSqlByOrderType(e, false, false, null));

						// 走地
						sqls.add(productPreSettleSqlByOrderType(e, false, false, true));
					}

					if (ftSettleParam.getUnSettleChuanCount() > 0) {
						sqls.add(productPreSettleSqlByOrderType(e, false, true, null));
					}
				}

				// With full 2-1 and half -1/0, the full statements are built and the half ones are
				// skipped.
				if ((e.getC_half() >= 0 && e.getH_half() >= 0) || (e.getC_half() == -1 && e.getH_half() == -1)) {
					if (ftSettleParam.getUnSettleChuanCount() > 0) {
						sqls.add(productPreSettleSqlByOrderType(e, true, true, null));
					}

					if (ftSettleParam.getUnSettlesCount() > 0) {
						sqls.add(productPreSettleSqlByOrderType(e, true, false, null));
					}
				}

				sqls.add(batchUpdateOrdersFtResult(e, false));
				sqls.add(batchUpdateOrdersFtResult(e, true));
			});
		}

		if (sqls.size() > 0) {
			ordersDao.batchUpdate(sqls.toArray(new String[0]));
		}
	}

	/**
	 * 更新篮球订单表赛果
	 *
	 * @param result
	 */
	public void updateOrdersBkResult(BkResult result) {
		if (null != result) {
			// 更新订单表赛果
			ordersDao.updateOrdersBkResult(result);
			// 修改订单串表
			List<OrdersChuan> ordersChuanList = ordersChuanDao.queryOrdersByBkParam(result);
			// The chuan table is updated only when a query finds chuan rows for the result; a null
			// result does nothing at all.
			if (null != ordersChuanList && ordersChuanList.size() > 0) {
				ordersChuanDao.updateOrdersBkResult(result);
			}
		}
	}

	public Map<String, List<Orders>> slaveQueryRunConfirmOrders(FtRbRe result, int type, String createDate, long nextCreateDateTime) throws BusinessException {
		return ordersDao.queryRunConfirmOrders(result, type, createDate, nextCreateDateTime);
	}

	public List<Orders> slaveQueryOrdersBySql(String sql) {
		return ordersDao.queryListBySql(sql);
	}

	public List<OrdersChuan> slaveQueryOrdersChuanBySql(String sql) {
		return ordersChuanDao.queryListBySql(sql);
	}

	/**
	 * Runs prebuilt statements: the order SQL through ordersDao first, then the chuan SQL through
	 * ordersChuanDao. Each is skipped when its list is null or empty.
	 */
	public void bkSettle(BkSettleParam bkSettleParam) throws BusinessException {
		if (bkSettleParam.getOrdersql() != null && bkSettleParam.getOrdersql().size() > 0) {
			ordersDao.batchUpdate(bkSettleParam.getOrdersql().toArray(new String[0]));

		}

		if (bkSettleParam.getChuanSql() != null && bkSettleParam.getChuanSql().size() > 0) {
			ordersChuanDao.batchUpdate(bkSettleParam.getChuanSql().toArray(new String[0]));
		}
	}

	/**
	 * 查询串单
	 *
	 * @param orderid
	 * @return
	 */
	public List<OrdersChuan> slaveQueryOrdersChuanById(long orderid) {
		return ordersChuanDao.queryByOrderId(orderid);
	}

	/**
	 * 分页加载注单
	 *
	 * @param pageBean
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public PageData<Orders> slaveLoadOrdersHistory(PageBean pageBean, HistoryParams params) throws BusinessException {
		// A super account narrows the query to that user's subtree through its superPath, and for
		// an agent (getIsDl) drops the type filter; an unknown account throws. P3 orders take
		// their chuan rows from orders_chuan when type is 0 and from the logs table when type is
		// 1; any other type gets none.
		if (StringUtils.isNotBlank(params.getSuperAccount())) {
			UserInfo userInfo = userInfoDao.get(params.getSuperAccount());
			if (userInfo == null) {
				throw new BusinessException("没有此用户！");
			}

			// 查询下级
			params.setUserPaths(userInfo.getSuperPath());

			if (userInfo.getIsDl()) {
				params.setTypeVal(null);
			}
		}

		PageData<Orders> ordersPageData = ordersDao.queryOrdersHistory1(pageBean, params);

		for (Orders o : ordersPageData.getData()) {
			SportUtils.setOrderInfo(o);

			int sportsType = o.getSportsType();
			if (sportsType == SportTypeEnum.BK_FU_P3.getType() || sportsType == SportTypeEnum.FT_FT_P3.getType()
					|| sportsType == SportTypeEnum.BK_FT_P3.getType()
					|| sportsType == SportTypeEnum.FT_FU_P3.getType()) {
				if (o.getType() == 0) {
					List<OrdersChuan> chuanList = ordersChuanDao.queryChuanOrdersResultByOrderIdNew(o.getOrderID());
					for (OrdersChuan c : chuanList) {
						SportUtils.setOrderInfo(c);
					}

					o.setListChuan(chuanList);
				}

				if (o.getType() == 1) {
					List<OrdersLogsChuan> chuanList = ordersLogsChuanDao.queryChuanOrdersResultByOrderId(o.getOrderID());
					for (OrdersLogsChuan c : chuanList) {
						SportUtils.setOrderInfo(c);
					}

					o.setListLogsChuan(chuanList);
				}
			}
		}

		// The totals map carries an Orders under "total" whose orderID field holds the count; a
		// null count becomes 0.
		Map<String, Object> otherData = ordersDao.queryOrdersHistory1Total(params);

		Long total = ((Orders) otherData.get("total")).getOrderID();

		ordersPageData.setTotalCount(total != null ? total.intValue() : 0);
		ordersPageData.setOtherData(otherData);

		return ordersPageData;
	}

	public int slaveQueryOrdersHistoryCount(HistoryParams params) throws BusinessException {
		return ordersDao.queryOrdersHistoryCountByParam(params);
	}

	/**
	 * Enriches the same way as slaveLoadOrdersHistory, but type 0 uses
	 * queryChuanOrdersResultByOrderId rather than the New variant. There is no super-account
	 * handling and no total.
	 */
	public List<Orders> slaveQueryOrdersHistory(HistoryParams params, Map<String, Integer> map) throws BusinessException {
		List<Orders> listOrders = ordersDao.queryOrdersHistoryByParam(params, map);

		for (Orders o : listOrders) {
			SportUtils.setOrderInfo(o);

			int sportsType = o.getSportsType();
			if (sportsType == SportTypeEnum.BK_FU_P3.getType() || sportsType == SportTypeEnum.FT_FT_P3.getType()
					|| sportsType == SportTypeEnum.BK_FT_P3.getType()
					|| sportsType == SportTypeEnum.FT_FU_P3.getType()) {
				if (o.getType() == 0) {
					List<OrdersChuan> chuanList = ordersChuanDao.queryChuanOrdersResultByOrderId(o.getOrderID());
					for (OrdersChuan c : chuanList) {
						SportUtils.setOrderInfo(c);
					}

					o.setListChuan(chuanList);
				}

				if (o.getType() == 1) {
					List<OrdersLogsChuan> chuanList = ordersLogsChuanDao.queryChuanOrdersResultByOrderId(o.getOrderID());
					for (OrdersLogsChuan c : chuanList) {
						SportUtils.setOrderInfo(c);
					}

					o.setListLogsChuan(chuanList);
				}
			}
		}
		return listOrders;
	}

	/**
	 * Looks up the stored result for the order's match using only its non-empty league, settle
	 * team names and start. It copies the scores onto the order and sets haveResult to 1, or to 0
	 * when no result is found. Above 5 and below 6 never both hold, so exactly one lookup runs. ft
	 * results copy all four scores; bk results copy only the non-null ones, leaving any earlier
	 * value on the order.
	 */
	private void setResult(OrdersBase o) {
		SportEntityBase entityBase = new SportEntityBase();
		if (StringUtils.isNotEmpty(o.getLeague())) {
			entityBase.setLeague(o.getLeague());
		}

		if (StringUtils.isNotEmpty(o.getSettleTeamH())) {
			entityBase.setTeam_h(o.getSettleTeamH());
		}

		if (StringUtils.isNotEmpty(o.getSettleTeamC())) {
			entityBase.setTeam_c(o.getSettleTeamC());
		}

		if (null != o.getStart()) {
			entityBase.setDatetime(o.getStart());
		}

		// 判断订单类型 大于5为足球订单，小于6为篮球订单
		if (o.getSportsType() > 5) {
			FtResult ftResult = ftresultDao.queryResultByEntity(entityBase);
			if (null != ftResult) {
				o.sethHalfScore(ftResult.getH_half());
				o.setcHalfScore(ftResult.getC_half());
				o.sethFullScore(ftResult.getH_full());
				o.setcFullScore(ftResult.getC_full());
				o.setHaveResult(1);
			} else {
				o.setHaveResult(0);
			}
		}

		if (o.getSportsType() < 6) {
			BkResult bkResult = bkResultDao.queryResultByEntity(entityBase);
			if (null != bkResult) {
				if (null != bkResult.getH_half()) {
					o.sethHalfScore(bkResult.getH_half());
				}

				if (null != bkResult.getC_half()) {
					o.setcHalfScore(bkResult.getC_half());
				}

				if (null != bkResult.getH_full()) {
					o.sethFullScore(bkResult.getH_full());
				}

				if (null != bkResult.getC_full()) {
					o.setcFullScore(bkResult.getC_full());
				}

				o.setHaveResult(1);
			} else {
				o.setHaveResult(0);
			}
		}
	}

	/**
	 * A super account restricts the page to that user's subtree, and an agent account clears the
	 * filter value val. Each order's overtime and exception flags are reset to false before the
	 * checks, so no stale value is returned. P3 orders get their chuan rows; the others are
	 * checked for overdue confirmation and for the exception flag.
	 */
	public PageData<Orders> slaveLoadOrders(PageBean pageBean, Integer key, Object val, HistoryParams historyParams) throws BusinessException {
		if (StringUtils.isNotBlank(historyParams.getSuperAccount())) {
			UserInfo userInfo = userInfoDao.get(historyParams.getSuperAccount());
			if (userInfo == null) {
				throw new BusinessException("没有此用户！");
			}
			// 查询下级
			historyParams.setUserPaths(userInfo.getSuperPath());

			if (userInfo.getIsDl()) {
				val = null;
			}
		}

		Config config = configDao.getByNameAndKey("sport_config", "confirmed_time");
		long time = new Date().getTime();
		PageData<Orders> ordersPageData = ordersDao.query(pageBean, key.intValue(), val, historyParams);

		for (Orders o : ordersPageData.getData()) {
			SportUtils.setOrderInfo(o);
			o.setOverTimeUnConfirmed(false);
			o.setExceptionOrderFlag(false);

			int sportsType = o.getSportsType();
			if (sportsType == SportTypeEnum.BK_FU_P3.getType() || sportsType == SportTypeEnum.FT_FT_P3.getType()
					|| sportsType == SportTypeEnum.BK_FT_P3.getType()
					|| sportsType == SportTypeEnum.FT_FU_P3.getType()) {

				List<OrdersChuan> chuanList = ordersChuanDao.queryChuanOrdersResultByOrderIdNew(o.getOrderID());
				for (OrdersChuan c : chuanList) {
					SportUtils.setOrderInfo(c);
				}
				o.setListChuan(chuanList);
			} else {

				if (o.getStatus() == OrderStatusEnum.UNCONFIRM.getValue()) {
					if (null != config && config.getConfigValue() != null) {
						// An unconfirmed order is flagged when it is older than twice the
						// confirmed_time value taken as seconds: 30 gives 60,000 ms, so an order
						// created 61 s before the call is flagged and skips the exception check. A
						// missing config row disables the check; a non-numeric value throws
						// NumberFormatException.
						long confirmTime = time - (Long.valueOf(config.getConfigValue()) * 2) * 1000L;
						if (o.getCreateDate().getTime() < confirmTime) {
							o.setOverTimeUnConfirmed(true);
							continue;
						}
					}
				}

				// The exception flag is set only for SportsType 18 orders at status 7 that have
				// IsCustomSettled set.
				if (o.getSportsType() == 18){
					if (o.getStatus() == 7L){
						if (o.getIsCustomSettled() != null){
							o.setExceptionOrderFlag(true);
						}
					}
				}
				continue;
			}
		}

		// The total follows the same "total" convention as in slaveLoadOrdersHistory.
		Map<String, Object> otherData = ordersDao.queryTotal(key, val, historyParams);
		Long total = ((Orders) otherData.get("total")).getOrderID();
		ordersPageData.setTotalCount(total != null ? total.intValue() : 0);
		ordersPageData.setOtherData(otherData);

		return ordersPageData;
	}

	public PageData<Result> slaveQueryEntryResult(PageBean bean, QuerySportMatchResult qsmr) {
		PageData<Result> pageData = new PageData<>();
		List<Result> matchDataList = new ArrayList<>();
		// Game type "0" lists ft results for entry with objType 0; any other value lists bk
		// matches without results with objType 1. Only the rows and the total count are copied
		// into the new page.
		if (qsmr.getGameType().equals("0")) {
			PageData<FtResult> resultPd = ftresultDao.entryResultList(qsmr, bean);
			resultPd.getData().forEach((e) -> {
				Result result = new Result();
				result.setO(e);
				result.setObjType(0);

				matchDataList.add(result);
			});
			pageData.setTotalCount(resultPd.getTotalCount());
		} else {
			PageData<BkResult> resultPd = bkResultDao.queryNoResultMatch(qsmr, bean);
			resultPd.getData().forEach((e) -> {
				Result result = new Result();
				result.setO(e);
				result.setObjType(1);
				matchDataList.add(result);
			});
			pageData.setTotalCount(resultPd.getTotalCount());
		}

		pageData.setData(matchDataList);

		return pageData;
	}

	/**
	 * 录入足球赛果
	 *
	 * @param result
	 */
	@CacheEvict(value = "input_result", key = "'input_result_ft'")
	public void entryResultForFoot(FtResult result) throws BusinessException {
		// An id of 0 marks a new result to insert; any other id updates the row, and pre-settle
		// runs in both cases. With Spring's default @CacheEvict, the entry is removed only after
		// the method returns normally, so a failing pre-settle leaves it cached.
		result.setUpdate_date(DateUtil.getNowTime());
		if (result.getId() == 0) {
			ftresultDao.save(result);
		} else {
			ftresultDao.updateResult(result);
		}

		ftResultSettle.preSettle(result);
	}

	/**
	 * 录入篮球赛果
	 *
	 * @param result
	 */
	@CacheEvict(value = "input_result", key = "'input_result_bk'")
	public void entryResultForBasketball(BkResult result) throws BusinessException {
		// Every call inserts, even when the result already carries an id. The generated id is
		// copied back, through a string into Integer, so bkResultSettle.preSettle sees the stored
		// row's id.
		result.setUpdate_date(DateUtil.getNowTime());
		long id = (long) (bkResultDao.save(result));
		result.setId(Integer.valueOf(id + ""));
		bkResultSettle.preSettle(result);
	}

	/**
	 * 判断走地赛事是否已进入截止投注时段
	 *
	 * @param sportType
	 * @param betType
	 * @param gid
	 * @return true:已进入截止时段，false：未进入或未开启检查
	 */
	public boolean slaveValidateGrounderConfig(String sportType, String betType, Long gid) throws BusinessException {

		// Reads all sport_config rows into a map. The check is active only when checkfinish parses
		// as true with Boolean.valueOf, so a missing key or any other text returns false. Sport
		// types other than ft_rb_re and bk_rb_re also return false.
		Map<String, String> configsMap = new HashMap<>();
		configDao.get("sport_config").forEach(e -> {
			configsMap.put(e.getConfigKey(), e.getConfigValue());
		});

		boolean checkBeforeEnd = false;
		if (configsMap.containsKey("checkfinish")) {
			checkBeforeEnd = Boolean.valueOf(configsMap.get("checkfinish"));
		}

		if (checkBeforeEnd) {
			if (sportType.equals("ft_rb_re")) {
				FtRbRe ftRbRe = (FtRbRe) ftRbReDao.getMatch(gid);
				if (ftRbRe == null) {
					return false;
				}
				//retimeset 为比赛已进行时间（分:秒）
				if (!ftRbRe.getRetimeset().equals("")) {
					// An empty retimeset, or one without any digits, returns false.
					if (ftRbRe.getRetimeset().replaceAll("[^0-9]", "").equals("")) {
						return false;
					}
					// Converts retimeset to seconds from its minute part and an optional second
					// part, keeping digits only: "38:20" is 2300 s and "40" is 2400 s.
					String[] gameTime = ftRbRe.getRetimeset().split(":");
					String minute = gameTime[0].replaceAll("[^0-9]", "");
					String second = "0";
					if (gameTime.length > 1) {
						second = gameTime[1].replaceAll("[^0-9]", "");
					}
					long retimeSet = Long.valueOf(minute) * 60 + Long.valueOf(second);
					long finishTime = 0;
					// The listed bet types read ft_half_finish_time and all others read
					// ft_finish_time, both measured against 45 minutes. With 2300 s played, a
					// limit of 300 leaves 100 > 0 and returns false; a limit of 400 leaves 0 and
					// returns true.
					if (betType.equals("ior_HRH") || betType.equals("ior_HRC") || betType.equals("ior_HOUH") || betType.equals("ior_HOUC") || betType.equals("ior_HMH") || betType.equals("ior_HMC") || betType.equals("ior_HMN")) {
						//半场盘口
						finishTime = Long.valueOf(configsMap.get("ft_half_finish_time"));}
						else {
						//全场盘口
						finishTime = Long.valueOf(configsMap.get("ft_finish_time"));

						}
						//45分钟减去已进行时间与截止时间
						long result = (45 * 60) - retimeSet - finishTime;
						if (result > 0) {
							return false;
						} else {
							return true;
						}
					} else {
						return false;
				}

			} else if (sportType.equals("bk_rb_re")) {
				// bk_finish_Time defaults to 0 when absent; with 0, no lastTime can pass the range
				// check below, so the answer is false.
				long finishTime = 0;
				if (configsMap.get("bk_finish_Time") != null) {
					finishTime = Long.valueOf(configsMap.get("bk_finish_Time"));
				}

				BkRbRe bkRbRe = (BkRbRe) bkRbReDao.getMatch(gid);
				if (bkRbRe == null) {
					return false;
				}
				// An empty lastTime triggers a second lookup by league, start and team names cut
				// at the first "-", so "A-B" becomes "A"; no match there returns false.
				if (bkRbRe.getLastTime().equals("")) {
					String teamH = bkRbRe.getTeam_h().split("-")[0];
					String teamC = bkRbRe.getTeam_c().split("-")[0];
					bkRbRe = bkRbReDao.queryBkRbReInfo(bkRbRe.getLeague(), teamH, teamC, bkRbRe.getDatetime());
					if (bkRbRe == null) {
						return false;
					}
				}
				String session = bkRbRe.getNowSession();
				// Returns true only in sessions Q4, HT, H2 or QT with lastTime at least 0 and
				// below finishTime. With a limit of 120, lastTime 90 gives true and 150 gives
				// false; an empty lastTime gives false.
				if (session.equals("Q4") || session.equals("HT") || session.equals("H2") || session.equals("QT")) {
					if ("".equals(bkRbRe.getLastTime())|| Long.valueOf(bkRbRe.getLastTime()) < 0 || Long.valueOf(bkRbRe.getLastTime()) >= finishTime) {
						return false;
					}
                } else {
					return false;
				}
                return true;
			}
		}

		return false;

	}

	public void saveBetLimit(SportBetLimit limit) throws SQLException {
		sportBetLimitDao.save(limit);
	}

	public void updateBetLimit(SportBetLimit limit) throws SQLException {
		sportBetLimitDao.updateObject(limit);
	}

	/**
	 * 修改限额状态
	 *
	 * @param username
	 */
	public void updateSportBetLimitStatus(String username) {
		sportBetLimitDao.updateStatus(username);
	}

	/**
	 * 查询当前账号有效的用户限额
	 *
	 * @param account
	 * @return
	 */
	public SportBetLimit slaveQueryOneActiveByUsername(String account) {
		return sportBetLimitDao.queryOneActiveByUsername(account);
	}

	/**
	 * 根据赛事gid查询风控数据
	 *
	 * @param sportType
	 * @param gid
	 * @return
	 */
	public SportsBetCtrl slaveQueryCtrlDataByMatch(int sportType, long gid) {
		return sportCtrlDao.getCtrlDataByMatch(sportType, gid);
	}

	/**
	 * 根据赛事gid查询该玩家对该赛事的总投注额
	 *
	 * @param account
	 * @param entityBase
	 * @return
	 */
	public Float slaveQueryBetMoneyByMatch(String account, SportEntityBase entityBase) {
		return ordersDao.getBetMoneyByMatch(account, entityBase);
	}

	/**
	 * 根据名称及key, 获取配置参数
	 *
	 * @param configName
	 * @param configKey
	 * @return
	 */
	public Config slaveQueryConfigByNameAndKey(String configName, String configKey) {
		return configDao.getByNameAndKey(configName, configKey);
	}

	public void removeUserLimit(long id) {
		sportBetLimitDao.delete(id);
	}

	/**
	 * Saves the order first. Only for a valid id (not null, not -1) does it then check the balance
	 * and debit the money, so the insufficient-money BusinessException is thrown after
	 * ordersDao.save has run. A null or -1 id ends the method with no debit and no error.
	 */
	public void save(Orders orders, BetParam param, UserInfo user) throws BusinessException {
		Long orderId = (long) -1;

		orderId = ordersDao.save(orders);
		if (orderId != null && orderId != -1) {
			UserExtInfo ext = userService.getUserExtInfo(user.getUserId());
			if (ext.getMoney() < param.getMoney().floatValue()) {
				throw new BusinessException("UC/USER_MONEY_LACK", "uc.user_money_lack", null);
			}

			UserMoneyBean userMoney = new UserMoneyBean(user.getUserId());
			//更新主帐户余额,在SQL执行前做减法
			userMoney.setMoney(-Double.parseDouble(param.getMoney().toString()));
			// The debit is the negative bet money, with origMoney set to the balance just read.
			// The bill records that same pre-debit balance.
			userMoney.setOrigMoney(ext.getMoney());
			userService.updateMoney(userMoney);

			//中间输入账变记录
			UserBill bill = new UserBill();
			bill.setUserId(user.getUserId());
			bill.setAccount(user.getAccount());
			bill.setUserPaths(user.getSuperPath());
			bill.setAddTime(new Date());
			bill.setTranType(TranTypes.SPORT_BET.getValue());
			bill.setMoney((double) (-param.getMoney()));
			bill.setOrderNo(String.valueOf(orders.getOrderID()));

			bill.setBalance(ext.getMoney());
			//生成账变记录
			StringBuilder sb = new StringBuilder();
			sb.append("订单号：").append(orders.getOrderID()).append(" ").append(orders.getTypeSport()).append(" ").append(orders.getTypeOdds()).append(" ").append(orders.getLeague()).append(" ");

			// Bet types 9, 10, 15 and 16 name the strong side first (team_h when strong is true),
			// with the ratio between the teams; other types read "team_h VS team_c". A score, when
			// present, appears as "(1-0) ", and odds and money are printed with two decimals, such
			// as "@1.95" and "100.00".
			switch (orders.getBetType()) {
				case 9:
				case 10:
				case 15:
				case 16:
					sb.append(orders.getStrong() ? orders.getTeam_h() : orders.getTeam_c()).append(" ").append(orders.getRatio() == null ? "" : orders.getRatio()).append(" ").append(orders.getStrong() ? orders.getTeam_c() : orders.getTeam_h()).append(" ").append(orders.getScore_h() != null ? "(" + orders.getScore_h() + "-" + orders.getScore_c() + ") " : "").append(orders.getOptionInfo()).append(String.format("@%.2f", orders.getOdds())).append(" 下注金额：").append(String.format("%.2f", param.getMoney()));
					break;
				default:
					sb.append(orders.getTeam_h()).append(" VS ").append(orders.getTeam_c()).append(" ").append(orders.getScore_h() != null ? "(" + orders.getScore_h() + "-" + orders.getScore_c() + ") " : "").append(orders.getOptionInfo()).append(String.format("@%.2f", orders.getOdds())).append(" 下注金额：").append(String.format("%.2f", param.getMoney()));
					break;
			}

			bill.setContent(sb.toString());

			userBillDao.save(bill);
		}
	}

	/**
	 * When oddsFlagSet is non-empty, canWin is recomputed from the order odds times the product of
	 * all chuan odds: money 100, order odds 1.0 and chuan odds 1.8 and 2.0 give 100 × (3.6 − 1) =
	 * 260. Otherwise the canWin already on the order is kept.
	 */
	public void save(Orders orders, List<OrdersChuan> listChuan, Set<Long> oddsFlagSet, List<OrdersChuan> listChuan_new, BetParam param, UserInfo user) throws BusinessException {
		Long orderId = (long) -1;
		if (oddsFlagSet.size() > 0) {
			//计算可赢金额
			OrdersChuan tmp_chuan = new OrdersChuan();
			tmp_chuan.setOdds(new Float(1.0f));
			listChuan.forEach(e -> {
				tmp_chuan.setOdds(tmp_chuan.getOdds() * e.getOdds());
			});
			orders.setCanWin(orders.getMoney() * (orders.getOdds() * tmp_chuan.getOdds() - 1));
		}

		orderId = ordersDao.save(orders);
		if (orderId != null && orderId != -1) {
			// Each chuan row is linked to the new order through gidm, given the order's canWin,
			// saved, and appended to listChuan_new, which then becomes the order's chuan list.
			Long gidm = orderId;
			float canWin = orders.getCanWin();
			listChuan.forEach(e -> {
				e.setGidm(gidm);
				//更新串关订单的可赢金额
				e.setCanWin(canWin);
				ordersChuanDao.save(e);
				listChuan_new.add(e);
			});
		}

		if (listChuan_new != null && listChuan_new.size() > 0) {
			orders.setListChuan(listChuan_new);
		}

		// The balance check and the debit come after the order and all of its chuan rows are
		// saved, as in the single-bet save.
		if (orderId != null && orderId != -1) {
			UserExtInfo ext = userService.getUserExtInfo(user.getUserId());
			if (ext.getMoney() < param.getMoney().floatValue()) {
				throw new BusinessException("UC/USER_MONEY_LACK", "uc.user_money_lack", null);
			}

			UserMoneyBean userMoney = new UserMoneyBean(user.getUserId());
			userMoney.setMoney(-Double.parseDouble(param.getMoney().toString()));
			userMoney.setOrigMoney(ext.getMoney());
			userService.updateMoney(userMoney);

			//添加一个用户账变记录
			UserBill bill = new UserBill();
			bill.setUserId(user.getUserId());
			bill.setAccount(user.getAccount());
			bill.setUserPaths(user.getSuperPath());
			bill.setAddTime(new Date());
			bill.setTranType(TranTypes.SPORT_BET.getValue());
			bill.setMoney((double) (-param.getMoney()));
			bill.setOrderNo(String.valueOf(orders.getOrderID()));

			bill.setBalance(ext.getMoney());
			//生成账变记录
			StringBuilder sb = new StringBuilder();
			sb.append("订单号：").append(orders.getOrderID()).append(" ").append(orders.getTypeSport()).append(" ").append(orders.getTypeOdds()).append(" ").append(orders.getLeague()).append(" ");

			switch (orders.getBetType()) {
				case 9:
				case 10:
				case 15:
				case 16:
					sb.append(orders.getStrong() ? orders.getTeam_h() : orders.getTeam_c()).append(" ").append(orders.getRatio() == null ? "" : orders.getRatio()).append(" ").append(orders.getStrong() ? orders.getTeam_c() : orders.getTeam_h()).append(" ").append(orders.getScore_h() != null ? "(" + orders.getScore_h() + "-" + orders.getScore_c() + ") " : "").append(orders.getOptionInfo()).append(String.format("@%.2f", orders.getOdds())).append(" 下注金额：").append(String.format("%.2f", param.getMoney()));
					break;
				default:
					sb.append(orders.getTeam_h()).append(" VS ").append(orders.getTeam_c()).append(" ").append(orders.getScore_h() != null ? "(" + orders.getScore_h() + "-" + orders.getScore_c() + ") " : "").append(orders.getOptionInfo()).append(String.format("@%.2f", orders.getOdds())).append(" 下注金额：").append(String.format("%.2f", param.getMoney()));
					break;
			}

			bill.setContent(sb.toString());

			userBillDao.save(bill);
		}
	}

	public Orders slaveQueryOrdersById(long id) {
		return ordersDao.get(id);
	}

	/**
	 * 查询未结算的数据
	 *
	 * @param result
	 * @param isChuan
	 * @return
	 */
	public int slaveQueryUnSettleByResult(FtResult result, boolean isChuan) {
		int count = 0;
		if (!isChuan) {
			count = ordersDao.queryWaitSettleIdsByResult(result);
		} else {
			count = ordersChuanDao.queryWaitSettleIdsByResult(result);
		}

		return count;
	}

	public void confirmAllOrders(Long gid, int type, String createDate) throws BusinessException {
		ordersDao.confirmAllOrders(gid, type, createDate);
	}

	public void cancelConfirmOrders(Orders o, int type, String createDate) throws BusinessException {
		ordersDao.cancelConfirmOrders(o, type, createDate);
	}

	public void confirmOrders(Orders o) throws BusinessException {
		ordersDao.confirmOrders(o);
	}

	public long insertHalfResult(FtRbRe ftRbRe) {
		return ftresultDao.insertHalfResult(ftRbRe);
	}

	public void preSettleRunHalfOrder(List<UnPreSettleRunOrders> list) {
		ordersDao.runningHalfSettling(list);
	}

	public List<UnPreSettleRunOrders> slaveQueryRunningHalfOrders() {
		return ordersDao.queryRunningHalfOrders();
	}

	public List<FtResult> slaveQueryResultForPreSettle() {
		return ftresultDao.queryResultForFtPreSettle();
	}

	public List<Orders> slaveQueryWaitSettleByCondition(boolean isP3, String league, String teamH, String teamC, String gameDate) {
		return ordersDao.queryWaitSettleByCondition(isP3, league, teamH, teamC, gameDate);
	}

	/**
	 * Credits the result under SPORT_SETTLED only when it is positive, and adds dml only when it
	 * is positive; a zero or negative result touches no balance.
	 */
	public void settleBatchUpdate(SettledInfo settledInfo) throws BusinessException {
		if (settledInfo.getOrders().getResult() > 0) {
			ordersDao.backUserMoney(settledInfo.getOrders(), settledInfo.getOrders().getResult().floatValue(), TranTypes.SPORT_SETTLED);
		}

		if (settledInfo.getDml() != null && settledInfo.getDml() > 0) {
			ordersDao.addDml(settledInfo.getOrders().getUserID(), settledInfo.getDml());
		}
	}

	/**
	 * Settles many orders in one batch. For each user it reads the balance once and sums positive
	 * results and positive dml. It then emits CASE-based UPDATEs on user_ext_info and
	 * valid_withdraw plus one multi-row bill INSERT. The balance UPDATE applies only where money
	 * still equals the balance read here or is null, so a user whose balance changed in between is
	 * not credited. Statements run as orderSqls, balance, dml, bills.
	 */
	public void batchSettleSql(List<SettledInfo> statics, List<String> orderSqls) throws BusinessException {
		Set<String> userIds = statics.stream().map(f -> f.getUserId().toString()).collect(Collectors.toSet());
		Map<Long, List<SettledInfo>> usersMoney = CollectionUtils.changeListToMapList(statics, "userId");
		//用户金额更新
		Map<Long, Double> userBalances = new MyHashMap<>();
		//dml基础打码量 +  相关统计
		Map<String, Integer> staticsNumberMap = new MyHashMap<>();
		StringBuilder dmlSql = new StringBuilder(" update valid_withdraw set sports_dml = sports_dml+ case user_id ");
		StringBuilder extSql = new StringBuilder("  update user_ext_info set  money = money + case user_id ");
		StringBuilder extWhere = new StringBuilder(" and ( money = case user_id ");
		userIds.stream().forEach(userid -> {
			Map<Long, Float> totalUserMoney = new MyHashMap<>();
			//统计用户打码量 用于批量保存更新
			Map<Long, Double> totalDml = new MyHashMap<>();
			//得到用户钱包 带缓存
			UserExtInfo userExtInfo = userService.getUserExtInfo(Long.valueOf(userid));
			// Users without ext info get no WHEN branch and no bills.
			if (null != userExtInfo) {
				//得到用户钱包
				Long userId = userExtInfo.getUserId();
				Double userBalance = userExtInfo.getMoney();
				if (userBalance == null) {
					userBalance = 0.00;
				}
				userBalances.put(userId, userBalance);
				staticsNumberMap.put("liveNumber", staticsNumberMap.getOrDefault("liveNumber", 0) + 1);
				usersMoney.get(userId).forEach(settledInfo -> {
					if (settledInfo.getOrders().getResult() > 0) {
						float money = totalUserMoney.getOrDefault(userId, 0f);
						totalUserMoney.put(userId, money + settledInfo.getOrders().getResult());
					}
					if (settledInfo.getDml() > 0) {
						double dml = totalDml.getOrDefault(userId, 0.00);
						totalDml.put(userId, dml + settledInfo.getDml());
					}
				});
				dmlSql.append(" when " + userId + " then " + totalDml.getOrDefault(userId, 0.00));
				extSql.append(" when " + userId + " then " + totalUserMoney.getOrDefault(userId, 0.00f));
				extWhere.append(" when " + userid + " then " + userBalance);
			}

		});

		String userDeliter = StringUtil.listToStr(Arrays.asList(userIds.toArray(new String[0])), ",");
		extSql.append(" end where user_id in (" + userDeliter + ") ");
		// Only valid_withdraw rows with type 0 receive the summed dml.
		dmlSql.append(" end where user_id in (" + userDeliter + ") and type=0 ");
		extWhere.append(" end  or money is null ) ");
		extSql.append(extWhere.toString());

		List<String> sqls = new ArrayList<>();

		StringBuilder bills = new StringBuilder(" INSERT into user_bill " +
				"( user_id, account, user_paths, tran_type, money, balance, order_no, add_time, game_id, game_code, turn_num, cate_code, remark, operate_name, content, table_index) " +
				"VALUES ");

		Map<Long, Double> balanceCal = new HashMap<>();
		Date date = new Date();
		long time = date.getTime();
		statics.stream().forEach(settledInfo -> {
			Orders orders = settledInfo.getOrders();
			//resultMoney 为正数 ， 否则不记录账变
			Double resultMoney = (double) (orders.getResult());
			long userId = orders.getUserID();
			// Bills are written only for users whose balance was read and whose order result is
			// positive.
			if (userBalances.containsKey(userId) && resultMoney > 0) {
				staticsNumberMap.put("billNumber", staticsNumberMap.getOrDefault("billNumber", 0) + 1);
				int dateNumber = staticsNumberMap.getOrDefault(userId + "dateNumber", 0);
				date.setTime(time + dateNumber * 1000);
				// billNo is a numeric sum, not a concatenation: the timestamp plus the user's
				// running bill count, so that user's first two bills end in 000 and 001 when the
				// timestamp ends in 000.
				String billNo = time + dateNumber + "";
				staticsNumberMap.put(userId + "dateNumber", dateNumber + 1);

				// Each bill's balance is the user's balance before that credit, growing with each
				// credit in list order: balance 500 with wins of 50 and 30 gives bills at 500.00
				// and 550.00.
				double balance = balanceCal.getOrDefault(userId, userBalances.getOrDefault(userId, 0.0));
				String content = String.format("订单号:%d %s %s %s %s %s VS %s %s@%.2f  %s金额:%.2f", orders.getOrderID(), orders.getTypeSport(), orders.getTypeOdds(), orders.getLeague(), orders.getTeam_h(), orders.getRatio() == null ? "" : orders.getRatio(), orders.getTeam_c(), orders.getOptionInfo(), orders.getOdds(), TranTypes.SPORT_SETTLED.getDesc(), resultMoney);
				int tableIndex = CloudatlasShardUtils.getRouteTableIndex(userId);

				bills.append(" ( " + userId + ", '" + escapeSqlValue(orders.getAccount()) + "', '" + escapeSqlValue(orders.getSuperPath()) + "', " + TranTypes.SPORT_SETTLED.getValue() + ", " + resultMoney + ", " + String.format("%.2f", balance) + ", '" + orders.getOrderID() + "', '" + DateUtil.getNowTime() + "', null, null, null, null, '" + billNo + "', null, '" + escapeSqlValue(content) + "', " + tableIndex + "),");
				balance += settledInfo.getOrders().getResult();
				balanceCal.put(userId, balance);
			}

		});
		sqls.addAll(orderSqls);
		sqls.add(extSql.toString());
		sqls.add(dmlSql.toString());
		if (staticsNumberMap.getOrDefault("billNumber", 0) > 0) {
			// Cuts the trailing comma off the last VALUES tuple; the INSERT is added only when at
			// least one bill exists.
			sqls.add(bills.subSequence(0, bills.length() - 1).toString());
		}
		if (sqls.size() > 0) {
			ordersDao.batchUpdate(sqls.toArray(new String[0]));
		}
	}

	public void conHandlerByHand(List<String> sqls) {
		ordersDao.batchUpdate(sqls.toArray(new String[0]));
	}

	/**
	 * Selects orders only when either full score is -1; otherwise it returns an empty list. isFull
	 * stays true unless a half score is also -1, so full -1/-1 with half 1/0 queries with isFull
	 * true.
	 */
	public List<Orders> slaveQueryOrdersByGameCancel(FtResult ftRes) {
		List<Orders> result = new ArrayList<>();
		if (ftRes.getH_full() == -1 || ftRes.getC_full() == -1) {
			boolean isFull = true;
			if (ftRes.getH_half() == -1 || ftRes.getC_half() == -1) {
				isFull = false;
			}
			result = ordersDao.getOrdersByGameCancel(ftRes.getLeague(), ftRes.getTeam_h(), ftRes.getTeam_c(), ftRes.getGame_date(), isFull);
		}
		return result;
	}

	/**
	 * Applies the same selection to bk results, passing their league, teams and game date.
	 */
	public List<Orders> slaveQueryOrdersByGameCancel(BkResult bkResult) {
		List<Orders> result = new ArrayList<>();
		if (bkResult.getH_full() == -1 || bkResult.getC_full() == -1) {
			boolean isFull = true;
			if (bkResult.getH_half() == -1 || bkResult.getC_half() == -1) {
				isFull = false;
			}
			result = ordersDao.getOrdersByGameCancel(bkResult.getLeague(), bkResult.getTeam_h(), bkResult.getTeam_c(), bkResult.getGame_date(), isFull);
		}
		return result;

	}

	/**
	 * 批量取消注单
	 *
	 * @param list
	 */
	public void batchCancel(List<Orders> list) {
		// Cancels orders by refunding each bet. One CASE UPDATE sets every order's Result to its
		// own money, with Status 1, ResultType -1, rscore -1 and IsCustomSettled 1. The money is
		// summed per user onto user_ext_info under the same balance guard as batchSettleSql, and
		// one bill is inserted per order.
		List<String> sqls = new ArrayList<>();

		Set<String> userIds = list.stream().map(orders -> orders.getUserID().toString()).collect(Collectors.toSet());
		Map<Long, Double> userBalances = new MyHashMap<>();
		//账变相关统计
		Map<String, Integer> dmlBillNumberMap = new MyHashMap<>();

		Map<Long, List<Orders>> usersMoney = CollectionUtils.changeListToMapList(list, "UserID");
		//-----------------修改订单状态相关-----------------------
		List<String> ordersIds = new ArrayList<>();

		StringBuilder stringBuilder = new StringBuilder(" update orders set rscore_h=-1,rscore_c=-1,Status=1,ResultType=-1,Result= case orderid ");

		list.stream().forEach(e -> {
			ordersIds.add(e.getOrderID().toString());
			stringBuilder.append(" when " + e.getOrderID().toString() + " then " + String.format("%.2f", e.getMoney()));
		});

		stringBuilder.append(" end ");
		stringBuilder.append(",ReturnMoney=0,SettledDate='" + DateUtil.getNowTime() + "',IsCustomSettled=1  ");
		stringBuilder.append(" where orderid in (" + StringUtil.listToStr(ordersIds, ",") + ")");
		sqls.add(stringBuilder.toString());
		//-----------------修改订单状态相关------------------------

		StringBuilder extSql = new StringBuilder("  update user_ext_info set  money = money + case user_id ");
		StringBuilder extWhere = new StringBuilder(" and ( money = case user_id ");
		userIds.stream().forEach(userid -> {
			Map<Long, Float> totalUserMoney = new MyHashMap<>();
			//得到用户钱包 带缓存
			UserExtInfo userExtInfo = userService.getUserExtInfo(Long.valueOf(userid));
			if (userExtInfo != null) {
				Long userId = userExtInfo.getUserId();
				Double userBalance = userExtInfo.getMoney();
				if (userBalance == null) {
					userBalance = 0.00;
				}
				userBalances.put(userId, userBalance);

				usersMoney.get(userId).forEach(orders -> {
					int effectBill = dmlBillNumberMap.getOrDefault("bill", 0);
					dmlBillNumberMap.put("bill", effectBill + 1);

					float money = totalUserMoney.getOrDefault(userId, 0.0f);
					totalUserMoney.put(userId, money + orders.getMoney());

				});
				extSql.append(" when " + userId + " then " + totalUserMoney.getOrDefault(userId, 0.00f));
				extWhere.append(" when " + userid + " then " + userBalance);
			}

		});

		String userDeliter = StringUtil.listToStr(Arrays.asList(userIds.toArray(new String[0])), ",");
		extSql.append(" end where user_id in (" + userDeliter + ") ");
		extWhere.append(" end or money is null )");
		extSql.append(extWhere.toString());

		StringBuilder bills = new StringBuilder(" INSERT into user_bill " +
				"( user_id, account, user_paths, tran_type, money, balance, order_no, add_time, game_id, game_code, turn_num, cate_code, remark, operate_name, content, table_index) " +
				"VALUES ");

		Map<Long, Double> balanceCal = new MyHashMap<>();
		Date date = new Date();
		long time = date.getTime();
		// Unlike batchSettleSql, this writes a bill for every order, including users whose balance
		// could not be read; for them the running balance starts at 0.
		list.stream().forEach(orders -> {
			double balance = 0.00;
			Double resultMoney = (double) (orders.getMoney());
			long userId = orders.getUserID();
			int dateNumber = dmlBillNumberMap.getOrDefault(userId + "dateNumber", 0);
			String billNo = time + dateNumber + "";

			dmlBillNumberMap.put(userId + "dateNumber", dateNumber + 1);

			// Chains balances like batchSettleSql: a balance of 200 with refunds of 50 and 20
			// gives bills at 200.00 and 250.00.
			balance = balanceCal.getOrDefault(userId, userBalances.getOrDefault(userId, 0.0));

			dmlBillNumberMap.put("billNumber", dmlBillNumberMap.getOrDefault("billNumber", 0) + 1);

			String content = String.format("订单号:%d %s %s %s %s %s VS %s %s@%.2f  %s金额:%.2f", orders.getOrderID(), orders.getTypeSport(), orders.getTypeOdds(), orders.getLeague(), orders.getTeam_h(), orders.getRatio() == null ? "" : orders.getRatio(), orders.getTeam_c(), orders.getOptionInfo(), orders.getOdds(), TranTypes.SPORT_CANCEL_ORDER.getDesc(), resultMoney);
			int tableIndex = CloudatlasShardUtils.getRouteTableIndex(userId);
			bills.append(" ( " + userId + ", '" + escapeSqlValue(orders.getAccount()) + "', '" + escapeSqlValue(orders.getSuperPath()) + "', " + TranTypes.SPORT_CANCEL_ORDER.getValue() + ", " + resultMoney + ", " + String.format("%.2f", balance) + ", '" + orders.getOrderID() + "', '" + DateUtil.getNowTime() + "', null, null, null, null, '" + billNo + "', null, '" + escapeSqlValue(content) + "', " + tableIndex + "),");
			balance += orders.getMoney();
			balanceCal.put(userId, balance);
		});
		sqls.add(extSql.toString());

		if (dmlBillNumberMap.getOrDefault("billNumber", 0) > 0) {
			sqls.add(bills.subSequence(0, bills.length() - 1).toString());
		}

		ordersDao.batchUpdate(sqls.toArray(new String[0]));
	}

	public int queryFtContainsRb(String league, String teamH, String teamC, Date dateTime, boolean isFuMatch) {
		return ftRbReDao.queryMatchCountByParams(league, teamH, teamC, dateTime, isFuMatch);
	}

	public int queryBkContainsRb(String league, String teamH, String teamC, Date dateTime, boolean isFuMatch) {
		return bkRbReDao.queryMatchCountByParams(league, teamH, teamC, dateTime, isFuMatch);
	}

	/**
	 * Enriches each order as setChuanInfo does, here for the page of hand-settled orders.
	 */
	public PageData<Orders> slaveQueryHandOrdersDetail(PageBean pageBean, QueryHandOrdersDetailParams params) {
		PageData<Orders> pageData = ordersDao.queryHandOrdersListForVue(pageBean, params);
		pageData.getData().forEach((Orders o) -> {
			SportUtils.setOrderInfo(o);

			int sportsType = o.getSportsType();
			if (sportsType == SportTypeEnum.BK_FU_P3.getType() || sportsType == SportTypeEnum.FT_FT_P3.getType()
					|| sportsType == SportTypeEnum.BK_FT_P3.getType()
					|| sportsType == SportTypeEnum.FT_FU_P3.getType()) {
				List<OrdersChuan> chuanList = ordersChuanDao.queryByOrderId(o.getOrderID());
				for (OrdersChuan c : chuanList) {
					SportUtils.setOrderInfo(c);
				}

				o.setListChuan(chuanList);
			}
		});

		return pageData;
	}

	public BkRbRe slaveQueryBkRbReMaster(String league, Date dateTime, Long gidm) {
		return bkRbReDao.queryBkRbReMaster(league, dateTime, gidm);
	}

	public List<BkRbRe> slaveQueryBkRbReByGid(String league, Date dateTime, Long gid) {
		return bkRbReDao.queryBkRbReByGid(league, dateTime, gid);
	}

	/**
	 * Enriches each order as slaveLoadOrdersHistory does, but uses the New query for both types.
	 * Only otherData is set, from the dml totals; the total count is not.
	 */
	public PageData<Orders> slaveLoadOrdersByValidWithdraw(PageBean pageBean, HistoryParams params, String userType) throws BusinessException {
		PageData<Orders> ordersPageData = ordersDao.queryOrdersByValidWithdraw(pageBean, params, userType);

		for (Orders o : ordersPageData.getData()) {
			SportUtils.setOrderInfo(o);

			int sportsType = o.getSportsType();
			if (sportsType == SportTypeEnum.BK_FU_P3.getType() || sportsType == SportTypeEnum.FT_FT_P3.getType()
					|| sportsType == SportTypeEnum.BK_FT_P3.getType()
					|| sportsType == SportTypeEnum.FT_FU_P3.getType()) {
				if (o.getType() == 0) {
					List<OrdersChuan> chuanList = ordersChuanDao.queryChuanOrdersResultByOrderIdNew(o.getOrderID());
					for (OrdersChuan c : chuanList) {
						SportUtils.setOrderInfo(c);
					}

					o.setListChuan(chuanList);
				}

				if (o.getType() == 1) {
					List<OrdersLogsChuan> chuanList = ordersLogsChuanDao.queryChuanOrdersResultByOrderIdNew(o.getOrderID());
					for (OrdersLogsChuan c : chuanList) {
						SportUtils.setOrderInfo(c);
					}

					o.setListLogsChuan(chuanList);
				}
			}
		}

		ordersPageData.setOtherData(ordersDao.queryOrdersByDmlTotal(params, userType));

		return ordersPageData;
	}

	/**
	 * Skips an empty list; otherwise OrderSettle.batchCancel does the work, not this class's
	 * batchCancel.
	 */
	public void batchCancelList(List<Orders> list) throws BusinessException {
		if (list.size() > 0) {
			orderSettle.batchCancel(list);
		}
	}

	/**
	 * 获取注单真实有记录的日期列表
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<Date> slaveQueryReportDateList(Date startTime, Date endTime) {
		return ordersDao.slaveQueryReportDateList(startTime, endTime);
	}


	/**
	 * 移除受限体育赛事
	 *
	 * @param toDaySport
	 */
	public void removeLmitiSport(ToDaySport toDaySport) {
		// Goes over the sport types whose names start with bk_ft or ft_ft. Type 1 removes the
		// match through the DAOs of sport type 2; any other type removes it through those of sport
		// type 1, using the half pd removal for FT_FT_HPD. Each filtered type's cache is cleared
		// even when no removal ran for it.
		List<SportTypeEnum> sportTypeEnumList = SportTypeEnum.getAll();

		sportTypeEnumList.stream().filter((SportTypeEnum e) -> e.getName().startsWith("bk_ft") || e.getName().startsWith("ft_ft")).forEach((SportTypeEnum e) -> {
			try {
				ISportDao sportDao = getSportDao(e.getName());
				if (toDaySport.getType() == 1) {
					if (e.getSportType() == 2) {
						sportDao.removeBkMatchByToDaySport(toDaySport);
						LogUtil.info("Remove_limit_sport_success_" + e.getSport() + e.getDesc() + "_" + toDaySport.getLeague() + "_" + toDaySport.getTeam_h() + "_" + toDaySport.getTeam_c());
					}
				} else {
					if (e.getSportType() == 1) {
						if (e.getName().equals(SportTypeEnum.FT_FT_HPD.getName())) {
							sportDao.removeFtHalfPdMatchByToDaySport(toDaySport);
						} else {
							sportDao.removeFtMatchByToDaySport(toDaySport);
						}
						LogUtil.info("Remove_limit_sport_success_" + e.getSport() + e.getDesc() + "_" + toDaySport.getLeague() + "_" + toDaySport.getTeam_h() + "_" + toDaySport.getTeam_c());
					}
				}

				sportCache.deleteMatchAndNumberByName(e.getName());
			} catch (BusinessException e1) {
				// A missing DAO bean skips that type, including its cache clear, and the loop goes
				// on to the next type.
				e1.printStackTrace();
			}
		});

	}
}
