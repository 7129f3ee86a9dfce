/*
 * Scheduled check that runs again a fixed delay after each run ends, 150000 ms unless
 * gameplat.jobs.game.check-unsettled sets another value. On each run it maps game ids to names,
 * asks UserBetDao for unsettled bets, and writes one lottery warning per game and turn with its
 * bet count.
 */
package com.cz.gameplat.game.service;

import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.UserBetDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.UserBetAnalysis;
import com.cz.gameplat.manager.WarningLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class LotteryCheckService {

    private static final String KEY = "last_check_timeout_unsettle_bet_time";
    /**
     * 1000 * 150 ms is 150 seconds, the same as the default delay of the job.
     */
    private static final int MAX_UNSETTLE_TIME = 1000 * 150;// 未结算的超时时间

    @Resource
    UserBetDao userBetDao;
    @Resource
    GameDao gameDao;
    @Resource
    RedisTemplate redisTemplate;

    /**
     * 从库查询超时未结算的投注记录
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.game.check-unsettled:150000}")
    public void slaveCheckTimeoutUnsettleBet() {
        List<Game> allGame = gameDao.queryAll();
        // Collectors.toMap throws IllegalStateException on two games with the same id and
        // NullPointerException on a game with a null name, ending the run.
        Map<Integer, String> gameNameMap = allGame.stream().collect(Collectors.toMap(Game::getId, Game::getName));
        List<UserBetAnalysis> list = userBetDao.queryUnsettleBet();
        for (UserBetAnalysis analysis : list) {
            // A game id missing from the map yields a null name, which String.format prints as
            // "null".
            String gameName = gameNameMap.get(analysis.getGameId());
            WarningLog.lotteryLog(String.format("%s[%s]超时未结算", gameName, analysis.getTurnNum()), String.format("%d条注单超时未结算", analysis.getTotalBetCount()));
        }
    }


}
