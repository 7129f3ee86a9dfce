/*
 * Step 45 inserts the system_config keys is_game_kill_auth, game_kill_auth_account and
 * game_kill_auth_secret, plus the menu entry 0001031 (route app.google-auth-config, parent 0001).
 * It then clears the menu_* and privilege_admin_* cache keys.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @description 添加google验证器配置功能
 */
public class Version45 extends MysqlUpdate {


    @Override
    public int getVersion() {
        return 45;
    }

    @Override
    public void update(JdbcTemplate jt) {
        // The guard checks only the menu row, so the three config inserts share it and are not
        // checked on their own.
        if (!checkExistsRecord(jt, "menu", "code = ?", "0001031")) {
            // The switch starts at '0' and the account and secret at '-1', with config_sort 24 to
            // 26 keeping them in sequence.
            jt.execute("INSERT INTO `config` ( `config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES('system_config','is_game_kill_auth','0','1','是否开启游戏杀率验证码， 0-关闭， 1-开启','24',NULL,'0','0')");
            jt.execute("INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES('system_config','game_kill_auth_account','-1','1','游戏杀率验证码账号','25',NULL,'0','0')");
            jt.execute("INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES('system_config','game_kill_auth_secret','-1','1','游戏杀率验证码密钥','26',NULL,'0','0')");
            jt.execute("INSERT INTO `menu` (`code`, `text`, `sref`, `top_sref`, `icon` , `super_code`, `cate`, `showed`, `sort`, `remark` , `filter`) VALUES ('0001031', '身份验证器配置', 'app.google-auth-config', NULL, NULL , '0001', '1', '1', '0', NULL , NULL)");
        }
    }

    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        cleanRedisWithPattern(redisTemplate,"menu_*");
        cleanRedisWithPattern(redisTemplate,"privilege_admin_*");
    }
}
