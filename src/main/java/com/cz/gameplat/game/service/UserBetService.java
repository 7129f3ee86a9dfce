/*
 * Serves bet records on top of UserBetDao, mostly delegating to it for settlement, refunds, trace
 * bets and analysis, and adding account checks and date rules around the queries. Account or
 * userId filters are looked up through UserInfoDao and turned into a userId, and an unknown user
 * yields an empty result or a BusinessException. Sub-account queries only run when the
 * sub-account's superPath starts with the caller's. The paged and list bet queries choose between
 * today's table and a per-user shard table by start date. Edits to today's bets are written
 * together with a UserBetModifyRecord of before and after values.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.MathUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.ValidatorUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.bean.UserBetSummary;
import com.cz.gameplat.game.cache.UserBetSummaryCache;
import com.cz.gameplat.game.dao.UserBetDao;
import com.cz.gameplat.game.dao.UserBetModifyRecordDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.LhcBetRep;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.entity.UserBetAnalysis;
import com.cz.gameplat.game.entity.UserBetModifyRecord;
import com.cz.gameplat.game.entity.UserBetQueryReq;
import com.cz.gameplat.game.entity.UserBetRep;
import com.cz.gameplat.game.entity.UserBetReport;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class UserBetService {
	
	@Resource
	private UserBetDao userBetDao;

	@Resource
	private UserBetModifyRecordDao recordDao;
	
	@Resource
	private UserService userService;
	
	@Resource
	private UserInfoDao userInfoDao;

	@Resource
	private UserBetSummaryCache userBetSummaryCache;
	
	public List<String> getCateCode(Integer gameId, String turnNum) {
		return userBetDao.getCateCode(gameId, turnNum);
	}
	
	/**
	 * 根据玩法分类开奖
	 * 
	 * @param game
	 * @param bean
	 * @param list
	 */
	public void updateByPlayCate(Game game, Lottery bean, List<PlayWinBean> list) {
		userBetDao.updateByPlayCate(game, bean, list);
	}

	/**
	 * 按期号和状态获取注单信息
	 * 
	 * @param gameId
	 * @param turnNum
	 * @return
	 */
	public List<UserBet> getByTurnNumStatus(Integer gameId, String turnNum, Integer status, int start, int size) throws RuntimeException {
		// Returns null, not an empty list, when any of gameId, turnNum or status is null, so
		// callers must check for null.
		if ( ValidatorUtil.isNull(gameId, turnNum, status) ) {
			return null;
		}
		return userBetDao.getByTurnNumStatus(gameId, turnNum, status, start, size);
	}

	/**
	 * 更新注单开奖状态、返点信息
	 * 
	 * @param game
	 * @param bean
	 * @param userBets
	 */
	public void updateWinByUserBet(Game game, Lottery bean, List<UserBet> userBets) {
		// Sends the bets to the DAO in chunks of 500, one update call per chunk: for example, 1200
		// bets give three calls of 500, 500 and 200.
		List<List<UserBet>> userBetPages = CollectionUtils.splitList(userBets, 500);
		for (List<UserBet> userBetPage : userBetPages) {
			userBetDao.updateUserBetInfo(game, userBetPage);
		}
	}
	
	/**
	 * 退款
	 * @param gameId
	 * @param turnNum
	 * @throws BusinessException
	 */
	public void rollbackBet(Integer gameId, String turnNum) throws BusinessException {
		// Both arguments are required; a null one fails with the message key before any bet is
		// recalled.
		if ( ValidatorUtil.isNull(gameId, turnNum) ) {
			throw new BusinessException("request.params_error");
		}
		userBetDao.recallUserBet(gameId, turnNum);
	}
	
	/**
	 * 投注合计
	 * 
	 * @param game
	 * @param turnNum
	 * @return
	 */
	public List<UserBet> getTotalByturnNum(Game game, String turnNum) {
		return userBetDao.getTotalByturnNum(game, turnNum);
	}

	/**
	 * 投注合计
	 * 
	 * @param gameId
	 * @param turnNum
	 * @return
	 */
	public List<UserBet> getTotalMoneyByturnNum(Integer gameId, String turnNum) {
		return userBetDao.getTotalMoneyByturnNum(gameId, turnNum);
	}

	/**
	 * 获取最近的注单投注信息
	 * 
	 * @param gameId
	 * @param userId
	 * @return
	 */
	public List<UserBet> getLatelyBetInfo(Integer gameId, Long userId, Integer model, int limit) {
		// Model 0 fetches recent bets of any status, and other models only get NOT_LOTTERY bets.
		// Model must not be null, since comparing it with 0 unboxes it.
		if (model == 0) {
			return userBetDao.getLatelyBetInfo(gameId, userId, model, limit);
		}
		return userBetDao.getLatelyBetInfo(gameId, userId, model, limit, UserBetStatus.NOT_LOTTERY.getStatus());
	}
	
	/**
	 * 统计用户当前在游戏中投注总额、总盈亏
	 * @param gameId
	 * @param userId
	 * @return
	 */
	public UserBet queryTotal(Integer gameId, Long userId) {
		return userBetDao.queryTotal(gameId, userId);
	}
	
	/**
	 * 查询当日投注记录
	 * @param loginUser
	 * @param gameId
	 * @param subAccount
	 * @param model
	 * @param status
	 * @param pageBean
	 * @return
	 */
	public PageData<UserBet> slaveQueryTodayBetRecordList(UserInfo loginUser, Integer gameId, String subAccount, Integer model, Integer status, PageBean pageBean) {
		if (StringUtils.isNotEmpty(subAccount)) {
			UserInfo subUser = userInfoDao.get(subAccount);
			// The sub-account must exist and lie under the caller in the superPath hierarchy, or
			// the caller gets an empty page instead of an error. A prefix test also accepts the
			// caller's own account.
			if (subUser == null || !StringUtils.startsWith(subUser.getSuperPath(), loginUser.getSuperPath())) {
				return new PageData<UserBet>(Collections.emptyList(), 0);
			}
			return userBetDao.queryTodayBetRecordList(subUser.getUserId(), gameId, model, status, pageBean);
		}
		
		return userBetDao.queryTodayBetRecordList(loginUser.getUserId(), gameId, model, status, pageBean);
	}
	
	/**
	 * 查询历史投注记录
	 * @param loginUser
	 * @param dayDate
	 * @param gameId
	 * @param subAccount
	 * @param model
	 * @param status
	 * @param pageBean
	 * @return
	 */
	public PageData<UserBet> slaveQueryHistoryBetRecordList(UserInfo loginUser, Date dayDate, Integer status, String subAccount, Integer gameId, Integer model, PageBean pageBean) {
		Long queryUserId = loginUser.getUserId();
		if (StringUtils.isNotEmpty(subAccount)) {
			UserInfo subUser = userInfoDao.get(subAccount);
			if (subUser == null || !StringUtils.startsWith(subUser.getSuperPath(), loginUser.getSuperPath())) {
				return new PageData<UserBet>(Collections.emptyList(), 0);
			}
			queryUserId = subUser.getUserId();
		}
		
		PageData<UserBet> pageData = userBetDao.queryHistoryBetRecordList(queryUserId, dayDate, gameId, model, status, pageBean);
		// On an empty result, the live bet table is tried for yesterday before 06:00. Example: at
		// 03:00, a dayDate equal to yesterday at exactly 00:00:00.000 in the default time zone
		// triggers the fallback, while at 07:00, or with any other time of day in dayDate, it does
		// not.
		if (pageData.getTotalCount() == 0) {
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			calendar.set(Calendar.HOUR_OF_DAY, 00);
			calendar.set(Calendar.MINUTE, 00);
			calendar.set(Calendar.SECOND, 00);
			calendar.set(Calendar.MILLISECOND, 00);
			Date yesterday = calendar.getTime();
			
			if (yesterday.equals(dayDate) && hour < 6) {
				pageData = userBetDao.queryHistoryBetRecordInUserBet(queryUserId, dayDate, gameId, model, status, pageBean);
			}
		}
		
		return pageData;
	}
	
	/**
	 * 历史数据
	 * @param loginUser
	 * @return
	 */
	public List<BetReportVo> slaveQueryHistoryDayReport(UserInfo loginUser) {
		/**
		 * 报表中心显示的日期是今天的时间减去7天的时间范围
		 */
		Calendar calendar = Calendar.getInstance();
		DateFormat dateFormat = DateUtil.simpleDateFormat("yyyy-MM-dd");
		
		// The query range runs from eight days back (startTime) to yesterday (endTime), as
		// yyyy-MM-dd strings. The loop below only builds rows for yesterday back to seven days
		// ago, so rows for the oldest day are fetched but never matched.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		String endTime = dateFormat.format(calendar.getTime());
		
		calendar.add(Calendar.DAY_OF_YEAR, -7);
		String startTime = dateFormat.format(calendar.getTime());
		List<UserBetReport> userBetReportList = userBetDao.queryUserBetDayReport(loginUser.getUserId(), startTime, endTime);
		
		//循环从昨天一直到7天前
		calendar = Calendar.getInstance();
		// Truncating to midnight lets calendar.getTime() compare equal to each report's statTime
		// in the inner loop.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		List<BetReportVo> result = new ArrayList<BetReportVo>();
		// Builds seven rows, newest first, stepping back one day before each. A day with no
		// matching report still gets a row of zeros.
		for (int i = 0; i < 7; i++) {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			String dateTime = dateFormat.format(calendar.getTime());
			
			BetReportVo betReportVo = new BetReportVo();
			double bettingMoney = 0, rebateMoney = 0, winMoney = 0, drawMoney = 0;
			for (UserBetReport report : userBetReportList) {
				if (calendar.getTime().equals(report.getStatTime())) {
					bettingMoney += report.getBetMoney();
					rebateMoney += report.getRebateMoney();
					winMoney += report.getWinMoney();
					drawMoney += report.getDrawMoney();
				}
			}
			
			betReportVo.setWinMoney(MathUtil.doubleFormat(winMoney, 2));
			betReportVo.setRebateMoney(MathUtil.doubleFormat(rebateMoney, 2));
			betReportVo.setBettingMoney(MathUtil.doubleFormat(bettingMoney, 2));
			// Net result = win + rebate + draw - bet: for example, bet 100, win 80, rebate 2 and
			// draw 0 give -18.00.
			betReportVo.setWinOrcloseMoney(MathUtil.doubleFormat((winMoney + rebateMoney + drawMoney) - bettingMoney, 2));
			betReportVo.setStatTime(dateTime);
			result.add(betReportVo);
		}
		return result;
	}
	
	/**
	 * 查询注单玩法列表数据
	 * @param po
	 * @return
	 */
	public PageData<UserBetRep> slaveQueryLhcBetsHisPage(UserBetQueryReq po, PageBean pageBean) {
		// The page carries two extras in otherData: the query totals under "sumData" and the play
		// category list under "cateData".
		PageData pageData = userBetDao.queryLhcBetsHis(po, pageBean);
		UserBet userBet = userBetDao.queryLhcTotalBets(po);
		List<LhcBetRep> cateList = userBetDao.queryLhcCateList(po);
		Map<String, Object> otherData = new HashMap();
		otherData.put("sumData", userBet);
		otherData.put("cateData", cateList);
		pageData.setOtherData(otherData);
		return pageData;
	}
	
	/**
	 * 查询注单玩法列表数据
	 * @param po
	 * @return
	 */
	public List<LhcBetRep> slaveQueryLhcBetsHis(UserBetQueryReq po) {
		List<LhcBetRep> result = userBetDao.queryLhcBetsHis(po);
		return result;
	}
	
	/**
	 * 查询当期和追的期信息
	 * @param gameId
	 * @param turnNum
	 * @return
	 */
	public List<UserBet> queryTraceBet(Integer gameId, String turnNum) {
		return userBetDao.queryTraceBet(gameId, turnNum);
	}
	
	/**
	 * 中奖后停止追号
	 * @param gameId
	 * @param turnNum
	 * @param trackOrderNoList
	 */
	public void updateStopAfterWin(Integer gameId, String turnNum, List<String> trackOrderNoList) {
		userBetDao.updateStopAfterWin(gameId, turnNum, trackOrderNoList);
	}
	
	/**
	 * 中奖后停止追号
	 * @param gameId
	 * @param trackOrderNoList
	 */
	public List<UserBet> queryStopAfterWin(Integer gameId, List<String> trackOrderNoList) {
		return userBetDao.queryStopAfterWin(gameId, trackOrderNoList);
	}

	/**
	 * 中奖后停止追号
	 * @param gameId
	 * @param trackOrderNoList
	 */
	public List<UserBet> queryStopAfterWinList(Integer gameId, List<String> trackOrderNoList) {
		return userBetDao.queryStopAfterWinList(gameId, trackOrderNoList);
	}
	
	public PageData<UserBetAnalysis> slaveAnalysisUserBet(Integer gameId, String account, Date startTime, Date endTime, String groupBy, String orderBy, PageBean pageBean) throws BusinessException {
		Long userId = null;
		// A blank account means no user filter (userId stays null); a named account must exist.
		if (!StringUtil.isBlank(account)) {
			UserInfo userInfo = userInfoDao.get(account);
			if (userInfo == null) {
				throw new BusinessException("用户不存在!");
			}
			userId = userInfo.getUserId();
		}
		return userBetDao.queryAnalysis(gameId, userId, startTime, endTime, groupBy, orderBy, pageBean);
	}
	
	/**
	 * 
	 * @param gameId
	 * @param cateCode
	 * @param account
	 * @param startTime
	 * @param endTime
	 * @param groupBy
	 * @param orderBy
	 * @param pageBean
	 * @return 对打注单分析
	 * @throws BusinessException 
	 */
	public PageData<UserBetAnalysis> slaveDuidaAnalysisUserBet(Integer gameId, String cateCode, String turnNum, String account, Date startTime, Date endTime, String groupBy, String orderBy, PageBean pageBean) throws BusinessException {
		Long userId = null;
		if (!StringUtil.isBlank(account)) {
			UserInfo userInfo = userInfoDao.get(account);
			if (userInfo == null) {
				throw new BusinessException("用户不存在!");
			}
			userId = userInfo.getUserId();
		}
		return userBetDao.queryDuidaAnalysis(gameId, cateCode, turnNum, userId, startTime, endTime, groupBy, orderBy, pageBean);
	}

	public List<String> slaveQueryTurnNums(String aliasId, String cateCode, Integer status, String account) {
		// 判断用户是否存在
		if (StringUtil.isNotBlank(account)) {
			UserInfo userInfo = userService.getUserInfo(account);
			if (userInfo != null) {
				return userBetDao.queryHisTurnNums(aliasId, cateCode, status, userInfo.getUserId());
			}
		}

		List<String> turnNumList = userBetDao.queryHisTurnNums(aliasId, cateCode, status);

		return turnNumList;
	}
	
	public List<Map<String, String>> slaveBetPlayCate(String aliasId, Integer status, String account) {
				
		List<Map<String, String>> cateList = userBetDao.queryPlayCate(aliasId, status, account);					
				
		return cateList;
	}

	public void changeCurrDayBetStaus(Integer gameId, String orderNo, UserBetStatus status) {
		userBetDao.changeCurrDayBetStaus(gameId, orderNo, status);
	}
	
	public void updateCurrDayBet(UserBetRep po, String account) {
		UserBetQueryReq queryReq = new UserBetQueryReq();
		queryReq.setGameId(po.getGameId());
		queryReq.setOrderNo(po.getOrderNo());
		// Loads the stored bet by game and order number. The stored bet and po's betInfo,
		// totalMoney and odds must all be non-null for the comparisons below.
		UserBetRep before = this.userBetDao.queryCurrDaySingle(queryReq);
		boolean modified = false;
		UserBetModifyRecord record = new UserBetModifyRecord();
		record.setAddTime(new Date());
		record.setOrderNo(po.getOrderNo());
		record.setAccount(account);
		record.setGameId(po.getGameId());
		// Each changed field stores its before and after values in the record; unchanged fields
		// stay unset there.
		if (!po.getBetInfo().equals(before.getBetInfo())) {
			record.setBetInfo(before.getBetInfo());
			record.setAfterBetInfo(po.getBetInfo());
			modified = true;
		}
		// Money is compared as double values, so 10 and 10.00 count as equal.
		if (po.getTotalMoney().doubleValue() != before.getTotalMoney().doubleValue()) {
			record.setTotalMoney(before.getTotalMoney());
			record.setAfterTotalMoney(po.getTotalMoney());
			modified = true;
		}
		if (!po.getOdds().equals(before.getOdds())) {
			record.setOdds(before.getOdds());
			record.setAfterOdds(po.getOdds());
			modified = true;
		}
		// Nothing is written when no field changed. Otherwise the bet is updated with its modified
		// flag set, and then the audit record is saved.
		if (modified) {
			po.setModified(modified);
			this.userBetDao.updateCurrDayBet(po);
			this.recordDao.save(record);
		}
	}
	
	public List<UserBetModifyRecord> queryModifyRecord(String orderNo, Integer gameId){
		return this.recordDao.queryByOrderNo(orderNo, gameId);
	}

	public List<String> slaveQueryLhcTurnNum() {
		return userBetDao.queryLhcHisTurnNums();
	}
		
	/**
	 * 投注记录分页查询
	 * 
	 * @param params
	 * @param pageBean
	 * @return
	 */
	public PageData<UserBetRep> slaveQueryNonShardUserBetPage(UserBetQueryReq params, PageBean pageBean) {
		// An account takes precedence over a userId. It is replaced by its userId so that the DAO
		// filters by id. An unknown account or userId returns an empty page.
		if (StringUtils.isNotBlank(params.getAccount())) {
			UserInfo userInfo = userInfoDao.get(params.getAccount());
			if (userInfo == null) {
				return new PageData<>();
			}
			params.setUserId(userInfo.getUserId());
			params.setAccount(null);
		} else if (params.getUserId() != null) {
			UserInfo userInfo = userInfoDao.get(params.getUserId());
			if (userInfo == null) {
				return new PageData<>();
			}
		}
		// A null table index keeps this query on the non-shard table whatever the dates.
		return userBetDao.queryUserBetPage(params, null, pageBean);
	}

	/**
	 * 投注记录分页查询
	 * 
	 * @param params
	 * @param pageBean
	 * @return
	 * @throws BusinessException 
	 */
	public PageData<UserBetRep> slaveQueryUserBetPage(UserBetQueryReq params, PageBean pageBean) throws BusinessException {
		Integer tableIndex = null;
		if (StringUtils.isNotBlank(params.getAccount())) {
			UserInfo userInfo = userInfoDao.get(params.getAccount());
			if (userInfo == null) {
				return new PageData<>();
			}
			params.setUserId(userInfo.getUserId());
			params.setAccount(null);
			// The shard table for past bets is routed from the user's id.
			tableIndex = CloudatlasShardUtils.getRouteTableIndex(userInfo.getUserId());
		} else if (params.getUserId() != null) {
			UserInfo userInfo = userInfoDao.get(params.getUserId());
			if (userInfo == null) {
				return new PageData<>();
			}
			tableIndex = CloudatlasShardUtils.getRouteTableIndex(userInfo.getUserId());
		}
		
		// A start date from today's midnight on uses the current table and drops any index. An
		// earlier or missing start date needs a user's shard index, or it fails.
		if (!shouldQueryShard(params.getStartDate())) {
			tableIndex = null;
		} else if (tableIndex == null) {
			throw new BusinessException ("查询非当日注单需提供会员帐号！");
		}

		PageData<UserBetRep> pageData = userBetDao.queryUserBetPage(params, tableIndex, pageBean);

		if (!params.isSummary()) {
			return pageData;
		}

		Map<String, Object> otherData = new HashMap<>();
		try {
			// The summary cache key is the MD5 of the params as JSON, taken after the account was
			// rewritten to a userId. If the summary fails, it is logged and an empty
			// UserBetSummary is returned, so the page still comes back.
			String key = SecurityUtil.getMD5(JsonUtil.toJson(params));
			otherData.put("summary", userBetSummaryCache.getUserBetSummary(params, tableIndex, key));
		} catch (Exception e) {
			LogUtil.error("Summary error.", e);
			otherData.put("summary", new UserBetSummary());
		}

		pageData.setOtherData(otherData);
		return pageData;
	}
	
	/**
	 * 是否查询分片表
	 *
	 * @param date
	 * @return
	 */
	private static boolean shouldQueryShard(Date date) {
		// A missing date counts as a past query, so it goes to the shard table.
		if (date == null) {
			return true;
		}
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// True only for dates before today's midnight: for example, yesterday at 23:59 gives true,
		// and today at 00:00 gives false.
		return date.getTime() < cal.getTimeInMillis();
	}
	
	/**
	 * 投注记录查询（不分页）
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException 
	 */
	public List<UserBetRep> slaveQueryUserBetList(UserBetQueryReq params) throws BusinessException {
		Integer tableIndex = null;
		if (StringUtils.isNotBlank(params.getAccount())) {
			UserInfo userInfo = userInfoDao.get(params.getAccount());
			if (userInfo == null) {
				return new ArrayList<>();
			}
			params.setUserId(userInfo.getUserId());
			params.setAccount(null);
			// Unlike the paged query, the shard index here comes from the stored UserInfo table
			// index, not from routing on the userId.
			tableIndex = userInfo.getTableIndex();
		} else if (params.getUserId() != null) {
			UserInfo userInfo = userInfoDao.get(params.getUserId());
			if (userInfo == null) {
				return new ArrayList<>();
			}
			tableIndex = userInfo.getTableIndex();
		}
		
		if (!shouldQueryShard(params.getStartDate())) {
			tableIndex = null;
		} else if (tableIndex == null) {
			throw new BusinessException ("查询非当日注单需提供会员帐号！");
		}

		return userBetDao.queryUserBetList(params, tableIndex);
	}
	
	/**
	 * 历史注单分页查询
	 *
	 * @param params
	 * @param pageBean
	 * @return
	 */
	public PageData<UserBetRep> slaveQueryUserBetHisPage(UserBetQueryReq params, PageBean pageBean) {
		return userBetDao.queryUserBetHisPage(params, pageBean);
	}

	/**
	 * 根据游戏ID和期号统计注单总数
	 * 
	 * @param gameId
	 * @param turnNum
	 * @return
	 */
	public int slaveCountByGameIdAndTurnNum(Integer gameId, String turnNum) {
		return userBetDao.countByGameIdAndTurnNum(gameId, turnNum);
	}
}
