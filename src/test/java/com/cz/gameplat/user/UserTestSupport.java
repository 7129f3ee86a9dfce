/*
 * Base for the user-service tests: creates members and agents through the DAOs and gives every
 * account a suffix tied to this run. It also offers helpers to read balances, build a login device
 * and assert refusals. agent() and member() both go through user(), which links a new user under
 * its superior by level and path. It then saves the balance row and bank card before reading the
 * user back.
 */
package com.cz.gameplat.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cz.framework.AppContext;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.ContextTest;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.dao.UserBankDao;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserBank;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.UserStates;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.junit.jupiter.api.function.Executable;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Members and agents of this run (accounts carry a per-run suffix), made as registration would:
 * a user_info row with its shard index and fingerprint, the balance row and a bank card.
 */
public abstract class UserTestSupport extends ContextTest {

    /**
     * Current millis modulo 2,000,000,000, written in base 36, has at most six characters because
     * 36^6 is about 2.18 billion, so the suffix keeps account names short while varying between
     * runs.
     */
    protected static final String RUN = Long.toString(System.currentTimeMillis() % 2_000_000_000L, 36);
    protected static final String PASSWORD = "pass1234";
    protected static final String FUND_PWD = "8888";
    /**
     * Shared by every subclass in the JVM, so unique() does not repeat within a run, even across
     * test classes.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Resource
    protected UserInfoDao userInfoDao;
    @Resource
    protected UserExtInfoDao userExtInfoDao;
    @Resource
    protected UserBankDao userBankDao;
    @Resource
    protected JdbcTemplate jdbcTemplate;

    /**
     * For example, prefix m, a RUN of k3x9ab and the seventh call give mk3x9abx7.
     */
    protected static String unique(String prefix) {
        return prefix + RUN + "x" + SEQ.incrementAndGet();
    }

    protected UserInfo member(UserInfo agent, double money) throws Exception {
        return user(agent, false, money);
    }

    protected UserInfo agent(UserInfo superior, double money) throws Exception {
        return user(superior, true, money);
    }

    private UserInfo user(UserInfo superior, boolean dl, double money) throws Exception {
        String account = unique(dl ? "a" : "m");
        UserInfo u = new UserInfo();
        u.setAccount(account);
        u.setNickname(account);
        u.setFullName("N" + account);
        u.setPhone("1" + Math.abs(account.hashCode()));
        // The stored hash is crtyMd5 of PASSWORD, "@" and the account; the tests log in with the
        // plain PASSWORD against it.
        u.setPassword(SecurityUtil.crtyMd5(PASSWORD + "@" + account));
        u.setState(UserStates.DEFAULT.getValue());
        u.setType("HY");
        u.setIsDl(dl);
        u.setIsDayWage(dl ? 1 : 0);
        // Agents get rebate 8.0 and members 5.0; the range checks in SpreadInfoServiceTest depend
        // on the agent's 8.0 as the upper bound.
        u.setRebate(dl ? 8.0 : 5.0);
        u.setHyLevel("1");
        // A root user gets level 1 and path /RUN/account/. A child gets its superior's level plus
        // one and its superior's path with its own account appended, so an agent's path is a
        // prefix of its members' paths.
        u.setDlLevel(superior == null ? 1 : superior.getDlLevel() + 1);
        u.setSuperPath((superior == null ? "/" + RUN + "/" : superior.getSuperPath()) + account + "/");
        if (superior != null) {
            u.setSuperId(superior.getUserId());
            u.setSuperName(superior.getAccount());
        }
        // fk is crtyMd5 of the account, the full name and the application key, so it has to be
        // computed after setFullName.
        u.setFk(SecurityUtil.crtyMd5(account + u.getFullName() + AppContext.getInstance().getAppKey()));
        Long userId = userInfoDao.save(u);

        UserExtInfo ext = new UserExtInfo();
        ext.setUserId(userId);
        ext.setAccount(account);
        ext.setMoney(money);
        ext.setFundPwd(SecurityUtil.crtyMd5(FUND_PWD));
        userExtInfoDao.save(ext);

        UserBank bank = new UserBank();
        bank.setUserId(userId);
        bank.setBankName("工商银行");
        // The card number embeds userId, so it differs for each user and a search by card finds a
        // single account.
        bank.setCardNo("62" + userId + RUN.length());
        bank.setSubAddress("一支行");
        userBankDao.saveAndCache(bank, false);
        // Reading back by account returns the row as stored, with the generated userId that
        // callers pass to the services.
        return userInfoDao.getByAccountWithoutCaching(account);
    }

    /** Saves the user_info row and a balance row holding money, and reads the user back. */
    protected UserInfo saveWithMoney(UserInfo u, double money) {
        Long userId = userInfoDao.save(u);
        UserExtInfo ext = new UserExtInfo();
        ext.setUserId(userId);
        ext.setAccount(u.getAccount());
        ext.setMoney(money);
        userExtInfoDao.save(ext);
        return userInfoDao.getByAccountWithoutCaching(u.getAccount());
    }

    protected double money(UserInfo u) {
        // Reads the balance through the DAO rather than through userService's cached lookup, so it
        // shows what was actually written.
        return userExtInfoDao.get(u.getUserId()).getMoney();
    }

    protected static UserEquipmentVO equipment() {
        UserEquipmentVO e = new UserEquipmentVO();
        e.setIpAddress("127.0.0.1");
        e.setBaseURL("http://127.0.0.1");
        e.setBrowserMemo("Chrome");
        e.setMacOs("Linux");
        e.setUserAgent("Mozilla/5.0 (X11; Linux x86_64) Chrome/120.0");
        return e;
    }

    /** The rule fails with this code, or with this message when the rule throws no code. */
    protected static void assertRefused(String codeOrMessage, Executable call) {
        BusinessException e = assertThrows(BusinessException.class, call);
        // The code wins when present; only a BusinessException with a null code is compared by its
        // message.
        assertEquals(codeOrMessage, e.getCode() != null ? e.getCode() : e.getMessage());
    }
}
