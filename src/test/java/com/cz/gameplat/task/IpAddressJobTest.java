/*
 * Checks the login-address lookup against IpLookupStandIn: IPs put into it are expected to
 * resolve, and any other IP is expected to end as IpParseService.NO_SERVICE. The first test
 * inserts log_user_login rows with no address and expects fetchLoginIpAddress to fill them. The
 * second expects the start-up handler onApplicationEvent to revisit rows already marked
 * NO_SERVICE. The last drives the provider rotation of IpParseService directly.
 */
package com.cz.gameplat.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.manager.BatchIpParserProvider;
import com.cz.gameplat.sys.manager.IpParseService;
import com.cz.standin.IpLookupStandIn;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.test.util.ReflectionTestUtils;

class IpAddressJobTest extends SysTestSupport {

    @Resource
    private IpAddressJob ipAddressJob;
    @Resource
    private IpLookupStandIn sites;
    @Resource
    private ApplicationContext context;
    @Resource
    private AutowireCapableBeanFactory beanFactory;

    /**
     * Random address in 10.x.x.x with the last part in 1..254, so each test works on IPs that
     * earlier rows are unlikely to share.
     */
    private static String ip() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return "10." + r.nextInt(256) + "." + r.nextInt(256) + "." + r.nextInt(1, 255);
    }

    /**
     * Inserts one login row under a fresh account and returns that account, which is the key the
     * assertions and the clean-up use.
     */
    private String login(String ip, String address, String loginTime) {
        String account = unique("ip");
        jdbc.update("INSERT INTO log_user_login (account, type, login_ip, login_time, login_address) VALUES (?, 'HY', ?, ?, ?)",
                account, ip, loginTime, address);
        return account;
    }

    private String address(String account) {
        return jdbc.queryForObject("SELECT login_address FROM log_user_login WHERE account = ?", String.class, account);
    }

    @Test
    void theScheduledLookupFillsNewLoginAddressesFailingOverBetweenSites() {
        String known = ip(), unknown = ip();
        sites.putAddress(known, "中国", "广东", "深圳", "电信", "freeapi.ipip.net");
        // Both rows get a login time one day past the database's NOW(), read back as a string from
        // the database so it carries the database's own format and clock.
        String tomorrow = "DATE_ADD(NOW(), INTERVAL 1 DAY)";
        String first = login(known, null, jdbc.queryForObject("SELECT " + tomorrow, String.class));
        String second = login(unknown, null, jdbc.queryForObject("SELECT " + tomorrow, String.class));

        ipAddressJob.fetchLoginIpAddress();

        // Expected form: the place parts joined with no separator, then a space and the carrier.
        assertEquals("中国广东深圳 电信", address(first));
        // The second IP was never put into the sites, so the job writes NO_SERVICE for it.
        assertEquals(IpParseService.NO_SERVICE, address(second));
        jdbc.update("DELETE FROM log_user_login WHERE account IN (?, ?)", first, second);
    }

    @Test
    void theStartUpBackFillResolvesAddressesMarkedWithoutService() throws Exception {
        String ip = ip();
        sites.putAddress(ip, "中国", "北京", "北京", "联通", null);
        // The row starts already marked NO_SERVICE and with an old login time, and the back-fill
        // is expected to resolve it anyway.
        String account = login(ip, IpParseService.NO_SERVICE, "1990-01-01 00:00:00");
        // A fresh job and a fresh IpParseService from the bean factory, so the start-up pass runs
        // with provider state that no other test has touched.
        IpAddressJob job = beanFactory.createBean(IpAddressJob.class);
        ReflectionTestUtils.setField(job, "ipParseService", beanFactory.createBean(IpParseService.class));

        job.onApplicationEvent(new ContextRefreshedEvent(context));

        // The back-fill runs off the test thread; await retries, with 20 as its limit, until the
        // lambda gives a non-null value, and NO_SERVICE is mapped to null so it keeps waiting for
        // the rewrite.
        assertEquals("中国北京北京 联通", await(20, () -> IpParseService.NO_SERVICE.equals(address(account)) ? null
                : address(account)));
        jdbc.update("DELETE FROM log_user_login WHERE account = ?", account);
    }

    @Test
    void batchLookupsDropASiteThatLeavesAnAddressUnresolved() throws Exception {
        IpParseService service = beanFactory.createBean(IpParseService.class);
        String known = ip(), unknown = ip();
        sites.putAddress(known, "中国", "上海", "上海", "移动", null);

        // A batch in which every IP resolves leaves the same site current.
        BatchIpParserProvider first = service.nextBatchIpParserProvider();
        assertEquals(Map.of(known, "中国上海上海 移动"), service.batchFetchIpAddress(first, Set.of(known), 0));
        assertEquals(first, service.nextBatchIpParserProvider());
        // The unknown IP stays unresolved, so the result holds only the known one and the site is
        // dropped; the next call then returns a different site.
        assertEquals(Map.of(known, "中国上海上海 移动"), service.batchFetchIpAddress(first, Set.of(known, unknown), 0));
        BatchIpParserProvider second = service.nextBatchIpParserProvider();
        assertNotNull(second);
        assertNotEquals(first, second);
        assertEquals(Map.of(known, "中国上海上海 移动"), service.batchFetchIpAddress(second, Set.of(known), 0));
        // An unresolved IP drops the second site too, after which no site is left and
        // nextBatchIpParserProvider returns null.
        service.batchFetchIpAddress(second, Set.of(unknown), 0);
        assertNull(service.nextBatchIpParserProvider());
    }
}
