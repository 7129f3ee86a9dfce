/*
 * Builds per-game trend statistics from recent draws and stores them in Redis for later reads.
 * countCl takes the plays allowed for counting and up to 200 recent draws. It turns each draw into
 * a result string through IPlayWinManager and groups consecutive equal results into luzhi columns
 * with handleLuzhi. It saves all plays' columns as one list, then calls handleGameRepeatBallCount,
 * which writes ball-frequency rows for "ssc" games only. Ball keys carry the current yyyyMMdd date
 * and are appended to a daily per-game list key. getGameCl walks that list and merges in the
 * stored luzhi. getGameLuzhi returns only the stored luzhi.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.DateUtil;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.LuZhiInfo;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.LotteryDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.enums.BetResult;
import com.cz.gameplat.game.mamager.IPlayWinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 玩法冷热、路珠与走势统计<br>
 * 球号冷热，即各个位置出号每次+1，注意球号重复次数统计的只针对时时彩等彩种<br>
 */
@Service
public class PlayClService {

    private static final Logger logger = LoggerFactory.getLogger(PlayClService.class);

    @Resource
    private GameDao gameDao;
    @Resource
    private LotteryDao lotteryDao;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    /**
     * A separate template whose value type is the whole LuZhiInfo list, so a game's luzhi for all
     * its plays is read and written as one value.
     */
    @Autowired
    private RedisTemplate<String, List<LuZhiInfo>> luzhiRedisTemplate;

    @Autowired
    private PlayCateService playCateService;

    /**
     * 统计个游戏的冷热路珠走势
     *
     * @param playWinManager
     * @param game
     */
    public void countCl(IPlayWinManager playWinManager, Game game) throws BusinessException {
        long start = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("start countCl: game=" + game.getId());
        }
        // 查询该游戏允许统计冷热路珠的玩法
        List<PlayCate> pcList = playCateService.queryByCountCl(game.getId());

        List<Lottery> todayLotteries = null;
        // dayAdditive、manual规则取最近的开奖数据，其他取当天的开奖数据
        if ("dayAdditive".equals(game.getRules()) || "manual".equals(game.getRules())) {
            todayLotteries = lotteryDao.getLatestOpenedData(game.getId(), 200);
        } else {
            todayLotteries = lotteryDao.getTodayOpenedData(game.getId(), 200);
        }

        List<LuZhiInfo> luZhiInfoList = new ArrayList<>();
        // 统计路珠
        for (PlayCate pc : pcList) {
            List<String> openValues = new ArrayList<>();
            for (Lottery lottery : todayLotteries) {
                PlayWinBean b = playWinManager.handle(pc, lottery.getOpenNum());
                if (b != null) {
                    // A draw result is stored as "和"; any other outcome is stored as the play's
                    // result value, so the draw marker groups like any other value in handleLuzhi.
                    openValues.add(BetResult.DRAW.getValue() == b.getWinType() ? "和" : b.getValue());
                } else {
                    // One play without a result aborts the whole run. Because the Redis write
                    // comes after this loop, nothing is stored for the game in that case.
                    logger.error("玩法未定义配置:" + pc);
                    throw new BusinessException();
                }
            }
            // The values are added in the DAO's order; handleLuzhi walks them from the last
            // element back to the first.
            luZhiInfoList.add(new LuZhiInfo(pc.getName(), pc.getCode(), handleLuzhi(openValues)));
        }

        // Replaces the whole previous list for the game in a single write, with no expiry set on
        // this key.
        luzhiRedisTemplate.opsForValue().set(getRedisLuZhiKey(game.getId()), luZhiInfoList);
        // 球号重复统计
        handleGameRepeatBallCount(game, todayLotteries);

        if (logger.isInfoEnabled()) {
            logger.info("end countCl: game=" + game.getId() + ",time=" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 取游戏的冷热路珠
     */
    public List<LuZhiInfo> getGameLuzhi(Integer gameId) throws BusinessException {
        // Checks that the game exists, so an unknown id raises an error instead of returning an
        // empty result.
        Game game = gameDao.get(gameId);
        if (game == null) {
            throw new BusinessException("游戏不存在:" + gameId);
        }
        List<LuZhiInfo> luZhiInfoList = luzhiRedisTemplate.opsForValue().get(getRedisLuZhiKey(gameId));
        if (luZhiInfoList == null) {
            return Collections.emptyList();
        }
        return luZhiInfoList;
    }

    /**
     * 取走势，按玩法取当天最近20条，并附上路珠
     */
    public Map<String, List<String>> getGameCl(Integer gameId) {
        String gameKey = getRedisGameKey(gameId);
        // Redis range ends are inclusive, so 0..100 returns up to 101 registered keys.
        List<String> playKeys = redisTemplate.opsForList().range(gameKey, 0, 100);
        Map<String, List<String>> playTrends = new HashMap<>();
        for (String playKey : playKeys) {
            // For a ball key of the form game_ballRepeat_cl_<yyyyMMdd>_ball-<id>, index 4 is
            // "ball-<id>", which becomes the map key for the counts.
            String code = playKey.split("_")[4];

            long size = redisTemplate.opsForList().size(playKey);
            long start = 0;
            // With size 35, start is 15, so range(15, 35) returns elements 15 to 34, which are the
            // last 20. Redis clamps an end past the list.
            if (size > 20) {
                start = size - 20;
            }
            List<String> playTrend = redisTemplate.opsForList().range(playKey, start, size);
            playTrends.put(code, playTrend);
        }

        // 走势图的code里加上路珠
        List<LuZhiInfo> luZhiInfoList = luzhiRedisTemplate.opsForValue().get(getRedisLuZhiKey(gameId));
        if (luZhiInfoList != null) {
            for (LuZhiInfo luZhiInfo : luZhiInfoList) {
                // Luzhi entries are put after the trend entries, so a luzhi code equal to a trend
                // key replaces that trend.
                playTrends.put(luZhiInfo.getCode(), luZhiInfo.getLuzhi());
            }
        }
        return playTrends;
    }

    /**
     * 取重复号码数据，即各个位置出号每次+1，注意球号重复次数统计的只针对时时彩等彩种 <br>
     * 即0-9种球位置为循环，时时彩则为5个0-9的循环
     */
    public void handleGameRepeatBallCount(Game game, List<Lottery> lotteries) {

        // Only games of type "ssc" get ball counts; for other types this method writes nothing.
        if ("ssc".equals(game.getType())) {
            String key = getRedisBallKey(game.getId());

            // Rows are the five ball positions and columns the digits 0-9. Each open number must
            // therefore have at most five comma-separated values, each a digit from 0 to 9, or the
            // indexing fails.
            int[][] countAry = new int[5][10];

            // 已倒序排
            for (int i = lotteries.size() - 1; i > -1; i--) {
                int[] openNums = IntegerArrayUtils.split2IntArray(lotteries.get(i).getOpenNum(), ",");
                for (int j = 0; j < openNums.length; j++) {
                    // For the open number "3,3,0,9,1", this adds one to countAry[0][3],
                    // countAry[1][3], countAry[2][0], countAry[3][9] and countAry[4][1].
                    countAry[j][openNums[j]] = countAry[j][openNums[j]] + 1;
                }
            }

            // Deleting first keeps rows from an earlier run from piling up, because the rows below
            // are appended with rightPush.
            redisTemplate.delete(key);

            // Since the key was just deleted, hasKey is false here. The ball key is therefore
            // appended to the day's game list, and that list's expiry is reset to one day.
            if (!redisTemplate.hasKey(key)) {
                String gameKey = getRedisGameKey(game.getId());
                redisTemplate.opsForList().rightPush(gameKey, key);
                redisTemplate.expire(gameKey, 1, TimeUnit.DAYS);
            }

            for (int i = 0; i < countAry.length; i++) {
                // Each pushed row is one position's ten counts, joined with commas, in digit order
                // from 0 to 9.
                redisTemplate.opsForList().rightPush(key, IntegerArrayUtils.join(countAry[i], ",", 0, 10));
            }
            redisTemplate.expire(key, 1, TimeUnit.DAYS);
        }

    }

    /**
     * 根据已排序的当天数据生成路珠
     */
    public List<String> handleLuzhi(List<String> todayValues) {
        String lastVal = null;
        String lastVals = "";
        List<String> luzhi = new ArrayList<>();
        // For the input [大, 小, 小, 大, 大], the walk from the end yields [大,大], then [小,小], then [大].
        // Each change of value closes the current column.
        for (int i = todayValues.size() - 1; i > -1; i--) {
            String val = todayValues.get(i);
            if ((lastVal == null) || lastVal.equals(val)) {
                if (lastVal == null) {// 首期特殊处理
                    lastVals = val;
                } else {
                    lastVals = String.format("%s,%s", lastVals, val);
                }
                lastVal = val;
            } else {
                luzhi.add(lastVals);
                lastVal = val;
                lastVals = val;
            }
        }
        // Adds the column still open when the loop ends.
        luzhi.add(lastVals);
        return luzhi;
    }

    private String getRedisLuZhiKey(Integer gameId) {
        return String.format("game_luzhi_%d", gameId);

    }

    /**
     * The date part changes the key each day, so getGameCl only finds lists registered on the
     * current day.
     */
    private String getRedisGameKey(Integer gameId) {
        String today = DateUtil.getDateToString(new Date(), "yyyyMMdd");
        return String.format("game_cl_%s_%d", today, gameId);
    }

    /**
     * 当天日期_玩法code
     */
    private String getRedisPlayKey(PlayCate playCate) {
        String today = DateUtil.getDateToString(new Date(), "yyyyMMdd");
        return String.format("game_play_cl_%s_%s", today, playCate.getCode());
    }

    /**
     * Includes the date, so each day's counts for a game are stored under a new key.
     */
    private String getRedisBallKey(Integer gameId) {
        String today = DateUtil.getDateToString(new Date(), "yyyyMMdd");
        return String.format("game_ballRepeat_cl_%s_ball-%d", today, gameId);
    }

}
