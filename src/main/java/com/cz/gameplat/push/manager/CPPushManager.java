/*
 * Filters lottery bets and draw results against JSON settings fetched through configService, and
 * posts the ones that pass as JSON to a chat API whose base URL also comes from config. add checks
 * the user and the bet-push settings, then hands the queue a task that groups the bet's contents
 * by play code and posts them to /api/push/cpbet. addPushWin checks the win-push settings, then
 * hands the queue a task that loads win messages from the bet DAO and posts them to
 * /api/push/cpwin. Each task is keyed in one of two static queues and removes its own key in
 * finally.
 */
package com.cz.gameplat.push.manager;

import com.cz.framework.JsonUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.task.RequestApiQueue1;
import com.cz.gameplat.game.dao.UserBetDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.lottery.bean.BetContent;
import com.cz.gameplat.lottery.bean.LotteryBetBean;
import com.cz.gameplat.push.CPBetMessage;
import com.cz.gameplat.push.CPWinMessage;
import com.cz.gameplat.push.strategy.bean.ChatPushCPBet;
import com.cz.gameplat.push.strategy.bean.PushCPWin;
import com.cz.gameplat.sys.PlatConfig;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.enums.ConfigEnums;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.rest.config.WafJsonMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("cpPushManager")
public class CPPushManager {

	private static final Logger logger = LoggerFactory.getLogger(CPPushManager.class);

	/**
	 * Static, so it is shared across every instance; win pushes use this queue and bet pushes use
	 * lotteryQueue.
	 */
	private static final RequestApiQueue1 queue1 = new RequestApiQueue1();

	private static final RequestApiQueue1 lotteryQueue = new RequestApiQueue1();

	@Resource
	private ConfigService configService;
	@Resource
	private PlatConfig platConfig;

	@Resource
	private UserExtInfoDao userExtInfoDao;

	@Resource
	private UserBetDao userBetDao;

	/**
	 * 彩票投注推送
	 * 
	 * @param bean
	 * @param user
	 * @param game
	 */
	public void add(LotteryBetBean bean, UserInfo user, Game game) {
		// Test-type users never trigger a bet push.
		if (SysUserTypes.TEST.getCode().equals(user.getType())) {
			return;
		}
		ChatPushCPBet cpBet = getChatPushSpBetConfig();
		if (cpBet == null) {
			logger.info("chat_push_sp_bet is null");
			return;
		}
		// Only an isOpen of 0 disables the push; any other value lets it continue.
		if (cpBet.getIsOpen() == 0) {
			return;
		}
		// Wrapping both sides in "," means id 22 matches only the entry ",22," in ",22,34,". An empty
		// gameIds list lets every game through.
		if (StringUtils.isNotEmpty(cpBet.getGameIds()) && !("," + cpBet.getGameIds() + ",").contains("," + bean.getGameId() + ",")) {
			logger.info("chat_push_sp_bet gameIds is null");
			return;
		}

		// With onlyPushAccount set to 1, an empty pushAccount blocks every user; otherwise only
		// the listed accounts pass.
		if (cpBet.getOnlyPushAccount() == 1) {
			if (StringUtils.isEmpty(cpBet.getPushAccount())
					|| !("," + cpBet.getPushAccount() + ",").contains("," + user.getAccount() + ",")) {
				logger.info("chat_push_sp_bet only push account ");
				return;
			}
		}

		// This check runs after the allow list, so an account named in both lists is still
		// excluded.
		if (StringUtils.isNotEmpty(cpBet.getNotPushAccount())
				&& ("," + cpBet.getNotPushAccount() + ",").contains("," + user.getAccount() + ",")) {
			logger.info("chat_push_sp_bet not push account ");
			return;
		}

		// The order number makes the queue key; the task removes it when it finishes.
		final String code = "chat_cp_bet_" + bean.getOrderNo();
		lotteryQueue.add(code, new Runnable() {
			@Override
			public void run() {
				Long start = System.currentTimeMillis();
				try {
					Map<String, CPBetMessage> map = new HashMap<String, CPBetMessage>();
					for (BetContent con : bean.getContent()) {
						// Play codes are matched as whole comma-separated entries.
						// A set pushPlayCode restricts the push to the listed codes.
						if (StringUtils.isNotEmpty(cpBet.getNotPushPlayCode())
								&& ("," + cpBet.getNotPushPlayCode() + ",").contains("," + con.getCode() + ",")
								|| StringUtils.isNotEmpty(cpBet.getPushPlayCode())
										&& !("," + cpBet.getPushPlayCode() + ",").contains("," + con.getCode() + ",")) {
							continue;
						}
						// The threshold is applied to each content on its own: with a threshold of
						// 50, contents of 30 and 40 are both skipped, even though together they
						// come to 70.
						if (con.getTotalMoney() < cpBet.getTotalMoney()) {
							continue;
						}
						// Fetched once per content for the same user; both the recharge count and
						// the recharge money must reach the configured minimums.
						UserExtInfo userExtInfo = userExtInfoDao.getByCache(user.getUserId());
						if (userExtInfo.getRechCount() < cpBet.getRechCount().intValue()
								|| userExtInfo.getRechMoney() < cpBet.getRechMoney()) {
							continue;
						}

						// Contents that share a play code merge into one message, which takes its
						// header fields from the first of them. For example, code X with 60 on "a"
						// and 70 on "b" gives a single message totalling 130 with content "a,b".
						CPBetMessage ms = map.get(con.getCode());
						if (ms == null) {
							ms = new CPBetMessage();
							ms.setUserId(user.getUserId());
							ms.setGameId(game.getId());
							ms.setGameName(game.getName());
							ms.setOrderNo(bean.getOrderNo());
							ms.setPlayCode(con.getCode());
							ms.setPlayName(con.getCateName());
							ms.setBetStatTime(con.getBetStartTime());
							ms.setBetEndTime(con.getBetEndTime());
							ms.setTurnNum(bean.getTurnNum());
						}
						ms.setTotalMoney(ms.getTotalMoney() + con.getTotalMoney());
						String con_ = con.getBetInfo();
						// The position name is added in parentheses, so "1" with position "first"
						// becomes "1(first)".
						if (StringUtils.isNotEmpty(con.getPoschooseName())) {
							con_ += "(" + con.getPoschooseName() + ")";
						}
						if (StringUtils.isEmpty(ms.getBetContent())) {
							ms.setBetContent(con_);
						} else {
							ms.setBetContent(ms.getBetContent() + "," + con_);
						}
						map.put(ms.getPlayCode(), ms);

					}
					// No request is sent when every content was filtered out.
					if (map.size() > 0) {
						Header[] header = { new BasicHeader("plat_code", platConfig.getCustomCode()) };
						// getApiUrl throws when the URL row is missing; the catch below logs that,
						// and nothing is pushed.
						String apiUrl = getApiUrl() + "/api/push/cpbet";
						String body = WafJsonMapper.toJson(map.values());
						logger.info(
								apiUrl + ",platCode=" + platConfig.getCustomCode() + "，boby:" + body);
						HttpClientUtils.doPost(apiUrl, body, header);
					}
				} catch (Exception e) {
					logger.error("push_bet", e);
				} finally {
					// Runs on success and on failure, so the key is freed for later tasks either
					// way.
					lotteryQueue.remove(code);
				}
				logger.info(code + "耗时：" + (System.currentTimeMillis() - start));
			}
		});

	}

	/**
	 * 彩票开奖结束后推送
	 * 
	 * @param game
	 * @param turnNum
	 * @throws BusinessException
	 */
	public void addPushWin(Game game, String turnNum) throws BusinessException {
		final PushCPWin config = getPushCPWinConfig();
		if (config == null || config.getIsOpen() == 0) {
			return;
		}
		// Unlike the bet push, an empty gameId list here blocks every game.
		if (StringUtils.isEmpty(config.getGameId()) || !("," + config.getGameId() + ",").contains("," + game.getId() + ",")) {
			return;
		}
		// One key for each game and draw number.
		final String key = "pushWin_" + game.getId() + "_" + turnNum;
		queue1.add(key, new Runnable() {
			@Override
			public void run() {
				Long start = System.currentTimeMillis();

				try {

					// The whole win config goes to the DAO, which picks the messages to push.
					List<CPWinMessage> list = userBetDao.getPushWin(game.getId(), turnNum, config);
					if (list != null && !list.isEmpty()) {
						for (CPWinMessage m : list) {
							m.setGameName(game.getName());
						}
						Header[] header = { new BasicHeader("plat_code", platConfig.getCustomCode()) };
						String apiUrl = getApiUrl() + "/api/push/cpwin";
						String body = WafJsonMapper.toJson(list);
						logger.info(apiUrl + ",platCode=" + platConfig.getCustomCode() + "，boby:" + body);
						HttpClientUtils.doPost(apiUrl, body, header);
					}

				} catch (Exception e) {
					logger.error("push_win", e);
				} finally {
					queue1.remove(key);
				}
				logger.info(key + "耗时：" + (System.currentTimeMillis() - start));
			}
		});

	}

	/**
	 * Reads system_config/chat_api_url and returns its value without checking it; only a missing
	 * row raises BusinessException.
	 */
	private String getApiUrl() throws BusinessException {
		Config apiUrl = configService.getByNameAndKey("system_config", "chat_api_url");
		if (apiUrl == null) {
			throw new BusinessException("未配服务");
		}
		return apiUrl.getConfigValue();
	}

	/**
	 * Returns null when the row is missing or its value is blank; otherwise the stored JSON is
	 * parsed into ChatPushCPBet.
	 */
	private ChatPushCPBet getChatPushSpBetConfig() {
		Config config = configService.getByNameAndKey(ConfigEnums.chatPushSpBet.getName(),
				ConfigEnums.chatPushSpBet.getKey());
		if (config != null && StringUtils.isNotEmpty(config.getConfigValue())) {
			return JsonUtil.toObject(config.getConfigValue(), ChatPushCPBet.class);
		}
		return null;
	}

	private PushCPWin getPushCPWinConfig() {
		Config config = configService.getByNameAndKey("system_config", "chat_push_cp_win");
		if (config != null && StringUtils.isNotEmpty(config.getConfigValue())) {
			return JsonUtil.toObject(config.getConfigValue(), PushCPWin.class);
		}
		return null;
	}

	/**
	 * Builds sample bet and win settings and prints their JSON, showing the form the stored config
	 * values take. A trailing comma in the id lists still matches, because wrapping
	 * ",22,34,45,46," in commas keeps ",22," inside it.
	 */
	public static void main(String[] args) {
		ChatPushCPBet t = new ChatPushCPBet();
		t.setGameIds("22,34,45,46,");
		t.setTotalMoney(50.0);
		t.setIsOpen(1);
		t.setRechCount(2);
		t.setRechMoney(500.0);
		t.setNotPushPlayCode("");
		PushCPWin c = new PushCPWin();
		c.setIsOpen(1);
		c.setGameId("22,34,45,46,");
		c.setTopNum(2);
		c.setWinMoney(20.0);
		System.out.println(JsonUtil.toJson(c));
		System.out.println(JsonUtil.toJson(t));
	}
}
