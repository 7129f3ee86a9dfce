/*
 * Settles one draw of one game and issue number, and can reverse a settlement. handle first calls
 * rollback when asked to. It then scores each bet category through a bean named "playWinManager"
 * plus the game type, and scores each bet through a bean named "ruleManager" plus the game type.
 * After that it advances follow-up (trace) orders, runs the rebate report step, and finally
 * credits users and writes bills, wagering volume and the issue report. rollback undoes the credit
 * side using the report rows that updateUserBetMoney saved. Bills in both directions record a
 * balance read before updateMoney runs in that method.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.MathUtil;
import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.UserBetDayManager;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.cache.BetInfoCache;
import com.cz.gameplat.game.dao.TraceOrderInfoDao;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.entity.TraceOrderInfo;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;
import com.cz.gameplat.game.enums.GameJsTypes;
import com.cz.gameplat.game.enums.HandleTypes;
import com.cz.gameplat.game.enums.TraceStatus;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.game.mamager.IPlayWinManager;
import com.cz.gameplat.game.mamager.IWinManager;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.lottery.service.LotteryService;
import com.cz.gameplat.report.entity.ReportUserBet;
import com.cz.gameplat.report.service.ReportService;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.ValidWithdraw;
import com.cz.gameplat.user.service.UserService;
import com.cz.gameplat.user.service.ValidWithdrawService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * @desc 游戏彩果service
 */
@Service
public class GameLotteryService {

	private static final Logger logger = LoggerFactory.getLogger(GameLotteryService.class);
	

	@Resource
	private LotteryService lotteryService;
	

	@Autowired
	private PlayCateService playCateService;
	
	/**
	 * Used to look up the per-game-type scoring beans by name at settlement time.
	 */
	@Autowired
	private ApplicationContext appContext;
	
	@Resource
	private UserBetService userBetService;
	@Resource
	private UserService userService;
	@Resource
	UserBillDao userBillDao;
	@Resource
	TraceOrderInfoDao traceOrderInfoDao;
	@Resource
	private ReportService reportService;
	@Resource
	ValidWithdrawService validWithdrawService;
	@Resource
	DLRebateReportService dLRebateReportService;
	/**
	 * Holds bets for JS-type games; trace deletes the follow-up bets of a stopped order from it.
	 */
	@Resource
	BetInfoCache betInfoCache;
	
	@Autowired
	UserBetDayManager userBetDayManager;
	/**
	 * 回滚处理
	 * @param game
	 * @param bean
	 * @throws BusinessException 
	 */
	public void rollback(Game game, Lottery bean) throws BusinessException{
		// One start time serves both log lines, so the end line shows the total elapsed time of
		// the rollback.
		long start = System.currentTimeMillis();
		if(logger.isInfoEnabled()){
			logger.info("Start 回滚开奖结果:gameCode"+game.getCode()+",TurnNum="+bean.getTurnNum());
		}
		//1根据返水计算 还原用户金额流水
		List<ReportUserBet> repList =  reportService.queryListReportUserBet(game.getId(), bean.getTurnNum());
		// The saved report rows drive the whole reversal. When there are none, the method returns
		// before it removes the report, rolls back bets or touches any balance, so such an issue
		// is treated as never credited.
		if(repList ==null || repList .isEmpty()){
			return ;
		}
		//2删除该期报表
		reportService.remove(game.getId(), bean.getTurnNum());
		//3 回退该期下注
		userBetService.rollbackBet(game.getId(), bean.getTurnNum());
		
		// User ids from the report feed a single balance query. The resulting map gives each bill
		// its balance as it stood before the updateMoney call below.
		List<Long> userIds = CollectionUtils.getPropertyList(repList, "userId");
		List<UserExtInfo> userExtInfoList = userService.getUserMoney(userIds);
    	Map<Long, Double> dbUserMoneyMap = userInfoListToMapMoney(userExtInfoList);
    	
		List<ValidWithdraw> vwList = new ArrayList<ValidWithdraw>();
		List<UserMoneyBean> userMoneyList = new ArrayList<UserMoneyBean>();
		List<UserBill> billList = new ArrayList<UserBill>();
		for (ReportUserBet rep : repList) {
			UserMoneyBean m = new UserMoneyBean(rep.getUserId());
			//中奖金额 + 合局返还金额 + 返水金额
			double money =  rep.getWinMoney() + rep.getDrawMoney()+rep.getRebateMoney();
			// The negated total is what gets taken back. For example, win 90, draw 0 and rebate
			// 1.5 give a change of -91.5.
			m.setMoney(-money);
			//3回退流水
			ValidWithdraw vw = new ValidWithdraw();
			vw.setUserId(rep.getUserId());
			//减去 (下注金额 - 合局返还金额 = 实际流水)
			vw.setCpDml(-( rep.getBetMoney()-rep.getDrawMoney()));
			vwList.add(vw);
			// Only a real deduction is queued for the balance update. A user whose win, draw and
			// rebate add up to 0 still gets the volume reversal and a zero bill.
			if(m.getMoney()<0){
				userMoneyList.add(m);
			}
			UserBill bill = new UserBill();
			bill.setUserId(rep.getUserId());
			bill.setAccount(rep.getAccount());
			bill.setUserPaths(rep.getUserPaths());
			bill.setGameId(game.getId());
			bill.setGameCode(game.getCode());
			bill.setAddTime(new Date());
			// Marks the bill as a payout write-off, which is distinct from the FC_BILL type
			// written when the issue is credited.
			bill.setTranType(TranTypes.WRITE_OFF_PAYOUT.getValue());
			bill.setMoney(-money);
			bill.setOrderNo("");
			// The map lookup gives null when the balance query returned no row for this user.
			bill.setBalance(dbUserMoneyMap.get(rep.getUserId()));
			//下注期号
			bill.setTurnNum(bean.getTurnNum());
			StringBuffer s = new StringBuffer();
			s.append(game.getName()).append(",期号：")
			.append(bean.getTurnNum())
			.append(", 撤单返款:").append(-MathUtil.doubleFormat(money, 2));
			bill.setContent(s.toString());
			billList.add(bill);
		}
		//更新用户打码量
		validWithdrawService.batchUpdate(vwList);
		//回写用户金额变动
		userService.updateMoney(userMoneyList);
		//写入流水
		userBillDao.batchSave(billList);
		//4dlRebateReport 数据回退
		dLRebateReportService.rollback(game,bean);
		if(logger.isInfoEnabled()){
			logger.info("End 回滚开奖结果:gameCode"+game.getCode() +",TurnNum="+bean.getTurnNum()+",耗时="+(System.currentTimeMillis() - start));
		}
	}
	
	/**
	 * 彩果处理
	 * @param game
	 * @throws BusinessException 
	 */
	public void handle(Game game, Lottery lottery,boolean isRollback) throws BusinessException{
		long start = System.currentTimeMillis();
		// On reprocessing, the earlier credits, report, bet results and rebate report are undone
		// before scoring runs again, so the user is not paid twice.
		if(isRollback){
			//重新处理时，先回滚处理结果
			rollback(game, lottery);
		}
		if(logger.isInfoEnabled()){
			logger.info("Start 开奖处理  gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum());
		}
		//1根据玩法更新下注内容
		handleByCate(game,lottery);
		// Every step log measures from the same start, so each figure is cumulative rather than
		// the time of that step alone.
		if(logger.isInfoEnabled()){
			logger.info("handleByCate 开奖处理  gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",耗时="+(System.currentTimeMillis() - start));
		}  
		//2根究下注表，计算红利
		handleByUserBet(game,lottery);
		if(logger.isInfoEnabled()){
			logger.info("handleByUserBet 开奖处理  gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",耗时="+(System.currentTimeMillis() - start));
		}
		//3追号处理
		trace(game, lottery.getTurnNum());
		if(logger.isInfoEnabled()){
			logger.info("trace 开奖处理  gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",耗时="+(System.currentTimeMillis() - start));
		}
		//5计算返点返水，在更新用户账变之前执行
		dLRebateReportService.handle(game, lottery.getTurnNum());
		if(logger.isInfoEnabled()){
			logger.info("handle 开奖处理  gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",耗时="+(System.currentTimeMillis() - start));
		}
		//4更新用户资金账变 和报表
		updateUserBetMoney(game,lottery);
		if(logger.isInfoEnabled()){
			logger.info("End 开奖处理  gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",耗时="+(System.currentTimeMillis() - start));
		}
	}
	
	/**
	 * 追号处理
	 * @param game
	 * @param turnNum
	 */
	private void trace(Game game, String turnNum) {
		// The start time is shared by all trace log lines, so their figures are cumulative.
		long start = System.currentTimeMillis();
		//查询要追号的数据
		List<UserBet> traceBetList = userBetService.queryTraceBet(game.getId(),turnNum);
		if(logger.isInfoEnabled()){
			logger.info("queryTraceBet 追号  gameCode="+game.getCode()+",TurnNum="+turnNum+",耗时="+(System.currentTimeMillis() - start));
		}
		// With no follow-up bets in this issue there is nothing to advance, and no cache entries
		// are deleted either.
		if(traceBetList == null || traceBetList .isEmpty()){
			//没有要追号的
			return ;
		}
		//按追号单号索引本期追号下注
		Map<String,UserBet> map = CollectionUtils.changeListToMap(traceBetList, "trackOrderNo");
		//本期涉及的追号单号
		List<String> trackOrderNoList = new ArrayList<String>(map.keySet());
		// Master trace orders are loaded by the order numbers taken from this issue's bets. Each
		// one is matched back to its bet through the map.
		List<TraceOrderInfo> list = traceOrderInfoDao.query(trackOrderNoList);
		
		if(logger.isInfoEnabled()){
			logger.info("query 追号  gameCode="+game.getCode()+",TurnNum="+turnNum+",耗时="+(System.currentTimeMillis() - start));
		}
		//追中奖停止
		List<String> stopTrackNoList = new ArrayList<String>();
		//更新追号主表
		List<TraceOrderInfo> traceList = new ArrayList<TraceOrderInfo>();
		// For each order, v carries only this issue's figures and the order number. It is a
		// separate object from info, so the loaded values are not written back as they are.
		for (TraceOrderInfo info : list) {
			TraceOrderInfo v =  new TraceOrderInfo();
			v.setOrderNo(info.getOrderNo());
			UserBet bet = map.get(info.getOrderNo());
			// A winning bet records one win and its reward. If the order stops after a win (flag
			// 1), the order number is collected for cancellation below.
			if( bet.getResult().intValue() == BetResult.WIN.getValue() ){
				v.setWinCount(1);
				v.setWinTraceMoney(bet.getReward());
				if(info.getStopAfterWin().intValue() ==1){
					stopTrackNoList.add(info.getOrderNo());
				}
			}
			
			//判断是否追号完毕 本次+完成+取消  == 总共
			if(info.getFinishCount().intValue() + info.getCancelCount().intValue() +1 == info.getTraceCount().intValue()){
				// For example, with traceCount 10, finished 7 and cancelled 2, this issue makes
				// 7+2+1 = 10, so the order is marked FINISH.
				v.setStatus(TraceStatus.FINISH.getStatus());
			}
			// Each matched order records one finished issue and this bet's total as the finished
			// money, whether it won or not.
			v.setFinishMoney(bet.getTotalMoney());
			v.setFinishCount(1);
			traceList.add(v);
		}
		// The false flag selects the ordinary per-issue update; the stop-after-win update below
		// passes true.
		if(traceList .isEmpty() == false){
			//更新追号主表
			traceOrderInfoDao.update(traceList ,turnNum,false);
		}
		// Returning here also skips the cache deletion for JS games, which happens only when some
		// order stopped on a win.
		if(stopTrackNoList.isEmpty()){
			//无追中奖停止的
			return ;
		}
		//更新追中奖停止的订单
		userBetService.updateStopAfterWin(game.getId(), turnNum,stopTrackNoList);
		//查询中奖停止追号的下注
		List<UserBet> stopBetList = userBetService.queryStopAfterWin(game.getId(),stopTrackNoList);
		// No remaining bets means the stopped orders have nothing left to cancel or refund.
		if(stopBetList == null || stopBetList.isEmpty()){
			return ;
		}
		//追号中奖停止的
		List<TraceOrderInfo> stopTraceList = new ArrayList<TraceOrderInfo>();
		// Balances are read once for all affected users before the refunds are applied.
		List<Long> userIds = CollectionUtils.getPropertyList(stopBetList, "userId");
		List<UserExtInfo> userExtInfoList = userService.getUserMoney(userIds);
    	Map<Long, Double> dbUserMoneyMap = userInfoListToMapMoney(userExtInfoList);
    	
		List<UserMoneyBean> userMoneyList = new ArrayList<UserMoneyBean>();
		List<UserBill> billList = new ArrayList<UserBill>();
		for (UserBet bet : stopBetList) {
			//追中奖停止信息
			TraceOrderInfo v = new TraceOrderInfo();
			v.setOrderNo(bet.getTrackOrderNo());
			v.setStatus(TraceStatus.FINISH.getStatus());
			// The order is closed as FINISH. Its cancel count comes from the row's winCount field
			// and its cancel money from totalMoney, as returned by queryStopAfterWin.
			v.setCancelCount(bet.getWinCount());
			v.setFinishCount(0);
			v.setCancelMoney(bet.getTotalMoney());
			stopTraceList.add(v);
			
			//退还用户金额
			UserMoneyBean m = new UserMoneyBean(bet.getUserId());
			// The refund is the row's totalMoney, added as a positive change.
			m.setMoney(bet.getTotalMoney());
			userMoneyList.add(m);
			//账变记录
			UserBill bill = new UserBill();
			bill.setUserId(bet.getUserId());
			bill.setAccount(bet.getAccount());
			bill.setUserPaths(bet.getUserPaths());
			bill.setGameId(game.getId());
			bill.setGameCode(game.getCode());
			bill.setAddTime(new Date());
			// Tagged as a follow-up refund so it differs from payout and write-off bills.
			bill.setTranType(TranTypes.TRACE_NUM_BACK.getValue());
			bill.setMoney(bet.getTotalMoney());
			bill.setOrderNo("");
			// This is the balance before the refund, because updateMoney runs after the bills are
			// saved.
			bill.setBalance(dbUserMoneyMap.get(bet.getUserId()));
			StringBuffer s = new StringBuffer();
			s.append(game.getName()).append(",追号订单：").append(bet.getTrackOrderNo())
			.append(", 追号中奖停止返本金额:").append(MathUtil.doubleFormat(bet.getTotalMoney(), 4));
			bill.setContent(s.toString());
			billList.add(bill);
		}
		//更新主单追号信息：已完成结果、取消个数、取消金金额
		traceOrderInfoDao.update(stopTraceList,turnNum,true);
		//追号账变写账变表
		userBillDao.batchSave(billList);
		//用户资金变动
		userService.updateMoney(userMoneyList);
		
		//JS 类型的游戏开奖后删除缓存中的追号订单
		if(GameJsTypes.JS.getValue() == game.getJsType().intValue()){
			// The lookup uses every trace order number of this issue, not just the stopped ones.
			List<UserBet> trList = userBetService.queryStopAfterWinList(game.getId(), trackOrderNoList);
			//删除缓存
			betInfoCache.delete(trList);
		}
		
		if(logger.isInfoEnabled()){
			logger.info("End 追号  gameCode="+game.getCode()+",TurnNum="+turnNum+",耗时="+(System.currentTimeMillis() - start));
		}
		
	}
	
	private void handleByCate(Game game,Lottery lottery)  throws BusinessException{
		// For example, game type 3 gives "playWinManager3"; scoring in handleByUserBet uses the
		// "ruleManager" prefix in the same way.
		String beanName = "playWinManager"+game.getType();
		IPlayWinManager playWinManager = appContext.getBean(beanName,IPlayWinManager.class);
		// When there is no manager, the category step is skipped with a log line and handle goes
		// on to per-bet scoring.
		if(playWinManager  ==null ){
			logger.info("找不到对应的处理.....beanName="+beanName);
			return ;
		}
		long start = System.currentTimeMillis();
		if(logger.isInfoEnabled()){
			logger.info("start 玩法计算开奖: gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum());
		}
		//查询本期下注涉及的玩法
		List<String > cateCodeList = userBetService.getCateCode(game.getId(),lottery.getTurnNum());
		if(logger.isInfoEnabled()){
			logger.info("getCateCode 玩法计算开奖: gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",time="+(System.currentTimeMillis() - start));
		}
		// No bets this issue means no category needs scoring.
		if(cateCodeList == null || cateCodeList.isEmpty()){
			if(logger.isInfoEnabled()){
				logger.info("无下注内容..... gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum());
			}
			return ;
		}
		// All categories of the game are loaded. The loop keeps only those that have bets and
		// whose handle type is YES.
		List<PlayCate> pcList = playCateService.queryByHandleType(game.getId());
		
		if(logger.isInfoEnabled()){
			logger.info("queryByHandleType 玩法计算开奖: gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",time="+(System.currentTimeMillis() - start));
		}
		
		List<PlayWinBean> list = new ArrayList<PlayWinBean>();
		// The list lookup is linear for each category; each kept category is scored once against
		// the open number.
		for (PlayCate pc : pcList) {
			//有当前玩法的才处理
			if(cateCodeList.contains(pc.getCode()) == false){
				//当前玩法无下注
				continue;
			}
			if(pc.getHandleType() != HandleTypes.YES.getValue()){
				//不是需要处理的玩法类型
				continue ;
			}
			// A null result means the category has no scoring rule. The BusinessException aborts
			// the whole handle before any bet update for this step.
			PlayWinBean b = playWinManager.handle(pc,lottery.getOpenNum());
			if(b != null){
				list.add(b);
			}else{
				logger.error("玩法未定义配置:"+pc);
				throw new BusinessException();
			}
		}
		// All category results are written in one call, and only when at least one category was
		// scored.
		if(list.isEmpty() == false){
			userBetService.updateByPlayCate(game,lottery, list);
		}
		if(logger.isInfoEnabled()){
			logger.info("end 玩法计算开奖: gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",time="+(System.currentTimeMillis() - start));
		}
	}
	
	private void handleByUserBet(Game game,Lottery lottery) throws BusinessException {
		long start = System.currentTimeMillis();
		if(logger.isInfoEnabled()){
			logger.info("Start 下注内容计算开奖: gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum());
		}
		
		// For example, game type 3 resolves to bean "ruleManager3".
		String beanName = "ruleManager"+game.getType();
		IWinManager manager = appContext.getBean(beanName,IWinManager.class);
		if(manager == null){
			return ;
		}
		// Batches of 5000 are always read from offset 0. updateWinByUserBet moves each scored bet
		// out of NOT_LOTTERY, so the next query returns the next bets. The loop ends only when
		// none remain in that status.
		int startSize = 0;
		int size = 5000;
		List<UserBet> betList =  null;
		while (true){
			//每次取前 size 条未开奖的下注，处理后状态改变
			betList =  userBetService.getByTurnNumStatus(game.getId(),lottery.getTurnNum(),UserBetStatus.NOT_LOTTERY.getStatus(),0,size);
			if(betList == null || betList.isEmpty()){
				break ;
			}
			List<UserBet> result = new ArrayList<UserBet>();
			for (UserBet bet : betList) {
				//计算中奖内容
				UserBet userBet = null ;
				WinBean winBean = manager.handle(bet,lottery.getOpenNum());
				// A win whose reward came back as 0 is paid as odds times multiple. For example,
				// odds 1.98 and multiple 5 give 9.9.
				if(BetResult.WIN.getValue() == winBean.getWinType() && winBean.getWinMoney().doubleValue() == 0){
					//中奖但未给出奖金时，按赔率x倍数计算
					double winMoney = new Double(bet.getOdds())*bet.getMultiple().intValue();
					winBean.setWinMoney(winMoney);
				}
				//更新UserBet表入库
				userBet = new UserBet();
				userBet.setOrderNo(bet.getOrderNo());
				userBet.setOpenNum(lottery.getOpenNum());
				userBet.setOpenTime(lottery.getOpenTime());
				userBet.setStatus(UserBetStatus.LOTTERY.getStatus());
				userBet.setResult(winBean.getWinType());
				// Rebate is a percentage of the stake: total 200 at rebate 1.5 gives 3.0. The draw
				// branch resets it to 0.
				userBet.setRebateMoney(bet.getTotalMoney()*bet.getRebate()/100);
				// 中奖
				if (winBean.getWinType() == BetResult.WIN.getValue()) {
					userBet.setWinCount( winBean.getWinCount() );
					userBet.setReward( winBean.getWinMoney() );
					userBet.setDrawMoney( 0.0 );
					result.add(userBet);
				} else if( winBean.getWinType() ==BetResult.DRAW.getValue()) {
					//合局，返还投注金额,退金额
					userBet.setRebateMoney( 0.0 );
					userBet.setReward( 0.0 );
					userBet.setWinCount( 0 );
					userBet.setDrawMoney( bet.getTotalMoney() );
					userBet.setResult( BetResult.DRAW.getValue() );
					result.add(userBet);
				}else {//未中奖
					//更新UserBet表
					userBet.setReward( 0.0 );
					userBet.setWinCount( 0 );
					userBet.setDrawMoney( 0.0 );
					userBet.setResult( BetResult.NOT_WIN.getValue() );
					result.add(userBet); 
				}  
			}
			//更新数据库 
			userBetService.updateWinByUserBet(game,lottery,result);
			startSize += size ;
		}
		if(logger.isInfoEnabled()){
			logger.info("end 下注内容计算开奖: gameCode="+game.getCode()+",TurnNum="+lottery.getTurnNum()+",time="+(System.currentTimeMillis() - start));
		}
	}
	
	/**
	 * 更新本期的UserBet 盈利金额、反水等
	 * @param game
	 * @param bean
	 * @throws BusinessException 
	 */
	private void updateUserBetMoney(Game game, Lottery bean) throws BusinessException {
		long start = System.currentTimeMillis();
		if(logger.isInfoEnabled()){
			logger.info("Start 处理用户账变: gameCode="+game.getCode()+",TurnNum="+bean.getTurnNum());
		}
		// These rows supply per-user reward, draw, rebate and stake for this issue.
		List<UserBet> betList = userBetService.getTotalByturnNum(game,bean.getTurnNum());
		// With no rows, no report is saved, so a later rollback of this issue finds nothing and
		// does nothing.
		if(betList == null || betList .isEmpty()){
			//此期无投注
			return ;
		}
		
		//写入玩法报表
		reportService.save(game.getId(), bean.getTurnNum());
		//修改用户账变信息
		List<Long> userIds = CollectionUtils.getPropertyList(betList, "userId");
		// Balances are read before updateMoney runs, so each bill shows the balance before this
		// credit.
		List<UserExtInfo> userExtInfoList = userService.getUserMoney(userIds);
    	Map<Long, Double> dbUserMoneyMap = userInfoListToMapMoney(userExtInfoList);
    	
		List<UserMoneyBean> userMoneyList = new ArrayList<UserMoneyBean>();
		List<UserBill> billList = new ArrayList<UserBill>();
		
		//更新用户打码量
		List<ValidWithdraw> dmlList = new ArrayList<ValidWithdraw>();
		for (UserBet bet : betList) {
			UserMoneyBean m = new UserMoneyBean(bet.getUserId());
			try {
				// Null parts count as 0 and the sum is rounded by NumUtil.toFixed. For example,
				// reward 90, no draw and rebate 1.5 give 91.5.
				double money = 0.0;
				if(bet.getReward() !=null){
					money =money+ bet.getReward();
				}
				if(bet.getDrawMoney() != null ){
					money =money+ bet.getDrawMoney();
				}
				if(bet.getRebateMoney() != null){
					money =money+ bet.getRebateMoney();
				}
				money = NumUtil.toFixed(money);
				m.setMoney(money);
				//打码量，总投注金额 - 合局的金额(返本金额)
				double dml = bet.getTotalMoney()-bet.getDrawMoney();
				ValidWithdraw vw = new ValidWithdraw();
				vw.setUserId(bet.getUserId());
				vw.setCpDml(dml);
				dmlList.add(vw);
				
				// Only a positive amount changes the balance. A losing bet with no rebate still
				// adds volume and writes a zero bill.
				if(money > 0){
					userMoneyList.add(m);
				}
				
				UserBill bill = new UserBill();
				bill.setUserId(bet.getUserId());
				bill.setAccount(bet.getAccount());
				bill.setUserPaths(bet.getUserPaths());
				bill.setGameId(game.getId());
				bill.setGameCode(game.getCode());
				bill.setAddTime(new Date());
				// FC_BILL is the payout type that rollback offsets with WRITE_OFF_PAYOUT.
				bill.setTranType(TranTypes.FC_BILL.getValue());
				bill.setMoney(money);
				bill.setOrderNo("");
				bill.setBalance(dbUserMoneyMap.get(bet.getUserId()));
				//下注期号
				bill.setTurnNum(bean.getTurnNum());
				StringBuffer s = new StringBuffer();
				s.append(game.getName()).append(",期号：")
				.append(bet.getTurnNum())
				.append(", 中奖金额:").append(MathUtil.doubleFormat(bet.getReward(), 2))
				.append(", 合局返本金额:").append(bet.getDrawMoney())
				.append(", 返水金额:").append(MathUtil.doubleFormat(bet.getRebateMoney(), 2))
				.append(", 合计:").append(MathUtil.doubleFormat(money, 2));
				bill.setContent(s.toString());
				billList.add(bill);
			}catch(Exception ex){
				logger.error("logge---"+bet);
				throw ex ;
			}
		}
		//更新用户打码量
		validWithdrawService.batchUpdate(dmlList);
		//写入流水
		userBillDao.batchSave(billList);
		//回写用户金额变动
		userService.updateMoney(userMoneyList);
		if(logger.isInfoEnabled()){
			logger.info("end 处理用户账变: gameCode="+game.getCode()+",TurnNum="+bean.getTurnNum()+",time="+(System.currentTimeMillis() - start));
		}
	}
	
	/**
	 * The balance map is keyed by user id; if an id appears twice, the later entry's balance is
	 * kept.
	 */
	private Map<Long, Double> userInfoListToMapMoney(List<UserExtInfo> userExtInfos) {
        Map<Long, Double> userMoneyMap = new HashMap<Long, Double>();
        for (UserExtInfo userInfo : userExtInfos) {
            userMoneyMap.put(userInfo.getUserId(), userInfo.getMoney());
        }
        return userMoneyMap;
    }
	
}
