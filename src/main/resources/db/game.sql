-- Tables of the game part (com.cz.gameplat.game, com.cz.gameplat.lottery).
-- game, game_time, play, play_cate, play_lmcl, imme_config, imme_bet_config, game_kill and lottery are in base.sql;
-- user_bet_report is in activity-report.sql, user_bill(_N) in user.sql.
-- Money columns keep 3 decimals; counters and amounts the code adds to (x = x + ?) or sums default to 0.

-- Bets of the open days. The column order matters: user_bet_his and the shards are filled by INSERT ... SELECT *.
CREATE TABLE IF NOT EXISTS `user_bet` (
  `order_no` VARCHAR(50) NOT NULL,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `user_name` VARCHAR(50) DEFAULT NULL,
  `full_name` VARCHAR(100) DEFAULT NULL,
  `dl_id` BIGINT DEFAULT NULL,
  `dl_name` VARCHAR(50) DEFAULT NULL,
  `user_paths` VARCHAR(500) DEFAULT NULL,
  `cate_code` VARCHAR(50) DEFAULT NULL,
  `cate_name` VARCHAR(100) DEFAULT NULL,
  `cate_paths` VARCHAR(255) DEFAULT NULL,
  `bet_info` TEXT,
  `money` DECIMAL(20,3) DEFAULT NULL,
  `total_nums` INT DEFAULT NULL,
  `total_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `odds` VARCHAR(500) DEFAULT NULL,
  `win_count` INT NOT NULL DEFAULT 0,
  `rebate` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `add_time` DATETIME DEFAULT NULL,
  `turn_num` VARCHAR(30) DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `status` INT NOT NULL DEFAULT 0,
  `reward` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `draw_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `rebate_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `bet_src` INT DEFAULT NULL,
  `open_num` VARCHAR(255) DEFAULT NULL,
  `result` INT DEFAULT NULL,
  `fk` VARCHAR(50) DEFAULT NULL,
  `open_time` DATETIME DEFAULT NULL,
  `stat_time` DATE DEFAULT NULL,
  `user_type` VARCHAR(10) DEFAULT NULL,
  `bill_order_no` VARCHAR(50) DEFAULT NULL,
  `modified` TINYINT(1) NOT NULL DEFAULT 0,
  `lottery_formula` VARCHAR(50) DEFAULT NULL,
  `zdl_name` VARCHAR(50) DEFAULT NULL,
  `gd_name` VARCHAR(50) DEFAULT NULL,
  `dgd_name` VARCHAR(50) DEFAULT NULL,
  `table_index` INT DEFAULT NULL,
  `bet_start_time` DATETIME DEFAULT NULL,
  `bet_end_time` DATETIME DEFAULT NULL,
  `multiple` INT DEFAULT NULL,
  `bet_model` INT DEFAULT NULL,
  `track_order_no` VARCHAR(50) NOT NULL DEFAULT '',
  `model` INT DEFAULT NULL,
  `poschoose` VARCHAR(255) DEFAULT NULL,
  `odds_name` VARCHAR(255) DEFAULT NULL,
  `alias_id` INT DEFAULT NULL,
  `poschoose_name` VARCHAR(500) DEFAULT NULL,
  `super_name` VARCHAR(50) DEFAULT NULL,
  `black` INT NOT NULL DEFAULT 0,
  PRIMARY KEY (`order_no`),
  KEY `idx_user_bet_turn` (`game_id`,`turn_num`,`status`),
  KEY `idx_user_bet_user` (`user_id`,`add_time`),
  KEY `idx_user_bet_add_time` (`add_time`),
  KEY `idx_user_bet_stat_time` (`stat_time`,`table_index`),
  KEY `idx_user_bet_track` (`track_order_no`),
  KEY `idx_user_bet_bill` (`bill_order_no`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Settled bets of earlier days, per user: user_bet_N with N = CloudatlasShardUtils.getRouteTableIndex(userId) (0..7).
CREATE TABLE IF NOT EXISTS `user_bet_0` LIKE `user_bet`;
CREATE TABLE IF NOT EXISTS `user_bet_1` LIKE `user_bet`;
CREATE TABLE IF NOT EXISTS `user_bet_2` LIKE `user_bet`;
CREATE TABLE IF NOT EXISTS `user_bet_3` LIKE `user_bet`;
CREATE TABLE IF NOT EXISTS `user_bet_4` LIKE `user_bet`;
CREATE TABLE IF NOT EXISTS `user_bet_5` LIKE `user_bet`;
CREATE TABLE IF NOT EXISTS `user_bet_6` LIKE `user_bet`;
CREATE TABLE IF NOT EXISTS `user_bet_7` LIKE `user_bet`;

-- Copies of the lhc turns' bets (ImmediateBetsDao.insertHis).
CREATE TABLE IF NOT EXISTS `user_bet_his` LIKE `user_bet`;

CREATE TABLE IF NOT EXISTS `user_bet_day_report` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `full_name` VARCHAR(100) DEFAULT NULL,
  `user_paths` VARCHAR(500) DEFAULT NULL,
  `user_type` VARCHAR(10) DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `bet_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `win_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `draw_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `rebate_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `bet_count` INT NOT NULL DEFAULT 0,
  `stat_time` DATE DEFAULT NULL,
  `dl_account` VARCHAR(50) DEFAULT NULL,
  `zdl_account` VARCHAR(50) DEFAULT NULL,
  `gd_account` VARCHAR(50) DEFAULT NULL,
  `dgd_account` VARCHAR(50) DEFAULT NULL,
  `super_name` VARCHAR(50) DEFAULT NULL,
  `model` INT DEFAULT NULL,
  `alias_id` INT DEFAULT NULL,
  `black` INT NOT NULL DEFAULT 0,
  `add_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_bet_day_report_stat` (`stat_time`,`game_id`),
  KEY `idx_user_bet_day_report_user` (`user_id`,`stat_time`),
  KEY `idx_user_bet_day_report_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_bet_modify_record` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `order_no` VARCHAR(50) DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `bet_info` TEXT,
  `total_money` DECIMAL(20,3) DEFAULT NULL,
  `odds` VARCHAR(500) DEFAULT NULL,
  `after_bet_info` TEXT,
  `after_total_money` DECIMAL(20,3) DEFAULT NULL,
  `after_odds` VARCHAR(500) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_user_bet_modify_record_order` (`order_no`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Trace (追号) orders; the _his tables are filled by INSERT ... SELECT *.
CREATE TABLE IF NOT EXISTS `trace_order_info` (
  `order_no` VARCHAR(50) NOT NULL,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `user_name` VARCHAR(50) DEFAULT NULL,
  `full_name` VARCHAR(100) DEFAULT NULL,
  `dl_id` BIGINT DEFAULT NULL,
  `dl_name` VARCHAR(50) DEFAULT NULL,
  `user_paths` VARCHAR(500) DEFAULT NULL,
  `cate_code` VARCHAR(50) DEFAULT NULL,
  `cate_name` VARCHAR(100) DEFAULT NULL,
  `cate_paths` VARCHAR(255) DEFAULT NULL,
  `bet_info` TEXT,
  `total_nums` INT DEFAULT NULL,
  `money` DECIMAL(20,3) DEFAULT NULL,
  `total_money` DECIMAL(20,3) DEFAULT NULL,
  `odds` VARCHAR(500) DEFAULT NULL,
  `rebate` DECIMAL(20,3) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `turn_num` VARCHAR(30) DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `status` INT NOT NULL DEFAULT 0,
  `bet_src` INT DEFAULT NULL,
  `user_type` VARCHAR(10) DEFAULT NULL,
  `lottery_formula` VARCHAR(50) DEFAULT NULL,
  `zdl_name` VARCHAR(50) DEFAULT NULL,
  `gd_name` VARCHAR(50) DEFAULT NULL,
  `dgd_name` VARCHAR(50) DEFAULT NULL,
  `table_index` INT DEFAULT NULL,
  `bet_model` INT DEFAULT NULL,
  `model` INT DEFAULT NULL,
  `poschoose` VARCHAR(255) DEFAULT NULL,
  `odds_name` VARCHAR(255) DEFAULT NULL,
  `poschoose_name` VARCHAR(500) DEFAULT NULL,
  `trace_count` INT NOT NULL DEFAULT 0,
  `trace_total_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `stop_after_win` INT NOT NULL DEFAULT 0,
  `finish_count` INT NOT NULL DEFAULT 0,
  `finish_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `cancel_count` INT NOT NULL DEFAULT 0,
  `cancel_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `win_count` INT NOT NULL DEFAULT 0,
  `win_trace_money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  PRIMARY KEY (`order_no`),
  KEY `idx_trace_order_info_user` (`user_id`,`add_time`),
  KEY `idx_trace_order_info_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `trace_order_info_his` LIKE `trace_order_info`;

CREATE TABLE IF NOT EXISTS `trace_turn_info` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `trace_order_no` VARCHAR(50) DEFAULT NULL,
  `turn_num` VARCHAR(30) DEFAULT NULL,
  `start_time` DATETIME DEFAULT NULL,
  `end_time` DATETIME DEFAULT NULL,
  `status` INT NOT NULL DEFAULT 0,
  `multiple` INT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_trace_turn_info_order` (`trace_order_no`,`turn_num`),
  KEY `idx_trace_turn_info_end_time` (`end_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `trace_turn_info_his` LIKE `trace_turn_info`;

-- Agent rebates per turn; dl_rebate_report_his is filled by INSERT ... SELECT *.
CREATE TABLE IF NOT EXISTS `dl_rebate_report` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `account` VARCHAR(50) DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `turn_num` VARCHAR(30) DEFAULT NULL,
  `type` INT NOT NULL DEFAULT 0,
  `money` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `remark` VARCHAR(500) DEFAULT NULL,
  `dgd_name` VARCHAR(50) DEFAULT NULL,
  `gd_name` VARCHAR(50) DEFAULT NULL,
  `zdl_name` VARCHAR(50) DEFAULT NULL,
  `dl_name` VARCHAR(50) DEFAULT NULL,
  `paths` VARCHAR(500) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `stat_time` DATE DEFAULT NULL,
  `user_id` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_dl_rebate_report_turn` (`game_id`,`turn_num`),
  KEY `idx_dl_rebate_report_stat_time` (`stat_time`),
  KEY `idx_dl_rebate_report_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `dl_rebate_report_his` LIKE `dl_rebate_report`;

-- Agent bonus (分红).
CREATE TABLE IF NOT EXISTS `bonus_config` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `win` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `caipiao` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `xglhc` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `sport` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `live` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `dianzi` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `create_at` DATETIME DEFAULT NULL,
  `update_at` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `bonus_periods` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` VARCHAR(50) DEFAULT NULL,
  `begin_date` VARCHAR(10) DEFAULT NULL,
  `end_date` VARCHAR(10) DEFAULT NULL,
  `settle_status` INT NOT NULL DEFAULT 0,
  `pay_status` INT NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `idx_bonus_periods_name` (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `bonus` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `account` VARCHAR(50) DEFAULT NULL,
  `full_name` VARCHAR(100) DEFAULT NULL,
  `user_paths` VARCHAR(500) DEFAULT NULL,
  `periods_name` VARCHAR(50) DEFAULT NULL,
  `period_id` BIGINT NOT NULL DEFAULT 0,
  `cp_win` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `cp_bonus` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `cp_status` INT NOT NULL DEFAULT 0,
  `cp_cumul` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `cp_cumul_last` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `sport_win` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `sport_bonus` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `sport_status` INT NOT NULL DEFAULT 0,
  `sport_cumul` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `sport_cumul_last` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `live_win` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `live_bonus` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `live_status` INT NOT NULL DEFAULT 0,
  `live_cumul` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `live_cumul_last` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `xglhc_win` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `xglhc_bonus` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `xglhc_status` INT NOT NULL DEFAULT 0,
  `xglhc_cumul` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `xglhc_cumul_last` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `dianzi_win` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `dianzi_bonus` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `dianzi_status` INT NOT NULL DEFAULT 0,
  `dianzi_cumul` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `dianzi_cumul_last` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `youhui` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `youhui_ratio` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `youhui_cumul_last` DECIMAL(20,3) NOT NULL DEFAULT 0,
  `pay_status` INT NOT NULL DEFAULT 0,
  `stat_time` VARCHAR(10) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_bonus_user` (`user_id`),
  KEY `idx_bonus_period` (`period_id`),
  KEY `idx_bonus_periods_name` (`periods_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `warn_log` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `full_name` VARCHAR(100) DEFAULT NULL,
  `warn_desc` VARCHAR(1000) DEFAULT NULL,
  `warn_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_warn_log_time` (`warn_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Bet limits and per-user odds/rebates.
CREATE TABLE IF NOT EXISTS `play_quota_com` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `game_id` INT DEFAULT NULL,
  `play_name` VARCHAR(100) DEFAULT NULL,
  `min_money` DECIMAL(20,3) DEFAULT NULL,
  `max_money` DECIMAL(20,3) DEFAULT NULL,
  `max_turn_money` DECIMAL(20,3) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_play_quota_com_game` (`game_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `play_quota_com_user` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `min_money` DECIMAL(20,3) DEFAULT NULL,
  `max_money` DECIMAL(20,3) DEFAULT NULL,
  `max_turn_money` DECIMAL(20,3) DEFAULT NULL,
  `quota_id` INT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_play_quota_com_user` (`user_id`,`game_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `play_quota_config` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `game_id` INT DEFAULT NULL,
  `user_id` BIGINT DEFAULT NULL,
  `play_id` INT DEFAULT NULL,
  `min_money` DECIMAL(20,3) DEFAULT NULL,
  `max_money` DECIMAL(20,3) DEFAULT NULL,
  `max_turn_money` DECIMAL(20,3) DEFAULT NULL,
  `quota_id` INT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_play_quota_config_user` (`user_id`,`game_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `play_com_user` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `odds` DECIMAL(20,4) DEFAULT NULL,
  `rebate` DECIMAL(20,4) DEFAULT NULL,
  `com_id` INT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_play_com_user` (`user_id`,`game_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `play_user_rebate` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `game_id` INT DEFAULT NULL,
  `cate_code` VARCHAR(50) DEFAULT NULL,
  `rebate` DECIMAL(20,3) DEFAULT NULL,
  `min_money` DECIMAL(20,3) DEFAULT NULL,
  `max_money` DECIMAL(20,3) DEFAULT NULL,
  `max_turn_money` DECIMAL(20,3) DEFAULT NULL,
  `name` VARCHAR(100) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_play_user_rebate` (`user_id`,`game_id`,`cate_code`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- lhc zodiac numbers, one row per zodiac in LHCUtils.SXS order; AnimalsDao inserts (id, animal, nums) positionally.
CREATE TABLE IF NOT EXISTS `animals` (
  `id` INT NOT NULL,
  `animal` VARCHAR(10) DEFAULT NULL,
  `nums` VARCHAR(50) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The lottery result collector that the turn job (LotteryTurnJob) asks for official games' draws:
-- here the stand-in on this machine.
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `enable_status`, `ascription_type`)
SELECT 'system_config', 'lottery_api_url', 'http://127.0.0.1:18084', 1, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'system_config' AND `config_key` = 'lottery_api_url');
