/*
 * Covers promotion links. create assigns a code when the link has none, syncSpreadVisitCount2DB
 * flushes visits counted in Redis to the row, and registrations update the row directly. Codes are
 * checked for uniqueness and shape. The file also checks the member rebate range that
 * RebateService derives from the agent, which SpreadInfoService2.add enforces.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.cz.gameplat.game.bean.WebSpreadInfoReq;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.SpreadInfo;
import com.cz.gameplat.user.entity.UserInfo;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

class SpreadInfoServiceTest extends UserTestSupport {

    @Resource
    private SpreadInfoService spreadInfoService;
    @Resource
    private SpreadInfoService2 spreadInfoService2;
    @Resource
    private RebateService rebateService;
    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Builds a link without a code; create and add are expected to generate one.
     */
    private static SpreadInfo link(UserInfo agent, double rebate) {
        SpreadInfo s = new SpreadInfo();
        s.setAgentId(agent.getUserId());
        s.setAgentAccount(agent.getAccount());
        s.setUserType(0);
        s.setSpreadType(1);
        s.setUserLevel(1);
        s.setRebate(rebate);
        return s;
    }

    @Test
    void visitsCountedInRedisAreSyncedToTheLink() throws Exception {
        UserInfo agent = agent(null, 0);
        SpreadInfo s = link(agent, 5);
        int id = spreadInfoService.create(s).intValue();

        assertEquals(id, spreadInfoService.getByCode(s.getCode()).getId().intValue());
        for (int i = 0; i < 3; i++) {
            // Each call is counted in Redis, not yet in the row.
            spreadInfoService.addSpreadCodeVisitCount(id);
        }
        spreadInfoService.syncSpreadVisitCount2DB();

        assertEquals(3, spreadInfoService.getById(id).getVisitCount());
        // After writing the three visits, the sync leaves the spread_code_visit_count set empty.
        assertEquals(0L, redisTemplate.opsForZSet().zCard("spread_code_visit_count"));
        // Registrations are written straight to the row, with no sync step.
        spreadInfoService.increaseRegistCount(s.getCode());
        assertEquals(1, spreadInfoService.getById(id).getRegistCount());

        SpreadInfo same = link(agent, 5);
        same.setCode(s.getCode());
        assertRefused("推广码已经存在!", () -> spreadInfoService.create(same));
        same.setCode("x");
        // x is a single character, under the two-character minimum.
        assertRefused("推广码只能为 2-20 位数字或字母的字符串", () -> spreadInfoService.create(same));
        spreadInfoService.remove((long) id);
        // remove keeps the row and sets its status to 0.
        assertEquals(0, spreadInfoService.getById(id).getStatus());
    }

    /** The level comes from the seeded system_config default_user_level (db/user.sql). */
    @Test
    void linksOfAnAgentCarryTheDefaultUserLevel() throws Exception {
        UserInfo agent = agent(null, 0);
        // Two links in a row, so the level is checked on a second create as well as on the first.
        for (int i = 0; i < 2; i++) {
            WebSpreadInfoReq req = new WebSpreadInfoReq();
            req.setSpreadType(1);
            req.setRebate(5.0);
            Long id = spreadInfoService.create(agent.getUserId(), agent.getDlLevel(), agent.getAccount(), req);
            assertEquals(1, spreadInfoService.getById(id.intValue()).getUserLevel());
        }
    }

    @Test
    void rebatesStayWithinTheAgentsRange() throws Exception {
        UserInfo agent = agent(null, 0);
        UserInfo m = member(agent, 0);

        // Range for the agent's member: the upper bound 8 is the agent's rebate set by
        // UserTestSupport.
        assertArrayEquals(new double[] {5, 8}, rebateService.getHyRebateRange(m.getUserId()));
        assertRefused("返点不能低于5.0", () -> rebateService.validateHyRebate(m.getUserId(), 4.0));
        assertRefused("返点不能高于8.0", () -> rebateService.validateHyRebate(m.getUserId(), 8.5));
        rebateService.validateHyRebate(m.getUserId(), 6.0);
        // A member is not an agent, so asking it for a sub-agent range is refused.
        assertRefused("无效的代理！", () -> rebateService.getDlSubRebateRange(m.getUserId(), true));

        // A rebate of 9 exceeds the agent's 8.0 and is refused, while 7 lies inside the range and
        // is accepted.
        assertRefused("返点不能高于8.0", () -> spreadInfoService2.add(link(agent, 9)));
        Long id = spreadInfoService2.add(link(agent, 7));
        assertNotNull(spreadInfoService.getById(id.intValue()).getCode());
    }
}
