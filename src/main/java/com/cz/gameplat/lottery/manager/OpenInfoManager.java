package com.cz.gameplat.lottery.manager;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.GameTimeDao;
import com.cz.gameplat.game.dao.LotteryDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.GameTime;
import com.cz.gameplat.game.enums.CrossDayTypes;
import com.cz.gameplat.game.enums.GameLotteryRules;
import com.cz.gameplat.game.enums.OpenStatus;
import com.cz.gameplat.lottery.bean.GameOpenInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Works out a game's turns from its game_time rows.
 * <ul>
 * <li>A row whose times read "HH:mm:ss" repeats every day; cross_day (CrossDayTypes) moves its start
 * and/or end to the next day. Its turn number is turn_format applied to the turn's day followed by
 * turn_num padded to turn_length, or, for rules "additive", cur_turn_num + turn_num (cur_turn_num
 * moves on by amount once a day's last turn is drawn, see GameService.updateGameCurTurnNumByAdditive).</li>
 * <li>A row whose times read "yyyy-MM-dd HH:mm:ss" is one dated turn (lhc, dayAdditive, manual
 * games), moved on after each draw by GameTurnManager.</li>
 * </ul>
 * A turn is open for bets until its end time; the draw is expected interval minutes after its start
 * (at its end time when that is later or no interval is set).
 */
@Component
public class OpenInfoManager {

	private static final String TIME_OF_DAY = "HH:mm:ss";

	private static final String FULL_TIME = "yyyy-MM-dd HH:mm:ss";

	@Resource
	private GameDao gameDao;

	@Resource
	private GameTimeDao gameTimeDao;

	@Resource
	private LotteryDao lotteryDao;

	/**
	 * 当前期及之后可下注的期(到下一个开奖日结束为止), 按封盘时间排序
	 */
	public List<GameOpenInfo> getAllLottery(Integer gameId) {
		Game game = gameDao.get(gameId);
		if (game == null) {
			return new ArrayList<>();
		}
		return getAllLottery(game, new Date());
	}

	public List<GameOpenInfo> getAllLottery(Game game, Date now) {
		List<GameOpenInfo> turns = schedule(game, now);
		turns.removeIf(t -> !t.getEndTime().after(now));
		if (turns.isEmpty()) {
			return turns;
		}
		// Keep the current turn's day and the next one.
		String lastDay = DateUtil.getDiffDate(turns.get(0).getStatDate(), 1);
		turns.removeIf(t -> t.getStatDate().compareTo(lastDay) > 0);
		long serverTime = now.getTime();
		for (GameOpenInfo t : turns) {
			t.setServerTime(serverTime);
			t.setCloseTime(Math.max(0L, (t.getEndTime().getTime() - serverTime) / 1000));
		}
		return turns;
	}

	/**
	 * 最近一期已到开奖时间的期(开奖时间不晚于 now), 没有时为 null
	 */
	public GameOpenInfo getLastOpenTurn(Game game, Date now) {
		GameOpenInfo last = null;
		for (GameOpenInfo t : schedule(game, now)) {
			if (!t.getOpenTime().after(now) && (last == null || !t.getOpenTime().before(last.getOpenTime()))) {
				last = t;
			}
		}
		return last;
	}

	/**
	 * 从前一天起的各期, 按封盘时间排序并编好期号
	 */
	private List<GameOpenInfo> schedule(Game game, Date now) {
		List<GameTime> times = gameTimeDao.getByGameId(game.getId());
		List<GameOpenInfo> turns = new ArrayList<>();
		if (times == null || times.isEmpty()) {
			return turns;
		}
		Date today = DateUtil.getDateStart(now);
		for (GameTime time : times) {
			if (isDated(time)) {
				GameOpenInfo info = datedTurn(game, time);
				if (info != null) {
					turns.add(info);
				}
			} else {
				// The day before covers turns that cross midnight into today.
				for (int d = -1; d <= 2; d++) {
					GameOpenInfo info = dailyTurn(game, time, DateUtil.addDate(today, d));
					if (info != null) {
						turns.add(info);
					}
				}
			}
		}
		turns.sort(Comparator.comparing(GameOpenInfo::getEndTime));
		if (!turns.isEmpty() && GameLotteryRules.ADDITIVE.getRule().equals(game.getRules())) {
			numberAdditive(game, turns, now);
		}
		return turns;
	}

	/**
	 * 当前期: 尚未封盘的最早一期; 没有时状态为 OpenStatus.CLOSE
	 */
	public GameOpenInfo getCurLottery(Game game, Date now) {
		List<GameOpenInfo> turns = getAllLottery(game, now);
		if (!turns.isEmpty()) {
			return turns.get(0);
		}
		GameOpenInfo info = new GameOpenInfo();
		info.setGameId(game.getId());
		info.setStatus(OpenStatus.CLOSE.getStatus());
		info.setServerTime(now.getTime());
		return info;
	}

	/**
	 * 可下注的期中期号为 turnNum 的一期, 没有时为 null
	 */
	public GameOpenInfo getByTurn(Game game, String turnNum) {
		for (GameOpenInfo info : getAllLottery(game, new Date())) {
			if (info.getTurnNum().equals(turnNum)) {
				return info;
			}
		}
		return null;
	}

	private boolean isDated(GameTime time) {
		return time.getEndTime() != null && time.getEndTime().trim().length() > TIME_OF_DAY.length();
	}

	private GameOpenInfo datedTurn(Game game, GameTime time) {
		Date start = DateUtil.strToDate(time.getStartTime(), FULL_TIME);
		Date end = DateUtil.strToDate(time.getEndTime(), FULL_TIME);
		if (start == null || end == null) {
			return null;
		}
		GameOpenInfo info = newTurn(game, time, end, start, end);
		info.setOpenTime(end);
		return info;
	}

	private GameOpenInfo dailyTurn(Game game, GameTime time, Date day) {
		String ymd = DateUtil.dateToYMD(day);
		Date start = DateUtil.strToDate(ymd + " " + time.getStartTime().trim(), FULL_TIME);
		Date end = DateUtil.strToDate(ymd + " " + time.getEndTime().trim(), FULL_TIME);
		if (start == null || end == null) {
			return null;
		}
		int cross = time.getCrossDay() == null ? CrossDayTypes.DEFAULT.getValue() : time.getCrossDay();
		if (cross == CrossDayTypes.START_TIME_CROSS.getValue() || cross == CrossDayTypes.CROSS_ALL.getValue()) {
			start = DateUtil.addDate(start, 1);
		}
		if (cross == CrossDayTypes.END_TIME_CROSS.getValue() || cross == CrossDayTypes.CROSS_ALL.getValue()) {
			end = DateUtil.addDate(end, 1);
		}
		if (!end.after(start)) {
			end = DateUtil.addDate(end, 1);
		}
		GameOpenInfo info = newTurn(game, time, day, start, end);
		Date open = end;
		if (game.getInterval() != null && game.getInterval() > 0) {
			Date next = DateUtil.getMinute(start, game.getInterval());
			if (next.after(end)) {
				open = next;
			}
		}
		info.setOpenTime(open);
		return info;
	}

	/**
	 * @param day 期号与统计日期所属的日期
	 */
	private GameOpenInfo newTurn(Game game, GameTime time, Date day, Date start, Date end) {
		GameOpenInfo info = new GameOpenInfo();
		info.setGameId(game.getId());
		info.setStartTime(start);
		info.setEndTime(end);
		info.setStatDate(DateUtil.dateToYMD(day));
		info.setStatus(OpenStatus.WAIT.getStatus());
		String turn = time.getTurnNum().trim();
		if (!GameLotteryRules.ADDITIVE.getRule().equals(game.getRules())) {
			turn = pad(turn, game.getTurnLength());
		}
		info.setTurn(turn);
		String prefix = StringUtil.isBlank(game.getTurnFormat()) ? "" : DateUtil.dateToStr(day, game.getTurnFormat());
		info.setTurnNum(prefix + turn);
		return info;
	}

	/**
	 * additive 规则: 期号 = cur_turn_num + 当天期数, 每过一天加 amount. 当天最后几期已封盘但
	 * cur_turn_num 还未移到下一天时(开奖记录已超过当前期), 当前期属于下一天. 其他各期按与当前期
	 * 相差的天数编号.
	 */
	private void numberAdditive(Game game, List<GameOpenInfo> turns, Date now) {
		long base = StringUtil.isBlank(game.getCurTurnNum()) ? 0 : Long.parseLong(game.getCurTurnNum().trim());
		int amount = game.getAmount() == null ? 0 : game.getAmount();
		GameOpenInfo cur = turns.stream().filter(t -> t.getEndTime().after(now)).findFirst()
				.orElse(turns.get(turns.size() - 1));
		Integer maxDrawn = lotteryDao.getMaxLottery(game.getId());
		if (maxDrawn != null && maxDrawn >= base + Long.parseLong(cur.getTurn())) {
			base += amount;
		}
		Date curDay = DateUtil.strToDate(cur.getStatDate(), "yyyy-MM-dd");
		for (GameOpenInfo t : turns) {
			int days = DateUtil.daysBetween(curDay, DateUtil.strToDate(t.getStatDate(), "yyyy-MM-dd"));
			String turnNum = String.valueOf(base + (long) amount * days + Long.parseLong(t.getTurn()));
			t.setTurnNum(pad(turnNum, game.getTurnLength()));
		}
	}

	private static String pad(String num, Integer length) {
		StringBuilder sb = new StringBuilder(num);
		while (length != null && sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
