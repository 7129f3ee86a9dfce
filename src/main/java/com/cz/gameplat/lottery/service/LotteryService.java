/*
 * Service over draw records and the current open turn. getCurLottery loads the game and hands it
 * to OpenInfoManager with the current time; the other methods pass straight through to LotteryDao.
 */
package com.cz.gameplat.lottery.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.LotteryDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.enums.OpenStatus;
import com.cz.gameplat.lottery.bean.GameOpenInfo;
import com.cz.gameplat.lottery.manager.OpenInfoManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 开奖记录与当前期
 */
@Service
public class LotteryService {

	@Resource
	private LotteryDao lotteryDao;

	@Resource
	private GameDao gameDao;

	@Resource
	private OpenInfoManager openInfoManager;

	/**
	 * 游戏当前可下注的一期; 游戏不存在或没有可下注的期时状态为 OpenStatus.CLOSE
	 */
	public GameOpenInfo getCurLottery(Integer gameId) {
		Game game = gameDao.get(gameId);
		// A missing game gets the same CLOSE placeholder that OpenInfoManager builds when no turn
		// is open, so callers handle both cases by status alone.
		if (game == null) {
			GameOpenInfo info = new GameOpenInfo();
			info.setGameId(gameId);
			info.setStatus(OpenStatus.CLOSE.getStatus());
			info.setServerTime(System.currentTimeMillis());
			return info;
		}
		return openInfoManager.getCurLottery(game, new Date());
	}

	public void updateObject(Lottery lottery) throws BusinessException {
		try {
			// The DAO's SQLException becomes a BusinessException with code
			// GAME/LOTTERY_UPDATE_ERROR that carries the driver's message.
			lotteryDao.updateObject(lottery);
		} catch (SQLException e) {
			throw new BusinessException("GAME/LOTTERY_UPDATE_ERROR", "开奖记录更新失败:" + e.getMessage(), null);
		}
	}

	/**
	 * 游戏已开奖的最大期号, 没有开奖记录时为 null
	 */
	public Integer getMaxLottery(Integer gameId) {
		// OpenInfoManager reads this same value to decide whether an additive game's turn numbers
		// move on to the next day.
		return lotteryDao.getMaxLottery(gameId);
	}

	/**
	 * 按条件(游戏、期号、开奖日期、当天期数)查询最近的 num 条开奖记录
	 */
	public List<Lottery> queryAll(Lottery lottery, int num) {
		return lotteryDao.queryAll(lottery, num);
	}
}
