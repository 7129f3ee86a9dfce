/*
 * Applies one numbered upgrade step to a MySQL database and a Redis cache. It reports its number,
 * name and description, and clears Redis keys named like the live_game_kind table. In update it
 * creates bet-record tables for the qly, gg and pt2 platforms, seeds their config rows, and
 * rewrites their rows in live_game_kind and live_game_data_dict. It then adds one index to four
 * order tables. Guarded steps run only when the inherited checkExists helpers return false, while
 * the delete-then-insert steps run every time and leave the same rows after each run.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Holds no fields: every result is either a constant or a side effect on the JdbcTemplate or
 * RedisTemplate passed in, so an instance needs no setup and keeps nothing between calls.
 */
public class Version52 extends MysqlUpdate {
	/**
	 * Returns the fixed integer 52, the same number the class name carries, so the two stay in
	 * step only if both are changed together.
	 */
	@Override
	public int getVersion() {
		return 52;
	}

	/**
	 * Returns the dotted release label as a plain string; unlike getVersion it is not a number, so
	 * ordering by it would be textual, not numeric.
	 */
	@Override
	public String getVersionName() {
		return "2.0.11.24";
	}

	/**
	 * Both parts are string literals, so the + joins them at compile time into one constant with
	 * two numbered clauses, each ending in a semicolon.
	 */
	@Override
	public String getVersionDesc() {
		return "1、新增pt2和gg电子游戏;" + "2、新增棋牌游戏 “棋乐游”;";
	}

	/**
	 * The * in the pattern matches any suffix, so live_game_kind itself and every key that starts
	 * with that name are removed. update deletes and reinserts rows in the table of the same name,
	 * and clearing these keys means no key with that prefix still holds data written before this
	 * step.
	 */
	@Override
	public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
		cleanRedisWithPattern(redisTemplate, "live_game_kind*");
	}

	/**
	 * Runs four stages in order: create missing bet tables, seed config rows once, replace the
	 * platform rows in live_game_kind and live_game_data_dict, then add the order index once.
	 * Nothing here catches exceptions, so an SQL error from JdbcTemplate surfaces as an unchecked
	 * DataAccessException and the stages after it do not run.
	 */
	@Override
	public void update(JdbcTemplate jdbcTemplate) {
		
		// 	qly注单原始表
		if (!checkExistsTable(jdbcTemplate,"live_qly_bet_record_temp")){
			// The temp table carries only the primary key and a unique key on bill_no, with no
			// secondary indexes; the main table created next repeats the columns and adds them.
			// The qly tables are the only ones here with a revenue column. In the game_type column
			// comment the doubled backslashes make MySQL receive \r\n escape sequences, which it
			// reads as line breaks, while the single \t sequences are tab characters already
			// placed by Java.
			jdbcTemplate.execute("CREATE TABLE `live_qly_bet_record_temp` (  `bill_no` varchar(50) NOT NULL COMMENT '游戏平台记录id',  `account` varchar(50) DEFAULT NULL COMMENT '会员名称',"
					+ "`game_type` varchar(255) DEFAULT NULL COMMENT '下注游戏类型:\\r\\nBACCARAT 百家乐\\r\\nDRAGON_TIGER 龙虎\\r"
					+ "ROULETTE        轮盘\\r\\n    \t\t\t\t\tBACCARAT_INSURANCE\u3000保险百家乐\\r\\nSICBO,骰宝\\r\\nXOC_DIA 色碟\\r\\n BULL_BULL牛牛',"
					+ "`bet_amount` double(20,3) DEFAULT '0.000' COMMENT '下注额',`valid_amount` double(20,3) DEFAULT '0.000' COMMENT '有效投注额',"
					+ "`win_amount` double(20,3) DEFAULT '0.000' COMMENT '输赢',`bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间',"
					+ "`settle` int(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算',`game_kind` varchar(30) DEFAULT NULL COMMENT '游戏种类',"
					+ "`add_time` timestamp NULL DEFAULT NULL COMMENT '时间',`gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间',"
					+ "`stat_time` date DEFAULT NULL COMMENT '报表统计时间',`update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间',"
					+ "`ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间',`rebate_time` date DEFAULT NULL COMMENT '返水统计时间',"
					+ "`bet_content` text COMMENT '投注内容',`revenue` double DEFAULT NULL,PRIMARY KEY (`bill_no`),"
					+ "UNIQUE KEY `index_bill_no` (`bill_no`)) ENGINE=InnoDB DEFAULT CHARSET=utf8");
		}
		// Checked on its own, apart from the temp table, so a database that holds only one of the
		// pair still gets the other.
		if (!checkExistsTable(jdbcTemplate,"live_qly_bet_record")){
			// Same columns as live_qly_bet_record_temp plus secondary indexes: account with
			// gmt_bet_time, single-column indexes on ames_time, bet_time and gmt_bet_time, and two
			// composite indexes led by rebate_time and stat_time that go on with settle, account
			// and game_kind. A query filtering on stat_time and settle can use the leading columns
			// of idx_stat_time. One filtering only on account cannot use that index and relies on
			// idx_account instead.
			jdbcTemplate.execute("CREATE TABLE `live_qly_bet_record` (`bill_no` varchar(50) NOT NULL COMMENT '游戏平台记录id',`account` varchar(50) DEFAULT NULL COMMENT '会员名称',"
					+ "`game_type` varchar(255) DEFAULT NULL COMMENT '下注游戏类型:\\r\\nBACCARAT 百家乐\\r\\nDRAGON_TIGER 龙虎\\r"
					+ "ROULETTE        轮盘\\r\\n    \t\t\t\t\tBACCARAT_INSURANCE\u3000保险百家乐\\r\\nSICBO,骰宝\\r\\nXOC_DIA 色碟\\r\\n BULL_BULL牛牛',"
					+ "`bet_amount` double(20,3) DEFAULT '0.000' COMMENT '下注额',`valid_amount` double(20,3) DEFAULT '0.000' COMMENT '有效投注额',"
					+ "`win_amount` double(20,3) DEFAULT '0.000' COMMENT '输赢',`bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间',"
					+ "`settle` int(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算',`game_kind` varchar(30) DEFAULT NULL COMMENT '游戏种类',"
					+ "`add_time` timestamp NULL DEFAULT NULL COMMENT '时间',`gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间',"
					+ "`stat_time` date DEFAULT NULL COMMENT '报表统计时间',`update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间',"
					+ "`ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间',`rebate_time` date DEFAULT NULL COMMENT '返水统计时间',"
					+ "`bet_content` text COMMENT '投注内容',`revenue` double DEFAULT NULL,PRIMARY KEY (`bill_no`),"
					+ "UNIQUE KEY `index_bill_no` (`bill_no`),KEY `idx_account` (`account`,`gmt_bet_time`),"
					+ "KEY `idx_ames_time` (`ames_time`),KEY `idx_bet_time` (`bet_time`),KEY `idx_gmt_bet_time` (`gmt_bet_time`),"
					+ "KEY `idx_rebate_time` (`rebate_time`,`settle`,`account`,`game_kind`),KEY `idx_stat_time` (`stat_time`,`settle`,`account`,`game_kind`)"
					+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8");
		}
		
		//gg注单原始表
		if (!checkExistsTable(jdbcTemplate,"live_gg_bet_record_temp")){
			// gg uses a bigint(20) bill_no where qly and pt2 use varchar(50), so every gg record
			// id must fit a signed 64-bit integer. Like the other temp tables it has only the key
			// on bill_no. The semicolon at the end of the string is part of this single statement
			// sent to MySQL.
			jdbcTemplate.execute("CREATE TABLE `live_gg_bet_record_temp` (`bill_no` bigint(20) NOT NULL COMMENT '游戏平台记录id',"
					+ "`account` varchar(50) DEFAULT NULL COMMENT '会员名称',`game_type` varchar(255) DEFAULT NULL COMMENT '下注游戏类型',"
					+ "`bet_amount` double(20,3) DEFAULT '0.000' COMMENT '下注额',`valid_amount` double(20,3) DEFAULT '0.000' COMMENT '有效投注额',"
					+ "`win_amount` double(20,3) DEFAULT '0.000' COMMENT '输赢',`bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间',"
					+ "`settle` int(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算',`game_kind` varchar(30) DEFAULT NULL COMMENT '游戏种类',"
					+ "`add_time` timestamp NULL DEFAULT NULL COMMENT '时间',`gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间',"
					+ "`stat_time` date DEFAULT NULL COMMENT '报表统计时间',`update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间',"
					+ "`ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间',`rebate_time` date DEFAULT NULL COMMENT '返水统计时间',"
					+ "`bet_content` text COMMENT '投注内容',PRIMARY KEY (`bill_no`),UNIQUE KEY `index_bill_no` (`bill_no`)"
					+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8;");
		}
		// Guarded separately from live_gg_bet_record_temp, as with the qly pair.
		if (!checkExistsTable(jdbcTemplate,"live_gg_bet_record")){
			// Same columns as the gg temp table, with the same secondary index set as
			// live_qly_bet_record but without a revenue column.
			jdbcTemplate.execute("CREATE TABLE `live_gg_bet_record` (  `bill_no` bigint(20) NOT NULL COMMENT '游戏平台记录id',"
					+ "`account` varchar(50) DEFAULT NULL COMMENT '会员名称',`game_type` varchar(255) DEFAULT NULL COMMENT '下注游戏类型',"
					+ "`bet_amount` double(20,3) DEFAULT '0.000' COMMENT '下注额',`valid_amount` double(20,3) DEFAULT '0.000' COMMENT '有效投注额',"
					+ "`win_amount` double(20,3) DEFAULT '0.000' COMMENT '输赢',`bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间',"
					+ "`settle` int(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算',`game_kind` varchar(30) DEFAULT NULL COMMENT '游戏种类',"
					+ "`add_time` timestamp NULL DEFAULT NULL COMMENT '时间',`gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间',"
					+ "`stat_time` date DEFAULT NULL COMMENT '报表统计时间',`update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间',"
					+ "`ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间',`rebate_time` date DEFAULT NULL COMMENT '返水统计时间',"
					+ "`bet_content` text COMMENT '投注内容',PRIMARY KEY (`bill_no`),UNIQUE KEY `index_bill_no` (`bill_no`),"
					+ "KEY `idx_account` (`account`,`gmt_bet_time`),KEY `idx_ames_time` (`ames_time`),KEY `idx_bet_time` (`bet_time`),"
					+ "KEY `idx_gmt_bet_time` (`gmt_bet_time`),KEY `idx_rebate_time` (`rebate_time`,`settle`,`account`,`game_kind`),"
					+ "KEY `idx_stat_time` (`stat_time`,`settle`,`account`,`game_kind`)) ENGINE=InnoDB DEFAULT CHARSET=utf8");
		}
		
		//pt2注单原始表
		if (!checkExistsTable(jdbcTemplate,"live_pt2_bet_record")){
			// The pt2 main table is created before its temp table, the reverse of the qly and gg
			// pairs. This has no effect because each creation is checked on its own. Its columns
			// match the gg tables, except that bill_no is varchar(50) as in qly.
			jdbcTemplate.execute("CREATE TABLE `live_pt2_bet_record` (  `bill_no` varchar(50) NOT NULL COMMENT '游戏平台记录id',  `account` varchar(50) DEFAULT NULL COMMENT '会员名称',"
					+ "`game_type` varchar(255) DEFAULT NULL COMMENT '下注游戏类型',`bet_amount` double(20,3) DEFAULT '0.000' COMMENT '下注额',"
					+ "`valid_amount` double(20,3) DEFAULT '0.000' COMMENT '有效投注额',`win_amount` double(20,3) DEFAULT '0.000' COMMENT '输赢',"
					+ "`bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间',`settle` int(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算',"
					+ "`game_kind` varchar(30) DEFAULT NULL COMMENT '游戏种类',`add_time` timestamp NULL DEFAULT NULL COMMENT '时间',"
					+ "`gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间',`stat_time` date DEFAULT NULL COMMENT '报表统计时间',"
					+ "`update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间',`ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间',"
					+ "`rebate_time` date DEFAULT NULL COMMENT '返水统计时间',`bet_content` text COMMENT '投注内容',PRIMARY KEY (`bill_no`),UNIQUE KEY `index_bill_no` (`bill_no`),"
					+ "KEY `idx_account` (`account`,`gmt_bet_time`),KEY `idx_ames_time` (`ames_time`),KEY `idx_bet_time` (`bet_time`),"
					+ "KEY `idx_gmt_bet_time` (`gmt_bet_time`),KEY `idx_rebate_time` (`rebate_time`,`settle`,`account`,`game_kind`),"
					+ "KEY `idx_stat_time` (`stat_time`,`settle`,`account`,`game_kind`)) ENGINE=InnoDB DEFAULT CHARSET=utf8");
		}
		// Each of the six table checks tests a name only. A table that already exists with another
		// layout is left as it is, and no column or index is altered on it.
		if (!checkExistsTable(jdbcTemplate,"live_pt2_bet_record_temp")){
			jdbcTemplate.execute("CREATE TABLE `live_pt2_bet_record_temp` (  `bill_no` varchar(50) NOT NULL COMMENT '游戏平台记录id',  `account` varchar(50) DEFAULT NULL COMMENT '会员名称',"
					+ "`game_type` varchar(255) DEFAULT NULL COMMENT '下注游戏类型',`bet_amount` double(20,3) DEFAULT '0.000' COMMENT '下注额',"
					+ "`valid_amount` double(20,3) DEFAULT '0.000' COMMENT '有效投注额',`win_amount` double(20,3) DEFAULT '0.000' COMMENT '输赢',"
					+ "`bet_time` timestamp NULL DEFAULT NULL COMMENT '结果时间',`settle` int(11) DEFAULT '0' COMMENT '-1撒消,0未结算,1已结算',"
					+ "`game_kind` varchar(30) DEFAULT NULL COMMENT '游戏种类',`add_time` timestamp NULL DEFAULT NULL COMMENT '时间',"
					+ "`gmt_bet_time` timestamp NULL DEFAULT NULL COMMENT '下注时间转北京时间',`stat_time` date DEFAULT NULL COMMENT '报表统计时间',"
					+ "`update_time` timestamp NULL DEFAULT NULL COMMENT '修改时间',`ames_time` timestamp NULL DEFAULT NULL COMMENT '美东时间',"
					+ "`rebate_time` date DEFAULT NULL COMMENT '返水统计时间',`bet_content` text COMMENT '投注内容',PRIMARY KEY (`bill_no`),UNIQUE KEY `index_bill_no` (`bill_no`)"
					+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8");
		}

		// Only the pt2_maintenance_config row is tested, yet the insert below writes the qly, gg
		// and pt2 rows together. When the pt2 row exists none of the three is written, so that one
		// row stands as the marker for the whole group. The two ? placeholders in the where clause
		// take the last two arguments in order.
		if (!checkExistsRecord(jdbcTemplate, "config", "config_name=? AND config_key=?", "system_config",
				"pt2_maintenance_config")) {
	        // Each config_value holds two date-time values joined by ~. All three rows share
	        // config_name system_config, config_type 1, config_sort 2, a NULL enlarge_memo, and
	        // enable_status and ascription_type 0. The pt2 row writes these numbers unquoted and
	        // the other two rows quote them, which MySQL converts to the column types either way.
	        jdbcTemplate.execute("INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) "
					+ "VALUES ('system_config', 'qly_maintenance_config', '2018-06-01 16:30:56~2018-11-05 18:53:44', '1', '棋乐游维护时间', '2', NULL, '0', '0'),"
					+ "( 'system_config', 'gg_maintenance_config', '2018-06-01 16:30:56~2018-11-05 16:30:58', '1', 'GG维护时间', '2', NULL, '0', '0'),"
					+ "('system_config','pt2_maintenance_config','2018-06-01 16:30:56~2018-08-31 16:30:58',1,'PT2维护时间',2,NULL,0,0);");
		}
		
        // These three deletes are unguarded and run on every execution. They remove all
        // live_game_kind rows for gg, pt2 and qly, so the insert below never duplicates them, and
        // rows for any other game are untouched. They must stay before the insert, or a rerun
        // would add a second copy of each row.
        jdbcTemplate.execute("DELETE FROM `live_game_kind` where game = 'gg'");
		jdbcTemplate.execute("DELETE FROM `live_game_kind` where game = 'pt2'");
		jdbcTemplate.execute("DELETE FROM `live_game_kind` where game = 'qly'");
		// Inserts seven rows: two for qly, two for gg and three for pt2, all with type 1. The kind
		// values are the same codes used as game_kind in live_game_data_dict below: FISH and QLY
		// for qly, FISH and GG for gg, and Slots, ShootingGame and TableGame for pt2. FISH appears
		// for two games, so kind alone does not pick out one row; it pairs with game.
		jdbcTemplate.execute("INSERT INTO `live_game_kind` (`name`, `kind`, `game`, `type`) VALUES "
				+ "('棋乐游捕鱼', 'FISH', 'qly', '1'),"
                + "('棋乐游棋牌', 'QLY', 'qly', '1'),"
                + "('GG捕鱼', 'FISH', 'gg', '1'),"
                + "('GG电子游戏', 'GG', 'gg', '1'),"
                + "('PT2电子游戏','Slots','pt2',1),"
                + "('PT2捕鱼','ShootingGame','pt2',1),"
                + "('PT2桌面游戏','TableGame','pt2',1)");


        // Clears the pt2 entries of live_game_data_dict on each run before rewriting them, as with
        // live_game_kind; rows with other live_code values stay.
        jdbcTemplate.execute("DELETE FROM `live_game_data_dict` where live_code = 'pt2'");
		// Every pt2 row has is_h5 and is_flash 0 and uses game_type plus .png for both image
		// columns; for example sw_al gives sw_al.png. Each row's game_kind is Slots, ShootingGame
		// or TableGame, matching the pt2 kinds above. Apostrophes are written \\' in Java, so
		// MySQL receives \' and reads it as a quote inside the literal, as in New Year\'s Fortune.
		// This insert does not list game_code, which the qly insert sets, so pt2 rows get that
		// column's default.
		jdbcTemplate.execute("INSERT INTO `live_game_data_dict`(live_code,game_type,chinese_name,english_name,image_name,game_kind,is_h5,is_flash,h5_image_name) "
                + "values "
                + "('pt2','sw_fufish_intw','捕鱼多福','Fu Fish','sw_fufish_intw.png','ShootingGame','0','0','sw_fufish_intw.png'),"
                + "('pt2','sw_al','亚马逊美人','Amazon Lady','sw_al.png','Slots','0','0','sw_al.png'),"
                + "('pt2','sw_fufish-jp','捕鱼多福奖池','Fu Fish Jackpot','sw_fufish-jp.png','ShootingGame','0','0','sw_fufish-jp.png'),"
                + "('pt2','sw_dhcf','大黑赐福','Da Hei Ci Fu','sw_dhcf.png','Slots','0','0','sw_dhcf.png'),"
                + "('pt2','sw_gol','闪电之神','God of Lightning','sw_gol.png','Slots','0','0','sw_gol.png'),"
                + "('pt2','sw_dd','快乐海豚','Dolphin Delight','sw_dd.png','Slots','0','0','sw_dd.png'),"
                + "('pt2','sw_gm','猩猩月亮','Gorilla Moon','sw_gm.png','Slots','0','0','sw_gm.png'),"
                + "('pt2','sw_db','双重奖励老虎机','Double Bonus Slots','sw_db.png','Slots','0','0','sw_db.png'),"
                + "('pt2','sw_lodk','龙鲤传奇','Legend of Dragon Koi','sw_lodk.png','Slots','0','0','sw_lodk.png'),"
                + "('pt2','sw_dj','丛林翻倍赢','Double Jungle','sw_dj.png','Slots','0','0','sw_dj.png'),"
                + "('pt2','sw_mf','吉祥招财猫','Maneki Fortunes','sw_mf.png','Slots','0','0','sw_mf.png'),"
                + "('pt2','sw_fp','浴火凤凰','Flaming Phoenix','sw_fp.png','Slots','0','0','sw_fp.png'),"
                + "('pt2','sw_mer','美人鱼','Mermaid Beauty','sw_mer.png','Slots','0','0','sw_mer.png'),"
                + "('pt2','sw_fbb','福宝宝','Fu Bao Bao','sw_fbb.png','Slots','0','0','sw_fbb.png'),"
                + "('pt2','sw_mrmnky','猴子先生','Mr. Monkey','sw_mrmnky.png','Slots','0','0','sw_mrmnky.png'),"
                + "('pt2','sw_nyf','新年财富','New Year\\'s Fortune','sw_nyf.png','Slots','0','0','sw_nyf.png'),"
                + "('pt2','sw_omqjp','老夫子','Old Master Q','sw_omqjp.png','Slots','0','0','sw_omqjp.png'),"
                + "('pt2','sw_pc','熊猫厨神','Panda Chef','sw_pc.png','Slots','0','0','sw_pc.png'),"
                + "('pt2','sw_qoiaf','冰火女王','Queens of Ice and Fire','sw_qoiaf.png','Slots','0','0','sw_qoiaf.png'),"
                + "('pt2','sw_rf','拉美西斯财富','Ramesses Fortune','sw_rf.png','Slots','0','0','sw_rf.png'),"
                + "('pt2','sw_rm','狂热重转','Respin Mania','sw_rm.png','Slots','0','0','sw_rm.png'),"
                + "('pt2','sw_rs','崛起的武士','Rising Samurai','sw_rs.png','Slots','0','0','sw_rs.png'),"
                + "('pt2','sw_sf','三福','San Fu','sw_sf.png','Slots','0','0','sw_sf.png'),"
                + "('pt2','sw_slbs','神龙宝石','Shen Long Bao Shi','sw_slbs.png','Slots','0','0','sw_slbs.png'),"
                + "('pt2','sw_scyd','生财有道','Sheng Cai You Dao','sw_scyd.png','Slots','0','0','sw_scyd.png'),"
                + "('pt2','sw_sgcf','水果财富','Shui Guo Cai Fu','sw_sgcf.png','Slots','0','0','sw_sgcf.png'),"
                + "('pt2','sw_sq','冰雪女王','Snowfall Queen','sw_sq.png','Slots','0','0','sw_sq.png'),"
                + "('pt2','sw_sod','钻石交响曲','Symphony of Diamonds','sw_sod.png','Slots','0','0','sw_sod.png'),"
                + "('pt2','sw_tc','虎虎生财','Tiger Cash','sw_tc.png','Slots','0','0','sw_tc.png'),"
                + "('pt2','sw_ycs','迎财神','Ying Cai Shen','sw_ycs.png','Slots','0','0','sw_ycs.png'),"
                + "('pt2','sw_h2h','两心知','Heart 2 Hert','sw_h2h.png','Slots','0','0','sw_h2h.png'),"
                + "('pt2','sw_hp','天上凤凰','Heavenly Phoenix','sw_hp.png','Slots','0','0','sw_hp.png'),"
                + "('pt2','sw_ggdn','黄金花园','Golden Garden','sw_ggdn.png','Slots','0','0','sw_ggdn.png'),"
                + "('pt2','sw_ld','传奇巨龙','Legendary Dragons','sw_ld.png','Slots','0','0','sw_ld.png'),"
                + "('pt2','sw_wq','狂野麒麟','Wild Qilin','sw_wq.png','Slots','0','0','sw_wq.png'),"
                + "('pt2','sw_9s1k','九子一王','9 Sons, 1 King','sw_9s1k.png','Slots','0','0','sw_9s1k.png'),"
                + "('pt2','sw_mj','美人鱼宝藏','Mermaid Jewels','sw_mj.png','Slots','0','0','sw_mj.png'),"
                + "('pt2','sw_cts','游园会','Choi\\'s Travelling Show','sw_cts.png','Slots','0','0','sw_cts.png'),"
                + "('pt2','sw_88sf','88 师父','88 Shi fu','sw_88sf.png','Slots','0','0','sw_88sf.png'),"
                + "('pt2','sw_mt','超强三人组','Mighty Trio','sw_mt.png','Slots','0','0','sw_mt.png'),"
                + "('pt2','sw_pg','熊猫财富','Panda Gold','sw_pg.png','Slots','0','0','sw_pg.png'),"
                + "('pt2','sw_qv','维京女王','Queen of the Vikings','sw_qv.png','Slots','0','0','sw_qv.png'),"
                + "('pt2','sw_pp','熊猫奖励','Panda Prize','sw_pp.png','Slots','0','0','sw_pp.png'),"
                + "('pt2','sw_fc','财富城堡','Fortune Castle','sw_fc.png','Slots','0','0','sw_fc.png'),"
                + "('pt2','sw_totiatp','逆戟鲸，冰山和企鹅','The Orca, the Iceberg and the Penguin','sw_totiatp.png','Slots','0','0','sw_totiatp.png'),"
                + "('pt2','sw_gg','名利双收','Go Gold','sw_gg.png','Slots','0','0','sw_gg.png'),"
                + "('pt2','sw_sx','囍','Shuang Xi','sw_sx.png','Slots','0','0','sw_sx.png'),"
                + "('pt2','sw_t2d','双龙传','Tale of Two Dragons','sw_t2d.png','Slots','0','0','sw_t2d.png'),"
                + "('pt2','sw_csy','财神爷','Cai Shen Ye','sw_csy.png','Slots','0','0','sw_csy.png'),"
                + "('pt2','sw_jxl','吉祥龙','Ji Xiang Long','sw_jxl.png','Slots','0','0','sw_jxl.png'),"
                + "('pt2','sw_kog','众神之王','King of Gods','sw_kog.png','Slots','0','0','sw_kog.png'),"
                + "('pt2','sw_pvg','熊猫vs山羊','Panda Vs Goat','sw_pvg.png','Slots','0','0','sw_pvg.png'),"
                + "('pt2','sw_go8d','八方女神','Goddess of 8 Directions','sw_go8d.png','Slots','0','0','sw_go8d.png'),"
                + "('pt2','sw_ts','三姐妹','Three Sisters','sw_ts.png','Slots','0','0','sw_ts.png'),"
                + "('pt2','sw_tr','现金霸王龙','T-Rex Cash','sw_tr.png','Slots','0','0','sw_tr.png'),"
                + "('pt2','sw_rc','糖果炸弹','Rocket Candies','sw_rc.png','Slots','0','0','sw_rc.png'),"
                + "('pt2','sw_bl','百搭雄狮','Big Lion','sw_bl.png','Slots','0','0','sw_bl.png'),"
                + "('pt2','sw_dld','豪华大蓝','Da Lan Deluxe','sw_dld.png','Slots','0','0','sw_dld.png'),"
                + "('pt2','sw_fuqsg','福气水果','Fu Qi Shui Guo','sw_fuqsg.png','ShootingGame','0','0','sw_fuqsg.png'),"
                + "('pt2','sw_kxcs','酷炫财神','Ku Xuan Cai Shen','sw_kxcs.png','Slots','0','0','sw_kxcs.png'),"
                + "('pt2','sw_pe','海盗女皇','Pirate Empress','sw_pe.png','Slots','0','0','sw_pe.png'),"
                + "('pt2','sw_zcxm','招财熊猫','Zhao Cai Xiong Mao','sw_zcxm.png','Slots','0','0','sw_zcxm.png'),"
                + "('pt2','sw_gk','宝石王','Gem King','sw_gk.png','Slots','0','0','sw_gk.png'),"
                + "('pt2','sw_lucky_omq','走运老夫子','Lucky OMQ','sw_lucky_omq.png','Slots','0','0','sw_lucky_omq.png'),"
                + "('pt2','sw_bjc','黑杰克','Blackjack','sw_bjc.png','TableGame','0','0','sw_bjc.png'),"
                + "('pt2','sw_fr','五行火送福','Fire Reel','sw_fr.png','Slots','0','0','sw_fr.png'),"
                + "('pt2','sw_wrl','五行水送福!','Water Reel','sw_wrl.png','Slots','0','0','sw_wrl.png'),"
                + "('pt2','sw_tcb','炸金花','3 Card Brag','sw_tcb.png','TableGame','0','0','sw_tcb.png'),"
                + "('pt2','sw_lcc','招财蟾蜍','Lucky Chan Chu','sw_lcc.png','Slots','0','0','sw_lcc.png'),"
                + "('pt2','sw_sctz','送财童子','Song Cai Tong Zi','sw_sctz.png','Slots','0','0','sw_sctz.png'),"
                + "('pt2','sw_xyjc','幸运金蟾','Xing Yun Jin Chan','sw_xyjc.png','Slots','0','0','sw_xyjc.png'),"
                + "('pt2','sw_mwol','玛雅幸运轮','Maya Wheel of Luck','sw_mwol.png','Slots','0','0','sw_mwol.png'),"
                + "('pt2','sw_fd','神奇九龙','Shen Qi Jiu Long','sw_fd.png','Slots','0','0','sw_fd.png'),"
                + "('pt2','sw_ms','独行酒吧','Maverick Saloon','sw_ms.png','Slots','0','0','sw_ms.png'),"
                + "('pt2','sw_moo','奥兹国魔法','Magic of Oz','sw_moo.png','Slots','0','0','sw_moo.png'),"
                + "('pt2','sw_myjp','玛雅头奖','Maya Jackpot','sw_myjp.png','Slots','0','0','sw_myjp.png'),"
                + "('pt2','sw_ewb','战东风','East Wind Battle','sw_ewb.png','Slots','0','0','sw_ewb.png'),"
                + "('pt2','sw_btrb','水牛河畔','By the Rivers of Buffalo','sw_btrb.png','Slots','0','0','sw_btrb.png'),"
                + "('pt2','sw_fzyq','蝠在眼钱','Fu Zai Yan Qian','sw_fzyq.png','Slots','0','0','sw_fzyq.png'),"
                + "('pt2','sw_xw','玄武','Xuan Wu','sw_xw.png','Slots','0','0','sw_xw.png'),"
                + "('pt2','sw_bzxt','爆竹喧天','Bao Zhu Xuan Tian','sw_bzxt.png','Slots','0','0','sw_bzxt.png'),"
                + "('pt2','sw_fb','四美','Si Mei','sw_fb.png','Slots','0','0','sw_fb.png'),"
                + "('pt2','sw_ar','阿兹特克送福','Aztec Reel','sw_ar.png','Slots','0','0','sw_ar.png'),"
                + "('pt2','sw_qotp','法老女王','Queen of the Pharaohs','sw_qotp.png','Slots','0','0','sw_qotp.png'),"
                + "('pt2','sw_rr','河船送福!','Riverboat Reel','sw_rr.png','Slots','0','0','sw_rr.png'),"
                + "('pt2','sw_gs','加油,\u00a0金块!','Gold Shot','sw_gs.png','Slots','0','0','sw_gs.png'),"
                + "('pt2','sw_ps','加油,\u00a0金罐!','Pot Shot','sw_ps.png','Slots','0','0','sw_ps.png'),"
                + "('pt2','sw_lll','龙龙龙','Long Long Long','sw_lll.png','Slots','0','0','sw_lll.png'),"
                + "('pt2','sw_jqw','金钱蛙','Jin Qian Wa','sw_jqw.png','Slots','0','0','sw_jqw.png'),"
                + "('pt2','sw_shctz','招財童子','Zhao Cai Tong Zi','sw_shctz.png','Slots','0','0','sw_shctz.png'),"
                + "('pt2','sw_qow','权杖女王','Queen of Wands','sw_qow.png','Slots','0','0','sw_qow.png'),"
                + "('pt2','sw_ijp','印加帝国头奖','Inca Jackpot','sw_ijp.png','Slots','0','0','sw_ijp.png'),"
                + "('pt2','sw_fkmj','疯狂麻将','Feng Kuang Ma Jiang','sw_fkmj.png','Slots','0','0','sw_fkmj.png'),"
                + "('pt2','sw_gq','宝石女王','Gem Queen','sw_gq.png','Slots','0','0','sw_gq.png'),"
                + "('pt2','sw_sixng','四象','Si Xiang','sw_sixng.png','Slots','0','0','sw_sixng.png'),"
                + "('pt2','sw_ch8','超级八','Chaoji 888','sw_ch8.png','Slots','0','0','sw_ch8.png'),"
                + "('pt2','sw_fl','幸运狮子','Fortune Lions','sw_fl.png','Slots','0','0','sw_fl.png'),"
                + "('pt2','sw_hcs','好事成双','Hao Shi Cheng Shuang','sw_hcs.png','Slots','0','0','sw_hcs.png'),"
                + "('pt2','sw_whmj','五虎将','Five Tiger Generals','sw_whmj.png','Slots','0','0','sw_whmj.png'),"
                + "('pt2','sw_af','亚洲幻想','Asian Fantasy','sw_af.png','Slots','0','0','sw_af.png'),"
                + "('pt2','sw_wws','狂野舞狮','Wild Wu Shi','sw_wws.png','Slots','0','0','sw_wws.png'),"
                + "('pt2','sw_sl','四灵','Si Ling','sw_sl.png','Slots','0','0','sw_sl.png'),"
                + "('pt2','sw_mp','月宫','Moon Palace','sw_mp.png','Slots','0','0','sw_mp.png'),"
                + "('pt2','sw_hd','心与龙','Hearts & Dragons','sw_hd.png','Slots','0','0','sw_hd.png'),"
                + "('pt2','sw_rmac','澳门金夜','The Reel Macau','sw_rmac.png','Slots','0','0','sw_rmac.png'),"
                + "('pt2','sw_dmzc','大猫招财','Da Mao Zhao Cai: Money Cat','sw_dmzc.png','Slots','0','0','sw_dmzc.png'),"
                + "('pt2','sw_mdls','加油,金龙!','Middle Shot','sw_mdls.png','Slots','0','0','sw_mdls.png'),"
                + "('pt2','sw_vi','火山岛','Volcano Island','sw_vi.png','Slots','0','0','sw_vi.png'),"
                + "('pt2','sw_lohy','后羿传奇','Legend of Hou Yi','sw_lohy.png','Slots','0','0','sw_lohy.png'),"
                + "('pt2','sw_mr','五行金送福!','Metal Reel','sw_mr.png','Slots','0','0','sw_mr.png'),"
                + "('pt2','sw_dragon_dozer','金龙推币机','Dragon Dozer','sw_dragon_dozer.png','Slots','0','0','sw_dragon_dozer.png'),"
                + "('pt2','sw_ff','烟火节','Fire Festival','sw_ff.png','Slots','0','0','sw_ff.png'),"
                + "('pt2','sw_npot','9只熊猫在上头','9 Pandas on Top','sw_npot.png','Slots','0','0','sw_npot.png'),"
                + "('pt2','sw_er','欧洲轮盘','European Roulette','sw_er.png','TableGame','0','0','sw_er.png'),"
                + "('pt2','sw_sgcf_ab_jp','水果财富奖池','Shui Guo Cai Fu Jackpot','sw_sgcf_ab_jp.png','Slots','0','0','sw_sgcf_ab_jp.png'),"
                + "('pt2','sw_ws','加油,白虎!','West Shot','sw_ws.png','Slots','0','0','sw_ws.png'),"
                + "('pt2','sw_bul','野牛闪电','Buffalo Lightning','sw_bul.png','Slots','0','0','sw_bul.png'),"
                + "('pt2','sw_mpays','猴子赏福','Monkey Pays','sw_mpays.png','Slots','0','0','sw_mpays.png'),"
                + "('pt2','sw_lfs','六福獸','Liu Fu Shou','sw_lfs.png','Slots','0','0','sw_lfs.png'),"
                + "('pt2','sw_tlotws','白蛇传','The Legend of the White Snake','sw_tlotws.png','Slots','0','0','sw_tlotws.png'),"
                + "('pt2','sw_xwk','小悟空','Xiao Wu Kong','sw_xwk.png','Slots','0','0','sw_xwk.png'),"
                + "('pt2','sw_gr','大猩猩领土','Gorilla’s Realm','sw_gr.png','Slots','0','0','sw_gr.png'),"
                + "('pt2','sw_vfv','硕果赌城','Viva Fruit Vegas','sw_vfv.png','Slots','0','0','sw_vfv.png'),"
                + "('pt2','sw_jjbx','金鸡报喜','Jin Ji Bao Xi','sw_jjbx.png','Slots','0','0','sw_jjbx.png'),"
                + "('pt2','sw_mm','玛雅宝藏','Maya Millions','sw_mm.png','Slots','0','0','sw_mm.png'),"
                + "('pt2','sw_nyg','纽约黑帮','New York Gangs','sw_nyg.png','Slots','0','0','sw_nyg.png'),"
                + "('pt2','sw_dday','超级赛马日','Top Cup Day','sw_dday.png','Slots','0','0','sw_dday.png'),"
                + "('pt2','sw_fbbls','吉祥保定球','Fire Baoding Balls','sw_fbbls.png','Slots','0','0','sw_fbbls.png'),"
                + "('pt2','sw_ks','骑士传奇','Knight’s Saga','sw_ks.png','Slots','0','0','sw_ks.png'),"
                + "('pt2','sw_slbs_jp','神龙宝石头奖','Shen Long Bao Shi Jackpot','sw_slbs_jp.png','Slots','0','0','sw_slbs_jp.png'),"
                + "('pt2','sw_lucky_jungle','幸运丛林','Lucky Jungle','sw_lucky_jungle.png','Slots','0','0','sw_lucky_jungle.png'),"
                + "('pt2','sw_cmw','狂野大中华','China Mega Wild','sw_cmw.png','Slots','0','0','sw_cmw.png'),"
                + "('pt2','sw_ffruits','多彩水果','Freaky Fruits','sw_ffruits.png','Slots','0','0','sw_ffruits.png'),"
                + "('pt2','sw_pn','派对之夜','Party Night','sw_pn.png','Slots','0','0','sw_pn.png'),"
                + "('pt2','sw_mls','午夜幸运天','Midnight Lucky Sky','sw_mls.png','Slots','0','0','sw_mls.png'),"
                + "('pt2','sw_tewm','边缘——狂野流星','The Edge - Wild Meteors','sw_tewm.png','Slots','0','0','sw_tewm.png'),"
                + "('pt2','sw_bd','奖励挖掘者','Bonus Digger','sw_bd.png','Slots','0','0','sw_bd.png'),"
                + "('pt2','sw_hr','武 则 天','Heavenly Ruler','sw_hr.png','Slots','0','0','sw_hr.png'),"
                + "('pt2','sw_bm','蝶恋月','Butterfly Moon','sw_bm.png','Slots','0','0','sw_bm.png'),"
                + "('pt2','sw_fg','水果女孩','Fruity Girl','sw_fg.png','Slots','0','0','sw_fg.png'),"
                + "('pt2','sw_sfy','七仙女','The Seventh Fairy','sw_sfy.png','Slots','0','0','sw_sfy.png'),"
                + "('pt2','sw_pt','极低故事','Polar Tale','sw_pt.png','Slots','0','0','sw_pt.png'),"
                + "('pt2','sw_sc','大草原现金','Savannah Cash','sw_sc.png','Slots','0','0','sw_sc.png'),"
                + "('pt2','sw_gatc','宝石与城市','Gems and the City','sw_gatc.png','Slots','0','0','sw_gatc.png'),"
                + "('pt2','sw_tm','三倍猴子','Triple Monkey','sw_tm.png','Slots','0','0','sw_tm.png'),"
                + "('pt2','sw_wr','赛车女郎','Wild Racers','sw_wr.png','Slots','0','0','sw_wr.png'),"
                + "('pt2','sw_vos','灵魂之谷','Valley of Spirits','sw_vos.png','Slots','0','0','sw_vos.png'),"
                + "('pt2','sw_fsqt','福寿齐天','Fu Shou Qi Tian','sw_fsqt.png','Slots','0','0','sw_fsqt.png'),"
                + "('pt2','sw_gncs','狗年财神','Gou Nian Cai Shen','sw_gncs.png','Slots','0','0','sw_gncs.png'),"
                + "('pt2','sw_ec','埃及现金','Egypt Cash','sw_ec.png','Slots','0','0','sw_ec.png'),"
                + "('pt2','sw_mpp','猴子的泳池派对','Monkey Pool Party','sw_mpp.png','Slots','0','0','sw_mpp.png'),"
                + "('pt2','sw_slws','少林武僧','Shao Lin Wu Seng','sw_slws.png','Slots','0','0','sw_slws.png'),"
                + "('pt2','sw_cscf','财神赐福','Cai Shen Ci Fu','sw_cscf.png','Slots','0','0','sw_cscf.png'),"
                + "('pt2','sw_gtg','成吉思汗大帝','Genghis The Great','sw_gtg.png','Slots','0','0','sw_gtg.png'),"
                + "('pt2','sw_fish_prawn_crab','魚蝦蟹','Fish Prawn Crab','sw_fish_prawn_crab.png','TableGame','0','0','sw_fish_prawn_crab.png');");

		
        // Replaces the gg dictionary rows the same way; the delete has to come first or a rerun
        // doubles them.
        jdbcTemplate.execute("DELETE FROM `live_game_data_dict` where live_code = 'gg'");
		// gg game_type values are numeric strings, with 0 for the lobby row, and image names are
		// gg_ plus game_type plus .png; for example 101 gives gg_101.png. Each row uses game_kind
		// GG or FISH, matching the gg kinds inserted above. is_h5 and is_flash are 0 or 1 and
		// equal to each other in every row.
		jdbcTemplate.execute("INSERT INTO `live_game_data_dict` (`live_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) "
                + "VALUES"
                + "('gg', '0', '游戏大厅', 'Game Lobby', 'gg_0.png', 'GG', '0', '0', 'gg_0.png'),"
                + "('gg', '101', '捕鱼天下', 'Fishing World', 'gg_101.png', 'FISH', '1', '1', 'gg_101.png'),"
                + "('gg', '102', '水果机', 'Fruit', 'gg_102.png', 'GG', '0', '0', 'gg_102.png'),"
                + "('gg', '105', '幸运五张', 'Lucky five', 'gg_105.png', 'GG', '0', '0', 'gg_105.png'),"
                + "('gg', '106', '大鱼吃小鱼', 'Big fish eat small fish', 'gg_106.png', 'GG', '0', '0', 'gg_106.png'),"
                + "('gg', '107', '射龙门', 'shark', 'gg_107.png', 'GG', '0', '0', 'gg_107.png'),"
                + "('gg', '108', '钻石迷城', 'DiamondDeal', 'gg_108.png', 'GG', '0', '0', 'gg_108.png'),"
                + "('gg', '109', '森林舞会', 'The Deep Forest Dance', 'gg_109.png', 'GG', '1', '1', 'gg_109.png'),"
                + "('gg', '110', '捕鱼天下2', 'Fishing WorId2', 'gg_110.png', 'FISH', '0', '0', 'gg_110.png'),"
                + "('gg', '103', '单挑王', 'Solo king', 'gg_103.png', 'GG', '1', '1', 'gg_103.png'),"
                + "('gg', '104', '金鲨银鲨', 'Gold Shark', 'gg_104.png', 'GG', '1', '1', 'gg_104.png');");

		
		
		// Replaces the qly dictionary rows; unlike the pt2 and gg inserts, the qly insert also
		// fills game_code.
		jdbcTemplate.execute("delete from `live_game_data_dict` where live_code ='qly'");
		// game_code holds a numeric code and game_type a text code, some containing a slash such
		// as bull/rand. Image names are short codes taken from neither column. The lobby row has
		// game_code 0, game_type 0 and a NULL game_kind, so a lookup by kind cannot return it;
		// every other row uses QLY or FISH. english_name is NULL in every qly row.
		jdbcTemplate.execute("INSERT INTO `live_game_data_dict` (`live_code`, `game_code`, `game_type`, `chinese_name`, `english_name`, `image_name`, `game_kind`, `is_h5`, `is_flash`, `h5_image_name`) VALUES "
                + "('qly', '0', '0', '棋乐游大厅', NULL, 'dt.png', NULL, '0', '0', 'dt.png'),"
                + "('qly', '52', 'jcby', '金蟾捕鱼', NULL, 'jcby.png', 'FISH', '0', '0', 'jcby.png'),"
                + "('qly', '11', 'texas', '德州扑克', NULL, 'dzpk.png', 'QLY', '0', '0', 'dzpk.png'),"
                + "('qly', '63', 'doratora', '龙虎斗', NULL, 'lh.png', 'QLY', '0', '0', 'lh.png'),"
                + "('qly', '31', 'bull/rand', '经典牛牛', NULL, 'jbnn.png', 'QLY', '0', '0', 'jbnn.png'),"
                + "('qly', '81', 'zjh', '炸金花', NULL, 'zjh.png', 'QLY', '0', '0', 'zjh.png'),"
                + "('qly', '32', 'bull/rob', '牛牛看牌抢庄', NULL, 'kznn.png', 'QLY', '0', '0', 'kznn.png'),"
                + "('qly', '65', 'animal', '飞禽走兽', NULL, 'fqzs.png', 'QLY', '0', '0', 'fqzs.png'),"
                + "('qly', '33', 'bull/fair', '通比牛牛', NULL, 'tbnn.png', 'QLY', '0', '0', 'tbnn.png'),"
                + "('qly', '64', 'carbrand', '奔驰宝马', NULL, 'bcbm.png', 'QLY', '0', '0', 'bcbm.png'),"
                + "('qly', '34', 'bull/mrob', '抢庄牛牛', NULL, 'qznn.png', 'QLY', '0', '0', 'qznn.png'),"
                + "('qly', '1', 'ddz', '斗地主', NULL, 'bdz.png', 'QLY', '1', '1', 'bdz.png'),"
                + "('qly', '62', 'hundredbull', '百人牛牛', NULL, 'brnn.png', 'QLY', '0', '0', 'brnn.png'),"
                + "('qly', '2', 'fruit', '水果机', NULL, 'fruit.png', 'QLY', '1', '1', 'fruit.png'),"
                + "('qly', '61', 'baccarat', '三十秒', NULL, 'hlssm.png', 'QLY', '0', '0', 'hlssm.png'),"
                + "('qly', '3', 'mahjong', '麻将', NULL, 'mj.png', 'QLY', '1', '1', 'mj.png'),"
                + "('qly', '91', 'g28', '二八杠', NULL, '28g.png', 'QLY', '0', '0', '28g.png'),"
                + "('qly', '4', 'fivecards', '港式五张', NULL, 'gswz.png', 'QLY', '1', '1', 'gswz.png'),"
                + "('qly', '51', 'fish', '李逵捕鱼', NULL, 'lkby.png', 'FISH', '0', '0', 'lkby.png')");

		// Only orders is tested for i_l_sh_sc, yet the batch adds the same index to four tables.
		// When orders already has it none of the four statements runs, so the orders check stands
		// for all of them.
		if (!checkExistsIndex(jdbcTemplate, "orders", "i_l_sh_sc")) {
			// batchUpdate sends the four ALTER TABLE statements as one JDBC batch in the order
			// given. Each adds a composite index on league, SettleTeamH and SettleTeamC, which
			// serves lookups on league alone or on league with SettleTeamH because those are its
			// leftmost columns.
			jdbcTemplate.batchUpdate(
					"ALTER TABLE `orders` ADD INDEX i_l_sh_sc (league, SettleTeamH, SettleTeamC)",
					"ALTER TABLE `orders_chuan` ADD INDEX i_l_sh_sc (league, SettleTeamH, SettleTeamC)",
					"ALTER TABLE `orders_logs` ADD INDEX i_l_sh_sc (league, SettleTeamH, SettleTeamC)",
					"ALTER TABLE `orders_chuan_logs` ADD INDEX i_l_sh_sc (league, SettleTeamH, SettleTeamC)");
		}
	}
}
