-- Tables of the sys part (com.cz.gameplat.sys, core, log, valid, manager, task, update, bank, otth,
-- push, js). config, menu, role, log_user_login, limit_info, domain_config, auth_ip and version_info
-- are in base.sql.

CREATE TABLE IF NOT EXISTS `admin` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `account` VARCHAR(50) NOT NULL,
  `password` VARCHAR(64) NOT NULL,
  `nickname` VARCHAR(50) DEFAULT NULL,
  `phone` VARCHAR(30) DEFAULT NULL,
  `email` VARCHAR(100) DEFAULT NULL,
  `role_id` INT DEFAULT NULL,
  `state` INT NOT NULL DEFAULT 1,
  `type` VARCHAR(10) DEFAULT NULL,
  `user_level` VARCHAR(500) DEFAULT NULL,
  `limited` INT NOT NULL DEFAULT 0,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_admin_account` (`account`),
  KEY `i_admin_role_id` (`role_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `role_auth` (
  `auth_id` INT NOT NULL AUTO_INCREMENT,
  `auth_name` VARCHAR(50) NOT NULL,
  `menu_permission` TEXT,
  `add_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`auth_id`),
  UNIQUE KEY `uk_role_auth_name` (`auth_name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `log_operate` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT DEFAULT NULL,
  `user_name` VARCHAR(50) DEFAULT NULL,
  `type` VARCHAR(30) DEFAULT NULL,
  `content` TEXT,
  `ip` VARCHAR(64) DEFAULT NULL,
  `remark` VARCHAR(500) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `i_log_operate_add_time` (`add_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `wx_public_config` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `public_name` VARCHAR(100) DEFAULT NULL,
  `appkey` VARCHAR(100) DEFAULT NULL,
  `secretkey` VARCHAR(100) DEFAULT NULL,
  `c_uri` VARCHAR(255) DEFAULT NULL,
  `redirect_uri` VARCHAR(255) DEFAULT NULL,
  `status` INT NOT NULL DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `wx_outline_config` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `out_line` VARCHAR(20) DEFAULT NULL,
  `dl_account` VARCHAR(50) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `i_wx_outline_dl_account` (`dl_account`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `account_ip_black` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `account` VARCHAR(50) DEFAULT NULL,
  `ip` VARCHAR(64) DEFAULT NULL,
  `add_time` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `quick_response_config` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `message` VARCHAR(500) DEFAULT NULL,
  `message_type` VARCHAR(10) DEFAULT NULL,
  `message_status` VARCHAR(10) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `msg` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` VARCHAR(50) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `i_msg_code` (`code`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `bank_black` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `card_no` VARCHAR(50) NOT NULL,
  `add_time` DATETIME DEFAULT NULL,
  `update_time` DATETIME DEFAULT NULL,
  `operator_account` VARCHAR(50) DEFAULT NULL,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_bank_black_card_no` (`card_no`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Rows the sys jobs need to run at all.
-- The directory under the web root (gameplat.sys-real-path) that the front-end JSON files go to.
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'system_config', 'default_json', 'data/json/', 1, 0, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'system_config' AND `config_key` = 'default_json');
-- The chat server (bet/win pushes, chat red packets): the chat stand-in on this machine.
INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_sort`, `enable_status`, `ascription_type`)
SELECT 'system_config', 'chat_api_url', 'http://127.0.0.1:18082', 1, 0, 0, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `config` WHERE `config_name` = 'system_config' AND `config_key` = 'chat_api_url');
-- Admin login: locked for 24 h after 5 wrong passwords in a row (ErrorPwdLimit.DEFAULT).
INSERT IGNORE INTO `limit_info` (`name`, `value`, `value_class`) VALUES
('adminLoginLimit', '{"errorPwdLimit":0,"errorPwdCount":5}', 'com.cz.gameplat.sys.limit.LoginLimit');
-- Role 1, which AdminService.add gives every ADMIN account: every shown menu ('*').
INSERT IGNORE INTO `role` (`role_id`, `role_name`, `role_code`, `menu_permission`) VALUES (1, 'ADMIN', 'ADMIN', '*');
