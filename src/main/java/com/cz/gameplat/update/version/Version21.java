/*
 * Adds the member hijack menu 000711 under 0007, creates the hijack_user table and clears the
 * shown-menu and admin privilege caches in Redis.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 后置脚本版本集成
 * <p>
 * Title: 后置脚本版本集成
 * </p>
 */
public class Version21 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 21;
    }

    /**
     * The two steps use different guards. The menu insert depends on a code lookup, while the
     * table relies on CREATE TABLE IF NOT EXISTS. On a rerun, an existing hijack_user table is
     * kept exactly as it is, even if its columns differ from this definition. No role's
     * menu_permission is updated here, unlike Version19, so this version grants the new menu to no
     * role.
     */
    @Override
    public void update(JdbcTemplate jdbcTemplate) {

        // The menu row is inserted with cate 1, showed 1 and sort 1024 and no sref beyond
        // 'hijack-users'. The table's secondary indexes cover created_time, account and status.
        if (!checkExistsRecord(jdbcTemplate, "menu", "code = ?", "000711")) {
            //添加会员劫持菜单
            jdbcTemplate.execute("INSERT INTO `menu` ( `code`, `text`, `sref`, `top_sref`, `icon`, `super_code`, `cate`, `showed`, `sort`, `remark`, `filter`) " +
                    "VALUES ('000711', '会员劫持', 'hijack-users', NULL, NULL, '0007', 1, 1, 1024, NULL, NULL)");
        }
        // 创建会员劫持账号表
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS `hijack_user` (" +
                "   `id` BIGINT (20) NOT NULL AUTO_INCREMENT COMMENT '主键'," +
                "   `created_time` TIMESTAMP NULL DEFAULT NULL COMMENT '创建时间'," +
                "   `last_modified_time` TIMESTAMP NULL DEFAULT NULL COMMENT '最近修改时间'," +
                "   `last_modified_by` VARCHAR (32) DEFAULT NULL COMMENT '最近修改子帐号'," +
                "   `account` VARCHAR (32) NOT NULL COMMENT '帐号'," +
                "   `login_password` VARCHAR (100) NOT NULL COMMENT '登录密码'," +
                "   `withdraw_password` VARCHAR (100) DEFAULT NULL COMMENT '提现密码'," +
                "   `nickname` VARCHAR (50) DEFAULT NULL COMMENT '昵称'," +
                "   `full_name` VARCHAR (50) DEFAULT NULL COMMENT '真实姓名'," +
                "   `phone` VARCHAR (50) DEFAULT NULL COMMENT '手机'," +
                "   `wechat_union_id` VARCHAR (50) DEFAULT NULL COMMENT '微信UnionId'," +
                "   `wechat` VARCHAR (50) DEFAULT NULL COMMENT '微信号'," +
                "   `qq` VARCHAR (30) DEFAULT NULL COMMENT 'QQ'," +
                "   `email` VARCHAR (50) DEFAULT NULL COMMENT '邮箱'," +
                "   `src_domain` VARCHAR (128) DEFAULT NULL COMMENT '来源域名'," +
                "   `src_code` VARCHAR (20) DEFAULT NULL COMMENT '来源标识码'," +
                "   `mobile_or_tablet` INT(4) DEFAULT NULL COMMENT '是否移动设备'," +
                "   `client_os` VARCHAR (50) DEFAULT NULL COMMENT '客户端系统'," +
                "   `client_browser` VARCHAR (50) DEFAULT NULL COMMENT '客户端浏览器'," +
                "   `client_ip` VARCHAR (50) DEFAULT NULL COMMENT '客户端IP'," +
                "   `user_agent` VARCHAR (255) DEFAULT NULL COMMENT 'UserAgent'," +
                "   `complete_time` TIMESTAMP NULL DEFAULT NULL COMMENT '完成时间'," +
                "   `extra_field` VARCHAR(100) DEFAULT NULL COMMENT '预留字段'," +
                "   `extra_profile` TEXT DEFAULT NULL COMMENT '预留字段'," +
                "   `remarks` VARCHAR (255) DEFAULT NULL COMMENT '备注'," +
                "   `status` INT (4) DEFAULT 0 COMMENT '状态 0-待完善资料, 1-待转移, 2-转移成功, -1-作废'," +
                "   PRIMARY KEY (`id`)," +
                "   KEY `idx_created_time` (`created_time`)," +
                "   KEY `idx_account` (`account`)," +
                "   KEY `idx_status` (`status`)" +
                ") ENGINE = INNODB DEFAULT CHARSET = utf8"
        );
    }

    /**
     * Unlike Version19, admin token caches are kept. Only the single shown-menu key and the
     * privilege_admin_* entries are removed, so privilege lists are rebuilt with the new menu.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        redisTemplate.delete("menu_findShowedMenu");
        cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    }
}
