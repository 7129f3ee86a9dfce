/*
 * Places sports bets and works out stake limits. bet runs the CheckBetParam validations, then
 * checks each item against in-play limits and the minimum-odds rule. It builds the main order plus
 * any parlay legs, sets the settlement date and saves through SportsService. getMinMaxConfig picks
 * a min/max pair for a sport type from the global bet config, or from a player's own limit JSON in
 * its place. It then narrows the pair with late-match in-play limits and a blacklist cap, with 10
 * and 20000 as defaults. getRollMinMax and setRollConfig read the sport_config rows to decide
 * whether a live match is near its end, returning 0 for any bound not set.
 */
package com.cz.gameplat.sports.manager;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.bean.BetItemParam;
import com.cz.gameplat.sports.bean.BetParam;
import com.cz.gameplat.sports.bean.SportBetConfigParams;
import com.cz.gameplat.sports.bean.SportsBetConfigs;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.check.CheckBetParam;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.OrderStatusEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.BkRbRe;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.entity.SportBetLimit;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.util.Helper;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.entity.UserInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class BetManager {
	@Resource
	SportsService sportsService;
	@Resource
	ApplicationContext applicationContext;
	
	@Resource
	SportCache sportCache;
	@Resource
	ConfigService configService;
	@Resource
	ConfigDao configDao;
	/**
	 * Used by bet to load the live match for the in-play limit check.
	 */
	@Resource
	SportWebManager sportWebManager;

	/**
	 * Item 0 becomes the main Orders and each later item becomes an OrdersChuan leg, so one item
	 * saves a single order and several save a parlay. There must be at least one item, because
	 * setReportDate reads orders. One transaction: the order is saved before the balance is checked.
	 */
	@Transactional(rollbackFor = Exception.class)
	public Orders bet(BetParam param, UserInfo user) throws BusinessException {
		// The validator is built per call around the user, and check runs before any order is
		// built.
		CheckBetParam checkBetParam = new CheckBetParam(sportsService, applicationContext, user);
		checkBetParam.check(param);

		Orders orders = null; 
		OrdersChuan ordersChuan = null;
		List<OrdersChuan> listChuan = new ArrayList<OrdersChuan>();
		List<OrdersChuan> listChuan_new = new ArrayList<OrdersChuan>();
		
		List<Orders> list_OldChuan = new ArrayList<Orders>();
		String account = user.getAccount();
		
		// One set is shared by every setOrderParams call and is then passed to the parlay save.
		Set<Long> oddsFlagSet = new HashSet<Long>();

		checkBetParam.checkBlack();

		checkBetParam.checkBlackLimit(param);

		// Filled only from the main order, as league_home_away. Each later leg is checked against
		// it, so a parlay cannot repeat the first item's match.
		Set<String> gameSet = new HashSet<String>();
		
		checkBetParam.setLowWaterLimit();
		
		for (int i = 0; i < param.getBetItems().length; i++) {
			BetItemParam item = param.getBetItems()[i];
			
			checkBetParam.checkIsGameExist(item);
			checkBetParam.checkConfirmConfig(item);
			checkBetParam.betAmountFilter(item, param.getMoney());
			

			SportTypeEnum type = SportTypeEnum.getByName(item.getSportType());
			
			// Only in-play football and basketball items get the late-match limits, and a bound of
			// 0 means no limit. For example, min 50 and max 0 reject a stake of 30 but allow any
			// large stake.
			if(type == SportTypeEnum.FT_RB_RE
					|| type == SportTypeEnum.BK_RB_RE) {
				SportEntityBase match = sportWebManager.slaveGetMatch(item.getSportType(), item.getGid());
				Map<String, Float> map = getRollMinMax(type, match);
				float max = map.get("max");
				float min = map.get("min");
				
				if(param.getMoney() < min && min > 0f) {
		    		throw new BusinessException("投注金额不符合限定金额，最少：" + min + "元！");
		    	}
		    	if(param.getMoney() > max && max > 0f) { 
		    		throw new BusinessException("投注金额不符合限定金额，最高：" + max + "元！");
		    	}
			}
			
			// The full stake is checked once per item, not split across legs.
			checkBetParam.matchBetLitmitFilter(param.getMoney());

			// The first item fills the main order with section, half, rebate, rtype and status.
			// Later items only get the fields a parlay leg needs.
			if (i == 0) {
				orders = new Orders();
				orders.setSuperPath(user.getSuperPath());
				orders.setCanWin(param.getCanWin());
				orders.setMoney(param.getMoney());

				checkBetParam.setOrderParams(orders, item, user, param.isAutoMore(), oddsFlagSet, param.getBetItems().length);

				// The minimum-odds config is read again for every item.
				checkNotBetMinOdds(item);
				
				checkBetParam.setOrderSectionType(orders, item);
				checkBetParam.setOrderHalf(orders, item);
				checkBetParam.checkReturnMoneyAndPoint(orders, item);
				checkBetParam.setOrderRtype(orders, item);
				checkBetParam.setOrderStatus(orders, item);

				// 记录同一场赛事的注单
				gameSet.add(orders.getLeague() + "_" + orders.getSettleTeamH() + "_" + orders.getSettleTeamC());
			} else {
				ordersChuan = new OrdersChuan();
				ordersChuan.setSuperPath(user.getSuperPath());
				ordersChuan.setMoney(param.getMoney());
				ordersChuan.setCanWin(param.getCanWin());
				checkBetParam.setOrderParams(ordersChuan, item, user, param.isAutoMore(), oddsFlagSet, param.getBetItems().length);
				checkBetParam.setOrderRtype(ordersChuan, item);
				checkNotBetMinOdds(item);
				checkBetParam.setOrderHalf(ordersChuan, item);
				checkBetParam.setOrderChuanSectionType(ordersChuan, item);
				ordersChuan.setStatus(OrderStatusEnum.NORMAL.getValue());
				listChuan.add(ordersChuan);

				// 检查串关是否包含同一场赛事
				checkBetParam.checkOrdersChuanSameMatch(ordersChuan, gameSet);
			}
		}

		// 设置订单结算期
		setReportDate(orders, listChuan);
		
		// ordersChuan stays null only when there is exactly one item, so single bets use the plain
		// save.
		if (null == ordersChuan) {
			sportsService.save(orders, param, user);
		} else {
			// listChuan_new is passed still empty.
			sportsService.save(orders, listChuan, oddsFlagSet,listChuan_new, param, user);
		}
		return orders;
		
	}
	
	// 投注检测赔率小于指定赔率限制
	private void checkNotBetMinOdds(BetItemParam item) throws BusinessException {
		// An absent or blank config means no limit. A value that is not a number becomes a
		// BusinessException.
		Config config = configService.getByNameAndKey("sport_config", "not_bet_min_odds");
		
		if (null == config || StringUtils.isBlank(config.getConfigValue()))	return;
		
		try {
			float minOdds = Float.parseFloat(config.getConfigValue());
			// 不限制
			if (minOdds == 0) return;
			
			// The eight listed bet types compare the odds directly; every other type compares odds
			// minus 1. For example, minOdds 0.5 with odds 1.4 on another type gives 0.4 < 0.5,
			// which is rejected with the message threshold 1.50.
			if (!item.getBetType().equals(BetTypeEnum.ior_OUH.getName())
					&& !item.getBetType().equals(BetTypeEnum.ior_OUC.getName())
					&& !item.getBetType().equals(BetTypeEnum.ior_HRH.getName())
					&& !item.getBetType().equals(BetTypeEnum.ior_HRC.getName())
					&& !item.getBetType().equals(BetTypeEnum.ior_RC.getName())
					&& !item.getBetType().equals(BetTypeEnum.ior_RH.getName())
					&& !item.getBetType().equals(BetTypeEnum.ior_HOUH.getName())
					&& !item.getBetType().equals(BetTypeEnum.ior_HOUC.getName())) {
				
				// 其他玩法按赔率减1比较
				if ((item.getOdds() - 1) < minOdds) throw new BusinessException(String.format("赔率低于%.2f时不可下注", minOdds+1));  
				
				return;
			}
			
			if (item.getOdds() < minOdds)
				throw new BusinessException(String.format("赔率低于%.2f时不可下注", minOdds));
			
		} catch (NumberFormatException nfe){
			// Only a number format error on the config is translated here. A BusinessException
			// thrown above passes through unchanged.
			throw new BusinessException("赔率低于多少不可下注配置异常");
		}
	}
	
	
	// 设置订单结算期
	private static void setReportDate(Orders orders, List<OrdersChuan> listChuan) {
		// Starts from the main order's start time. It moves to a leg's start whenever
		// DateUtil.dateCompareByYmdhms returns true for the current value against that leg.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(orders.getStart());
		if (listChuan != null) {
			for (OrdersChuan chuan : listChuan) {
				if (DateUtil.dateCompareByYmdhms(calendar.getTime(), chuan.getStart())) {
					calendar.setTime(chuan.getStart());
				}
			}
		}

		// 加12小时
		calendar.add(Calendar.HOUR, 12);
		// The chosen start plus 12 hours becomes the order's settlement date.
		orders.setReportDate(calendar.getTime());
	}
	
	public Map<String, Float> getMinMaxConfig(SportTypeEnum type, SportEntityBase match, String account) throws BusinessException{
		// The defaults 10 and 20000 are returned untouched when the type, match or account is
		// missing.
		float min = 10, max = 20000;
		Map<String, Float> map = new HashMap<>();
		map.put("min", min);
		map.put("max", max);
		
		if(type == null || match == null || StringUtils.isBlank(account)) return map;
		
		SportsBetConfigs sportsBetConfigs = sportsService.slaveGetBetConfig();
		// Without a global config no limits can be computed, so the bet is refused.
		if (sportsBetConfigs == null) {
			LogUtil.error("没有查到体彩投注设置信息");
			throw new BusinessException("没有查到体育投注设置信息!");
		}
		float blackMaxLimitMoney = sportsBetConfigs.getBlackMaxLimitMoney(); //黑名单会员投注上限
    	String blackList = sportsBetConfigs.getBlackList(); // 黑名单列表
    	
    	// A player's own limit replaces the whole config object. The blacklist and its cap were
    	// read just above, so they still come from the global config.
    	SportBetLimit sportBetLimit = sportsService.slaveQueryOneActiveByUsername(account);// 玩家单独投注限额
		if (sportBetLimit != null) { // 如果该玩家单独设置了投注限额
			try {
				String content = sportBetLimit.getContent();
				// Handles content stored as a quoted JSON string with escaped quotes. Once the
				// outer quotes and every backslash are removed, "{\"x\":1}" becomes {"x":1}.
				if (content.indexOf("\"") == 0 && content.contains("\\")) {

					content = sportBetLimit.getContent().substring(1, sportBetLimit.getContent().length() - 1);

					// The regex "\\\\" matches one literal backslash.
					content = content.replaceAll("\\\\", "");

				}

				// 解析配置
				ObjectMapper objectMapper = new ObjectMapper();
				// It is parsed as SportBetConfigParams and cast, so that class must be a
				// SportsBetConfigs subtype.
				sportsBetConfigs = (SportsBetConfigs) objectMapper.readValue(content, SportBetConfigParams.class);

			} catch (IOException e) {
				throw new BusinessException("获取配置异常!");
			}
		}
		
		// Each listed type reads its own pair. Any other type keeps 10/20000, apart from the
		// blacklist cap below.
		switch (type) { 
			case FT_FT_R:
				min = sportsBetConfigs.getFtSMinLimit();
				max = sportsBetConfigs.getFtSMaxLimit();
				break;
			case FT_FT_PD:
				min = sportsBetConfigs.getFtPMinLimit();
				max = sportsBetConfigs.getFtPMaxLimit();
				break;
			case FT_FT_HPD:
				min = sportsBetConfigs.getFtHPMinLimit();
				max = sportsBetConfigs.getFtHPMaxLimit();
				break;
			case FT_FT_T:
				min = sportsBetConfigs.getFtTMinLimit();
				max = sportsBetConfigs.getFtTMaxLimit();
				break;
			case FT_FT_F:
				min = sportsBetConfigs.getFtHTMinLimit();
				max = sportsBetConfigs.getFtHTMaxLimit();
				break;
			case FT_FT_P3:
				min = sportsBetConfigs.getFtCMinLimit();
				max = sportsBetConfigs.getFtCMaxLimit();
				break;
			case FT_FU_R:
				min = sportsBetConfigs.getFtMSMinLimit();
				max = sportsBetConfigs.getFtMSMaxLimit();
				break;
			case FT_FU_PD:
				min = sportsBetConfigs.getFtMPMinLimit();
				max = sportsBetConfigs.getFtMPMaxLimit();
				break;
			case FT_FU_HPD:
				min = sportsBetConfigs.getFtMHPMinLimit();
				max = sportsBetConfigs.getFtMHPMaxLimit();
				break;
			case FT_FU_T:
				min = sportsBetConfigs.getFtMTMinLimit();
				max = sportsBetConfigs.getFtMTMaxLimit();
				break;
			case FT_FU_F:
				min = sportsBetConfigs.getFtMHTMinLimit();
				max = sportsBetConfigs.getFtMHTMaxLimit();
				break;
			case FT_FU_P3:
				min = sportsBetConfigs.getFtMCMinLimit();
				max = sportsBetConfigs.getFtMCMaxLimit();
				break;
			case BK_FT_ALL:
				min = sportsBetConfigs.getBkSMinLimit();
				max = sportsBetConfigs.getBkSMaxLimit();
				break;
			case BK_FT_P3:
				min = sportsBetConfigs.getBkCMinLimit();
				max = sportsBetConfigs.getBkCMaxLimit();
				break;
			case BK_FU_ALL:
				min = sportsBetConfigs.getBkMSMinLimit();
				max = sportsBetConfigs.getBkMSMaxLimit();
				break;
			case BK_FU_P3:
				min = sportsBetConfigs.getBkMCMinLimit();
				max = sportsBetConfigs.getBkMCMaxLimit();
				break;
			case FT_RB_RE:
				min = sportsBetConfigs.getFtRMinLimit();
				max = sportsBetConfigs.getFtRMaxLimit();
				
				// Late-match limits only narrow the range, and only when positive. Config 10–5000
				// with roll limits 100–2000 gives 100–2000; roll limits 5–0 leave 10–5000.
				Map<String, Float> ftMap = getRollMinMax(SportTypeEnum.FT_RB_RE, match);
				if(min < ftMap.get("min") && ftMap.get("min") > 0) {
					min = ftMap.get("min");
				}
				if(max > ftMap.get("max") && ftMap.get("max") > 0) {
					max = ftMap.get("max");
				}
				break;
			case BK_RB_RE:
				min = sportsBetConfigs.getBkRMinLimit();
				max = sportsBetConfigs.getBkRMaxLimit();
				
				Map<String, Float> bkMap = getRollMinMax(SportTypeEnum.BK_RB_RE, match);
				if(min < bkMap.get("min") && bkMap.get("min") > 0) {
					min = bkMap.get("min");
				}
				if(max > bkMap.get("max") && bkMap.get("max") > 0) {
					max = bkMap.get("max");
				}
				break;
			default:
				break;
		}
		
		// The cap only lowers max, only for accounts Helper finds in the list, and only when the
		// cap is positive.
		if(Helper.checkUserInBlackList(account, blackList) && max > blackMaxLimitMoney && blackMaxLimitMoney > 0) {
			max = blackMaxLimitMoney;
		}
		
		// A zero from config falls back to the defaults after the cap step. A max of 0 therefore
		// ends as 20000 even for a blacklisted account.
		if(min == 0) min = 10;
		if(max == 0) max = 20000;
		map.put("min", min);
		map.put("max", max);
    	
		return map;
	}
	
	
	
	/**
	 * Returns min 0 and max 0, meaning no limit, unless setRollConfig finds a late-match case.
	 */
	private Map<String, Float> getRollMinMax(SportTypeEnum type, SportEntityBase match){
		
		Map<String, Float> map = new HashMap<>();
		float max = 0, min = 0;
		map.put("min", min);
		map.put("max", max);
		
		// 走地限制联赛
		Map<String, String> configsMap = new HashMap<>();
		// All sport_config rows are loaded into a key/value map on every call.
		configDao.get("sport_config").forEach(e->{
			configsMap.put(e.getConfigKey(), e.getConfigValue());
		});
		
		String league = configsMap.get("rollball_bet_league");
		if(StringUtils.isBlank(league)) {
			setRollConfig(type, match, map, configsMap);
		}else {
			// The league list is matched by substring: if the match's league is not found in it,
			// no limit applies. A blank list lets every league through.
			if(league.indexOf(match.getLeague()) == -1) return map;
			
			setRollConfig(type, match, map, configsMap);
		}
		
		return map;
	}
	
	// 判断投注限制
	private void setRollConfig(SportTypeEnum type, SportEntityBase match, Map<String, Float> map,
			Map<String, String> configsMap) {
		if(type == SportTypeEnum.FT_RB_RE) { // 足球走地
			// The football threshold is in seconds; blank or non-positive disables the limit.
			String timeStr = configsMap.get("rollball_ft_finish_time");
			if(StringUtils.isBlank(timeStr)) return;
			long time = Long.valueOf(timeStr);
			if(time <= 0) return;
			
			FtRbRe ft = (FtRbRe)match;
			String retimeset = ft.getRetimeset();
			// Only second-half values, those containing "下", are limited. The first character is
			// dropped and the rest is split on ":", and the seconds part loses its last character.
			if(StringUtils.isBlank(retimeset) || !retimeset.contains("下")) return;
			String[] timeArray = retimeset.substring(1).trim().split(":");
			String minute = timeArray[0];
			String second = timeArray[1].substring(0, timeArray[1].length() - 1);
			// With 40:15 this gives curr 2415, so 2700 − 2415 = 285 seconds remain. The limit
			// applies only when that is no more than the threshold, e.g. 300.
			long curr = Long.valueOf(minute) * 60 + Long.valueOf(second);
			
			// 下半场为2700秒
			if(2700 - curr > time) return;
			
			// 获取限制金额
			String maxStr = configsMap.get("rollball_ft_bet_max");
			// A blank max or min config leaves that bound at 0, which means unlimited.
			if(StringUtils.isNotBlank(maxStr)) {
				map.put("max", Float.parseFloat(maxStr));
			}
			String minStr = configsMap.get("rollball_ft_bet_min");
			if(StringUtils.isNotBlank(minStr)) {
				map.put("min", Float.parseFloat(minStr));
			}
		}else {
			// Basketball uses its own threshold, and blank or non-positive again disables the
			// limit.
			String timeStr = configsMap.get("rollball_bk_finish_time");
			if(StringUtils.isBlank(timeStr)) return;
			long time = Long.valueOf(timeStr);
			if(time <= 0) return;
			
			BkRbRe bk = (BkRbRe)match;
			String nowSession = bk.getNowSession();
			// When the match lacks a session, it is queried again by league, datetime and the team
			// names cut at the first "-".
			if(StringUtils.isBlank(nowSession)) {
				String teamH = bk.getTeam_h().split("-")[0];
				String teamC = bk.getTeam_c().split("-")[0];
				
				bk = sportsService.slavequeryBkRbReInfo(bk.getLeague(), teamH, teamC, bk.getDatetime());
			}
			
			// A match that cannot be found again gets no limit.
			if(bk == null) return;
			
			nowSession = bk.getNowSession();
			if(StringUtils.isBlank(nowSession)) return;
			
			// 仅第四节才限制
			if(!nowSession.contains("Q4")) return;
			
			// Only the fourth quarter is limited. lastTime is read as a number and the limit
			// applies when it is at most the threshold, e.g. 120 against 180.
			String lastTime = bk.getLastTime();
			if(StringUtils.isNotBlank(lastTime)) {
				long curr = Long.valueOf(lastTime);
				if(curr > time) return;
				
				// 获取限制金额
				String maxStr = configsMap.get("rollball_bk_bet_max");
				// As for football, a blank config leaves that bound at 0.
				if(StringUtils.isNotBlank(maxStr)) {
					map.put("max", Float.parseFloat(maxStr));
				}
				String minStr = configsMap.get("rollball_bk_bet_min");
				if(StringUtils.isNotBlank(minStr)) {
					map.put("min", Float.parseFloat(minStr));
				}
			}
		}
	}
}
