/*
 * Spring service for per-turn time windows of games, kept in GameTimeDao. update checks the id,
 * loads the row to get its game id, writes the new window, and for game id 70 also moves the bet
 * times of that turn in UserBetDao. updateBatch sends a single-element list through update and
 * hands larger lists to the DAO batch write, which does not touch bets.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.DateUtil;
import com.cz.framework.ValidatorUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.exception.ParaException;
import com.cz.gameplat.game.dao.GameTimeDao;
import com.cz.gameplat.game.dao.UserBetDao;
import com.cz.gameplat.game.entity.GameTime;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class GameTimeService {

	@Resource
	private GameTimeDao gameTimeDao;

	@Resource
	private UserBetDao userBetDao;

	
	/**
	 * A null id is rejected; an unknown id returns null.
	 */
	public GameTime get(Integer id) throws Exception{
		if(id==null){
			throw new ParaException("参数异常");
		}else{
			return gameTimeDao.get(id);
		}	
	}
	
	
	/**
	 * 修改游戏期数对应的时间区间
	 * 
	 * @param id 要修改的配置的ID
	 * @param turnNum 期号
	 * @param endTime
	 * @param startTime
	 * @throws Exception 
	 */
	public void update(Integer id, String turnNum, String endTime, String startTime) throws Exception{
		// turnNum is not part of the null check, so only id and the two times are required.
		if(ValidatorUtil.isNull(id,endTime,startTime)){
			throw new ParaException("参数异常");
		}else{
			GameTime gameTime =get(id);
			if(gameTime!=null){
				// 更新游戏配置
				gameTimeDao.updateGameTime(id, gameTime.getGameId(), turnNum, endTime, startTime);

				// Only game id 70 has its bets for the same turn moved to the new window; both
				// times must match the pattern "yyyy-MM-dd HH:mm:ss" to be parsed.
				if (gameTime.getGameId() == 70) {
					
					//游戏ID为70时，同步更新user_bet时间区间
					userBetDao.updateByGameIdTurnNumBetTime(gameTime.getGameId(), turnNum, DateUtil.strToDate(startTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.strToDate(endTime, "yyyy-MM-dd HH:mm:ss"));
				}
				gameTimeDao.getByGameId(gameTime.getGameId());
			}else{
				throw new BusinessException("GAME/GAME_TIME_NOT_EXIT", "未找到相应的配置", null);
			}
		}
	}


	/**
	 * 修改游戏的期数时间配置
	 * 
	 * @param confs
	 * @param gameId
     */
	public void updateBatch(List<GameTime> confs, Integer gameId) throws Exception {
		// A one-element list goes through update so it gets id validation and the game 70 bet
		// sync; an empty list or a longer one goes straight to the DAO batch, and a null list
		// throws NullPointerException.
		if (confs.size() == 1) {
			GameTime c = confs.get(0);
			update(c.getId(), c.getTurnNum(), c.getEndTime(), c.getStartTime());
			return;
		}

		gameTimeDao.updateBatch(confs, gameId);
		gameTimeDao.getByGameId(gameId);
	}
	
	
	/**
	 * 获取游戏期数对应的时间配置
	 * 
	 * @param gameId
	 * @return
     */
	public List<GameTime> getByGameId(Integer gameId){
		return gameTimeDao.getByGameId(gameId);
	}
	
	/**
	 * 根据游戏Id，期号，获取游戏配置信息
	 * @param gameId
	 * @param turnNum
	 * @return
	 */
	public GameTime getByGameIdAndTurn(Integer gameId, String turnNum){
		return gameTimeDao.getByGameIdAndTurn(gameId, turnNum);
	}


	
	/**
	 * 获取游戏的第一个期数配置
	 * 
	 * @param game_id
	 * @return
     */
	public GameTime getOneByGameId(Integer game_id){
		return gameTimeDao.getOneByGameId(game_id);
	}


}
