/*
 * Runs two scheduled tasks. drawTurns runs on a fixed delay and walks each game from
 * gameService.queryAll(0). For each game it finds the latest turn due and skips it if a draw
 * record already exists. Otherwise it gets numbers, saves a Lottery row, then settles, advances
 * the turn and counts statistics, in that order. moveTraceHistory runs on a cron and passes the
 * two retention settings to the trace service.
 */
package com.cz.gameplat.game.job;

import com.cz.gameplat.game.dao.LotteryDao;
import com.cz.gameplat.game.entity.CollectLottery;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.enums.GameJsTypes;
import com.cz.gameplat.game.enums.LotteryStatus;
import com.cz.gameplat.game.kill.GameKillManager;
import com.cz.gameplat.game.mamager.GameWinManager;
import com.cz.gameplat.game.mamager.IPlayWinManager;
import com.cz.gameplat.game.service.GameService;
import com.cz.gameplat.game.service.PlayClService;
import com.cz.gameplat.game.service.PlayLmclService;
import com.cz.gameplat.game.service.TraceOrderInfoService;
import com.cz.gameplat.lottery.bean.GameOpenInfo;
import com.cz.gameplat.lottery.manager.GameTurnManager;
import com.cz.gameplat.lottery.manager.LotteryManager;
import com.cz.gameplat.lottery.manager.OpenInfoManager;
import com.cz.gameplat.sys.service.ConfigService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The lottery part's schedules: the life of each open game's turns, and the trace orders' history.
 */
@Component
public class LotteryJob {

	private static final Logger logger = LoggerFactory.getLogger(LotteryJob.class);

	@Resource
	private GameService gameService;
	@Resource
	private OpenInfoManager openInfoManager;
	@Resource
	private LotteryDao lotteryDao;
	@Resource
	private GameKillManager gameKillManager;
	@Resource
	private LotteryManager lotteryManager;
	@Resource
	private ConfigService configService;
	@Resource
	private GameWinManager gameWinManager;
	@Resource
	private GameTurnManager gameTurnManager;
	@Resource
	private PlayLmclService playLmclService;
	@Resource
	private PlayClService playClService;
	@Resource
	private TraceOrderInfoService traceOrderInfoService;
	@Resource
	private ApplicationContext appContext;

	/**
	 * Passed first to move2HistoryAndClearExpired; it is 7 when the property is unset.
	 */
	@Value("${gameplat.jobs.game.trace-retain-days:7}")
	private int traceRetainDays;
	/**
	 * Passed second to the same call; it is 30 when unset.
	 */
	@Value("${gameplat.jobs.game.trace-his-retain-days:30}")
	private int traceRetainHisDays;

	/**
	 * 开奖: 每个开放的游戏, 最近一期已到开奖时间而还没有开奖记录时, 取得开奖号码(自开的极速彩由
	 * GameKillManager 生成, 其他向开奖采集服务 system_config.lottery_api_url 取), 保存, 结算派彩,
	 * 移到下一期, 统计两面长龙与冷热路珠
	 */
	@Scheduled(fixedDelayString = "${gameplat.jobs.game.turn:5000}")
	public void drawTurns() {
		// One timestamp serves the whole pass, so every game is judged against the same moment
		// however long the earlier games take.
		Date now = new Date();
		for (Game game : gameService.queryAll(0)) {
			try {
				// If the failure comes before lotteryDao.save, no record exists and the same turn
				// is tried again on the next run. After the save, the record makes later runs skip
				// the turn, so failed later steps are not redone here.
				drawTurn(game, now);
			} catch (Exception e) {
				logger.error("开奖失败: gameCode=" + game.getCode(), e);
			}
		}
	}

	private void drawTurn(Game game, Date now) throws Exception {
		GameOpenInfo turn = openInfoManager.getLastOpenTurn(game, now);
		// The record check means each turn is drawn once: with the default 5000 ms delay, the runs
		// that follow find the record and return.
		if (turn == null || lotteryDao.get(game.getId(), turn.getTurnNum()) != null) {
			return;
		}
		CollectLottery col;
		// The null check keeps a game without a jsType on the collection path and avoids unboxing
		// a null Integer.
		if (game.getJsType() != null && game.getJsType() == GameJsTypes.JS.getValue()) {
			col = gameKillManager.handle(game, turn.getOpenTime());
		} else {
			String apiUrl = configService.getByNameAndKey("system_config", "lottery_api_url").getConfigValue();
			List<CollectLottery> cols = lotteryManager.collect(apiUrl, game.getId(), turn.getTurnNum());
			// An empty result means no numbers yet, so the method returns without saving and the
			// next run asks again.
			if (cols.isEmpty()) {
				return;
			}
			col = cols.get(0);
		}
		Lottery lottery = new Lottery();
		lottery.setGameId(game.getId());
		lottery.setTurnNum(turn.getTurnNum());
		lottery.setTurn(turn.getTurn());
		lottery.setOpenNum(col.getOpenNum());
		lottery.setOpenTime(col.getOpenTime());
		lottery.setCollectStatus(col.getCheckStatus());
		lottery.setStatus(LotteryStatus.NOT_LOTTERY.getStatus());
		lottery.setAddTime(new Date());
		lottery.setUpdateTime(lottery.getAddTime());
		lotteryDao.save(lottery);
		logger.info("开奖: gameCode=" + game.getCode() + ", turnNum=" + lottery.getTurnNum() + ", openNum=" + lottery.getOpenNum());

		// Settlement runs before the turn moves on and before the statistics are counted. An
		// exception in any step skips the steps after it for this game.
		gameWinManager.handle(game, lottery);
		gameTurnManager.turnHandle(game, lottery);
		// The bean name is playWinManager plus the game type, so type 2 gives playWinManager2. A
		// missing bean throws, which skips both counting steps.
		IPlayWinManager playWinManager = appContext.getBean("playWinManager" + game.getType(), IPlayWinManager.class);
		playLmclService.countLmcl(playWinManager, lottery);
		playClService.countCl(playWinManager, game);
	}

	/**
	 * 追号记录移到历史表并清理过期的历史记录
	 */
	@Scheduled(cron = "${gameplat.jobs.game.trace-history:0 20 0 * * ?}")
	public void moveTraceHistory() throws Exception {
		// Exceptions are not caught here; they go to the scheduler.
		traceOrderInfoService.move2HistoryAndClearExpired(traceRetainDays, traceRetainHisDays);
	}
}
