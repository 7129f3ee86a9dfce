/*
 * Database migration step 49, which rewrites the odds of selected plays in the `play` table for
 * games of type k3 and fc3d, then derives `max_odds`, `company_rebate` and `min_odds` again from
 * the new values. update sends all statements as one JDBC batch in a fixed order, because each
 * later statement reads columns that earlier ones wrote. updateRedis then clears Redis keys under
 * the play prefix. The version number, name and description are constants.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version49 extends MysqlUpdate {
    @Override
    public int getVersion() {
        // Numeric version of this step, separate from the dotted display name returned by
        // getVersionName.
        return 49;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // Each statement LEFT JOINs `game` but filters on g.`type` in WHERE, so plays with no
        // matching game row are skipped, just as with an inner join. The 三字组合 rows are split by
        // digit pattern: triples such as '777' get 1000, values with an equal neighbouring pair
        // such as '112' or '122' get 333.3333, and values with three distinct digits such as '123'
        // get 166.6667. Each 和值 and 点数 statement gives one odds value to a pair of sums that add
        // up to 21, for example '3' and '18'.
        String[] sql =  new String[]{
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 7.2 WHERE g.`type` = 'k3' AND p.`cate_name` = '长牌';",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 10 WHERE g.`type` = 'fc3d' AND p.`cate_name` IN ('百定位', '拾定位', '个定位');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 3.3333 WHERE g.`type` = 'fc3d' AND p.`cate_name` = '一字组合';",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 1000 WHERE g.`type` = 'fc3d' AND p.`cate_name` = '三字组合' AND p.`value` IN ('000', '111', '222', '333', '444', '555', '666', '777', '888', '999');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 333.3333 WHERE g.`type` = 'fc3d' AND p.`cate_name` = '三字组合' AND p.`value` NOT IN ('000', '111', '222', '333', '444', '555', '666', '777', '888', '999') AND (SUBSTRING(p.`value`, 1, 1) = SUBSTRING(p.`value`, 2, 1) OR SUBSTRING(p.`value`, 2, 1) = SUBSTRING(p.`value`, 3, 1));",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 166.6667 WHERE g.`type` = 'fc3d' AND p.`cate_name` = '三字组合' AND SUBSTRING(p.`value`, 1, 1) != SUBSTRING(p.`value`, 2, 1) AND SUBSTRING(p.`value`, 1, 1) != SUBSTRING(p.`value`, 3, 1) AND SUBSTRING(p.`value`, 2, 1) != SUBSTRING(p.`value`, 3, 1);",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 10 WHERE g.`type` = 'fc3d' AND p.`cate_name` = '百拾个和数尾数';",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 432 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('3', '18');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 144 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('4', '17');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 72 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('5', '16');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 43.2 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('6', '15');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 28.8 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('7', '14');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 20.5714 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('8', '13');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 17.2800 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('9', '12');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 16 WHERE g.`type` = 'k3' AND p.`cate_name` = '和值' AND p.`value` IN ('10', '11');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 216 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('3', '18');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 72 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('4', '17');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 36 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('5', '16');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 21.6 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('6', '15');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 14.4 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('7', '14');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 10.2857 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('8', '13');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 8.64 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('9', '12');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`odds` = 8 WHERE g.`type` = 'k3' AND p.`cate_name` = '点数' AND p.`value` IN ('10', '11');",
                "UPDATE `play` p LEFT JOIN `game` g ON g.`id` = p.`game_id` SET p.`max_odds` = p.`odds` WHERE p.`max_odds` > p.`odds` AND (g.`type` != 'lhc' OR p.`cate_name` != '特码');",
                "UPDATE `play` SET `company_rebate` = CAST((`odds` - `max_odds`) / `odds` AS DECIMAL(10, 4));",
                "UPDATE `play` SET `min_odds` = CAST(`odds` - `odds` * (`company_rebate` + `rebate`) AS DECIMAL(10, 4));"
        };
        // batchUpdate runs the array in order, and the order matters: the `max_odds` clamp must
        // see the new `odds`, `company_rebate` is computed from the clamped `max_odds`, and
        // `min_odds` is computed from that rebate plus `rebate`. For example, with odds 10,
        // max_odds 9 and rebate 0.02: company_rebate = (10 - 9) / 10 = 0.1, then min_odds = 10 -
        // 10 * (0.1 + 0.02) = 8.8, both cast to DECIMAL(10, 4). The clamp lowers `max_odds` to
        // `odds` wherever it was higher, except for lhc plays in 特码. The last two statements have
        // no WHERE and so rewrite every row of `play`.
        jdbcTemplate.batchUpdate(sql);
    }

    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        // Passes the key pattern play* to the inherited cleanRedisWithPattern, so cached entries
        // under that prefix are cleared after the rows changed in update.
        cleanRedisWithPattern(redisTemplate,"play*");
    }

    @Override
    public String getVersionName() {
        // Dotted display name for this step, kept apart from the integer returned by getVersion.
        return "2.0.11.03";
    }

    @Override
    public String getVersionDesc() {
        // Joins the entries into one string, and each appended piece ends with ';' after its own
        // punctuation to mark where one entry stops and the next begins.
        return new StringBuilder()
                .append("据业主反应平台快三、福彩3D（含排列3，以下只对福彩3D进行说明，改动包含福彩3D）类彩种部分玩法赔率过低，我们核实之后对玩法最高赔率限制做出下述调整：;")
                .append("1、【快三】信用玩法中的“长牌” 从 5.7465 调高至 7.2000；;")
                .append("2、【福彩3D】信用玩法中的“一字定位” 从 8.9899 调高至 10.0000；;")
                .append("3、【福彩3D】信用玩法中的“一字组合” 从 3.4040 【调低】至 3.3333；;")
                .append("4、【福彩3D】信用玩法中的“三字组合-豹子” 从 868.6869 调高至 1000.0000；;")
                .append("5、【福彩3D】信用玩法中的“三字组合-对子” 从 256.5657 调高至 333.3333；;")
                .append("6、【福彩3D】信用玩法中的“三字组合-三不同” 从 154.5455 调高至 166.6667；;")
                .append("7、【福彩3D】信用玩法中的“百拾个和数尾数” 从 9.0909 调高至 10.0000；;")
                .append("8、【快三】官方玩法中的“和值3、和值18” 从 331.5349 调高至 432.0000；;")
                .append("9、【快三】官方玩法中的“和值4、和值17” 从 118.8837 调高至 144.0000；;")
                .append("10、【快三】官方玩法中的“和值5、和值16” 从 59.4419 调高至 72.0000；;")
                .append("11、【快三】官方玩法中的“和值6、和值15” 从 35.6651 调高至 43.2000；;")
                .append("12、【快三】官方玩法中的“和值7、和值14” 从 23.7767 调高至 28.8000；;")
                .append("13、【快三】官方玩法中的“和值8、和值13” 从 16.9834 调高至 20.5714；;")
                .append("14、【快三】官方玩法中的“和值9、和值12” 从 14.266 调高至 17.2800；;")
                .append("15、【快三】官方玩法中的“和值10、和值11” 从 13.2093 调高至 16.0000；;")
                .append("以上除第【3】点中，我们将原先超过3.3333的赔率降至3.3333外，只针对最高赔率限制进行调整，不影响您当前配置的赔率，如有需要请酌情进行调整，祝您生意兴隆！;")
                .toString();
    }
}
