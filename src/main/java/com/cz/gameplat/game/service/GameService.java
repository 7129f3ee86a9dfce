/*
 * Spring service that reads and edits game rows through GameDao and rebuilds the game JSON file
 * with createJsonUtil.createGameJsonFile() after most writes. Reads either return the DAO result
 * directly or go through queryAllSort, which orders games by their sort value and feeds both
 * getGameList variants. Write methods call the DAO first and rebuild the JSON file only after that
 * call returns. updateGameCurTurnNumByAdditive compares the next turn with the maximum turn from
 * LotteryService, and on any mismatch it bans the game through updateGameIsBan.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.ValidatorUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.exception.ParaException;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.lottery.service.LotteryService;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.util.CreateJsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GameService {
	/**
	 * Used only by updateGameCurTurnNumByAdditive to trace turn checks.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GameService.class);
	@Resource
	GameDao gameDao;
	@Resource
	ConfigService configService;
	@Resource
	GameTimeService gameTimeService;
	@Resource
	LotteryService lotteryService;
	@Resource	
	CreateJsonUtil createJsonUtil;

	/**
	 * 查询所有游戏信息
	 * @return List<Game>
	 */
	public List<Game> queryAll() {
		return gameDao.queryAll();
	}
	
	/**
	 * 根据开放状态查询游戏列表
	 * @param openStatus
	 * @return List<Game>
	 */
	public List<Game> queryAll(Integer openStatus) {
		return gameDao.queryAll(openStatus);
	}

	/**
	 * gameId 根据游戏Id获取Game信息
	 */
	public Game get(Integer gameId) {
		return gameDao.get(gameId);
	}

	/**
	 * 根据类型获取游戏信息
	 * 
	 * @param cate
	 * @return
	 */
	public List<Game> getGameByCate(Integer cate) {
		return gameDao.getGameByCate(cate);
	}

	/**
	 * 前台获取游戏列表,区分官方(信用)，官方ID后拼接0，信用ID后拼接1 如：游戏ID为1 则官方的ID为10 信用的ID为11
	 * 
	 * @param isOffcial
	 *            是否官方平台
	 * @param isCredit
	 *            是否信用平台
	 * @return
	 */
	public List<Game> getGameList(Integer isOffcial, Integer isCredit) {
		List<Game> result = new ArrayList<Game>();

		// The games are sorted by sort ascending and then have their id and name rewritten, the
		// official entries on copies. Both flags are unboxed, so a null isOffcial or isCredit throws
		// NullPointerException.
		List<Game> list = queryAllSort();
		// The official loop must run before the credit loop, because the credit loop rewrites the
		// ids of the shared objects in place; reversed, a game with id 1 would come out as 110
		// instead of 10.
		if (isOffcial == 1) {
			for (Game g : list) {
				if (g.getIsOffcial() == 1) { // 官方
					Game official = new Game();
					BeanUtils.copyProperties(g, official);
					// The id is built by appending a digit as text, so 12 becomes "120" and then
					// 120; ids of ten or more digits would exceed int range and make parseInt
					// throw NumberFormatException.
					official.setId(Integer.parseInt(g.getId() + "0"));
					official.setName(g.getName() + "[官]");
					result.add(official);
				}
			}
		}

		if (isCredit == 1) {
			for (Game g : list) {
				if (g.getIsCredit() == 1) { // 信用
					// Unlike the official branch, this one edits the Game objects returned by
					// queryAllSort directly rather than copies.
					g.setId(Integer.parseInt(g.getId() + "1"));
					g.setName(g.getName() + "[信]");
					result.add(g);
				}
			}
		}

		return result;
	}

	/**
	 * 前台获取游戏列表
	 * 
	 * @param model 0:官方,1:信用,null:全部
	 * @return
	 */
	public List<Game> getGameList(Integer model) {
		List<Game> list = queryAllSort();
		// With model 0 only official games are kept, with 1 only credit games; any other non-null
		// value yields an empty list. Ids and names stay unchanged here, unlike the two-argument
		// overload.
		if (model == null) {
			return list;
		}
		List<Game> result = new ArrayList<Game>();

		for (Game g : list) {
			if (model == 0 && g.getIsOffcial() == 1) {
				result.add(g);
			}
			if (model == 1 && g.getIsCredit() == 1) {
				result.add(g);
			}
		}

		return result;
	}

	/**
	 * 根据sort字段排序，查询所有游戏信息
	 * 
	 * @return
	 */
	public List<Game> queryAllSort() {
		List<Game> games = queryAll();

		// The list from queryAll is sorted in place in ascending sort order; a game whose sort is
		// null makes compareTo throw NullPointerException.
		Collections.sort(games, new Comparator<Game>() {
			@Override
			public int compare(Game arg0, Game arg1) {
				return arg0.getSort().compareTo(arg1.getSort());
			}
		});

		return games;
	}

	/**
	 * Scans every game linearly and returns the first whose code equals the argument, or null if
	 * none does; a game with a null code throws NullPointerException.
	 */
	public Game getCode(String code) {
		List<Game> games = queryAll();

		for (Game g : games) {
			if (g.getCode().equals(code)) {
				return g;
			}
		}

		return null;
	}

	/**
	 * 查询所有游戏，以ID为键返回Map
	 */
	public Map<Integer, Game> queryMap() {
		List<Game> games = queryAll();
		return CollectionUtils.changeListToMap(games, "id");
	}

	/**
	 * 0.根据ID查询游戏信息
	 */
	public Game selGame(Integer gameId) throws Exception {
		// A null id is rejected before the DAO call; an unknown id returns null rather than
		// throwing.
		if (gameId == null)
			throw new ParaException("参数异常");
		else
			return gameDao.get(gameId);
	}

	/**
	 * 1.修改游戏的休息时间 (参数：游戏ID,休息开始时间,休息结束时间) 修改游戏的休息时间
	 */
	public void updateGameRestDate(Integer gameId, Date startDate, Date endDate) throws Exception {
		if (ValidatorUtil.isNull(gameId, startDate, endDate))
			throw new ParaException("参数异常");
		else {
			// The game is looked up first so a missing id fails with GAME/GAME_NOT_EXIT instead of
			// silently updating nothing; the JSON file is rebuilt only after a successful update.
			Game game = selGame(gameId);
			if (game != null) {
				gameDao.updateGameRestDate(gameId, startDate, endDate);
				createJsonUtil.createGameJsonFile();
			}else{
				throw new BusinessException("GAME/GAME_NOT_EXIT", "未找到相应的游戏", null);
			}
		}
	}

	/**
	 * 2.修改游戏的当前期号 (参数：游戏ID,游戏当前期号) 修改游戏的当前期号
	 * 
	 * @param gameId
	 * @param curTurnNum
	 * @throws Exception
	 */
	public void updateGameCurTurnNum(Integer gameId, String curTurnNum) throws Exception {
		if (ValidatorUtil.isNull(gameId, curTurnNum)) {
			throw new ParaException("参数异常");
		} else {
			Game game = selGame(gameId);
			if (game != null) {
				gameDao.updateGameCurTurnNum(gameId, curTurnNum);
				createJsonUtil.createGameJsonFile();
			}else{
				throw new BusinessException("GAME/GAME_NOT_EXIT", "未找到相应的游戏", null);
			}
		}
	}
	
	/**
	 * 3.将游戏当前期号加指定期数  累加期号
	 * 
	 * @param gameId
	 * @throws Exception
	 */
	public void updateGameCurTurnNumByAdditive(Integer gameId) throws Exception{
		// The expected next turn is the current turn plus the game's amount, and it must equal the
		// maximum lottery turn both before and after the DAO increment. Example: current "1000",
		// amount 1, maxTurn 1001, DAO returns "1001", so the JSON is rebuilt and the method
		// returns. A maxTurn of 1000, or a DAO result other than "1001", falls through to the ban.
		logger.info("Start updateGameCurTurnNumByAdditive gameId=" + gameId);
		Game game = gameDao.get(gameId);
		Integer maxTurn = this.lotteryService.getMaxLottery(gameId);
		logger.info("Max lottery turn num is {} and current game turn num is {}.", maxTurn, game.getCurTurnNum());
		// The stored turn is text; a non-numeric value makes the Integer constructor throw
		// NumberFormatException, and a missing game has already failed with NullPointerException
		// on the log line above.
		int curTurnNum = new Integer(game.getCurTurnNum()).intValue();
		int curTurn = curTurnNum + game.getAmount();
		// maxTurn is unboxed here, so a null maximum turn throws NullPointerException instead of
		// banning the game.
		if(maxTurn == curTurn){
			game = gameDao.updateGameCurTurnNumByAdditive(gameId);
			logger.info("Target game turn num is {} and game turn num after update is {}.", curTurn, game.getCurTurnNum());
			if(curTurn == new Integer(game.getCurTurnNum())){
				createJsonUtil.createGameJsonFile();
				return;
			}
		}
		// The error path logs and then closes betting by setting isBan to 1; the "End" log line is
		// reached only on this path, because success returns early.
		logger.error("期号数据不正确,游戏封盘,gameCode="+game.getCode()+":curTurn="+curTurn+",maxTurn="+maxTurn);
		//游戏封盘
		updateGameIsBan(gameId, 1);
		logger.info("End updateGameCurTurnNumByAdditive gameId=" + gameId);
	}

	/**
	 * 修改游戏所有信息
	 * 
	 * @param game
	 */
	public void update(Game game) throws Exception {
		gameDao.update(game);
		createJsonUtil.createGameJsonFile();
	}
	
	/**
	 * 修改游戏的collectType配置
	 * 
	 * @param game
	 */
	public void updateCollectType(Game game) throws Exception {
		// This is the only write in the class that does not rebuild the game JSON file.
		gameDao.updateCollectType(game);
	}

	/**
	 * 更新游戏是否封盘
	 * 
	 * @param gameId
	 * @param isBan
	 */
	public void updateGameIsBan(Integer gameId, Integer isBan) throws Exception {
		gameDao.updateGameIsBan(gameId, isBan);
		createJsonUtil.createGameJsonFile();
	}

	/**
	 * 更新游戏开放状态
	 * 
	 * @param gameId
	 * @param open
	 */
	public void updateGameOpen(Integer gameId, Integer open) throws Exception {
		gameDao.updateGameOpen(gameId, open);
		createJsonUtil.createGameJsonFile();
	}

	/**
	 * 更新游戏休息结束时间
	 * 
	 * @param gameId
	 * @param RestEndDate
	 */
	public void updateRestEndDate(Integer gameId, Date RestEndDate) throws Exception {
		gameDao.updateRestEndDate(gameId, RestEndDate);
		createJsonUtil.createGameJsonFile();
	}
	
	/**
	 * 更新游戏休息开始时间
	 * 
	 * @param gameId
	 * @param RestStartDate
	 */
	public void updateRestStartDate(Integer gameId, Date RestStartDate) throws Exception {
		gameDao.updateRestStartDate(gameId, RestStartDate);
		createJsonUtil.createGameJsonFile();
	}

	/**
	 * 更新当前期号
	 * 
	 * @param gameId
	 * @param CurTurnNum
	 */
	public void updateCurTurnNum(Integer gameId, String CurTurnNum) throws Exception {
		gameDao.updateCurTurnNum(gameId, CurTurnNum);
		createJsonUtil.createGameJsonFile();
	}

	/**
	 * 修改游戏排序 
	 * @param gameId
	 * @param sort
	 */
	public void updateSort(Integer gameId, Integer sort) {
		 gameDao.updateSort(gameId, sort);
		 createJsonUtil.createGameJsonFile();
	}

	/**
	 * 修改游戏名字
	 * @param id
	 * @param name
	 */
	public void updateGameName(Integer id,String name){
		gameDao.updateName(id, name);
		createJsonUtil.createGameJsonFile();
	}
	
}
