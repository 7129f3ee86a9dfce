/*
 * Builds real-time bet views for one turn of a game. slaveQueryImmediateMap reads the bet configs
 * for a game and config id, expands their comma-separated category codes into plays, and collects
 * the per-play bet summaries under "rows" (keys starting with A), the plays with their odds under
 * "odds" (keys starting with B), plus bettor counts and bet totals. queryImmediate picks the turn
 * and whether it is the current one; save precomputes the map for every config of game 70 and
 * stores the maps in ImmediateLhcCache under the turn. Other methods cover profit and loss, config
 * listing and the bet history table.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.ValidatorUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.exception.ParaException;
import com.cz.gameplat.game.bean.ImmediateVO;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.ImmeBetConfigDao;
import com.cz.gameplat.game.dao.ImmeConfigDao;
import com.cz.gameplat.game.dao.ImmediateBetsDao;
import com.cz.gameplat.game.dao.PlayDao;
import com.cz.gameplat.game.dao.UserBetDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.ImmeBetConfig;
import com.cz.gameplat.game.entity.ImmeConfig;
import com.cz.gameplat.game.entity.Play;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.lottery.bean.GameOpenInfo;
import com.cz.gameplat.lottery.entity.Animals;
import com.cz.gameplat.lottery.service.LotteryService;
import com.cz.gameplat.sys.cache.ImmediateLhcCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ImmediateBetsService {

	@Resource
	GameDao gameDao;

	@Resource
	ImmediateBetsDao immediateBetsDao;

	@Resource
	ImmeBetConfigDao immeBetConfigDao;
	
	@Resource
	ImmeConfigDao immeConfigDao;
	
	@Resource
	ImmediateLhcCache immediateLhcCache;
	
	@Resource
	LotteryService lotteryService;
	
	@Resource
	PlayDao playDao;
	
	@Resource
	UserBetDao userBetDao;

	@Resource
	AnimalsService animalsService;

	/**
	 * 查询实时投注，封装返回Map，在前台遍历展示
	 * 
	 * @param gameId
	 * @param turnNum 期号，为空时取当前期
	 * @param immeConfigId 实时投注类型ID
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> queryImmediate(Integer gameId, String turnNum, Integer immeConfigId) throws Exception {
		Game game = gameDao.get(gameId);
		if(game == null){
			throw new BusinessException("GAME/GAME_NOT_EXIT", "未找到相应的游戏", null);
		}
		
		boolean isOnline = true;
		GameOpenInfo gameOpenInfo = this.lotteryService.getCurLottery(gameId);
		// An empty turn means the current turn from LotteryService. Only a game with code "lhc" is
		// switched to isOnline false when another turn is asked for; other games keep true even
		// for a past turn.
		if (StringUtils.isEmpty(turnNum)) {
			turnNum = gameOpenInfo.getTurnNum();
		} else if ("lhc".equals(game.getCode()) && !turnNum.equals(gameOpenInfo.getTurnNum())) {
			isOnline = false;
		}
		
		Map<String, Object> map = slaveQueryImmediateMap(gameId, turnNum, immeConfigId, isOnline);
		
		return map;
	}
	
    /**
	 * 根据期号,玩法类型 查询玩法 盈亏（总注额-总中奖）
	 * 
	 **/
	public Double queryImmediateLhcWinOrLoseMoney(Integer gameId, String turnNum,String playCateCodes) throws Exception{
		// Per the Javadoc, the result is total bets minus total winnings for the given categories;
		// turnNum is passed on unchecked.
		if(ValidatorUtil.isNull(gameId,playCateCodes)){
			throw new ParaException("参数异常");
		}else{			
			Game game = gameDao.get(gameId);
			if(game == null){
				throw new BusinessException("GAME/GAME_NOT_EXIT", "未找到相应的游戏", null);
			}
			Double money = immediateBetsDao.queryImmediateLhcWinOrLoseMoney(turnNum, playCateCodes, gameId);
			return money;
		}
	}


	
	/**
	 * 查询当前的期号和当前开奖时间
	 * @return
	 * @throws Exception
	 */
	public GameOpenInfo queryCurLottery(Integer gameId) throws Exception{
		GameOpenInfo gameOpenInfo = this.lotteryService.getCurLottery(gameId);
		return gameOpenInfo;
	}
	
	/**
	 * @param gameId
	 * @param superId 投注类型ID
	 * @param isPlay 投注类型状态 0:关闭,1:开启
	 * @return
	 * @throws Exception
	 */
	public List<ImmeConfig> queryAll(Integer gameId,Integer superId,Integer isPlay) throws Exception {
		if(ValidatorUtil.isNull(gameId)){
			throw new ParaException("参数异常");
		}else{
			// superId and isPlay go into the filter as given, including null.
			ImmeConfig immeConfig = new ImmeConfig();
			immeConfig.setGameId(gameId);
			immeConfig.setSuperId(superId);
			immeConfig.setIsPlay(isPlay);	
			List<ImmeConfig> list = immeConfigDao.queryAll(immeConfig);
			return list;
		}
	}
	
	public void save(String turnNum) throws Exception {
		Map<String,Object> map = new HashMap<String,Object>();
		// The game id is fixed at 70. Each config's map is stored under "immediate" followed by
		// its immeId, so two configs with the same immeId keep only the later map; with no configs
		// an empty map is saved. isOnline is always true here.
		Integer gameId = 70;
		ImmeBetConfig po = new ImmeBetConfig();
		po.setGameId(gameId);
		List<ImmeBetConfig> immeBetConfigList = immeBetConfigDao.query(po);
		if(immeBetConfigList!=null&&immeBetConfigList.size()!=0){
			for(int i=0;i<immeBetConfigList.size();i++){
				map.put("immediate"+immeBetConfigList.get(i).getImmeId(),slaveQueryImmediateMap(gameId, turnNum, immeBetConfigList.get(i).getImmeId(), true));
			}
		}
		immediateLhcCache.save(map, turnNum);
	}
	
	/**
	 * 查询玩法实时投注
	 * @param gameId 游戏ID
	 * @param turnNum 期号
	 * @param immeConfigId 实时投注类型ID
	 * @param isOnline 是否当前期 true:是,false:否
	 * @return
	 * @throws Exception
	 */
	private Map<String, Object> slaveQueryImmediateMap(Integer gameId, String turnNum, Integer immeConfigId, boolean isOnline) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		
		Map<String, Object> immediateMap = new HashMap<String, Object>();// (类型-玩法-盈亏)
		Map<String, Object> oddsMap = new HashMap<String, Object>();// 赔率表
		if(ValidatorUtil.isNull(gameId,immeConfigId)){
			throw new ParaException("参数异常");
		}else{
			/*游戏实时投注处理*/
			ImmeBetConfig po = new ImmeBetConfig();
			po.setGameId(gameId);
			po.setImmeId(immeConfigId);
			List<ImmeBetConfig> immeBetConfigList = immeBetConfigDao.query(po);
			// playList is shared by all configs in the loop and never cleared, so a type 3 config
			// iterates every play collected so far, including plays of earlier configs.
			List<Play> playList = new ArrayList<Play>();
			List<ImmediateVO> vo;
			if(immeBetConfigList!=null&&immeBetConfigList.size()!=0){
				for (ImmeBetConfig immeBetConfig : immeBetConfigList) {
					// A category code such as "A,B" loads the plays of A and then of B.
					String[] array = immeBetConfig.getCateCode().split(",");
					if(array!=null&&array.length!=0){
						for(int i=0;i<array.length;i++){
							playList.addAll(playDao.getPlays(gameId,array[i]));
						}
					}
					// Type 3 queries each play value separately and keeps only the first returned
					// row, keyed "A<code>-<value>".
					if (immeBetConfig.getType()==3) {// >>按每个玩法号码逐一查询
						if(playList!=null&&playList.size()!=0){
							for(int i=0;i<playList.size();i++){
								vo=immediateBetsDao.queryImmediate(turnNum, playList.get(i).getCode(), gameId, immeBetConfig.getType(), playList.get(i).getValue(), isOnline);
								if(vo!=null&&vo.size()!=0)
									immediateMap.put("A"+playList.get(i).getCode()+"-"+playList.get(i).getValue(), vo.get(0));
							}
						}
						
					} else {// >>普通玩法查询
						// Other types query the whole code string at once. Type 1 maps each row's
						// bet info to a play and keys it by the play value, skipping rows with no
						// matching play; type 2 keys by category code and name; any other type
						// adds nothing.
						vo = immediateBetsDao.queryImmediate(turnNum, immeBetConfig.getCateCode(), gameId, immeBetConfig.getType(),"", isOnline);
						if (vo != null && vo.size() != 0) {
							for (int i = 0; i < vo.size(); i++) {
								if(immeBetConfig.getType()==1){// >>按投注内容匹配玩法
									Play play = playDao.get(vo.get(i).getPlayCateCode(), vo.get(i).getBetInfo());
									if(play != null)
										immediateMap.put("A"+vo.get(i).getPlayCateCode()+"-"+play.getValue(), vo.get(i));
								} else if (immeBetConfig.getType() == 2) {
									immediateMap.put("A" + vo.get(i).getPlayCateCode() + "-"+ vo.get(i).getPlayCateName(), vo.get(i));
								}
							}
						}
					}
				}
			}
			
			/*游戏赔率封装处理*/
			if(playList != null && playList.size() != 0){
				for(int i=0;i<playList.size();i++){
					// The odds shown are set to each play's max odds; plays collected twice
					// collapse onto the same B key.
					playList.get(i).setOdds(playList.get(i).getMaxOdds());
					oddsMap.put("B"+playList.get(i).getCode()+"-"+playList.get(i).getValue(), playList.get(i));
				}
			}
			
			// Flattened category codes of all configs; they limit both bet totals and decide which
			// bettors count as current.
			List<String> cateCodeList = new ArrayList<String>();
			if (immeBetConfigList != null && immeBetConfigList.size() != 0) {
				for (ImmeBetConfig immeBetConfig : immeBetConfigList) {
					String[] split = immeBetConfig.getCateCode().split(",");
					List<String> list = Arrays.asList(split);
					cateCodeList.addAll(list);
				}
			}
			
			// 当前期投注总额
			UserBet totalBetMoney = userBetDao.getTotalBetMoneyByturnNum(gameId, turnNum, cateCodeList, isOnline);
			UserBet currentBetMoney = userBetDao.getCurrentBetMoney(gameId, turnNum, cateCodeList, isOnline);			
			// These rows cover the whole turn and are not filtered by category.
			List<UserBet> list = userBetDao.getBetTotalAccountAndCount(gameId, turnNum, isOnline);
			
			Integer account = 0;
			Integer currentAccount = 0;
			Integer currentCount = 0;
			// account counts distinct accounts over all rows, currentAccount counts distinct
			// accounts within the categories, and currentCount counts matching rows, not accounts.
			// Example: rows (u1,A), (u1,B), (u2,A) with categories [A] give account 2,
			// currentAccount 2, currentCount 2 and count 3.
			if(list != null){
				Set<String> allAcccountSet = new HashSet<String>();
				Set<String> currentAcccountSet = new HashSet<String>();
				for (UserBet us : list) {
					allAcccountSet.add(us.getAccount());
					if(cateCodeList.contains(us.getCateCode())){
						currentAcccountSet.add(us.getAccount());
						currentCount++;
					}
				}
				account = allAcccountSet.size();
				currentAccount = currentAcccountSet.size();
			}
			// Only config ids 2 and 335 get the animals list added to the map.
			if (immeConfigId == 2 || immeConfigId == 335 ) {
				// 获取动物信息
				List<Animals> animals = animalsService.getAnimals();
				map.put("animals", animals);
			}
			
			map.put("currentAccount", currentAccount);
			map.put("currentCount", currentCount);
			map.put("account", account);
			map.put("count", list == null ?  0 : list.size());
			map.put("totalBetMoney", totalBetMoney);
			map.put("currentBetMoney", currentBetMoney);
			map.put("turnNum", turnNum);
			
			map.put("rows", immediateMap);
			map.put("odds", oddsMap);
		}		
		return map;
	}
	
	/**
	 * 清理`user_bet_his`下旧的投注记录
	 */
	public void clearUserBetHis(int historyDays) throws Exception {
		// A negative number of days is logged and rejected before anything is deleted.
		if (historyDays < 0) {
			LogUtil.info(String.format("无效的保留天数: %d.", historyDays));
			throw new BusinessException("无效的保留天数");
		}
		// The cutoff is the start of today, as given by DateUtil.getDateStart, moved back
		// historyDays days: 7 keeps the last seven days plus today, and 0 removes everything older
		// than today.
		Date historyEndDate =  DateUtil.addDate(DateUtil.getDateStart(new Date()), -historyDays);
		LogUtil.info(String.format("`user_bet_his`记录清理, 记录保留至%s.", DateUtil.dateToYMDHMS(historyEndDate)));
		// 删除`user_bet_his`中保留日期之前的记录
		int cnt = userBetDao.deleteHisBefore(historyEndDate);
		LogUtil.info(String.format("`user_bet_his`删除记录数: %d", cnt));
	}
	
	public void insertHis(Integer gameId,String turnNum) {
		immediateBetsDao.insertHis(gameId,turnNum);
	}
	

}
