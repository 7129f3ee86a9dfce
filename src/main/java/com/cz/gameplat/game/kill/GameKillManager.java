package com.cz.gameplat.game.kill;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.cache.BetInfoCache;
import com.cz.gameplat.game.entity.CollectLottery;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;
import com.cz.gameplat.game.enums.HandleTypes;
import com.cz.gameplat.game.kill.entity.KillInfo;
import com.cz.gameplat.game.kill.entity.KillRate;
import com.cz.gameplat.game.kill.service.GameKillService;
import com.cz.gameplat.game.mamager.IPlayWinManager;
import com.cz.gameplat.game.mamager.IWinManager;
import com.cz.gameplat.game.service.PlayCateService;
import com.cz.gameplat.js.manager.JSManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class GameKillManager {

	private static final Logger logger = LoggerFactory.getLogger(GameKillManager.class);
	
	@Autowired
	BetInfoCache cache;

	@Autowired
	private JSManager jsManager;
	@Autowired
	private ApplicationContext appContext;
	@Autowired
	private PlayCateService playCateService;
	
	@Autowired
	private GameKillService gameKillService;
	
	private final Map<String,KillRate> killMap = new HashMap();

	/**
	 * 获取开奖结果并清除该期投注缓存
	 * 
	 * @param game
	 * @param time
	 * @throws BusinessException
	 */
	public CollectLottery handle(Game game, Date time) throws BusinessException {
		CollectLottery col = getJsLottery(game,time);

		this.cache.delete(game.getId(), col.getTurnNum());

		return col;
	}

	/**
	 * 开奖杀率处理
	 * 
	 * @param game
	 * @param time
	 * @return
	 * @throws BusinessException
	 */
	private CollectLottery getJsLottery(Game game, Date time) throws BusinessException {
		long start = System.currentTimeMillis();
		
		//根据BeanName获取Bean对象
		String pBeanName = "playWinManager"+game.getType();
		//注意：通过Class参数，直接指定需要返回的Bean对象类型
		IPlayWinManager playWinManager = appContext.getBean(pBeanName, IPlayWinManager.class);
		
		//根据BeanName获取Bean对象
		String beanName = "ruleManager"+game.getType();
		//注意：通过Class参数，直接指定需要返回的Bean对象类型
		IWinManager manager= appContext.getBean(beanName, IWinManager.class);
		
		// 运算开奖杀率逻辑
		// 获取开奖号码/记录总共有多少条订单
		// 查询每一笔订单，并根据注单的投注号码，比对中奖规则，

		CollectLottery col = jsManager.process(game, time);

		if(!getKillRate(game)){//不杀率
			return col;
		}

		List<UserBet> ubList = cache.get(game.getId(), col.getTurnNum());
		if(ubList == null || ubList.isEmpty()){
			return col;
		}
		
		logger.info("start kill Game gameCode="+game.getCode()+",turnNum="+col.getTurnNum());
		
		KillInfo killInfo = gameKillService.get(game.getId());
		
		if(killInfo == null || killInfo.getKillCount() == null || killInfo.getKillCount() <= 1){
			return col;
		}
		
		Map<String, PlayCate>  playMap = getPlay(game.getId());
		Set<String> codes = playMap.keySet();
		
		Double betMoney=0.0;
		Map<Double, CollectLottery> numsmap = new HashMap();
		for(int i=0;i<killInfo.getKillCount();i++){
			
			//每次重新生成一组开奖号码
			CollectLottery cl = jsManager.process(game, time);
			
			Double winMoney = 0.0;
			for(UserBet bet: ubList){
				
				if(i==0){
					betMoney+=bet.getTotalMoney();
				}
				
				if(codes.contains(bet.getCateCode())) {//固定开奖的号码
					PlayCate pc = playMap.get(bet.getCateCode());
					PlayWinBean wins = playWinManager.handle(pc, cl.getOpenNum());
					if(wins.getWinType() == BetResult.WIN.getValue() && (bet.getBetInfo().equals(wins.getValue()))) {
						winMoney += bet.getMultiple() * Double.parseDouble(bet.getOdds());
					}
					continue;
				}
				
				WinBean winBean = manager.handle(bet, cl.getOpenNum());
				if(BetResult.WIN.getValue() == winBean.getWinType() &&  winBean.getWinMoney() == 0){
					double d = (new Double(bet.getOdds())) * bet.getMultiple();
					winBean.setWinMoney(d);
				}
				
				winMoney += winBean.getWinMoney();
				
			}
			numsmap.put(winMoney, cl);
		}
		
		logger.info("kill Game gameCode="+game.getCode()+","+numsmap);
		Double d = Collections.min(numsmap.keySet());
		CollectLottery result = numsmap.get(d);
		logger.info("End kill Game gameCode="+game.getCode()+",turnNum="+col.getTurnNum()+",耗时："+(System.currentTimeMillis()-start)+",最小值:"+d);
		return result;
	}
	
	public Map<String, PlayCate> getPlay(Integer gameId){
		Map<String, PlayCate>  codeList = new HashMap();
		List<PlayCate>  pcList = playCateService.queryByHandleType(gameId);
		for(PlayCate p:pcList) {
			if(p.getHandleType() == HandleTypes.YES.getValue()) {
				codeList.put(p.getCode(), p);
			}
		}
		return codeList;
	}

	public boolean getKillRate(Game game){
		
		KillInfo killInfo = gameKillService.get(game.getId());
		
		if(killInfo == null || killInfo.getOpenCount() <= killInfo.getRate()){
			return false;
		}
		
		KillRate kf = killMap.get(game.getCode());
		if(kf == null){
			kf = new KillRate();
			kf.setRunCount(0);
			
			Random random = new Random();
			Set<Integer> cSet = new HashSet();
			//随机获取开奖几率序列
			while(cSet.size() < killInfo.getRate()){
				int v = random.nextInt(killInfo.getOpenCount())+1;
				cSet.add(v);
			}
			kf.setWinSeqSet(cSet);
		}
		kf.setRunCount(kf.getRunCount()+1);
		if(kf.getRunCount() < killInfo.getOpenCount()){
			this.killMap.put(game.getCode(), kf);
		}else{
			this.killMap.remove(game.getCode());
		}
		if(kf.getWinSeqSet().contains(kf.getRunCount())){
			logger.info("kill gameCode="+game.getCode()+" rate true....."+kf.getRunCount());
			return true;
		}
		return false;
	}
}
