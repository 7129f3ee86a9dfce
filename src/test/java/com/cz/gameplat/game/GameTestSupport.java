/*
 * Base for game tests that builds a fresh game with its turn times, play categories and plays.
 * `game()` deletes the game's rows in the listed tables and its Redis cache keys before saving, so
 * it must run before `turn`, `cate` and `play` for that id. Categories are saved before the plays
 * that carry their code. Members are made under one agent per run, and `bet` builds the bet bean a
 * service call takes. `collectorHas` posts a draw to a local HTTP endpoint that the draw job reads
 * from, and after each test games 120 to 127 are closed again.
 */
package com.cz.gameplat.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.GameTimeDao;
import com.cz.gameplat.game.dao.PlayCateDao;
import com.cz.gameplat.game.dao.PlayDao;
import com.cz.gameplat.game.entity.CollectLottery;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.GameTime;
import com.cz.gameplat.game.entity.Play;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.enums.CrossDayTypes;
import com.cz.gameplat.game.enums.PlayCateClose;
import com.cz.gameplat.lottery.bean.BetContent;
import com.cz.gameplat.lottery.bean.GameOpenInfo;
import com.cz.gameplat.lottery.bean.LotteryBetBean;
import com.cz.gameplat.lottery.manager.OpenInfoManager;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.BetLimit;
import com.cz.gameplat.user.enums.UserStates;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Games of this part's tests (ids 120 to 127, made afresh by each test that uses one, with their
 * turn times, play categories and plays) and members of this run (accounts with a per-run suffix).
 */
public abstract class GameTestSupport extends UserTestSupport {

    /**
     * The model values passed to `cate`, `play` and `bet`. In `bet`, CREDIT also selects a unit
     * stake of 1.0 instead of 2.0.
     */
    protected static final int OFFICIAL = 0;
    protected static final int CREDIT = 1;
    @Resource
    protected RedisTemplate<String, Object> redisTemplate;
    @Resource
    protected GameDao gameDao;
    @Resource
    protected GameTimeDao gameTimeDao;
    @Resource
    protected PlayCateDao playCateDao;
    @Resource
    protected PlayDao playDao;
    @Resource
    protected OpenInfoManager openInfoManager;

    /** An open game taking bets in both modes, turns numbered yyyyMMdd + turn, nothing left of an earlier run. */
    protected Game game(int id, String type, int jsType, Integer interval) {
        // Removes the game and every row tied to its id, including turns, plays, draws and bets,
        // so nothing from an earlier run is found again.
        jdbcTemplate.update("DELETE FROM game WHERE id = ?", id);
        for (String table : new String[]{"game_time", "play_cate", "play", "lottery", "user_bet", "play_lmcl", "game_kill", "imme_bet_config"}) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE game_id = ?", id);
        }
        // Exact cache keys, plus key patterns for per-category, per-play and per-bet entries.
        // Stale cached plays or turns would otherwise shadow the fresh rows.
        List<String> keys = new ArrayList<>(List.of("game_time_game_id_" + id, "play_cate_handle_game_" + id,
                "play_cate_lmcl_game_" + id, "play_cate_cl_game_" + id, "kill_gameid_" + id, "open_info_pre_id_" + id));
        for (String pattern : new String[]{"play_cate_info_" + id + "*", "play_" + id + "*", "play_list_" + id + "*", "bet_" + id + "*"}) {
            keys.addAll(redisTemplate.keys(pattern));
        }
        redisTemplate.delete(keys);
        Game g = new Game();
        g.setId(id);
        g.setName("测试" + id);
        g.setCode("t" + id);
        g.setType(type);
        g.setRules("timeFormat");
        g.setTurnFormat("yyyyMMdd");
        // Three turn digits without an interval, as in "001", and four with one. In the in-house
        // test, minute 825 becomes "0825".
        g.setTurnLength(interval == null ? 3 : 4);
        g.setAmount(0);
        g.setSort(0);
        // 0 means open: `closeGames` writes 1 to stop the running program drawing these games.
        g.setOpen(0);
        g.setIsBan(0);
        // Both official and credit betting are enabled.
        g.setIsOffcial(1);
        g.setIsCredit(1);
        g.setJsType(jsType);
        g.setInterval(interval);
        g.setCollectType(0);
        gameDao.save(g);
        // Returns the row as the DAO reads it back, with any database-filled fields.
        return gameDao.get(id);
    }

    /** The running program draws open games: leave none of these open. */
    @AfterEach
    void closeGames() {
        // Runs after every test in each subclass and touches only the ids 120 to 127.
        jdbcTemplate.update("UPDATE game SET `open` = 1 WHERE id BETWEEN 120 AND 127");
    }

    /** A credit game: sum 10 and 11 at odds 9, the current turn open for ten minutes. */
    protected GameOpenInfo creditGame(int id) {
        Date now = new Date();
        game(id, "k3", 0, null);
        // The turn started a minute ago and ends in ten minutes, so a bet can be placed on it
        // straight away.
        turn(id, "001", seconds(now, -60), seconds(now, 600));
        // The category code is the game id plus "103", for example 127 gives "127103". That keeps
        // the codes unique because `cate` reloads by code alone.
        cate(id, id + "103", CREDIT, credit("SUM", "he_zhi"));
        play(id, id + "103", CREDIT, "10", 9.0);
        play(id, id + "103", CREDIT, "11", 9.0);
        // Reads the turn that is current now from the rows just written.
        return openInfoManager.getCurLottery(gameDao.get(id), new Date());
    }

    /** A turn repeated daily between the times of day of start and end. */
    protected void turn(int gameId, String turnNum, Date start, Date end) {
        GameTime t = new GameTime();
        t.setGameId(gameId);
        t.setTurnNum(turnNum);
        // Only the time of day is stored, so the turn recurs on every day.
        t.setStartTime(DateUtil.dateToStr(start, "HH:mm:ss"));
        t.setEndTime(DateUtil.dateToStr(end, "HH:mm:ss"));
        t.setCode("t" + gameId);
        t.setCrossDay(CrossDayTypes.DEFAULT.getValue());
        gameTimeDao.save(t);
    }

    /** Credit rules: the bet-content rule, odds from the play of the content, the settling formula. */
    protected static String credit(String infoRegexp, String formula) {
        // The JSON is built by concatenation without escaping, so the arguments must not contain
        // quotes or backslashes.
        return "{\"infoRegexp\":\"" + infoRegexp + "\",\"oddsFormula\":\"defaultOdds\",\"lotteryFormula\":\"" + formula + "\"}";
    }

    /** Official rules: the GBetInfoRegexp, the bet-count formula, odds from the category's plays, the settling formula. */
    protected static String official(String infoRegexp, String numsFormula, String formula) {
        return "{\"infoRegexp\":\"" + infoRegexp + "\",\"numsFormula\":\"" + numsFormula
                + "\",\"oddsFormula\":\"fix\",\"lotteryFormula\":\"" + formula + "\"}";
    }

    protected PlayCate cate(int gameId, String code, int model, String rules) {
        PlayCate c = new PlayCate();
        c.setCode(code);
        c.setName("玩法" + code);
        c.setGameId(gameId);
        c.setIsShow(1);
        c.setIsBan(0);
        c.setIsPlay(1);
        c.setLevel(1);
        c.setPaths(code);
        c.setRules(rules);
        c.setRebate(9.0);
        c.setMinMoney(1.0);
        c.setMaxMoney(5000.0);
        c.setMaxTurnMoney(10000.0);
        c.setHandleType(0);
        c.setModel(model);
        c.setClose(PlayCateClose.DEFAULT.getValue());
        playCateDao.save(c);
        // Reloaded by code only, so a code must not be reused across games.
        return playCateDao.get(code);
    }

    /** A play of the category with fixed odds (min = max), rebate up to 0.09. */
    protected void play(int gameId, String cateCode, int model, String value, double odds) {
        Play p = new Play();
        p.setName(value);
        p.setAlias(value);
        p.setValue(value);
        p.setGameId(gameId);
        p.setCode(cateCode);
        p.setCateName("玩法" + cateCode);
        p.setModel(model);
        p.setOdds(odds);
        // Min, max and the stored odds are equal, so a bet's odds cannot vary.
        p.setMinOdds(odds);
        p.setMaxOdds(odds);
        p.setRebate(0.09);
        p.setCompanyRebate(0.0);
        playDao.save(p);
    }

    /**
     * Static, so one agent serves every test and every subclass in the same JVM. It is created
     * lazily by the first `member` call.
     */
    private static UserInfo agent;

    /** A member (no rebate) with this balance, under this run's agent. */
    protected UserInfo member(double money) {
        if (agent == null) {
            agent = user(null, "ga" + RUN, 0);
        }
        return user(agent, unique("g"), money);
    }

    private UserInfo user(UserInfo superior, String account, double money) {
        UserInfo u = new UserInfo();
        u.setAccount(account);
        u.setFullName("N" + account);
        u.setState(UserStates.DEFAULT.getValue());
        u.setType("HY");
        u.setIsDl(superior == null);
        u.setRebate(0.0);
        u.setLimitBet(BetLimit.DEFAULT.getValue());
        u.setHyLevel("1");
        // The agent's path is "/" + RUN + "/ga" + RUN + "/". A member appends its own account plus
        // "/" to its superior's path.
        u.setSuperPath((superior == null ? "/" + RUN + "/" : superior.getSuperPath()) + account + "/");
        if (superior != null) {
            u.setSuperId(superior.getUserId());
            u.setSuperName(superior.getAccount());
        }
        // `saveWithMoney` comes from the base class and stores the user with this balance.
        return saveWithMoney(u, money);
    }

    /** A bet of one content on a turn: stake 1 (credit) or 2 (official) a unit, in yuan. */
    protected static LotteryBetBean bet(int gameId, String turnNum, String cateCode, String betInfo, int nums, int multiple,
                                        int model, String odds) {
        BetContent c = new BetContent();
        c.setCode(cateCode);
        c.setBetInfo(betInfo);
        c.setBetModel(0);
        c.setMultiple(multiple);
        c.setRebate(0.0);
        c.setMoney(model == CREDIT ? 1.0 : 2.0);
        c.setTotalNums(nums);
        // Stake is unit money × count × multiple. For example, a credit bet with one number and
        // multiple 10 costs 10.0, and an official bet at the same settings costs 20.0.
        c.setTotalMoney(c.getMoney() * nums * multiple);
        c.setOdds(odds);
        LotteryBetBean b = new LotteryBetBean();
        b.setGameId(gameId);
        b.setTurnNum(turnNum);
        b.setBetSrc(0);
        b.setContent(new ArrayList<>(List.of(c)));
        return b;
    }

    /** Gives the collector stand-in the draw of a turn. */
    protected static void collectorHas(int gameId, String turnNum, String openNum, Date openTime) throws Exception {
        CollectLottery c = new CollectLottery();
        c.setGameId(gameId);
        c.setTurnNum(turnNum);
        c.setOpenNum(openNum);
        c.setOpenTime(openTime);
        // Sends the draw as JSON and requires HTTP 200, so a test fails here if the endpoint is
        // not running.
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:18084/standin/draws"))
                .POST(HttpRequest.BodyPublishers.ofString(JsonUtil.toJson(c))).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
    }

    protected static Date seconds(Date d, int s) {
        // The `1000L` makes the product a long, so large second counts cannot overflow an int.
        return new Date(d.getTime() + s * 1000L);
    }

    protected static void sleepUntil(Date d) throws InterruptedException {
        // The 200 ms margin makes sure the clock has passed `d` on waking. Nothing happens if `d`
        // is already past.
        long wait = d.getTime() - System.currentTimeMillis() + 200;
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }
}
