/*
 * Checks and books lottery bets for a user: normal bets on the current draw, chase (trace) bets
 * spread over several requested draws, and cancelling either single bets or every bet in a draw.
 * Placing a bet runs user checks, then game and play-category checks through getGame and
 * getPlayCate, then per-content checks of count, unit money, total and odds. After that, betBill
 * deducts the balance, saves the bet rows and one ledger bill, and caches the bets. Cancelling
 * goes the other way: bets are marked revoked, money is credited back, refund bills are saved,
 * linked chase orders are updated and the cached bets are removed. Money figures are doubles
 * compared exactly after MathUtil rounding, so client totals must carry the same rounding.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.MathUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.HeelBetBean;
import com.cz.gameplat.game.cache.BetInfoCache;
import com.cz.gameplat.game.constants.GameUtils;
import com.cz.gameplat.game.dao.TraceOrderInfoDao;
import com.cz.gameplat.game.dao.UserBetDao;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.entity.TraceOrderInfo;
import com.cz.gameplat.game.entity.TraceTurnInfo;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.LotteryFormulas;
import com.cz.gameplat.game.enums.OpenStatus;
import com.cz.gameplat.game.enums.PlayCateClose;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.game.mamager.GameRegexpManager;
import com.cz.gameplat.game.odds.GameOddsManager;
import com.cz.gameplat.game.util.BetBeanUtils;
import com.cz.gameplat.game.util.OfficialBetCheck;
import com.cz.gameplat.lottery.bean.BetContent;
import com.cz.gameplat.lottery.bean.BetRegexp;
import com.cz.gameplat.lottery.bean.GameOpenInfo;
import com.cz.gameplat.lottery.bean.LotteryBetBean;
import com.cz.gameplat.lottery.bean.TraceBetBean;
import com.cz.gameplat.lottery.bean.TraceOrderBean;
import com.cz.gameplat.lottery.enums.BetModel;
import com.cz.gameplat.lottery.enums.GameModel;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.lottery.manager.OpenInfoManager;
import com.cz.gameplat.lottery.service.LotteryService;
import com.cz.gameplat.push.manager.CPPushManager;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.util.OrderUtil;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.BetLimit;
import com.cz.gameplat.user.enums.BlackEnum;
import com.cz.gameplat.user.enums.UserStates;
import com.cz.gameplat.user.service.BlacklistService;
import com.cz.gameplat.user.service.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose fields are all injected collaborators, so per-request data lives only in
 * the bean arguments and local variables.
 */
@Service
public class BetService{
	
	private static final Logger logger = LoggerFactory.getLogger(UserBetService.class);
	
	@Resource
	private GameService gameService;
	
	@Resource
	private UserBetDao userBetDao;
	
	@Resource
	private UserBillDao userBillDao;
	
	@Resource
	private UserService userService;

	@Resource
	private ConfigService configService;
	
	@Resource
	private PlayCateService playCateService;
	
	@Autowired
	private GameOddsManager gameOddsManager;
	
	@Resource
	private LotteryService lotteryService;
	
	@Resource
	private TraceOrderInfoDao traceOrderInfoDao;
	
	@Resource
	private OpenInfoManager openInfoManager;
	
	@Resource
	private BlacklistService blacklistService;
	
	/**
	 * Holds saved bets per game; betBill and trace fill it, revocation removes single bets and
	 * revocationByTurnNum removes a whole draw.
	 */
	@Resource
	private BetInfoCache betInfoCache;
	
	/**
	 * Used only by betG, after the bet has been booked.
	 */
	@Autowired
	private CPPushManager cpPushManager;




	/**
	 * 查询跟投注单
	 */
	public List<UserBet> getheelBet(HeelBetBean betBean) throws BusinessException {
		// Returns the DAO query result for the filter bean as is, with no further checks or
		// mapping.
		List<UserBet> list = userBetDao.getHeel(betBean);
		return list;
	}
	
	
	/**
	 * 正式普通下注
	 * @param bean 下注实体
	 * @param user 下注用户
	 * @param gameModel 游戏玩法模式
	 * @throws BusinessException
	 */
	public void betG(LotteryBetBean bean,UserInfo user,int gameModel) throws BusinessException{
		// Start time feeds only the elapsed-time log lines.
		long time = System.currentTimeMillis();
		logger.info("Start betg betg turnNum="+bean.getTurnNum()+" account="+user.getAccount()+",bean:"+bean);
		//判断用户状态
		if (!UserStates.DEFAULT.getValue().equals(user.getState())){
			throw new BusinessException("UC/ACCOUNT_STATE_ERROR", "uc.account_state_error", null);
		}
		// Besides the DEFAULT account state checked above, a bet limit of STOP is refused before
		// any game lookup happens.
		if (BetLimit.STOP.getValue().equals(user.getLimitBet())){
			throw new BusinessException("UC/ACCOUNT_LIMIT_ERROR", "账号已被限制,请联系客服人员", null);
		}
		
		// getGame throws for a missing, closed, banned or resting game, or one that lacks the
		// requested play mode. getLottery then requires the requested turn to be the current,
		// open, unexpired draw.
		Game game = getGame(bean.getGameId(),gameModel);
		//获取当前期
		GameOpenInfo cur = getLottery(bean.getGameId(),bean.getTurnNum());
		String statDate = cur.getStatDate();
		// When the draw has no stat date, the date part of its end time is used, formatted
		// yyyy-MM-dd.
		if(StringUtils.isEmpty(statDate)){
			statDate = DateUtil.dateToStr(cur.getEndTime(), "yyyy-MM-dd");
		}
		bean.setGameCode(game.getCode());
		Double allTotalMoney = 0d;
		logger.info("1 betg turnNum="+bean.getTurnNum()+" account="+user.getAccount()+",耗时:"+(System.currentTimeMillis()-time));
		//订单校验
		for (BetContent value:bean.getContent()){
			// Each content is checked and then filled in place. Any failed check throws before
			// money is touched, because betBill runs only after this loop.
			if (value.getBetModel() == null ||  value.getMultiple() == null || value.getMultiple().intValue() <= 0){
				throw new BusinessException("参数不正确");
			}
			//查找玩法
			PlayCate cate = getPlayCate(game,value.getCode(),gameModel);
			// getPlayCate already rejects a null category, so the real test here is the close
			// flag: the category must be in the DEFAULT state.
			if (cate == null || (PlayCateClose.DEFAULT.getValue() != cate.getClose().intValue())){
				throw new BusinessException("GAME/PLAY_CATE_CLOSE", "玩法不存在或已关闭此玩法", null);
			}
			Double minMoney = cate.getMinMoney();
			Double maxMoney = cate.getMaxMoney();
			//校验返点值是否在范围
			double betRebate = value.getRebate()/100.0;
			double userRebate = user.getRebate()/100.0;
			// Rebates arrive as percentages. Both are divided by 100, and the bet rebate must lie
			// between 0 and the user rebate; a user rebate of 8 allows bet rebates from 0 to 8.
			if (betRebate < 0.0 || betRebate > userRebate) {
				throw new BusinessException("BET/REBATE_ERROR", "返水值不正确", null);
			}
			//是否是特码B，这里会设置特码B返点
			if (LotteryFormulas.TMB.getValue().equals(cate.getBetRule().getLotteryFormula())){
				// For the TMB formula the stored rebate is replaced with the configured value, and
				// a blank or non-numeric setting becomes a BusinessException. The odds below are
				// still computed from betRebate, which was read before this override.
				String tmbRebate = configService.getLhcTmbRebate();
				try{
					if(StringUtil.isBlank(tmbRebate)){
						throw new NumberFormatException();
					}
					value.setRebate(Double.parseDouble(tmbRebate));
				}catch(NumberFormatException e){
					throw new BusinessException("特码B反水设置不正确");
				}
			}
			//校验注码
			//计算注数
			double defMoney = 1.0;
			int totalNums = 1;
			// Official mode derives the number of combinations from the bet rule, bet text and
			// position choice, at a unit price of 2.0. Credit mode keeps one unit at price 1.0 and
			// instead matches the bet text against the game type's regexp. It also rejects
			// repeated numbers when the rule does not allow them.
			if(GameModel.OFFCIAL.getValue() == gameModel){
				totalNums = OfficialBetCheck.checkNum(cate.getBetRule(),value.getBetInfo(),value.getPoschoose());
				defMoney = 2.0;
			} else {
				//校验下注内容
				BetRegexp betRult = GameRegexpManager.get(game.getType(),cate.getBetRule().getInfoRegexp());
				if (betRult == null){
					throw new BusinessException("GAME/PLAY_CATE_NOT_EXIT", "game.play_cate_notExit", null);
				}
				String regexp = betRult.getRegexp();
				if(!value.getBetInfo().matches(regexp) || ((!cate.getBetRule().isRepeat()) && (GameUtils.isRepeat(value.getBetInfo())))){
					logger.error("下注内容格式不正确："+ value);
					throw new BusinessException("BET/INFO_ERROR", betRult.getRemark(), null);
				}
			}
			//校验附属字段
			double money = value.getMoney();
			// Unit money must equal the default price times the BetModel factor. For example, if
			// the chosen model's factor is 1, an official bet must carry 2.0 and a credit bet 1.0,
			// compared exactly.
			double d = defMoney*BetModel.getValue(value.getBetModel());
			if (money != d ){
				logger.error("模式不正确:value="+d+","+value);
				throw new BusinessException("BET/BET_MODEL_ERROR", "下注内容不正确", null);
			}
			//校验注数
			if (value.getTotalNums().intValue() != totalNums){
				throw new BusinessException("下注注数不正确");
			}
			//校验下注金额
			double totalMoney = MathUtil.doubleFormat((money * totalNums * value.getMultiple().intValue()),2);
			if (totalMoney < minMoney){
				throw new BusinessException("下注金额必须大于"+minMoney);
			}
			if(null != maxMoney && totalMoney > maxMoney){
				throw new BusinessException("下注金额必须小于"+maxMoney);
			}
			if(totalMoney != value.getTotalMoney().doubleValue()){
				throw new BusinessException("下注金额不正确");
			}
			//计算赔率
			String [] odds = gameOddsManager.odds(cate, userRebate, betRebate, value.getBetModel(), value.getBetInfo());
			// odds returns the odds value at index 0 and its display name at index 1. validOdds
			// compares the client's odds with the current value, so changed odds force the client
			// to refresh.
			if(!gameOddsManager.validOdds(value.getOdds(), odds[0])){
				logger.error("奖金值不正确,参数odds="+value.getOdds()+",odds[0]="+odds[0]);
				throw new BusinessException("BET/BET_ODDS_ERROR", "赔率已变更，请刷新重试", null);
			}
			
			// Server values overwrite the client fields, so the saved bet carries the draw times,
			// verified odds, category data and a fresh order number.
			value.setStatDate(statDate);
			value.setModel(gameModel);
			value.setBetEndTime(cur.getEndTime());
			value.setBetStartTime(cur.getStartTime());
			value.setOdds(odds[0]);
			value.setOddsName(odds[1]);
			value.setCateName(cate.getName());
			value.setCatePaths(cate.getPaths());
			value.setOrderNo(OrderUtil.getBet(6));
			value.setTotalNums(totalNums);
			value.setLotteryFormula(cate.getBetRule().getLotteryFormula());
			// Sum of the checked totals across all contents; this is the amount betBill deducts.
			allTotalMoney+=value.getTotalMoney();
		}
		// The bean gets its own order number, separate from each content's; betBill puts it on the
		// ledger bill.
		bean.setOrderNo(OrderUtil.getBet(6));
		bean.setTotalMoney(allTotalMoney);
		logger.info("2 betg turnNum="+bean.getTurnNum()+" account="+user.getAccount()+",耗时:"+(System.currentTimeMillis()-time));
		//订单添加，账变
		betBill(bean,user,game);
		//封装开售推送内容
		cpPushManager.add(bean,user,game);
		logger.info("End betg turnNum="+bean.getTurnNum()+" account="+user.getAccount()+",耗时:"+(System.currentTimeMillis()-time)+",bean:"+bean+",curLottery="+cur);
	}	
	
	/**
	 * 追号操作
	 * @param bean 下注实体
	 * @param user 下注用户
	 * @throws BusinessException
	 */
	public void trace(TraceBetBean bean,UserInfo user) throws BusinessException{
		//判断用户状态
		if (!UserStates.DEFAULT.getValue().equals(user.getState())){
			throw new BusinessException("UC/ACCOUNT_STATE_ERROR", "uc.account_state_error", null);
		}
		if (BetLimit.STOP.getValue().equals(user.getLimitBet())){
			throw new BusinessException("UC/ACCOUNT_LIMIT_ERROR", "账号已被限制,请联系客服人员", null);
		}
		// Trace bets always run in official mode. currDate is taken once and used for every turn's
		// expiry check and every bill.
		Date currDate = new Date();
		Game game = getGame(bean.getGameId(), GameModel.OFFCIAL.getValue());
		//验证前台传过来的期号
		List<GameOpenInfo> list = openInfoManager.getAllLottery(bean.getGameId());
		// First pass: every requested turn must exist among the game's lotteries. Its start and
		// end times are copied onto the turn, and its status is set to 0 (waiting).
		Map<String,GameOpenInfo> map = CollectionUtils.changeListToMap(list, "turnNum");
		for(TraceTurnInfo info : bean.getTraceTurnList()){
			GameOpenInfo openInfo = map.get(info.getTurnNum());
			if(null == openInfo){
				throw new BusinessException("TRACE/TURN_ERROR","追号期号不正确："+info.getTurnNum(), null);
			}
			info.setStartTime(openInfo.getStartTime());
			info.setEndTime(openInfo.getEndTime());
			info.setStatus(0);//默认等待期号开奖
		}
		List<TraceOrderBean> traceList = new ArrayList<TraceOrderBean>();
		double allTotalMoney = 0;
		// Each content becomes one TraceOrderBean holding one TraceOrderInfo and its own copied
		// turn list. So n contents over m turns give n trace orders and n·m turn records.
		for (BetContent value:bean.getContent()){
			if (value.getBetModel() == null ){
				throw new BusinessException("参数不正确");
			}
			//查找玩法
			PlayCate cate = getPlayCate(game,value.getCode(),GameModel.OFFCIAL.getValue());
			if (cate == null || (PlayCateClose.DEFAULT.getValue() != cate.getClose().intValue())){
				throw new BusinessException("GAME/PLAY_CATE_CLOSE", "玩法不存在或已关闭此玩法", null);
			}
			Double minMoney = cate.getMinMoney();
			Double maxMoney = cate.getMaxMoney();
			double userRebate = user.getRebate()/100.0;
			double betRebate = value.getRebate()/100.0;
			if (betRebate < 0.0 || betRebate > userRebate) {
				throw new BusinessException("BET/REBATE_ERROR", "返水值不正确", null);
			}
			//校验附属字段
			double money = value.getMoney();
			// Trace bets always use the official unit price of 2.0. Multiples are given per turn,
			// so the content total here is money × count rounded to 4 decimals, with no multiple.
			double defMoney = 2.0;
			double d = defMoney*BetModel.getValue(value.getBetModel());
			if (money != d ){
				logger.error("模式不正确:value="+d+","+value);
				throw new BusinessException("BET/BET_MODEL_ERROR", "下注内容不正确", null);
			}
			//计算注数
			int totalNums = OfficialBetCheck.checkNum(cate.getBetRule(), value.getBetInfo(), value.getPoschoose());
			//校验注数
			if (value.getTotalNums().intValue() != totalNums){
				throw new BusinessException("下注注数不正确");
			}
			//校验下注金额
			double totalMoney = MathUtil.doubleFormat((money * totalNums),4);
			if(totalMoney != value.getTotalMoney().doubleValue()){
				throw new BusinessException("TRACE/BET_MONEY_ERROR","下注金额不正确", null);
			}
			//处理一个玩法的追号。
			TraceOrderBean orderBean=new TraceOrderBean();
			TraceOrderInfo traceOrder = new TraceOrderInfo();
			String[] odds = gameOddsManager.odds(cate, userRebate, betRebate, value.getBetModel(), value.getBetInfo()); 
			if(!gameOddsManager.validOdds(value.getOdds(), odds[0])){
				throw new BusinessException("BET/BET_ODDS_ERROR", "赔率已变更，请刷新重试", null);
			}
			traceOrder.setCateCode(value.getCode());
			traceOrder.setCateName(cate.getName());
			traceOrder.setMoney(money);
			traceOrder.setBetInfo(value.getBetInfo());
			traceOrder.setOdds(odds[0]);
			traceOrder.setOddsName(odds[1]);
			traceOrder.setTotalNums(totalNums);
			traceOrder.setLotteryFormula(cate.getBetRule().getLotteryFormula());
			traceOrder.setTotalMoney(totalMoney);
			traceOrder.setModel(GameModel.OFFCIAL.getValue());
			traceOrder.setRebate(value.getRebate());
			traceOrder.setPoschoose(StringUtil.trim(value.getPoschoose()));
			traceOrder.setPoschooseName(StringUtil.trim(value.getPoschooseName()));
			traceOrder.setStopAfterWin(bean.getStopAfterWin());
			traceOrder.setGameId(game.getId());
			traceOrder.setBetSrc(bean.getBetSrc());
			traceOrder.setBetModel(value.getBetModel());
			traceOrder.setCatePaths(cate.getPaths());//玩法祖先代码路径
			traceOrder.setOrderNo(OrderUtil.getBet(6));

			double traceTotalMoney = 0d;
			List<TraceTurnInfo> turnList = new ArrayList<TraceTurnInfo>();
			for (TraceTurnInfo order:bean.getTraceTurnList()){
				//验证前台传过来的期号
				GameOpenInfo openInfo = openInfoManager.getByTurn(game, order.getTurnNum());
				// Second check for each turn: it must resolve through getByTurn, have an end time
				// that has not passed, and match the requested number; otherwise the whole trace
				// fails.
				if (openInfo == null || openInfo.getEndTime() == null || currDate.getTime() > openInfo.getEndTime().getTime()  || !order.getTurnNum().equals(openInfo.getTurnNum())){
					throw new BusinessException("GAME/GAME_IS_BAN", "game.game_is_ban", null);
				}
				TraceTurnInfo tti = new TraceTurnInfo();
				// Each content gets its own copy of the turn, so the trace order number set below
				// is not shared between contents. If the copy throws, the error is only logged and
				// the turn is still used.
				try {
					PropertyUtils.copyProperties(tti, order);
				} catch (Exception e) {
					logger.error("exception:", e);
				}
				
				if (order.getMultiple() == null || order.getMultiple().intValue() <= 0){
					throw new BusinessException("参数不正确");
				}
				// Per-turn amount is the content total times that turn's multiple, checked against
				// the category limits. With a content total of 4.0 and multiples 1, 2 and 3, the
				// turns cost 4, 8 and 12, giving a traceTotalMoney of 24.
				double dMoney = totalMoney * order.getMultiple().intValue();
				traceTotalMoney += dMoney;
				if (dMoney < minMoney){
					throw new BusinessException("单注下注金额必须大于"+minMoney);
				}
				if(null != maxMoney && dMoney > maxMoney){
					throw new BusinessException("单注下注金额必须小于"+maxMoney);
				}
				allTotalMoney += dMoney;
				tti.setTraceOrderNo(traceOrder.getOrderNo());
				tti.setStatDate(openInfo.getStatDate());
				turnList.add(tti);
			}

			traceOrder.setTraceTotalMoney(traceTotalMoney);
			// The trace order's turn is the first requested turn, and its count is the number of
			// requested turns, so the list must not be empty here.
			traceOrder.setTurnNum(bean.getTraceTurnList().get(0).getTurnNum());
			traceOrder.setTraceCount(bean.getTraceTurnList().size());
			//处理一个玩法的追号完毕.
			orderBean.setTraceOrder(traceOrder);
			orderBean.setTraceTurnList(turnList);
			traceList.add(orderBean);
		}
		// Grand total across all contents and turns is rounded to 4 decimals and must equal the
		// client's total exactly before any money moves.
		allTotalMoney = MathUtil.doubleFormat(allTotalMoney,4);
		if(allTotalMoney != bean.getTotalMoney().doubleValue()){
			throw new BusinessException("BET/TRACE_TOAL_MONEY_ERROR","追号总金额不正确", null);
		}
		double balance = 0d;
		//去账户账变
		UserExtInfo ext = userService.getUserExtInfo(user.getUserId());
		// Balance is read once, checked against the grand total and deducted in a single update.
		// balance keeps the figure from before the deduction for the bills below.
		balance = ext.getMoney();
		if (ext.getMoney() < allTotalMoney){
			throw new BusinessException("UC/USER_MONEY_LACK", "uc.user_money_lack", null);
		}
		UserMoneyBean userMoney = new UserMoneyBean(user.getUserId());
		userMoney.setMoney(-allTotalMoney);
		userMoney.setOrigMoney(ext.getMoney());
		userService.updateMoney(userMoney);
		//保存追号订单
		traceOrderInfoDao.saveBatch(traceList, user);
		// The flag for BLACK_TYPE_FC_RETURN is passed to the bet builder, which expands the trace
		// orders into UserBet rows.
		boolean  isBlack = blacklistService.isBlack(user.getAccount(), BlackEnum.BLACK_TYPE_FC_RETURN.getValue());
		List<UserBet> betList = BetBeanUtils.traceBet(traceList, user,isBlack);
		userBetDao.saveBatch(betList);
		// One TRACE_NUM_DEDUCT bill is written per trace order, each showing the balance before
		// its own deduction. Starting at 100 with orders costing 24 and 10, the bills show
		// balances 100 and 76.
		List<UserBill> bills = new ArrayList<UserBill>();
		//保存账变
		for(TraceOrderBean tob : traceList){
			UserBill bill = new UserBill();
			bill.setUserId(user.getUserId());
			bill.setAccount(user.getAccount());
			bill.setUserPaths(user.getSuperPath());
			bill.setGameId(game.getId());
			bill.setGameCode(game.getCode());
			bill.setAddTime(currDate);
			bill.setTranType(TranTypes.TRACE_NUM_DEDUCT.getValue());
			bill.setMoney(- tob.getTraceOrder().getTraceTotalMoney());
			bill.setOrderNo(bean.getOrderNo());
			bill.setBalance(balance);
			StringBuffer content = new StringBuffer();
			content
			.append(game.getName()).append(",追号订单号：")
			.append(tob.getTraceOrder().getOrderNo()).append(", 追号总金额:")
			.append(MathUtil.doubleFormat(tob.getTraceOrder().getTraceTotalMoney(), 2))
			.append(", 追号总期数:")
			.append(tob.getTraceOrder().getTraceCount());
			bill.setContent(content.toString());
			balance = balance - tob.getTraceOrder().getTraceTotalMoney();
			bills.add(bill);
		}
		userBillDao.batchSave(bills);
		//批量保存投注订单到缓存
		betInfoCache.put(betList, game);
	}
	
	/**
	 * 撤单
	 * @param orderNos 撤单的订单
	 * @param user 撤单用户
	 * @throws BusinessException
	 */
	public void revocation(String[] orderNos,UserInfo user) throws BusinessException{
		// User-facing cancel: every order must belong to the given user.
		revocation(orderNos,user, true);
	}
	
	/**
	 * 撤销单个注单，不校验所属用户
	 * @param orderNo
	 * @throws BusinessException
	 */
	public void revocation(String orderNo) throws BusinessException {
		// Single cancel without the ownership check: the number is wrapped in an array and user is
		// passed as null.
		String [] params = new String[1];
		params[0] = orderNo;
		revocation(params, null, false);
	}	
	
	/**
	 * isVid turns on the ownership check; when it is false, user is never read. Orders are handled
	 * one at a time, while bills, chase updates and cache removal happen once, after the loop.
	 */
	public void revocation(String[] orderNos,UserInfo user, boolean isVid) throws BusinessException{			
		List<String[]> traceList = new ArrayList<String[]>();
		List<UserBill> bills = new ArrayList<UserBill>();
		List<UserBet> reUserBetList = new ArrayList<UserBet>();
		for(String orderNo:orderNos){
			UserBet info = userBetDao.get(orderNo);
			// A missing order and another account's order give the same not-exist error. After
			// that, only bets still in NOT_LOTTERY status can be cancelled, and the current time
			// must pass DateUtil.dateCompareByYmdhms against the bet's end time.
			if (info == null || (isVid && !info.getAccount().equals(user.getAccount()))){
				throw new BusinessException("注单不存在");
			}
			//1.判断投注单状态
			if (info.getStatus().intValue() != UserBetStatus.NOT_LOTTERY.getStatus()){
				throw new BusinessException("注单状态不能撤单");
			}
			//2,判断投注时间和当前时间
			if(!DateUtil.dateCompareByYmdhms(new Date(), info.getBetEndTime())){
				throw new BusinessException("已封盘不能撤单");
			}
			//比较通过 判断是否是否有追号单
			if (StringUtils.isNotEmpty(info.getTrackOrderNo())){
				// Bets that came from a chase are recorded as [trace order number, turn number,
				// total money as text] for updateCancel.
				String[] to = new String[3];
				to[0] = info.getTrackOrderNo();
				to[1] = info.getTurnNum();
				to[2] = info.getTotalMoney()+"";
				traceList.add(to);
			}
			//取消投注单
			reUserBetList.add(info);
			
			userBetDao.revocation(orderNo);
			//记录账变
			// 修改会员余额
			UserExtInfo ext = userService.getUserExtInfo(info.getUserId());
			UserMoneyBean userMoney = new UserMoneyBean(info.getUserId());
			userMoney.setMoney(info.getTotalMoney());
			userMoney.setOrigMoney(ext.getMoney());
			userService.updateMoney(userMoney);

			// 记录账变流水
			Game game = gameService.get(info.getGameId());
			UserBill bill = new UserBill();
			bill.setUserId(info.getUserId());
			bill.setUserPaths(info.getUserPaths());
			bill.setAccount(info.getAccount());
			bill.setGameId(info.getGameId());
			bill.setGameCode(game.getCode());
			bill.setAddTime(new Date());
			bill.setTranType(TranTypes.BET_CANCEL_BACK.getValue());
			bill.setMoney(info.getTotalMoney());
			bill.setOrderNo(info.getOrderNo());
			bill.setBalance(ext.getMoney());
			bill.setTurnNum(info.getTurnNum());
			bill.setContent("用户自主撤单," + game.getName() + ",注单号：" + info.getOrderNo() + ", 撤单金额:" + MathUtil.doubleFormat(info.getTotalMoney(), 4));
			bills.add(bill);
		}
		//保存账变
		userBillDao.batchSave(bills);
		// updateCancel is called only when at least one cancelled bet came from a chase.
		if(!traceList.isEmpty()){//如果追号就更新数据
			traceOrderInfoDao.updateCancel(traceList);
		}
		//批量删除缓存中的投注记录
		betInfoCache.delete(reUserBetList);
	}
	
	/**
	 * 作废整期投注单
	 * @param gameId 游戏ID
	 * @param model 玩法模式
	 * @param turnNum 期号
	 * @throws BusinessException
	 */
	public void revocationByTurnNum(Integer gameId,Integer model, String turnNum) throws BusinessException{
		Game game = gameService.get(gameId);
		// Returns quietly, with no error, when the game is unknown.
		if (game == null){
			return;
		}
		//查询投注单
		List<UserBet> betList = userBetDao.queryByTurnNum(gameId, model, turnNum);
		// A draw with no bets also returns quietly. Otherwise the chase-linked bets are read
		// before the bulk cancel, so their trace orders can be updated afterwards.
		if (betList == null || betList.isEmpty()){
			return;
		}
		//投注单有追号，查出有追号的单
		List<UserBet> traceNoList = userBetDao.queryTraceByTurnNum(gameId, model, turnNum);
		//2.取消整期投注单
		userBetDao.revocationByTurnNum(gameId, model, turnNum);
		//3.处理用户金额
		List<Long> userIds = CollectionUtils.getPropertyList(betList, "userId");
		List<UserExtInfo> userExtInfoList = userService.getUserMoney(userIds);
		Map<Long, Double> userMoneyMap = new  HashMap<Long, Double>();
		for (UserExtInfo userInfo : userExtInfoList){
			userMoneyMap.put(userInfo.getUserId(), userInfo.getMoney());
		}
		
		List<UserMoneyBean> userMoneyList = new ArrayList<UserMoneyBean>();
		//4.账变
		List<UserBill> billList = new ArrayList<UserBill>();
		for(UserBet rep:betList){
			double money = rep.getTotalMoney();
			//添加账变明细
			UserBill bill = new UserBill();
			bill.setUserId(rep.getUserId());
			bill.setAccount(rep.getAccount());
			bill.setUserPaths(rep.getUserPaths());
			bill.setGameId(game.getId());
			bill.setGameCode(game.getCode());
			bill.setAddTime(new Date());
			bill.setTranType(TranTypes.BET_CANCEL_BACK.getValue());
			bill.setMoney(money);
			// Bulk refund bills carry an empty order number and record the turn number instead.
			bill.setOrderNo("");
			bill.setBalance(userMoneyMap.get(rep.getUserId()));
			bill.setTurnNum(turnNum);

			String gameName = game.getName();
			// Model 0 adds [官] to the game name, any other non-null model adds [信], and null adds
			// nothing.
			if (model != null){
				if (model.intValue() ==0){
					gameName += "[官]";
				}else{
					gameName += "[信]";
				}
			}
			StringBuffer s = new StringBuffer();
			s.append(gameName).append(",期号：").append(turnNum)
				.append(", 后台整期撤单返款:").append(MathUtil.doubleFormat(money,2 ));
			bill.setContent(s.toString());
			billList.add(bill);
			UserMoneyBean mb = new UserMoneyBean(rep.getUserId());
			mb.setMoney(money);
			userMoneyList.add(mb);
		}
		// Refunds go out as one batch money update. Then the bills are saved, chase orders are
		// updated, and the draw's cached bets are removed.
		userService.updateMoney(userMoneyList);
		userBillDao.batchSave(billList);
		//5.处理追号单
		if(traceNoList!=null && !traceNoList.isEmpty()){
			List<String[]> list = new ArrayList<String[]>();
			for(UserBet bet:traceNoList){
				String[] trace = new String[3];
				trace[0] = bet.getTrackOrderNo();
				trace[1] = bet.getTurnNum();
				trace[2] = bet.getTotalMoney()+"";
				list.add(trace);
			}
			traceOrderInfoDao.updateCancel(list);//批量追号停止
		}
		betInfoCache.delete(game.getId(), turnNum);
	}

	
	/**
	 * 下注，账变
	 * @param bean 下注实体
	 * @param user 用户信息
	 * @param game 彩种
	 * @throws BusinessException
	 */
	private void betBill(LotteryBetBean bean,UserInfo user,Game game) throws BusinessException{
		long time = System.currentTimeMillis();
		//扣除用户金额
		UserExtInfo ext = userService.getUserExtInfo(user.getUserId());
		logger.info("getUserExtInfo betBill bet account="+user.getAccount()+",耗时"+(System.currentTimeMillis()-time));
		// The check and the deduction both use the balance read here, and the bill records it as
		// the balance before the bet.
		if (ext.getMoney() < bean.getTotalMoney()){
			throw new BusinessException("UC/USER_MONEY_LACK", "uc.user_money_lack", null);
		}
		UserMoneyBean userMoney = new UserMoneyBean(user.getUserId());
		userMoney.setMoney(-bean.getTotalMoney());
		userMoney.setOrigMoney(ext.getMoney());
		userService.updateMoney(userMoney);
		logger.info("updateMoney betBill bet account="+user.getAccount()+",耗时"+(System.currentTimeMillis()-time));
		//记录投注单
		boolean  isBlack = blacklistService.isBlack(user.getAccount(), BlackEnum.BLACK_TYPE_FC_RETURN.getValue());
		logger.info("isBlack betBill bet account="+user.getAccount()+",耗时"+(System.currentTimeMillis()-time));
		// BetBeanUtils.bet builds the bet rows from the contents checked in betG, while a single
		// ledger bill covers the whole bean total.
		List<UserBet> betList = BetBeanUtils.bet(bean, user,isBlack);
		userBetDao.saveBatch(betList);
		logger.info("betInfo betBill bet account="+user.getAccount()+",耗时"+(System.currentTimeMillis()-time));		
		//记录账变流水
		UserBill bill = new UserBill();
		bill.setUserId(user.getUserId());
		bill.setAccount(user.getAccount());
		bill.setUserPaths(user.getSuperPath());
		bill.setGameId(game.getId());
		bill.setGameCode(game.getCode());
		bill.setAddTime(new Date());
		bill.setTranType(TranTypes.FC_BET.getValue());
		bill.setMoney(-bean.getTotalMoney());
		bill.setOrderNo(bean.getOrderNo());
		bill.setBalance(ext.getMoney());
		bill.setTurnNum(bean.getTurnNum());
		bill.setContent(game.getName()+",期号："+bean.getTurnNum()+", 下注金额:"+MathUtil.doubleFormat(bean.getTotalMoney(), 4));
		List<UserBill> bills = new ArrayList<UserBill>();
		bills.add(bill);
		// The bets are cached only after the money update, the bet rows and the bill have all been
		// saved.
		userBillDao.batchSave(bills);
		//缓存记录
		betInfoCache.put(betList, game);
		logger.info("End betBill bet account="+user.getAccount()+",耗时"+(System.currentTimeMillis()-time));
	}
	private PlayCate getPlayCate(Game game,String code,Integer mode) throws BusinessException{
		// A category passes only if it is playable (isPlay 1), belongs to the requested mode and
		// belongs to this game. Every failure uses the same not-exist error.
		PlayCate cate = playCateService.get(code);		
		if (cate == null || cate.getIsPlay().intValue() != 1 || !mode.equals(cate.getModel())){
			throw new BusinessException("GAME/PLAY_CATE_NOT_EXIT", "game.play_cate_notExit", null);
		}
		if (!cate.getGameId().equals(game.getId())){
			throw new BusinessException("GAME/PLAY_CATE_NOT_EXIT", "game.play_cate_notExit", null);
		}
		return cate;
	}
	
	private GameOpenInfo getLottery(Integer gameId,String turnNum) throws BusinessException{
		GameOpenInfo cur = lotteryService.getCurLottery(gameId);
		Date currDate = new Date();
		if(gameId==22){
			logger.info("lottery turnNum="+turnNum+","+currDate);
		}
		// The current draw must not be CLOSE, must have an end time that has not passed, and must
		// be the turn the client asked for. So a bet sent for a draw that has already rolled over
		// is refused.
		if (OpenStatus.CLOSE.getStatus() == cur.getStatus().intValue() || cur.getEndTime() == null || currDate.getTime() > cur.getEndTime().getTime() || !turnNum.equals(cur.getTurnNum())){
			logger.error("请求超过当前时间:"+cur.toString());
			throw new BusinessException("GAME/GAME_IS_BAN", "game.game_is_ban", null);
		}
		return cur;
	}
	
	private Game getGame(Integer gameId,int gameModel) throws BusinessException{
		Game game = gameService.get(gameId);
		if (game == null){
			throw new BusinessException("GAME/GAME_NOT_EXIT", "game.game_not_exit", null);
		}
		// An open value of 1 rejects the game as closed, and an isBan of 1 rejects it as banned.
		// The requested mode must also be enabled for the game.
		if (game.getOpen() == 1 ){
			throw new BusinessException("GAME/GAME_IS_CLOSE", "game.game_is_close", null);
		}
		if (game.getIsBan() == 1){
			throw new BusinessException("GAME/GAME_IS_BAN", "game.game_is_ban", null);
		}
		if(gameModel == GameModel.OFFCIAL.getValue() && game.getIsOffcial() != 1){
			throw new BusinessException("GAME/GAME_IS_BAN", "未开通官方玩法", null);
		}
		if(gameModel == GameModel.CREDIT.getValue() && game.getIsCredit() != 1){
			throw new BusinessException("GAME/GAME_IS_BAN", "未开通信用玩法", null);
		}
		//休市期间不能下注
		if (game.getRestEndDate() != null && game.getRestStartDate() != null && DateUtil.dateCompareByYmd(new Date(), game.getRestStartDate(),game.getRestEndDate())){
			throw new BusinessException("GAME/GAME_REST", "game.game_rest", null);
		}
		return game;
	}
	
	public static void main (String[] args){
		Date da = new Date();
		Date da2 = DateUtil.strToDate("2017-12-20 17:13:10");
		System.out.println(da2.getTime()>da.getTime());
		
		System.out.println(new Date().getTime());
		System.out.println(new Date(1513774435511L));
	}
}
