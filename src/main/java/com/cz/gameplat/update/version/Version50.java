/*
 * Database and cache migration step 50. It deletes and re-inserts six lottery games (ids 34, 42,
 * 47, 59, 60, 61). update skips all work when game 61 already exists. Otherwise it derives game
 * 59's current turn number from the clock, then runs one ordered batch that deletes those games'
 * rows from nine tables and refills eight of them, mostly by copying rows of existing games under
 * the new ids. updateRedis clears keys under the game, play and open_info prefixes so no cached
 * entry built from the old rows survives. The other methods report the step's number, dotted name
 * and a semicolon-separated description.
 */
package com.cz.gameplat.update.version;

import java.util.Calendar;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Each overridden method answers one part of the MysqlUpdate contract: an integer number, the SQL
 * work, the Redis cleanup, a display name and a description. The class has no fields, so all state
 * lives in locals of update and in the database itself. A second call to update is held back only
 * by the game 61 check at its top; nothing is remembered in this object between calls.
 */
public class Version50 extends MysqlUpdate {

  /**
   * Returns the fixed integer 50 as this step's numeric identity. Nothing ties it to the class
   * name Version50 or to the dotted label from getVersionName, so changing one of the three leaves
   * the others as they are.
   */
  @Override
  public int getVersion() {
    return 50;
  }

  /**
   * Works in three stages whose order matters: the existence guard, the turn-number arithmetic for
   * game 59, then one batchUpdate over the sql array. The arithmetic must finish before the array
   * is built, because its result is concatenated into the game 59 INSERT; every other statement is
   * a fixed literal. The method returns nothing and catches nothing, so a failing statement
   * propagates as whatever exception batchUpdate throws.
   */
  @Override
  public void update(JdbcTemplate jdbcTemplate) {
  	//判断数据中是否已经存在版本内容
    if(checkExistsRecord(jdbcTemplate,"game","id = ?", 61)) {
    	// Game 61 is inserted into game by the batch below, so its presence shows the batch has
    	// already got that far. The guard also keeps the batch from repeating: the 3点 and 18点 play
    	// rows it adds for games 32, 40, 41, 48, 49, 52, 53, 54, 55, 57 and 58 fall outside every
    	// DELETE in the array, so a second run would try to insert another pair for each of those
    	// games. Because the game 61 row comes early in the array, a run that stopped after it
    	// with earlier rows kept would also return here next time.
    	return;
    }

    //以基准日期的期号为起点，按每天89期推算北京快三当前期号
    Calendar calendar = Calendar.getInstance();
    // Field 1 is Calendar.YEAR. The calendar starts as the current moment from getInstance, and
    // each set overwrites one field. Every field from year down to millisecond is therefore set in
    // turn; any field left out would keep part of the current time and move the base instant the
    // turn count is anchored to.
    calendar.set(1, 2018);
    // Field 2 is Calendar.MONTH, which is zero-based, so 9 selects the tenth month of the year,
    // not the ninth. Writing 10 here would move the base about a month later and make every
    // derived turn number lower by roughly 30 × 89 = 2,670.
    calendar.set(2, 9);
    // Field 5 is Calendar.DATE, the day of the month, which counts from 1 unlike the month field
    // above.
    calendar.set(5, 30);
    // Field 11 is Calendar.HOUR_OF_DAY on the 24-hour clock, so 7 means seven in the morning
    // without depending on an AM/PM field carried over from the current time. With the base at
    // 07:30, a run at 07:00 on some day counts one whole day fewer than a run at 08:00 on that
    // same day.
    calendar.set(11, 7);
    // Field 12 is Calendar.MINUTE. Together with the hour this puts the base at 07:30 in the JVM's
    // default time zone, which Calendar.getInstance uses for both calendars here.
    calendar.set(12, 30);
    // Field 13 is Calendar.SECOND. If it were left unset, the base would keep the seconds of the
    // moment getInstance ran, moving it forward by up to 59 seconds and changing diffDay for runs
    // close to 07:30.
    calendar.set(13, 0);
    // Field 14 is Calendar.MILLISECOND. Zeroing it pins the base to an exact second, so
    // getTimeInMillis returns the same value on every run in the same time zone instead of
    // carrying up to 999 ms of the current time.
    calendar.set(14, 0);
    
    // Turn number at the base moment. The formula below adds 89 for each whole day elapsed since
    // then. As a result the number stays the same from 07:30 on one day until just before 07:30 on
    // the next. Changing this value or the base calendar shifts the cur_turn_num stored for game
    // 59 on every later install.
    int sourceNum = 124319;
    // Read once. The elapsed time, and so the turn number written to the database, depends on the
    // moment update runs, so databases migrated on different days get different starting values
    // for game 59. getTimeInMillis is epoch-based, so the subtraction below measures real elapsed
    // milliseconds whatever the zone.
    Calendar currentCalendar = Calendar.getInstance();
    
    // Positive whenever the host clock is past the base moment. If the clock is earlier, the value
    // is negative. The division below truncates toward zero, so anything up to one day before the
    // base still gives diffDay 0 and total 124319. For example, 1.5 days before gives diffDay −1
    // and total 124230.
    long diffTime = currentCalendar.getTimeInMillis() - calendar.getTimeInMillis();
    
    // Milliseconds per day: 1000 × 3600 × 24 = 86,400,000. The product is computed in int and only
    // then widened to long. It fits under the int maximum of 2,147,483,647, but adding another
    // factor such as 30 before the widening would overflow, since 30 days is 2,592,000,000 ms.
    long dayTime = 1000 * 3600 * 24;
    
    // Must equal the number of draws per day for game 59. The batch inserts exactly 89 game_time
    // rows for it, from turn 1 at 09:00 to turn 89 at 23:40, ten minutes apart, and sets that
    // game's amount column to 89. If the schedule changes, this constant has to change with it, or
    // the computed turn drifts by the difference for every elapsed day.
    int numEachDay = 89;
    
    // Counts whole days elapsed, dropping any partial day. Example: a run 2 days, 2 hours and 30
    // minutes after the base has diffTime 172,800,000 + 9,000,000 = 181,800,000 ms. Dividing by
    // 86,400,000 gives 2.10, which truncates to 2. The int cast loses nothing for any realistic
    // clock.
    int diffDay = (int) (diffTime / dayTime);
    
    // Current turn number for game 59: the base value plus 89 per elapsed day. Continuing the
    // example above, diffDay 2 gives 124319 + 89 × 2 = 124497. The multiplication is in int and
    // stays in range for about 24 million days of elapsed time.
    int total = sourceNum + (numEachDay * diffDay);
    
    // The only Java value that reaches the SQL. It is spliced between quotes into the cur_turn_num
    // column of the game 59 INSERT, so it must stay a plain digit string; String.valueOf of an int
    // gives digits with at most a leading minus. Game 59 is also the only game inserted with an
    // empty turn_format and the rules value additive. The other five get an empty cur_turn_num
    // with yyyyMMdd and timeFormat instead.
    String bjksTurnNum = String.valueOf(total);
  	
    // Statements run in array order, and several steps depend on it. The nine DELETEs come first,
    // so each INSERT for ids 34, 42, 47, 59, 60 and 61 starts from empty rows. The play_cate and
    // play copies take the rows of a source game: 45 for 34, 43 for 42 and 47, and 48 for 59, 60
    // and 61. REPLACE rewrites each occurrence of the source id in code, and for play_cate also in
    // super_code and paths, so 48101 becomes 59101. These copies run before game 48 gets its
    // explicit 3点 and 18点 rows, so games 59 to 61 get their own explicit pair.
    String sql[] = new String[] {
    		//删除原有的所有数据
    		"DELETE FROM `lottery` WHERE game_id IN (34, 42, 47, 59, 60, 61);", 
    		"DELETE FROM `game` WHERE `id` IN (34, 42, 47, 59, 60, 61);",
    		"DELETE FROM `play_cate` WHERE `game_id` IN(34, 42, 47, 59, 60, 61);",
    		"DELETE FROM `play` WHERE `game_id` IN(34, 42, 47, 59, 60, 61);",
    		"DELETE FROM `game_kill` WHERE `game_id` IN (34, 42, 47, 61);",
    		"DELETE FROM `play_lmcl` WHERE `game_id` IN (34, 42, 47, 59, 60, 61);",
    		"DELETE FROM `game_time` WHERE `game_id` IN (34, 42, 47, 59, 60, 61);",
    		"DELETE FROM `imme_config` WHERE `game_id` IN (34, 42, 47, 59, 60, 61);",
    		"DELETE FROM `imme_bet_config` WHERE `game_id` IN (34, 42, 47, 59, 60, 61);",
    		

    		//新加游戏  start
    		//幸运飞艇
			"INSERT INTO `game` (`id`, `name`, `sort`, `type`, `cate`, `max_reward`, `open`, `rest_start_date`, `rest_end_date`, `turn_format`, `cur_turn_num`, `amount`, `is_ban`, `code`, `rules`, `is_offcial`, `is_credit`, `open_num_format`, `open_num`, `open_length`, `open_frequency`, `turn_length`, `hot`, `remark`, `collect_type`, `js_type`, `interval`) VALUES (34, '幸运飞船', 3, 'pk10', 3, 0, 1, NULL, NULL, 'yyyyMMdd', '', 288, 1, 'xyft', 'timeFormat', 1, 1, '^((0[1-9]|10)[,]){9}(0[1-9]|10){1}$', 10, 2, '每5分钟一期', 3, 1, '', 0, 1, 5);",

			//幸运分分彩
			"INSERT INTO `game` (`id`, `name`, `sort`, `type`, `cate`, `max_reward`, `open`, `rest_start_date`, `rest_end_date`, `turn_format`, `cur_turn_num`, `amount`, `is_ban`, `code`, `rules`, `is_offcial`, `is_credit`, `open_num_format`, `open_num`, `open_length`, `open_frequency`, `turn_length`, `hot`, `remark`, `collect_type`, `js_type`, `interval`) VALUES (42, '幸运分分彩', 7, 'ssc', 2, 0, 1, NULL, NULL, 'yyyyMMdd', '', 1440, 1, 'txffc', 'timeFormat', 1, 1, '^(([0-9])[,]){4}([0-9]){1}$', 5, 1, '每分钟一期', 4, 1, '', 0, 1, 1);",

			//五分时时彩
			"INSERT INTO `game` (`id`, `name`, `sort`, `type`, `cate`, `max_reward`, `open`, `rest_start_date`, `rest_end_date`, `turn_format`, `cur_turn_num`, `amount`, `is_ban`, `code`, `rules`, `is_offcial`, `is_credit`, `open_num_format`, `open_num`, `open_length`, `open_frequency`, `turn_length`, `hot`, `remark`, `collect_type`, `js_type`, `interval`) VALUES (47, '五分时时彩', 9, 'ssc', 2, 0, 1, NULL, NULL, 'yyyyMMdd', '', 288, 1, 'bjssc', 'timeFormat', 1, 1, '^(([0-9])[,]){4}([0-9]){1}$', 5, 1, '每5分钟一期', 3, 0, '', 0, 1, 5);",

			//北京快三
			"INSERT INTO `game` (`id`, `name`, `sort`, `type`, `cate`, `max_reward`, `open`, `rest_start_date`, `rest_end_date`, `turn_format`, `cur_turn_num`, `amount`, `is_ban`, `code`, `rules`, `is_offcial`, `is_credit`, `open_num_format`, `open_num`, `open_length`, `open_frequency`, `turn_length`, `hot`, `remark`, `collect_type`, `js_type`, `interval`) VALUES (59, '北京快三', 73, 'k3', 6, 0, 1, NULL, NULL, '', '"+ bjksTurnNum + "', 89, 1, 'bjks', 'additive', 1, 1, '^(([1-6])[,]){2}([1-6]){1}$', 3, 1, '每10分钟一期', 6, 0, '', 0, 0, 10);",

			//福建快三
			"INSERT INTO `game` (`id`, `name`, `sort`, `type`, `cate`, `max_reward`, `open`, `rest_start_date`, `rest_end_date`, `turn_format`, `cur_turn_num`, `amount`, `is_ban`, `code`, `rules`, `is_offcial`, `is_credit`, `open_num_format`, `open_num`, `open_length`, `open_frequency`, `turn_length`, `hot`, `remark`, `collect_type`, `js_type`, `interval`) VALUES (60, '福建快三', 74, 'k3', 6, 0, 1, NULL, NULL, 'yyyyMMdd', '', 84, 1, 'fjks', 'timeFormat', 1, 1, '^(([1-6])[,]){2}([1-6]){1}$', 3, 1, '每10分钟一期', 3, 0, '', 0, 0, 10);",

			//幸运快三
			"INSERT INTO `game` (`id`, `name`, `sort`, `type`, `cate`, `max_reward`, `open`, `rest_start_date`, `rest_end_date`, `turn_format`, `cur_turn_num`, `amount`, `is_ban`, `code`, `rules`, `is_offcial`, `is_credit`, `open_num_format`, `open_num`, `open_length`, `open_frequency`, `turn_length`, `hot`, `remark`, `collect_type`, `js_type`, `interval`) VALUES (61, '幸运快三', 75, 'k3', 6, 0, 1, NULL, NULL, 'yyyyMMdd', '', 288, 1, 'ks300', 'timeFormat', 1, 1, '^(([1-6])[,]){2}([1-6]){1}$', 3, 1, '每5分钟一期', 3, 0, '', 0, 1, 5);",
			//新加游戏  end    
    		
			//新增 play_cate start
			//幸运飞艇
			"INSERT INTO `play_cate` SELECT REPLACE(`code`, '45', '34') AS `code`, `name`, '34' AS `game_id`, `is_show`, `sort`, `level`, `is_ban`, REPLACE(`super_code`, '45', '34') AS `super_code`, `super_name`, `last_layer`, `lower_num`, `is_play`, REPLACE(`paths`, '45', '34') AS `paths`, `rules`, `rebate`, `min_money`, `max_money`, `max_turn_money`, `handle_type`, `is_record_in_lottery`, `is_count_cl`, `is_count_lmcl`, `rate_type`, `model`, `code_base`, `close` FROM `play_cate` WHERE `game_id` = 45;",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) SELECT `name`, `alias`, `value`, '34' AS `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, REPLACE(`code`, '45', '34') AS `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code` FROM `play` WHERE `game_id` = 45;",

			//幸运分分彩
			"INSERT INTO `play_cate` SELECT REPLACE(`code`, '43', '42') AS `code`, `name`, '42' AS `game_id`, `is_show`, `sort`, `level`, `is_ban`, REPLACE(`super_code`, '43', '42') AS `super_code`, `super_name`, `last_layer`, `lower_num`, `is_play`, REPLACE(`paths`, '43', '42') AS `paths`, `rules`, `rebate`, `min_money`, `max_money`, `max_turn_money`, `handle_type`, `is_record_in_lottery`, `is_count_cl`, `is_count_lmcl`, `rate_type`, `model`, `code_base`, `close` FROM `play_cate` WHERE `game_id` = 43;",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) SELECT `name`, `alias`, `value`, '42' AS `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, REPLACE(`code`, '43', '42') AS `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code` FROM `play` WHERE `game_id` = 43;",


			//五分时时彩
			"INSERT INTO `play_cate` SELECT REPLACE(`code`, '43', '47') AS `code`, `name`, '47' AS `game_id`, `is_show`, `sort`, `level`, `is_ban`, REPLACE(`super_code`, '43', '47') AS `super_code`, `super_name`, `last_layer`, `lower_num`, `is_play`, REPLACE(`paths`, '43', '47') AS `paths`, `rules`, `rebate`, `min_money`, `max_money`, `max_turn_money`, `handle_type`, `is_record_in_lottery`, `is_count_cl`, `is_count_lmcl`, `rate_type`, `model`, `code_base`, `close` FROM `play_cate` WHERE `game_id` = 43;",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) SELECT `name`, `alias`, `value`, '47' AS `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, REPLACE(`code`, '43', '47') AS `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code` FROM `play` WHERE `game_id` = 43;",

			//北京快三  从游戏48复制
			"INSERT INTO `play_cate` SELECT REPLACE(`code`, '48', '59') AS `code`, `name`, '59' AS `game_id`, `is_show`, `sort`, `level`, `is_ban`, REPLACE(`super_code`, '48', '59') AS `super_code`, `super_name`, `last_layer`, `lower_num`, `is_play`, REPLACE(`paths`, '48', '59') AS `paths`, `rules`, `rebate`, `min_money`, `max_money`, `max_turn_money`, `handle_type`, `is_record_in_lottery`, `is_count_cl`, `is_count_lmcl`, `rate_type`, `model`, `code_base`, `close` FROM `play_cate` WHERE `game_id` = 48;",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) SELECT `name`, `alias`, `value`, '59' AS `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, REPLACE(`code`, '48', '59') AS `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code` FROM `play` WHERE `game_id` = 48;",

			//福建快三  从游戏48复制
			"INSERT INTO `play_cate` SELECT REPLACE(`code`, '48', '60') AS `code`, `name`, '60' AS `game_id`, `is_show`, `sort`, `level`, `is_ban`, REPLACE(`super_code`, '48', '60') AS `super_code`, `super_name`, `last_layer`, `lower_num`, `is_play`, REPLACE(`paths`, '48', '60') AS `paths`, `rules`, `rebate`, `min_money`, `max_money`, `max_turn_money`, `handle_type`, `is_record_in_lottery`, `is_count_cl`, `is_count_lmcl`, `rate_type`, `model`, `code_base`, `close` FROM `play_cate` WHERE `game_id` = 48;",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) SELECT `name`, `alias`, `value`, '60' AS `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, REPLACE(`code`, '48', '60') AS `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code` FROM `play` WHERE `game_id` = 48;",

			//幸运快三  从游戏48复制
			"INSERT INTO `play_cate` SELECT REPLACE(`code`, '48', '61') AS `code`, `name`, '61' AS `game_id`, `is_show`, `sort`, `level`, `is_ban`, REPLACE(`super_code`, '48', '61') AS `super_code`, `super_name`, `last_layer`, `lower_num`, `is_play`, REPLACE(`paths`, '48', '61') AS `paths`, `rules`, `rebate`, `min_money`, `max_money`, `max_turn_money`, `handle_type`, `is_record_in_lottery`, `is_count_cl`, `is_count_lmcl`, `rate_type`, `model`, `code_base`, `close` FROM `play_cate` WHERE `game_id` = 48;",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) SELECT `name`, `alias`, `value`, '61' AS `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, REPLACE(`code`, '48', '61') AS `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code` FROM `play` WHERE `game_id` = 48;",
			//新增 play_cate end
			
			//新增 play表 start
			//点数玩法的3点、18点
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 32, 216.0000, 125.5608, 145.0000, 3, '点数', '32103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 32, 216.0000, 125.5608, 145.0000, 18, '点数', '32103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 40, 216.0000, 125.5608, 145.0000, 3, '点数', '40103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 40, 216.0000, 125.5608, 145.0000, 18, '点数', '40103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 41, 216.0000, 125.5608, 145.0000, 3, '点数', '41103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 41, 216.0000, 125.5608, 145.0000, 18, '点数', '41103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 48, 216.0000, 125.5608, 145.0000, 3, '点数', '48103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 48, 216.0000, 125.5608, 145.0000, 18, '点数', '48103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 49, 216.0000, 125.5608, 145.0000, 3, '点数', '49103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 49, 216.0000, 125.5608, 145.0000, 18, '点数', '49103', 1, 0.3287, 0.0900, '103', 'g103');",
						
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 52, 216.0000, 125.5608, 145.0000, 3, '点数', '52103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 52, 216.0000, 125.5608, 145.0000, 18, '点数', '52103', 1, 0.3287, 0.0900, '103', 'g103');",
						
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 53, 216.0000, 125.5608, 145.0000, 3, '点数', '53103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 53, 216.0000, 125.5608, 145.0000, 18, '点数', '53103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 54, 216.0000, 125.5608, 145.0000, 3, '点数', '54103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 54, 216.0000, 125.5608, 145.0000, 18, '点数', '54103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 55, 216.0000, 125.5608, 145.0000, 3, '点数', '55103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 55, 216.0000, 125.5608, 145.0000, 18, '点数', '55103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 57, 216.0000, 125.5608, 145.0000, 3, '点数', '57103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 57, 216.0000, 125.5608, 145.0000, 18, '点数', '57103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 58, 216.0000, 125.5608, 145.0000, 3, '点数', '58103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 58, 216.0000, 125.5608, 145.0000, 18, '点数', '58103', 1, 0.3287, 0.0900, '103', 'g103');",
									
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 59, 216.0000, 125.5608, 145.0000, 3, '点数', '59103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 59, 216.0000, 125.5608, 145.0000, 18, '点数', '59103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 60, 216.0000, 125.5608, 145.0000, 3, '点数', '60103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 60, 216.0000, 125.5608, 145.0000, 18, '点数', '60103', 1, 0.3287, 0.0900, '103', 'g103');",
						
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('3点', '3点', '3', 61, 216.0000, 125.5608, 145.0000, 3, '点数', '61103', 1, 0.3287, 0.0900, '103', 'g103');",
			"INSERT INTO `play` (`name`, `alias`, `value`, `game_id`, `odds`, `min_odds`, `max_odds`, `sort`, `cate_name`, `code`, `model`, `company_rebate`, `rebate`, `code_base`, `group_code`) VALUES ('18点', '18点', '18', 61, 216.0000, 125.5608, 145.0000, 18, '点数', '61103', 1, 0.3287, 0.0900, '103', 'g103');",
			
			//新增 play表 end
			
			//配置杀号规则 start
			"INSERT INTO `game_kill` (`game_id`, `code`, `kill_count`, `add_time`, `update_time`, `open_count`, `rate`) VALUES (34, 'xyft', 2, NOW(), NOW(), 10, 0);",
			"INSERT INTO `game_kill` (`game_id`, `code`, `kill_count`, `add_time`, `update_time`, `open_count`, `rate`) VALUES (42, 'txffc', 2, NOW(), NOW(), 10, 0);",
			"INSERT INTO `game_kill` (`game_id`, `code`, `kill_count`, `add_time`, `update_time`, `open_count`, `rate`) VALUES (47, 'bjssc', 2, NOW(), NOW(), 10, 0);",
			"INSERT INTO `game_kill` (`game_id`, `code`, `kill_count`, `add_time`, `update_time`, `open_count`, `rate`) VALUES (61, 'ks300', 2, NOW(), NOW(), 10, 0);",
			//配置杀号规则 end
			
			//play_lmcl表 start
			"INSERT INTO `play_lmcl` (`code`, `name`, `game_id`, `open_value`) SELECT REPLACE(`code`, '22', '34') AS `code`, `name`, 34 AS `game_id`, `open_value` FROM `play_lmcl` WHERE `game_id` = 22;",
			"INSERT INTO `play_lmcl` (`code`, `name`, `game_id`, `open_value`) SELECT REPLACE(`code`, '43', '42') AS `code`, `name`, 42 AS `game_id`, `open_value` FROM `play_lmcl` WHERE `game_id` = 43;",
			"INSERT INTO `play_lmcl` (`code`, `name`, `game_id`, `open_value`) SELECT REPLACE(`code`, '43', '47') AS `code`, `name`, 47 AS `game_id`, `open_value` FROM `play_lmcl` WHERE `game_id` = 43;",
			"INSERT INTO `play_lmcl` (`code`, `name`, `game_id`, `open_value`) SELECT REPLACE(`code`, '32', '59') AS `code`, `name`, 59 AS `game_id`, `open_value` FROM `play_lmcl` WHERE `game_id` = 32;",
			"INSERT INTO `play_lmcl` (`code`, `name`, `game_id`, `open_value`) SELECT REPLACE(`code`, '32', '60') AS `code`, `name`, 60 AS `game_id`, `open_value` FROM `play_lmcl` WHERE `game_id` = 32;",
			"INSERT INTO `play_lmcl` (`code`, `name`, `game_id`, `open_value`) SELECT REPLACE(`code`, '32', '61') AS `code`, `name`, 61 AS `game_id`, `open_value` FROM `play_lmcl` WHERE `game_id` = 32;",
			//play_lmcl表 end
			
			//游戏时间  start
			//幸运飞艇
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) SELECT 34 AS `game_id`, `turn_num`, `start_time`, `end_time`, 'xyft' AS `code`, `cross_day` FROM `game_time` WHERE `game_id` = 71;",

			//幸运分分彩
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) SELECT 42 AS `game_id`, `turn_num`, `start_time`, `end_time`, 'txffc' AS `code`, `cross_day` FROM `game_time` WHERE `game_id` = 43;",
						
			//五分时时彩
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) SELECT 47 AS `game_id`, `turn_num`, `start_time`, `end_time`, 'bjssc' AS `code`, `cross_day` FROM `game_time` WHERE `game_id` = 71;",
						
			//北京快三
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '1', '09:00:00', '09:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '2', '09:10:00', '09:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '3', '09:20:00', '09:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '4', '09:30:00', '09:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '5', '09:40:00', '09:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '6', '09:50:00', '09:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '7', '10:00:00', '10:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '8', '10:10:00', '10:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '9', '10:20:00', '10:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '10', '10:30:00', '10:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '11', '10:40:00', '10:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '12', '10:50:00', '10:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '13', '11:00:00', '11:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '14', '11:10:00', '11:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '15', '11:20:00', '11:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '16', '11:30:00', '11:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '17', '11:40:00', '11:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '18', '11:50:00', '11:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '19', '12:00:00', '12:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '20', '12:10:00', '12:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '21', '12:20:00', '12:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '22', '12:30:00', '12:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '23', '12:40:00', '12:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '24', '12:50:00', '12:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '25', '13:00:00', '13:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '26', '13:10:00', '13:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '27', '13:20:00', '13:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '28', '13:30:00', '13:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '29', '13:40:00', '13:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '30', '13:50:00', '13:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '31', '14:00:00', '14:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '32', '14:10:00', '14:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '33', '14:20:00', '14:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '34', '14:30:00', '14:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '35', '14:40:00', '14:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '36', '14:50:00', '14:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '37', '15:00:00', '15:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '38', '15:10:00', '15:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '39', '15:20:00', '15:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '40', '15:30:00', '15:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '41', '15:40:00', '15:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '42', '15:50:00', '15:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '43', '16:00:00', '16:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '44', '16:10:00', '16:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '45', '16:20:00', '16:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '46', '16:30:00', '16:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '47', '16:40:00', '16:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '48', '16:50:00', '16:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '49', '17:00:00', '17:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '50', '17:10:00', '17:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '51', '17:20:00', '17:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '52', '17:30:00', '17:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '53', '17:40:00', '17:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '54', '17:50:00', '17:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '55', '18:00:00', '18:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '56', '18:10:00', '18:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '57', '18:20:00', '18:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '58', '18:30:00', '18:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '59', '18:40:00', '18:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '60', '18:50:00', '18:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '61', '19:00:00', '19:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '62', '19:10:00', '19:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '63', '19:20:00', '19:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '64', '19:30:00', '19:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '65', '19:40:00', '19:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '66', '19:50:00', '19:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '67', '20:00:00', '20:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '68', '20:10:00', '20:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '69', '20:20:00', '20:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '70', '20:30:00', '20:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '71', '20:40:00', '20:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '72', '20:50:00', '20:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '73', '21:00:00', '21:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '74', '21:10:00', '21:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '75', '21:20:00', '21:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '76', '21:30:00', '21:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '77', '21:40:00', '21:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '78', '21:50:00', '21:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '79', '22:00:00', '22:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '80', '22:10:00', '22:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '81', '22:20:00', '22:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '82', '22:30:00', '22:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '83', '22:40:00', '22:49:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '84', '22:50:00', '22:59:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '85', '23:00:00', '23:09:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '86', '23:10:00', '23:19:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '87', '23:20:00', '23:29:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '88', '23:30:00', '23:39:40', 'bjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (59, '89', '23:40:00', '23:49:40', 'bjks', 0);",
						
			//福建快三
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '001', '08:26:30', '08:36:38', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '002', '08:36:48', '08:46:46', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '003', '08:46:56', '08:56:54', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '004', '08:57:04', '09:07:02', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '005', '09:07:12', '09:17:10', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '006', '09:17:20', '09:27:18', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '007', '09:27:28', '09:37:26', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '008', '09:37:36', '09:47:34', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '009', '09:47:44', '09:57:42', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '010', '09:57:52', '10:07:50', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '011', '10:08:00', '10:17:58', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '012', '10:18:08', '10:28:06', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '013', '10:28:16', '10:38:14', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '014', '10:38:24', '10:48:22', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '015', '10:48:32', '10:58:30', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '016', '10:58:40', '11:08:38', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '017', '11:08:48', '11:18:46', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '018', '11:18:56', '11:28:54', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '019', '11:29:04', '11:39:02', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '020', '11:39:12', '11:49:10', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '021', '11:49:20', '11:59:18', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '022', '11:59:28', '12:09:26', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '023', '12:09:36', '12:19:34', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '024', '12:19:44', '12:29:42', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '025', '12:29:52', '12:39:50', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '026', '12:40:00', '12:49:58', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '027', '12:50:08', '13:00:06', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '028', '13:00:16', '13:10:14', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '029', '13:10:24', '13:20:22', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '030', '13:20:32', '13:30:30', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '031', '13:30:40', '13:40:38', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '032', '13:40:48', '13:50:46', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '033', '13:50:56', '14:00:54', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '034', '14:01:04', '14:11:02', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '035', '14:11:12', '14:21:10', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '036', '14:21:20', '14:31:18', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '037', '14:31:28', '14:41:26', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '038', '14:41:36', '14:51:34', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '039', '14:51:44', '15:01:42', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '040', '15:01:52', '15:11:50', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '041', '15:12:00', '15:21:58', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '042', '15:22:08', '15:32:06', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '043', '15:32:16', '15:42:14', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '044', '15:42:24', '15:52:22', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '045', '15:52:32', '16:02:30', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '046', '16:02:40', '16:12:38', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '047', '16:12:48', '16:22:46', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '048', '16:22:56', '16:32:54', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '049', '16:33:04', '16:43:02', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '050', '16:43:12', '16:53:10', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '051', '16:53:20', '17:03:18', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '052', '17:03:28', '17:13:26', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '053', '17:13:36', '17:23:34', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '054', '17:23:44', '17:33:42', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '055', '17:33:52', '17:43:50', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '056', '17:44:00', '17:53:58', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '057', '17:54:08', '18:04:06', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '058', '18:04:16', '18:14:14', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '059', '18:14:24', '18:24:22', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '060', '18:24:32', '18:34:30', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '061', '18:34:40', '18:44:38', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '062', '18:44:48', '18:54:46', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '063', '18:54:56', '19:04:54', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '064', '19:05:04', '19:15:02', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '065', '19:15:12', '19:25:10', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '066', '19:25:20', '19:35:18', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '067', '19:35:28', '19:45:26', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '068', '19:45:36', '19:55:34', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '069', '19:55:44', '20:05:42', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '070', '20:05:52', '20:15:50', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '071', '20:16:00', '20:25:58', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '072', '20:26:08', '20:36:06', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '073', '20:36:16', '20:46:14', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '074', '20:46:24', '20:56:22', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '075', '20:56:32', '21:06:30', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '076', '21:06:40', '21:16:38', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '077', '21:16:48', '21:26:46', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '078', '21:26:56', '21:36:54', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '079', '21:37:04', '21:47:02', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '080', '21:47:12', '21:57:10', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '081', '21:57:20', '22:07:18', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '082', '22:07:28', '22:17:26', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '083', '22:17:36', '22:27:34', 'fjks', 0);",
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) VALUES (60, '084', '22:27:44', '22:37:42', 'fjks', 0);",
			
			//幸运快三
			"INSERT INTO `game_time` (`game_id`, `turn_num`, `start_time`, `end_time`, `code`, `cross_day`) SELECT 61 AS `game_id`, `turn_num`, `start_time`, `end_time`, 'ks300' AS `code`, `cross_day` FROM `game_time` WHERE `game_id` = 71;",
			//游戏时间  end
			
			//综合投注 start
			//幸运飞艇
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34001, 34, 34, '冠亚军和', 1, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34002, 34, 34, '冠军', 2, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34003, 34, 34, '亚军', 3, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34004, 34, 34, '三名', 4, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34005, 34, 34, '四名', 5, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34006, 34, 34, '五名', 6, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34007, 34, 34, '六名', 7, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34008, 34, 34, '七名', 8, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34009, 34, 34, '八名', 9, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34010, 34, 34, '九名', 10, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (34011, 34, 34, '十名', 11, 1);",

    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34001, 34, '34101101,34101102,34101103', '冠亚军和', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34002, 34, '34102101,34102102,34102103,34102104', '冠军', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34003, 34, '34103101,34103102,34103103,34103104', '亚军', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34004, 34, '34104101,34104102,34104103,34104104', '三名', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34005, 34, '34105101,34105102,34105103,34105104', '四名', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34006, 34, '34106101,34106102,34106103,34106104', '五名', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34007, 34, '34107101,34107102,34107103', '六名', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34008, 34, '34108101,34108102,34108103', '七名', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34009, 34, '34109101,34109102,34109103', '八名', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34010, 34, '34110101,34110102,34110103', '九名', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (34011, 34, '34111101,34111102,34111103', '十名', 1);",
			
			//幸运分分彩
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42001, 42, 42, '一字、跨度', 1, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42002, 42, 42, '万位', 2, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42003, 42, 42, '千位', 3, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42004, 42, 42, '百位', 4, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42005, 42, 42, '十位', 5, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42006, 42, 42, '个位', 6, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42007, 42, 42, '前三', 7, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42008, 42, 42, '中三', 8, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42009, 42, 42, '后三', 9, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (42010, 42, 42, '总和、龙虎', 10, 1);",
    		
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42001, 42, '42101101,42101102,42101103,42101104', '一字组合', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42002, 42, '42102101,42102102,42102103,42102104', '万位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42003, 42, '42103101,42103102,42103103,42103104', '千位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42004, 42, '42104101,42104102,42104103,42104104', '百位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42005, 42, '42105101,42105102,42105103,42105104', '十位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42006, 42, '42106101,42106102,42106103,42106104', '个位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42007, 42, '42107101,42107102,42107103', '前三', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42008, 42, '42108101,42108102,42108103', '中三', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42009, 42, '42109101,42109102,42109103', '后三', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (42010, 42, '42110101,42110102,42110103', '总和、龙虎', 1);",
			
			//五分时时彩
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47001, 47, 47, '一字、跨度', 1, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47002, 47, 47, '万位', 2, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47003, 47, 47, '千位', 3, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47004, 47, 47, '百位', 4, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47005, 47, 47, '十位', 5, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47006, 47, 47, '个位', 6, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47007, 47, 47, '前三', 7, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47008, 47, 47, '中三', 8, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47009, 47, 47, '后三', 9, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (47010, 47, 47, '总和、龙虎', 10, 1);",
    		
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47001, 47, '47101101,47101102,47101103,47101104', '一字组合', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47002, 47, '47102101,47102102,47102103,47102104', '万位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47003, 47, '47103101,47103102,47103103,47103104', '千位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47004, 47, '47104101,47104102,47104103,47104104', '百位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47005, 47, '47105101,47105102,47105103,47105104', '十位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47006, 47, '47106101,47106102,47106103,47106104', '个位', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47007, 47, '47107101,47107102,47107103', '前三', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47008, 47, '47108101,47108102,47108103', '中三', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47009, 47, '47109101,47109102,47109103', '后三', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (47010, 47, '47110101,47110102,47110103', '总和、龙虎', 1);",
    		
    		//北京快三
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59001, 59, 59, '骰宝', 1, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59002, 59, 59, '围骰', 2, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59003, 59, 59, '点数', 3, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59004, 59, 59, '长牌', 4, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59005, 59, 59, '短牌', 5, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59006, 59, 59, '大小', 6, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59007, 59, 59, '全骰', 7, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (59008, 59, 59, '单双', 8, 1);",
    		
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59001, 59, '59101', '骰宝', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59002, 59, '59102', '围骰', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59003, 59, '59103', '点数', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59004, 59, '59104', '长牌', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59005, 59, '59105', '短牌', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59006, 59, '59106', '大小', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59007, 59, '59107', '全骰', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (59008, 59, '59108', '单双', 1);",
    		
    		//福建快三
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60001, 60, 60, '骰宝', 1, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60002, 60, 60, '围骰', 2, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60003, 60, 60, '点数', 3, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60004, 60, 60, '长牌', 4, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60005, 60, 60, '短牌', 5, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60006, 60, 60, '大小', 6, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60007, 60, 60, '全骰', 7, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (60008, 60, 60, '单双', 8, 1);",
    		
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60001, 60, '60101', '骰宝', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60002, 60, '60102', '围骰', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60003, 60, '60103', '点数', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60004, 60, '60104', '长牌', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60005, 60, '60105', '短牌', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60006, 60, '60106', '大小', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60007, 60, '60107', '全骰', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (60008, 60, '60108', '单双', 1);",
    		
    		//幸运快三
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61001, 61, 61, '骰宝', 1, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61002, 61, 61, '围骰', 2, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61003, 61, 61, '点数', 3, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61004, 61, 61, '长牌', 4, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61005, 61, 61, '短牌', 5, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61006, 61, 61, '大小', 6, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61007, 61, 61, '全骰', 7, 1);",
    		"INSERT INTO `imme_config` (`id`, `game_id`, `super_id`, `name`, `sort`, `is_play`) VALUES (61008, 61, 61, '单双', 8, 1);",
    		
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61001, 61, '61101', '骰宝', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61002, 61, '61102', '围骰', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61003, 61, '61103', '点数', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61004, 61, '61104', '长牌', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61005, 61, '61105', '短牌', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61006, 61, '61106', '大小', 1);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61007, 61, '61107', '全骰', 2);",
    		"INSERT INTO `imme_bet_config` (`imme_id`, `game_id`, `cate_code`, `name`, `type`) VALUES (61008, 61, '61108', '单双', 1);"
  	};

    // Every statement goes to the database through this single batchUpdate call, in array order.
    // Besides play_cate and play, rows are copied for play_lmcl from games 22, 43 and 32, and for
    // game_time from games 71 and 43. An INSERT ... SELECT whose source game has no rows inserts
    // nothing and does not fail, so the new id simply gets no rows in that table. Schedules for
    // games 59 and 60 are literals instead: turn_num runs from '1' to '89' without padding for 59
    // and from '001' to '084' zero-padded for 60. This method opens no transaction, so what stays
    // applied after a failing statement depends on the connection's settings.
    jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * Calls the inherited cleanRedisWithPattern once for each of three prefixes. The batch in
	 * update rewrote game, play and play_cate rows, along with schedules and other settings, for
	 * the six ids. Cached copies under these prefixes would otherwise keep the old configuration.
	 * The patterns cover whole prefixes rather than single game ids, so matching is not limited to
	 * the six games. Unlike update, this method has no existence guard, so each call clears the
	 * three prefixes whether or not update did any work.
	 */
	@Override
	public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
		//清game*
		cleanRedisWithPattern(redisTemplate, "game*");
		//清play*
		cleanRedisWithPattern(redisTemplate, "play*");
		//清open_info*
		cleanRedisWithPattern(redisTemplate, "open_info*");
	}

	/**
	 * Returns a constant dotted label for display. It is kept apart from the integer returned by
	 * getVersion, and this class never parses it or compares it with anything.
	 */
	@Override
	public String getVersionName() {
		// Fixed literal; editing it changes only the label shown for this step, not the integer
		// identity from getVersion.
		return "2.0.11.04";
	}

	/**
	 * Builds the release note as one string of eight segments, each ending with an ASCII
	 * semicolon. The first segment is a heading. Items 1 to 3 cover ids 34, 42 and 47, which
	 * update inserts under the new names 幸运飞船, 幸运分分彩 and 五分时时彩. Items 4 to 6 cover the added games
	 * 59, 60 and 61. The final segment is a closing notice. Keeping the text in step with the game
	 * rows in update is a manual task, since nothing here reads them.
	 */
	@Override
	public String getVersionDesc() {
		// The builder only joins fixed pieces; the result is the same text on every call.
		StringBuilder builder = new StringBuilder();
		// Numbered segments 1 to 6 end with a full-width ；followed by an ASCII ;. If the string is
		// split on the ASCII semicolon, each numbered piece keeps its trailing full-width mark.
		// String.split without a limit drops the empty string after the final semicolon, so such a
		// split yields eight pieces.
		builder.append("新彩种上线;")
		.append("1、原【幸运飞艇】调整为自营彩种【幸运飞船】；;")
		.append("2、原【腾讯分分彩】调整为自营彩种【幸运分分彩】；;")
		.append("3、原【北京时时彩】调整为自营彩种【五分时时彩】；;")
		.append("4、新加官方彩种【北京快三】；;")
		.append("5、新加官方彩种【福建快三】；;")
		.append("6、新加自营彩种【幸运快三】；;")
		.append("以上彩种均为停用和封盘状态，如有需要请核对赔率后酌情启用开盘，有任何疑问请联系我们的客服人员为您解答，祝您生意兴隆！;");
		// Each call builds and returns a new String; nothing is cached between calls.
		return builder.toString();
	}

}
