-- Tables of the activity and report parts (com.cz.gameplat.activity, com.cz.gameplat.report).
-- activity_chat_redpacket and activity_chat_redpacket_config are created by update/version/Version57,
-- which also adds activity_welfare_detail.remark. user_rw_report is in base.sql, sport_order_day_report
-- in sports.sql.

-- Activities (ActivityRecord). rule_id holds the ids of the activity's rules as text.
CREATE TABLE IF NOT EXISTS `activity_record` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `activity_record_name` VARCHAR(64) DEFAULT NULL,
  `activity_record_title` VARCHAR(255) DEFAULT NULL,
  `activity_record_desc` TEXT,
  `activity_record_status` VARCHAR(2) DEFAULT NULL,
  `activity_type` VARCHAR(2) DEFAULT NULL,
  `begin_datetime` DATETIME DEFAULT NULL,
  `end_datetime` DATETIME DEFAULT NULL,
  `iamge_url` VARCHAR(255) DEFAULT NULL,
  `hy_level` VARCHAR(255) DEFAULT NULL,
  `hg_level` VARCHAR(255) DEFAULT NULL,
  `rule_id` VARCHAR(255) DEFAULT NULL,
  `create_datetime` DATETIME DEFAULT NULL,
  `creater` VARCHAR(32) DEFAULT NULL,
  `update_datetime` DATETIME DEFAULT NULL,
  `updater` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Activity rules (ActivityRule). block is the rule's JSON (tiers, prizes).
CREATE TABLE IF NOT EXISTS `activity_rule` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `activity_rule_title` VARCHAR(255) DEFAULT NULL,
  `activity_rule_status` VARCHAR(2) DEFAULT NULL,
  `cycle` VARCHAR(8) DEFAULT NULL,
  `pointer_type` VARCHAR(8) DEFAULT NULL,
  `game_type` VARCHAR(64) DEFAULT NULL,
  `block` TEXT,
  `count` INT DEFAULT NULL,
  `create_datetime` DATETIME DEFAULT NULL,
  `creater` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Qualifications (ActivityQualification). count is the number of draws left; expand is JSON.
CREATE TABLE IF NOT EXISTS `activity_qualification` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `activity_id` INT NOT NULL,
  `rule_id` INT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `account` VARCHAR(64) DEFAULT NULL,
  `status` VARCHAR(2) DEFAULT NULL,
  `count` INT NOT NULL DEFAULT 0,
  `audit_account` VARCHAR(64) DEFAULT NULL,
  `audit_info` VARCHAR(255) DEFAULT NULL,
  `audit_date` DATETIME DEFAULT NULL,
  `create_datetime` DATETIME NOT NULL,
  `use_createtime` DATETIME DEFAULT NULL,
  `expand` TEXT,
  PRIMARY KEY (`id`),
  KEY `idx_activity_qualification_user` (`user_id`,`activity_id`),
  KEY `idx_activity_qualification_create` (`create_datetime`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Prize payout records (ActivityWelfareDetail). rule_id holds the chat red packet id for chat packets.
CREATE TABLE IF NOT EXISTS `activity_welfare_detail` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `activity_id` INT DEFAULT NULL,
  `rule_id` INT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `account` VARCHAR(64) DEFAULT NULL,
  `money` DECIMAL(18,4) DEFAULT NULL,
  `status` VARCHAR(2) DEFAULT NULL,
  `settlement_type` VARCHAR(2) DEFAULT NULL,
  `settlement_createtime` DATETIME DEFAULT NULL,
  `create_datetime` DATETIME DEFAULT NULL,
  `type` VARCHAR(2) DEFAULT NULL,
  `prize` VARCHAR(255) DEFAULT NULL,
  `request_ip` VARCHAR(64) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_activity_welfare_detail_activity` (`activity_id`,`create_datetime`),
  KEY `idx_activity_welfare_detail_user` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Daily register and login counts (ReportUserDay), one row a day.
CREATE TABLE IF NOT EXISTS `user_day_report` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `register_user_count` INT NOT NULL DEFAULT 0,
  `login_user_count` INT NOT NULL DEFAULT 0,
  `stat_time` DATE NOT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_user_day_report_stat_time` (`stat_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Per-draw bet report (ReportUserBet), filled from user_bet by ReportUserBetDao.batchInsert: one row per
-- user and model for a game and turn. dl_id is read by game's UserBetReportDao.quertOt.
CREATE TABLE IF NOT EXISTS `user_bet_report` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT NOT NULL,
  `account` VARCHAR(64) DEFAULT NULL,
  `full_name` VARCHAR(128) DEFAULT NULL,
  `user_paths` VARCHAR(1024) DEFAULT NULL,
  `user_type` VARCHAR(16) DEFAULT NULL,
  `dl_id` BIGINT DEFAULT NULL,
  `game_id` INT NOT NULL,
  `turn_num` VARCHAR(32) NOT NULL,
  `model` INT DEFAULT NULL,
  `alias_id` INT DEFAULT NULL,
  `bet_money` DECIMAL(18,4) NOT NULL DEFAULT 0,
  `win_money` DECIMAL(18,4) NOT NULL DEFAULT 0,
  `draw_money` DECIMAL(18,4) NOT NULL DEFAULT 0,
  `rebate_money` DECIMAL(18,4) NOT NULL DEFAULT 0,
  `bet_count` INT NOT NULL DEFAULT 0,
  `stat_time` DATE DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `dgd_account` VARCHAR(64) DEFAULT NULL,
  `gd_account` VARCHAR(64) DEFAULT NULL,
  `zdl_account` VARCHAR(64) DEFAULT NULL,
  `dl_account` VARCHAR(64) DEFAULT NULL,
  `super_name` VARCHAR(64) DEFAULT NULL,
  `black` TINYINT(1) DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `idx_user_bet_report_turn` (`game_id`,`turn_num`),
  KEY `idx_user_bet_report_user` (`user_id`,`stat_time`),
  KEY `idx_user_bet_report_stat_time` (`stat_time`),
  KEY `idx_user_bet_report_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Business day report (UserBusDayReport), one row per user and day, rebuilt by UserBusDayReportDao.batchSave*.
-- The SQL writes update_time, the entity maps update_date.
CREATE TABLE IF NOT EXISTS `user_bus_day_report` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT NOT NULL,
  `account` VARCHAR(64) DEFAULT NULL,
  `full_name` VARCHAR(128) DEFAULT NULL,
  `user_paths` VARCHAR(1024) DEFAULT NULL,
  `user_type` VARCHAR(16) DEFAULT NULL,
  `cp_bet_money` DECIMAL(18,4) DEFAULT 0,
  `cp_win_money` DECIMAL(18,4) DEFAULT 0,
  `cp_draw_money` DECIMAL(18,4) DEFAULT 0,
  `cp_rebate_money` DECIMAL(18,4) DEFAULT 0,
  `cp_bet_count` INT DEFAULT 0,
  `sp_bet_money` DECIMAL(18,4) DEFAULT 0,
  `sp_win_money` DECIMAL(18,4) DEFAULT 0,
  `sp_draw_money` DECIMAL(18,4) DEFAULT 0,
  `sp_rebate_money` DECIMAL(18,4) DEFAULT 0,
  `sp_bet_count` INT DEFAULT 0,
  `live_bet_money` DECIMAL(18,4) DEFAULT 0,
  `live_win_money` DECIMAL(18,4) DEFAULT 0,
  `live_valid_money` DECIMAL(18,4) DEFAULT 0,
  `live_rebate_money` DECIMAL(18,4) DEFAULT 0,
  `dl_rebate_money` DECIMAL(18,4) DEFAULT 0,
  `dl_day_wage` DECIMAL(18,4) DEFAULT 0,
  `dl_bonuus` DECIMAL(18,4) DEFAULT 0,
  `stat_time` DATE NOT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  `update_date` DATETIME DEFAULT NULL,
  `dgd_account` VARCHAR(64) DEFAULT NULL,
  `gd_account` VARCHAR(64) DEFAULT NULL,
  `zdl_account` VARCHAR(64) DEFAULT NULL,
  `dl_account` VARCHAR(64) DEFAULT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_user_bus_day_report` (`user_id`,`stat_time`),
  KEY `idx_user_bus_day_report_stat_time` (`stat_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Recharge history read by the day report details (DayReportDao; rows map to DayRechReportVO).
CREATE TABLE IF NOT EXISTS `user_rech_history` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `rech_order_no` VARCHAR(64) DEFAULT NULL,
  `user_account` VARCHAR(64) DEFAULT NULL,
  `user_nick_name` VARCHAR(64) DEFAULT NULL,
  `super_path` VARCHAR(1024) DEFAULT NULL,
  `account_money` DECIMAL(18,4) DEFAULT 0,
  `rech_name` VARCHAR(64) DEFAULT NULL,
  `rech_person` VARCHAR(64) DEFAULT NULL,
  `rech_money` DECIMAL(18,4) DEFAULT 0,
  `rech_mode` INT DEFAULT NULL,
  `rech_status` INT DEFAULT NULL,
  `rech_time` DATETIME DEFAULT NULL,
  `rech_remark` VARCHAR(255) DEFAULT NULL,
  `payee_name` VARCHAR(64) DEFAULT NULL,
  `payee_no` VARCHAR(64) DEFAULT NULL,
  `online_money` DECIMAL(18,4) DEFAULT 0,
  `hand_rech_money` DECIMAL(18,4) DEFAULT 0,
  `discount_money` DECIMAL(18,4) DEFAULT 0,
  `other_discount_money` DECIMAL(18,4) DEFAULT 0,
  `operator_account` VARCHAR(64) DEFAULT NULL,
  `operator_time` DATETIME DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_rech_history_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The activity_config keys the activity jobs read, switched off (-1: no activity; Version57 seeds
-- redenvelope_chat the same way). The back office sets them.
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'activity_config', 'redenvelope_id', '-1', 2, 23, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'activity_config' AND `config_key` = 'redenvelope_id');
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'activity_config', 'redenvelope_is_auto_distribute', 'false', 2, 23, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'activity_config' AND `config_key` = 'redenvelope_is_auto_distribute');
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'activity_config', 'weekend_redenvelope_id', '-1', 2, 23, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'activity_config' AND `config_key` = 'weekend_redenvelope_id');
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'activity_config', 'weekend_redenvelope_day', '', 2, 23, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'activity_config' AND `config_key` = 'weekend_redenvelope_day');
