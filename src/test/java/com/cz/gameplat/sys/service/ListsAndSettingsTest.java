/*
 * Exercises the allow list, account-IP and bank-card blacklists, domain lookup, the WeChat
 * account, quick replies and online warnings through their services. Each test creates rows with
 * unique values, checks lookups and duplicate refusal, and then deletes what it made. Several
 * tests clean up in finally blocks so a failed assertion leaves no row that could sway later
 * tests.
 */
package com.cz.gameplat.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.bank.entity.BankBlack;
import com.cz.gameplat.bank.service.BankBlackService;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.bean.QuickResponseBean;
import com.cz.gameplat.sys.entity.AccountIpBlack;
import com.cz.gameplat.sys.entity.AuthIp;
import com.cz.gameplat.sys.entity.DomainConfig;
import com.cz.gameplat.sys.entity.OutLine;
import com.cz.gameplat.sys.entity.QuickResponseConfig;
import com.cz.gameplat.sys.entity.WxConfig;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

class ListsAndSettingsTest extends SysTestSupport {

    @Resource
    private AuthIpService authIpService;
    @Resource
    private AccountIpBlackService accountIpBlackService;
    @Resource
    private BankBlackService bankBlackService;
    @Resource
    private DomainConfigService domainConfigService;
    @Resource
    private WXConfigService wxConfigService;
    @Resource
    private WeChatService weChatService;
    @Resource
    private QuickResponseService quickResponseService;
    @Resource
    private OutLineService outLineService;
    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Test
    void theAllowListAdmitsOnlyListedAddressesOnceItHasAny() {
        String ip = "10.250." + RUN.length() + "." + (System.nanoTime() % 250);
        AuthIp allowed = new AuthIp();
        allowed.setAllowIp(ip);
        authIpService.save(allowed);
        try {
            assertTrue(authIpService.isPermitted(ip));
            // Once the list holds any entry, unlisted and empty addresses are refused.
            assertFalse(authIpService.isPermitted("10.251.0.1"));
            assertFalse(authIpService.isPermitted(""));
        } finally {
            // Deletes every row with this address, so duplicates left by a retry are removed as
            // well.
            authIpService.query().stream().filter(a -> ip.equals(a.getAllowIp())).forEach(authIpService::delete);
        }
        assertTrue(authIpService.query().stream().noneMatch(a -> ip.equals(a.getAllowIp())));
    }

    @Test
    void accountIpBlacklistRefusesDuplicates() throws Exception {
        AccountIpBlack black = new AccountIpBlack();
        black.setAccount(unique("bl"));
        black.setIp("10.3.3.3");
        accountIpBlackService.addAccountIpBlack(black);
        assertTrue(accountIpBlackService.getAll().stream().anyMatch(b -> b.getAccount().equals(black.getAccount())));
        AccountIpBlack again = new AccountIpBlack();
        again.setAccount(black.getAccount());
        again.setIp("10.3.3.3");
        // The same account and IP pair must be refused a second time.
        assertThrows(BusinessException.class, () -> accountIpBlackService.addAccountIpBlack(again));
        accountIpBlackService.remove(black.getId());
        assertTrue(accountIpBlackService.getAll().stream().noneMatch(b -> b.getAccount().equals(black.getAccount())));
    }

    @Test
    void bankCardBlacklistRefusesDuplicatesAndForgetsRemovedCards() throws Exception {
        BankBlack card = new BankBlack();
        card.setCardNo(unique("62"));
        // The second argument is recorded as the operator account, as checked on the next line.
        bankBlackService.save(card, "op");
        assertEquals("op", bankBlackService.queryByCardNo(card).getOperatorAccount());
        BankBlack again = new BankBlack();
        again.setCardNo(card.getCardNo());
        assertThrows(BusinessException.class, () -> bankBlackService.save(again, "op"));
        bankBlackService.remove(card.getId());
        assertNull(bankBlackService.queryByCardNo(card));
    }

    @Test
    void domainsAreFoundThroughTheirRedisHash() {
        // Type 1 (注册) is seeded by db/user.sql.
        redisTemplate.delete("spread_types");
        DomainConfig domain = new DomainConfig();
        // Mixed case on purpose. The lookup at 288 uses lower case and the one at 292 uses the
        // original case, and both must find the row.
        domain.setDomain("Www." + unique("d") + ".Example");
        domain.setSpreadCode(unique("sp"));
        domain.setSpreadTypeId(1);
        domainConfigService.addDomain(domain);
        try {
            DomainConfig found = domainConfigService.queryByDomain(domain.getDomain().toLowerCase());
            assertEquals(domain.getSpreadCode(), found.getSpreadCode());
            // The web and wap paths come from spread type 1.
            assertEquals("/register", found.getWebPath());
            assertEquals("/m/register", found.getWapPath());
            assertEquals(domain.getSpreadCode(), domainConfigService.getSpreadCode(domain.getDomain()));
            domainConfigService.delete(domain);
            assertNull(domainConfigService.queryByDomain(domain.getDomain().toLowerCase()));
        } finally {
            // Removes the row by id even if the service delete or an assertion failed.
            jdbc.update("DELETE FROM domain_config WHERE id = ?", domain.getId());
        }
    }

    @Test
    void theActiveWeChatAccountBuildsTheOAuthAddresses() {
        WxConfig wx = new WxConfig();
        wx.setPublicName(unique("wx"));
        wx.setAppkey("app" + RUN);
        wx.setSecretkey("sec" + RUN);
        wx.setRedirectUri("http://h5.example");
        wxConfigService.addPublicInfo(wx);
        // A new account is made active only by this separate status update.
        wx.setStatus(1);
        wxConfigService.updateStatus(wx);
        try {
            assertEquals(wx.getPublicName(), weChatService.getWxConfig().getPublicName());
            String authorize = weChatService.getAuthorize("st8");
            assertTrue(authorize.contains("appid=app" + RUN) && authorize.contains("state=st8")
                    && authorize.contains("redirect_uri=http%3A%2F%2Fh5.example%2Fwxmp%2Fapi%2Fwechat%2Fwxoauth"));
            assertTrue(weChatService.getAccessToken().contains("secret=sec" + RUN));
        } finally {
            wxConfigService.delete(wx);
        }
        // After the delete no active account may remain, which assumes none is seeded.
        assertNull(weChatService.getWxConfig());
    }

    @Test
    void quickRepliesAreListedByType() throws Exception {
        QuickResponseBean bean = new QuickResponseBean();
        bean.setType("1");
        bean.setMessage(unique("hello"));
        quickResponseService.addQuickMessage(bean);
        QuickResponseBean byMessage = new QuickResponseBean();
        byMessage.setMessage(bean.getMessage());
        // Finds the new reply by its unique message, and its status is expected to read "1".
        QuickResponseConfig saved = quickResponseService.slaveGetQuickMessage(byMessage, new PageBean()).getData().get(0);
        assertEquals("1", saved.getMessageStatus());
        assertTrue(quickResponseService.getQuickMessage(bean, new PageBean()).getData().stream()
                .anyMatch(q -> q.getId().equals(saved.getId())));

        saved.setMessage(bean.getMessage() + "!");
        quickResponseService.updateQuickMessage(saved);
        byMessage.setMessage(saved.getMessage());
        // After renaming, the new message must match exactly one row, the updated one rather than
        // a copy.
        assertEquals(1, quickResponseService.slaveGetQuickMessage(byMessage, new PageBean()).getTotalCount());
        quickResponseService.removeQuickMessage(saved.getId().longValue());
        assertEquals(0, quickResponseService.slaveGetQuickMessage(byMessage, new PageBean()).getTotalCount());
    }

    @Test
    void onlineWarningsNeedAnExistingAgent() throws Exception {
        OutLine outLine = new OutLine();
        outLine.setOutLine("5");
        outLine.setDlAccount(unique("noagent"));
        // Saving a warning for an account that is not an existing agent is refused.
        assertThrows(BusinessException.class, () -> outLineService.save(outLine));

        outLine.setDlAccount(unique("dl"));
        // Creates the agent as a DL user so the second save is accepted.
        user(outLine.getDlAccount(), "DL", "2024-01-01 00:00:00", "1", 0, 0, 0);
        outLineService.save(outLine);
        OutLine saved = outLineService.queryByDlAccount(outLine.getDlAccount());
        assertEquals("5", saved.getOutLine());
        outLineService.delete(saved);
        assertNull(outLineService.queryByDlAccount(outLine.getDlAccount()));
    }
}
