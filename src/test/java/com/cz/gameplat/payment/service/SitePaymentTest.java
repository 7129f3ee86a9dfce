/*
 * Exercises the site's own payment settings through their services. It covers pay types and their
 * sync by code, receiving accounts listed per member level, discount types, recharge limits that a
 * level can override, and the official accounts config kept as JSON in a config row. Rows carry
 * RUN in their codes and names so that separate runs do not meet, and most tests remove what they
 * add at the end.
 */
package com.cz.gameplat.payment.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.PaymentTest;
import com.cz.gameplat.payment.constant.DiscountDataType;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.entity.DiscountType;
import com.cz.gameplat.payment.entity.OfficialAccountsConfig;
import com.cz.gameplat.payment.entity.PayType;
import com.cz.gameplat.payment.entity.RechargeConfig;
import com.cz.gameplat.payment.enums.SubPayTypeEnum;
import com.cz.gameplat.payment.vo.PayAccountVO;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Site pay types, receiving accounts, discount types, recharge rules, official accounts. */
class SitePaymentTest extends PaymentTest {

    @Resource
    private PayTypeService payTypeService;

    @Resource
    private PayAccountService payAccountService;

    @Resource
    private DiscountTypeService discountTypeService;

    @Resource
    private RechargeConfigService rechargeConfigService;

    @Resource
    private OfficialAccountsConfigService officialAccountsConfigService;

    @Resource
    private ConfigDao configDao;

    @Test
    void payTypesAreSavedAndSyncedByCode() throws Exception {
        PayType payType = payType("pt" + RUN, "Bank " + RUN, new Date());
        // A saved, enabled pay type shows up in the enabled list by its code.
        payTypeService.save(payType);
        assertTrue(payTypeService.queryEnabledList().stream().anyMatch(p -> p.getCode().equals("pt" + RUN)));

        // The manager's sync replaces the row of the same code.
        payTypeService.batchSavePayTypeData(List.of(payType("pt" + RUN, "Bank O'Neil " + RUN, payType.getAddTime())));
        PayType example = new PayType();
        example.setName("Bank O'Neil " + RUN);
        // queryPage matches the new name. The single row found shows the sync replaced the old row
        // instead of adding a second one.
        List<PayType> rows = payTypeService.queryPage(example);
        assertEquals(1, rows.size());
        assertEquals("Bank O'Neil " + RUN, payTypeService.get("pt" + RUN).getName());
        payTypeService.remove(rows.get(0).getId());
    }

    @Test
    void receivingAccountsAreListedForTheLevelAndUpdated() throws Exception {
        // The account is open to level 1 and to this run's level, written as a comma-ended list.
        PayAccountVO account = payAccount("acc" + RUN, "bank" + RUN, "1,L" + RUN + ",");
        payAccountService.save(account);

        // Listing by pay type and level finds the account for the run's level but not for level 2,
        // which is not in its list.
        List<PayAccountVO> listed = payAccountService.queryEnabledList("bank" + RUN, "L" + RUN);
        assertEquals(1, listed.size());
        assertEquals(3000d, listed.get(0).getLimitAmount());
        assertTrue(payAccountService.queryEnabledList("bank" + RUN, "2").isEmpty());
        // querySubAccounts, given the account number, returns one row.
        assertEquals(1, payAccountService.querySubAccounts("acc" + RUN).size());

        // An admin edits it from the back office.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            PayAccountVO edit = listed.get(0);
            edit.setOwner("New owner " + RUN);
            edit.setLimitAmount(500d);
            payAccountService.update(edit);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        Long id = listed.get(0).getId();
        assertEquals("New owner " + RUN, payAccountService.get(id).getOwner());
        // The new limit of 500 replaces 3000 in the enabled list as well.
        assertEquals(500d, payAccountService.queryEnabledList("bank" + RUN, "L" + RUN).get(0).getLimitAmount());
        payAccountService.remove(id);
    }

    @Test
    void discountTypesRefuseDuplicatesAndProtectSystemRows() throws Exception {
        // The current epoch second modulo one billion fits in an int and differs between runs a
        // second apart.
        int value = (int) (System.currentTimeMillis() / 1000 % 1_000_000_000);
        DiscountType custom = new DiscountType();
        custom.setValue(value);
        custom.setSort(1);
        discountTypeService.add(custom);
        DiscountType saved = discountTypeService.getByValue(value);
        // A discount type added through the service is stored as CUSTOM.
        assertEquals(DiscountDataType.CUSTOM.getValue(), saved.getDataType());
        DiscountType again = new DiscountType();
        again.setValue(value);
        // A second add with the same value is refused.
        assertThrows(BusinessException.class, () -> discountTypeService.add(again));
        discountTypeService.disable(saved.getId());
        assertEquals(SwitchStatus.DISABLED.getValue(), discountTypeService.get(saved.getId()).getStatus());
        discountTypeService.delete(saved.getId());

        // A SYSTEM row is written with plain SQL, because add stores CUSTOM. The service refuses
        // to delete the SYSTEM row with the expected message, so SQL removes it afterwards.
        jdbc.update("INSERT INTO discount_type (value, data_type, status, sort) VALUES (?, ?, 0, 0)", value + 1,
                DiscountDataType.SYSTEM.getValue());
        Long systemId = discountTypeService.getByValue(value + 1).getId();
        Exception e = assertThrows(Exception.class, () -> discountTypeService.delete(systemId));
        assertEquals("系统优惠类型不允许操作", e.getMessage());
        jdbc.update("DELETE FROM discount_type WHERE id = ?", systemId);
    }

    @Test
    void rechargeRulesFollowTheUsersLevel() throws Exception {
        RechargeConfig transfer = new RechargeConfig();
        transfer.setMode(RechargeMode.TRANSFER.getValue());
        transfer.setPayType("bank" + RUN);
        // A transfer rule for this pay type is refused on save.
        assertThrows(Exception.class, () -> rechargeConfigService.save(transfer));

        RechargeConfig online = new RechargeConfig();
        online.setMode(RechargeMode.ONLINE_PAY.getValue());
        online.setPayType("alipay" + RUN);
        online.setMinAmount(10d);
        online.setMaxAmount(5000d);
        rechargeConfigService.save(online);
        Config level = new Config();
        level.setConfigName("rech_level");
        level.setConfigKey("level" + RUN);
        level.setConfigValue("L" + RUN);
        level.setConfigType(1);
        // The level's memo holds rechLimit, a JSON array stored as a string inside the JSON, so
        // its quotes are escaped twice. It limits this pay type to 100 to 800.
        level.setEnlargeMemo("{\"rechLimit\":\"[{\\\"mode\\\":2,\\\"payType\\\":\\\"alipay" + RUN
                + "\\\",\\\"minAmount\\\":100,\\\"maxAmount\\\":800,\\\"disabled\\\":\\\"1\\\"}]\"}");
        configDao.save(level);
        UserInfo user = new UserInfo();
        try {
            user.setHyLevel("L" + RUN);
            // A user of that level gets the level's max of 800, while any other level falls back
            // to the base rule's 5000.
            assertEquals(800d, rechargeConfigService.getByModeAndPayType(RechargeMode.ONLINE_PAY.getValue(), "alipay" + RUN, user).getMaxAmount());
            user.setHyLevel("other");
            assertEquals(5000d, rechargeConfigService.getByModeAndPayType(RechargeMode.ONLINE_PAY.getValue(), "alipay" + RUN, user).getMaxAmount());
        } finally {
            // The level config is deleted even when an assertion fails.
            configDao.delete(level);
        }
    }

    @Test
    void officialAccountsConfigIsKeptAsJson() {
        OfficialAccountsConfig config = new OfficialAccountsConfig();
        config.setProperty("appId", "wx" + RUN);
        officialAccountsConfigService.saveOfficialAccountsConfig(config);
        // The config is stored in the pay_account_config row keyed official_accounts_config. Its
        // memo must hold the appId pair, and the assertion message shows the memo on failure.
        Config row = configDao.getByNameAndKey("pay_account_config", "official_accounts_config");
        assertTrue(row.getEnlargeMemo().contains("\"appId\":\"wx" + RUN + "\""), row.getEnlargeMemo());
        // queryConfig reads the stored JSON back into properties.
        assertEquals("wx" + RUN, officialAccountsConfigService.queryConfig().getProperties().get("appId"));
    }

    /**
     * Builds an enabled bank pay type, on for transfer and off for online pay. Its add and update
     * times are both set to time, and the sync test passes the first row's add time in again.
     */
    private static PayType payType(String code, String name, Date time) {
        PayType payType = new PayType();
        payType.setCode(code);
        payType.setName(name);
        payType.setBankFlag(1);
        payType.setTransferEnabled(1);
        payType.setOnlinePayEnabled(0);
        payType.setStatus(SwitchStatus.ENABLED.getValue());
        payType.setSort(1);
        payType.setAddTime(time);
        payType.setUpdateTime(time);
        return payType;
    }

    /**
     * Builds an enabled account of the official accounts sub pay type. It has a limit of 3000,
     * channel time on with hours 0 to 0, and is shown on pc only.
     */
    private static PayAccountVO payAccount(String accountNo, String payType, String userLevels) {
        PayAccountVO account = new PayAccountVO();
        account.setName("ICBC " + RUN);
        account.setAccount(accountNo);
        account.setOwner("Owner " + RUN);
        account.setPayType(payType);
        account.setUserLevels(userLevels);
        account.setStatus(SwitchStatus.ENABLED.getValue());
        account.setSort(1);
        account.setOrderRemarkStatus(0);
        account.setSubPayType(SubPayTypeEnum.OFFICIAL_ACCOUNTS.getCode());
        account.setLimitStatus(1);
        account.setLimitAmount(3000d);
        account.setChannelTimeStatus(1);
        account.setChannelTimeStart(0);
        account.setChannelTimeEnd(0);
        account.setChannelShows("pc");
        return account;
    }

    @Test
    void editedPayTypesAndExactLevelsAreListed() throws Exception {
        // A pay type read by its code and then renamed is read back with the new name.
        payTypeService.save(payType("pe" + RUN, "Before " + RUN, new Date()));
        // The row read by code carries its id, and update renames it through that row.
        PayType row = payTypeService.get("pe" + RUN);
        row.setName("After " + RUN);
        payTypeService.update(row);
        assertEquals("After " + RUN, payTypeService.get("pe" + RUN).getName());
        payTypeService.remove(row.getId());

        // An account of level 11 is in the back-office page of level 11 and not in that of level 1.
        payAccountService.save(payAccount("acc11" + RUN, "bank11" + RUN, "11,"));
        PayAccountVO query = new PayAccountVO();
        query.setPayType("bank11" + RUN);
        query.setHyLevel("11");
        // The back-office page filters by pay type and by level.
        List<PayAccountVO> page = payAccountService.queryPage(query, new PageBean()).getData();
        assertEquals(1, page.size());
        query.setHyLevel("1");
        List<PayAccountVO> other = payAccountService.queryPage(query, new PageBean()).getData();
        // The account is removed before the last assertion. An empty page may come back as null or
        // as an empty list.
        payAccountService.remove(page.get(0).getId());
        assertTrue(other == null || other.isEmpty(), String.valueOf(other));
    }
}
