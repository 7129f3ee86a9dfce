/*
 * Exercises CPPushManager: each test saves its push settings as system_config rows whose value is
 * the settings as JSON, adds bets or a drawn turn to the manager, then polls with await until the
 * chat side has received a matching message. Messages are picked out by order number or turn
 * number because received(path) also returns what earlier tests caused. Config ids are collected
 * as they are saved and removed after each test, so settings do not leak between tests.
 */
package com.cz.gameplat.push;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.lottery.bean.BetContent;
import com.cz.gameplat.lottery.bean.LotteryBetBean;
import com.cz.gameplat.push.manager.CPPushManager;
import com.cz.gameplat.push.strategy.bean.ChatPushCPBet;
import com.cz.gameplat.push.strategy.bean.PushCPWin;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.standin.ChatStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CPPushManagerTest extends SysTestSupport {

    @Resource
    private CPPushManager cpPushManager;
    @Resource
    private ConfigService configService;
    @Resource
    private ChatStandIn chat;

    /**
     * Filled by config() and emptied from the database by removeConfigs after each test.
     */
    private final List<Long> configs = new ArrayList<>();
    /**
     * Id 34 is the game the bets use by default and the game the user_bet rows are written under.
     */
    private final Game game = new Game();

    CPPushManagerTest() {
        game.setId(34);
        game.setName("幸运飞船");
    }

    private void config(String key, Object value) throws Exception {
        Config c = new Config();
        c.setConfigName("system_config");
        c.setConfigKey(key);
        c.setConfigValue(JsonUtil.toJson(value));
        c.setConfigType(1);
        c.setConfigSort(0);
        c.setEnableStatus(0);
        c.setAscriptionType(0);
        configService.save(c);
        configs.add(c.getConfigId());
    }

    @AfterEach
    void removeConfigs() throws Exception {
        for (Long id : configs) {
            configService.remove(id);
        }
    }

    /** The messages the chat server got on path that carry the given value under key. */
    private List<JSONObject> received(String path, String key, String value) {
        // Each received body is a JSON array of messages; it is flattened and filtered to one
        // order or turn.
        return chat.received(path).stream().flatMap(body -> ((JSONArray) body).stream()).map(o -> (JSONObject) o)
                .filter(m -> value.equals(m.getString(key))).collect(Collectors.toList());
    }

    private static BetContent line(String code, String info, double money) {
        BetContent c = new BetContent();
        c.setCode(code);
        c.setCateName(code + "名");
        c.setBetInfo(info);
        c.setTotalMoney(money);
        return c;
    }

    private LotteryBetBean bet(BetContent... lines) {
        LotteryBetBean bean = new LotteryBetBean();
        bean.setOrderNo(unique("o"));
        bean.setGameId(34);
        bean.setTurnNum("20240101001");
        bean.setContent(List.of(lines));
        return bean;
    }

    @Test
    void betsArePushedGroupedByPlayAboveTheMinimumStake() throws Exception {
        ChatPushCPBet cfg = new ChatPushCPBet();
        cfg.setIsOpen(1);
        cfg.setOnlyPushAccount(0);
        cfg.setTotalMoney(10d);
        cfg.setRechCount(0);
        cfg.setRechMoney(0d);
        cfg.setNotPushPlayCode("skip");
        config("chat_push_sp_bet", cfg);
        UserInfo member = new UserInfo();
        member.setAccount(unique("m"));
        member.setUserId(user(member.getAccount(), "HY", "2024-01-01 00:00:00", "1", 0, 0, 0));
        member.setType("HY");
        UserInfo tester = new UserInfo();
        tester.setAccount(unique("test"));
        // Same user id as member but type TEST, so only the type differs between the ignored bet
        // and the pushed one.
        tester.setUserId(member.getUserId());
        tester.setType("TEST");
        LotteryBetBean ignored = bet(line("dx", "大", 30));
        LotteryBetBean pushed = bet(line("dx", "大", 30), line("dx", "小", 50), line("ds", "单", 5), line("skip", "x", 100));

        cpPushManager.add(ignored, tester, game);
        cpPushManager.add(pushed, member, game);

        List<JSONObject> messages = await(10, () -> {
            List<JSONObject> m = received("/api/push/cpbet", "orderNo", pushed.getOrderNo());
            return m.isEmpty() ? null : m;
        });
        assertEquals(1, messages.size());
        assertEquals("dx", messages.get(0).getString("playCode"));
        assertEquals(80d, messages.get(0).getDoubleValue("totalMoney"));
        assertEquals("大,小", messages.get(0).getString("betContent"));
        assertTrue(received("/api/push/cpbet", "orderNo", ignored.getOrderNo()).isEmpty());
    }

    /**
     * Each list holds an entry that contains or extends the tested value (134 for game 34,
     * "x"+account, dxx for dx); none of them may match, so only the bet on game 35 by the listed
     * account goes out.
     */
    @Test
    void gamesAccountsAndPlaysMatchOnlyWholeListEntries() throws Exception {
        UserInfo listed = new UserInfo();
        listed.setAccount(unique("m"));
        listed.setUserId(user(listed.getAccount(), "HY", "2024-01-01 00:00:00", "1", 0, 0, 0));
        listed.setType("HY");
        UserInfo unlisted = new UserInfo();
        unlisted.setAccount(unique("m"));
        unlisted.setUserId(user(unlisted.getAccount(), "HY", "2024-01-01 00:00:00", "1", 0, 0, 0));
        unlisted.setType("HY");
        ChatPushCPBet cfg = new ChatPushCPBet();
        cfg.setIsOpen(1);
        cfg.setGameIds("134,35");
        cfg.setOnlyPushAccount(1);
        cfg.setPushAccount("x" + unlisted.getAccount() + "," + listed.getAccount());
        cfg.setNotPushPlayCode("dxx");
        cfg.setTotalMoney(0d);
        cfg.setRechCount(0);
        cfg.setRechMoney(0d);
        config("chat_push_sp_bet", cfg);
        LotteryBetBean unlistedGame = bet(line("dx", "大", 30));
        LotteryBetBean unlistedUser = bet(line("dx", "大", 30));
        unlistedUser.setGameId(35);
        LotteryBetBean pushed = bet(line("dx", "大", 30));
        pushed.setGameId(35);

        // The bet's own game id is what is checked; the Game argument is id 34 for all three.
        cpPushManager.add(unlistedGame, listed, game);
        cpPushManager.add(unlistedUser, unlisted, game);
        cpPushManager.add(pushed, listed, game);

        List<JSONObject> messages = await(10, () -> {
            List<JSONObject> m = received("/api/push/cpbet", "orderNo", pushed.getOrderNo());
            return m.isEmpty() ? null : m;
        });
        assertEquals("dx", messages.get(0).getString("playCode"));
        // Nothing for the two other orders may arrive within the shorter wait, so await must give
        // null.
        assertEquals(null, await(2, () -> {
            List<JSONObject> m = received("/api/push/cpbet", "orderNo", unlistedGame.getOrderNo());
            m.addAll(received("/api/push/cpbet", "orderNo", unlistedUser.getOrderNo()));
            return m.isEmpty() ? null : m;
        }));
    }

    @Test
    void theTurnsTopWinnersArePushedAfterTheDraw() throws Exception {
        PushCPWin cfg = new PushCPWin();
        cfg.setIsOpen(1);
        // Turn winners above 10, top 2: of 500, 300, 900, 5 and 400, the 900 is a TEST user and 5
        // is below the minimum, leaving 500 and 400 in descending order.
        cfg.setGameId("22,34,");
        cfg.setWinMoney(10d);
        cfg.setTopNum(2);
        config("chat_push_cp_win", cfg);
        String turn = unique("T");
        Object[][] bets = {{500, "HY"}, {300, "HY"}, {900, "TEST"}, {5, "HY"}, {400, "HY"}};
        for (Object[] b : bets) {
            jdbc.update("INSERT INTO user_bet (order_no, user_id, game_id, turn_num, reward, user_type, cate_code, bet_info)"
                    + " VALUES (?, 1, 34, ?, ?, ?, 'dx', '大')", unique("o"), turn, b[0], b[1]);
        }
        try {
            cpPushManager.addPushWin(game, turn);

            List<JSONObject> winners = await(10, () -> {
                List<JSONObject> m = received("/api/push/cpwin", "turnNum", turn);
                return m.isEmpty() ? null : m;
            });
            assertEquals(List.of(500d, 400d), winners.stream().map(w -> w.getDouble("winMoney")).collect(Collectors.toList()));
            assertEquals("幸运飞船", winners.get(0).getString("gameName"));
        } finally {
            // The inserted bets are deleted in finally so other turns' queries never see them.
            jdbc.update("DELETE FROM user_bet WHERE turn_num = ?", turn);
        }
    }
}
