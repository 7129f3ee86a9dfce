/*
 * After a draw, turnHandle advances a game's stored turn number and betting window and saves them
 * through gameTimeService.update. For code lhc the window runs from the draw date to the next draw
 * day that getLhcNextDateYMD finds. For the DAY_ADDITIVE rule both stored times are shifted with
 * getDiffDate; other games are left unchanged. Only the first GameTime of the game is read, so an
 * empty list throws.
 */
package com.cz.gameplat.lottery.manager;

import com.cz.framework.DateUtil;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.GameTime;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.enums.GameLotteryRules;
import com.cz.gameplat.game.service.GameService;
import com.cz.gameplat.game.service.GameTimeService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GameTurnManager {

	private static final Logger logger = LoggerFactory.getLogger(GameTurnManager.class);

	@Autowired
	GameService gameService;

	@Autowired
	GameTimeService gameTimeService;

	/**
	 * 游戏自动更新时间
	 *
	 * @param game 游戏
	 * @param lo   开奖记录
	 */
	public void turnHandle(Game game, Lottery lo) {
		//六合彩时间任务
		if ("lhc".equals(game.getCode())) {
			List<GameTime> timeList = gameTimeService.getByGameId(game.getId());
			GameTime time = timeList.get(0);
			// substring(10) drops the leading yyyy-MM-dd date of each stored time and keeps its
			// time of day for the new dates.
			String startTime = DateUtil.dateToYMD(lo.getOpenTime()) + time.getStartTime().substring(10);
			String endTime = getLhcNextDateYMD(lo.getOpenTime()) + time.getEndTime().substring(10);
			String endY = startTime.substring(0, 4);
			String startY = endTime.substring(0, 4);
			String turnNum = "";

			// Within one year the turn is the drawn turn plus one, padded to three digits, e.g.
			// 009 becomes 010; values of 100 or more are not padded. A window crossing into a new
			// year restarts at 001.
			if (startY.equals(endY)) {
				int turn = Integer.valueOf(lo.getTurn());
				turn += 1;
				turnNum = turn + "";
				if (turn < 10) {
					turnNum = "00" + turn;
				} else if (turn >= 10 && turn < 100) {
					turnNum = "0" + turn;
				}
				time.setTurnNum(turnNum);
			} else {
				time.setTurnNum("001");
			}
			// A failed update is only logged and not rethrown to the caller.
			try {
				gameTimeService.update(time.getId(), time.getTurnNum(),
						endTime, startTime);
			} catch (Exception e) {
				logger.error("", e);
			}
			return;
		}
		//每天叠加时开奖
		if (GameLotteryRules.DAY_ADDITIVE.getRule().equals(game.getRules())) {
			List<GameTime> timeList = gameTimeService.getByGameId(game.getId());
			GameTime time = timeList.get(0);
			Date endTime = DateUtil.getDiffDate(DateUtil.strToDate(time.getEndTime()), 1);
			Date startTime = DateUtil.getDiffDate(DateUtil.strToDate(time.getStartTime()), 1);
			String endY = DateUtil.getDateToString(endTime, "yyyy");
			String startY = DateUtil.getDateToString(startTime, "yyyy");
			if (startY.equals(endY)) {
				int turn = Integer.valueOf(lo.getTurn());
				turn += 1;
				String turnNum = turn + "";
				if (turn < 10) {
					turnNum = "00" + turn;
				} else if (turn >= 10 && turn < 100) {
					turnNum = "0" + turn;
				}
				time.setTurnNum(turnNum);
			} else {
				time.setTurnNum("001");
			}
			time.setEndTime(DateUtil.getDateToString(endTime,
					"yyyy-MM-dd HH:mm:ss"));
			time.setStartTime(DateUtil.getDateToString(startTime,
					"yyyy-MM-dd HH:mm:ss"));
			try {
				gameTimeService.update(time.getId(), time.getTurnNum(),
						time.getEndTime(), time.getStartTime());
			} catch (Exception e) {
				logger.error("", e);
			}
		}
	}

	private String getLhcNextDateYMD(Date openTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(openTime);
		// w runs from 0 for Sunday to 6 for Saturday; index counts the days to the next Tuesday,
		// Thursday or Saturday after it, e.g. Monday gives 1, Thursday 2, Saturday 3.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		int index = 2;
		if (w == 6) {
			index = 3;
		}
		if (w < 2) {
			index = 2 - w;
		}
		if (w >= 2 && w < 4) {
			index = 4 - w;
		}
		if (w >= 4 && w < 6) {
			index = 6 - w;
		}
		return DateUtil.getDiffDate(DateUtil.formatDateToStr(openTime, "yyyy-MM-dd"), index);
	}

	public static void main(String[] args) {
		// Prints 2017, the year prefix that turnHandle takes with substring(0, 4).
		String date = "2017-01-08";
		System.out.println(date.substring(0, 4));
	}
}
