/*
 * Runs settlement, rollback and cancellation for one lottery draw, then records the draw's
 * resulting status. Each method runs its service steps inside try, and the finally block always
 * writes a Lottery record. That record carries only the id, the current time and a status. The
 * status is the draw's original one unless the step that assigns a new status was reached.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.UserBetDayManager;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.enums.LotteryStatus;
import com.cz.gameplat.game.service.BetService;
import com.cz.gameplat.game.service.GameLotteryService;
import com.cz.gameplat.lottery.service.LotteryService;
import com.cz.gameplat.push.manager.CPPushManager;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GameWinManager {

	@Autowired
	private GameLotteryService gameLotteryService;

	@Autowired
	private LotteryService lotteryService;

	@Autowired
	private BetService betService;

	@Autowired
	private UserBetDayManager userBetDayManager;

	@Autowired
	private CPPushManager cpPushManager;

	public void handle(Game game, Lottery lottery) throws BusinessException {
		int lotteryStatus = lottery.getStatus();
		try {
			gameLotteryService.handle(game, lottery, false);
			// The status becomes LOTTERY as soon as settlement returns. If the report or push step
			// then fails, LOTTERY is still written while the exception propagates.
			lotteryStatus = LotteryStatus.LOTTERY.getStatus();
			// 生成用户每日投注报表
			userBetDayManager.makeUserBetDayReport(game, lottery.getTurnNum());
			cpPushManager.addPushWin(game,lottery.getTurnNum());
		} catch (Exception ex) {
			// Rethrowing keeps the original exception, and the finally block still records the
			// status first.
			throw ex;
		} finally {
			Lottery lo = new Lottery();
			lo.setId(lottery.getId());
			lo.setUpdateTime(new Date());
			lo.setStatus(lotteryStatus);
			lotteryService.updateObject(lo);
		}
	}

	public void rollback(Game game, Lottery lottery) throws BusinessException {
		int lotteryStatus = lottery.getStatus();
		try {
			// Same flow as handle with the service flag set to true, and no win push is queued.
			gameLotteryService.handle(game, lottery, true);
			lotteryStatus = LotteryStatus.LOTTERY.getStatus();
			// 生成用户每日投注报表
			userBetDayManager.makeUserBetDayReport(game, lottery.getTurnNum());
		} catch (Exception ex) {

			throw ex;
		} finally {
			Lottery lo = new Lottery();
			lo.setId(lottery.getId());
			lo.setUpdateTime(new Date());
			lo.setStatus(lotteryStatus);
			lotteryService.updateObject(lo);
		}
	}

	public void revocationByTurnNum(Game game, Lottery lottery) throws BusinessException {
		int lotteryStatus = lottery.getStatus();
		try {

			betService.revocationByTurnNum(game.getId(), null, lottery.getTurnNum());

			// UNDO is recorded only when the revocation call returns normally; otherwise the
			// original status is written back.
			lotteryStatus = LotteryStatus.UNDO.getStatus();
		} catch (Exception ex) {
			throw ex;
		} finally {
			Lottery lo = new Lottery();
			lo.setId(lottery.getId());
			lo.setUpdateTime(new Date());
			lo.setStatus(lotteryStatus);
			lotteryService.updateObject(lo);
		}
	}

}
