-- Tables of the user part (com.cz.gameplat.user, com.cz.gameplat.wage).
-- spread_info and user_rw_report are in base.sql; hijack_user is created by update.version.Version21.
-- Money columns keep 3 decimals; the counters that the code adds to (money = money + ?) default to 0.

CREATE TABLE IF NOT EXISTS `user_info` (
  `user_id` BIGINT NOT NULL AUTO_INCREMENT,
  `account` VARCHAR(50) NOT NULL,
  `password` VARCHAR(64) DEFAULT NULL,
  `nickname` VARCHAR(50) DEFAULT NULL,
  `full_name` VARCHAR(50) DEFAULT NULL,
  `qq` VARCHAR(30) DEFAULT NULL,
  `phone` VARCHAR(30) DEFAULT NULL,
  `email` VARCHAR(100) DEFAULT NULL,
  `weixin` VARCHAR(50) DEFAULT NULL,
  `address` VARCHAR(255) DEFAULT NULL,
  `birthday` VARCHAR(20) DEFAULT NULL,
  `state` INT NOT NULL DEFAULT 1,
  `type` VARCHAR(10) NOT NULL DEFAULT 'HY',
  `is_dl` TINYINT(1) NOT NULL DEFAULT 0,
  `is_day_wage` INT NOT NULL DEFAULT 0,
  `rebate` DECIMAL(10,3) NOT NULL DEFAULT 0,
  `limit_bet` INT NOT NULL DEFAULT 0,
  `limit_rech` INT NOT NULL DEFAULT 0,
  `limited` INT NOT NULL DEFAULT 0,
  `hy_level` VARCHAR(20) DEFAULT NULL,
  `receive` INT DEFAULT NULL,
  `fk` VARCHAR(64) DEFAULT NULL,
  `perfect_info` INT DEFAULT NULL,
  `user_color` VARCHAR(20) DEFAULT NULL,
  `user_memo` VARCHAR(500) DEFAULT NULL,
  `super_id` BIGINT DEFAULT NULL,
  `super_name` VARCHAR(50) DEFAULT NULL,
  `super_path` VARCHAR(500) DEFAULT NULL,
  `dl_level` INT NOT NULL DEFAULT 0,
  `table_index` INT DEFAULT NULL,
  `intr_code` VARCHAR(20) DEFAULT NULL,
  `reg_ip` VARCHAR(50) DEFAULT NULL,
  `reg_way` INT DEFAULT NULL,
  `wx_unionid` VARCHAR(64) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`user_id`),
  UNIQUE KEY `uk_account` (`account`),
  KEY `idx_super_path` (`super_path`(191)),
  KEY `idx_super_name` (`super_name`),
  KEY `idx_hy_level` (`hy_level`),
  KEY `idx_full_name` (`full_name`),
  KEY `idx_phone` (`phone`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_ext_info` (
  `user_id` BIGINT NOT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `points` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `fund_pwd` VARCHAR(64) DEFAULT NULL,
  `rech_count` INT NOT NULL DEFAULT 0,
  `rech_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `rech_time` DATETIME DEFAULT NULL,
  `uw_count` INT NOT NULL DEFAULT 0,
  `uw_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `uw_time` DATETIME DEFAULT NULL,
  `income_money` DECIMAL(20,3) DEFAULT 0,
  `login_ip` VARCHAR(50) DEFAULT NULL,
  `login_time` DATETIME DEFAULT NULL,
  `last_login_ip` VARCHAR(50) DEFAULT NULL,
  `last_login_time` DATETIME DEFAULT NULL,
  `dml_money` DECIMAL(20,3) DEFAULT 0,
  `lower_num` INT DEFAULT 0,
  `team_num` INT DEFAULT 0,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`user_id`),
  KEY `idx_account` (`account`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_bank` (
  `user_id` BIGINT NOT NULL,
  `bank_name` VARCHAR(100) DEFAULT NULL,
  `card_no` VARCHAR(50) DEFAULT NULL,
  `sub_address` VARCHAR(255) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`user_id`),
  KEY `idx_card_no` (`card_no`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- UserSettingDao.saveSetting writes with REPLACE INTO, so one row per user and setting type.
CREATE TABLE IF NOT EXISTS `user_setting` (
  `user_id` BIGINT NOT NULL,
  `setting_type` VARCHAR(50) NOT NULL,
  `data` VARCHAR(1000) DEFAULT NULL,
  PRIMARY KEY (`user_id`, `setting_type`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_findpwd` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `money` DECIMAL(20,3) DEFAULT NULL,
  `status` INT DEFAULT NULL,
  `add_browser` VARCHAR(100) DEFAULT NULL,
  `add_mac_os` VARCHAR(100) DEFAULT NULL,
  `add_user_agent` VARCHAR(500) DEFAULT NULL,
  `add_ip_address` VARCHAR(50) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `operator_account` VARCHAR(50) DEFAULT NULL,
  `operator_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`),
  KEY `idx_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_visit` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `visit_time` DATETIME DEFAULT NULL,
  `phone_effective` INT DEFAULT NULL,
  `visit_type` INT DEFAULT NULL,
  `remark` VARCHAR(500) DEFAULT NULL,
  `operator_account` VARCHAR(50) DEFAULT NULL,
  `operator_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `blacklist` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_account` VARCHAR(50) DEFAULT NULL,
  `black_type` VARCHAR(50) DEFAULT NULL,
  `remarks` VARCHAR(500) DEFAULT NULL,
  `operator_account` VARCHAR(50) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_account` (`user_account`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Nothing in the code sets update_time, which the notice lists sort and filter by.
CREATE TABLE IF NOT EXISTS `notice` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `notice_title` VARCHAR(200) DEFAULT NULL,
  `notice_content` TEXT DEFAULT NULL,
  `notice_type` VARCHAR(10) DEFAULT NULL,
  `status` INT NOT NULL DEFAULT 0,
  `begin_date` DATETIME DEFAULT NULL,
  `end_date` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `push_message` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `message_title` VARCHAR(200) DEFAULT NULL,
  `message_content` TEXT DEFAULT NULL,
  `user_id` BIGINT DEFAULT NULL,
  `user_account` VARCHAR(50) DEFAULT NULL,
  `operator_account` VARCHAR(50) DEFAULT NULL,
  `read_status` INT NOT NULL DEFAULT 0,
  `read_time` DATETIME DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `accept_remove_flag` INT NOT NULL DEFAULT 0,
  `send_remove_flag` INT NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`, `read_status`),
  KEY `idx_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `spread_type` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` VARCHAR(50) DEFAULT NULL,
  `web_path` VARCHAR(255) DEFAULT NULL,
  `wap_path` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Pending withdrawals; a handled one is copied, id included, to user_withdraw_history.
CREATE TABLE IF NOT EXISTS `user_withdraw` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `cash_order_no` VARCHAR(64) DEFAULT NULL,
  `user_id` BIGINT DEFAULT NULL,
  `user_account` VARCHAR(50) DEFAULT NULL,
  `user_nick_name` VARCHAR(50) DEFAULT NULL,
  `user_color` VARCHAR(20) DEFAULT NULL,
  `account_money` DECIMAL(20,3) DEFAULT NULL,
  `cash_money` DECIMAL(20,3) DEFAULT NULL,
  `bank_name` VARCHAR(100) DEFAULT NULL,
  `bank_card` VARCHAR(50) DEFAULT NULL,
  `bank_address` VARCHAR(255) DEFAULT NULL,
  `cash_mode` INT DEFAULT NULL,
  `cash_reason` VARCHAR(500) DEFAULT NULL,
  `cash_status` INT DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `operator_account` VARCHAR(50) DEFAULT NULL,
  `operator_time` DATETIME DEFAULT NULL,
  `approve_reason` VARCHAR(500) DEFAULT NULL,
  `approve_money` DECIMAL(20,3) DEFAULT NULL,
  `counter_fee` DECIMAL(20,3) DEFAULT NULL,
  `user_level` VARCHAR(20) DEFAULT NULL,
  `super_id` BIGINT DEFAULT NULL,
  `super_name` VARCHAR(50) DEFAULT NULL,
  `super_path` VARCHAR(500) DEFAULT NULL,
  `fk` VARCHAR(64) DEFAULT NULL,
  `police_flag` INT NOT NULL DEFAULT 0,
  `browser` VARCHAR(100) DEFAULT NULL,
  `mac_os` VARCHAR(100) DEFAULT NULL,
  `ip_address` VARCHAR(50) DEFAULT NULL,
  `user_agent` VARCHAR(500) DEFAULT NULL,
  `point_flag` INT DEFAULT NULL,
  `user_memo` VARCHAR(500) DEFAULT NULL,
  `proxy_pay_status` INT DEFAULT NULL,
  `proxy_pay_desc` VARCHAR(500) DEFAULT NULL,
  `pp_interface` VARCHAR(50) DEFAULT NULL,
  `pp_interface_name` VARCHAR(100) DEFAULT NULL,
  `pp_merchant_id` BIGINT DEFAULT NULL,
  `pp_merchant_name` VARCHAR(100) DEFAULT NULL,
  `user_type` VARCHAR(10) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_cash_order_no` (`cash_order_no`),
  KEY `idx_user_id` (`user_id`),
  KEY `idx_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_withdraw_history` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `cash_order_no` VARCHAR(64) DEFAULT NULL,
  `user_id` BIGINT DEFAULT NULL,
  `user_account` VARCHAR(50) DEFAULT NULL,
  `user_nick_name` VARCHAR(50) DEFAULT NULL,
  `user_color` VARCHAR(20) DEFAULT NULL,
  `account_money` DECIMAL(20,3) DEFAULT NULL,
  `cash_money` DECIMAL(20,3) DEFAULT NULL,
  `bank_name` VARCHAR(100) DEFAULT NULL,
  `bank_card` VARCHAR(50) DEFAULT NULL,
  `bank_address` VARCHAR(255) DEFAULT NULL,
  `cash_mode` INT DEFAULT NULL,
  `cash_reason` VARCHAR(500) DEFAULT NULL,
  `cash_status` INT DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `operator_account` VARCHAR(50) DEFAULT NULL,
  `operator_time` DATETIME DEFAULT NULL,
  `approve_reason` VARCHAR(500) DEFAULT NULL,
  `approve_money` DECIMAL(20,3) DEFAULT NULL,
  `counter_fee` DECIMAL(20,3) DEFAULT NULL,
  `user_level` VARCHAR(20) DEFAULT NULL,
  `super_id` BIGINT DEFAULT NULL,
  `super_name` VARCHAR(50) DEFAULT NULL,
  `super_path` VARCHAR(500) DEFAULT NULL,
  `fk` VARCHAR(64) DEFAULT NULL,
  `police_flag` INT NOT NULL DEFAULT 0,
  `browser` VARCHAR(100) DEFAULT NULL,
  `mac_os` VARCHAR(100) DEFAULT NULL,
  `ip_address` VARCHAR(50) DEFAULT NULL,
  `user_agent` VARCHAR(500) DEFAULT NULL,
  `point_flag` INT DEFAULT NULL,
  `user_memo` VARCHAR(500) DEFAULT NULL,
  `proxy_pay_status` INT DEFAULT NULL,
  `proxy_pay_desc` VARCHAR(500) DEFAULT NULL,
  `pp_interface` VARCHAR(50) DEFAULT NULL,
  `pp_interface_name` VARCHAR(100) DEFAULT NULL,
  `pp_merchant_id` BIGINT DEFAULT NULL,
  `pp_merchant_name` VARCHAR(100) DEFAULT NULL,
  `user_type` VARCHAR(10) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_cash_order_no` (`cash_order_no`),
  KEY `idx_user_id` (`user_id`),
  KEY `idx_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `valid_withdraw` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `user_account` VARCHAR(50) DEFAULT NULL,
  `type` INT NOT NULL DEFAULT 0,
  `status` INT NOT NULL DEFAULT 0,
  `rech_id` BIGINT DEFAULT NULL,
  `rech_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `discount_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `discount_dml` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `morm_dml` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `cp_dml` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `sports_dml` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `video_dml` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `lucky_dml` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `remark` VARCHAR(255) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`),
  KEY `idx_user_account` (`user_account`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Bills are written to user_bill; UserBillService.shardUserBillData moves old rows, ids kept, to the
-- shard user_bill_<table_index>, table_index = user_id % CloudatlasShardUtils.TABLE_SIZE (8).
CREATE TABLE IF NOT EXISTS `user_bill` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `user_paths` VARCHAR(500) DEFAULT NULL,
  `tran_type` INT DEFAULT NULL,
  `money` DECIMAL(20,3) DEFAULT NULL,
  `balance` DECIMAL(20,3) DEFAULT NULL,
  `order_no` VARCHAR(64) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `game_code` VARCHAR(30) DEFAULT NULL,
  `turn_num` VARCHAR(30) DEFAULT NULL,
  `cate_code` VARCHAR(50) DEFAULT NULL,
  `remark` VARCHAR(255) DEFAULT NULL,
  `operate_name` VARCHAR(50) DEFAULT NULL,
  `content` VARCHAR(1000) DEFAULT NULL,
  `table_index` INT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`),
  KEY `idx_account` (`account`),
  KEY `idx_add_time` (`add_time`),
  KEY `idx_table_index` (`table_index`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_bill_0` LIKE `user_bill`;
CREATE TABLE IF NOT EXISTS `user_bill_1` LIKE `user_bill`;
CREATE TABLE IF NOT EXISTS `user_bill_2` LIKE `user_bill`;
CREATE TABLE IF NOT EXISTS `user_bill_3` LIKE `user_bill`;
CREATE TABLE IF NOT EXISTS `user_bill_4` LIKE `user_bill`;
CREATE TABLE IF NOT EXISTS `user_bill_5` LIKE `user_bill`;
CREATE TABLE IF NOT EXISTS `user_bill_6` LIKE `user_bill`;
CREATE TABLE IF NOT EXISTS `user_bill_7` LIKE `user_bill`;

CREATE TABLE IF NOT EXISTS `dl_day_wage_config` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `game_type` INT DEFAULT NULL,
  `dl_level` INT DEFAULT NULL,
  `sort` INT DEFAULT NULL,
  `profit_amount` DECIMAL(20,3) DEFAULT NULL,
  `bet_money` DECIMAL(20,3) DEFAULT NULL,
  `user_count` INT DEFAULT NULL,
  `day_rech_money` DECIMAL(20,3) DEFAULT NULL,
  `wage_type` INT DEFAULT NULL,
  `wage_ratio` DECIMAL(20,3) DEFAULT NULL,
  `max_wage_money` DECIMAL(20,3) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_game_level` (`game_type`, `dl_level`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `dl_day_wage_periods` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `name` VARCHAR(50) DEFAULT NULL,
  `begin_date` DATETIME DEFAULT NULL,
  `end_date` DATETIME DEFAULT NULL,
  `game_type` VARCHAR(20) DEFAULT NULL,
  `dl_levels` VARCHAR(20) DEFAULT NULL,
  `status` INT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `dl_day_wage` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `user_paths` VARCHAR(500) DEFAULT NULL,
  `dl_level` INT DEFAULT NULL,
  `user_count` INT DEFAULT NULL,
  `bet_money` DECIMAL(20,3) DEFAULT NULL,
  `profit_amount` DECIMAL(20,3) DEFAULT NULL,
  `day_rech_money` DECIMAL(20,3) DEFAULT NULL,
  `wage` DECIMAL(20,3) DEFAULT NULL,
  `wage_type` INT DEFAULT NULL,
  `wage_ratio` DECIMAL(20,3) DEFAULT NULL,
  `status` INT DEFAULT NULL,
  `settle_status` INT DEFAULT NULL,
  `periods_id` INT DEFAULT NULL,
  `preiods_name` VARCHAR(50) DEFAULT NULL,
  `game_type` INT DEFAULT NULL,
  `stat_time` VARCHAR(10) DEFAULT NULL,
  `remark` TEXT DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_periods_id` (`periods_id`),
  KEY `idx_user_id` (`user_id`),
  KEY `idx_stat_time` (`stat_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Rows the user jobs need to run at all.
-- Member login: locked after 5 wrong passwords in a row (ErrorPwdLimit.DEFAULT); an empty password is not set on login.
INSERT IGNORE INTO `limit_info` (`name`, `value`, `value_class`) VALUES
('userLoginLimit', '{"errorPwdLimit":0,"errorPwdCount":5,"initPwdIfEmpty":0}', 'com.cz.gameplat.sys.limit.LoginLimit');
-- Day-wage settle: the least bet and recharge of a valid member over a period (0: every member with bets).
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`)
SELECT 'system_config', 'valid_user_json', '', 1, 0, '{"betMoney":0,"rechMoney":0}', 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_key` = 'valid_user_json');
-- Promotion links of agents (SpreadInfoService2): the site's rebate model, SiteRebateModel.def.
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'system_config', 'site_rebate_model', '0', 1, 0, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'system_config' AND `config_key` = 'site_rebate_model');
-- Promotion links (SpreadInfoService.create): the level a link gives (ConfigEnums.defaultUserLevel); 1, as levelManager falls back to.
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'system_config', 'default_user_level', '1', 1, 0, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'system_config' AND `config_key` = 'default_user_level');
-- Spread types (LogUtil.spreadTypeTranslate): the page a promotion link or domain leads to, on the web and on wap.
-- Type 0 is a real id here, so it is inserted with NO_AUTO_VALUE_ON_ZERO and the session's mode is put back after.
SET @spread_type_sql_mode = @@SESSION.sql_mode;
SET SESSION sql_mode = CONCAT(@@SESSION.sql_mode, ',NO_AUTO_VALUE_ON_ZERO');
INSERT IGNORE INTO `spread_type` (`id`, `name`, `web_path`, `wap_path`) VALUES
(0, '首页', '/', '/m/'),
(1, '注册', '/register', '/m/register'),
(2, '优惠活动', '/activity', '/m/activity'),
(3, '购彩大厅', '/lottery', '/m/lottery'),
(4, '重庆时时彩', '/lottery/cqssc', '/m/lottery/cqssc'),
(5, '六合彩', '/lottery/lhc', '/m/lottery/lhc'),
(7, '北京PK10', '/lottery/bjpk10', '/m/lottery/bjpk10'),
(9, '江苏骰宝(快3)', '/lottery/jsk3', '/m/lottery/jsk3'),
(10, '广东11选5', '/lottery/gd11x5', '/m/lottery/gd11x5');
SET SESSION sql_mode = @spread_type_sql_mode;
