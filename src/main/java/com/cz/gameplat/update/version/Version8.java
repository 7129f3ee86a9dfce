/*
 * Resets and rebuilds two per-play flags in play_cate, rebuilds the play_lmcl table from one of
 * them, adds two sport_config rows to config when they are missing, and then clears Redis entries
 * by key pattern. update runs two batches in order. The first sets is_count_lmcl and then refills
 * play_lmcl from it. The second sets is_count_cl. In both, every flag is first zeroed for all rows
 * and then set to 1 only for the listed game_id and code_base pairs with model=1, so running
 * update again gives the same flags. updateRedis targets patterns named after the two tables that
 * update changes.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version8 extends MysqlUpdate {

	@Override
	public int getVersion() {
		return 8;
	}

	@Override
	public void update(JdbcTemplate jdbcTemplate) {
		// Order matters in this batch: the zeroing line must come before the per-game lines, and
		// play_lmcl is emptied and refilled only after every is_count_lmcl value is final. For
		// example, a row with game_id 23, model 1 and code_base 102107 ends with is_count_lmcl 1,
		// while the same game with model 2 ends with 0 because only the first statement touches
		// it.
		String[] sql1 = new String[]{
				//清空数据
				"UPDATE play_cate SET is_count_lmcl=0",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (31,50,51) AND code_base IN (101101,101102)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (10,11) AND code_base IN (101102102,101102103,101102104,101103102,101103103,101103104,101104102,101104103,101104104,104102,104103,105102,105103)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (21,25,26,27,42,43,44,47) AND code_base IN (102102,102103,102104,103102,103103,103104,104102,104103,104104,105102,105103,105104,106102,106103,106104,110101,110102,110103)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (22,34,45,46) AND code_base IN (101102,101103,102102,102103,102104,103102,103103,103104,104102,104103,104104,105102,105103,105104,106102,106103,106104,107102,107103,108102,108103,109102,109103,110102,110103,111102,111103)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (23) AND code_base IN (102107,102108,102110,102111)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (24,28) AND code_base IN (101101102,101101103,101101104,101101105,101102102,101102103,101102104,101102105,101103102,101103103,101103104,101103105,101104102,101104103,101104104,101104105,101105102,101105103,101105104,101105105,101106102,101106103,101106104,101106105,101107102,101107103,101107104,101107105,101108102,101108103,101108104,101108105,106101,106102,106103,106104)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (32,40,41,48,49,52,53,54,55,56,57,58) AND code_base IN (106,108)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (33,35,36,37,38,39) AND code_base IN (101102,101103,102102,102103,103102,103103,104102,104103,105102,105103,109101,109102,109103,109104)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (70,71) AND code_base IN (200101002,200101003,200101004,200101006,200103001,200103002,200103004,200104001,200104002,200104004,200105001,200105002,200105004,200106001,200106002,200106004,200107001,200107002,200107004,200108001,200108002,200108004,202104)",
				"UPDATE play_cate SET is_count_lmcl=1 WHERE model=1 AND game_id IN (29) AND code_base IN (101101102,101101103,101101104,101101105,101102102,101102103,101102104,101102105,101103102,101103103,101103104,101103105,101104102,101104103,101104104,101104105,101105102,101105103,101105104,101105105,102102,102103)",
				
				"TRUNCATE TABLE play_lmcl",
				
				"INSERT INTO play_lmcl (CODE, NAME, game_id, open_value) (SELECT c.code, c.name,c.game_id,p.value FROM play_cate c, play p WHERE c.`code` = p.`code` AND c.`is_count_lmcl` = 1)"
		};
		// The last INSERT in the batch copies code, name and game_id from each flagged play_cate
		// row, and value from the play row with the same code into open_value. A flagged row with
		// no matching play code adds nothing, and a code that matches several play rows adds
		// several rows. Truncating first keeps repeated runs from piling up duplicates.
		jdbcTemplate.batchUpdate(sql1);
		
		
		// This batch uses the same reset-then-set pattern for is_count_cl. The listed codes differ
		// from the lmcl lists in several game groups, so the two flags are kept independently, and
		// no table is rebuilt from this flag here.
		String[] sql2 = new String[]{
				//清理数据
				"UPDATE play_cate SET is_count_cl=0",
				"UPDATE play_cate SET is_count_cl=1 WHERE model=1 AND game_id IN (70,71) AND code_base IN (200101002,200101003,200101004,200101005,200101006,200103001,200103002,200104001,200104002,200105001,200105002,200106001,200106002,200107001,200107002,200108001,200108002)",
				"update play_cate set is_count_cl=1 where model=1 AND game_id in (10,11) and code_base in (101102102,101102103,101102104,101103102,101103103,101103104,101104102,101104103,101104104)",
				"UPDATE play_cate SET is_count_cl=1 WHERE model=1 AND game_id IN (21,25,26,27,42,43,44,47) AND code_base IN (102101,102102,102103,102104,103101,103102,103103,103104,104101,104102,104103,104104,105101,105102,105103,105104,106101,106102,106103,106104,110101,110102,110103)",
				"update play_cate set is_count_cl=1 where model=1 AND game_id in (22,34,45,46) and code_base in (101101,101102,101103,102102,102103,102104,103102,103103,103104,104102,104103,104104,105102,105103,105104,106102,106103,106104,107102,107103,108102,108103,109102,109103,110102,110103,111102,111103)",
				"UPDATE play_cate SET is_count_cl=1 WHERE model=1 AND game_id IN (31,50,51) AND code_base IN (101101,101102,102)",
				"UPDATE play_cate SET is_count_cl=1 WHERE model=1 AND game_id IN (32,40,41,48,49,52,53,54,55,56,57,58) AND code_base IN (106,108)",
				"update play_cate set is_count_cl=1 where model=1 AND game_id in (29) and code_base in (101101102,101101103,101101104,101101107,101102102,101102103,101102104,101102107,101103102,101103103,101103104,101103107,101104102,101104103,101104104,101104107,101105102,101105103,101105104,101105107,102102,102103,104102101,104102102,104103101,104103102,104104101,104104102,104105101,104105102)",	
				"update play_cate set is_count_cl=1 where model=1 AND game_id in (24,28) and code_base in (101101102,101101103,101101104,101102102,101102103,101102104,101103102,101103103,101103104,101104102,101104103,101104104,101105102,101105103,101105104,101106102,101106103,101106104,101107102,101107103,101107104,101108102,101108103,101108104,106101,106102,106103,106104)",
				"UPDATE play_cate SET is_count_cl=1 WHERE model=1 AND game_id IN (33,35,36,37,38,39) AND code_base IN (101102,101103,102102,102103,103102,103103,104102,104103,105102,105103,109101,109102,109103,109104)",
				"update play_cate set is_count_cl=1 where model=1 AND game_id in (23) and code_base in (102107,102108,102110,102111)"
		};
		jdbcTemplate.batchUpdate(sql2);
		
		//后台参数是否已经存在
		if (!checkExistsRecord(jdbcTemplate, "config", "config_name=? and config_key=?", "sport_config", "ft_only_collect_league")) {
			//后台参数(添加采集联赛动态参数)
			String sql = "INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES('sport_config','ft_only_collect_league','','1','足球只采集赛事（包含，以逗号\",\"隔开）','17','足球只采集赛事（包含，以逗号\",\"隔开）','0',NULL)";
			// This runs only when checkExistsRecord finds no config row with config_name
			// sport_config and key ft_only_collect_league, so reruns add no second row. The row is
			// stored with an empty value, type 1, sort 17, enable_status 0 and a null
			// ascription_type.
			jdbcTemplate.execute(sql);
		}
		
		//后台参数是否已经存在
		if (!checkExistsRecord(jdbcTemplate, "config", "config_name=? and config_key=?", "sport_config", "bk_only_collect_league")) {
			//后台参数(添加采集联赛动态参数)
			String sql = "INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES('sport_config','bk_only_collect_league','','1','篮球只采集赛事（包含，以逗号\",\"隔开）','17','篮球只采集赛事（包含，以逗号\",\"隔开）','0',NULL)";
			// This is the basketball counterpart of the row above, guarded the same way by name
			// and key and given the same sort value 17.
			jdbcTemplate.execute(sql);
		}
		
	}

	@Override
	public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
		// The patterns match the two tables that update rewrites, and both go to
		// cleanRedisWithPattern after the database changes.
		cleanRedisWithPattern(redisTemplate, "play_cate_*");
		cleanRedisWithPattern(redisTemplate, "config_*");
	}
}
