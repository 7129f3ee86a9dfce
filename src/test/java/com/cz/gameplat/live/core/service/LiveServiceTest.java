/*
 * Exercises LiveService against the platform endpoints under GAME: transfers both ways on every
 * platform, launch and demo URLs, refused transfers and their repair through fillOrders,
 * confiscation, and the daily limits in the liveTransferLimit setting. Failures are forced by
 * posting refuse to a platform's control endpoint and lifted in finally blocks. Results are
 * checked on the wallet through money, on the platform through getBalance, and on
 * live_transfer_record and user_bill through SQL, with await polling until a record shows up.
 */
package com.cz.gameplat.live.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.LiveTestSupport;
import com.cz.gameplat.live.core.constants.TransfStatus;
import com.cz.gameplat.live.core.dao.TransferRecordDao;
import com.cz.gameplat.live.core.entity.TransferRecord;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.sys.dao.LimitInfoDao;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Moving money between the wallet and each platform (through the platform
 * stand-in), balances, launch URLs, confiscation and the repair of failed transfers; then the
 * transfer limits.
 */
class LiveServiceTest extends LiveTestSupport {

    /** Every platform; the transfers run inside a web request, as hb's wallet calls read one. */
    private static final String[] PLATFORMS = {"ag", "bbin", "cq9", "dg", "gg", "jb", "jdb", "ky", "lmg", "m8", "mg", "og",
            "pg", "pt", "pt2", "qly", "sb", "hb"};

    @Resource
    private LiveService liveService;
    @Resource
    private TransferRecordDao transferRecordDao;
    @Resource
    private LimitInfoDao limitInfoDao;

    @Test
    void transfersToEachPlatformAndBack() throws Exception {
        UserInfo u = member(10000);
        // A mock request is bound to the thread and reset in finally, so it does not stay bound
        // for other tests on the thread.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            for (String code : PLATFORMS) {
                // Each platform takes 100 in and gives 40 back, keeping 60.
                liveService.transfer("self", code, 100d, u);
                assertEquals(100d, liveService.getBalance(code, u), code);
                liveService.transfer(code, "self", 40d, u);
                assertEquals(60d, liveService.getBalance(code, u), code);
            }
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        // Starting from 10000, 60 stays on each of 18 platforms: 10000 - 1080 = 8920.
        assertEquals(10000 - 60 * PLATFORMS.length, money(u), 0.001);
        // The self balance is the member's wallet money.
        assertEquals(money(u), liveService.getBalance("self", u), 0.001);
        // Across all platforms the bills hold only two distinct amounts: -100 for each transfer
        // out and 40 for each transfer in.
        assertEquals(List.of(-100d, 40d), jdbcTemplate.queryForList("SELECT DISTINCT money FROM user_bill WHERE account = ?"
                + " AND tran_type IN (?, ?) ORDER BY money", Double.class, u.getAccount(), TranTypes.LIVE_OUT.getValue(), TranTypes.LIVE_IN.getValue()));
        // There are two SUCCESS records per platform, 36 in all; the lambda returns null until
        // that count is reached.
        assertEquals(2 * PLATFORMS.length, (int) await(() -> {
            int n = transferRecords(u, TransfStatus.SUCCESS);
            return n == 2 * PLATFORMS.length ? n : null;
        }));
    }

    @Test
    void launchesGamesAndDemos() throws Exception {
        UserInfo u = member(0);
        assertTrue(liveService.play("ky", "620", u.getAccount(), "127.0.0.1", false, "http://site").startsWith(GAME + "/ky/game"));
        // For the demo launch of jdb code 7_7001, the URL carries the part after the underscore as
        // mType.
        assertTrue(liveService.play("jdb", "7_7001", u.getAccount(), "127.0.0.1", true, "http://site").contains("mType=7001"));
        assertTrue(liveService.play("ag", "6", u.getAccount(), "127.0.0.1", false, "http://site").startsWith(GAME + "/ag/forwardGame.do?params="));
        assertTrue(liveService.play("dg", "1", u.getAccount(), "127.0.0.1", false, "http://site").startsWith(GAME + "/dg/game?token="));
        // The hb URL carries the brand id, the key name and a token built from the account.
        assertTrue(liveService.play("hb", "SGWildWest", u.getAccount(), "127.0.0.1", false, "http://site")
                .startsWith(GAME + "/hb/play?brandid=local-brand&keyname=SGWildWest&token=hb-" + u.getAccount() + "&"));
        assertTrue(liveService.free("dg").startsWith(GAME + "/dg/game?token="));
        // mg has no free-play URL and returns null, while ky throws.
        assertNull(liveService.free("mg"));
        assertThrows(Exception.class, () -> liveService.free("ky"));
    }

    /**
     * A refused credit leaves the system debited (OUT) until the repair resends it; a refused
     * debit moves nothing; a record the platform debited without a system credit (IN) is repaired
     * by crediting the wallet, once. Confiscation takes the platform balance and credits nothing.
     */
    @Test
    void repairsFailedTransfersAndConfiscates() throws Exception {
        UserInfo u = member(1000);
        // The wallet goes from 1000 to 700, and qly holds 300.
        liveService.transfer("self", "qly", 300d, u);
        refuse("qly", true);
        try {
            // The refused debit is reported with its code and leaves the wallet at 700.
            BusinessException refused = assertThrows(BusinessException.class, () -> liveService.transfer("qly", "self", 100d, u));
            assertEquals("LIVE/TRANSHER_SELF_ERROR", refused.getCode());
            assertEquals(700d, money(u), 0.001);
            // Here the wallet is debited 200 to 500 but qly, refusing, stays at 300, which leaves
            // an OUT record.
            liveService.transfer("self", "qly", 200d, u);
            assertEquals(500d, money(u), 0.001);
            assertEquals(300d, liveService.getBalance("qly", u));
        } finally {
            refuse("qly", false);
        }
        TransferRecord query = new TransferRecord();
        query.setAccount(u.getAccount());
        query.setStatus(TransfStatus.OUT.getValue());
        // The failed-payment query is polled until the OUT record appears.
        TransferRecord out = await(() -> {
            List<TransferRecord> list = liveService.slaveQueryPaymentFailed(query, new PageBean()).getData();
            return list.isEmpty() ? null : list.get(0);
        });
        out.setOperatorAccount("admin");
        // The repair resends the 200: qly rises from 300 to 500, the wallet stays 500, and the
        // record turns SUCCESS.
        liveService.fillOrders(out, u);
        assertEquals(500d, liveService.getBalance("qly", u));
        assertEquals(500d, money(u), 0.001);
        assertEquals(TransfStatus.SUCCESS.getValue(), transferRecordDao.get(out.getId()).getStatus());

        // A hand-made IN record, where the platform took 50 without crediting the wallet; 550 is
        // the wallet balance after the credit.
        TransferRecord in = new TransferRecord();
        in.setUserId(u.getUserId());
        in.setAccount(u.getAccount());
        in.setAmount(50d);
        in.setBalance(550d);
        in.setStatus(TransfStatus.IN.getValue());
        in.setTransferType("1");
        in.setLiveCode("qly");
        in.setOrderNo(unique("o"));
        in.setAddTime(new Date());
        in.setId(transferRecordDao.save(in));
        in.setOperatorAccount("admin");
        // The repair credits the 50, taking the wallet from 500 to 550.
        liveService.fillOrders(in, u);
        assertEquals(550d, money(u), 0.001);
        // Repairing the same record again, re-read after the repair, is refused with its code and
        // credits nothing.
        BusinessException again = assertThrows(BusinessException.class, () -> {
            TransferRecord done = transferRecordDao.get(in.getId());
            done.setOperatorAccount("admin");
            liveService.fillOrders(done, u);
        });
        assertEquals("LIVE/TRANSFER_LIVE_ERROR", again.getCode());
        assertEquals(550d, money(u), 0.001);

        // Confiscating qly's 500 empties the platform and leaves the wallet untouched.
        liveService.confiscated("qly", 500d, u);
        assertEquals(0d, liveService.getBalance("qly", u));
        assertEquals(550d, money(u), 0.001);
    }

    /**
     * The limits count the member's own transfers of the day, each way apart: the interval since
     * the last one, the number and the sum.
     */
    @Test
    void enforcesTransferLimits() throws Exception {
        // The current value is kept so the finally block can put it back.
        LimitInfo limit = limitInfoDao.get("liveTransferLimit");
        String unlimited = limit.getValue();
        try {
            // With an out interval of 3600 seconds, a second out within the hour is refused, while
            // the in direction still passes.
            setLimit(limit, "{\"outTimeInterval\":3600}");
            UserInfo a = member(1000);
            liveService.transfer("self", "qly", 100d, a);
            assertRefused("转账太频繁，请稍后再试", () -> liveService.transfer("self", "qly", 100d, a));
            liveService.transfer("qly", "self", 50d, a);

            // With an out count of 2 and an in sum of 150, the third out is refused. An in of 100
            // passes, and a further 50, bringing the day's in total to 150, is refused. Another
            // member's out then passes, since the counts are each member's own.
            setLimit(limit, "{\"dayOutMaxCount\":2,\"dayInMaxLimit\":150}");
            UserInfo b = member(1000);
            liveService.transfer("self", "qly", 100d, b);
            liveService.transfer("self", "qly", 100d, b);
            assertRefused("超过当日转出最大次数", () -> liveService.transfer("self", "qly", 100d, b));
            liveService.transfer("qly", "self", 100d, b);
            assertRefused("超过当日转入最大金额", () -> liveService.transfer("qly", "self", 50d, b));
            liveService.transfer("self", "qly", 100d, member(1000));

            // With an out sum of 250, 200 passes and a further 50 reaching 250 is refused; the
            // wallet at 1000 - 200 = 800 shows the refusal debited nothing.
            setLimit(limit, "{\"dayOutMaxLimit\":250}");
            UserInfo c = member(1000);
            liveService.transfer("self", "qly", 200d, c);
            assertRefused("超过当日转出最大金额", () -> liveService.transfer("self", "qly", 50d, c));
            assertEquals(800d, money(c), 0.001);
        } finally {
            setLimit(limit, unlimited);
        }
        // These checks hold with the limits restored: a non-integer amount, and a transfer where
        // neither side is self.
        assertRefused("转换金额必须为整数", () -> liveService.transfer("self", "qly", 10.5, member(100)));
        assertRefused("额度转换参数不正确", () -> liveService.transfer("ky", "qly", 10d, member(100)));
    }

    private void setLimit(LimitInfo limit, String json) throws BusinessException {
        limit.setValue(json);
        limitInfoDao.update(limit);
    }

    /**
     * Counts the member's transfer records in one status.
     */
    private int transferRecords(UserInfo u, TransfStatus status) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM live_transfer_record WHERE account = ? AND status = ?",
                Integer.class, u.getAccount(), status.getValue());
    }

    /**
     * Turns refusal on or off for one platform, with an empty body.
     */
    private static void refuse(String platform, boolean refuse) throws Exception {
        post(GAME + "/control/" + platform + "?refuse=" + refuse, "");
    }

    /**
     * Compares the refusal's message rather than its code.
     */
    private static void assertRefused(String message, org.junit.jupiter.api.function.Executable call) {
        assertEquals(message, assertThrows(BusinessException.class, call).getMessage());
    }

    /** A debit the platform refuses leaves no IN record, which a repair would credit to the wallet. */
    @Test
    void refusedDebitLeavesNothingToRepair() throws Exception {
        UserInfo u = member(1000);
        // The wallet goes from 1000 to 700.
        liveService.transfer("self", "qly", 300d, u);
        refuse("qly", true);
        try {
            assertThrows(BusinessException.class, () -> liveService.transfer("qly", "self", 100d, u));
            // While refusal is on, this debits the wallet to 600 and the platform refuses the
            // credit, so exactly one OUT record follows.
            liveService.transfer("self", "qly", 100d, u);
        } finally {
            refuse("qly", false);
        }
        // await waits for that OUT record, after which there must be no IN record and the wallet
        // must still read 600.
        await(() -> transferRecords(u, TransfStatus.OUT) == 1 ? 1 : null);
        assertEquals(0, transferRecords(u, TransfStatus.IN));
        assertEquals(600d, money(u), 0.001);
    }
}
