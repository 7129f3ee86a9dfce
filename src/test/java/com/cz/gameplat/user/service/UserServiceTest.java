/*
 * Drives UserService and UserFindPwdService through login and logout, the wrong-password lock,
 * account state and balance changes guarded by the previous balance. It also covers admin
 * searches, password and fund-password changes, find-password requests and favourite games. The
 * last tests cover high-profit warnings sent to the manager API and the uniqueness checks of
 * registration. Users come from UserTestSupport, and tests that change shared settings or the
 * thread's request put them back in finally blocks.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.SecurityUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.limit.LoginLimit;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.QueryUserFindPwd;
import com.cz.gameplat.user.bean.RegUserInfo;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoReq;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserFindPwd;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.UserStates;
import com.cz.standin.ManagerApiStandIn;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class UserServiceTest extends UserTestSupport {

    @Resource
    private UserService userService;
    @Resource
    private UserFindPwdService userFindPwdService;
    @Resource
    private LimitInfoService limitInfoService;
    @Autowired
    private Validator validator;
    @Resource
    private CacheManager cacheManager;
    @Resource
    private ManagerApiStandIn managerApi;

    /**
     * Logs in with the device from equipment() as type HY.
     */
    private TokenInfo login(UserInfo u, String password) throws Exception {
        return userService.login(u.getAccount(), password, equipment(), "HY");
    }

    @Test
    void loginGivesATokenThatLogoutDrops() throws Exception {
        UserInfo u = member(null, 0);

        TokenInfo token = login(u, PASSWORD);

        assertEquals(u.getUserId(), token.getUid());
        assertEquals(u.getAccount(), token.getAccount());
        // The token is kept by user id, so getTokenInfo returns the one the login issued.
        assertEquals(token.getToken(), userService.getTokenInfo(u.getUserId()).getToken());
        // Login records the device's IP on the balance row.
        assertEquals("127.0.0.1", userExtInfoDao.get(u.getUserId()).getLoginIp());
        userService.logout(u.getUserId());
        assertNull(userService.getTokenInfo(u.getUserId()));
    }

    @Test
    void wrongPasswordsLockTheLoginUntilRelievedAndAStoppedAccountCannotLogIn() throws Exception {
        UserInfo u = member(null, 0);
        // The number of tolerated wrong passwords comes from the stored login limit, so the loop
        // follows whatever is configured.
        LoginLimit limit = limitInfoService.get(LimitEnums.userLoginLimit.getName(), LoginLimit.class);

        for (int i = 0; i < limit.getErrorPwdCount(); i++) {
            assertRefused("UC/PASSWORD_ERROR", () -> login(u, "wrong"));
        }
        // After errorPwdCount wrong tries even the right password is refused; with a count of 5,
        // the sixth attempt is the locked one.
        assertRefused("UC/USER_LIMITED", () -> login(u, PASSWORD));
        userService.relieveLimited(u.getUserId());
        // relieveLimited lifts the lock at once, without waiting.
        assertNotNull(login(u, PASSWORD));

        userService.updateState(u.getUserId(), UserStates.DISABLE.getValue());
        // A disabled account is refused even with the right password, and it logs in again once
        // set back to the default state.
        assertRefused("UC/ACCOUNT_STATE_ERROR", () -> login(u, PASSWORD));
        userService.updateState(u.getUserId(), UserStates.DEFAULT.getValue());
        assertNotNull(login(u, PASSWORD));

        // A trial account skips the state and the lock, not the password.
        jdbcTemplate.update("UPDATE user_info SET type = ? WHERE user_id = ?", SysUserTypes.TEST.getCode(), u.getUserId());
        assertRefused("UC/PASSWORD_ERROR", () -> login(u, "wrong"));
        assertNotNull(login(u, PASSWORD));
    }

    @Test
    void lookupsAndBalanceChanges() throws Exception {
        UserInfo u = member(null, 100);
        UserInfo other = member(null, 10);

        UserInfoVO vo = userService.get(u.getAccount());
        assertEquals(u.getUserId(), vo.getUserInfo().getUserId());
        assertEquals(100.0, vo.getExtInfo().getMoney());
        assertEquals(u.getUserId(), vo.getUserBank().getUserId());
        // The password is not the default one, so this flag reads FALSE.
        assertEquals(Boolean.FALSE, vo.getDefaultPassword());

        UserMoneyBean pay = new UserMoneyBean(u.getUserId());
        pay.setMoney(-30d);
        // origMoney is the balance the change was computed from; 100 matches the stored balance,
        // so 100 − 30 gives 70.
        pay.setOrigMoney(100d);
        userService.updateMoney(pay);
        // Read through the cached ext info, which the update must have refreshed.
        assertEquals(70.0, userService.getUserExtInfoByCahe(u.getUserId()).getMoney());
        // The same change read against the old balance is refused and changes nothing.
        assertRefused("UC/UP_MONEY_FREQUENTLY", () -> userService.updateMoney(pay));
        assertEquals(70.0, money(u));

        UserMoneyBean a = new UserMoneyBean(u.getUserId());
        a.setMoney(5d);
        a.setPoints(2d);
        UserMoneyBean b = new UserMoneyBean(other.getUserId());
        b.setMoney(-4d);
        // A batch applies each change to its own user: 70 + 5 = 75 and 10 − 4 = 6, and the points
        // of a go to u.
        userService.updateMoney(List.of(a, b));
        Map<Long, Double> balances = userService.getUserMoney(List.of(u.getUserId(), other.getUserId())).stream()
                .collect(Collectors.toMap(e -> e.getUserId(), e -> e.getMoney()));
        assertEquals(Map.of(u.getUserId(), 75.0, other.getUserId(), 6.0), balances);
        assertEquals(2.0, userService.getUserExtInfoByCahe(u.getUserId()).getPoints());
    }

    @Test
    void adminSearchStateAndLimits() throws Exception {
        UserInfo agent = agent(null, 0);
        UserInfo m = member(agent, 50);

        UserInfoReq byAccount = new UserInfoReq();
        byAccount.setAccount(m.getAccount());
        // A search by exact account gives one hit, with the balance of 50 joined from the balance
        // row.
        PageData<UserInfoRep> page = userService.slaveQuery(byAccount, new PageBean());
        assertEquals(1, page.getTotalCount());
        assertEquals(50.0, page.getData().get(0).getMoney());

        UserInfoReq byCard = new UserInfoReq();
        // The card number from UserTestSupport embeds the user id, so only this member's account
        // matches.
        byCard.setCardNo(userBankDao.get(m.getUserId()).getCardNo());
        assertEquals(List.of(m.getAccount()), accounts(userService.slaveQuery(byCard, new PageBean())));

        UserInfoReq team = new UserInfoReq();
        // Filtering by the agent's super path returns the agent and its member, because the
        // member's path extends the agent's path.
        team.setSuperPath(agent.getSuperPath());
        PageData<UserInfoRep> subs = userService.slaveQuerySubUsers(team, new PageBean());
        assertEquals(Set.of(agent.getAccount(), m.getAccount()), Set.copyOf(accounts(subs)));
        // Nobody in this team has logged in, so the first row is reported offline.
        assertEquals(Boolean.FALSE, subs.getData().get(0).getOnline());

        userService.updateLimitRech(m.getUserId(), 1);
        assertEquals(1, userService.getUserInfo(m.getUserId()).getLimitRech());
        // checkSubUser is one-way: the agent has the member below it, not the reverse.
        assertTrue(userService.checkSubUser(agent, m.getUserId()));
        assertFalse(userService.checkSubUser(m, agent.getUserId()));
    }

    private static List<String> accounts(PageData<UserInfoRep> page) {
        return page.getData().stream().map(UserInfoRep::getAccount).collect(Collectors.toList());
    }

    @Test
    void passwordsAndFindPasswordRequests() throws Exception {
        UserInfo u = member(null, 20);
        // updatePassword runs with a mock request bound to the thread; the finally block unbinds
        // it so later tests on the same thread do not see it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            // The old password must match before the new one is stored.
            assertRefused("UC/PASSWORD_ERROR", () -> userService.updatePassword(u.getUserId(), "wrong", "newpass1", null, true));
            userService.updatePassword(u.getUserId(), PASSWORD, "newpass1", null, true);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        // The new password now logs in through the same login path as the other tests.
        assertNotNull(login(u, "newpass1"));

        // A wrong old fund password is refused; with the right one, the stored value becomes
        // crtyMd5 of the new one.
        assertRefused("UC/USER_FUND_PWD_ERROR", () -> userService.updateFundPwd(u.getUserId(), "0000", "9999", true));
        userService.updateFundPwd(u.getUserId(), FUND_PWD, "9999", true);
        assertEquals(SecurityUtil.crtyMd5("9999"), userExtInfoDao.get(u.getUserId()).getFundPwd());

        // The captcha 1234 matches the session's checkCode, so this request is accepted and left
        // pending.
        userFindPwdService.save(u.getAccount(), "9999", "1234", equipment(), withCaptcha("1234"));
        // A captcha that differs from the session value is refused.
        assertRefused("UC/VALICODE_ERROR", () -> userFindPwdService.save(u.getAccount(), "9999", "1111", equipment(), withCaptcha("1234")));
        // A second request for the same account is refused while the first is pending.
        assertRefused("您的申请记录已经提交，请及时联系客服人员重置密码",
                () -> userFindPwdService.save(u.getAccount(), "9999", "1234", equipment(), withCaptcha("1234")));
        QueryUserFindPwd query = new QueryUserFindPwd();
        query.setUserAccount(u.getAccount());
        List<UserFindPwd> pending = userFindPwdService.queryPage(query, new PageBean()).getData();
        assertEquals(1, pending.size());
        // The request carries the balance the member had, which is 20.
        assertEquals(20.0, pending.get(0).getMoney());

        // Handling the request with status 2 sets the new password, and the request then drops out
        // of the listing.
        userFindPwdService.modify(pending.get(0).getId(), "reset123", 2, "admin");
        assertNotNull(login(u, "reset123"));
        assertEquals(0, userFindPwdService.queryPage(query, new PageBean()).getTotalCount());
    }

    private static MockHttpServletRequest withCaptcha(String code) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The captcha is placed in the session attribute checkCode, which is the value the service
        // compares the submitted code with.
        request.getSession().setAttribute("checkCode", code);
        return request;
    }

    @Test
    void favouriteLotteries() throws Exception {
        UserInfo u = member(null, 0);
        // With no favourites the service returns an empty array, not null.
        assertArrayEquals(new String[0], userService.getUserFavoriteLmclGameIds(u.getUserId()));
        userService.saveUserFavoriteLmclGameIds(u.getUserId(), "1,5,70");
        // A save replaces the list rather than adding to it, so 1 is gone.
        userService.saveUserFavoriteLmclGameIds(u.getUserId(), "5,70");
        assertArrayEquals(new String[] {"5", "70"}, userService.getUserFavoriteLmclGameIds(u.getUserId()));
        // Anything other than comma-separated numbers is refused.
        assertRefused("游戏ID错误", () -> userService.saveUserFavoriteLmclGameIds(u.getUserId(), "5;drop"));
    }

    @Test
    void highProfitMembersAreWarnedToTheManagerApi() throws Exception {
        UserInfo rich = member(null, 5000);
        UserInfo fair = member(null, 2000);
        // Both users recharged 1000 today; rich withdrew 600 and holds 5000, while fair withdrew
        // nothing and holds 2000.
        rwReport(rich, 1000, 600);
        rwReport(fair, 1000, 0);

        try {
            // The warning reaches the manager API later, so the loop polls every 200 ms for up to
            // ten seconds.
            userService.slaveCheckHighProfitUser();

            // The expected figures agree with 5000 + 600 − 1000 = 4600 for the amount and (5000 +
            // 600) / 1000 = 560% for the rate.
            String richTitle = "[" + rich.getAccount() + "] 盈利率 560.00% 盈利金额:4600.00";
            long deadline = System.currentTimeMillis() + 10_000;
            while (titles().stream().noneMatch(richTitle::equals) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(titles().contains(richTitle), titles().toString());
            // fair, with 2000 held against 1000 recharged, must not appear in any title.
            assertTrue(titles().stream().noneMatch(t -> t.contains(fair.getAccount())));
        } finally {
            // Later runs of the job would warn of this member again.
            jdbcTemplate.update("DELETE FROM user_rw_report WHERE user_id IN (?, ?)", rich.getUserId(), fair.getUserId());
        }
    }

    /**
     * Inserts one user_rw_report row for today, with bank_money as the recharge and withdraw_money
     * as the withdrawal.
     */
    private void rwReport(UserInfo u, double rech, double withdraw) {
        jdbcTemplate.update("INSERT INTO user_rw_report (user_id, user_account, super_path, stat_time, bank_money, withdraw_money)"
                + " VALUES (?, ?, ?, CURDATE(), ?, ?)", u.getUserId(), u.getAccount(), u.getSuperPath(), rech, withdraw);
    }

    private List<String> titles() {
        // Titles of every form posted to /api/sysWarn/add so far, including those from other
        // tests, which is why the check matches the exact text.
        return managerApi.received("/api/sysWarn/add").stream().map(f -> f.get("title")).collect(Collectors.toList());
    }

    @Test
    void registrationChecksRefuseTakenNamesAndPhones() throws Exception {
        UserInfo taken = member(null, 0);
        // checkAccount answers true when the account is already taken.
        assertTrue(userService.checkAccount(taken.getAccount()));
        assertFalse(userService.checkAccount(unique("none")));

        // Keeps the current register limit so the finally block can restore it.
        LimitInfo<?> before = limitInfoService.get(LimitEnums.registerLimit.getName());
        LimitInfo<Object> only = new LimitInfo<>();
        only.setName(LimitEnums.registerLimit.getName());
        // Turns on both uniqueness checks, for full name and for phone.
        only.setValue("{\"onlyfullName\":1,\"onlyfullPhone\":1}");
        limitInfoService.save(only);
        try {
            // A taken full name with a fresh phone flags only fullName, and a fresh name with a
            // taken phone flags only phone.
            assertEquals(Set.of("fullName"), invalid(taken.getFullName(), "139" + RUN.length()));
            assertEquals(Set.of("phone"), invalid("N" + unique("new"), taken.getPhone()));
            assertEquals(Set.of(), invalid("N" + unique("new"), "138" + RUN.length()));
        } finally {
            // When no limit existed before, the row is deleted and its cache entry evicted, or the
            // cached test limit would outlive this test.
            if (before == null) {
                jdbcTemplate.update("DELETE FROM limit_info WHERE name = ?", only.getName());
                cacheManager.getCache("limitInfo").evict("name_" + only.getName());
            } else {
                limitInfoService.save(before);
            }
        }
    }

    private Set<String> invalid(String fullName, String phone) {
        RegUserInfo reg = new RegUserInfo();
        reg.setFullName(fullName);
        reg.setPhone(phone);
        // Returns the names of the invalid properties; the form is validated with only the name
        // and phone set.
        return validator.validate(reg).stream().map(ConstraintViolation::getPropertyPath).map(Object::toString)
                .collect(Collectors.toSet());
    }
}
