/*
 * Places, readies and settles esports bets, moving user balances and withdrawal turnover along the
 * way. bet() resolves the competitions behind the submitted orders and drops any that fail the
 * filters. It checks each remaining order against closing rules and limits, saves the orders, then
 * debits the user once per order and stores one bill per order. updateOrderToBeSettled() is meant
 * to run before settingResult(). It cancels orders on invalid results and flags as SETTLING the
 * orders whose result field is filled. settingResult() settles each SETTLING order through
 * settled() and isWin(), then adds the staked amounts to each user's video_dml in one SQL
 * statement.
 */
package com.cz.gameplat.esports.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.core.CommonUtil;
import com.cz.gameplat.esports.bean.EsportsBetConfigs;
import com.cz.gameplat.esports.bean.EsportsBetLimit;
import com.cz.gameplat.esports.bean.EsportsBetParams;
import com.cz.gameplat.esports.bean.EsportsOrderQueryVO;
import com.cz.gameplat.esports.cache.EsportCache;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;
import com.cz.gameplat.esports.constants.EsportsOrderStatusEnum;
import com.cz.gameplat.esports.constants.MatchRound;
import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.dao.EsportsBetConfigsDao;
import com.cz.gameplat.esports.dao.EsportsBetLimitDao;
import com.cz.gameplat.esports.dao.EsportsCompetitionDao;
import com.cz.gameplat.esports.dao.EsportsCompetitionTypeDao;
import com.cz.gameplat.esports.dao.EsportsMatchDao;
import com.cz.gameplat.esports.dao.EsportsMatchResultDao;
import com.cz.gameplat.esports.dao.EsportsMatchTypeDao;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsCompetitionType;
import com.cz.gameplat.esports.entity.EsportsMatch;
import com.cz.gameplat.esports.entity.EsportsMatchResult;
import com.cz.gameplat.esports.entity.EsportsMatchType;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.sports.constants.OrderStatusEnum;
import com.cz.gameplat.sports.dao.SportBetLimitDao;
import com.cz.gameplat.sports.util.Helper;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.dao.BlacklistDao;
import com.cz.gameplat.user.dao.ValidWithdrawDao;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.BlackEnum;
import com.cz.gameplat.user.service.UserService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Every field is an injected collaborator and none is assigned after injection, so all per-call
 * state lives in locals of each method.
 */
@Service
public class EsportsCompetitionService {

	/**
	 * Source of competitions, the individual betting options. bet() looks them up by id, and by
	 * example when it needs the paired handicap option.
	 */
	@Resource
	private EsportsCompetitionDao competitionDao;

	/**
	 * Competition type rows; bet() keeps only the available ones, keyed by their type number.
	 */
	@Resource
	private EsportsCompetitionTypeDao competitionTypeDao;

	/**
	 * Receives the whole batch of bills that bet() writes after all balance updates.
	 */
	@Resource
	UserBillDao userBillDao;

	/**
	 * updateMoney is called once per saved order to debit its stake.
	 */
	@Resource
	UserService userService;

	@Resource
	SportBetLimitDao sportBetLimitDao;

	/**
	 * Order store for all three flows: history and saves in bet(), status queries, cancels and
	 * batch updates in updateOrderToBeSettled(), and saving settled orders in settled().
	 */
	@Resource
	ESportsOrderDao eSportsOrderDao;

	/**
	 * Results exist per match and round. bet() reads the round-0 row of a match for its full-match
	 * score check.
	 */
	@Resource
	EsportsMatchResultDao matchResultDao;

	/**
	 * Supplies the accounts on the return-point blacklist; bet() gives those users zero return
	 * point.
	 */
	@Resource
	BlacklistDao blacklistDao;

	/**
	 * Target of the single video_dml update statement that settingResult() builds.
	 */
	@Resource
	ValidWithdrawDao validWithdrawDao;

	/**
	 * settingResult() deletes an order's settling key here when settling that order throws.
	 */
	@Resource
	EsportCache eSportCache;

	/**
	 * Match types give the league name and the optional group, used in error texts and stored as
	 * the order's league.
	 */
	@Resource
	EsportsMatchTypeDao matchTypeDao;

	/**
	 * Matches supply bo, name and match type; bet() loads only those referenced by available
	 * results.
	 */
	@Resource
	EsportsMatchDao matchDao;

	/**
	 * Global bet config: min and max stake, per-type limits, per-round cap, blacklist cap, return
	 * point and the blacklist string.
	 */
	@Resource
	EsportsBetConfigsDao esportsBetConfigsDao;

	/**
	 * Per-account override whose JSON content can replace betMax and betMin for that user.
	 */
	@Resource
	EsportsBetLimitDao esportsBetLimitDao;

	/**
	 * 同步赛事玩法列表
	 */
	public void syncCompetition(List<EsportsCompetition> data) {
		// Passes the list to the DAO as given; no filtering happens at this level.
		competitionDao.syncCompetition(data);
	}

	/**
	 * 查询赛事玩法列表
	 */
	public List<EsportsCompetition> queryCompetition(Long matchId, Long competitionTypeId) throws Exception {
		return competitionDao.queryCompetitionByMatchId(matchId, competitionTypeId);
	}

	/**
	 * The same lookup that bet() uses to resolve submitted competition ids.
	 */
	public List<EsportsCompetition> queryCompetitionByIds(List<Integer> ids) {
		return competitionDao.queryCompetitionByIds(ids);
	}

	/**
	 * 王者荣耀-用户投注
	 * 
	 * @param info
	 * @param betParams
	 * @return betAmount  本次用户投注的总金额(无效的不统计)
	 * @return winAmount  本次用户投注可赢的总金额(无效的不统计)
	 * @throws Exception
	 */
	public Map<String, Object> bet(UserInfoVO info, EsportsBetParams betParams) throws Exception {
		// Submitted orders provide competitionId, resultId, money, odds and possibly betData or
		// strong. Most other fields are overwritten below from server-side records.
		List<EsportsOrders> betOrders = betParams.getOrders();
		Map<String, Object> response = new HashMap<>();
		// One timestamp serves every closing check, createDate and bill addTime, so all orders of
		// one call share it.
		Date betDate = new Date();
		// A null user or an empty order list fails before any lookup is made.
		if (info == null || CollectionUtils.isEmpty(betOrders)) {
			throw new BusinessException("投注参数无效.");
		}

		UserExtInfo uExtInfo = info.getExtInfo();
		UserInfo userInfo = info.getUserInfo();
		String account = uExtInfo.getAccount();
		// Bills are collected per order and saved in one batch after every balance update.
		List<com.cz.gameplat.user.entity.UserBill> bills = new ArrayList<>();

		List<Integer> betCompetitionIds = new ArrayList<>();

		betOrders.forEach(order -> {
			betCompetitionIds.add(order.getCompetitionId());
		});

		// Unknown competition ids simply disappear here, and the order filter below then drops the
		// orders that pointed to them.
		List<EsportsCompetition> betCompetitions = competitionDao.queryCompetitionByIds(betCompetitionIds);

		LogUtil.debug("用户提交投注Competitions数:" + betCompetitions.size());

		EsportsCompetitionType ectVo = new EsportsCompetitionType();
		// Used as a query example, so only types marked available come back.
		ectVo.setAvaiable(true);

		// 过滤可用的玩法类型
		Map<Integer, EsportsCompetitionType> enabledCompetitionType = CollectionUtils.changeListToMap(competitionTypeDao.queryCompetitionList(ectVo), "type");

		// Competitions whose type is disabled or missing are removed, which later removes their
		// orders too.
		betCompetitions = betCompetitions.stream().filter(e -> enabledCompetitionType.containsKey(e.getCompetitionType())).collect(Collectors.toList());

		LogUtil.debug("过滤禁用玩法类型Competitions剩余:" + betCompetitions.size());

		// The set removes duplicate result ids before the database query.
		Set<Integer> betMatchResultIds = new HashSet<>(betCompetitions.stream().map(EsportsCompetition::getMatchResultId).collect(Collectors.toList()));

		// 过滤有效matchResult
		Map<Integer, EsportsMatchResult> betMatchResults = CollectionUtils.changeListToMap(
				matchResultDao.getByFieldIn("id", new ArrayList<>(betMatchResultIds)).stream().filter(emr -> (1 == emr.getAvaiable())).collect(Collectors.toList()), "id"
		);

		// Matches are loaded only for results that passed the availability filter. Orders on
		// unavailable results never reach the match checks.
		Map<Integer, EsportsMatch> betMatchMap = matchDao.getMapByIds(betMatchResults.values().stream().map(EsportsMatchResult::getMatchId).collect(Collectors.toList()));

		// Loads every result of those matches, all rounds and unavailable ones included. It feeds
		// the round-0 lookup, the per-round grouping and the matchId_round keys.
		Map<Integer, EsportsMatchResult> curBetMatchAllResult = CollectionUtils.changeListToMap(matchResultDao.getByFieldIn("match_id", new ArrayList<>(betMatchMap.keySet())), "id");

		// 过滤已比分结束赛事
		betCompetitions = betCompetitions.stream().filter(comp -> (betMatchResults.containsKey(comp.getMatchResultId()))).collect(Collectors.toList());

		LogUtil.debug("过滤结束赛事后Competitions剩余:" + betCompetitions.size());
		// 过滤无效赔率
		betCompetitions = betCompetitions.stream().filter(comp -> (comp.getOdds() != null && comp.getOdds() >= 0)).collect(Collectors.toList());

		LogUtil.debug("过滤无效赔率后Competitions剩余:" + betCompetitions.size());
		//有效的投注盘口信息
		Map<Integer, EsportsCompetition> effectCompetitionMap = CollectionUtils.changeListToMap(betCompetitions, "id");

		//过滤投注无效订单
		betOrders = betOrders.stream().filter(order -> (
				betMatchResults.containsKey(order.getResultId())
						&& effectCompetitionMap.containsKey(order.getCompetitionId())
						&& order.getMoney() != null && order.getMoney() > 0)).collect(Collectors.toList());
			
		// An order survives only if its submitted resultId is available, its competition passed
		// every filter and its money is positive. For example, money 0 or null drops the order
		// silently instead of failing.
		LogUtil.debug("有效下注单数:" + betOrders.size());
		
		// Fails only when every order was dropped; a partial set goes on, and the response counts
		// only the kept orders.
		if (CollectionUtils.isEmpty(betOrders)) {
			throw new BusinessException("赛事已封盘,请刷新重试.");
		}
		
		Map<Integer, EsportsMatchType> allMatchTypeMap = matchTypeDao.getMap();

		// Accounts excluded from return point. Together with the blacklist flag, membership sets
		// returnPoint and returnMoney to 0 below.
		Set<String> returnPointBlackList = blacklistDao.getByBlackType(BlackEnum.BLACK_TYPE_SPORT_RETURN.getValue());

		// A null or empty set means the user is not blacklisted.
		boolean returnPointBlack = CollectionUtils.isNotEmpty(returnPointBlackList) && returnPointBlackList.contains(account);

		// The config is required. When the user has an override, this method writes the override's
		// betMax and betMin onto the returned object.
		EsportsBetConfigs esportsBetConfigs = esportsBetConfigsDao.getEsportsBetConfig();

		if (esportsBetConfigs == null) {
			throw new BusinessException("没有查到电子竞技投注设置信息!");
		}

		String blackList = esportsBetConfigs.getBlackList();

		// Blacklist membership is decided by Helper from the config's blackList string. It turns
		// on the blackBetMax cap and removes return point.
		boolean isBlackUser = Helper.checkUserInBlackList(account, blackList);

		//单会员个性化设置
		EsportsBetLimit specialLimit = esportsBetLimitDao.queryBetLimit(account);

		//用户个性化设置处理
		if (specialLimit != null && StringUtil.isNotBlank(specialLimit.getContent())) {
			String content = specialLimit.getContent();
			//个性化设置补丁
			if (content.indexOf("\"") == 0 && content.contains("\\")) {
				// Handles content stored as a quoted, escaped JSON string. When it starts with a
				// quote and holds a backslash, the outer quotes are cut and every backslash is
				// removed, so "{\"betMax\":500}" becomes {"betMax":500}.
				content = specialLimit.getContent().substring(1, specialLimit.getContent().length() - 1);
				content = content.replaceAll("\\\\", "");
			}
			// Only betMax and betMin are taken from the override; a null field keeps the global
			// value.
			EsportsBetConfigs temp = JsonUtil.toObject(content, EsportsBetConfigs.class);
			if (temp != null) {
				esportsBetConfigs.setBetMax(CommonUtil.notNullValue(temp.getBetMax(), esportsBetConfigs.getBetMax()));
				esportsBetConfigs.setBetMin(CommonUtil.notNullValue(temp.getBetMin(), esportsBetConfigs.getBetMin()));
			}
		}
		// A null blackBetMax becomes 0, which switches off both blacklist cap checks below.
		float blackMaxBetMoney = CommonUtil.notNullValue(esportsBetConfigs.getBlackBetMax(), 0);
		
		if (CollectionUtils.isNotEmpty(betOrders)) {
			// Totals this request's stakes per match and round under the key matchId_round. For
			// example, orders of 50 and 30 on round 1 of match 7 give "7_1" -> 80.0.
			Map<String, Double> curOrdersMatchRoundBet = new HashMap<>();
			betOrders.stream().forEach(e -> {
				// The key uses the competition's matchId and the round of its result, taken from
				// the all-rounds map.
				String key = String.valueOf(effectCompetitionMap.get(e.getCompetitionId()).getMatchId()) + "_" + curBetMatchAllResult.get(effectCompetitionMap.get(e.getCompetitionId()).getMatchResultId()).getRound();
				if (curOrdersMatchRoundBet.containsKey(key)) {
					curOrdersMatchRoundBet.put(key, curOrdersMatchRoundBet.get(key) + e.getMoney());
				} else {
					curOrdersMatchRoundBet.put(key, e.getMoney());
				}
			});
			//验证所有投注单限额
			EsportsOrderQueryVO vo = new EsportsOrderQueryVO();
			// History is the user's effective orders on the matches in this request. It is loaded
			// once, before the validation loop.
			vo.setUserId(userInfo.getUserId());

			vo.setMatchIds(new ArrayList<>(betMatchMap.keySet()));

			List<EsportsOrders> oldOrders = eSportsOrderDao.queryEffectiveOrder(vo);
			for (EsportsOrders betOrder : betOrders) {
				EsportsCompetition betCompetition = effectCompetitionMap.get(betOrder.getCompetitionId());
				// Result id and type are overwritten from the competition, so the lookups and
				// history matching below use server data rather than client values.
				betOrder.setResultId(betCompetition.getMatchResultId());
				betOrder.setCompetitionType(betCompetition.getCompetitionType());
				EsportsMatchResult betMatchResult = betMatchResults.get(betCompetition.getMatchResultId());
				if (betMatchResult == null) {
					throw new BusinessException(String.format("关联matchResult记录不存在,请刷新重试:matchResult:%s,Competition:%s", betCompetition.getMatchResultId(), betCompetition.getId()));
				}
				// Finds the round-0 result of the same match; a match without one cannot take
				// bets.
				EsportsMatchResult curMatchFullRoundResult = curBetMatchAllResult.values().stream().filter(e -> (betMatchResult.getMatchId() != null) && betMatchResult.getMatchId().equals(e.getMatchId()) && Integer.valueOf(0).equals(e.getRound())).findFirst().orElse(null);
				EsportsMatch betMatch = betMatchMap.get(betMatchResult.getMatchId());
				if (betMatch == null) {
					throw new BusinessException(String.format("关联赛事不存在,请刷新重试:matchResult:%s,Competition:%s", betCompetition.getMatchResultId(), betCompetition.getId()));
				}
				if (curMatchFullRoundResult == null) {
					throw new BusinessException(String.format("关联全场matchResult记录不存在,暂时无法投注:matchResult:%s,Competition:%s", betCompetition.getMatchResultId(), betCompetition.getId()));
				}
				// Betting closes once either side's round-0 score reaches half the bo games, rounded up.
				if (betMatch.getBo() != null) {
					//判断全场比分是否已经产生
					if ((curMatchFullRoundResult.getScoreH() != null && Math.ceil(betMatch.getBo() / 2.0) <= curMatchFullRoundResult.getScoreH())
							|| (curMatchFullRoundResult.getScoreC() != null && Math.ceil(betMatch.getBo() / 2.0) <= curMatchFullRoundResult.getScoreC())) {
						// For example, bo 5 gives ceil(2.5) = 3, so a full-match score of 3:1
						// rejects the order.
						throw new BusinessException(String.format("全场比分产生,比赛已结束,请刷新重试:matchResult:%s,Competition:%s", betCompetition.getMatchResultId(), betCompetition.getId()));
					}
				}
				// Assumes the match's type id is in the loaded map. msg takes the form
				// name(group)-matchName and prefixes every error text below.
				EsportsMatchType betMatchType = allMatchTypeMap.get(betMatch.getMatchTypeId());
				StringBuffer msg = new StringBuffer();
				msg.append(betMatchType.getName());
				if (StringUtil.isNotBlank(betMatchType.getGroupType())) {
					msg.append("(").append(betMatchType.getGroupType()).append(")");
				}
				msg.append("-").append(betMatch.getMatchName());
				EsportsCompetitionTypeEnum compType = EsportsCompetitionTypeEnum.getByType(betCompetition.getCompetitionType());
				// A type number without an enum entry falls back to the raw number in the title,
				// and the closing check below rejects it.
				String competitionTypeTitle = "-玩法:" + (compType != null ? compType.getName() : String.valueOf(betCompetition.getCompetitionType()));
				//匹对投注条件和对应字段,判断对应类型的字段下注了则认为封盘
				// A market counts as closed when its type is unknown, the match start time has
				// passed, or the result field that this type settles on is already filled. Types
				// with empty branches close only by start time or closeDate.
				boolean isErrorCompt = false;
				if (compType == null) {
					isErrorCompt = true;
				} else if (betMatchResult.getMatchDate() != null && betMatchResult.getMatchDate().getTime() < betDate.getTime()) {
					isErrorCompt = true;
				} else if (compType == EsportsCompetitionTypeEnum.KG_WIN) {
					// The win market closes once a winning team is recorded.
					isErrorCompt = StringUtil.isNotBlank(betMatchResult.getWinTeam());
				} else if (compType == EsportsCompetitionTypeEnum.KG_FB) {
					isErrorCompt = StringUtil.isNotBlank(betMatchResult.getFirstBloodTeam());
				} else if (compType == EsportsCompetitionTypeEnum.KG_FT) {
					isErrorCompt = StringUtil.isNotBlank(betMatchResult.getFirstTowerTeam());
				} else if (compType == EsportsCompetitionTypeEnum.KG_FBD) {
					isErrorCompt = StringUtil.isNotBlank(betMatchResult.getFirstBigDragonTeam());
				} else if (compType == EsportsCompetitionTypeEnum.KG_FSD) {
					isErrorCompt = StringUtil.isNotBlank(betMatchResult.getFirstSmallDragonTeam());
				} else if (compType == EsportsCompetitionTypeEnum.KG_ARRIVE_KILL || compType == EsportsCompetitionTypeEnum.KG_KILLERS || compType == EsportsCompetitionTypeEnum.KG_KILLERS_WIN) {
					// A recorded kill count on either side, even 0, closes all three kill-based
					// types.
					isErrorCompt = (betMatchResult.getcKillers() != null) || (betMatchResult.gethKillers() != null);
				} else if (compType == EsportsCompetitionTypeEnum.KG_BIG_SMALL || compType == EsportsCompetitionTypeEnum.KG_LET_POINTS || compType == EsportsCompetitionTypeEnum.KG_SINGLE_DOUBLE) {
					// A score on either side, even 0, closes the total, handicap and odd/even
					// markets.
					isErrorCompt = (betMatchResult.getScoreC() != null || betMatchResult.getScoreH() != null);
				} else if (compType == EsportsCompetitionTypeEnum.KG_ASSITS || compType == EsportsCompetitionTypeEnum.KG_ASSITS_WIN) {
				} else if (compType == EsportsCompetitionTypeEnum.KG_TOWERS_WIN) {
				} else if (compType == EsportsCompetitionTypeEnum.KG_MONEY_WIN) {
				} else if (compType == EsportsCompetitionTypeEnum.KG_TIMES) {
				} else if (compType == EsportsCompetitionTypeEnum.KG_SCORE) {
				} else if (compType == EsportsCompetitionTypeEnum.KG_ROUNDS) {
				}
				//截盘时间判定
				if (isErrorCompt || (betMatchResult.getCloseDate() != null && betMatchResult.getCloseDate().getTime() <= betDate.getTime())) {
					//出现不符合规则的投注信息
					throw new BusinessException(String.format("投注赛事玩法类型无效,已封盘:%s", msg.toString() + competitionTypeTitle));
				}
				//处理聪明黑名单单笔限额
				if (isBlackUser && blackMaxBetMoney > 0 && (betOrder.getMoney() > blackMaxBetMoney)) {
					// A blackMaxBetMoney of 0 means no cap is configured, as in the later check.
					throw new BusinessException(String.format("投注赛事:%s ,您的下注超出单笔最大下注限制,单笔最大可下注额:%s元,当前下注额:%s元.", msg + competitionTypeTitle, blackMaxBetMoney, betOrder.getMoney()));
				}
				//处理单笔限额
				if (betOrder.getMoney() > CommonUtil.notNullValue(esportsBetConfigs.getBetMax(), Integer.MAX_VALUE)) {
					// Reached when money exceeds betMax. A null betMax is replaced by
					// Integer.MAX_VALUE, which sets no practical bound.
					throw new BusinessException(String.format("投注赛事:%s ,您的下注超出单笔最大下注限制,单笔最大可下注额:%s元,当前下注额:%s元.", msg + competitionTypeTitle, esportsBetConfigs.getBetMax(), betOrder.getMoney()));
				}
				//处理单笔限额
				if (betOrder.getMoney() < CommonUtil.notNullValue(esportsBetConfigs.getBetMin(), 0)) {
					// A null betMin becomes 0, so any positive stake passes this check.
					throw new BusinessException(String.format("投注赛事:%s ,您的下注低于单笔最小下注限制,单笔最小下注额:%s元,当前下注额:%s元.", msg + competitionTypeTitle, esportsBetConfigs.getBetMin(), betOrder.getMoney()));
				}
				//处理部分特殊玩法个性化独立限额
				Map<String, Float> curCompetitionTypeLimit = esportsBetConfigs.getLimit(betCompetition.getCompetitionType());
				//处理部分特殊玩法个性化独立的单笔投注限额，仅单注判定
				// 当前玩法单笔最小投注限额
				if (curCompetitionTypeLimit.get("min") != null) {
					// The per-type limits read keys "min", "max" and "onceMax", each optional. Min
					// and max are compared with this single order only, not the request total.
					if (curCompetitionTypeLimit.get("min") > betOrder.getMoney()) {
						throw new BusinessException(String.format("投注赛事:%s,您的下注低于最低下注限制,最低%s元,下注%s元", msg + competitionTypeTitle, curCompetitionTypeLimit.get("min"), betOrder.getMoney()));
					}
				}
				//当前玩法单笔最大投注限额
				if (curCompetitionTypeLimit.get("max") != null) {
					// For example, max 500 rejects a single order of 600 even if the user has no
					// history.
					if (curCompetitionTypeLimit.get("max") < betOrder.getMoney()) {
						throw new BusinessException(String.format("投注赛事:%s,您的下注高于最高下注限制,最高%s元,下注%s元", msg + competitionTypeTitle, curCompetitionTypeLimit.get("max"), betOrder.getMoney()));
					}
				}
				//处理部分特殊玩法投注额个性化独立的累计投注限额
				if (CollectionUtils.isNotEmpty(oldOrders)) {
					//判断投注当前赛事该玩法类型累计投注限额
					double singleCompetitionBetMoney = betOrder.getMoney();
					//判断同一赛事该玩法选项当前累计已投注
					List<EsportsOrders> sameECorders = oldOrders.stream().filter(oldOrder ->
							StringUtils.equals(betOrder.getBetData(), oldOrder.getBetData())
									&& StringUtils.equals(betOrder.getStrong(), oldOrder.getStrong())
									&& betOrder.getCompetitionType().equals(oldOrder.getCompetitionType())
									&& betOrder.getResultId().equals(oldOrder.getResultId())
					).collect(Collectors.toList());
					// Adds earlier stakes on the very same option, matched by betData, strong,
					// type and result. For example, history of 200 and 100 plus 50 now gives 350
					// to compare with onceMax.
					if (CollectionUtils.isNotEmpty(sameECorders)) {
						for (EsportsOrders o : sameECorders) {
							singleCompetitionBetMoney += o.getMoney();
						}
					}
					if (curCompetitionTypeLimit.get("onceMax") != null) {
						if (curCompetitionTypeLimit.get("onceMax") < singleCompetitionBetMoney) {
							// The message shows history as the total minus this stake, and the
							// room left as onceMax minus history. For example, onceMax 300 with
							// history 250 leaves 50.
							throw new BusinessException(String.format("投注赛事:%s,同赛事该玩法累计下注额超限,该玩法最高累计下注限额%s元,累计下注%s元,还可下注:%s元,当前下注:%s元", msg + competitionTypeTitle, curCompetitionTypeLimit.get("onceMax"), singleCompetitionBetMoney - betOrder.getMoney(), curCompetitionTypeLimit.get("onceMax") - (singleCompetitionBetMoney - betOrder.getMoney()), betOrder.getMoney()));
						}
					}
				}
				//处理单局累计投注限额
				Integer curMatchRound = betMatchResults.get(betOrder.getResultId()).getRound();

				// Uses the round of the order's own result; a null round is rejected before any
				// grouping.
				if (curMatchRound == null) {
					throw new BusinessException(String.format("投注赛事:%s 局数信息错误.", msg));
				}

				//同一局数的赛事结果
				Map<Integer, EsportsMatchResult> sameRoundResult = CollectionUtils.changeListToMap(curBetMatchAllResult.values().stream().filter(e -> (betMatchResult.getMatchId() != null && betMatchResult.getMatchId().equals(e.getMatchId()) && e.getRound().equals(curMatchRound))).collect(Collectors.toList()), "id");

				//存在历史下注
				List<EsportsOrders> sameRoundOrders = oldOrders.stream().filter(oldOrder -> sameRoundResult.containsKey(oldOrder.getResultId())).collect(Collectors.toList());

				//判断历史投注盘口综合是否超限拒绝投注
				if (CollectionUtils.isNotEmpty(sameRoundOrders)) {
					// History counts earlier orders whose result has the same round number among
					// results of this order's match. The check runs only when such
					// history exists.
					float historyBetSum = 0;
					for (EsportsOrders eo : sameRoundOrders) {
						historyBetSum += eo.getMoney();
					}
					// This key matches those built for curOrdersMatchRoundBet, so currentBetSum is
					// the whole request's stake on this round, not just this order's.
					String key = betMatchResult.getMatchId() + "_" + betMatchResult.getRound();

					double currentBetSum = 0d;
					if (curOrdersMatchRoundBet.containsKey(key)) {
						currentBetSum = curOrdersMatchRoundBet.get(key);
					}
					//超限
					if (historyBetSum + currentBetSum > CommonUtil.notNullValue(esportsBetConfigs.getDcMaxLimit(), Float.MAX_VALUE)) {
						// A null dcMaxLimit means Float.MAX_VALUE. For example, a limit of 1000
						// with history 700 and a request total of 400 on the round gives 1100 and
						// rejects.
						throw new BusinessException(
								String.format("投注赛事:%s,单赛事累计下注额超限,单场最高累计下注限额%s元,累计下注%s元,当前下注:%s元,可下注:%s元",
										msg + "-" + MatchRound.getByRound(curMatchRound).getDesc(),
										esportsBetConfigs.getDcMaxLimit(), historyBetSum, currentBetSum, esportsBetConfigs.getDcMaxLimit() - historyBetSum)
						);
					}
				}
			}
			// Response totals. betAmount is a float sum of stakes and winAmount sums each order's
			// rounded canWin.
			float betAmount = 0;
			Double winAmount = 0.0d;
			// Runs a balance check against the balance loaded with info; a null balance counts as
			// 0.
			double userBalance = (uExtInfo.getMoney() != null ? uExtInfo.getMoney() : 0);
			//生成投注单
			for (EsportsOrders order : betOrders) {
				EsportsCompetition betComp = effectCompetitionMap.get(order.getCompetitionId());
				betAmount += (order.getMoney());
				userBalance -= (order.getMoney());

				// For example, a balance of 100 with orders of 60 and 50 passes the first and
				// throws on the second, after the first has already been saved.
				if (userBalance < 0) {
					throw new BusinessException("UC/USER_MONEY_LACK", "uc.user_money_lack", null);
				}
				// Repeats the blacklist cap from the validation loop; a cap of 0 skips it and only
				// logs.
				if (blackMaxBetMoney > 0) {
					if (isBlackUser && (order.getMoney() > blackMaxBetMoney)) {
						LogUtil.error(String.format("电竞用户:[ %s ]在黑名单内,投注金额限制:[ %s ],实际投注金额:[ %s ]", account, blackMaxBetMoney, order.getMoney()));
						throw new BusinessException(String.format("您的单笔最高投注额为:[ %s ]元！", new BigDecimal(blackMaxBetMoney).setScale(2, RoundingMode.HALF_UP)));
					}
				} else {
					LogUtil.debug("电竞黑名单用户对投注金额没有限制");
				}
				//判断投注盘口赔率是否有改变
				if (betComp.getOdds() == null || !betComp.getOdds().equals(order.getOdds())) {
					// Any difference from the submitted odds, higher or lower, rejects the bet.
					// The exception is autoAcceptBetterOdds "Y", which adopts the current odds
					// instead.
					if (!"Y".equals(betParams.getAutoAcceptBetterOdds())) {
						throw new BusinessException("系统赔率已更新,请刷新重试.");
					}
					order.setOdds(betComp.getOdds());
				}
				// When odds exceed 1, profit is money times (odds - 1); otherwise it is money
				// times odds. For example, 100 at 1.85 gives 85.00, and 100 at 0.9 gives 90.00,
				// both rounded half-up.
				order.setCanWin(new BigDecimal(order.getMoney() * (order.getOdds() <= 1 ? order.getOdds() : order.getOdds() - 1)).setScale(2, RoundingMode.HALF_UP).doubleValue());
				winAmount += order.getCanWin();

				//处理返点
				if (!(isBlackUser || returnPointBlack)) {
					// returnPoint is floored to two decimals, so 0.756 becomes 0.75. returnMoney
					// uses the unfloored rate as a percent, so 200 at 0.756 gives 1.512.
					order.setReturnPoint(Math.floor(esportsBetConfigs.getReturnPoint() * 100) / 100);
					//实返积分
					Double returnMoney = order.getMoney() * esportsBetConfigs.getReturnPoint();
					// The division by 100 applies the percent; the value is stored unrounded.
					order.setReturnMoney(returnMoney / 100);
				} else {
					order.setReturnMoney(0d);
					order.setReturnPoint(0d);
				}

				// Identity, agent and IP come from the loaded user records, not from the request.
				order.setSuperPath(userInfo.getSuperPath());
				order.setCreateDate(betDate);
				order.setUserName(userInfo.getFullName());
				order.setAccount(account);
				order.setUserId(userInfo.getUserId());
				order.setUserIp(uExtInfo.getLoginIp());
				order.setAgentId(userInfo.getSuperId());
				order.setAgent(userInfo.getSuperName());
				order.setCompetitionTeam(betComp.getCompetitionTeam());
				// Start time, round and teams come from the order's result, which was set above
				// from its competition.
				order.setStart(betMatchResults.get(order.getResultId()).getMatchDate());
				order.setRound(betMatchResults.get(order.getResultId()).getRound());
				order.setRangeOne(betComp.getRangeOne());
				order.setRangeTwo(betComp.getRangeTwo());
				order.setRangeStatus(betComp.getRangeStatus());
				order.setCompetitionType(betComp.getCompetitionType());
				order.setStatus(OrderStatusEnum.NORMAL.getValue());
				order.setTitle(betComp.getTitle());
				order.setRound(betMatchResults.get(order.getResultId()).getRound());
				order.setTeamC(betMatchResults.get(order.getResultId()).getTeamC());
				order.setTeamH(betMatchResults.get(order.getResultId()).getTeamH());
				// Finds the league's match type through competition, then result, then match, then
				// match type.
				EsportsMatchType esportsMatchType = allMatchTypeMap.get(betMatchMap.get(betMatchResults.get(betComp.getMatchResultId()).getMatchId()).getMatchTypeId());
				// Handicap-style options carry strong. When such an option has no betData, the
				// handicap is taken from its paired option.
				if (StringUtil.isNotBlank(betComp.getStrong())) {
					if (StringUtil.isBlank(betComp.getBetData())) {
						EsportsCompetition ec = new EsportsCompetition();
						ec.setCompetitionType(betComp.getCompetitionType());
						ec.setMatchResultId(betComp.getMatchResultId());
						// The pair is another competition with the same type and result whose
						// coupleId matches, ignoring case; the first one found is used.
						EsportsCompetition theOther = competitionDao.getByExample(ec).stream().filter(e -> e.getId() != null && !e.getId().equals(betComp.getId()) && StringUtils.equalsIgnoreCase(e.getCoupleId(), betComp.getCoupleId())).findFirst().orElse(null);
						if (theOther == null) {
							// Without a pair the handicap cannot be recorded, so the bet fails at
							// this order.
							throw new BusinessException("获取让分信息异常,competition:" + betComp.getId());
						}
						order.setStrong(theOther.getStrong());
						order.setBetData(theOther.getBetData());
					} else {
						order.setStrong(betComp.getStrong());
						order.setBetData(betComp.getBetData());
					}
				} else {
					// Options without strong keep their own betData.
					order.setBetData(betComp.getBetData());
				}
				StringBuilder leagueBuilder = new StringBuilder(esportsMatchType.getName());
				if (StringUtil.isNotBlank(esportsMatchType.getGroupType())) {
					leagueBuilder.append("(").append(esportsMatchType.getGroupType()).append(")");
				}

				//赛事名称
				order.setLeague(leagueBuilder.toString());

				// Each order is saved before any balance changes; the bill loop below reads its
				// orderId.
				eSportsOrderDao.save(order);
			}

			// A second pass debits the user per order, with one updateMoney call and one bill
			// each, after every order is saved.
			for (EsportsOrders order : betOrders) {
				UserMoneyBean userMoney = new UserMoneyBean(userInfo.getUserId());
				// Converts the stake through its string form into a negative double, for example
				// 50.0 -> -50.0.
				userMoney.setMoney(-Double.parseDouble(String.valueOf(order.getMoney())));
				// origMoney is the in-memory balance before this order, updated at the end of each
				// pass.
				userMoney.setOrigMoney(uExtInfo.getMoney());
				userService.updateMoney(userMoney);
				com.cz.gameplat.user.entity.UserBill bill = new com.cz.gameplat.user.entity.UserBill();
				bill.setUserId(userInfo.getUserId());
				bill.setAccount(userInfo.getAccount());
				bill.setUserPaths(userInfo.getSuperPath());
				bill.setAddTime(betDate);
				bill.setTranType(TranTypes.ESPORT_BET.getValue());
				bill.setMoney(-order.getMoney());
				bill.setOrderNo(String.valueOf(order.getOrderId()));
				// The bill's balance is read before this order's deduction is applied to uExtInfo
				// below.
				bill.setBalance(uExtInfo.getMoney());
				bill.setContent(
						String.format(
								"电竞王者荣耀订单号:%d %s %s VS %s 下注内容：  %s@%.2f  %s下注金额:%.2f",
								order.getOrderId(), order.getLeague(), order.getTeamH(), order.getTeamC(), order.getTitle(), order.getOdds(), TranTypes.ESPORT_BET.getDesc(), order.getMoney()
						)
				);

				// Keeps the in-memory balance in step. For example, 500 with stakes of 100 and 50
				// gives origMoney 500, then 400, and ends at 350.
				uExtInfo.setMoney(uExtInfo.getMoney() - order.getMoney());
				bills.add(bill);
			}
			if (CollectionUtils.isNotEmpty(bills)) {
				// All bills are saved in one batch, after every debit.
				userBillDao.batchSave(bills);
			}
			// Both totals are rounded half-up to two decimals for the response; the message text
			// shows the raw betAmount float.
			String winAmountFixed = new BigDecimal(winAmount).setScale(2, RoundingMode.HALF_UP).toString();
			String betAmountFixed = new BigDecimal(betAmount).setScale(2, RoundingMode.HALF_UP).toString();
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("下注成功.\n有效投注单:" + betOrders.size()).append(",\n总计投注金额:").append(betAmount).append(",\n总计可赢金额:").append(winAmountFixed);
			response.put("betItems", betOrders.size());
			response.put("betAmount", betAmountFixed);
			response.put("winAmount", winAmountFixed);
			response.put("msg", strBuilder.toString());
			return response;
		} else {
			throw new BusinessException("赛事已封盘,请刷新重试.");
		}
	}

	/**
	 * 将订单状态由未结算改为待结算
	 */
	public void updateOrderToBeSettled() throws BusinessException {
		// Loads candidate orders through the DAO's default status query. Those on invalid results
		// are cancelled, and those whose result is ready become SETTLING.
		List<EsportsOrders> orders = this.eSportsOrderDao.getOrderByStatus();
		// Nothing pending means no result lookup and no writes.
		if (orders.size() == 0)
			return;
		List<Integer> resultIds = new ArrayList<>();
		Set<Integer> set = new HashSet<>();
		// The set plus list removes duplicate result ids and keeps first-seen order, so 4, 4, 9
		// becomes [4, 9].
		orders.forEach((e) -> {
			if (!set.contains(e.getResultId())) {
				resultIds.add(e.getResultId());
				set.add(e.getResultId());
			}
		});
		List<EsportsMatchResult> results = this.matchResultDao.getResultByIds(resultIds);
		// If no results are found, nothing is cancelled or updated.
		if (results.size() == 0) {
			return;
		}
		List<EsportsOrders> cancelOrders = new ArrayList<>();
		// A set, so an order matched more than once still yields one statement.
		Set<String> updateSqls = new HashSet<>();
		for (EsportsOrders order : orders) {
			for (EsportsMatchResult result : results) {
				// A nested scan matches each order to its result by int value of the ids, costing
				// orders times results comparisons.
				if (order.getResultId().intValue() == result.getId().intValue()) {
					// An invalid result cancels the order whatever its type.
					if (!result.getValid()) {
						cancelOrders.add(order);
					} else {
						boolean updateFlag = false;
						// Each handled type becomes ready once the result field it settles on is
						// filled; otherwise the order stays as it is for a later run.
						switch (order.getCompetitionType()) {
							case 1:
								//大局胜负
								if (StringUtils.isNotBlank(result.getWinTeam())) {
									updateFlag = true;
								}
								break;
							case 2:
								//一血玩法
								if (StringUtils.isNotBlank(result.getFirstBloodTeam())) {
									updateFlag = true;
								}
								break;
							case 3:
								//一塔玩法
								if (StringUtils.isNotBlank(result.getFirstTowerTeam())) {
									updateFlag = true;
								}
								break;
							case 4:
								//一大龙
								if (StringUtils.isNotBlank(result.getFirstBigDragonTeam())) {
									updateFlag = true;
								}
								break;
							case 5:
								//一小龙
								if (StringUtils.isNotBlank(result.getFirstSmallDragonTeam())) {
									updateFlag = true;
								}
								break;
							case 6:
								//队员击杀
								if (StringUtils.isNotBlank(result.getTeamMemberKillWin())) {
									updateFlag = true;
								}
								break;
							case 13:
							case 14:
							case 15:
							case 16:
							case 18:
								//13比分，14总得分，15单双，16让分胜负，18大小
								if (result.getRound() == 0 && result.getScoreH() != null && result.getScoreC() != null && !(result.getScoreH()==0 && result.getScoreC()==0)) {
									// Score types wait for the round-0 result with both scores set
									// and not 0:0. For example, 0:0 stays pending and 1:0 becomes
									// ready.
									updateFlag = true;
								}
								break;
							case 17:
								//最先到达一定数量的击杀
								if (StringUtils.isNotBlank(result.getFirstArriveKillNum())) {
									updateFlag = true;
								}
								break;
							default:
								//10推塔，11补款，12比赛时长，7团队击杀数，8助攻数，9助攻胜负
								LogUtil.info(String.format("更新订单待结算状态失败，下注信息异常，暂未开放玩法：%s，注单id为：%d", EsportsCompetitionTypeEnum.getName(order.getCompetitionType()), order.getOrderId()));
								break;
						}
						if (updateFlag) {
							// Status and id are formatted into the statement; it is only collected
							// here and runs in the batch below.
							updateSqls.add(String.format(" update esports_orders set status = %d where order_id = %d", EsportsOrderStatusEnum.SETTLING.getValue(), order.getOrderId()));
						}
					}
				}
			}
		}
		// Cancellations run before the status updates.
		cancelOrders.forEach(e ->
				eSportsOrderDao.cancelOrder(e)
		);
		if (updateSqls.size() > 0) {
			// One batch call runs all the collected updates.
			eSportsOrderDao.batchUpdate(updateSqls.toArray(new String[0]));
		}
	}

	/**
	 * 进行结算操作
	 */
	public void settingResult() throws BusinessException {
		// Collects one entry per settled win or loss, holding the user id and the staked amount as
		// dml.
		List<Map<String, Object>> dmlContain = new ArrayList<>();
		LogUtil.info("----------王者荣耀订单开始结算----------");
		int num = 0;
		// Ids settled in this run; the filter also skips an order id that appears twice in the
		// list.
		List<Long> cache = new ArrayList<>();
		List<EsportsOrders> orders = eSportsOrderDao.getOrderByStatus(EsportsOrderStatusEnum.SETTLING.getValue());
		orders.stream().filter(e -> !cache.contains(e.getOrderId())).forEach(e -> {
			try {
				// Each order settles on its own; an id enters cache only after settled() returns.
				settled(e, dmlContain);
				cache.add(e.getOrderId());
			} catch (Exception ex) {
				// On failure the error is logged, the id is removed from cache and that order's
				// settling key is deleted, and the loop moves on to the next order.
				LogUtil.error(String.format("王者荣耀结算错误：<%s>,错误订单号：[ %s ] ", ex.getMessage(), e.getOrderId()));
				//删除缓存
				cache.remove(e.getOrderId());
				//删除订单在redis抢结算锁
				eSportCache.deleteSettlingKey(e.getOrderId().toString());
			}
		});
		// num ends equal to cache.size(), so both log lines report the same count.
		if (cache.size() > 0) {
			num += cache.size();
			LogUtil.info(String.format("王者荣耀完成结算数：%-4d,id:%s", cache.size(), cache));
		}
		if (num > 0) {
			LogUtil.info(String.format("王者荣耀结算任务完成,共结算订单量:%d,id:%s", num, cache));
		}
		if (dmlContain.size() > 0) {
			LogUtil.info("打码量集合：" + dmlContain);
			HashMap<String, Double> calUserDml = new HashMap<>();
			List<String> inUsers = new ArrayList<>();
			// Sums dml per user id. For example, entries (5,100), (5,50) and (8,20) give 5 -> 150
			// and 8 -> 20, and inUsers holds each id once.
			dmlContain.forEach(e -> {
				String tUserId = e.get("user_id").toString();
				double tUserDml = Double.valueOf(e.get("dml").toString());
				if (calUserDml.containsKey(tUserId)) {
					double nUserDml = calUserDml.get(tUserId);
					calUserDml.put(tUserId, tUserDml + nUserDml);
				} else {
					inUsers.add(tUserId);
					calUserDml.put(tUserId, tUserDml);
				}
			});
			StringBuilder sb = new StringBuilder();
			sb.append("update valid_withdraw set video_dml = case user_id ");
			calUserDml.keySet().forEach(m -> {
				// Each user becomes one CASE branch that adds their total; user ids must parse as
				// integers for Integer.valueOf.
				sb.append(String.format(" when %d then video_dml+%f ", Integer.valueOf(m), calUserDml.get(m)));
			});
			// Only rows of the listed users with type 0 change; one statement covers all users.
			sb.append(" end where id > 0 and  user_id in (" + StringUtil.listToStr(inUsers, ",") + ") and type=0 ");
			validWithdrawDao.batchUpdate(new String[] { sb.toString() });
			LogUtil.info("----------打码量计算完成----------");
		}
		LogUtil.info("----------王者荣耀结算结束----------");

	}

	/**
	 * 结算订单
	 *
	 * @param orders 所要结算的订单
	 * @throws BusinessException
	 */
	public void settled(EsportsOrders orders, List<Map<String, Object>> dml) throws BusinessException {
		// isWin returns "true" for a win, "false" for a loss and "null" for a refund. A real null
		// means the order cannot be judged, and that makes this order fail.
		String result = isWin(orders);
		if (result == null) {
			throw new BusinessException("王者荣耀结算失败，注单异常！");
		}
		double needOptDml = 0d;
		// A win pays stake plus canWin, so 100 with canWin 85 gives 185; a loss pays 0. Both add
		// the stake to dml.
		if (result.equals("true")) {
			needOptDml = orders.getMoney();
			orders.setResult(new Double(orders.getMoney() + orders.getCanWin()));
		} else if (result.equals("false")) {
			needOptDml = orders.getMoney();
			orders.setResult(new Double(0));
		} else {
			// A refund returns the stake, zeroes returnMoney and adds no dml.
			orders.setResult(orders.getMoney());
			orders.setReturnMoney(new Double(0));
		}
		// Only wins and losses count their stake toward dml.
		if (needOptDml != 0d) {
			Map<String, Object> dmlInfo = new HashMap<>();
			dmlInfo.put("user_id", orders.getUserId());
			dmlInfo.put("dml", needOptDml);
			dml.add(dmlInfo);
		}
		// Return money is added on top for wins and losses. For example, a loss with returnMoney
		// 1.5 gives a result of 1.5.
		orders.setResult(new Double(orders.getResult() + orders.getReturnMoney()));
		orders.setStatus(EsportsOrderStatusEnum.SETTLED.getValue());
		eSportsOrderDao.saveSettledOrder(orders);
	}

	/**
	 * 判断是否中奖
	 *
	 * @param orders 所要判断的订单
	 * @return "true" 中奖, "false" 未中奖, "null" 退还本金, null 无法判断
	 * @throws BusinessException
	 */
	public String isWin(EsportsOrders orders) throws BusinessException {
		// Reloads the result by id at settle time rather than relying on what was seen when the
		// order was flagged SETTLING.
		EsportsMatchResult result = matchResultDao.get(orders.getResultId());
		if (result == null) {
			throw new BusinessException("赛事结果记录为空无法结算！");
		} else if (result.getValid() != null && !result.getValid()) {
			// A result flagged invalid refunds every order on it.
			return "null";
		} else if (result.getCloseDate() != null && orders.getCreateDate() != null && orders.getCreateDate().getTime() > result.getCloseDate().getTime()) {
			// An order created after the result's closeDate is refunded.
			return "null";
		} else {
			switch (orders.getCompetitionType()) {
				case 1: {
					// 1  大局胜负
					if (StringUtils.isBlank(orders.getCompetitionTeam())) {
						throw new BusinessException("注单异常，下注项competition_team为空！");
					}
					// Team options compare the recorded team string with the bet's competitionTeam
					// exactly.
					return result.getWinTeam().equals(orders.getCompetitionTeam()) ? "true" : "false";
				}
				case 2: {
					// 2  一血玩法
					if (StringUtils.isBlank(orders.getCompetitionTeam())) {
						throw new BusinessException("注单异常，下注项competition_team为空！");
					}
					return result.getFirstBloodTeam().equals(orders.getCompetitionTeam()) ? "true" : "false";
				}
				case 3: {
					// 3  一塔玩法
					if (StringUtils.isBlank(orders.getCompetitionTeam())) {
						throw new BusinessException("注单异常，下注项competition_team为空！");
					}
					return result.getFirstTowerTeam().equals(orders.getCompetitionTeam()) ? "true" : "false";
				}
				case 4: {
					// 4  一大龙
					if (StringUtils.isBlank(orders.getCompetitionTeam())) {
						throw new BusinessException("注单异常，下注项competition_team为空！");
					}
					return result.getFirstBigDragonTeam().equals(orders.getCompetitionTeam()) ? "true" : "false";
				}
				case 5: {
					// 5  一小龙
					if (StringUtils.isBlank(orders.getCompetitionTeam())) {
						throw new BusinessException("注单异常，下注项competition_team为空！");
					}
					return result.getFirstSmallDragonTeam().equals(orders.getCompetitionTeam()) ? "true" : "false";
				}
				case 6: {
					// 6  队员击杀
					if (StringUtils.isBlank(orders.getCompetitionTeam())) {
						throw new BusinessException("注单异常，下注项competition_team为空！");
					}
					// The marker INVALID voids the player-kill market and refunds.
					if (result.getTeamMemberKillWin().equals("INVALID")) {
						return "null";
					}
					return result.getTeamMemberKillWin().equals(orders.getCompetitionTeam()) ? "true" : "false";
				}
				case 7: {
					// 7  团队击杀数
					if (orders.getCompetitionTeam().equals(result.getTeamH())) {
						// The home side applies when competitionTeam equals teamH. With betData
						// the bet is an exact count. Otherwise, with rangeStatus, rangeOne alone
						// means at least rangeOne, and both bounds mean inclusive, so a range of
						// 10 to 15 wins on 12.
						if (orders.getBetData() != null) {
							return result.gethKillers().intValue() == Integer.valueOf(orders.getBetData()).intValue() ? "true" : "false";
						} else if (orders.getRangeStatus()) {
							// 判断大小盘
							if (orders.getRangeOne() != null && (orders.getRangeTwo() == null || orders.getRangeTwo().equals(""))) {
								return result.gethKillers() >= Integer.valueOf(orders.getRangeOne()) ? "true" : "false";
							} else {
								return result.gethKillers() >= Integer.valueOf(orders.getRangeOne()) && result.gethKillers() <= Integer.valueOf(orders.getRangeTwo()) ? "true" : "false";
							}
						}
					} else {
						// c
						if (orders.getBetData() != null) {
							return result.getcKillers().intValue() == Integer.valueOf(orders.getBetData()).intValue() ? "true" : "false";
						} else if (orders.getRangeStatus()) {
							// 判断大小盘
							if (orders.getRangeOne() != null && (orders.getRangeTwo() == null || orders.getRangeTwo().equals(""))) {
								return result.getcKillers() >= Integer.valueOf(orders.getRangeOne()) ? "true" : "false";
							} else {
								return result.getcKillers() >= Integer.valueOf(orders.getRangeOne()) && result.getcKillers() <= Integer.valueOf(orders.getRangeTwo()) ? "true" : "false";
							}
						}
					}
					// With neither betData nor rangeStatus no branch returns, so this path ends in
					// a null result.
					break;
				}
				case 8: {
					// 8  助攻数
					if (orders.getCompetitionTeam().equals(result.getTeamH())) {
						if (orders.getBetData() != null) {
							return result.gethAssists().intValue() == Integer.valueOf(orders.getBetData()).intValue() ? "true" : "false";
						} else if (orders.getRangeStatus()) {
							// 判断大小盘
							if (orders.getRangeOne() != null && (orders.getRangeTwo() == null || orders.getRangeTwo().equals(""))) {
								return result.gethAssists() >= Integer.valueOf(orders.getRangeOne()) ? "true" : "false";
							} else {
								return result.gethAssists() >= Integer.valueOf(orders.getRangeOne()) && result.gethAssists() <= Integer.valueOf(orders.getRangeTwo()) ? "true" : "false";
							}
						}
					} else {
						// c
						if (orders.getBetData() != null) {
							return result.getcAssists().intValue() == Integer.valueOf(orders.getBetData()).intValue() ? "true" : "false";
						} else if (orders.getRangeStatus()) {
							// 判断大小盘
							if (orders.getRangeOne() != null && (orders.getRangeTwo() == null || orders.getRangeTwo().equals(""))) {
								return result.getcAssists() >= Integer.valueOf(orders.getRangeOne()) ? "true" : "false";
							} else {
								return result.getcAssists() >= Integer.valueOf(orders.getRangeOne()) && result.getcAssists() <= Integer.valueOf(orders.getRangeTwo()) ? "true" : "false";
							}
						}
					}
				}
				case 9: {
					// 9  助攻胜负
					if (result.gethAssists().intValue() == result.getcAssists().intValue()) {
						// Equal assists on both sides refund; otherwise the bet side must have
						// strictly more.
						return "null";
					} else if (orders.getCompetitionTeam().equals(result.getTeamH())) {
						return result.gethAssists() > result.getcAssists() ? "true" : "false";
					} else {
						return result.getcAssists() > result.gethAssists() ? "true" : "false";
					}
				}
				case 10: {
					// 10  推塔
					if (result.gethTowers().intValue() == result.getcTowers().intValue()) {
						// Equal tower counts refund; otherwise the bet side must have more.
						return "null";
					} else if (orders.getCompetitionTeam().equals(result.getTeamH())) {
						return result.gethTowers() > result.getcTowers() ? "true" : "false";
					} else {
						return result.getcTowers() > result.gethTowers() ? "true" : "false";
					}
				}
				case 11: {
					// 11  补款
					if (result.gethMoney().intValue() == result.getcMoney().intValue()) {
						// Compares the int values of the money totals; a tie refunds.
						return "null";
					} else if (orders.getCompetitionTeam().equals(result.getTeamH())) {
						return result.gethMoney() > result.getcMoney() ? "true" : "false";
					} else {
						return result.getcMoney() > result.gethMoney() ? "true" : "false";
					}
				}
				case 12: {
					// 12  比赛时长
					if (orders.getRangeStatus()) {
						// Durations are mm:ss strings turned into seconds, so "25:30" becomes
						// 1530. A range of "20:00" to "30:00" covers 1200 to 1800 inclusive;
						// without rangeTwo, the result must reach rangeOne.
						String[] duration = result.getDuration().split(":");
						if (duration.length < 2) {
							throw new BusinessException("王者荣耀赛事结果比赛时长异常无法结算！");
						}
						String[] rangeOne = orders.getRangeOne().split(":");
						String[] rangeTwo = (orders.getRangeTwo() == null || orders.getRangeTwo().equals("")) ? null : orders.getRangeTwo().split(":");
						if (rangeOne.length < 2 || (rangeTwo != null && rangeTwo.length < 2)) {
							throw new BusinessException("王者荣耀注单异常：范围值不是正确的时间格式！");
						}
						int resultTime = Integer.valueOf(duration[0]) * 60 + Integer.valueOf(duration[1]);
						int betStartTime = Integer.valueOf(rangeOne[0]) * 60 + Integer.valueOf(rangeOne[1]);
						if (rangeTwo == null) {
							return resultTime >= betStartTime ? "true" : "false";
						} else {
							int betEndTime = Integer.valueOf(rangeTwo[0]) * 60 + Integer.valueOf(rangeTwo[1]);
							return resultTime >= betStartTime && resultTime <= betEndTime ? "true" : "false";
						}
					} else {
						throw new BusinessException("王者荣耀注单异常：比赛时长玩法下注范围状态无效！");
					}
				}
				case 13: {
					// 13  比分
					String[] betScore = orders.getBetData().split(":");
					// betData such as "2:1" is home:away, and both parts must equal the recorded
					// scores.
					if (betScore.length < 2) {
						throw new BusinessException("王者荣耀注单异常：下注比分格式不是正确的比分格式！");
					}
					int hScore = Integer.valueOf(betScore[0]);
					int cScore = Integer.valueOf(betScore[1]);
					return hScore == result.getScoreH() && cScore == result.getScoreC() ? "true" : "false";
				}
				// The total score must equal betData exactly; a miss is a loss, with no refund.
				case 14: {
					// 14  总得分
					return Integer.valueOf(orders.getBetData()) == (result.getScoreH() + result.getScoreC()) ? "true" : "false";
				}
				case 15: {
					// 15  单双
					if (StringUtils.isBlank(orders.getBetData())) {
						throw new BusinessException("注单异常，下注项bet_data为空！");
					}
					// "1" bets on an odd total and "2" on an even total, so 2:1 wins "1".
					if (orders.getBetData().equals("1")) {
						//单
						return ((result.getScoreH() + result.getScoreC()) % 2 == 1) ? "true" : "false";
					} else if (orders.getBetData().equals("2")) {
						//双
						return ((result.getScoreH() + result.getScoreC()) % 2 == 0) ? "true" : "false";
					}
				}
				case 16: {
					// 16  让分胜负  bet_data是投注的让分虚数和让分的单位，strong标记方向如type是C,bet_data的方向就是C队
					if (StringUtils.isBlank(orders.getBetData()) || StringUtils.isBlank(orders.getStrong())) {
						throw new BusinessException("注单异常，下注项bet_data或strong为空！");
					}
					//选H队的关系
					if (orders.getStrong().equals("H")) {
						// 下注队是主队
						if (orders.getCompetitionTeam().equals(orders.getTeamH())) {
							// strong names the team giving the betData handicap, and the margin is
							// taken from that team's side. For example, with strong H, betData 1.5
							// and a score of 3:1, the margin of 2 exceeds 1.5, so a home bet wins
							// and an away bet loses; a margin equal to betData refunds.
							if ((result.getScoreH() - result.getScoreC()) > Float.valueOf(orders.getBetData())) {
								return "true";
							} else if ((result.getScoreH() - result.getScoreC()) == Float.valueOf(orders.getBetData())) {
								return "null";
							} else {
								return "false";
							}
						} else {
							// 下注队是客队
							if ((result.getScoreH() - result.getScoreC()) > Float.valueOf(orders.getBetData())) {
								return "false";
							} else if ((result.getScoreH() - result.getScoreC()) == Float.valueOf(orders.getBetData())) {
								return "null";
							} else {
								return "true";
							}
						}
					} else if (orders.getStrong().equals("C")) {
						// 下注队是客队
						if (orders.getCompetitionTeam().equals(orders.getTeamC())) {
							if ((result.getScoreC() - result.getScoreH()) > Float.valueOf(orders.getBetData())) {
								return "true";
							} else if ((result.getScoreC() - result.getScoreH()) == Float.valueOf(orders.getBetData())) {
								return "null";
							} else {
								return "false";
							}
						} else {
							// 下注队是主队
							if ((result.getScoreC() - result.getScoreH()) > Float.valueOf(orders.getBetData())) {
								return "false";
							} else if ((result.getScoreC() - result.getScoreH()) == Float.valueOf(orders.getBetData())) {
								return "null";
							} else {
								return "true";
							}
						}
					}
				}
				case 18: {
					// 18  大小
					if (StringUtils.isBlank(orders.getCompetitionTeam()) || StringUtils.isBlank(orders.getBetData())) {
						throw new BusinessException("注单异常，下注项competition_team或strong为空！");
					}
					int score = result.getScoreH() + result.getScoreC();
					//如果平了走返水
					if (score == Float.valueOf(orders.getBetData())) {
						return "null";
					}
					//如果下注是大
					if (orders.getCompetitionTeam().equals("大")) {
						return (score > Float.valueOf(orders.getBetData())) ? "true" : "false";
					} else if (orders.getCompetitionTeam().equals("小")) {
						return (score < Float.valueOf(orders.getBetData())) ? "true" : "false";
					}
				}
				case 17: {
					// 17  最先到达一定数量的击杀
					if (StringUtils.isBlank(orders.getCompetitionTeam())) {
						throw new BusinessException("注单异常，下注项competition_team为空！");
					}
					// The bet wins when the recorded first team to reach the kill count equals
					// competitionTeam.
					return result.getFirstArriveKillNum().equals(orders.getCompetitionTeam()) ? "true" : "false";
				}
			}
		}
		// Reached for competition types without a case, or a team-kills order that cannot be judged, which makes settled() throw.
		return null;
	}

}
