/*
 * Builds the back-office report data: per-user and team bet, recharge/withdraw, company-wide,
 * proxy, IP, third-party payment and general reports, plus the maintenance calls that rebuild
 * daily and per-turn report rows. Most query methods follow one path: resolve an account to its
 * UserInfo, copy its superPath (and sometimes a derived level) into the request so the DAO scopes
 * rows to that user's team, run the main query, then attach a totals object as the page's
 * otherData. The company and third-party reports are held in Redis under a key built from their
 * inputs for one minute. The export path runs the general report, adds a total row to each
 * game-type list and streams the lists to an xlsx file.
 */
package com.cz.gameplat.report.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.MapUtils;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.core.CommonUtil;
import com.cz.gameplat.core.export.Export;
import com.cz.gameplat.core.export.Task;
import com.cz.gameplat.game.dao.DLRebateReportDao;
import com.cz.gameplat.game.entity.UserBetAnalysisV0;
import com.cz.gameplat.game.entity.UserBetV0;
import com.cz.gameplat.live.core.service.LiveUserDayReportService;
import com.cz.gameplat.payment.constant.RechargeStatus;
import com.cz.gameplat.payment.dao.RechargeOrderHistoryDao;
import com.cz.gameplat.payment.query.RechargeOrderHistoryQuery;
import com.cz.gameplat.payment.vo.ThirdPartyStatVO;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.GeneralReportVO;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.QueryGeneralReport;
import com.cz.gameplat.report.bean.QueryGeneralReportForUserDetail;
import com.cz.gameplat.report.bean.QueryRWReport;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.bean.QueryThirdPartyReportReq;
import com.cz.gameplat.report.bean.ReportBettingVO;
import com.cz.gameplat.report.bean.ReportCompanyVO;
import com.cz.gameplat.report.bean.ReportGameWinLoseDetailVO;
import com.cz.gameplat.report.bean.ReportGameWinLoseVO;
import com.cz.gameplat.report.bean.ReportIpVO;
import com.cz.gameplat.report.bean.ReportProxyVO;
import com.cz.gameplat.report.bean.ReportThirdPartyVo;
import com.cz.gameplat.report.bean.ReportUserRwVO;
import com.cz.gameplat.report.bean.ReportUserWorksVO;
import com.cz.gameplat.report.bean.RwReportVO;
import com.cz.gameplat.report.bean.TeamReportVO;
import com.cz.gameplat.report.bean.UserAnalysisBetReportVo;
import com.cz.gameplat.report.bean.UserCpBetSummaryReportVo;
import com.cz.gameplat.report.dao.ReportBettingDao;
import com.cz.gameplat.report.dao.ReportGeneralManagerDao;
import com.cz.gameplat.report.dao.ReportIpDao;
import com.cz.gameplat.report.dao.ReportProxyDao;
import com.cz.gameplat.report.dao.ReportUserActivityDao;
import com.cz.gameplat.report.dao.ReportUserBetDao;
import com.cz.gameplat.report.dao.ReportUserDayDao;
import com.cz.gameplat.report.dao.ReportUserRwDao;
import com.cz.gameplat.report.dao.ReportUserWorksDao;
import com.cz.gameplat.report.dao.UserBusDayReportDao;
import com.cz.gameplat.report.entity.ReportUserBet;
import com.cz.gameplat.report.entity.ReportUserDay;
import com.cz.gameplat.report.entity.UserBusDayReport;
import com.cz.gameplat.report.req.BetReportReq;
import com.cz.gameplat.report.req.ProxyReportReq;
import com.cz.gameplat.report.req.ReportGameWinLoseReq;
import com.cz.gameplat.report.req.ReportParam;
import com.cz.gameplat.report.req.UserActivityReq;
import com.cz.gameplat.sports.dao.OrdersChuanDao;
import com.cz.gameplat.sports.dao.OrdersLogsChuanDao;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.entity.OrdersLogsChuan;
import com.cz.gameplat.sports.util.SportUtils;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ReportService {
	/**
	 * Each timed step logs its own duration; the start mark is reset after most steps, so a log
	 * line normally covers only the call just before it.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ReportService.class);
	@Resource
	ReportUserRwDao reportUserRwDao;

	@Resource
	ReportUserDayDao reportUserDayDao;

	@Resource
	ReportUserBetDao reportUserBetDao;

	@Resource
	ReportUserActivityDao reportUserActivityDao;

	@Resource
	ReportBettingDao reportBettingDao;

	@Resource
	ReportProxyDao reportProxyDao;

	@Resource
	ReportIpDao reportIpDao;
	@Resource
	ReportUserWorksDao reportUserWorksDao;

	@Resource
	private UserService userService;

	@Resource
	private AdminCache adminCache;

	@Resource
	private UserInfoDao userInfoDao;

	@Resource
	private LiveUserDayReportService liveUserDayReportService;

	@Resource
	private UserExtInfoDao userExtInfoDao;

	@Resource
	private DLRebateReportDao dLRebateReportDao;

	@Resource
	private UserBusDayReportDao userBusDayReportDao;

	@Resource
	private RechargeOrderHistoryDao rechargeOrderHistoryDao;

	/**
	 * Holds the cached company report and third-party report lists; values are stored and read as
	 * Object and cast back by the caller.
	 */
	@Resource
	private RedisTemplate<String,Object> redisTemplate;
	
	@Resource
	ReportGeneralManagerDao reportGeneralManagerDao;

	/**
	 * Used together with ordersLogsChuanDao only by the sport branch of the general report detail,
	 * to attach the legs of combination sport bets.
	 */
	@Resource
	OrdersChuanDao ordersChuanDao;

	@Resource
	OrdersLogsChuanDao ordersLogsChuanDao;

	/**
	 * Returns a page of bet-profit rows plus a sum row under otherData key "map"; the sum query
	 * uses the same QueryReport, so it covers the whole filter, not just the current page.
	 */
	public PageData<UserBetV0> slaveQueryReportDetailBet(QueryReport queryReport, PageBean pageBean) throws Exception {
		long time = System.currentTimeMillis();
		// A given account is turned into a userId on the query, so the DAO filters by id; this
		// assumes userService.get finds the account, since its result is dereferenced directly.
		if (StringUtil.isNotBlank(queryReport.getUserAccount())) {
			UserInfoVO userInfoVO = userService.get(queryReport.getUserAccount());
			queryReport.setUserId(userInfoVO.getUserInfo().getUserId());
		}
		PageData<UserBetV0> pageData = reportUserBetDao.queryProfitDetail(queryReport, pageBean);
		Map<String, Object> map = new HashMap<>();
		map.put("map", reportUserBetDao.querySumProfitDetail(queryReport));
		pageData.setOtherData(map);
		logger.info("slaveQueryReportDetailBet 耗时:" + (System.currentTimeMillis() - time));
		return pageData;
	}

	/**
	 * Recharge/withdraw report for the direct children of a user. The returned Object is a
	 * PageData when withPage is true (the totals are attached to it) and whatever the DAO returns
	 * for the unpaged case otherwise.
	 */
	public Object slaveQueryListUserRw(QueryRWReport po, PageBean pageBean, boolean withPage) throws Exception {
		long time = System.currentTimeMillis();
		// The level starts at 2 and is raised from the resolved user; worked values: a user with
		// dlLevel 1 gives 3, and 4 when that user is also the nextAccount and is an agent; with no
		// account at all the level is 3 and the root account is used.
		int userLevel = 2;
		String account = po.getUserAccount();
		// userAccount wins over nextAccount; nextAccount is only used when userAccount is empty.
		if (StringUtils.isEmpty(account)) {
			account = po.getNextAccount();
		}
		String superPath = null;
		if (StringUtils.isNotEmpty(account)) {
			UserInfo userInfo = userService.getUserInfo(account);
			if (userInfo == null) {
				throw new BusinessException("UC/USER_NOT_EXIST", "用户不存在", null);
			}
			userLevel += userInfo.getDlLevel();

			// The extra level is added only when the resolved account came from nextAccount (or
			// both names match) and the user is an agent, so drilling into an agent lists that
			// agent's own children.
			if (userInfo.getAccount().equals(po.getNextAccount()) && userInfo.getIsDl()) {
				userLevel++;
			}
			superPath = userInfo.getSuperPath();
		} else {
			userLevel++;
			account = "webRoot";
		}
		// The list is scoped by account, superPath and the computed level together, while the
		// total below uses only superPath and dates, so the total spans the whole team under
		// superPath, or everything when superPath is null.
		Object result = reportUserRwDao.querySumUserList(account, superPath, userLevel, po.getBeginDate(),
				po.getEndDate(), pageBean, withPage);
		logger.info("slaveQueryListUserRw querySumUserList 耗时:" + (System.currentTimeMillis() - time));
		time = System.currentTimeMillis();
		// Totals are only computed for a paged result, because only PageData has an otherData slot
		// to carry them.
		if (null != result) {
			if (withPage) {
				ReportUserRwVO total = reportUserRwDao.queryTotal(superPath, po.getBeginDate(), po.getEndDate());
				Map<String, Object> otherData = new HashMap<>();
				otherData.put("totalRw", total);
				((PageData) result).setOtherData(otherData);
			}
		}
		logger.info("slaveQueryListUserRw 耗时:" + (System.currentTimeMillis() - time));
		return result;
	}

	/**
	 * Company overview report. It checks Redis first, then runs one DAO query per figure
	 * (recharge/withdraw, recharge users, registrations, logins, balance, lottery/sport/live bets,
	 * agent payouts, distinct bettors) and caches the assembled object for one minute.
	 */
	public ReportCompanyVO slaveQueryListCompany(QueryCompanyReportReq req) throws Exception {
		// The key is built from the account as passed in, before the account may be cleared below;
		// dates are reduced to day precision, so any two requests for the same account and days
		// share the entry.
		String cacheKey = String.format("company_report_%s_%s_%s",
				req.getAccount(), DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()));
		ReportCompanyVO reportCompanyVO = (ReportCompanyVO)redisTemplate.opsForValue().get(cacheKey);
		// A cache hit returns before the account lookup, so an unknown account is only rejected
		// when nothing is cached for that key.
		if (reportCompanyVO != null) return reportCompanyVO;

		long time1 = System.currentTimeMillis();
		if(StringUtils.isNotEmpty(req.getAccount())){
			UserInfo userInfo = userInfoDao.get(req.getAccount());
			if (userInfo == null) {
				throw new BusinessException("UC/USER_NOT_EXIST", "用户不存在", null);
			}
			req.setSuperPath(userInfo.getSuperPath());

			// For an agent the account filter is dropped and only superPath remains, so every
			// figure below covers the agent's whole team instead of the single account.
			if (userInfo.getIsDl()) {
				req.setAccount(null);
			}
		}

		// Queries that return no row still yield an empty report object so the setters below have
		// a target.
		ReportCompanyVO vo = reportUserDayDao.queryUserRw(req);
		if (vo == null) {
			vo = new ReportCompanyVO();
		}
		Integer totalRechargeUserCount = reportUserDayDao.queryCountRechargeUserCount(req);
		vo.setTotalRechargeUserCount(totalRechargeUserCount);
		logger.info(" slaveQueryListCompany queryUserRw 耗时:" + (System.currentTimeMillis() - time1));
		int regCount = reportUserDayDao.queryCountByRegister(req.getSuperPath(), req.getBeginDate(), req.getEndDate());
		vo.setRegisterUserCount(regCount);
		int loginCount = 0;
		// The start mark is not reset after the previous log, so this elapsed time also includes
		// queryUserRw and the recharge user count.
		logger.info(" slaveQueryListCompany queryCountByRegister 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		loginCount = reportUserDayDao.queryCountByLogin(req);
		vo.setLoginUserCount(loginCount);
		logger.info(" slaveQueryListCompany queryCountByLogin 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		vo.setUserTotalMoney(reportUserDayDao.queryTotalMoney(req.getSuperPath()));
		logger.info(" slaveQueryListCompany queryTotalMoney 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		BetReportVo cpBetReport = reportUserDayDao.queryUserBet(req);
		logger.info(" slaveQueryListCompany queryUserBet 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		BetReportVo ftBetReport = reportUserDayDao.queryUserBetForSport(req);
		vo.setCpBetReport(cpBetReport);
		vo.setFtBetReport(ftBetReport);
		logger.info(" slaveQueryListCompany queryUserBetForSport 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		BetReportVo liveBetReport = liveUserDayReportService.slaveUserBet(req);
		vo.setLiveBetReport(liveBetReport);
		logger.info(" slaveQueryListCompany queryUserBet 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		// Agent rebate, bonus and day wage amounts and their counts are copied field by field from
		// the business day report; the result is dereferenced directly.
		UserBusDayReport userBusDayReport = userBusDayReportDao.queryCompanyReport(req);
		vo.setDlRebateMoney(userBusDayReport.getDlRebateMoney());
		vo.setDlBonuus(userBusDayReport.getDlBonuus());
		vo.setDlDayWage(userBusDayReport.getDlDayWage());
		vo.setDlBonuusCount(userBusDayReport.getDlBonuusCount());
		vo.setDlDayWageCount(userBusDayReport.getDlDayWageCount());
		vo.setDlRebateCount(userBusDayReport.getDlRebateCount());
		vo.setDlTotalCount(userBusDayReport.getDlTotalCount());
		logger.info(" slaveQueryListCompany queryTeamDlRebate 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		//投注用户数
		List<Integer> userCountList = getBetUserCountList(req);
		// The helper returns exactly four counts in a fixed order (lottery, sport, live, distinct
		// overall); the size check guards that order before the values are used.
		if (null != userCountList && userCountList.size()==4) {
			vo.setCaipiaoUserCount(userCountList.get(0));
			vo.setSportUserCount(userCountList.get(1));
			vo.setZhenrenUserCount(userCountList.get(2));
			vo.setTotalBetUserCount(userCountList.get(3));
		}
		logger.info(" slaveQueryListCompany getBetUserCountList 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		// The value is written and the expiry set in two separate Redis calls, giving each entry a
		// one-minute lifetime from the time it was stored.
		redisTemplate.opsForValue().set(cacheKey, vo);
		redisTemplate.expire(cacheKey,1, TimeUnit.MINUTES);
		return vo;
	}

	/**
	 * 投注用户人数
	 */
	private List<Integer> getBetUserCountList(QueryCompanyReportReq req){		
		// Three account lists are fetched, one per game category, and counted twice: per category
		// by list size and overall by merging them into a set.
		List<String> list = reportUserDayDao.gaeTotalLiveBetUserAccount(req);  //真人
		
		List<Integer> result = new ArrayList<>();
		Set<String> uResult = new HashSet<String>();
		List<String> cplist = reportUserDayDao.gaeTotalCPBetUserAccount(req);
		List<String> splist = reportUserDayDao.gaeTotalSpBetUserAccount(req);
		// The result order is fixed as lottery, sport, live; the caller reads indexes 0 to 3 in
		// that order.
		result.add(cplist.size());
		result.add(splist.size());
		result.add(list.size());
		// The set removes accounts that bet in more than one category; for example lottery {a,b},
		// sport {b}, live {c} gives [2, 1, 1, 3].
		uResult.addAll(list);
		uResult.addAll(cplist);
		uResult.addAll(splist);
		
		result.add(uResult.size());
		
		return	result;	
	}
	/**
	 * Team report: builds the personal figures for the team, then adds registration count, team
	 * size and first-recharge and recharge counts.
	 */
	public TeamReportVO slaveQqueryTeamReport(QueryCompanyReportReq req) throws Exception {
		// The userId is saved and cleared on the request so the queries below, including the
		// personal report, run by superPath over the team; the saved id is still used for the team
		// size lookup.
		long userId = req.getUserId();
		req.setUserId(null);
		long time1 = System.currentTimeMillis();
		TeamReportVO result = null;
		int teamCount = 0;
		// The personal report runs with userId null, so its money and business figures cover the
		// team rather than the single user.
		result = slaveQqueryPersonalReport(req);
		Integer regCount = reportUserDayDao.queryCountByRegister(req.getSuperPath(), req.getBeginDate(),
				req.getEndDate());
		if (null == regCount) {
			regCount = 0;
		}
		result.setRegistCount(regCount);
		logger.info(" slaveQqueryTeamReport queryCountByRegister 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		// Team size comes from the user's extension record, looked up by the saved userId; the
		// returned object is dereferenced directly.
		teamCount = userExtInfoDao.queryTeamNum(userId).getTeamNum();
		result.setTeamCount(teamCount);
		logger.info(" slaveQqueryTeamReport queryTeamCount 耗时:" + (System.currentTimeMillis() - time1));
		
		Integer firstRechargeCount = reportUserDayDao.queryfirstRechargeCount(req);
		result.setFirstRechargeCount(firstRechargeCount);

		Integer rechargeCount = reportUserDayDao.queryRechargeCount(req);
		result.setRechargeCount(rechargeCount);

		return result;
	}

	
	/**
	 * Personal report: recharge/withdraw figures, balance, and lottery, sport and live bet
	 * summaries derived from one UserBusDayReport row, plus agent bonus, day wage and rebate.
	 */
	public TeamReportVO slaveQqueryPersonalReport(QueryCompanyReportReq req) throws Exception {
		long time1 = System.currentTimeMillis();

		TeamReportVO result = new TeamReportVO();
		
		// All queries here read the same request, so when userId is null they cover the team under
		// superPath.
		RwReportVO rw = reportUserDayDao.queryTeamReport(req);
		result.setRwReport(rw);
		Double money = userExtInfoDao.queryTeamMoney(req.getSuperPath(),req.getUserId());
		result.setMoney(money);
		UserBusDayReport busDayReport = userBusDayReportDao.queryUserBusDayReport(req);

		BetReportVo cpBetReport = new BetReportVo();
		// Lottery betting amount is bet minus draw money; for example bet 100, draw 10 gives 90.
		cpBetReport.setBettingMoney(busDayReport.getCpBetMoney()-busDayReport.getCpDrawMoney());
		cpBetReport.setWinMoney(busDayReport.getCpWinMoney());
		cpBetReport.setRebateMoney(busDayReport.getCpRebateMoney());
		// Lottery win-or-lose amount is bet minus draw, win and rebate; with bet 100, draw 10, win
		// 50, rebate 2 it is 38.
		cpBetReport.setWinOrcloseMoney(busDayReport.getCpBetMoney()-busDayReport.getCpDrawMoney()-busDayReport.getCpWinMoney() - busDayReport.getCpRebateMoney());
		result.setCpBetReport(cpBetReport);


		BetReportVo ftBetReport = new BetReportVo();
		// Sport fields are filled differently from lottery: winMoney receives the net
		// bet-minus-draw-win-rebate figure, and winOrcloseMoney, below, receives the raw sport win
		// money.
		ftBetReport.setBettingMoney(busDayReport.getSpBetMoney()-busDayReport.getSpDrawMoney());
		ftBetReport.setWinMoney(busDayReport.getSpBetMoney()-busDayReport.getSpDrawMoney()-busDayReport.getSpWinMoney() - busDayReport.getSpRebateMoney());
		ftBetReport.setRebateMoney(busDayReport.getSpRebateMoney());
		//体育派彩
		ftBetReport.setWinOrcloseMoney(busDayReport.getSpWinMoney());
		result.setFtBetReport(ftBetReport);


		BetReportVo liveBetReport = new BetReportVo();
		// Live betting amount is the valid bet money rather than bet money.
		liveBetReport.setBettingMoney(busDayReport.getLiveValidMoney());
		// Live winMoney is bet money minus win money, and winOrcloseMoney holds the raw live win
		// money.
		liveBetReport.setWinMoney(busDayReport.getLiveBetMoney() - busDayReport.getLiveWinMoney());
		liveBetReport.setRebateMoney(busDayReport.getLiveRebateMoney());
		liveBetReport.setWinOrcloseMoney(busDayReport.getLiveWinMoney());
		result.setLiveBetReport(liveBetReport);
		
		result.setDlBonuus(busDayReport.getDlBonuus());
		result.setDlDayWage(busDayReport.getDlDayWage());
		result.setDlRebate(busDayReport.getDlRebateMoney());
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return result;
	}

	/**
	 * Betting report for the direct children of a user; the account and level resolution is the
	 * same as in slaveQueryListUserRw, including the root account when no account is given.
	 */
	public Object slaveQueryPageBetting(BetReportReq queryReport, PageBean pageBean, boolean withPage) throws Exception {
		long time1 = System.currentTimeMillis();
		int userLevel = 2;
		String account = queryReport.getUserAccount();
		if (StringUtils.isEmpty(account)) {
			account = queryReport.getNextAccount();
		}
		String superPath = null;
		if (StringUtils.isNotEmpty(account)) {
			UserInfo userInfo = userService.getUserInfo(account);
			if (userInfo == null) {
				throw new BusinessException("UC/USER_NOT_EXIST", "用户不存在", null);
			}
			userLevel += userInfo.getDlLevel();

			// Adds one level when the resolved account is an agent reached through nextAccount, so
			// its children are listed.
			if (userInfo.getAccount().equals(queryReport.getNextAccount()) && userInfo.getIsDl()) {
				userLevel++;
			}
			superPath = userInfo.getSuperPath();
		} else {
			userLevel++;
			account = "webRoot";
		}
		Object data = reportBettingDao.queryPageUserSuper(account, superPath, userLevel, queryReport.getBeginDate(),
				queryReport.getEndDate(), pageBean, withPage);
		logger.info("slaveQueryPageBetting queryPageUserSuper 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		// The total is attached only to a paged result and only when the total query returned a
		// row.
		if (withPage) {
			ReportBettingVO vo = reportBettingDao.queryTotal(superPath, queryReport.getBeginDate(),
					queryReport.getEndDate());
			if (vo != null) {
				Map<String, Object> map = new HashMap<>();
				map.put("total", vo);
				((PageData) data).setOtherData(map);
			}
		}
		logger.info("slaveQueryPageBetting queryTotal 耗时:" + (System.currentTimeMillis() - time1));
		return data;
	}

	/**
	 * Game win/lose summary is passed straight from the DAO; only timing is added.
	 */
	public List<ReportGameWinLoseVO> slaveQueryListGameWinLose(ReportGameWinLoseReq queryReport) throws Exception {
		long time1 = System.currentTimeMillis();
		List<ReportGameWinLoseVO> result = reportUserBetDao.queryGameWinLose(queryReport);
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return result;
	}

	/**
	 * 娱乐择时盈亏报表分页
	 *
	 * @param queryReport
	 * @param pageBean
	 * @return
	 * @throws Exception
	 */
	public PageData<ReportGameWinLoseVO> slaveQueryListGameWinLosePerson(ReportGameWinLoseReq queryReport,
			PageBean pageBean) throws Exception {
		// Both the page and its total are queried with the same request; the total object is set
		// directly as otherData.
		PageData<ReportGameWinLoseVO> personPageData = reportUserBetDao.queryGameWinLosePerson(queryReport, pageBean);
		personPageData.setOtherData(reportUserBetDao.queryGameWinLosePersonTotal(queryReport));
		return personPageData;
	}

	/**
	 * Unpaged detail rows for the same request used by the person report.
	 */
	public List<ReportGameWinLoseDetailVO> slaveQueryListGameWinLosePersons(ReportGameWinLoseReq queryReport)
			throws Exception {
		return reportUserBetDao.queryGameWinLosePersons(queryReport);
	}
	
	/**
	 * User activity page or list straight from the DAO; the result type depends on withPage.
	 */
	public Object slaveQueryPageUserActivity(UserActivityReq queryReport, PageBean pageBean, boolean withPage) {
		long time1 = System.currentTimeMillis();
		Object data = reportUserActivityDao.queryPage(queryReport, pageBean, withPage);
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return data;
	}

	/**
	 * Reads the per-turn bet report rows for one game turn by filling a QueryReport with only
	 * gameId and turnNum.
	 */
	public List<ReportUserBet> queryListReportUserBet(Integer gameId, String turnNum) throws BusinessException {
		long time1 = System.currentTimeMillis();
		QueryReport queryReport = new QueryReport();
		queryReport.setGameId(gameId);
		queryReport.setTurnNum(turnNum);
		List<ReportUserBet> list = reportUserBetDao.queryList(queryReport);
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return list;
	}

	/**
	 * Proxy report for the direct children of a user; level resolution matches the other child
	 * reports, but with no account the account passed down is an empty string and the level is 3.
	 */
	public Object slaveQueryPageReportProxy(ProxyReportReq po, boolean withPage, PageBean pageBean) throws Exception {
		long time1 = System.currentTimeMillis();
		int userLevel = 2;
		String account = po.getUserAccount();
		if (StringUtils.isEmpty(account)) {
			account = po.getNextAccount();
		}
		String superPath = null;
		if (StringUtils.isNotEmpty(account)) {
			UserInfo userInfo = userService.getUserInfo(account);
			if (userInfo == null) {
				throw new BusinessException("UC/USER_NOT_EXIST", "用户不存在", null);
			}
			userLevel += userInfo.getDlLevel();

			if (userInfo.getAccount().equals(po.getNextAccount()) && userInfo.getIsDl()) {
				userLevel++;
			}
			superPath = userInfo.getSuperPath();
		} else {
			userLevel++;
			account = "";
		}
		// The isDl flag and orderBy from the request are passed through, so the DAO can filter to
		// agents and sort.
		Object data = reportProxyDao.queryPageUser(po.getIsDl(), po.getBeginDate(), po.getEndDate(), superPath,
				userLevel, account, po.getOrderBy(), withPage, pageBean);
		logger.info("slaveQueryPageReportProxy queryPageUser 耗时:" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		// Totals use the same isDl, dates, superPath, account and level as the list, so they match
		// the listed scope.
		if (data != null && withPage) {
			Map<String, Object> otherData = new HashMap<>();
			ReportProxyVO totalData = reportProxyDao.queryTotal(po.getIsDl(), po.getBeginDate(), po.getEndDate(),
					superPath, account, userLevel);
			otherData.put("totalData", totalData);
			((PageData) data).setOtherData(otherData);
		}
		logger.info("slaveQueryPageReportProxy queryTotal 耗时:" + (System.currentTimeMillis() - time1));
		return data;
	}

	/**
	 * IP report: ipType 1 to 4 selects the register, login, recharge or cash query; any other
	 * value leaves data null.
	 */
	public Object slaveQueryPageReportIp(QueryReport queryReport, PageBean pageBean, boolean withPage) {
		long time1 = System.currentTimeMillis();
		Object data = null;
		if (queryReport.getIpType() == 1) {
			data = reportIpDao.queryPageUserRegister(queryReport, pageBean, withPage);
		} else if (queryReport.getIpType() == 2) {
			data = reportIpDao.queryPageUserLogin(queryReport, pageBean, withPage);
		} else if (queryReport.getIpType() == 3) {
			data = reportIpDao.queryPageUserRech(queryReport, pageBean, withPage);
		} else if (queryReport.getIpType() == 4) {
			data = reportIpDao.queryPageUserCash(queryReport, pageBean, withPage);
		}
		// Rows are reached through getData for a page or by casting the list directly, matching
		// the withPage flag passed to the DAO.
		List<ReportIpVO> dataRows = withPage ? ((PageData<ReportIpVO>) data).getData() : (List<ReportIpVO>) data;
		if (CollectionUtils.isNotEmpty(dataRows)) {
			UserInfoVO userInfoVO = null;
			// Each row is enriched with account, name, balance and login state; the user lookup is
			// cached from the previous row and only refreshed when the userId changes, so ids 7,
			// 7, 9 cost two lookups.
			for (int i = 0; i < dataRows.size(); i++) {
				if (i == 0) {
					userInfoVO = userService.get(dataRows.get(i).getUserId());
				} else {
					// The comparison is against the previously loaded user, not a map, so only
					// consecutive rows for the same user share a lookup.
					if (!Objects.equals(dataRows.get(i).getUserId(), userInfoVO.getUserInfo().getUserId())) {
						userInfoVO = userService.get(dataRows.get(i).getUserId());
					}
				}
				dataRows.get(i).setUserAccount(userInfoVO.getUserInfo().getAccount());
				dataRows.get(i).setFullName(userInfoVO.getUserInfo().getFullName());
				// A user with no extension record gets an empty UserExtInfo, so the balance comes
				// from a new UserExtInfo instead of causing a null dereference here.
				dataRows.get(i).setMoney(
						CommonUtil.notNullValue(userInfoVO.getExtInfo(), new UserExtInfo()).getMoney());
				// A row is marked logged in when the admin cache holds a member token for its
				// userId.
				TokenInfo tokenInfo = adminCache.getHYTokenInfo(dataRows.get(i).getUserId());
				dataRows.get(i).setIsLogin(tokenInfo != null);
			}
		}
		logger.info("  耗时:" + (System.currentTimeMillis() - time1));
		return data;
	}

	/**
	 * 查询个人报表（合计）
	 * 
	 * @param queryReport
	 * @return
	 */
	public ReportUserWorksVO slaveQueryReportUserWorks(QueryReport queryReport) throws Exception {
		// Personal works report: an optional superName narrows the query to that user's superPath;
		// an unknown superName is ignored and the query runs unscoped.
		long time1 = System.currentTimeMillis();
		if (queryReport.getSuperName() != null) {
			UserInfo userInfo = userService.getUserInfo(queryReport.getSuperName());
			if (userInfo != null) {
				String superPath = userInfo.getSuperPath();
				queryReport.setSuperPath(superPath);
			}
		}
		// No row means no report; the method then returns null instead of an empty object.
		ReportUserWorksVO reportUserWorksVO = reportUserWorksDao.queryUserRw(queryReport);
		if (reportUserWorksVO == null) {
			return null;
		}
		// The rebate shown is the sum of the ordinary rebate and the proxy rebate queries, both on
		// the same filter.
		reportUserWorksVO.setRebateMoney(reportUserWorksDao.queryRebateMoney(queryReport)+reportUserWorksDao.queryProxyRebateMoney(queryReport));
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return reportUserWorksVO;
	}

	/**
	 * 会员注册
	 *
	 * @param queryReport
	 * @param pageBean
	 * @return
	 */
	public PageData<UserInfo> slaveQueryReportDetailRegister(QueryReport queryReport, PageBean pageBean) throws Exception {

		// When an account is given with the filter flag and it belongs to an agent, the query
		// switches to the agent's superPath and clears the flag, so the registration list covers
		// the agent's team instead of one account; otherwise the query is passed on unchanged.
		if (StringUtils.isNotBlank(queryReport.getUserAccount()) && queryReport.getFilterFlag()) {
			UserInfo userInfo = userInfoDao.get(queryReport.getUserAccount());
			if (userInfo != null && userInfo.getIsDl()) {
				queryReport.setSuperPath(userInfo.getSuperPath());
				queryReport.setFilterFlag(false);
			}
		}

		PageData<UserInfo> result = reportUserDayDao.queryUserInfoByRegister(queryReport, pageBean);
		return result;
	}

	/**
	 * 登录会员
	 *
	 * @param queryReport
	 * @param pageBean
	 * @return
	 * @throws Exception
	 */
	public PageData<UserInfoRep> slaveQueryReportDetailLogin(QueryReport queryReport, PageBean pageBean) throws Exception {
		long time1 = System.currentTimeMillis();

		// Same agent-to-team switch as the registration detail, here for the login member list.
		if (StringUtils.isNotBlank(queryReport.getUserAccount()) && queryReport.getFilterFlag()) {
			UserInfo userInfo = userInfoDao.get(queryReport.getUserAccount());
			if (userInfo != null && userInfo.getIsDl()) {
				queryReport.setSuperPath(userInfo.getSuperPath());
				queryReport.setFilterFlag(false);
			}
		}

		PageData<UserInfoRep> result = reportUserDayDao.queryUserInfoByLogin(queryReport, pageBean);
		logger.info("  耗时:" + (System.currentTimeMillis() - time1));
		return result;
	}

	/**
	 * 首充会员明细
	 *
	 * @param queryReport
	 * @param pageBean
	 * @return
	 */
	public PageData<UserInfoRep> slaveQueryReportDetailFirstRech(QueryReport queryReport, PageBean pageBean)
			throws Exception {
		long time1 = System.currentTimeMillis();

		// Same agent-to-team switch, here for the first recharge member list.
		if (StringUtils.isNotBlank(queryReport.getUserAccount()) && queryReport.getFilterFlag()) {
			UserInfo userInfo = userInfoDao.get(queryReport.getUserAccount());
			if (userInfo != null && userInfo.getIsDl()) {
				queryReport.setSuperPath(userInfo.getSuperPath());
				queryReport.setFilterFlag(false);
			}
		}

		PageData<UserInfoRep> result = reportUserDayDao.queryUserInfoByFirstRech(queryReport, pageBean);
		logger.info("  耗时:" + (System.currentTimeMillis() - time1));
		return result;
	}

	/**
	 * 首提会员明细
	 *
	 * @param queryReport
	 * @param pageBean
	 * @return
	 */
	public PageData<UserInfoRep> slaveQueryReportDetailFirstCash(QueryReport queryReport, PageBean pageBean)
			throws Exception {
		long time1 = System.currentTimeMillis();

		// Same agent-to-team switch, here for the first withdrawal member list.
		if (StringUtils.isNotBlank(queryReport.getUserAccount()) && queryReport.getFilterFlag()) {
			UserInfo userInfo = userInfoDao.get(queryReport.getUserAccount());
			if (userInfo != null && userInfo.getIsDl()) {
				queryReport.setSuperPath(userInfo.getSuperPath());
				queryReport.setFilterFlag(false);
			}
		}

		PageData<UserInfoRep> result = reportUserDayDao.queryUserInfoByFirstCash(queryReport, pageBean);
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return result;
	}

	/**
	 * Rebuilds the daily registration and login count row for one day.
	 */
	public void save(Date date) throws Exception {
		// The existing row for the day is removed first, so running the job again for the same day
		// replaces the row instead of adding a second one.
		reportUserDayDao.remove(DateUtil.dateToStr(date, "yyyy-MM-dd"));
		ReportUserDay reportUserDay = new ReportUserDay();
		reportUserDay.setRegisterUserCount(reportUserDayDao.queryCountByRegister(date));
		reportUserDay.setLoginUserCount(reportUserDayDao.queryCountByLogin(date));
		// The stat time uses the same yyyy-MM-dd string as the removal key, so the next rerun
		// removes exactly this row.
		reportUserDay.setStatTime(DateUtil.dateToStr(date, "yyyy-MM-dd"));
		reportUserDay.setAddTime(date);
		reportUserDay.setUpdateTime(date);
		reportUserDayDao.save(reportUserDay);
	}

	/**
	 * Builds the per-turn bet report for a game turn; only gameId and turnNum are set, and the
	 * DAO's batchInsert works from those two values.
	 */
	public void save(Integer gameId, String turnNum) throws BusinessException {
		ReportUserBet reportUserBet = new ReportUserBet();
		reportUserBet.setGameId(gameId);
		reportUserBet.setTurnNum(turnNum);
		reportUserBetDao.batchInsert(reportUserBet);
	}

	/**
	 * Deletes the per-turn bet report rows of one game turn, using a query with only gameId and
	 * turnNum.
	 */
	public void remove(Integer gameId, String turnNum) throws BusinessException {
		QueryReport queryReport = new QueryReport();
		queryReport.setGameId(gameId);
		queryReport.setTurnNum(turnNum);
		reportUserBetDao.remove(queryReport);
	}

	/**
	 * Deletes per-turn bet report rows by stat time string.
	 */
	public void remove(String statTime) {
		reportUserBetDao.remove(statTime);
	}

	/**
	 * Returns the stat time values the DAO finds for the given stat time string.
	 */
	public List<String> getStatTimeList(String statTime) {
		return reportUserBetDao.getStatTimeList(statTime);
	}

	/*
	 * 综合报表
	 * */
	public Map<String, List> slaveQueryGeneralReportManager(QueryGeneralReport queryGeneralReport) {
		// General report: the DAO returns lists keyed by section; export reads the keys "all",
		// "sport", "cp" and "live".
		long time1 = System.currentTimeMillis();
		Map<String, List> list = reportGeneralManagerDao.queryGeneralReport(queryGeneralReport);
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return list;
	}

	/*
	 * 综合报表 详情
	 * */
	public PageData<Map<String, Object>> slaveQueryGeneralReportForUserDetail(QueryGeneralReportForUserDetail queryDetail, PageBean pageBean) {
		// General report detail page. For the "sport" type, combination bet rows get their legs
		// attached as "listChuan", and the page rows are changed in place before being returned.
		long time = System.currentTimeMillis();
		PageData<Map<String, Object>> pageData = reportGeneralManagerDao.queryGeneralReportForUserDetail(queryDetail, pageBean);
		/*
		* 体育串关明细
		* */
		if (queryDetail.getType().equals("sport")){
			// Only rows whose SportsType parses to 2, 4, 8 or 14 are expanded; SportsType and type
			// must be present and numeric, since they are parsed from toString.
			pageData.getData().stream().filter(o-> Integer.parseInt(o.get("SportsType").toString()) == 2
					|| Integer.parseInt(o.get("SportsType").toString()) == 4
					|| Integer.parseInt(o.get("SportsType").toString()) == 8
					|| Integer.parseInt(o.get("SportsType").toString()) == 14
			).forEach(o->{
				// A type of 0 reads legs from the order log table, any other value from the order
				// table; both are looked up by the row's OrderID.
				if (Integer.parseInt(o.get("type").toString()) == 0){
					// Each leg is passed to SportUtils.setOrderInfo before being attached, and the
					// list is attached only when it has at least one leg.
					List<OrdersLogsChuan> chuanLogList = ordersLogsChuanDao.queryByOrderId(Long.parseLong(o.get("OrderID").toString()));
					if (null != chuanLogList && chuanLogList.size() > 0){
						for (OrdersLogsChuan c : chuanLogList){
							SportUtils.setOrderInfo(c);
						}
						o.put("listChuan",chuanLogList);
					}
				}else {
					List<OrdersChuan> chuanList = ordersChuanDao.queryByOrderId(Long.parseLong(o.get("OrderID").toString()));
					if (null != chuanList && chuanList.size() > 0){
						for (OrdersChuan c : chuanList){
							SportUtils.setOrderInfo(c);
						}
						o.put("listChuan",chuanList);
					}
				}
			});
		}
		logger.info(" 耗时:" + (System.currentTimeMillis() - time));
		return pageData;
	}

	/*
	 * 游戏汇总报表，投注分析
	 * */
	public UserBetAnalysisV0 slaveQueryUserAnalysis(String account, String beginDate, String endDate) throws Exception {
		// Bet analysis for one account across lottery, sport and live; a blank or null account and
		// an unknown account both raise a business error.
		long time = System.currentTimeMillis();
		if(account != null && !account.isEmpty()){
			UserInfo userInfo = userInfoDao.get(account);
			if (userInfo == null){
				throw new BusinessException("用户不存在");
			}
			UserBetAnalysisV0 vo = new UserBetAnalysisV0();
			// The lottery query takes the full UserInfo, while the sport and live queries take
			// only the account string.
			UserAnalysisBetReportVo cpbetReport = reportUserDayDao.queryUserBetCpAndCount(userInfo,beginDate,endDate);
			UserAnalysisBetReportVo ftBetReport = reportUserDayDao.queryUserBetForSportAndCount(account,beginDate,endDate);
			UserAnalysisBetReportVo liveBetReport = liveUserDayReportService.slaveUserBetForLiveAndCount(account,beginDate,endDate);

			vo.setCpBetAnalysis(cpbetReport);
			vo.setSportBetAnalysis(ftBetReport);
			vo.setLiveBetAnalysis(liveBetReport);
			logger.info(" 耗时:" + (System.currentTimeMillis() - time));
			return vo;
		}else{
			throw new BusinessException("请输入会员账号!");
		}
	}

	/*
	 * 彩票总账查询
	 * */
	public PageData<UserCpBetSummaryReportVo> queryUserCpbetSummary(PageBean pageBean,String account,String superAccount,String userType,String beginDate,String endDate) throws BusinessException {
		// Lottery ledger grouped by account; both dates must be non-blank, otherwise a business
		// error is thrown.
		long time1 = System.currentTimeMillis();
		if (!StringUtil.isBlank(beginDate) && !StringUtil.isBlank(endDate)) {
			String superPath = null;
			// A super account is turned into its superPath, which limits the rows to that user's
			// team; userService.get is expected to find it, since the result is dereferenced
			// directly.
			if (StringUtil.isNotBlank(superAccount)) {
				UserInfoVO userInfoVO = userService.get(superAccount);
				superPath = userInfoVO.getUserInfo().getSuperPath();
			}
			PageData<UserCpBetSummaryReportVo> result = reportUserDayDao.queryUserCpBetSummaryGroupByAccount(pageBean,account,superPath,userType,beginDate,endDate);
			logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
			return result;
		} else {
			throw new BusinessException("请输入正确的时间段");
		}
	}
	
	
	/*
	 * 彩票总账查询
	 * */
	public PageData<UserCpBetSummaryReportVo> queryUserCpbetSummary(PageBean pageBean,ReportParam reportParam) throws BusinessException {
		// Same ledger as the overload above, with the filters carried in a ReportParam; the
		// resolved superPath is written back into that object before the DAO call.
		long time1 = System.currentTimeMillis();
		if (!StringUtil.isBlank(reportParam.getBeginDate()) && !StringUtil.isBlank(reportParam.getEndDate())) {
			
			if (StringUtil.isNotBlank(reportParam.getSuperAccount())) {
				UserInfoVO userInfoVO = userService.get(reportParam.getSuperAccount());
				reportParam.setSuperPath(userInfoVO.getUserInfo().getSuperPath());
			}
			PageData<UserCpBetSummaryReportVo> result = reportUserDayDao.queryUserCpBetSummaryGroupByAccount(pageBean,reportParam);
			logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
			return result;
		} else {
			throw new BusinessException("请输入正确的时间段");
		}
	}

	/*
	 * 投注人数明细
	 * */
	@Deprecated
	public PageData<UserInfoRep> slaveQueryGameBetUserDetail(QueryReport queryReport, PageBean pageBean) {
		// Bettor member list straight from the DAO for the given query and page.
		long time1 = System.currentTimeMillis();
		PageData<UserInfoRep> result = reportUserDayDao.queryUserBetList(queryReport,pageBean);
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return result;
	}

	/*
	 * 金额变化明细
	 * */
	public PageData<UserInfoRep> slaveQueryUserMoneyDetail(QueryReport queryReport, PageBean pageBean) {
		// Money change detail: an account is turned into its superPath when the user is found; an
		// unknown account leaves the query unchanged.
		if (StringUtil.isNotBlank(queryReport.getUserAccount())) {
			UserInfoVO userInfoVO = userService.get(queryReport.getUserAccount());
			if(userInfoVO != null){
				queryReport.setSuperPath(userInfoVO.getUserInfo().getSuperPath());
			}
		}
		return reportUserDayDao.queryUserMoneyList(queryReport,pageBean);
	}

	/**
	 * Third-party recharge report, cached for one minute by date range only. It merges three
	 * queries (automatic orders, manual orders, cancelled orders) into one row per audit time,
	 * interface name and pay type name.
	 */
	@SuppressWarnings("unchecked")
	public List<ReportThirdPartyVo> slaveQueryThirdParty(QueryThirdPartyReportReq req) throws Exception {
		String cacheKey = String.format("thirdparty_report_%s_%s",
		DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()));
		List<ReportThirdPartyVo> reportThirdPartyVoList = (List<ReportThirdPartyVo>)redisTemplate.opsForValue().get(cacheKey);
		// A cache hit returns the stored list as-is; any later change to that list object is not
		// written back to Redis.
		if (reportThirdPartyVoList != null) return reportThirdPartyVoList;

		long time1 = System.currentTimeMillis();
		RechargeOrderHistoryQuery query = new RechargeOrderHistoryQuery();
		query.setAuditTimeFrom(req.getBeginDate());
		query.setAuditTimeTo(req.getEndDate());
		List<ThirdPartyStatVO> autoList = rechargeOrderHistoryDao.slaveQueryThirdPartyReport(query, true);
		// The map key "auditTime_interface_payType" joins the three passes; rows from different
		// passes with equal keys are merged into one report object.
		HashMap<String, ReportThirdPartyVo> dataMap = new HashMap<>();
		autoList.forEach(item -> {
			// Automatic rows create the entries; total count starts at the automatic count.
			String key = item.getAuditTime() + "_" + item.getTpInterfaceName() + "_" + item.getTpPayTypeName();
			ReportThirdPartyVo reportThirdPartyVo = new ReportThirdPartyVo();
			reportThirdPartyVo.setAutoAmount(item.getAmount());
			reportThirdPartyVo.setAutoTotalDiscountAmount(item.getTotalDiscountAmount());
			reportThirdPartyVo.setAutoTotalAmount(item.getTotalAmount());
			reportThirdPartyVo.setAutoCount(item.getCount());
			reportThirdPartyVo.setTpPayTypeName(item.getTpPayTypeName());
			reportThirdPartyVo.setTpInterfaceName(item.getTpInterfaceName());
			reportThirdPartyVo.setAuditTime(item.getAuditTime());
			reportThirdPartyVo.setTotalCount(item.getCount());
			reportThirdPartyVo.setTpPayTypeCode(item.getTpPayTypeCode());
			reportThirdPartyVo.setTpInterfaceCode(item.getTpInterfaceCode());
			dataMap.put(key, reportThirdPartyVo);
		});
		// keySet is a live view of the map, so keys added by the manual pass below are also
		// visible to the cancelled pass.
		Set dataKey = dataMap.keySet();
		// The second flag false selects the manual order statistics for the same audit time range.
		List<ThirdPartyStatVO> manualList = rechargeOrderHistoryDao.slaveQueryThirdPartyReport(query, false);
		manualList.forEach(item -> {
			String key = item.getAuditTime() + "_" + item.getTpInterfaceName() + "_" + item.getTpPayTypeName();

			// A manual row with an existing key fills the manual fields and adds to the total
			// count; for example automatic count 5 plus manual count 2 gives 7.
			if (dataKey.contains(key)) {
				ReportThirdPartyVo result = dataMap.get(key);
				result.setManualTotalDiscountAmount(item.getTotalDiscountAmount());
				result.setManualTotalAmount(item.getTotalAmount());
				result.setManualAmount(item.getAmount());
				result.setManualCount(item.getCount());
				result.setTotalCount(result.getTotalCount() + item.getCount());
			} else {
				ReportThirdPartyVo reportThirdPartyVo = new ReportThirdPartyVo();
				reportThirdPartyVo.setManualAmount(item.getAmount());
				reportThirdPartyVo.setManualTotalDiscountAmount(item.getTotalDiscountAmount());
				reportThirdPartyVo.setManualTotalAmount(item.getTotalAmount());
				reportThirdPartyVo.setManualCount(item.getCount());
				reportThirdPartyVo.setTpPayTypeName(item.getTpPayTypeName());
				reportThirdPartyVo.setTpInterfaceName(item.getTpInterfaceName());
				reportThirdPartyVo.setAuditTime(item.getAuditTime());
				reportThirdPartyVo.setTotalCount(item.getCount());
				reportThirdPartyVo.setTpPayTypeCode(item.getTpPayTypeCode());
				reportThirdPartyVo.setTpInterfaceCode(item.getTpInterfaceCode());
				dataMap.put(key, reportThirdPartyVo);
			}


		});
		// The status is set only now, so the automatic and manual passes ran without it and only
		// the cancelled pass is filtered to cancelled orders.
		query.setStatus(RechargeStatus.CANCELLED.getValue());
		List<ThirdPartyStatVO> cancelList = rechargeOrderHistoryDao.slaveQueryThirdPartyReport(query, false);
		// A cancelled row adds its count to the total of an existing entry; continuing the
		// example, a cancel count of 1 raises 7 to 8.
		cancelList.forEach(item -> {
			String key = item.getAuditTime() + "_" + item.getTpInterfaceName() + "_" + item.getTpPayTypeName();
			if (dataKey.contains(key)) {
				ReportThirdPartyVo result = dataMap.get(key);
				result.setCancelCount(item.getCount());
				result.setTotalCount(result.getTotalCount() + item.getCount());
			} else {
				// A cancelled row without a matching key creates an entry holding only audit time
				// and counts, without interface or pay type fields.
				ReportThirdPartyVo reportThirdPartyVo = new ReportThirdPartyVo();
				reportThirdPartyVo.setAuditTime(item.getAuditTime());
				reportThirdPartyVo.setCancelCount(item.getCount());
				reportThirdPartyVo.setTotalCount(item.getCount());
				dataMap.put(key, reportThirdPartyVo);
			}
		});
		logger.info("slaveQueryThirdParty 耗时:" + (System.currentTimeMillis() - time1));
		// The list is built from the map values, so row order follows the HashMap and is not
		// sorted.
		reportThirdPartyVoList = new ArrayList<ReportThirdPartyVo>(dataMap.values());
		redisTemplate.opsForValue().set(cacheKey, reportThirdPartyVoList);
		redisTemplate.expire(cacheKey, 1, TimeUnit.MINUTES);
		return reportThirdPartyVoList;
	}

	/**
	 * Writes the general report to an xlsx file at the task's export path; gameType -1 writes four
	 * sheets, otherwise one sheet for the chosen type.
	 */
	public void export(Task<QueryGeneralReport> todoTask, QueryGeneralReport params) throws InstantiationException,
			IllegalAccessException, InvocationTargetException, IOException {

		// The sheet title suffix is the start and end dates, parsed as yyyy-MM-dd and rebuilt by
		// DateUtil.dateToYMD, joined with " ~ ".
		String date = DateUtil.dateToYMD(DateUtil.strToDate(params.getStart(), "yyyy-MM-dd")) + " ~ "
				+ DateUtil.dateToYMD(DateUtil.strToDate(params.getEnd(), "yyyy-MM-dd"));
		int gameType = params.getGameType();
		int level = params.getLevel();

		// The same query as the on-screen general report is reused, so the file matches what the
		// report page shows for the same parameters.
		Map<String, List> data = slaveQueryGeneralReportManager(params);
		List<Map<String, Object>> all = data.get("all");
		List<Map<String, Object>> sport = data.get("sport");
		List<Map<String, Object>> cp = data.get("cp");
		List<Map<String, Object>> live = data.get("live");

		List<GeneralReportVO> allData = new ArrayList<GeneralReportVO>();
		List<GeneralReportVO> sportData = new ArrayList<GeneralReportVO>();
		List<GeneralReportVO> cpData = new ArrayList<GeneralReportVO>();
		List<GeneralReportVO> liveData = new ArrayList<GeneralReportVO>();

		// Each section is converted only when the DAO returned it; a missing section leaves an
		// empty list, which is still passed to the exporter.
		if (all != null) {
			processData(all, allData, level);
		}

		if (sport != null) {
			processData(sport, sportData, level);
		}

		if (cp != null) {
			processData(cp, cpData, level);
		}

		if (live != null) {
			processData(live, liveData, level);
		}

		// A streaming workbook is used so rows are flushed to temporary files instead of kept in
		// memory.
		SXSSFWorkbook workBook = new SXSSFWorkbook();
		try (OutputStream out = new FileOutputStream(todoTask.getExportFilePath())) {

		// With gameType -1 the sheets go at indexes 0 to 3 in the order total, sport, lottery,
		// live; otherwise 0 selects sport, 1 lottery and any other value live, always at index 0.
		if (gameType == -1) {
			Export.exportPoi(workBook, allData, GeneralReportVO.class, out, "总计 " + date, 0);
			Export.exportPoi(workBook, sportData, GeneralReportVO.class, out, "体育 " + date, 1);
			Export.exportPoi(workBook, cpData, GeneralReportVO.class, out, "彩票 " + date, 2);
			Export.exportPoi(workBook, liveData, GeneralReportVO.class, out, "真人视讯 " + date, 3);

		} else {
			if (gameType == 0) {
				Export.exportPoi(workBook, sportData, GeneralReportVO.class, out, "体育 " + date, 0);
			} else if (gameType == 1) {
				Export.exportPoi(workBook, cpData, GeneralReportVO.class, out, "彩票 " + date, 0);
			} else {
				Export.exportPoi(workBook, liveData, GeneralReportVO.class, out, "真人视讯 " + date, 0);
			}
		}

		// The workbook is written once, after all sheets are filled; the stream is then closed by
		// the try-with-resources block.
		workBook.write(out);
		} finally {
			// dispose runs even if writing fails, removing the temporary files the streaming
			// workbook created.
			workBook.dispose();
		}

	}

	/**
	 * Converts each row map to a GeneralReportVO, after picking the account column for the level,
	 * and appends one total row labelled "合计".
	 */
	private void processData(List<Map<String, Object>> list, List<GeneralReportVO> data, int level)
			throws InstantiationException, IllegalAccessException, InvocationTargetException {

		// Counts and amounts accumulate across rows in plain int and double values.
		int opt_num = 0;
		double bet_money = 0;
		double valid_money = 0;
		double win_money = 0;

		for (Map<String, Object> map : list) {

			// setAccount rewrites the map's account column before conversion, so the converted
			// object carries the account of the level being reported.
			setAccount(map, level);

			GeneralReportVO vo = (GeneralReportVO) MapUtils.toObject(GeneralReportVO.class, map);

			opt_num += vo.getOpt_num();
			bet_money += vo.getBet_money();
			valid_money += vo.getValid_money();
			win_money += vo.getWin_money();

			data.add(vo);
		}

		GeneralReportVO sum = new GeneralReportVO();
		sum.setAccount("合计");
		sum.setOpt_num(opt_num);
		// Money totals are rounded to two decimals HALF_UP; a raw sum of 0.1 and 0.2
		// (0.30000000000000004) becomes 0.3, while the count is not rounded.
		sum.setBet_money(
				new BigDecimal(Double.valueOf(bet_money)).setScale(2, RoundingMode.HALF_UP).doubleValue());
		sum.setValid_money(
				new BigDecimal(Double.valueOf(valid_money)).setScale(2, RoundingMode.HALF_UP).doubleValue());
		sum.setWin_money(
				new BigDecimal(Double.valueOf(win_money)).setScale(2, RoundingMode.HALF_UP).doubleValue());
		data.add(sum);
	}

	/**
	 * Chooses which hierarchy column becomes the row's "account" for the report level.
	 */
	private void setAccount(Map<String, Object> map, int level) {
		String dgd = "dgd_account";
		String gd = "gd_account";
		String zdl = "zdl_account";
		String dl = "dl_account";
		String account = "account";
		String checkProp = null;

		// Levels -1, 0 and 1 each check the next column down (gd, zdl, dl); level 2 and other
		// levels check nothing.
		switch (level) {
		case -1:
			checkProp = gd;
			break;
		case 0:
			checkProp = zdl;
			break;
		case 1:
			checkProp = dl;
			break;
		}

		// When that next column is blank the level is changed to 4, which matches no case below,
		// so the row keeps its original account; for example level 0 with a blank zdl_account is
		// left unchanged.
		if (StringUtils.isNotBlank(checkProp) && StringUtils.isBlank((String) map.get(checkProp))) {
			// 下一层账号为空时不替换账号
			level = 4;
		}

		// Otherwise the account is taken from one column above the checked one: level -1 copies
		// dgd_account, 0 gd_account, 1 zdl_account and 2 dl_account.
		switch (level) {
		case -1:
			map.put(account, map.get(dgd));
			break;
		case 0:
			map.put(account, map.get(gd));
			break;
		case 1:
			map.put(account, map.get(zdl));
			break;
		case 2:
			map.put(account, map.get(dl));
			break;
		}
	}

	/**
	 * 投注人数明细
	 *
	 * @param queryReport
	 * @param pageBean
	 * @return
	 * @throws BusinessException
	 */
	public PageData<UserInfoRep> slaveQueryReportDetailBetUser(QueryReport queryReport, PageBean pageBean) throws BusinessException {
		// An account filter must exist as a user, or a business error is thrown; superPath is
		// always set from it.
		if (StringUtils.isNotEmpty(queryReport.getUserAccount())) {
			UserInfo userInfo = userInfoDao.get(queryReport.getUserAccount());
			if (userInfo == null) {
				throw new BusinessException("UC/USER_NOT_EXIST", "用户不存在", null);
			}
			queryReport.setSuperPath(userInfo.getSuperPath());
			// For an agent the account filter is dropped so the list covers the team under
			// superPath; for a member both the account and superPath remain.
			if (userInfo.getIsDl()) {
				queryReport.setUserAccount(null);
			}
		}
		return reportUserDayDao.queryReportDetailBetUser(queryReport, pageBean);
	}

	/**
	 * 代理平台报表
	 * @param queryReport
	 * @param pageBean
	 * @return
	 */
	public PageData slaveQueryDlReportDetail(QueryReport queryReport, PageBean pageBean) {
		// Agent platform report: a found account contributes its superPath; an unknown account
		// leaves the query unscoped.
		if (StringUtil.isNotBlank(queryReport.getUserAccount())) {
			UserInfoVO userInfoVO = userService.get(queryReport.getUserAccount());
			if(userInfoVO != null){
				queryReport.setSuperPath(userInfoVO.getUserInfo().getSuperPath());
			}
		}
		return userBusDayReportDao.queryUserBusDay(queryReport,  pageBean);
	}


	/**
	 * Personal report built from the recharge query, with withdraw money copied in from a separate
	 * withdraw query, plus balance and lottery and sport bet summaries.
	 */
	public TeamReportVO slaveQueryPesonalReportVHY(QueryCompanyReportReq req) throws Exception {
		long time1 = System.currentTimeMillis();
		TeamReportVO result = new TeamReportVO();
		RwReportVO rw = reportUserDayDao.queryVHYRechReport(req);
		RwReportVO withdrawReport = reportUserDayDao.queryVHYWithdrawReport(req);
		// Withdraw money is only copied when the withdraw query returned a row; the recharge row
		// is assumed present.
		if (withdrawReport != null){
			rw.setWithdrawMoney(withdrawReport.getWithdrawMoney());
		}
		result.setRwReport(rw);
		// The balance is read by the request's userId only.
		Double money = userExtInfoDao.queryVHYMoney(req.getUserId());
		result.setMoney(money);
		BetReportVo cpBetReport = reportUserDayDao.queryVHYCpReport(req);
		result.setCpBetReport(cpBetReport);
		BetReportVo ftBetReport = reportUserDayDao.queryVHYSportReport(req);
		result.setFtBetReport(ftBetReport);
		logger.info(" 耗时:" + (System.currentTimeMillis() - time1));
		return result;
	}

	/**
	 * Sums the lottery, sport and live win-or-lose figures, reading a missing report or value as
	 * 0, then subtracts the live rebate; for example 38 + 10 + 5 with live rebate 1 gives 52.
	 */
	public Double getWinOrcloseMoney(ReportCompanyVO report){
		Double result=0.0;
		if(report!=null){
			Double cp=report.getCpBetReport()==null? 0.0:report.getCpBetReport().getWinOrcloseMoney()==null ? 0.0:report.getCpBetReport().getWinOrcloseMoney();
			Double ft=report.getFtBetReport()==null? 0.0:report.getFtBetReport().getWinOrcloseMoney()==null ? 0.0:report.getFtBetReport().getWinOrcloseMoney();
			Double live=report.getLiveBetReport()==null? 0.0:report.getLiveBetReport().getWinOrcloseMoney()==null ? 0.0:report.getLiveBetReport().getWinOrcloseMoney();
			result=cp+ft+live-(report.getLiveBetReport()==null? 0.0:report.getLiveBetReport().getRebateMoney());
		}
		return result;
	}
	/**
	 * Company result is the win-or-lose total plus counter fee, minus discount, agent rebate,
	 * agent bonus and day wage, each null read as 0; for example 52 + 3 − 4 − 2 − 1 − 1 gives 47.
	 */
	public Double getCompanyWinOrcloseMoney(ReportCompanyVO report){
		Double result=0.0;
		if(report!=null){
			result=getWinOrcloseMoney(report)+
			(report.getCounterFee()==null? 0.0:report.getCounterFee())-
			(report.getDiscountMoney()==null? 0.0:report.getDiscountMoney())-
			(report.getDlRebateMoney()==null? 0.0:report.getDlRebateMoney())-
			(report.getDlBonuus()==null? 0.0:report.getDlBonuus())-
			(report.getDlDayWage()==null? 0.0:report.getDlDayWage());
		}
		return result;
	}
	/**
	 * Recharge total is bank plus online plus manual recharge money, each null read as 0; a null
	 * report gives 0.
	 */
	public Double getRechargeTotalMoney(ReportCompanyVO report){
		Double result=0.0;
		if(report!=null){
			result=(report.getBankMoney()==null? 0.0:report.getBankMoney())+
			(report.getOnlineMoney()==null? 0.0:report.getOnlineMoney()) +
			(report.getHandRechMoney()==null? 0.0:report.getHandRechMoney());
		}
		return result;
	}
	/**
	 * Withdraw total is normal, manual and third-party withdraw money added, each null read as 0;
	 * a null report gives 0.
	 */
	public Double getWithdrawTotalMoney(ReportCompanyVO report){
		Double result=0.0;
		if(report!=null){
			result=(report.getWithdrawMoney()==null? 0.0:report.getWithdrawMoney())+
			(report.getHandWithdrawMoney()==null? 0.0:report.getHandWithdrawMoney()) +
			(report.getThirdWithdrawMoney()==null? 0.0:report.getThirdWithdrawMoney());
		}
		return result;
	}


}
