/*
 * Upgrade step for code version 24 that adds a sports league lookup. It adds a back-office menu
 * row, seven rollball bet-control config rows and a new sport_league table filled with league
 * names. It extends MysqlUpdate, overriding three version accessors and two hooks:
 * update(JdbcTemplate) makes the database changes and updateRedis(RedisTemplate) deletes cache
 * keys. Each of the three database blocks in update(JdbcTemplate) runs only when its inherited
 * existence check returns false, so a rerun skips blocks whose guard finds a match. Version24
 * declares no fields, and neither hook calls the other.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 更新2.0.8.9版本(代码版本 24)
 *
 */
public class Version24 extends MysqlUpdate {

	/**
	 * Reports the integer code version of this step as a fixed literal; getVersionName carries the
	 * matching dotted release string separately, so both must be changed together if the step is
	 * renumbered.
	 */
	@Override
	public int getVersion() {
		return 24;
	}

	@Override
	public String getVersionName() {
		return "2.0.8.9";
	}

	/**
	 * Returns a fixed human-readable description, meaning "add sports league query feature"; no
	 * logic in this class reads it.
	 */
	@Override
	public String getVersionDesc() {
		return "新增体育联赛查询功能";
	}

	/**
	 * Runs three independent blocks in a fixed order: menu row, config rows, then table creation
	 * with its seed data. Each block is guarded on its own, so a run that stopped partway through
	 * is picked up at the first block whose check still returns false. A SQL failure surfaces from
	 * JdbcTemplate as Spring's unchecked DataAccessException and stops the blocks after it. This
	 * method opens no transaction itself, and in MySQL a CREATE TABLE commits implicitly in any
	 * case.
	 */
	@Override
	public void update(JdbcTemplate jdbcTemplate) {
        /** 新增联赛查询菜单 */
        if(!checkExistsRecord(jdbcTemplate, "menu","code=?","000410")) {
            // Written only when checkExistsRecord on table menu, with clause code=? and argument
            // 000410, returns false. Only code is matched, so an existing 000410 row with
            // different text or sref is left as it is. The super_code 0004 equals the first four
            // characters of the new code. top_sref, icon and filter are written as NULL, and the
            // remark repeats the menu text in longer form.
            jdbcTemplate.execute("INSERT INTO `menu` (`code`, `text`, `sref`, `top_sref`, `icon`, `super_code`, `cate`, `showed`, `sort`, `remark`, `filter`) VALUES ('000410', '联赛查询', 'app.sport-league', NULL, NULL, '0004', '1', '1', '10', '体育联赛查询', NULL)");
        }
		// 配置表
		if (!checkExistsRecord(jdbcTemplate, "config", "config_name=? and config_key=?",
				"sport_config", "rollball_bet_league")) {
			// Only the key rollball_bet_league is checked, and that one result decides whether all
			// seven rows go in through a single batchUpdate. config_sort orders them as: league
			// control 35; football finish time, minimum and maximum 36 to 38; basketball finish
			// time, minimum and maximum 39 to 41. That differs from the order of the array. Every
			// config_value starts as an empty string. The Java text \\\",\\\" becomes \",\" in the
			// SQL, which MySQL's default backslash escaping stores as ",". In the football remark,
			// 360 seconds is 6 minutes, and 45 − 6 gives the 39th minute of the second half that
			// the remark names.
			jdbcTemplate.batchUpdate(new String[] {
					"INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('sport_config', 'rollball_bet_league', '', '1', '滚球投注控制-联赛控制（以逗号\\\",\\\"隔开）', '35', '如果配置了联赛，则以下足球、篮球滚球投注控制只控制该联赛下赛事的投注金额，不配置联赛则以下两配置控制所有滚球赛事', '0', '0')",
					"INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('sport_config', 'rollball_bk_bet_max', '', '1', '篮球滚球投注控制-最大投注', '41', NULL, '0', '0')",
					"INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('sport_config', 'rollball_bk_bet_min', '', '1', '篮球滚球投注控制-最小投注', '40', NULL, '0', '0')",
					"INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('sport_config', 'rollball_bk_finish_time', '', '1', '篮球滚球投注控制-全场提前结束时间（秒）', '39', '如设置360，则在赛事进行至第4节第6分钟后下注需要符合‘最小投注’和‘最大投注’中的金额', '0', '0')",
					"INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('sport_config', 'rollball_ft_bet_max', '', '1', '足球滚球投注控制-最大投注', '38', NULL, '0', '0')",
					"INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('sport_config', 'rollball_ft_bet_min', '', '1', '足球滚球投注控制-最小投注', '37', NULL, '0', '0')",
					"INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('sport_config', 'rollball_ft_finish_time', '', '1', '足球滚球投注控制-全场提前结束时间（秒）', '36', '如设置360，则在赛事进行至下半场39分钟后下注需要符合‘最小投注’和‘最大投注’中的金额', '0', '0')" });
        }

        // 新建数据表
        if(!checkExistsTable(jdbcTemplate, "sport_league")) {
            // Creating the table and seeding it share one guard, so seed rows are inserted only in
            // the run that creates the table; once checkExistsTable returns true, nothing is
            // seeded. The unique key on (league, type) allows a name once per type value, and a
            // repeated pair in the seed array would make batchUpdate throw. Seed rows give every
            // type '0' name first and every type '1' name after. id comes from AUTO_INCREMENT, and
            // team is never written, so it stays NULL. The utf8 charset stores the Chinese league
            // names.
            jdbcTemplate.execute("CREATE TABLE `sport_league` ( "+
                    " `id` int(11) NOT NULL AUTO_INCREMENT COMMENT '主键ID', "+
                    " `league` varchar(255) DEFAULT NULL COMMENT '联赛名称', "+
                    " `type` tinyint(1) DEFAULT NULL COMMENT '联赛类型 0:足球  1:篮球', "+
                    " `team` json DEFAULT NULL COMMENT '联赛下的赛队，备用字段，暂不用', "+
                    " PRIMARY KEY (`id`), "+
                    " UNIQUE KEY `sport_league_id_idx` (`id`) USING BTREE, "+
                    " UNIQUE KEY `sport_league_lt_idx` (`league`,`type`) USING BTREE, "+
                    " KEY `sport_league_league_idx` (`league`) USING BTREE, "+
                    " KEY `sport_league_type_idx` (`type`) USING BTREE"+
                    ") ENGINE=InnoDB DEFAULT CHARSET=utf8;");

            // 初始联赛数据
            jdbcTemplate.batchUpdate(new String[] {
                    "insert into `sport_league`(`league`,`type`) values('COTIF国际足球锦标赛U20(在西班牙)','0')",
                    "insert into `sport_league`(`league`,`type`) values('中国乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('中国后备联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('中国女子超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('中国甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('中国超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('中国足协杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('中欧和东欧杯U19(在捷克)','0')",
                    "insert into `sport_league`(`league`,`type`) values('中美洲及加勒比海运动会2018女子足球(在哥伦比亚)','0')",
                    "insert into `sport_league`(`league`,`type`) values('中美洲及加勒比海运动会2018男子足球U21(在哥伦比亚)','0')",
                    "insert into `sport_league`(`league`,`type`) values('丹麦后备联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('丹麦甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('丹麦超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('丹麦超级联赛-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('乌克兰甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('乌克兰联赛U21','0')",
                    "insert into `sport_league`(`league`,`type`) values('乌克兰超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('乌兹别克超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('乌拉圭后备联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('乌拉圭甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('以色列图图杯超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('以色列超级杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('伊朗超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('俄罗斯乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('俄罗斯女子杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('俄罗斯甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('俄罗斯联赛U21','0')",
                    "insert into `sport_league`(`league`,`type`) values('俄罗斯超级杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('俄罗斯超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('保加利亚乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('保加利亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('克罗地亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('冰岛乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('冰岛女子甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('冰岛女子超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('冰岛甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('冰岛联赛U19','0')",
                    "insert into `sport_league`(`league`,`type`) values('冰岛超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('加拿大锦标赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('加泰罗尼亚杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('匈牙利乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('匈牙利甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('北爱尔兰女子超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('南澳大利亚后备国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('南澳大利亚国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('南澳大利亚女子国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('南美洲球会杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('印尼甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('厄瓜多尔乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('厄瓜多尔甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('哈萨克斯坦甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('哈萨克斯坦超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('哥伦比亚乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('哥伦比亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('哥斯达黎加甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('国际冠军杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('国际冠军杯-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('国际女子冠军杯(在美国)','0')",
                    "insert into `sport_league`(`league`,`type`) values('塔拉哥纳城锦标赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('塞尔维亚超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('墨西哥杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('墨西哥甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('墨西哥超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('奥地利丙组米特联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('奥地利丙组西部联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('奥地利乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('奥地利甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('女子四国邀请赛(在美国)','0')",
                    "insert into `sport_league`(`league`,`type`) values('委内瑞拉乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('委内瑞拉甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('室内五人足球-巴西圣保罗州联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('室内五人足球-日本F联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴拉圭乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴拉圭后备联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴拉圭甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴拉顿女子杯(在匈牙利)','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西丁组联赛-附加赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西丙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西伯南布哥联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西卡德里那斯乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西国亚诺乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西圣保罗州乙组联赛U23','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西圣保罗州甲组联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西甲组联赛-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西米内罗联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西里约州乙组一联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西里约州乙组一联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西里约州乙组二联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西里约州乙组二联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西里约杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西锦标赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('巴西阿斯匹兰特斯锦标赛U23','0')",
                    "insert into `sport_league`(`league`,`type`) values('德国丙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('德国东北部联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('德国北部联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('德国巴伐利亚联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('德国戊组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('德国西南部联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('德国西部联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('意大利杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('拉脱维亚超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('挪威丙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('挪威乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('挪威甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('捷克国家联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('捷克甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('捷克联赛U21','0')",
                    "insert into `sport_league`(`league`,`type`) values('斯洛伐克乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('斯洛伐克超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('斯洛文尼亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('日本J1联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('日本J1联赛-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('日本J2联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('日本J2联赛-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('日本J3联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('日本足球联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('智利乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('智利甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('欧洲U19青年锦标赛(在芬兰)','0')",
                    "insert into `sport_league`(`league`,`type`) values('欧洲U19青年锦标赛(在芬兰)-附加赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('欧洲冠军杯外围赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('欧洲女子U19青年锦标赛(在瑞士)','0')",
                    "insert into `sport_league`(`league`,`type`) values('欧足联欧洲联赛外围赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('比利时甲组联赛A','0')",
                    "insert into `sport_league`(`league`,`type`) values('法国乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('波兰乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('波兰甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('波兰超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('波斯尼亚超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('泰国乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('泰国甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('泰国足总杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('洪都拉斯国家联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('潍坊杯U19(在中国)','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚塔斯马尼亚国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚布里斯班后备超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚布里斯班超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚布里斯班首都甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚新南威尔斯北部国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚新南威尔斯国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚新南威尔斯国家超级联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚新南威尔斯国家超级联赛二','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚新南威尔斯女子国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚昆士兰州国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚昆士兰州国家超级联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚昆士兰州女子国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚昆士兰州超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚维多利亚国家超级二联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚维多利亚国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚维多利亚国家超级联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚维多利亚女子国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚足协杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚首都特区国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('爱尔兰甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('爱尔兰超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('爱尔兰超级联赛-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('爱沙尼亚乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('爱沙尼亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('玻利维亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('球会友谊赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞典乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞典超级甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞典超级甲组联赛U21','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞典超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞典超级联赛-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞典超级联赛U21','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞士甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('瑞士超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('瓜地马拉全国联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('白俄罗斯杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('白俄罗斯超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('科契季前锦标赛(在印度)','0')",
                    "insert into `sport_league`(`league`,`type`) values('秘鲁甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('立陶宛乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('纽西兰北部超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('绍因斯兰瑞森杯(在德国)(1 x 45分钟)','0')",
                    "insert into `sport_league`(`league`,`type`) values('罗马尼亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('美国职业大联盟','0')",
                    "insert into `sport_league`(`league`,`type`) values('美国职业大联盟-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('美国足球联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('肯尼亚超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('芬兰乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('芬兰女子甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('芬兰女子超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('芬兰甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('芬兰超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('芬兰超级联赛-特别投注','0')",
                    "insert into `sport_league`(`league`,`type`) values('苏格兰女子超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('苏格兰联赛挑战杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('苏格兰联赛杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('萨尔瓦多甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('葡萄牙联赛杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('西澳大利亚国家甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('西澳大利亚国家超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('西澳大利亚国家超级联赛U20','0')",
                    "insert into `sport_league`(`league`,`type`) values('赫尔曼蒂恩纪念赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('越南乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('越南杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('阿根廷圣塔菲杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('阿根廷杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('非洲足球冠军联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('非洲足球联合会杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('韩国K乙组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('韩国K甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('韩国国家联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('韩国足总杯','0')",
                    "insert into `sport_league`(`league`,`type`) values('马来西亚甲组联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('马来西亚超级联赛','0')",
                    "insert into `sport_league`(`league`,`type`) values('Big V女子篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('Big V篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('BIG3 3x3篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('CFL加拿大美式足球','1')",
                    "insert into `sport_league`(`league`,`type`) values('FIBA女篮世界杯U17(在白俄罗斯)','1')",
                    "insert into `sport_league`(`league`,`type`) values('FIBA欧洲女子篮球锦标赛C组U18(在安道尔)','1')",
                    "insert into `sport_league`(`league`,`type`) values('FIBA欧洲篮球锦标赛A组U18(在拉脱维亚)','1')",
                    "insert into `sport_league`(`league`,`type`) values('FIBA欧洲篮球锦标赛B组U18(在马其顿)','1')",
                    "insert into `sport_league`(`league`,`type`) values('FIBA欧洲篮球锦标赛C组U18(在科索沃)','1')",
                    "insert into `sport_league`(`league`,`type`) values('WNBA全明星赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('WNBA美国女子职业篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('东南澳大利亚女子篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('东南澳大利亚篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('南澳大利亚女子篮球超级联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('南澳大利亚篮球超级联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('四国篮球锦标赛(在中国)','1')",
                    "insert into `sport_league`(`league`,`type`) values('威廉琼斯杯女子国际篮球邀请赛(在中华台北)','1')",
                    "insert into `sport_league`(`league`,`type`) values('昆士兰女子篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('昆士兰篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚亚SBL篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚女子SBL篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚沃勒塔篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('澳大利亚篮球女子沃勒塔篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('篮球国际友谊赛U18','1')",
                    "insert into `sport_league`(`league`,`type`) values('篮网球-ANZ超级联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('篮网球-Suncorp超级篮网球','1')",
                    "insert into `sport_league`(`league`,`type`) values('纽西兰国家篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('越南篮球联赛','1')",
                    "insert into `sport_league`(`league`,`type`) values('香港篮球甲组联赛','1')" });
        }
	}

    /**
     * RedisTemplate.delete takes a literal key: it removes only menu_findShowedMenu and returns
     * false, without an error, when that key is absent. The trailing * in privilege_admin_* would
     * not be expanded by delete, so those keys are removed through the inherited
     * cleanRedisWithPattern helper. Nothing here reads the outcome of update(JdbcTemplate), so the
     * same keys are deleted whether or not any database block ran.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        // 清除菜单缓存
        redisTemplate.delete("menu_findShowedMenu");
        // 清除权限缓存
        cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    }

}
