/*
 * Checks that WarningLog.lotteryLog posts a warning to the manager API at /api/sysWarn/add. The
 * post must carry the lottery type code, the content and the configured site id prefix.
 */
package com.cz.gameplat.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.sys.SysTestSupport;
import com.cz.standin.ManagerApiStandIn;

import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.core.env.Environment;

class WarningLogTest extends SysTestSupport {

    @Resource
    private ManagerApiStandIn managerApi;
    @Resource
    private Environment env;

    @Test
    void warningsAreSentToTheManagerApi() throws Exception {
        String title = unique("warn");

        WarningLog.lotteryLog(title, "开奖号码异常");

        // The post is polled for with await rather than read once. The unique title picks this
        // call's post out of any others.
        Map<String, String> sent = await(10, () -> managerApi.received("/api/sysWarn/add").stream()
                .filter(m -> title.equals(m.get("title"))).findFirst().orElse(null));
        assertEquals(WarningType.LOTTERY.getCode(), sent.get("typeCode"));
        assertEquals("开奖号码异常", sent.get("content"));
        assertEquals(env.getProperty("managerApi.siteIdPrefix"), sent.get("siteId"));
    }
}
