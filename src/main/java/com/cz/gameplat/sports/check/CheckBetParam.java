/*
 * Validates a sports bet request and fills order fields from the current match data before the
 * orders are stored. check() runs four checks in a fixed order: it loads the bet settings and
 * rejects bets during the maintenance window, then checks each item's odds and result state, then
 * the stake and item count, then the parlay limits. The other public methods are called by an
 * outside caller for each item, and they share state through fields. sportsBetConfigs comes from
 * checkConfig, sportBetLimit from checkBlackLimit, dao and entityBase from checkIsGameExist, and
 * sportTypeEnum from checkConfirmConfig, so check() and those loaders must run before the methods
 * that read them. Every rejection is a BusinessException carrying a user-facing message.
 */
package com.cz.gameplat.sports.check;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.util.UserDlUtil;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.sports.abstracts.AbstrachCheck;
import com.cz.gameplat.sports.bean.BetItemParam;
import com.cz.gameplat.sports.bean.BetParam;
import com.cz.gameplat.sports.bean.SportBetConfigParams;
import com.cz.gameplat.sports.bean.SportsBetConfigs;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.OrderStatusEnum;
import com.cz.gameplat.sports.constants.SectionType;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.dao.ISportDao;
import com.cz.gameplat.sports.entity.BkRbRe;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.BtAll;
import com.cz.gameplat.sports.entity.BtFuAll;
import com.cz.gameplat.sports.entity.FtP3;
import com.cz.gameplat.sports.entity.FtR;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersBase;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.entity.SportBetLimit;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.util.Helper;
import com.cz.gameplat.sports.util.ReflectUtils;
import com.cz.gameplat.sports.util.SportUtils;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.BlackEnum;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;

/**
 * 
 * 体育投注检测
 *
 */
public class CheckBetParam extends AbstrachCheck<BetParam> {
	/**
	 * All match, result, configuration, blacklist and stake-total lookups go through this service.
	 */
	SportsService sportsService;
	/**
	 * Used only by getSportDao, which looks up a DAO bean by name.
	 */
	ApplicationContext applicationContext;
	/**
	 * Null until checkConfig runs inside check(). checkBetInfo, checkPBetInfo, checkBlackLimit,
	 * betAmountFilter and setOrderParams dereference it, while checkReturnMoneyAndPoint skips the
	 * rebate lookup when it is null.
	 */
	SportsBetConfigs sportsBetConfigs;
	/**
	 * The account of this user keys the blacklist checks, the per-user limit record and the
	 * per-match stake totals.
	 */
	UserInfo userInfo;
	/**
	 * Set by checkIsGameExist. checkConfirmConfig calls dao.getMatch when entityBase is null, so
	 * the DAO must already be set on that path.
	 */
	ISportDao dao;
	/**
	 * Set by checkConfirmConfig. matchBetLitmitFilter builds its cache key from getType() of this
	 * value.
	 */
	SportTypeEnum sportTypeEnum;
	/**
	 * Per-user limit record, loaded by checkBlackLimit or passed in through setSportBetLimit. When
	 * it is non-null, betAmountFilter takes its limits from this record's JSON content instead of
	 * the global settings, and setOrderParams marks the order as black.
	 */
	SportBetLimit sportBetLimit;
	/**
	 * Match for the current item. checkIsGameExist overwrites it on every call, but
	 * checkConfirmConfig loads it only when it is null, so it keeps whatever match was set before.
	 */
	SportEntityBase entityBase;
	/**
	 * Zero disables the low-water test in setPlate. setLowWaterLimit replaces the value from
	 * configuration.
	 */
	float lowWaterLimit = 0; // 低水限制
	/**
	 * Recomputed on every checkBlackLimit call. When true, checkReturnMoneyAndPoint zeroes the
	 * rebate.
	 */
	boolean blackUserFlag;// 黑名单（对于返水，帐号不返水，当前白名单使用）
	/**
	 * Only checkBlack sets this flag. When the blacklist query returns null or an empty set, the
	 * flag keeps its previous value.
	 */
	boolean returnPointBlack = false;// 返水黑名单

	/**
	 * The constructor loads nothing. Settings and limits stay null until check() and the other
	 * loaders run.
	 */
	public CheckBetParam(SportsService sportsService, ApplicationContext applicationContext, UserInfo userInfo) {
		this.sportsService = sportsService;
		this.applicationContext = applicationContext;
		this.userInfo = userInfo;
	}

	/**
	 * checkConfig must come first because checkBetInfo and checkPBetInfo read the settings it
	 * loads. checkOdds also rejects a null item array before checkBetInfo runs its own checks. The
	 * first failing check throws and stops the rest.
	 */
	@Override
	public void check(BetParam param) throws BusinessException {
		checkConfig();// 加载投注设置并判断是否在维护期间
		checkOdds(param);
		checkBetInfo(param);
		checkPBetInfo(param);
	}

	/**
	 * check() does not call this method. The caller must run it before checkReturnMoneyAndPoint
	 * for the return blacklist to take effect.
	 */
	public void checkBlack() {
		Set<String> set = sportsService.slaveQueryBlackType(BlackEnum.BLACK_TYPE_SPORT_RETURN.getValue());
		if (set != null && !set.isEmpty()) {
			returnPointBlack = set.contains(userInfo.getAccount());
		}
	}

	/**
	 * The items are passed to Helper together with the minimum and maximum parlay limits from the
	 * settings. If either Helper check returns true, the bet is rejected with the same message.
	 */
	private void checkPBetInfo(BetParam param) throws BusinessException {
		Integer comprehensiveMinLimit = sportsBetConfigs.getComprehensiveMinLimit();
		Integer comprehensiveMaxLimit = sportsBetConfigs.getComprehensiveMaxLimit();
		if (Helper.checkComprehensive(param.getBetItems(), comprehensiveMinLimit)) {
			throw new BusinessException("不满足综合过关条件");
		}
		if (Helper.checkMaxComprehensive(param.getBetItems(), comprehensiveMaxLimit)) {
			throw new BusinessException("不满足综合过关条件");
		}
	}

	/**
	 * Reloads the settings on every call; if none are found the bet fails with a generic network
	 * message.
	 */
	private void checkConfig() throws BusinessException {
		sportsBetConfigs = sportsService.slaveGetBetConfig();
		if (sportsBetConfigs == null) {
			LogUtil.error("没有查到体彩投注设置信息");
			throw new BusinessException("网络异常!");
		}
		Date startTime = null;
		Date endTime = null;
		// A bound that fails to parse is only printed and stays null, which skips the maintenance
		// test entirely. If only one bound parses, the test is skipped as well.
		try {
			startTime = DateUtils.format(sportsBetConfigs.getMaintainStartDateTime(), "yyyy-MM-dd HH:mm:ss");
			endTime = DateUtils.format(sportsBetConfigs.getMaintainEndDateTime(), "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Long nowTime = new Date().getTime();// 得到当前时间
		// The window includes both ends. For a window from 02:00:00 to 04:00:00, a bet placed at
		// exactly 04:00:00 is still rejected.
		if (startTime != null && endTime != null && nowTime >= startTime.getTime() && nowTime <= endTime.getTime()) {
			LogUtil.error("体育维护期间不能下注，请刷新页面重试！");
			throw new BusinessException("体育维护期间不能下注，请刷新页面重试！");
		}
	}

	private void checkBetInfo(BetParam param) throws BusinessException {
		// CheckNull validates the whole parameter first, before the stake is read.
		CheckNull checkNull = new CheckNull();
		checkNull.check(param);
		float betAmount = param.getMoney();
		// The float is turned into text and tested with NumberUtils. Zero and negative stakes
		// fail, and so do NaN and infinity, because their text is not a number.
		if (!(NumberUtils.isNumber(betAmount + "") && betAmount > 0)) {
			LogUtil.error(String.format("体彩:用户实际投注金额%s", betAmount));
			throw new BusinessException("投注金额异常!");
		}

		if (null == param.getBetItems() || param.getBetItems().length == 0) {
			throw new BusinessException("投注信息异常!");
		}
		// 设置 赛事类型
		SportTypeEnum type = SportTypeEnum.getByName(param.getBetItems()[0].getSportType());
		if (type == SportTypeEnum.BK_FT_P3 || type == SportTypeEnum.FT_FT_P3 || type == SportTypeEnum.FT_FU_P3
				|| type == SportTypeEnum.BK_FU_P3) {
			// 最大串关数限制
			if (param.getBetItems().length > sportsBetConfigs.getChuanMaxNumber()) {
				throw new BusinessException("下注最大串数为:" + sportsBetConfigs.getChuanMaxNumber());
			}
			// 最小串关数限制
			if (param.getBetItems().length < sportsBetConfigs.getChuanMinNumber()) {
				throw new BusinessException("下注最小串数为:" + sportsBetConfigs.getChuanMinNumber());
			}
		}
	}

	private void checkOdds(BetParam param) throws BusinessException {
		if (null == param.getBetItems()) {
			throw new BusinessException("投注信息异常!");
		}
		// Items are checked in order, and the first failing item stops the loop. A null item skips
		// the zero-odds test, but checkResult then rejects it as a parameter error.
		for (int i = 0; i < param.getBetItems().length; i++) {
			BetItemParam item = param.getBetItems()[i];
			if (null != item && item.getOdds().floatValue() == 0) {
				throw new BusinessException("赔率异常!");
			}
			checkResult(item);
		}
	}

	/**
	 * Rejects the item unless the match exists, its feed is current, it has no running-ball market
	 * and the relevant part of the game has no result yet. A match with no result row at all is
	 * always accepted.
	 */
	private void checkResult(BetItemParam item) throws BusinessException {
		if ((null == item) || StringUtils.isEmpty(item.getSportType()) || null == item.getGid()) {
			throw new BusinessException("参数错误！");
		}
		String sportsType = item.getSportType();
		int cataLog = SportTypeEnum.getByName(sportsType).getCatalog();
		// The existing comment gives the value for football as 1 and for basketball as 2.
		// checkFtAndFuContaisRe depends on these values.
		int ftOrBk = SportTypeEnum.getByName(sportsType).getSportType();// 足球1
																		// 篮球2
		boolean isFt = SportTypeEnum.isFt(sportsType);
		SportEntityBase match = sportsService.slaveGetMatch(item.getSportType(), item.getGid());
		if (match == null) {
			throw new BusinessException("比赛不存在，请刷新页面重试！");
		} else {
			// 先校验赛事接口是否可用
			checkLiveWorkIsRun(sportsType, match);
			// 校验该赛事是否已在滚球盘口
			checkFtAndFuContaisRe(cataLog, ftOrBk, match);
		}
		// For football, the bet continues only when either side's full-time field holds -2 or -5.
		// Any other value rejects the bet and sets a cookie carrying the match gid.
		if (isFt) {
			FtResult result = sportsService.slaveQueryResultByMatch(match);
			if (result == null) {
				return;
			}
			// 全场赛果未产生时才允许投注
			if (result.getH_full() == -2 || result.getC_full() == -2 || result.getH_full() == -5
					|| result.getC_full() == -5) {
				// A football running-ball bet is allowed only when the running time text contains
				// 中场 or 下. It then returns without checking bet types.
				if (sportsType.equals("ft_rb_re")) {
					FtRbRe rb = (FtRbRe) match;
					if (!rb.getRetimeset().contains("中场") && !rb.getRetimeset().contains("下")) {
						throw new BusinessException("中场赛果已产生,不允许投注！");
					}
					return;
				}
				// 半场玩法
				BetTypeEnum type = BetTypeEnum.getBetType(item.getBetType());
				switch (type.getValue()) {
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 55:
				case 57:
				case 58:
				case 59:
				case 60:
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
				case 73:
					throw new BusinessException("中场赛果已产生,不允许投注！");
				default:
				}
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("全场赛果已产生,不允许投注！");
			}
			return;
		}
		// For basketball, the section is picked from the home team name, and the tests run in
		// order, so the first label found wins. The bet is rejected when that section's home
		// result is non-null and its away result is zero or more. Example: for "A-第二节", with a
		// home value of 20 and an away value of 18, the bet is rejected.
		BkResult result = sportsService.slaveQueryBkResultByMatch(match);
		if (result == null) {
			return;
		}
		if (match.getTeam_h().contains("第一节")) {
			if ((result.getH_first() == null || result.getC_first() < 0)) {
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("第一节已有赛果,不允许投注！");
			}
		} else if (match.getTeam_h().contains("第二节")) {
			if (result.getH_second() == null || result.getC_second() < 0) {
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("第二节已有赛果,不允许投注！");
			}
		} else if (match.getTeam_h().contains("第三节")) {
			if (result.getH_third() == null || result.getC_third() < 0) {
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("第三节已有赛果,不允许投注！");
			}
		} else if (match.getTeam_h().contains("第四节")) {
			if (result.getH_forth() == null || result.getC_forth() < 0) {
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("第四节已有赛果,不允许投注！");
			}
		} else if (match.getTeam_h().contains("上半场")) {
			if (result.getH_half() == null || result.getC_half() < 0) {
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("上半场已有赛果,不允许投注！");
			}
		} else if (match.getTeam_h().contains("下半场")) {
			if (result.getH_next() == null || result.getC_next() < 0) {
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("下半场已有赛果,不允许投注！");
			}
		} else {
			if (result.getH_full() == null || result.getC_full() < 0) {
			} else {
				SportUtils.setCookie(match.getGid());
				throw new BusinessException("全场已有赛果,不允许投注！");
			}
		}

		// For sport type 5 the match is cast to BkRbRe. An empty session reloads the record by
		// league, by the team names before the first '-' and by the match datetime. If no record
		// is found, the bet is allowed.
		if (SportTypeEnum.getType(sportsType) == 5) {
			BkRbRe rb = (BkRbRe) match;
			if (rb.getNowSession().equals("")) {
				String teamH = rb.getTeam_h().split("-")[0]; // 主队
				String teamC = rb.getTeam_c().split("-")[0]; // 客队
				rb = sportsService.slavequeryBkRbReInfo(rb.getLeague(), teamH, teamC, rb.getDatetime());
				if (rb == null) {
					return;
				}
			}
			// Sessions Q1 to Q4 are checked against the matching quarter result. Any other session
			// value passes.
			if (rb.getNowSession().equals("Q1")) {
				if ((result.getH_first() == null || result.getC_first() < 0)) {
				} else {
					SportUtils.setCookie(match.getGid());
					throw new BusinessException("第一节已有赛果,不允许投注！");
				}
			} else if (rb.getNowSession().equals("Q2")) {
				if (result.getH_second() == null || result.getC_second() < 0) {
				} else {
					SportUtils.setCookie(match.getGid());
					throw new BusinessException("第二节已有赛果,不允许投注！");
				}
			} else if (rb.getNowSession().equals("Q3")) {
				if (result.getH_third() == null || result.getC_third() < 0) {
				} else {
					SportUtils.setCookie(match.getGid());
					throw new BusinessException("第三节已有赛果,不允许投注！");
				}
			} else if (rb.getNowSession().equals("Q4")) {
				if (result.getH_forth() == null || result.getC_forth() < 0) {
				} else {
					SportUtils.setCookie(match.getGid());
					throw new BusinessException("第四节已有赛果,不允许投注！");
				}
			}
		}
	}

	/**
	 * 校验赛事接口好不好使
	 * @param sportsType 赛事类型
	 * @param match
	 * @throws BusinessException
	 */
	public void checkLiveWorkIsRun(String sportsType, SportEntityBase match) throws BusinessException {

		if (null != match) {

			// 赛事最后一次更新时
			Long lastUpdateTime;
			try {
				// A lastUpdate value that fails to parse is printed and the check passes.
				// Otherwise time holds the whole seconds since the last feed update.
				lastUpdateTime = DateUtils.format(match.getLastUpdate().toString(), "yyyy-MM-dd HH:mm:ss").getTime();
				Long nowTime = new Date().getTime();// 得到当前时间
				Long time = (nowTime - lastUpdateTime) / 1000L;
				if (StringUtils.isNotEmpty(sportsType)) {
					// For today and early-market types, the match datetime is compared by DateUtil
					// against the current time shifted back 12 hours. A true result rejects the
					// bet as already started.
					if (sportsType.equals(SportTypeEnum.FT_FT_R.getName())
							|| sportsType.equals(SportTypeEnum.FT_FT_P3.getName())
							|| sportsType.equals(SportTypeEnum.FT_FT_T.getName())
							|| sportsType.equals(SportTypeEnum.FT_FT_PD.getName())
							|| sportsType.equals(SportTypeEnum.FT_FT_HPD.getName())
							|| sportsType.equals(SportTypeEnum.FT_FT_F.getName())
							|| sportsType.equals(SportTypeEnum.BK_FT_ALL.getName())
							|| sportsType.equals(SportTypeEnum.BK_FT_P3.getName())) {
						if (DateUtil.dateCompareByYmdhms(match.getDatetime(), DateUtil.getHour(new Date(), -12))) {
							throw new BusinessException("赛事已开赛，不能下注！");
						}

					} else if (sportsType.equals(SportTypeEnum.FT_FU_R.getName())
							|| sportsType.equals(SportTypeEnum.FT_FU_PD.getName())
							|| sportsType.equals(SportTypeEnum.FT_FU_T.getName())
							|| sportsType.equals(SportTypeEnum.FT_FU_F.getName())
							|| sportsType.equals(SportTypeEnum.FT_FU_HPD.getName())
							|| sportsType.equals(SportTypeEnum.FT_FU_P3.getName())
							|| sportsType.equals(SportTypeEnum.BK_FU_ALL.getName())
							|| sportsType.equals(SportTypeEnum.BK_FU_P3.getName())) {
						if (DateUtil.dateCompareByYmdhms(match.getDatetime(), DateUtil.getHour(new Date(), -12))) {
							throw new BusinessException("赛事已开赛，不能下注！");
						}
					} else if (sportsType.equals(SportTypeEnum.FT_RB_RE.getName())
							|| sportsType.equals(SportTypeEnum.BK_RB_RE.getName())) {
						// 判断30s以内
						if (time > 30) {
							throw new BusinessException("网络延迟，请重试！");
						}
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 判断赛事是否已在滚球盘口，在滚球盘口不允许其他盘口下注
	 * 
	 * @param catalog 赛事分类
	 * @param ftOrBk 1 足球，2 篮球
	 * @param match
	 */
	public void checkFtAndFuContaisRe(int catalog, int ftOrBk, SportEntityBase match) throws BusinessException {
		// Matches missing a datetime, league or either team name are not checked at all.
		if (null == match || null == match.getDatetime() || StringUtils.isEmpty(match.getLeague())
				|| StringUtils.isEmpty(match.getTeam_h()) || StringUtils.isEmpty(match.getTeam_c())) {
			return;
		}
		boolean containsRe = false;
		int count = 0;
		// Only catalogs 2 and 3 query for a running-ball counterpart; they differ only in the
		// boolean passed to the query. Other catalogs, and any other value of ftOrBk, leave the
		// count at 0.
		if (catalog == 2) {
			if (ftOrBk == 1) {
				// 足球
				count = sportsService.queryFtContainsRb(match.getLeague(), match.getTeam_h(), match.getTeam_c(),
						match.getDatetime(), false);
			}
			if (ftOrBk == 2) {
				// 篮球
				count = sportsService.queryBkContainsRb(match.getLeague(), match.getTeam_h(), match.getTeam_c(),
						match.getDatetime(), false);
			}
			if (count > 0) {
				containsRe = true;
			}
		} else if (catalog == 3) {
			if (ftOrBk == 1) {
				// 足球
				count = sportsService.queryFtContainsRb(match.getLeague(), match.getTeam_h(), match.getTeam_c(),
						match.getDatetime(), true);
			}
			if (ftOrBk == 2) {
				// 篮球
				count = sportsService.queryBkContainsRb(match.getLeague(), match.getTeam_h(), match.getTeam_c(),
						match.getDatetime(), true);
			}
			if (count > 0) {
				containsRe = true;
			}

		}
		// Any matching running-ball row rejects the bet and sets a cookie carrying the match gid.
		if (containsRe) {
			SportUtils.setCookie(match.getGid());
			throw new BusinessException("该赛事已在滚球盘口,请至滚球盘口投注!");
		}

	}

	/**
	 * Resolves the DAO bean named after the sport type and loads the match into entityBase. dao is
	 * reset to null first, so a failed lookup leaves it null, and the unknown-type error is
	 * rethrown with a generic network message.
	 */
	public void checkIsGameExist(BetItemParam item) throws BusinessException {
		dao = null;
		try {
			dao = getSportDao(item.getSportType());
		} catch (BusinessException e) {
			e.printStackTrace();
			throw new BusinessException("赛事网络异常!");
		}
		entityBase = dao.getMatch(item.getGid());
		if (entityBase == null) {
			throw new BusinessException("比赛不存在!");
		}
	}

	/**
	 * 黑名单限额
	 * 
	 * @param param
	 * @throws BusinessException
	 */
	public void checkBlackLimit(BetParam param) throws BusinessException {
		// The flag is reset on every call, so only the current configuration blacklist decides it.
		blackUserFlag = false;// 体育白名单用户 （黑名单），预防设置白名单项
		float betAmount = param.getMoney();
		// 黑名单用户单笔限额
		float blackMaxLimitMoney = sportsBetConfigs.getBlackMaxLimitMoney();
		// 黑名单
		String blackList = sportsBetConfigs.getBlackList();
		if (Helper.checkUserInBlackList(userInfo.getAccount(), blackList)) {
			blackUserFlag = true;
		}
		// A cap of zero or below disables the blacklist stake limit. Example: with a cap of 500, a
		// blacklisted user staking 600 is rejected, while a stake of exactly 500 passes because
		// the test is strictly greater than.
		if (blackMaxLimitMoney > 0) {
			if (blackUserFlag) {
				if (betAmount > blackMaxLimitMoney) {
					LogUtil.info(String.format("体彩:用户%s在黑名单内,投注金额限制%s,实际投注金额%s", userInfo.getAccount(), blackMaxLimitMoney,
							betAmount));
					throw new BusinessException("最高投注" + blackMaxLimitMoney + "元！");
				}
			}
		} else {
			LogUtil.debug("体彩:黑名单用户对投注金额没有限制");
		}
		// Loads the active per-user limit, replacing any value set through setSportBetLimit.
		// betAmountFilter treats a null result as "use the global settings".
		sportBetLimit = sportsService.slaveQueryOneActiveByUsername(userInfo.getAccount());
	}

	/**
	 * Only catalog 1 sport types ask the service whether the market is closed; a true answer
	 * rejects the bet. When entityBase is still null, dao must already be set.
	 */
	public void checkConfirmConfig(BetItemParam item) throws BusinessException {
		if (entityBase == null) {
			entityBase = dao.getMatch(item.getGid());
		}
		sportTypeEnum = SportTypeEnum.getByName(item.getSportType());
		if (entityBase != null && sportTypeEnum != null && sportTypeEnum.getCatalog() == 1) {
			boolean flag = sportsService.slaveValidateGrounderConfig(item.getSportType(), item.getBetType(),
					item.getGid());
			if (flag) {
				throw new BusinessException("盘口已关闭，请重新刷新!");
			}
		}
	}

	public void betAmountFilter(BetItemParam item, Float money) throws BusinessException {
		// The rType from getRTypeBySportType picks the limit pair. Unlisted sport types give -1,
		// which matches no case, so both bounds stay 0.
		int rType = (int) getRTypeBySportType(item.getSportType());
		float minMoney = 0f;
		float maxMoney = 0f;
		// A sport type whose first two letters are neither ft nor bk leaves both bounds at 0, so
		// no limit applies.
		if (sportBetLimit == null) {
			// 单式投注的限额
			if (item.getSportType().substring(0, 2).equals("ft")) {
				// 足球
				float[] resultMoney = validateBetAmount("ft", rType, sportsBetConfigs);
				minMoney = resultMoney[0];
				maxMoney = resultMoney[1];
			} else if (item.getSportType().substring(0, 2).equals("bk")) {
				// 篮球
				float[] resultMoney = validateBetAmount("bk", rType, sportsBetConfigs);
				minMoney = resultMoney[0];
				maxMoney = resultMoney[1];
			}
		} else {
			try {
				String content = sportBetLimit.getContent();
				// Content stored as a JSON string literal is unwrapped. The outer quotes are cut
				// and every backslash is removed, so "{\"a\":1}" becomes {"a":1} before Jackson
				// reads it into SportBetConfigParams.
				if (content.indexOf("\"") == 0 && content.contains("\\")) {
					content = sportBetLimit.getContent().substring(1, sportBetLimit.getContent().length() - 1);
					content = content.replaceAll("\\\\", "");
				}
				SportsBetConfigs configs = new ObjectMapper().readValue(content, SportBetConfigParams.class);
				if (item.getSportType().substring(0, 2).equals("ft")) {
					// 足球
					float[] resultMoney = validateBetAmount("ft", rType, configs);
					minMoney = resultMoney[0];
					maxMoney = resultMoney[1];
				} else if (item.getSportType().substring(0, 2).equals("bk")) {
					// 篮球
					float[] resultMoney = validateBetAmount("bk", rType, configs);
					minMoney = resultMoney[0];
					maxMoney = resultMoney[1];
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new BusinessException("获取配置异常!");
			}
		}
		// A bound of zero disables that side. Example: with a minimum of 10 and a maximum of 5000,
		// a stake of 8 fails the minimum and a stake of 6000 fails the maximum.
		if (money < minMoney && minMoney > 0) {
			throw new BusinessException("投注金额不符合限定金额，最少：" + minMoney + "元！");
		}
		if ((money > maxMoney) && maxMoney > 0) {
			throw new BusinessException("投注金额不符合限定金额，最高：" + maxMoney + "元！");
		}
	}

	/**
	 * Nothing is checked unless the bet-control cache holds at least one entry; that includes the
	 * league rule in the else branch. sportTypeEnum and entityBase must already be set.
	 */
	public void matchBetLitmitFilter(Float money) throws BusinessException {
		// 盘口赛事限额
		Map<Object, Object> allCtrl = SportCache.getAllBetCtrlItem();
		if (allCtrl != null && !allCtrl.isEmpty()) {
			// 查询当前盘口是否满足
			String key = String.format("%d_%d", sportTypeEnum.getType(), entityBase.getGid());
			Map<String, Object> map = SportCache.getBetCtrl(key);
			if (map != null) {
				// 0表示禁止，默认是启用
				int status = map.get("status") == null ? 1 : Integer.parseInt(map.get("status").toString());
				if (status == 0) {
					throw new BusinessException("该场比赛已禁止下注！");
				}
				// 赛事投注限额
				Float limitMoney = map.get("money") == null ? 0f : Float.parseFloat(map.get("money").toString());
				// 查询当前会员已下注金额。
				Float betMoney = sportsService.slaveQueryBetMoneyByMatch(userInfo.getAccount(), entityBase);
				// A limit of 0 means unlimited. The remaining amount is the limit minus what the
				// user has already staked, and the message shows it floored at 0. Example: a limit
				// of 1000, 800 already staked and a new stake of 300 leave 200 < 300, so the bet
				// is rejected.
				if (limitMoney.compareTo(0f) != 0) {
					Float f = limitMoney - betMoney;
					if (f.compareTo(money) == -1) {
						if (f.compareTo(0f) == -1) {
							f = 0f;
						}
						throw new BusinessException(entityBase.getTeam_h() + " VS " + entityBase.getTeam_c() + " 该场比赛最多只能下注："
								+ limitMoney + "元，已下注：" + (betMoney) + "元,还能下注：" + (f) + "元！");
					}
				}
			} else {
				// 单场比赛限额
				Config matchBetLimit = sportsService.slaveQueryConfigByNameAndKey("sport_config", "match_bet_limit");
				if (null != matchBetLimit && StringUtils.isNotBlank(matchBetLimit.getConfigValue())) {
					// 得到每个联赛限制记录
					String[] limitArray = matchBetLimit.getConfigValue().split(",");
					// 判断当前联赛是否限制
					for (int i = 0; i < limitArray.length; i++) {
						if (entityBase.getLeague().contains(limitArray[i])) {
							// 每场比赛限额
							Config matchBetLimitMoney = sportsService.slaveQueryConfigByNameAndKey("sport_config",
									"match_bet_limit_money");

							// 最多下注多少钱
							Float limitMoney = Float.parseFloat(matchBetLimitMoney.getConfigValue());
							// 当前会员在该场比赛已下注金额
							Float betMoney = sportsService.slaveQueryBetMoneyByMatch(userInfo.getAccount(), entityBase);

							// Example: a limit of 500 with 450 already staked rejects a stake of
							// 60, because 50 < 60.
							if (limitMoney - betMoney < money) {
								throw new BusinessException(entityBase.getLeague() + " 该联赛下每场比赛最多只能下注：" + limitMoney
										+ "元，已下注：" + betMoney + "元,还能下注：" + (limitMoney - betMoney) + "元！");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns [min, max] for the sport prefix and rType. The array starts as [0, 0], so an
	 * unmatched prefix or rType yields no bounds in betAmountFilter.
	 */
	private float[] validateBetAmount(String sType, int rType, SportsBetConfigs betConfig) throws BusinessException {
		float[] money = new float[2];
		if (sType.equals("bk")) {
			switch (rType) {
			case 0:
				money[0] = betConfig.getBkRMinLimit();
				money[1] = betConfig.getBkRMaxLimit();
				break;
			case 2:
				money[0] = betConfig.getBkMPMinLimit();
				money[1] = betConfig.getBkMPMaxLimit();
				break;
			case 3:
				money[0] = betConfig.getBkMHPMinLimit();
				money[1] = betConfig.getBkMHPMaxLimit();
				break;
			case 4:
				money[0] = betConfig.getBkMTMinLimit();
				money[1] = betConfig.getBkMTMaxLimit();
				break;
			case 5:
				money[0] = betConfig.getBkMHTMinLimit();
				money[1] = betConfig.getBkMHTMaxLimit();
				break;
			case 8:
				money[0] = betConfig.getBkPMinLimit();
				money[1] = betConfig.getBkPMaxLimit();
				break;
			case 9:
				money[0] = betConfig.getBkHPMinLimit();
				money[1] = betConfig.getBkHPMaxLimit();
				break;
			case 10:
				money[0] = betConfig.getBkTMinLimit();
				money[1] = betConfig.getBkTMaxLimit();
				break;
			case 11:
				money[0] = betConfig.getBkHTMinLimit();
				money[1] = betConfig.getBkHTMaxLimit();
				break;
			case 13:
				money[0] = betConfig.getBkMFMinLimit();
				money[1] = betConfig.getBkMFMaxLimit();
				break;
			case 14:
				money[0] = betConfig.getBkMSMinLimit();
				money[1] = betConfig.getBkMSMaxLimit();
				break;
			case 15:
				money[0] = betConfig.getBkSMinLimit();
				money[1] = betConfig.getBkSMaxLimit();
				break;
			case 16:
				money[0] = betConfig.getBkCMinLimit();
				money[1] = betConfig.getBkCMaxLimit();
				break;
			case 17:
				money[0] = betConfig.getBkMCMinLimit();
				money[1] = betConfig.getBkMCMaxLimit();
				break;
			default:
				break;
			}
		} else if (sType.equals("ft")) {
			switch (rType) {
			case 0:
				money[0] = betConfig.getFtRMinLimit();
				money[1] = betConfig.getFtRMaxLimit();
				break;
			case 1:
				money[0] = betConfig.getFtMSMinLimit();
				money[1] = betConfig.getFtMSMaxLimit();
				break;
			case 2:
				money[0] = betConfig.getFtMPMinLimit();
				money[1] = betConfig.getFtMPMaxLimit();
				break;
			case 3:
				money[0] = betConfig.getFtMHPMinLimit();
				money[1] = betConfig.getFtMHPMaxLimit();
				break;
			case 4:
				money[0] = betConfig.getFtMTMinLimit();
				money[1] = betConfig.getFtMTMaxLimit();
				break;
			case 5:
				money[0] = betConfig.getFtMHTMinLimit();
				money[1] = betConfig.getFtMHTMaxLimit();
				break;
			case 6:
				money[0] = betConfig.getFtMCMinLimit();
				money[1] = betConfig.getFtMCMaxLimit();
				break;
			case 7:
				money[0] = betConfig.getFtSMinLimit();
				money[1] = betConfig.getFtSMaxLimit();
				break;

			case 8:
				money[0] = betConfig.getFtPMinLimit();
				money[1] = betConfig.getFtPMaxLimit();
				break;
			case 9:
				money[0] = betConfig.getFtHPMinLimit();
				money[1] = betConfig.getFtHPMaxLimit();
				break;
			case 10:
				money[0] = betConfig.getFtTMinLimit();
				money[1] = betConfig.getFtTMaxLimit();
				break;
			case 11:
				money[0] = betConfig.getFtHTMinLimit();
				money[1] = betConfig.getFtHTMaxLimit();
				break;
			case 12:
				money[0] = betConfig.getFtCMinLimit();
				money[1] = betConfig.getFtCMaxLimit();
				break;
			case 13:
				money[0] = betConfig.getBkMFMinLimit();
				money[1] = betConfig.getBkMFMaxLimit();
				break;
			default:
				break;
			}
		}
		return money;
	}

	/**
	 * The bean name is built from the sport type; for example, ft_ft_r looks up
	 * "sport_dao_ft_ft_r". A missing bean becomes an unknown-type BusinessException.
	 */
	private ISportDao getSportDao(String type) throws BusinessException {
		try {
			return applicationContext.getBean(String.format("sport_dao_%s", type), ISportDao.class);
		} catch (NoSuchBeanDefinitionException e) {
			throw new BusinessException("未知类型:" + type);
		}

	}

	/**
	 * Maps the sport type name to the rType code used by validateBetAmount and stored on orders.
	 * Example: ft_ft_r gives 7, which selects the FtS limits in the football table. Both
	 * running-ball types map to 0, and any unlisted name gives -1.
	 */
	private long getRTypeBySportType(String sportType) {
		long rType = -1;
		switch (sportType) {
		case "ft_rb_re":
		case "bk_rb_re":
			rType = 0;
			break;
		case "ft_ft_r":
			rType = 7;
			break;
		case "ft_fu_r":
			rType = 1;
			break;
		case "ft_ft_pd":
			rType = 8;
			break;
		case "ft_ft_hpd":
			rType = 9;
			break;
		case "ft_fu_pd":
			rType = 2;
			break;
		case "ft_fu_hpd":
			rType = 3;
			break;
		case "ft_ft_t":
			rType = 10;
			break;
		case "ft_fu_t":
			rType = 4;
			break;
		case "ft_ft_f":
			rType = 11;
			break;
		case "ft_fu_f":
			rType = 5;
			break;
		case "ft_ft_p3": // 综合过关 足球
			rType = 12;
			break;
		case "ft_fu_p3": // 综合过关 足球
			rType = 6;
			break;
		case "bk_fu_p3": // 综合过关 篮球
			rType = 17;
			break;
		case "bk_ft_p3": // 综合过关 篮球
			rType = 16;
			break;
		case "bk_ft_all":
			rType = 15;
			break;

		case "bk_fu_all":
			rType = 14;
			break;

		default:
			break;
		}
		return rType;
	}

	/**
	 * Fills an order from the match freshly re-read through the service, and from the user and
	 * bet. It checks that the ratio and odds the client saw still hold. The cast to T is
	 * unchecked, so the caller's T must match the runtime class of orders.
	 */
	@SuppressWarnings("unchecked")
	public <T extends OrdersBase> T setOrderParams(OrdersBase orders, BetItemParam bet, UserInfo user, boolean autoMore,
			Set<Long> oddsFlagSet, int length) throws BusinessException {
		SportEntityBase match = sportsService.slaveGetMatch(bet.getSportType(), bet.getGid());
		orders.setAccount(user.getAccount());
		orders.setUserName(user.getFullName());
		orders.setUserID(user.getUserId());
		orders.setUserIP(user.getRegIp());
		orders.setAgentID(user.getSuperId());
		orders.setSuperName(user.getSuperName());
		orders.setUserType(user.getType());
		// The agent chain is read from indexes 0 to 3, so UserDlUtil must return at least four
		// entries.
		String[] dlAccount = UserDlUtil.getDlAccount(user.getSuperPath());
		orders.setMax_Agent(dlAccount[0]);
		orders.setSuper_Agent(dlAccount[1]);
		orders.setAll_Agent(dlAccount[2]);
		orders.setAgent(dlAccount[3]);
		orders.setTeam_h(match.getTeam_h());
		orders.setTeam_c(match.getTeam_c());
		orders.setGnum_h(match.getGnum_h());
		orders.setGnum_c(match.getGnum_c());
		orders.setLeague(match.getLeague());
		orders.setGid(match.getGid());
		orders.setStrong(match.getStrong());
		orders.setSettleTeamH(match.getTeam_h());
		orders.setSettleTeamC(match.getTeam_c());
		orders.setStart(match.getDatetime());
		// 半场让球,强弱盘口为半场强弱
		if (bet.getBetType().equals("ior_HRH") || bet.getBetType().equals("ior_HRC")) {
			if (bet.getSportType().equals("ft_rb_re")) {
				FtRbRe r = (FtRbRe) match;
				orders.setStrong(r.getHstrong());
			} else if (bet.getSportType().equals("ft_ft_r") || bet.getSportType().equals("ft_fu_r")) {
				FtR r = (FtR) match;
				orders.setStrong(r.getHstrong());
			} else if (bet.getSportType().equals("ft_ft_p3") || bet.getSportType().equals("ft_fu_p3")) {
				FtP3 r = (FtP3) match;
				orders.setStrong(r.getHstrong());
			}
		}

		// 判断是否在黑名单内
		if (null != sportBetLimit
				|| Helper.checkUserInBlackList(userInfo.getAccount(), sportsBetConfigs.getBlackList())) {
			orders.setBlack(true);
		} else {
			orders.setBlack(false);
		}

		// For these section sub-markets, the settle names keep only the text before the first '-'.
		// For example, "A-上半场" settles as "A". The label lists differ by sport type, and
		// checkOrdersChuanSameMatch later keys on these names.
		if (bet.getSportType().equals("bk_rb_re")) {
			if (match.getTeam_h().contains("上半场") || match.getTeam_h().contains("下半场")
					|| match.getTeam_h().contains("第三节") || match.getTeam_h().contains("第四节")) {
				orders.setSettleTeamH(match.getTeam_h().split("-")[0]);
				orders.setSettleTeamC(match.getTeam_c().split("-")[0]);
			}
		} else if (bet.getSportType().equals("bk_ft_all")) {
			if (match.getTeam_h().contains("上半场") || match.getTeam_h().contains("第一节")
					|| match.getTeam_h().contains("第三节") || match.getTeam_h().contains("第四节")) {
				orders.setSettleTeamH(match.getTeam_h().split("-")[0]);
				orders.setSettleTeamC(match.getTeam_c().split("-")[0]);
			}
		} else if (bet.getSportType().equals("bk_fu_all")) {
			if (match.getTeam_h().contains("上半场") || match.getTeam_h().contains("第一节")) {
				orders.setSettleTeamH(match.getTeam_h().split("-")[0]);
				orders.setSettleTeamC(match.getTeam_c().split("-")[0]);
			}
		} else if (bet.getSportType().equals("ft_ft_hpd") || bet.getSportType().equals("ft_fu_hpd")) {
			if (match.getTeam_h().contains("上半")) {
				orders.setSettleTeamH(match.getTeam_h().split("-")[0]);
				orders.setSettleTeamC(match.getTeam_c().split("-")[0]);
			}
		}

		// The ratio is read from a match field by reflection. Over/under ratios drop their first
		// character, so a value such as "x2.5" is stored as "2.5".
		BetTypeEnum betType = BetTypeEnum.getBetType(bet.getBetType());
		switch (betType) {
		case ior_RH:
		case ior_RC:
			orders.setRatio(ReflectUtils.getObjectFieldValue(match, "ratio", null));
			break;
		case ior_HRH:
		case ior_HRC:
			orders.setRatio(ReflectUtils.getObjectFieldValue(match, "hratio", null));
			break;
		case ior_OUH: {
			String ratio_o = ReflectUtils.getObjectFieldValue(match, "ratio_o", null);
			orders.setRatio(ratio_o == null ? ratio_o : ratio_o.substring(1, ratio_o.length()));
			break;
		}
		case ior_OUC: {
			String ratio_u = ReflectUtils.getObjectFieldValue(match, "ratio_u", null);
			orders.setRatio(ratio_u == null ? ratio_u : ratio_u.substring(1, ratio_u.length()));
			break;
		}
		case ior_HOUH: {
			String hratio_o = ReflectUtils.getObjectFieldValue(match, "hratio_o", null);
			orders.setRatio(hratio_o == null ? hratio_o : hratio_o.substring(1, hratio_o.length()));
			break;
		}
		case ior_HOUC: {
			String hratio_u = ReflectUtils.getObjectFieldValue(match, "hratio_u", null);
			orders.setRatio(hratio_u == null ? hratio_u : hratio_u.substring(1, hratio_u.length()));
			break;
		}
		default:
			break;
		}

		// A ratio containing '-' is rejected as bad market data.
		if (null != orders.getRatio() && orders.getRatio().contains("-")) {
			throw new BusinessException("当前盘口数据异常,请刷新页面重试！");
		}

		// 校验盘口是否有变化
		if (betType == BetTypeEnum.ior_RH || betType == BetTypeEnum.ior_RC || betType == BetTypeEnum.ior_HRH
				|| betType == BetTypeEnum.ior_HRC) {
			if (StringUtils.isNotBlank(bet.getBetInfo()) && !Objects.equals(orders.getRatio(), bet.getBetInfo())) {
				throw new BusinessException("当前盘口数据发生变化,请刷新页面重试！");
			}
		} else if (betType == BetTypeEnum.ior_OUH || betType == BetTypeEnum.ior_OUC || betType == BetTypeEnum.ior_HOUH
				|| betType == BetTypeEnum.ior_HOUC) {
			if (StringUtils.isNotBlank(bet.getBetInfo())
					&& !Objects.equals(orders.getRatio(), bet.getBetInfo().substring(1, bet.getBetInfo().length()))) {
				throw new BusinessException("当前盘口数据发生变化,请刷新页面重试！");
			}
		}

		Float odds = new Float(0);
		// 篮球综合过关特殊处理
		if (bet.getSportType().equals("bk_fu_p3") || bet.getSportType().equals("bk_ft_p3")) {
			String bkType = "";
			switch (bet.getBetType()) {
			case "ior_RH":
				bkType = "ior_PRH";
				break;
			case "ior_OUH":
				bkType = "ior_POUH";
				break;
			case "ior_RC":
				bkType = "ior_PRC";
				break;
			case "ior_OUC":
				bkType = "ior_POUC";
				break;
			default:
				break;
			}
			odds = ReflectUtils.getObjectFieldValue(match, bkType, null);
		} else {
			odds = ReflectUtils.getObjectFieldValue(match, bet.getBetType(), null);
		}

		// Null, zero or negative odds reject the bet, each with its own message.
		if (odds == null || odds == 0) {
			throw new BusinessException("当前赔率发生变化，重新下注");
		} else {
			// 下注的时候赔率小于0，赔率发生变化
			if (odds < 0) {
				throw new BusinessException("赔率发生变化，请重新刷新页面！");
			}
			orders.setOdds(odds);
			int sportType = SportTypeEnum.getType(bet.getSportType());
			orders.setSportsType(sportType);
			orders.setBetType(betType.getValue());
			if (sportType == SportTypeEnum.FT_RB_RE.getType()) {
				orders.setScore_h(ReflectUtils.getObjectFieldValue(match, "score_h", null));
				orders.setScore_c(ReflectUtils.getObjectFieldValue(match, "score_c", null));
				// 保存滚球时间
				orders.setRetimeset(((FtRbRe) match).getRetimeset());
			}
			// The running basketball score comes from the master record, found through the gidm of
			// the first row for this league, datetime and gid. If that gives nothing, the match's
			// own scoreH and scoreC are used.
			if (sportType == SportTypeEnum.BK_RB_RE.getType()) {
				List<BkRbRe> bkRbReList = sportsService.slaveQueryBkRbReByGid(match.getLeague(), match.getDatetime(),
						bet.getGid());
				BkRbRe bkRbRe = null;
				if (bkRbReList.size() > 0) {
					// 根据主盘口的gid查询对应的记录
					bkRbRe = sportsService.slaveQueryBkRbReMaster(match.getLeague(), match.getDatetime(),
							bkRbReList.get(0).getGidm());
				}
				if (null != bkRbRe) {
					orders.setScore_h(bkRbRe.getScoreH());
					orders.setScore_c(bkRbRe.getScoreC());
				} else {
					orders.setScore_h(ReflectUtils.getObjectFieldValue(match, "scoreH", null));
					orders.setScore_c(ReflectUtils.getObjectFieldValue(match, "scoreC", null));
				}
			}
			// Without autoMore, the server odds must equal the client odds exactly as floats. With
			// autoMore, the new odds are accepted and written back into the bet item.
			if (!autoMore) {
				if (odds.floatValue() != bet.getOdds().floatValue()) {
					throw new BusinessException("当前赔率发生变化,重新下注");
				}
			}

			bet.setOdds(odds.floatValue());
			// For multi-leg bets, the marker 1 is added to oddsFlagSet and canWin is not computed
			// here. A single leg gets its canWin computed.
			if (length > 1) {
				// 自由过关

				oddsFlagSet.add(1L);
			} else {
				reckonOrdersCanWin(orders);
			}

			// 可赢金额为0且订单不合法时记录该赛事
			if (orders.getCanWin().floatValue() == 0) {
				if (!reckonOrdersCanWin(orders)) {
					oddsFlagSet.add(orders.getGid());
				}
			}

			SportUtils.setOrdersInfo(orders);
			return (T) orders;
		}
	}

	/**
	 * 计算可赢金额
	 * 
	 * @param orders
	 * @return 判断是否合法订单
	 */
	private boolean reckonOrdersCanWin(OrdersBase orders) {
		// Sport types 2, 4, 8 and 14 get no canWin and return false. For the other types, the
		// listed bet types use the odds as they are, and the rest subtract the stake. Example: a
		// stake of 100 at odds 1.95 on bet type 0 gives 95, and bet type 4 at odds 0.95 also gives
		// 95.
		boolean oddsFlag = true;
		Float newOdds;
		switch (orders.getSportsType()) {
		case 2:
		case 4:
		case 8:
		case 14:
			oddsFlag = false;
			break;
		default:
			newOdds = orders.getOdds();
			switch (orders.getBetType()) {
			case 4:
			case 5:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
			case 55:
				break;
			default:
				newOdds = (newOdds - 1);
				break;
			}
			orders.setCanWin(orders.getMoney() * newOdds);
			break;
		}
		return oddsFlag;
	}

	/**
	 * Marks an order as half-time (1) or not (0). The list of bet types is the same one
	 * checkResult rejects once a half result exists.
	 */
	public void setOrderHalf(Orders orders, BetItemParam item) {
		orders.setIsHalf(0L);
		BetTypeEnum type = BetTypeEnum.getBetType(item.getBetType());
		// 半场玩法
		switch (type.getValue()) {
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 55:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
			orders.setIsHalf(1L);
			break;
		default:
			break;
		}
	}

	/**
	 * Parlay legs use a shorter half-time list: 9 to 14 and 55.
	 */
	public void setOrderHalf(OrdersChuan orders, BetItemParam item) {
		orders.setIsHalf(0L);
		BetTypeEnum type = BetTypeEnum.getBetType(item.getBetType());
		// 半场玩法
		switch (type.getValue()) {
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 55:
			orders.setIsHalf(1L);
			break;
		default:
			break;
		}
	}

	/**
	 * 篮球注单对应的属于哪一节的
	 * 
	 * @param sportType
	 * @param betType
	 * @return
	 */
	public long setBkSelectType(String sportType, String betType) {
		// The section comes from entityBase, so checkIsGameExist or checkConfirmConfig must have
		// run for this item. For bk_rb_re, a null entityBase or one of another class returns -1.
		// Labels are tested in order, so a name containing 上半场 always maps to HALF.
		long stpe = -1;
		switch (sportType) {
		// 篮球-滚球
		case "bk_rb_re":
			if (entityBase != null) {
				String selectType = "";
				if (entityBase instanceof BkRbRe) {
					BkRbRe bkRbRe = (BkRbRe) entityBase;
					if (bkRbRe.getTeam_h().contains("上半场") || bkRbRe.getTeam_h().contains("下半场")
							|| bkRbRe.getTeam_h().contains("第三节") || bkRbRe.getTeam_h().contains("第四节")) {
						if (bkRbRe.getTeam_h().contains("上半场")) {
							stpe = SectionType.HALF.getValue();
						} else if (bkRbRe.getTeam_h().contains("下半场")) {
							stpe = SectionType.NEXT.getValue();
						} else if (bkRbRe.getTeam_h().contains("第三节")) {
							stpe = SectionType.THIRD.getValue();
						} else if (bkRbRe.getTeam_h().contains("第四节")) {
							stpe = SectionType.FORTH.getValue();
						}
					} else {
						stpe = SectionType.FULL.getValue();
					}
				}

			}
			break;
		// 篮球今日赛事
		case "bk_ft_all":
			if (entityBase != null && entityBase instanceof BtAll) {
				BtAll btAll = (BtAll) entityBase;
				if (btAll.getTeam_h().contains("上半场") || btAll.getTeam_h().contains("第一节")
						|| btAll.getTeam_h().contains("第三节") || btAll.getTeam_h().contains("第四节")) {
					if (btAll.getTeam_h().contains("上半场")) {
						stpe = SectionType.HALF.getValue();
					} else if (btAll.getTeam_h().contains("第一节")) {
						stpe = SectionType.FIRST.getValue();
					} else if (btAll.getTeam_h().contains("第三节")) {
						stpe = SectionType.THIRD.getValue();
					} else if (btAll.getTeam_h().contains("第四节")) {
						stpe = SectionType.FORTH.getValue();
					}
				} else {
					stpe = SectionType.FULL.getValue();
				}
				break;
			}
			// 实体类型不符时继续向下匹配
		// 篮球早盘赛事
		case "bk_fu_all":
			if (entityBase != null && entityBase instanceof BtFuAll) {
				BtFuAll fuAll = (BtFuAll) entityBase;
				if (fuAll.getTeam_h().contains("上半场") || fuAll.getTeam_h().contains("第一节")) {
					if (fuAll.getTeam_h().contains("上半场")) {
						stpe = SectionType.HALF.getValue();
					} else if (fuAll.getTeam_h().contains("第一节")) {
						stpe = SectionType.FIRST.getValue();
					}
				} else {
					stpe = SectionType.FULL.getValue();
				}
				break;
			}
			// 实体类型不符时按全场处理
		default:
			stpe = SectionType.FULL.getValue();
			break;
		}

		return stpe;
	}

	/**
	 * A later checkBlackLimit call replaces the value set here.
	 */
	public void setSportBetLimit(SportBetLimit sportBetLimit) {
		this.sportBetLimit = sportBetLimit;
	}

	// 低水限制
	public void setLowWaterLimit() {
		// Must run before checkReturnMoneyAndPoint for the limit to apply. A missing or empty
		// config value keeps the current limit, and a non-numeric value makes Float.valueOf throw.
		Config config = sportsService.slaveQueryConfigByNameAndKey("sport_config", "low_rate");
		if (config != null && StringUtils.isNotEmpty(config.getConfigValue())) {
			this.lowWaterLimit = Float.valueOf(config.getConfigValue() + "");
		}
	}

	/**
	 * The plate is reset to 0, then setPlate may set it to 1 for low-water odds. Without loaded
	 * settings, the rebate point stays 0.
	 */
	public void checkReturnMoneyAndPoint(Orders orders, BetItemParam item) {
		float returnPoint = 0;
		orders.setPlate(0L);
		if (sportsBetConfigs != null) {
			setPlate(orders, item.getOdds(), SportTypeEnum.getType(item.getSportType()),
					BetTypeEnum.getType(item.getBetType()), lowWaterLimit);
			returnPoint = calReturnPointByConfig(item.getOdds(), SportTypeEnum.getType(item.getSportType()),
					BetTypeEnum.getType(item.getBetType()), sportsBetConfigs);
		}
		if (returnPointBlack || blackUserFlag) {
			orders.setReturnMoney(new Float(0));
			orders.setReturnPoint(new Double(0));
		} else {
			// The rebate point is floored to two decimals and the money is computed as stake ×
			// point / 100. Example: a point of 0.456 becomes 0.45, and a stake of 1000 earns 4.5.
			if (0 == orders.getPlate()) {
				orders.setReturnPoint(new Double(Math.floor(returnPoint * 100) / 100));
				float returnMoney = new Double(orders.getMoney() * orders.getReturnPoint()).floatValue();
				orders.setReturnMoney(returnMoney / 100);
			} else {
				orders.setReturnPoint(new Double(0));
				orders.setReturnMoney(new Float(0));
			}
		}
	}

	/**
	 * Net odds are computed the same way reckonOrdersCanWin computes them. Example: with a limit
	 * of 0.8, odds of 1.75 on bet type 0 give 0.75 < 0.8, so the plate becomes 1 and no rebate is
	 * paid. Sport types 2, 4, 8 and 14 are never marked.
	 */
	private void setPlate(Orders orders, float odds, int sportType, int betType, float lowWaterLimit) {
		float odds_new = 0F;
		switch (sportType) {
		case 2:
		case 4:
		case 8:
		case 14:
			return;
		default:
			switch (betType) {
			case 4:
			case 5:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
			case 55:
				odds_new = odds;
				break;
			default:
				odds_new = odds - 1;
				break;
			}
			// 低水限制
			if (lowWaterLimit != 0 && odds_new < lowWaterLimit) {
				orders.setPlate(1L);
			}
			break;
		}
	}

	/**
	 * Sport types 2 and 4 return the basketball ZH rate, and 8 and 14 return the football ZH rate.
	 * Sport types above 5 read the football rates and the rest read the basketball rates; the bet
	 * type then picks the group. Unlisted bet types return 0.
	 */
	private float calReturnPointByConfig(float odds, int sportType, int betType, SportsBetConfigs config) {
		switch (sportType) {
		case 2:
		case 4:
			return config.getBkWMZH();
		case 8:
		case 14:
			return config.getFtWMZH();
		default:
			float honeTwo = 0;
			float hmm = 0;
			float hrq = 0;
			float hbd = 0;
			float oneTwo = 0;
			float mm = 0;
			float rq = 0;
			float ds = 0;
			float bd = 0;
			float zrq = 0;
			float bqc = 0;
		    float zh = 0;  //综合过关
			if (sportType > 5) {
				// 足球
				honeTwo = config.getFtWHOneTwo();
				hmm = config.getFtWHMaxMin();
				hrq = config.getFtWHRQ();
				hbd = config.getFtWHBD();
				oneTwo = config.getFtWOneTwo();
				mm = config.getFtWMaxMin();
				rq = config.getFtWMRQ();
				ds = config.getFtWMDS();
				bd = config.getFtWMBD();
				zrq = config.getFtWMZRQ();
				bqc = config.getFtWMBQC();
				zh = config.getFtWMZH();
			} else {
				// 篮球
				honeTwo = config.getBkWHOneTwo();
				hmm = config.getBkWHMaxMin();
				hrq = config.getBkWHRQ();
				hbd = config.getBkWHBD();
				oneTwo = config.getBkWOneTwo();
				mm = config.getBkWMaxMin();
				rq = config.getBkWMRQ();
				ds = config.getBkWMDS();
				bd = config.getBkWMBD();
				zrq = config.getBkWMZRQ();
				bqc = config.getBkWMBQC();
				zh = config.getBkWMZH();
			}
			switch (betType) {
			case 0:
			case 1:
			case 8:
				return oneTwo;
			case 4:
			case 5:
				return mm;
			case 6:
			case 7:
				return ds;
			case 9:
			case 10:
				return hrq;
			case 11:
			case 55:
				return hmm;
			case 12:
			case 13:
			case 14:
				return honeTwo;
			case 15:
			case 16:
				return rq;
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 56:
				return bd;
			case 42:
			case 43:
			case 44:
			case 45:
				return zrq;
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
				return bqc;
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
				return hbd;
			default:
				break;
			}
			break;

		}
		return 0F;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public SportsBetConfigs getSportsBetConfigs() {
		return sportsBetConfigs;
	}

	/**
	 * Lets a caller supply the settings without check(); a later check() overwrites them through
	 * checkConfig.
	 */
	public void setSportsBetConfigs(SportsBetConfigs sportsBetConfigs) {
		this.sportsBetConfigs = sportsBetConfigs;
	}

	public ISportDao getDao() {
		return dao;
	}

	public void setDao(ISportDao dao) {
		this.dao = dao;
	}

	public SportTypeEnum getSportTypeEnum() {
		return sportTypeEnum;
	}

	public void setSportTypeEnum(SportTypeEnum sportTypeEnum) {
		this.sportTypeEnum = sportTypeEnum;
	}

	public SportBetLimit getSportBetLimit() {
		return sportBetLimit;
	}

	/**
	 * Sport types below 6 get their section from setBkSelectType, which reads entityBase. Other
	 * types leave the section unchanged.
	 */
	public void setOrderSectionType(Orders orders, BetItemParam item) {
		// 篮球
		if (SportTypeEnum.getType(item.getSportType()) < 6) {
			long stpe = setBkSelectType(item.getSportType(), item.getBetType());
			orders.setSectionType(stpe);
		}
	}

	/**
	 * Unlisted sport types store -1.
	 */
	public void setOrderRtype(Orders orders, BetItemParam item) {
		String sportType = item.getSportType();
		long rType = getRTypeBySportType(sportType);
		orders.setRType(rType);
	}

	public void setOrderRtype(OrdersChuan orders, BetItemParam item) {
		String sportType = item.getSportType();
		long rType = getRTypeBySportType(sportType);
		orders.setRType(rType);
	}

	/**
	 * Only football running-ball orders start unconfirmed; all others start as normal.
	 */
	public void setOrderStatus(Orders orders, BetItemParam item) {
		if (item.getSportType().equals("ft_rb_re")) {
			orders.setStatus(OrderStatusEnum.UNCONFIRM.getValue());
		} else {
			orders.setStatus(OrderStatusEnum.NORMAL.getValue());
		}
	}

	/**
	 * Sport types below 5 always get FULL; the section is left unchanged for the others.
	 */
	public void setOrderChuanSectionType(OrdersChuan ordersChuan, BetItemParam item) {
		if (SportTypeEnum.getType(item.getSportType()) < 5) {
			ordersChuan.setSectionType((long) SectionType.FULL.getValue());
		}
	}

	// 判断当前串关订单是否是同一场赛事，不需要判断赛事的gid属于今日还是滚球还是未来。只判断联赛和队伍相关信息
	public void checkOrdersChuanSameMatch(OrdersChuan ordersChuan, Set<String> gameSet) throws BusinessException {

		// gameSet must be one set shared by all legs of a parlay. The key uses the settle names,
		// which setOrderParams shortens for some section markets, so two sections of one game give
		// the same key, such as "L_A_B", and the second leg is rejected.
		if (!gameSet.contains(
				ordersChuan.getLeague() + "_" + ordersChuan.getSettleTeamH() + "_" + ordersChuan.getSettleTeamC())) {
			gameSet.add(
					ordersChuan.getLeague() + "_" + ordersChuan.getSettleTeamH() + "_" + ordersChuan.getSettleTeamC());
		} else {
			throw new BusinessException("综合过关不能下注多场同场赛事！");
		}
	}

}
