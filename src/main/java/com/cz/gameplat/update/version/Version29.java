/*
 * Update 29 adds one live-game dictionary entry for live code jb and game type 550, using the same
 * image for default and H5. It skips the insert when that pair exists.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version29 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 29;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsRecord(jdbcTemplate, "live_game_data_dict", "live_code=? AND game_type=?", "jb", "550")) {
            jdbcTemplate.execute("INSERT INTO live_game_data_dict(live_code,game_type,chinese_name,english_name,image_name,game_kind,is_h5,is_flash,h5_image_name) VALUES('jb','550','牌九',NULL,'JbPaiJiu.png','jb',0,0,'JbPaiJiu.png');");
        }
    }
}
