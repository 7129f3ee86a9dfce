/*
 * Keeps a running 两面长龙 streak for each play allowed for it: how many consecutive draws have given
 * the same result. countLmcl handles a new draw step by step through PlayLmclDao. It falls back to
 * recountLMCL when the draw is not newer than the last counted turn. recountLMCL rebuilds every
 * streak from the latest 50 draws with countRepeatInLotteries. The remaining methods read the
 * stored streaks per game, as top-5 lists for open, unbanned or chosen games, or as a rank.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayLmclBean;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.PlayLmclDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.mamager.IPlayWinManager;
import com.cz.gameplat.lottery.service.LotteryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 两面长龙服务
 */
@Service
public class PlayLmclService {

    private static final Logger logger = LoggerFactory.getLogger(PlayLmclService.class);
    @Autowired
    PlayLmclDao lmclDao;
    @Autowired
    GameDao gameDao;
    @Autowired
    LotteryService lotteryService;
    @Autowired
    PlayCateService playCateService;

    /**
     * 统计开奖后的两面长龙
     */
    public void countLmcl(IPlayWinManager playWinManager, Lottery lottery) throws BusinessException {
        // Turn numbers are parsed as longs, so a non-numeric turn number throws
        // NumberFormatException before any counting.
        long openTurnNum = Long.parseLong(lottery.getTurnNum());
        // 最后一次统计的期号
        long lastTurnNum = Long.parseLong(getLastCountedTurnNum(lottery.getGameId()));

        // 如果开奖比统计的期号前，则重新统计
        if (openTurnNum <= lastTurnNum) {
            recountLMCL(playWinManager, lottery.getGameId());
            return;
        }

        long start = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("start 统计两面长龙: game=" + lottery.getGameId() + ",LotteryBean=" + lottery);
        }
        // 查询该游戏允许统计两面长龙的玩法
        List<PlayCate> pcList = playCateService.queryByCountLmcl(lottery.getGameId());

        List<PlayLmclBean> list = new ArrayList<PlayLmclBean>();
        // Every play must produce a result. A single null throws before any DAO write, so the
        // game's streaks stay as they were.
        for (PlayCate pc : pcList) {
            PlayWinBean b = playWinManager.handle(pc, lottery.getOpenNum());
            if (b != null) {
                list.add(new PlayLmclBean(lottery.getGameId(), lottery, b));
            } else {
                logger.error("玩法未定义配置:" + pc);
                throw new BusinessException();
            }
        }
        if (!list.isEmpty()) {
            lmclDao.addRepeatCountOne(lottery.getGameId(), list);
        }
        if (logger.isInfoEnabled()) {
            logger.info("end 统计两面长龙: game=" + lottery.getGameId() + ",LotteryBean=" + lottery
                    + ",time=" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 重新统计玩法的重复次数，忽略已统计的期号，进行全新统计
     * 按最新的50条数据重新统计
     */
    public void recountLMCL(IPlayWinManager playWinManager, int gameId)
            throws BusinessException {
        long start = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("start recountLMCL: game=" + gameId);
        }
        // 获取最新的50条开奖数据
        Lottery condition = new Lottery();
        condition.setGameId(gameId);
        // The first element is taken as the newest draw: countRepeatInLotteries starts its streak
        // there and records its turn number.
        List<Lottery> historyLotteries = lotteryService.queryAll(condition, 50);

        List<PlayLmclBean> resultList = new ArrayList<PlayLmclBean>();
        // With no draws, nothing is written and the stored streaks are kept.
        if (historyLotteries.size() > 0) {
            List<PlayCate> pcList = playCateService.queryByCountLmcl(gameId);
            for (PlayCate pc : pcList) {
                resultList.add(countRepeatInLotteries(playWinManager, gameId, pc, historyLotteries));
            }
        }
        if (!resultList.isEmpty()) {
            setLMCLRepeatCount(gameId, resultList);
        }

        if (logger.isInfoEnabled()) {
            logger.info("end recountLMCL: game=" + gameId + ",time=" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 在开奖数据中从最新一期起统计玩法结果的连续重复次数
     */
    private PlayLmclBean countRepeatInLotteries(IPlayWinManager playWinManager, int gameId, PlayCate playCate,
                                                List<Lottery> lotteries) throws BusinessException {
        // For results 大, 大, 小 from newest to oldest, this returns value 大 with count 2; counting
        // stops at the first different result. The list must be non-empty because of get(0), which
        // recountLMCL ensures.
        int repeatCount = 0;
        String repeatValue = null;
        for (int i = 0; i < lotteries.size(); i++) {
            PlayWinBean b = playWinManager.handle(playCate, lotteries.get(i).getOpenNum());
            if (b == null) {
                logger.error("玩法未定义配置:" + playCate);
                throw new BusinessException();
            }

            if ((repeatValue == null) || repeatValue.equals(b.getValue())) {
                repeatValue = b.getValue();
                repeatCount += 1;
            } else {
                break;
            }
        }
        return new PlayLmclBean(gameId, playCate, lotteries.get(0).getTurnNum(), repeatValue, repeatCount);
    }

    /**
     * 取当前统计的期号
     */
    public String getLastCountedTurnNum(Integer gameId) {
        String lastNum = lmclDao.getLastCountedTurnNum(gameId);
        // Returns "0" instead of null so that the caller's Long.parseLong always gets a number.
        return lastNum != null ? lastNum : "0";
    }

    /**
     * 保存玩法的两面长龙重复次数
     */
    public void setLMCLRepeatCount(Integer gameId, List<PlayLmclBean> beans) {
        lmclDao.setLMCLRepeatCount(gameId, beans);
    }

    /**
     * 获取游戏两面长龙
     */
    public List<PlayLmclBean> getLmcl(Integer gameId) {
        return lmclDao.queryGameLmcl(gameId);
    }

    /**
     * 获取所有开启游戏两面长龙排名前5掉
     */
    public List<Map<String, Object>> getAllGameLmcl() {
        List<Game> gameList = gameDao.queryAll();
        // Keeps only games whose open and isBan fields are both 0.
        return gameList.stream()
                .filter(game -> game.getOpen() == 0 && game.getIsBan() == 0)
                .map(this::makeGameLmclMap)
                .collect(Collectors.toList());
    }


    private Map<String, Object> makeGameLmclMap(Game game) {
        Map<String, Object> map = new HashMap<>();

        map.put("gameId", game.getId());
        map.put("gameName", game.getName());
        // Runs one DAO query per game to fetch that game's five stored records.
        List<PlayLmclBean> lmcls = lmclDao.queryGameLmcl5Records(game.getId());
        map.put("lmcl", lmcls);

        return map;
    }

    /**
     * 多个游戏两面长龙前5掉
     */
    public List<Map<String, Object>> getGameLmcl(List<Integer> gameIds) {
        // A null or empty list of ids returns an empty list without touching the DAO.
        if (CollectionUtils.isEmpty(gameIds)) {
            return Collections.emptyList();
        }
        // Loads the games matching 0 and keeps those in gameIds. The result follows the DAO's
        // order, not the order of the ids, and ids with no matching game are left out.
        List<Game> gameList = gameDao.queryAll(0);
        return gameList.stream()
                .filter(game -> gameIds.contains(game.getId()))
                .map(this::makeGameLmclMap)
                .collect(Collectors.toList());
    }

    /**
     * 获取两面长龙排名
     */
    public List<PlayLmclBean> getLmclRank() {
        return lmclDao.queryLmclRank();
    }
}
