/*
 * Adds the storage and settings behind chat-room red packets as step 57, named 2.0.11.27. update
 * inserts an activity_config entry and a menu entry, adds a remark column, and creates a packet
 * record table and a packet schedule table. Each action is skipped when its existence check on
 * MysqlUpdate reports it present, so the step can be rerun. updateRedis passes the menu_* and
 * privilege_admin_* patterns to cleanRedisWithPattern.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version57 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 57;
    }

    @Override
    public String getVersionName() {
        return "2.0.11.27";
    }

    @Override
    public String getVersionDesc() {
        return "新增聊天室红包;";
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // 记录配置数据
        if(!super.checkExistsRecord(jdbcTemplate, "config", "config_name=? and config_key=?",
                "activity_config","redenvelope_chat")) {
            // The redenvelope_chat setting starts at '-1' with config_sort 23. The check matches
            // on config_name and config_key only, so an existing row holding another value is left
            // as it is.
            jdbcTemplate.execute(
                    "INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`,"+
                            " `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('activity_config',"+
                            " 'redenvelope_chat', '-1', 2, '聊天室红包配置', 23, NULL, 0, 0)"
            );
        }

        if (!super.checkExistsRecord(jdbcTemplate, "menu", "code=?", "001607")) {
            // Menu code 001607 sits under super_code 0016 with sort 11 and route
            // app.chat-redpacket; the check above tests the code alone.
            jdbcTemplate.execute("INSERT INTO menu(code,text,sref,top_sref,icon,super_code,cate,showed,sort,remark,filter) VALUES ('001607', '聊天室红包配置', 'app.chat-redpacket', NULL, NULL, '0016', 1, 1, 11, NULL, NULL)");
        }

        if (!super.checkExistsColumn(jdbcTemplate,"activity_welfare_detail","remark")) {
            // The column is appended without a stated position, and rows already present get NULL
            // in remark.
            jdbcTemplate.execute("ALTER TABLE activity_welfare_detail add remark text COMMENT '备用'");
        }

        //创建聊天室红包发放记录表
        if (!super.checkExistsTable(jdbcTemplate,"activity_chat_redpacket")) {
            // Record table: keeps count and total_money beside consume_count and consume_money,
            // with dead_time as a required datetime. Both room_redpacket_id and room_id are
            // indexed.
            jdbcTemplate.execute("CREATE TABLE `activity_chat_redpacket` ("
                    + "  `id` int(8) NOT NULL AUTO_INCREMENT COMMENT 'id主键',"
                    + "  `redpacket_name` varchar(32) NOT NULL DEFAULT '红包' COMMENT '红包名称',"
                    + "  `count` int(4) DEFAULT NULL COMMENT '红包个数',"
                    + "  `total_money` double(20,3) DEFAULT NULL COMMENT '红包总金额',"
                    + "  `consume_count` int(4) DEFAULT NULL COMMENT '已抢个数',"
                    + "  `consume_money` double(20,3) DEFAULT NULL COMMENT '已抢金额',"
                    + "  `activity_id` int(4) DEFAULT NULL COMMENT '活动id',"
                    + "  `room_id` int(4) DEFAULT NULL COMMENT '聊天室id',"
                    + "  `create_datetime` datetime DEFAULT NULL COMMENT '创建时间',"
                    + "  `dead_time` datetime NOT NULL COMMENT '失效时间',"
                    + "  `creater` varchar(32) NOT NULL DEFAULT 'system' COMMENT '创建人',"
                    + "  `room_redpacket_id` int(8) DEFAULT NULL,"
                    + "  PRIMARY KEY (`id`),"
                    + "  KEY `idx_redpacket_id` (`room_redpacket_id`),"
                    + "  KEY `idx_room_id` (`room_id`)"
                    + ") ENGINE=InnoDB DEFAULT CHARSET=utf8");
        }


        // 创建聊天室红包发放配置表
        if (!super.checkExistsTable(jdbcTemplate,"activity_chat_redpacket_config")) {
            // Schedule table: dead_time here is an int rather than a datetime, and interval_config
            // is required. current_count starts at 0, and state is '0' for stopped or '1' for
            // normal per its column comment. The composite index covers total_count, current_count
            // and state together.
            jdbcTemplate.execute("CREATE TABLE `activity_chat_redpacket_config` ("
                    + "  `id` int(8) NOT NULL AUTO_INCREMENT COMMENT 'id主键',"
                    + "  `redpacket_name` varchar(32) NOT NULL DEFAULT '红包' COMMENT '红包名称',"
                    + "  `count` int(4) DEFAULT NULL COMMENT '红包个数',"
                    + "  `total_money` double(20,3) DEFAULT NULL COMMENT '红包总金额',"
                    + "  `room_id` int(4) DEFAULT NULL COMMENT '聊天室id',"
                    + "  `create_datetime` datetime DEFAULT NULL COMMENT '创建时间',"
                    + "  `dead_time` int(8) DEFAULT NULL COMMENT '失效时间',"
                    + "  `activity_id` int(4) DEFAULT NULL COMMENT '活动id',"
                    + "  `begin_datetime` datetime DEFAULT NULL COMMENT '开始发送红包时间',"
                    + "  `interval_config` int(4) NOT NULL COMMENT '发红包间隔',"
                    + "  `total_count` int(4) DEFAULT NULL COMMENT '总共发多少个',"
                    + "  `current_count` int(4) DEFAULT '0' COMMENT '已发多少个',"
                    + "  `state` varchar(1) DEFAULT '0' COMMENT '状态0：停止；1：正常',"
                    + "  `creater` varchar(32) NOT NULL DEFAULT 'system' COMMENT '创建人',"
                    + "  PRIMARY KEY (`id`),"
                    + "  KEY `active_redpack` (`total_count`,`current_count`,`state`)"
                    + ") ENGINE=InnoDB DEFAULT CHARSET=utf8");
        }

    }


    /**
     * Takes no JdbcTemplate; it only hands two key patterns, both ending in a wildcard, to
     * cleanRedisWithPattern.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate){
        cleanRedisWithPattern(redisTemplate,"menu_*");
        cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    }

}
