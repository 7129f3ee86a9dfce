/*
 * Update 36 gives each k3-type game an instant-config entry named 单双 and links it to the matching
 * plays. It does both only if no k3 game has that top-level entry yet.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version36 extends MysqlUpdate {
    
    @Override
    public int getVersion() {
        return 36;
    }
    
    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // Top-level entries are the rows whose game_id equals super_id; the join to game lets the
        // check filter by game type.
        String table = "`imme_config` ic LEFT JOIN `game` g ON g.`id` = ic.`game_id`";
        String where = "g.`type` = ? AND ic.`game_id` = ic.`super_id` AND ic.`name` = ?";
        if (!checkExistsRecord(jdbcTemplate, table, where, "k3", "单双")) {
            String insertGameType = "INSERT INTO imme_config (game_id, super_id, name, sort, is_play ) SELECT id, id, '单双', 8, 1 FROM game WHERE type = 'k3';";
            String insertBetConfig = "INSERT INTO imme_bet_config (game_id, imme_id, cate_code, name, type) SELECT DISTINCT g.id, i.id, p.code, '单双', 1 FROM play AS p LEFT JOIN game AS g ON g.id = p.game_id LEFT JOIN imme_config AS i ON i.game_id = g.id WHERE g.type = 'k3' AND p.model = 1 AND p.cate_name = '单双' AND i.name = '单双' AND p.name = '单' GROUP BY p.code;";
            // Both statements go in one batch in this order, because the second selects the
            // imme_config rows the first creates.
            jdbcTemplate.batchUpdate(insertGameType, insertBetConfig);
        }
    }
    
}
