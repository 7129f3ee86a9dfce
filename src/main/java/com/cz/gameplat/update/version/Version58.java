/*
 * Step 58 adds a nullable text column bet_content after rebate_time to live_ag_bet_record and its
 * _temp counterpart. It also registers an AG sport entry in the game dictionary and in the kind
 * table, then names two cache keys for cleanRedisWithPattern. Each change runs only when its
 * existence check comes back false.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version58 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 58;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {

        if (!checkExistsColumn(jdbcTemplate, "live_ag_bet_record", "bet_content")) {
            jdbcTemplate.execute("ALTER TABLE `live_ag_bet_record` ADD COLUMN `bet_content`  text NULL AFTER `rebate_time`;");
        }

        if (!checkExistsColumn(jdbcTemplate, "live_ag_bet_record_temp", "bet_content")) {
            jdbcTemplate.execute("ALTER TABLE `live_ag_bet_record_temp` ADD COLUMN `bet_content`  text NULL AFTER `rebate_time`;");
        }


        // The check compares all seven listed columns, so only an identical row counts; a row that
        // differs in any of them, such as is_h5, would not stop this insert.
        if (!checkExistsRecord(jdbcTemplate, "`live_game_data_dict`", "`live_code` = ?  AND `game_type` =? AND  `chinese_name` =? AND  `english_name`= ? AND `game_kind`= ? AND `is_h5` =? AND `is_flash` =?",
                "ag", "SPTA",  "AG体育", "AG Sport", "SPTA", "1", "1")) {
            jdbcTemplate.execute("INSERT INTO `live_game_data_dict` (`live_code`, `game_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ag', NULL, 'SPTA', 'AG体育', 'AG Sport', NULL, 'SPTA', '1', '1', NULL);");
        }

        // Kind type '4' pairs with kind SPTA, the same value used as game_type and game_kind in
        // the dictionary row above.
        if (!checkExistsRecord(jdbcTemplate, "`live_game_kind`", "`name` = ?  AND `kind` =? AND  `game` =? AND  `type`= ?",
                "AG体育", "SPTA", "ag", "4")) {
            jdbcTemplate.execute("INSERT INTO `live_game_kind` (`name`, `kind`, `game`, `type`) VALUES ('AG体育', 'SPTA', 'ag', '4');");
        }
    }


    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {

        // Plain key names without a wildcard, one for each table touched in update.
        cleanRedisWithPattern(redisTemplate,"game_data_dict_game_live_code_ag");
        cleanRedisWithPattern(redisTemplate,"live_game_kind_all");

    }

}
