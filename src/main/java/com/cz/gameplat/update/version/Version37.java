/*
 * Update 37 resets reference odds for a set of plays, then recomputes company rebate and minimum
 * odds for every play from the new values. It also clears cached play data and supplies a release
 * name and notes.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version37 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 37;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The statements run in array order. The two whole-table statements come last because
        // company_rebate depends on the updated odds, and min_odds depends on that rebate.
        // Example: odds 5.25 with max_odds 5.0 gives company_rebate (5.25-5.0)/5.25 = 0.0476. With
        // rebate 0.01, min_odds = 5.25 - 5.25*0.0576 = 4.9476. Both values are cast to four
        // decimals.
        String sqls[] = {
                "UPDATE play SET odds = 12.25 WHERE code_base = '201' AND VALUE = '鸡';",
                "UPDATE play SET odds = 9.8 WHERE code_base = '201' AND VALUE = '狗';",
                "UPDATE play SET odds = 2.2 WHERE code_base = '202101' AND VALUE != '狗';",
                "UPDATE play SET odds = 1.88 WHERE code_base = '202101' AND VALUE = '狗';",
                "UPDATE play SET odds = 1.88 WHERE code_base = '202102' AND VALUE != 0;",
                "UPDATE play SET odds = 2.2 WHERE code_base = '202102' AND VALUE = 0;",
                "UPDATE play SET odds = 1.9394 WHERE code_base = '203102' AND VALUE = '鸡';",
                "UPDATE play SET odds = 1.6364 WHERE code_base = '203102' AND VALUE = '狗';",
                "UPDATE play SET odds = 4.8743 WHERE code_base = '204101' AND VALUE = '鸡';",
                "UPDATE play SET odds = 4.1211 WHERE code_base = '204101' AND VALUE = '狗';",
                "UPDATE play SET odds = 12.4276 WHERE code_base = '204102' AND VALUE = '鸡';",
                "UPDATE play SET odds = 10.4221 WHERE code_base = '204102' AND VALUE = '狗';",
                "UPDATE play SET odds = 36.3443 WHERE code_base = '204103' AND VALUE = '鸡';",
                "UPDATE play SET odds = 30.2003 WHERE code_base = '204103' AND VALUE = '狗';",
                "UPDATE play SET odds = 128.8591 WHERE code_base = '204104' AND VALUE = '鸡';",
                "UPDATE play SET odds = 105.935 WHERE code_base = '204104' AND VALUE = '狗';",
                "UPDATE play SET odds = 5.25 WHERE game_id = 29 AND group_code = 'g104101101' AND VALUE IN ('金', '水', '火', '土');",
                "UPDATE play SET odds = 4.2 WHERE game_id = 29 AND group_code = 'g104101101' AND VALUE = '木';",
                "UPDATE play SET company_rebate = CAST((odds - max_odds) / odds AS DECIMAL(10, 4));",
                "UPDATE play SET min_odds = CAST(odds - odds * (company_rebate + rebate) AS DECIMAL(10, 4));"
        };
        // No check guards this batch. A rerun sets the same odds and recomputes the same derived
        // columns.
        jdbcTemplate.batchUpdate(sqls);
    }

    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        cleanRedisWithPattern(redisTemplate, "play*");
    }

    @Override
    public String getVersionName() { return "2.0.9.8";}
    @Override
    public String getVersionDesc() {
        return "赔率更新：【广西快乐十分】【五行】玩法赔率偏低，现已将参考赔率（并未修改您的当前赔率）从 2 提升至 5.25 （木为 4.2），请酌情进行调整！;" + "1、加入页面路由（可右键打开新标签），修改部分弹窗为应用内跳转;"
                + "2、加入转账和第三方充值通道累积金额超过限制后自动禁用功能;"
                + "3、优化部分彩票、体育、真人报表，修复一些存在的问题;"
                + "4、加入待处理出入款处的会员备注功能;"
                + "5、加入IP白名单备注功能;"
                + "6、整理前端彩票规则说明;";
    }
}
