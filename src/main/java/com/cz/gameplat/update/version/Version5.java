/*
 * Brings the game dictionary and the bet record schema to version 5 in a MySQL database through a
 * Spring JdbcTemplate. The update method first replaces every live_game_data_dict row for the live
 * codes 'jb' and 'ky' by deleting them and inserting a fixed list. It then creates the tables
 * live_ky_bet_record and live_ky_bet_record_temp, each only when checkExistsTable returns false
 * for it. Because the rows are deleted before they are reinserted and each table creation is
 * guarded, running update again leaves the same dictionary rows and skips any table that
 * checkExistsTable reports as existing.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Overrides getVersion and update from MysqlUpdate and keeps no state of its own, so each call to
 * update works only through the JdbcTemplate passed in.
 */
public class Version5 extends MysqlUpdate {
    /**
     * Reports 5 as the version number of this update; the value is a constant and does not depend
     * on the database.
     */
    @Override
    public int getVersion() {
        return 5;
    }

    /**
     * Runs its steps in a fixed order: the 'jb' batch, the 'ky' batch, then the two guarded CREATE
     * TABLE statements. A failing statement throws a Spring DataAccessException out of the method,
     * so later steps are not reached; whether statements already sent stay applied depends on the
     * connection's transaction settings, not on this code.
     */
    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The DELETE must come first in the batch: it clears every existing 'jb' row so the
        // thirteen INSERTs that follow do not add a second copy of any game_type. The rows are
        // game_type '0', the lobby entry, plus twelve games; each uses the same file for
        // image_name and h5_image_name and sets is_h5 and is_flash to '0'. Rows '350' and '400'
        // carry game_kind 'OTHER' while the rest carry 'jb', so anything grouping by game_kind
        // lists those two apart.
        jdbcTemplate.batchUpdate("DELETE FROM `live_game_data_dict` WHERE `live_code` = 'jb'"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '0', '大厅', NULL, 'Jblobby.png', 'jb', '0', '0', 'Jblobby.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '330', '梭哈', NULL, 'JbShowHand.png', 'jb', '0', '0', 'JbShowHand.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '360', '斗牛', NULL, 'Jbbullfighting.png', 'jb', '0', '0', 'Jbbullfighting.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '430', '斗地主', NULL, 'JbDouDiZhu.png', 'jb', '0', '0', 'JbDouDiZhu.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '350', '二八杠', NULL, 'Jb28bar.png', 'OTHER', '0', '0', 'Jb28bar.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '400', '百家乐', NULL, 'JbBaccarat.png', 'OTHER', '0', '0', 'JbBaccarat.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '500', '十三张', NULL, 'JbChinesePoker.png', 'jb', '0', '0', 'JbChinesePoker.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '310', '炸金花', NULL, 'JbFriedGoldenFlower.png', 'jb', '0', '0', 'JbFriedGoldenFlower.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '460', '轮盘', NULL, 'JbCorona.png', 'jb', '0', '0', 'JbCorona.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '510', '水果机', NULL, 'JbFLStudio.png', 'jb', '0', '0', 'JbFLStudio.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '470', '21点', NULL, 'Jb21Points.png', 'jb', '0', '0', 'Jb21Points.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '480', '三公', NULL, 'JbConsumption.png', 'jb', '0', '0', 'JbConsumption.png')"
                ,"INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ( 'jb', '390', '骰宝', NULL, 'JbSicBo.png', 'jb', '0', '0', 'JbSicBo.png')");

        // Same delete-then-insert pattern for live_code 'ky': fifteen INSERTs, game_type '0' for
        // the lobby plus fourteen games, all with game_kind 'KYQP'. This is a separate batch, so
        // the 'jb' statements above have already been sent even if this batch fails.
        jdbcTemplate.batchUpdate("DELETE FROM `live_game_data_dict` WHERE `live_code` = 'ky'",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '0', '开元游戏大厅', NULL, 'kyyxdt.png', 'KYQP', '0', '0', 'kyyxdt.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '620', '德州扑克', NULL, 'dzpk.png', 'KYQP', '0', '0', 'dzpk.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '720', '二八杠', NULL, 'ebg.png', 'KYQP', '0', '0', 'ebg.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '830', '抢庄牛牛', NULL, 'qznn.png', 'KYQP', '0', '0', 'qznn.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '220', '炸金花', NULL, 'zjh.png', 'KYQP', '0', '0', 'zjh.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '860', '三公', NULL, 'sg.png', 'KYQP', '0', '0', 'sg.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '900', '押庄龙虎', NULL, 'yzlh.png', 'KYQP', '0', '0', 'yzlh.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '600', '21点', NULL, 'esyd.png', 'KYQP', '0', '0', 'esyd.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '870', '通比牛牛', NULL, 'tbnn.png', 'KYQP', '0', '0', 'tbnn.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '880', '欢乐红包', NULL, 'hlhb.png', 'KYQP', '0', '0', 'hlhb.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '230', '急速炸金花', NULL, 'RapidligationofGoldenFlower.png', 'KYQP', '0', '0', 'RapidligationofGoldenFlower.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '380', '幸运五张', NULL, 'FiveLuckyOnes.png', 'KYQP', '0', '0', 'FiveLuckyOnes.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '610', '斗地主', NULL, 'doudizhu.png', 'KYQP', '0', '0', 'doudizhu.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '630', '十三水', NULL, 'Sanshui.png', 'KYQP', '0', '0', 'Sanshui.png')",
                "INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES ('ky', '730', '抢庄牌九', NULL, 'SnatchChuangPai9.png', 'KYQP', '0', '0', 'SnatchChuangPai9.png')");
        // Creation runs only when checkExistsTable returns false for this name, so an existing
        // live_ky_bet_record keeps its columns and rows; changing a column definition here does
        // not alter a database that already has the table.
        if(!checkExistsTable(jdbcTemplate,"live_ky_bet_record")){
            // One row per bet record. The UNIQUE key on bill_no makes a second insert with an
            // already stored bill_no fail, and settle holds -1 for cancelled, 0 for unsettled and
            // 1 for settled, as its column comment states. bet_amount, valid_amount and win_amount
            // are DOUBLE(20,3) defaulting to 0.000, and the separate indexes on account, bet_time,
            // ames_time and gmt_bet_time serve lookups by member and by each of those time
            // columns.
            jdbcTemplate.execute("CREATE TABLE `live_ky_bet_record` (" +
                    "  `id` BIGINT(20) NOT NULL AUTO_INCREMENT," +
                    "  `bill_no` VARCHAR(50) NOT NULL COMMENT '游戏平台记录id'," +
                    "  `account` VARCHAR(255) DEFAULT NULL COMMENT '会员名称'," +
                    "  `game_type` VARCHAR(255) DEFAULT NULL COMMENT '下注游戏类型:\\r\\nBACCARAT 百家乐\\r\\nDRAGON_TIGER 龙虎\\rROULETTE        轮盘\\r\\n    \t\t\t\t\tBACCARAT_INSURANCE　保险百家乐\\r\\nSICBO,骰宝\\r\\nXOC_DIA 色碟\\r\\n BULL_BULL牛牛'," +
                    "  `bet_amount` DOUBLE(20,3) DEFAULT '0.000' COMMENT '下注额'," +
                    "  `valid_amount` DOUBLE(20,3) DEFAULT '0.000' COMMENT '有效投注额'," +
                    "  `win_amount` DOUBLE(20,3) DEFAULT '0.000' COMMENT '输赢'," +
                    "  `bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间'," +
                    "  `settle` INT(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算'," +
                    "  `game_kind` VARCHAR(30) DEFAULT NULL COMMENT '游戏种类'," +
                    "  `add_time` timestamp NULL DEFAULT NULL COMMENT '时间'," +
                    "  `gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间'," +
                    "  `stat_time` DATE DEFAULT NULL COMMENT '报表统计时间'," +
                    "  `update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间'," +
                    "  `ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间'," +
                    "  `rebate_time` DATE DEFAULT NULL COMMENT '返水统计时间'," +
                    "  `game_name` VARCHAR(20) DEFAULT NULL," +
                    "  `revenue` DOUBLE DEFAULT NULL," +
                    "  `bet_content` TEXT COMMENT '投注内容'," +
                    "  PRIMARY KEY (`id`)," +
                    "  UNIQUE KEY `index_billNo` (`bill_no`) USING BTREE," +
                    "  KEY `idx_user_name` (`account`) USING BTREE," +
                    "  KEY `idx_end_time` (`bet_time`) USING BTREE," +
                    "  KEY `idx_ames_time` (`ames_time`) USING BTREE," +
                    "  KEY `idx_gmt_bet_time` (`gmt_bet_time`) USING BTREE" +
                    ") ENGINE=InnoDB DEFAULT CHARSET=utf8");
        }
        // Checked by its own name, independently of the main table, so either table can be created
        // alone when only the other already exists.
        if(!checkExistsTable(jdbcTemplate,"live_ky_bet_record_temp")){
            // Matches live_ky_bet_record column for column and index for index, except that
            // game_name is VARCHAR(255) here instead of VARCHAR(20); a game_name over 20
            // characters can be stored whole here but exceeds the main table's column. The index
            // names repeat those of the main table, which MySQL permits because index names only
            // need to be unique within one table.
            jdbcTemplate.execute("CREATE TABLE `live_ky_bet_record_temp` (" +
                    "  `id` BIGINT(20) NOT NULL AUTO_INCREMENT," +
                    "  `bill_no` VARCHAR(50) NOT NULL COMMENT '游戏平台记录id'," +
                    "  `account` VARCHAR(255) DEFAULT NULL COMMENT '会员名称'," +
                    "  `game_type` VARCHAR(255) DEFAULT NULL COMMENT '下注游戏类型:\\r\\nBACCARAT 百家乐\\r\\nDRAGON_TIGER 龙虎\\rROULETTE        轮盘\\r\\n    \t\t\t\t\tBACCARAT_INSURANCE　保险百家乐\\r\\nSICBO,骰宝\\r\\nXOC_DIA 色碟\\r\\n BULL_BULL牛牛'," +
                                "  `bet_amount` DOUBLE(20,3) DEFAULT '0.000' COMMENT '下注额'," +
                                "  `valid_amount` DOUBLE(20,3) DEFAULT '0.000' COMMENT '有效投注额'," +
                                "  `win_amount` DOUBLE(20,3) DEFAULT '0.000' COMMENT '输赢'," +
                                "  `bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间'," +
                                "  `settle` INT(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算'," +
                                "  `game_kind` VARCHAR(30) DEFAULT NULL COMMENT '游戏种类'," +
                                "  `add_time` timestamp NULL DEFAULT NULL COMMENT '时间'," +
                                "  `gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间'," +
                                "  `stat_time` DATE DEFAULT NULL COMMENT '报表统计时间'," +
                                "  `update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间'," +
                                "  `ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间'," +
                                "  `rebate_time` DATE DEFAULT NULL COMMENT '返水统计时间'," +
                                "  `game_name` VARCHAR(255) DEFAULT NULL," +
                                "  `revenue` DOUBLE DEFAULT NULL," +
                                "  `bet_content` TEXT COMMENT '投注内容'," +
                                "  PRIMARY KEY (`id`)," +
                                "  UNIQUE KEY `index_billNo` (`bill_no`) USING BTREE," +
                                "  KEY `idx_user_name` (`account`) USING BTREE," +
                                "  KEY `idx_end_time` (`bet_time`) USING BTREE," +
                                "  KEY `idx_ames_time` (`ames_time`) USING BTREE," +
                                "  KEY `idx_gmt_bet_time` (`gmt_bet_time`) USING BTREE\n" +
                                ") ENGINE=InnoDB DEFAULT CHARSET=utf8;");
        }
    }

}
