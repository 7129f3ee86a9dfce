/*
 * Shared data access for sport match tables. Subclasses supply the table and the entity type, and
 * each match list or count here is built from SQLUtil fragments, passed through
 * commonConfigCondition and then run. That method reads the sport_config rows on every call.
 * Depending on the sport type code, it splits a query into a normal branch and a blacklist branch,
 * plus half copies for type 18, joined with union all, so placeholder arguments must be appended
 * in the same order as the branches. The page query joins filtered matches with summed orders and
 * folds the rows into one detail bean per match, and the remove methods delete rows that match a
 * ToDaySport by league, teams and a time window.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sports.bean.CurOrderDetailBean;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.entity.ToDaySport;
import com.cz.gameplat.sports.util.TimeUtil;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.TextUtils;

/**
 * Generic over the entity row type, so queryList results can be returned as SportEntityBase or
 * read for their league. getTableName decides which table every query here hits.
 */
public abstract class BaseSportDao<T extends SportEntityBase> extends MysqlBatchDao<T, Long> implements ISportDao {
	
	/**
	 * Source of the sport_config rows behind the league whitelist in queryAllLeague and every
	 * switch in commonConfigCondition.
	 */
	@Resource
	ConfigDao configDao;
	
	@Resource
	SportCtrlDao sportCtrlDao;
	
	@Override
	public SportEntityBase getMatch(Long gid) {
		
		// Plain primary-key lookup on gid through the inherited get. No config, blacklist or
		// bet-control filtering is applied, so it can return matches that queryMatch leaves out.
		return this.get(gid);
	}

	@Override
	public List<SportEntityBase> queryMatch(int type, String date, int start, int size, int selection,String legName) {
		// Two parallel builders are kept: where feeds the normal branch and whereBlack the
		// blacklist branch of commonConfigCondition. Any filter that must hold for both has to be
		// added to both.
		SQLUtil where = buildSelect();
		SQLUtil whereBlack = buildSelect();
		where.addSql(" where 1=1 ");
		
		where.addSqlIn(" and gid not in ", getNotCanBetGids(type));
        // Gids closed in the bet-control cache for this type are excluded from the blacklist
        // branch as well.
        whereBlack.addSql(" where 1=1 ");
        whereBlack.addSqlIn(" and gid not in ", getNotCanBetGids(type));

		// selection 2 keeps only rows whose home team name carries one of the listed segment
		// labels, and 3 keeps only rows without them; other values add nothing. This goes on the
		// normal branch only, so blacklist rows are not split this way.
		if (selection == 2) {
			where.addSql(" and team_h REGEXP '(第一节|第三节|第四节)' > 0 ");
		} else if (selection == 3) {
			where.addSql(" and team_h REGEXP '(第一节|第三节|第四节)' = 0 ");
		}
		// The day window is built by string concatenation: a date D becomes datetime > 'D
		// 00:00:00' and < 'D 23:59:59'. Both bounds are exclusive, so rows at exactly those
		// instants fall outside.
		if (!TextUtils.isEmpty(date)) {
			where.addSqlAndArgs(" and datetime > ? and datetime < ?",
					new Object[] { date + " 00:00:00", date + " 23:59:59" });
			whereBlack.addSqlAndArgs(" and datetime > ? and datetime < ?",
					new Object[] { date + " 00:00:00", date + " 23:59:59" });
		}
		if (!TextUtils.isEmpty(legName)) {
			// String.split drops trailing empty pieces and the loop skips inner ones, so "A,,B,"
			// yields the list [A, B] for the IN clause.
			String[] split = legName.split(",");
			List<String> list = new ArrayList<>();
			for (int i = 0; i < split.length; i++) {
				String legaName = split[i];
			 if (!TextUtils.isEmpty(legaName)) {
				  list.add(legaName);
			    }
		   }
			where.addSqlIn(" AND league in", list);
			whereBlack.addSqlIn(" AND league in", list);

        }
		// Returns {sql, args}. The args array already holds the arguments of every union branch in
		// branch order, so they are re-added to a fresh builder before ordering.
		Object[] sqls = commonConfigCondition(where.getSQL(), where.getArgs(), whereBlack.getSQL(), whereBlack.getArgs(), type);
		SQLUtil sql = buildSQL(sqls[0].toString());
		if (((Object[]) sqls[1]).length > 0) {
			for (Object a : (Object[]) sqls[1]) {
				sql.addArg(a);
			}
		}
		String sortField = "SortOrder";
		// The sort is appended after the whole union or plain query, so it orders the combined
		// result. The empty array adds no placeholder.
		List<T> result = sql.addSqlAndArgs(" order by " + sortField, new Object[] {}).queryList();
		// Copied into a new list only to widen the element type from T to SportEntityBase.
		return new ArrayList<>(result);
	}

	@Override
	public List<SportEntityBase> queryMatchForNumber(int type) {
		// Same filter pipeline as queryMatch but without date, league or selection narrowing, so
		// it returns every currently offered match of the type, unsorted.
		SQLUtil where = buildSelect();
		SQLUtil whereBlack = buildSelect();
		where.addSql(" where 1=1 ");
		where.addSqlIn(" and gid not in ", getNotCanBetGids(type));
		whereBlack.addSql(" where 1=1 ");
		whereBlack.addSqlIn(" and gid not in ", getNotCanBetGids(type));
		// The config-driven clauses are added inside commonConfigCondition, so the counts and
		// lists of this type follow the same sport_config switches.
		Object[] sqls = commonConfigCondition(where.getSQL(), where.getArgs(), whereBlack.getSQL(), whereBlack.getArgs(), type);
		SQLUtil sql = buildSQL(sqls[0].toString());
		if (((Object[]) sqls[1]).length > 0) {
			for (Object a : (Object[]) sqls[1]) {
				sql.addArg(a);
			}
		}
		List<T> result = sql.queryList();
		return new ArrayList<>(result);
	}

	public int queryMatchCount() {
		// In this class the condition is always a lower bound on datetime. A subclass override
		// that returns null makes the count cover every row in the table.
		String condition = queryAvailableMatchCondition();
		if (condition == null)
			return buildSQL(String.format("SELECT count(1) FROM %s", getTableName())).queryCount();
		else
			return buildSQL(String.format("SELECT count(1) FROM %s WHERE 1=1 %s", getTableName(), condition))
					.queryCount();
	}
	
	public int queryMatchCountByParams( String league, String teamH, String teamC, Date dateTime, boolean isFuMatch) {
		// Counts rows with exactly this league and this home and away team. A result of zero means
		// no stored row shares the triple.
		SQLUtil sqlUtil = buildSQL(String.format("SELECT count(1) FROM %s where 1 = 1 ", getTableName()))
				.addSqlAndArgs("and league = ?", league)
				.addSqlAndArgs("and team_h = ?", teamH)
				.addSqlAndArgs("and team_c = ?", teamC);
		// When isFuMatch is set, the row must also fall on the same calendar day as dateTime or
		// lie less than 12 hours from it, and the same value fills both placeholders. Example: a
		// stored 23:00 and a dateTime of 09:00 the next day are 10 hours apart and still match.
		if (isFuMatch) {
			sqlUtil.addSqlAndArgs("and (DATEDIFF(datetime, ?)=0 or abs(TIMESTAMPDIFF(HOUR, datetime, ?)) < 12 )",dateTime, dateTime);
		}
		return sqlUtil.queryCount();
	}
	
	
	@Override
	public int queryMatchCountByWebConfig(int type, String date,  String legName,int selection) {
		// Each branch is itself a count query. After commonConfigCondition unions them, the outer
		// query sums the per-branch num values into one total.
		SQLUtil where = buildSQL("select count(1) as num from " + getTableName() + " where 1=1 ");
		where.addSqlIn(" and gid not in ", getNotCanBetGids(type));
        SQLUtil whereBlack = buildSQL("select count(1) as num from " + getTableName() + " where 1=1 ");
        whereBlack.addSqlIn(" and gid not in ", getNotCanBetGids(type));
		
		// Same selection rule as queryMatch, again on the normal branch only.
		if (selection == 2) {
			where.addSql(" and team_h REGEXP '(第一节|第三节|第四节)' > 0 ");
		} else if (selection == 3) {
			where.addSql(" and team_h REGEXP '(第一节|第三节|第四节)' = 0 ");
		}
		if (!TextUtils.isEmpty(date)) {
			where.addSqlAndArgs(" and datetime > ? and datetime < ?",
					new Object[] { date + " 00:00:00", date + " 23:59:59" });
			whereBlack.addSqlAndArgs(" and datetime > ? and datetime < ?",
					new Object[] { date + " 00:00:00", date + " 23:59:59" });

		}
		if (!TextUtils.isEmpty(legName)) {
			String[] split = legName.split(",");
			List<String> list = new ArrayList<>();
			for (int i = 0; i < split.length; i++) {
				String legaName = split[i];
				if (!TextUtils.isEmpty(legaName)) {
					list.add(legaName);
				}
			}
			where.addSqlIn(" AND league in", list);
			whereBlack.addSqlIn(" AND league in", list);
		}
		Object[] sqls = commonConfigCondition(where.getSQL(), where.getArgs(), whereBlack.getSQL(), whereBlack.getArgs(), type);
		// Example: if the normal branch counts 7 and the blacklist branch counts 2, the union
		// yields two rows and total becomes 9. When only one branch is used, the sum is just that
		// branch's count.
		SQLUtil sql = buildSQL("select sum(num) as total from ( " + sqls[0]+" ) as a ");
		if (((Object[]) sqls[1]).length > 0) {
			Arrays.stream(((Object[]) sqls[1])).forEach(e -> sql.addArg(e));
		}
		// Every branch returns one count row, so the sum row exists and its total is parsed with
		// Integer.valueOf.
		int result =Integer.valueOf(getJdbcTemplate().queryForMap(sql.getSQL(),sql.getArgs()).get("total").toString());
		return result;
	}


	@Override
	public List<String> queryAllLeague(){
		// Only matches at or after the current time string from TimeUtil are listed.
		String condition = queryAvailableMatchCondition();
		String sql ;
		if (condition != null)
			 sql = String.format("SELECT league FROM %s WHERE 1=1 %s", getTableName(), condition);
		else
			 sql = String.format("SELECT league FROM %s WHERE 1=1", getTableName());
		//设置只抓取某些联盟
		if (getTableName().startsWith("ft")) {
			// Tables whose name starts with ft read the ft whitelist key, and every other table
			// reads the bk key.
			Config config=configDao.getByNameAndKey("sport_config","ft_only_collect_league");
			if (null!=config){
				String ftOnlyCollectLeague=config.getConfigValue();
				if (StringUtils.isNotBlank(ftOnlyCollectLeague)){
					// Trailing commas are dropped, so "a,b," and "a,b" both become "a|b", and "a,"
					// becomes "a".
					String reg = ftOnlyCollectLeague.replaceAll(",+$", "").replaceAll(",", "|");
	                if(StringUtils.isNotBlank(reg)){
	                    // Example: a value "A,B" adds league REGEXP '.*(A|B)+.*', which keeps
	                    // leagues whose name contains A or B anywhere. A missing row or a blank
	                    // value leaves all leagues in.
	                    sql= sql+" and league REGEXP '.*("+ reg + ")+.*' ";
	                }
				}
			}
		}else{
			Config config=configDao.getByNameAndKey("sport_config","bk_only_collect_league");
			if (null!=config){
				String bkOnlyCollectLeague=config.getConfigValue();
				if (StringUtils.isNotBlank(bkOnlyCollectLeague)){
					String reg=bkOnlyCollectLeague.replaceAll(",+$", "").replaceAll(",", "|");
					if(StringUtils.isNotBlank(reg)){
	            		sql= sql+" and league REGEXP '.*("+ reg + ")+.*' ";
	                }
				}
			}
		}
		// GROUP BY league returns each league once. Rows are mapped into T and only their league
		// field is read.
		sql=sql+" GROUP BY league";
		List<T> ftTList = buildSQL(sql).queryList();
		List<String> list=new ArrayList<>();
		ftTList.forEach(d -> list.add(d.getLeague()));
		return list;
	}

	protected String queryAvailableMatchCondition() {
		// The cutoff is inlined as a quoted literal, not a placeholder, so the returned fragment
		// can be appended to raw SQL without adding arguments.
		String americanTime = TimeUtil.getAmericanTimeString(System.currentTimeMillis());
		return String.format(" AND datetime >= '%s'", americanTime);
	}
	
	/**
	 * 通用配置调用
	 */
	private Object[] commonConfigCondition(String sqlw, Object[] args, String sqlb, Object[] args2,int type) {
		// Four builders start from the two input queries. where and whereHalf both copy the normal
		// query, and whereBlack and whereBlackHalf both copy the blacklist query, each with its
		// own copy of the arguments so later clauses can diverge. The end of the method chooses
		// which builders reach the final SQL.
		SQLUtil where = buildSQL(sqlw);
		if (args.length > 0) {
			Arrays.stream(args).forEach(e -> where.addArg(e));
		}
		SQLUtil whereHalf = buildSQL(sqlw);
		if (args.length > 0) {
			Arrays.stream(args).forEach(e -> whereHalf.addArg(e));
		}
		
		SQLUtil whereBlack = buildSQL(sqlb);
		if (args2.length > 0) {
			Arrays.stream(args2).forEach(e -> whereBlack.addArg(e));
		}
		SQLUtil whereBlackHalf = buildSQL(sqlb);
		if (args2.length > 0) {
			Arrays.stream(args2).forEach(e -> whereBlackHalf.addArg(e));
		}
		String regexp = "";
		Map<String, String> configsMap = new HashMap<>();
		// Config is read fresh on each call and flattened to key and value; a duplicate key keeps
		// the last value.
		List<Config> configs=configDao.get("sport_config");
		configs.forEach(e -> configsMap.put(e.getConfigKey(), e.getConfigValue()));
		//否开启滚球，下轮开始 特殊处理
		boolean checkBeforeEnd=false;
		// Boolean.valueOf is true only for the text true, in any case, so a missing key or any
		// other value leaves the in-play cutoff block off.
		if (configsMap.containsKey("checkfinish")) {
			checkBeforeEnd= Boolean.valueOf(configsMap.get("checkfinish"));
		}
		if (checkBeforeEnd) {
			boolean isCheck = false;
			// Type 18 reads the ft_* keys and four time limits, and type 5 reads the bk_* keys.
			// Other types skip this block, so regexp stays empty for them.
			if (type == 18) {
				if (configsMap.containsKey("ft_finish_display")) {
					isCheck = Boolean.valueOf(configsMap.get("ft_finish_display"));
				}
				if (isCheck) {
					if (configsMap.containsKey("ft_finish_time")) {
						// Only ft_finish_time is checked for presence. The other three keys must
						// also exist and hold integers, or Long.valueOf throws
						// NumberFormatException and the whole query fails.
						long beforeTime = Long.valueOf(configsMap.get("ft_finish_time"));
						long halfBeforeTime = Long.valueOf(configsMap.get("ft_half_finish_time"));
						
						long blackBeforeTime = Long.valueOf(configsMap.get("ft_back_finish_time"));
						long halfBlackBeforeTime = Long.valueOf(configsMap.get("ft_back_half_finish_time"));

						// A limit of 0 or less leaves out that clause. Example: for a retimeset
						// with a label, a space and 30:15, the minutes 30 and seconds 15 give 1815
						// and 2700 - 1815 = 885. A limit of 600 keeps the row and 900 drops it.
						if(beforeTime > 0) {
							where.addSql(" and retimeset REGEXP '^(中场|半场|下)' > 0");
							where.addSqlAndArgs(" and (2700 - (SUBSTR(retimeset,INSTR(retimeset,' ') + 1, 2) * 60 + SUBSTR(retimeset,INSTR(retimeset,' ') + 4,2))) - ? > 0 "
									, beforeTime);
						}
						if(halfBeforeTime > 0) {
							// The half copy applies the same arithmetic, with its own limit, to
							// rows whose retimeset starts with 上.
							whereHalf.addSql(" and retimeset REGEXP '^上' > 0");
							whereHalf.addSqlAndArgs(" and (2700 - (SUBSTR(retimeset,INSTR(retimeset,' ') + 1, 2) * 60 + SUBSTR(retimeset,INSTR(retimeset,' ') + 4,2))) - ? > 0 "
									, halfBeforeTime);
						}
						// With a non-empty blacklist, listed matches are checked against the
						// back_* limits in the blacklist builders, while the normal builders
						// exclude them below.
						String ft_black = configsMap.get("ft_black_list");
						if (ft_black != null && !"".equals(ft_black)) {
							if (blackBeforeTime > 0) {
								whereBlack.addSql(" and retimeset REGEXP '^(中场|半场|下)' > 0");
								whereBlack.addSqlAndArgs(" and (2700 - (SUBSTR(retimeset,INSTR(retimeset,' ') + 1, 2) * 60 + SUBSTR(retimeset,INSTR(retimeset,' ') + 4,2)))- ? > 0 "
										, blackBeforeTime);
							}
							if (halfBlackBeforeTime > 0) {
								whereBlackHalf.addSql(" and retimeset REGEXP '^上' > 0");
								whereBlackHalf.addSqlAndArgs(" and (2700 - (SUBSTR(retimeset,INSTR(retimeset,' ') + 1, 2) * 60 + SUBSTR(retimeset,INSTR(retimeset,' ') + 4,2))) - ? > 0 "
										, halfBlackBeforeTime);
							}
							
							// Comma-to-alternation conversion with any trailing commas dropped, so
							// "a,b," and "a,b" both become ".*(a|b)+.*".
							String reg = ft_black.replaceAll(",+$", "").replaceAll(",", "|");
							regexp = ".*(" + reg + ")+.*";
						} else {
							// With no blacklist, regexp ends up null or empty, and the final
							// assembly takes the non-blacklist path.
							regexp = ft_black;
						}
					}
				}
			} else if (type == 5) {
				
				if (configsMap.containsKey("bk_finish_display")) {
					isCheck = Boolean.valueOf(configsMap.get("bk_finish_display"));
				}
				if (isCheck) {
					// Key names here are case-sensitive, e.g. bk_finish_Time with a capital T. The
					// blacklist limit key must be present and numeric as well.
					if (configsMap.containsKey("bk_finish_Time")) {
						long beforeTime = Long.valueOf(configsMap.get("bk_finish_Time"));
						long blackBeforeTime = Long.valueOf(configsMap.get("bk_back_finish_Time"));
						// A row is kept unless its session is one of Q4, HT, H2 or QT and its
						// lasttime is at or below the limit. When the row's own lasttime is empty,
						// the query uses the lasttime of a bk_rb_re row with the same league and
						// the same team names, each name cut before '-' when it carries a listed
						// segment label.
						if(beforeTime > 0) {
							where.addSqlAndArgs(" and (nowsession REGEXP '(Q4|HT|H2|QT)' =0 or (IF(LENGTH(lasttime)=0,(SELECT t.lastTime FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0),lastTime) > ? and nowsession REGEXP '(Q4|HT|H2|QT)'>0)) ",beforeTime);
							
						}
						String bk_black = configsMap.get("bk_black_list");
						if (bk_black != null && !"".equals(bk_black)) {
							if (blackBeforeTime > 0) {
								whereBlack.addSqlAndArgs(" and (nowsession REGEXP '(Q4|HT|H2|QT)' =0 or (IF(LENGTH(lasttime)=0,(SELECT t.lastTime FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0),lastTime) > ? and nowsession REGEXP '(Q4|HT|H2|QT)'>0)) ",blackBeforeTime);
							}
							String reg = bk_black.replaceAll(",+$", "").replaceAll(",", "|");
							regexp = ".*(" + reg +")+.*";
						}else {
							regexp = bk_black;
						}
					}
				}
			}
			
			// The normal builders get the negated match on league or either team, and the
			// blacklist builders get the plain match. A listed name therefore moves a match from
			// the normal branch to the blacklist branch.
			if (regexp != null && !regexp.equals("")) {
				where.addSql(" and !(league REGEXP '" + regexp +
						"' or team_h REGEXP '" + regexp +
						"' or team_c REGEXP '" + regexp + "')");
				whereHalf.addSql(" and !(league REGEXP '" + regexp +
						"' or team_h REGEXP '" + regexp +
						"' or team_c REGEXP '" + regexp + "')");
				whereBlack.addSql(" and (league REGEXP '" + regexp +
						"' or team_h REGEXP '" + regexp +
						"' or team_c REGEXP '" + regexp + "')");
				whereBlackHalf.addSql(" and (league REGEXP '" + regexp +
						"' or team_h REGEXP '" + regexp +
						"' or team_c REGEXP '" + regexp + "')");
			}
		}

		//篮球赛事节次显示
		if(type==5){
			// Segment display for type 5 runs even when checkfinish is off. Both flags true keeps
			// Q1 and Q2, only forth keeps Q1 to Q3, only third keeps Q1, Q2 and Q4, and neither
			// adds no session filter. An empty lasttime again borrows the nowsession of the
			// matching bk_rb_re row.
			boolean bkReShowThird = false;
			boolean bkReShowForth = false;
			if(configsMap.containsKey("bk_re_show_third")){
				bkReShowThird = Boolean.valueOf(configsMap.get("bk_re_show_third"));
			}
			if(configsMap.containsKey("bk_re_show_forth")){
				bkReShowForth = Boolean.valueOf(configsMap.get("bk_re_show_forth"));
			}
			if(bkReShowThird && bkReShowForth){
				where.addSql(" AND (nowsession IN ('Q1', 'Q2') or if(LENGTH(lasttime) = 0,(select t.nowsession FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0), nowsession) in ('Q1', 'Q2'))");
				whereBlack.addSql(" AND (nowsession IN ('Q1', 'Q2') or if(LENGTH(lasttime) = 0,(select t.nowsession FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0), nowsession) in ('Q1', 'Q2'))");
			}else if(!bkReShowThird && bkReShowForth){
				where.addSql(" AND (nowsession IN ('Q1', 'Q2', 'Q3') or if(LENGTH(lasttime) = 0,(select t.nowsession FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0), nowsession) in ('Q1', 'Q2', 'Q3'))");
				whereBlack.addSql(" AND (nowsession IN ('Q1', 'Q2', 'Q3') or if(LENGTH(lasttime) = 0,(select t.nowsession FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0), nowsession) in ('Q1', 'Q2', 'Q3'))");
			}else if(bkReShowThird && !bkReShowForth){
				where.addSql(" AND (nowsession IN ('Q1', 'Q2', 'Q4') or if(LENGTH(lasttime) = 0,(select t.nowsession FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0), nowsession) in ('Q1', 'Q2', 'Q4'))");
				whereBlack.addSql(" AND (nowsession IN ('Q1', 'Q2', 'Q4') or if(LENGTH(lasttime) = 0,(select t.nowsession FROM bk_rb_re t WHERE t.league = bk_rb_re.league AND IF(t.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_h,1,LOCATE('-',t.team_h)-1),t.team_h) = IF(bk_rb_re.team_h REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_h, 1, LOCATE('-', bk_rb_re.team_h) - 1), bk_rb_re.team_h) AND IF(t.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0,SUBSTR(t.team_c,1,LOCATE('-',t.team_c)-1),t.team_c) = IF(bk_rb_re.team_c REGEXP '(上半场|下半场|第三节|第四节)' > 0, SUBSTR(bk_rb_re.team_c, 1, LOCATE('-', bk_rb_re.team_c) - 1), bk_rb_re.team_c) AND LENGTH(t.lasttime)>0), nowsession) in ('Q1', 'Q2', 'Q4'))");
			}
			where.addSql(" and SortOrder < 1000");
			// SortOrder below 1000 is required for every type 5 row in both branches.
			whereBlack.addSql(" and SortOrder < 1000");
		}
		
		
		// 处理12小时
		String[] ftType = { "3","4","12","13","14","15","16","17" };
		// Types 18 and 5 keep only rows refreshed within the last minute, in all four builders.
		// Every other type keeps matches whose datetime lies within the past 12 hours.
		if(type==18 || type==5) {
			where.addSql("  and LastUpdate > now() - interval 1 MINUTE ");
			whereHalf.addSql("  and LastUpdate > now() - interval 1 MINUTE ");
			whereBlack.addSql("  and LastUpdate > now() - interval 1 MINUTE ");
			whereBlackHalf.addSql("  and LastUpdate > now() - interval 1 MINUTE ");
		}else {
			if (Arrays.asList(ftType).contains(String.valueOf(type))) {
				where.addSql(" and datetime > now() - interval 12 hour ");
				whereBlack.addSql(" and datetime > now() - interval 12 hour  ");
			} else {
				where.addSql(" and datetime > now() - interval 12 hour   ");
				whereBlack.addSql(" and datetime > now() - interval 12 hour   ");
			}
		}
		

		// With a blacklist, type 18 is split into four union branches and type 5 into two. With no
		// blacklist, type 18 with checkfinish and ft_finish_display unions the normal and half
		// builders, and everything else runs the normal builder alone.
		SQLUtil sql = buildSQL();
		if (regexp != null && !regexp.equals("")) {
			if (type == 18) {
				// Arguments are appended builder by builder in the same order the SQL lists them,
				// which keeps each placeholder bound to its own branch.
				sql.addSql("select * from ( " + where.getSQL() + " union all " + whereHalf.getSQL() + " union all " + whereBlack.getSQL() + " union all " + whereBlackHalf.getSQL() + ") as t1");
				
				if (where.getArgs().length > 0) {
					Arrays.stream(where.getArgs()).forEach(e -> sql.addArg(e));
				}
				if (whereHalf.getArgs().length > 0) {
					Arrays.stream(whereHalf.getArgs()).forEach(e -> sql.addArg(e));
				}
				if (whereBlack.getArgs().length > 0) {
					Arrays.stream(whereBlack.getArgs()).forEach(e -> sql.addArg(e));
				}
				if (whereBlackHalf.getArgs().length > 0) {
					Arrays.stream(whereBlackHalf.getArgs()).forEach(e -> sql.addArg(e));
				}
				
			} else if (type == 5) {
				sql.addSql("select * from ( " + where.getSQL() + " union all " + whereBlack.getSQL() + ") as t1");
				if (where.getArgs().length > 0) {
					Arrays.stream(where.getArgs()).forEach(e -> sql.addArg(e));
				}
				if (whereBlack.getArgs().length > 0) {
					Arrays.stream(whereBlack.getArgs()).forEach(e -> sql.addArg(e));
				}
			}
		} else {

			if (type == 18 ) {
				// The flag is re-read here without the presence check; a missing key gives false.
				boolean flag =Boolean.valueOf(configsMap.get("ft_finish_display"));
				if(checkBeforeEnd && flag) {
					sql.addSql("select * from ( " + where.getSQL() + " union all " + whereHalf.getSQL() + ") as t1");
				
					if (where.getArgs().length > 0) {
						Arrays.stream(where.getArgs()).forEach(e -> sql.addArg(e));
					}
					if (whereHalf.getArgs().length > 0) {
						Arrays.stream(whereHalf.getArgs()).forEach(e -> sql.addArg(e));
					}
				}else {
					sql.addSql(where.getSQL());
					if (where.getArgs().length > 0) {
						Arrays.stream(where.getArgs()).forEach(e -> sql.addArg(e));
					}
				}
			} else {
				sql.addSql(where.getSQL());
				if (where.getArgs().length > 0) {
					Arrays.stream(where.getArgs()).forEach(e -> sql.addArg(e));
				}
			}
		}
		// The SQL and its arguments travel together, so callers can wrap the SQL in their own
		// outer query and re-add the arguments in order.
		return new Object[] { sql.getSQL(), sql.getArgs() };
	}
	
	@Override
	public PageData<CurOrderDetailBean> queryCurOrderDetailPageData(PageBean pageBean, String typeString) {
		PageData<CurOrderDetailBean> pageData = new PageData<>();
		// typeString is used both as the table name and as the key for SportTypeEnum.getType, so
		// it has to name the table of that sport.
		String table = typeString;
		int rows = pageBean.getRows();
		int start = pageBean.getStart();
		int sportType = SportTypeEnum.getType(typeString);
		// Extra odds columns for this sport, each prefixed with t. to read from the paged
		// subquery. An unlisted sport type gets none.
		String fieldSql = handlerFieldBySportType(sportType);
	
		String sqlw = " select * from " + quoteIdentifier(table)+" where 1=1 ";
		String sqlb = " select * from " + quoteIdentifier(table)+" where 1=1 ";
		// Both branches start from the whole table, and commonConfigCondition adds the type's
		// filters and time windows.
		Object[] objs = commonConfigCondition(sqlw, new Object[] {}, sqlb, new Object[] {},sportType);
		// The filtered matches are paged first by SortOrder with limit ?,?, then left joined to
		// per-gid order totals grouped by sport and bet type, with order statuses 1, 18 and 26
		// left out. A match with orders under several bet types yields several rows, and one with
		// no orders yields a single row with null bet columns.
		SQLUtil sql = buildSQL(" select distinct t.gid as id,t.datetime,t.league,t.team_h,t.team_c,t.SortOrder,main.bet,main.num,main.SportsType as sport_type,main.BetType as bet_type  " + fieldSql + " from ("
							+ objs[0]+" order by SortOrder limit ?,?"
								+") t left join ("
								+ "   select sum(Money) as bet,count(OrderID) as num,gid,SportsType,BetType from orders where status not in (1,18,26) GROUP BY gid,SportsType,BetType   "
								+ ") main  on t.gid = main.gid  order BY SortOrder ");
		
		// Filter arguments come first and start and rows last, matching the placeholders, because
		// the filter SQL comes before the limit inside the subquery.
		if (objs[1] != null) {
			Object[] objss = (Object[]) objs[1];
			if (objss.length>0) {
				Arrays.asList(objss).forEach(e -> sql.addArg(e));
			}
		}
		sql.addArgs(start, rows);
		List<Map<String,Object>> list = getJdbcTemplate().queryForList(sql.getSQL(), sql.getArgs());
		LinkedList<CurOrderDetailBean> curs = new LinkedList<>();
		Map<String, Integer> map = new HashMap<>();
		// Rows are folded per gid. The first row builds the bean with odds from handlerCommon and
		// its bet totals, and later rows of the same gid only add their totals. The map keeps each
		// gid's position in curs, so beans stay in the page's SortOrder order.
		list.forEach(e->{
			String id = e.get("id").toString();
			CurOrderDetailBean curOrder = new CurOrderDetailBean();
			curOrder.setGid(Long.valueOf(e.get("id").toString()));
			curOrder.setLeague(e.get("league").toString());
			curOrder.setTeam_h(e.get("team_h").toString());
			curOrder.setTeam_c(e.get("team_c").toString());
			curOrder.setSport_type(sportType);
			// The datetime text is parsed and reformatted through DateUtil before it is stored on
			// the bean.
			curOrder.setDatetime(DateUtil.getFormatDate(DateUtil.strToDate(e.get("datetime").toString())));
			int index = -1;
			// A gid only repeats when the join matched several order groups, so sport_type is
			// present on these rows. Groups from another sport type are ignored.
			if (map.containsKey(id)) {
				if (Integer.valueOf(e.get("sport_type").toString()) == sportType) {
					index = map.get(id);
					curOrder = curs.get(index);
					handlerCurOrder(e, curOrder);
					curs.set(index, curOrder);
				}
			} else {
				handlerCommon(e, curOrder,sportType);
				// bet_type is null when the match has no orders, and then only the odds are set.
				if (e.get("bet_type") != null) {
					if (Integer.valueOf(e.get("sport_type").toString()) == sportType) {
						handlerCurOrder(e, curOrder);
					}
				}
				curs.add(curOrder);
				// indexOf right after add gives the position that later rows of this gid use to
				// find the bean again.
				index = curs.indexOf(curOrder);
				map.put(id, index);
			}
		});
		// Counts the rows of the same filter SQL the page is drawn from.
		int total = getJdbcTemplate().queryForObject("select count(1) from ( " + objs[0] + " ) as c", Integer.class, (Object[]) objs[1]);
		pageData.setTotalCount(total);
		pageData.setData(curs);
		return pageData;
	}
	
	private static String quoteIdentifier(String name) {
		// Backticks inside the name are doubled within a backtick-quoted identifier, e.g. a`b
		// becomes `a``b`, so a backtick in typeString stays part of the name.
		return "`" + name.replace("`", "``") + "`";
	}

	/**
	 * Copies the odds columns that handlerFieldBySportType selected into the bean, skipping nulls.
	 * The cases must stay in step with that method's select lists, since a column that is not
	 * selected reads as null here.
	 */
	private void handlerCommon(Map<String, Object> e, CurOrderDetailBean curOrder,int sportType) {
		switch(sportType) {
		// For types 2 and 4 the values arrive under ior_RH and similar keys, because the select
		// renames the ior_P columns. The half fields read here stay null for types 1 to 5, which
		// do not select those columns.
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
		case 10:
		case 14:
		case 16:
			if (e.get("ior_RH") != null) {
				curOrder.setFull_rh(e.get("ior_RH").toString());
			}
			if (e.get("ior_RC") != null) {
				curOrder.setFull_rc(e.get("ior_RC").toString());
			}
			if (e.get("ior_OUH") != null) {
				curOrder.setFull_ouh(e.get("ior_OUH").toString());
			}
			if (e.get("ior_OUC") != null) {
				curOrder.setFull_ouc(e.get("ior_OUC").toString());
			}
			if (e.get("ior_MH") != null) {
				curOrder.setFull_mh(e.get("ior_MH").toString());
			}
			if (e.get("ior_MC") != null) {
				curOrder.setFull_mc(e.get("ior_MC").toString());
			}
			if (e.get("ior_MN") != null) {
				curOrder.setFull_mn(e.get("ior_MN").toString());
			}
			if (e.get("ior_EOO") != null) {
				curOrder.setFull_eoo(e.get("ior_EOO").toString());
			}
			if (e.get("ior_EOE") != null) {
				curOrder.setFull_eoe(e.get("ior_EOE").toString());
			}
			if (e.get("ior_HRH") != null) {
				curOrder.setHalf_rh(e.get("ior_HRH").toString());
			}
			if (e.get("ior_HRC") != null) {
				curOrder.setHalf_rc(e.get("ior_HRC").toString());
			}
			if (e.get("ior_HOUH") != null) {
				curOrder.setHalf_ouh(e.get("ior_HOUH").toString());
			}
			if (e.get("ior_HOUC") != null) {
				curOrder.setHalf_ouc(e.get("ior_HOUC").toString());
			}
			if (e.get("ior_HMH") != null) {
				curOrder.setHalf_mh(e.get("ior_HMH").toString());
			}
			if (e.get("ior_HMC") != null) {
				curOrder.setHalf_mc(e.get("ior_HMC").toString());
			}
			if (e.get("ior_HMN") != null) {
				curOrder.setHalf_mn(e.get("ior_HMN").toString());
			}
			break;
		// Types 6 and 12 read the nine ior_F columns selected for them.
		case 6:
		case 12:
			if (e.get("ior_FHH") != null) {
				curOrder.setFhh(e.get("ior_FHH").toString());
			}
			if (e.get("ior_FHN") != null) {
				curOrder.setFhn(e.get("ior_FHN").toString());
			}
			if (e.get("ior_FHC") != null) {
				curOrder.setFhc(e.get("ior_FHC").toString());
			}
			if (e.get("ior_FNH") != null) {
				curOrder.setFnh(e.get("ior_FNH").toString());
			}
			if (e.get("ior_FNN") != null) {
				curOrder.setFnn(e.get("ior_FNN").toString());
			}
			if (e.get("ior_FNC") != null) {
				curOrder.setFnc(e.get("ior_FNC").toString());
			}
			if (e.get("ior_FCH") != null) {
				curOrder.setFch(e.get("ior_FCH").toString());
			}
			if (e.get("ior_FCN") != null) {
				curOrder.setFcn(e.get("ior_FCN").toString());
			}
			if (e.get("ior_FCC") != null) {
				curOrder.setFcc(e.get("ior_FCC").toString());
			}
			break;
		// Types 7 and 13 read the ior_HH columns into the same H-score fields that types 9 and 15
		// fill from the ior_H columns.
		case 7:
		case 13:
			if (e.get("ior_HH1C0") != null) {
				curOrder.setH1c0(e.get("ior_HH1C0").toString());
			}
			if (e.get("ior_HH2C0") != null) {
				curOrder.setH2c0(e.get("ior_HH2C0").toString());
			}
			if (e.get("ior_HH2C1") != null) {
				curOrder.setH2c1(e.get("ior_HH2C1").toString());
			}
			if (e.get("ior_HH3C0") != null) {
				curOrder.setH3c0(e.get("ior_HH3C0").toString());
			}
			if (e.get("ior_HH3C1") != null) {
				curOrder.setH3c1(e.get("ior_HH3C1").toString());
			}
			if (e.get("ior_HH3C2") != null) {
				curOrder.setH3c2(e.get("ior_HH3C2").toString());
			}
			if (e.get("ior_HH0C0") != null) {
				curOrder.setH0c0(e.get("ior_HH0C0").toString());
			}
			if (e.get("ior_HH1C1") != null) {
				curOrder.setH1c1(e.get("ior_HH1C1").toString());
			}
			if (e.get("ior_HH2C2") != null) {
				curOrder.setH2c2(e.get("ior_HH2C2").toString());
			}
			if (e.get("ior_HH3C3") != null) {
				curOrder.setH3c3(e.get("ior_HH3C3").toString());
			}
			if (e.get("ior_HOVH") != null) {
				curOrder.setOvh(e.get("ior_HOVH").toString());
			}
			if (e.get("ior_HH0C1") != null) {
				curOrder.setH0c1(e.get("ior_HH0C1").toString());
			}
			if (e.get("ior_HH0C2") != null) {
				curOrder.setH0c2(e.get("ior_HH0C2").toString());
			}
			if (e.get("ior_HH1C2") != null) {
				curOrder.setH1c2(e.get("ior_HH1C2").toString());
			}
			if (e.get("ior_HH0C3") != null) {
				curOrder.setH0c3(e.get("ior_HH0C3").toString());
			}
			if (e.get("ior_HH1C3") != null) {
				curOrder.setH1c3(e.get("ior_HH1C3").toString());
			}
			if (e.get("ior_HH2C3") != null) {
				curOrder.setH2c3(e.get("ior_HH2C3").toString());
			}
			break;
		case 9:
		case 15:
			if (e.get("ior_H1C0") != null) {
				curOrder.setH1c0(e.get("ior_H1C0").toString());
			}
			if (e.get("ior_H2C0") != null) {
				curOrder.setH2c0(e.get("ior_H2C0").toString());
			}
			if (e.get("ior_H2C1") != null) {
				curOrder.setH2c1(e.get("ior_H2C1").toString());
			}
			if (e.get("ior_H3C0") != null) {
				curOrder.setH3c0(e.get("ior_H3C0").toString());
			}
			if (e.get("ior_H3C1") != null) {
				curOrder.setH3c1(e.get("ior_H3C1").toString());
			}
			if (e.get("ior_H3C2") != null) {
				curOrder.setH3c2(e.get("ior_H3C2").toString());
			}
			if (e.get("ior_H4C0") != null) {
				curOrder.setH4c0(e.get("ior_H4C0").toString());
			}
			if (e.get("ior_H4C1") != null) {
				curOrder.setH4c1(e.get("ior_H4C1").toString());
			}
			if (e.get("ior_H4C2") != null) {
				curOrder.setH4c2(e.get("ior_H4C2").toString());
			}
			if (e.get("ior_H4C3") != null) {
				curOrder.setH4c3(e.get("ior_H4C3").toString());
			}
			if (e.get("ior_H0C0") != null) {
				curOrder.setH0c0(e.get("ior_H0C0").toString());
			}
			if (e.get("ior_H1C1") != null) {
				curOrder.setH1c1(e.get("ior_H1C1").toString());
			}
			if (e.get("ior_H2C2") != null) {
				curOrder.setH2c2(e.get("ior_H2C2").toString());
			}
			if (e.get("ior_H3C3") != null) {
				curOrder.setH3c3(e.get("ior_H3C3").toString());
			}
			if (e.get("ior_H4C4") != null) {
				curOrder.setH4c4(e.get("ior_H4C4").toString());
			}
			if (e.get("ior_OVH") != null) {
				curOrder.setOvh(e.get("ior_OVH").toString());
			}
			if (e.get("ior_H0C1") != null) {
				curOrder.setH0c1(e.get("ior_H0C1").toString());
			}
			if (e.get("ior_H0C2") != null) {
				curOrder.setH0c2(e.get("ior_H0C2").toString());
			}
			if (e.get("ior_H1C2") != null) {
				curOrder.setH1c2(e.get("ior_H1C2").toString());
			}
			if (e.get("ior_H0C3") != null) {
				curOrder.setH0c3(e.get("ior_H0C3").toString());
			}
			if (e.get("ior_H1C3") != null) {
				curOrder.setH1c3(e.get("ior_H1C3").toString());
			}
			if (e.get("ior_H2C3") != null) {
				curOrder.setH2c3(e.get("ior_H2C3").toString());
			}
			if (e.get("ior_H0C4") != null) {
				curOrder.setH0c4(e.get("ior_H0C4").toString());
			}
			if (e.get("ior_H1C4") != null) {
				curOrder.setH1c4(e.get("ior_H1C4").toString());
			}
			if (e.get("ior_H2C4") != null) {
				curOrder.setH2c4(e.get("ior_H2C4").toString());
			}
			if (e.get("ior_H3C4") != null) {
				curOrder.setH3c4(e.get("ior_H3C4").toString());
			}
			break;
		// Types 11 and 17 read only the four T and OVER columns.
		case 11:
		case 17:
			if (e.get("ior_T01") != null) {
				curOrder.setT01(e.get("ior_T01").toString());
			}
			if (e.get("ior_T23") != null) {
				curOrder.setT23(e.get("ior_T23").toString());
			}
			if (e.get("ior_T46") != null) {
				curOrder.setT46(e.get("ior_T46").toString());
			}
			if (e.get("ior_OVER") != null) {
				curOrder.setOver(e.get("ior_OVER").toString());
			}
			break;
		// Type 18 reads the full and half R and OU columns plus the full M and EO columns, the
		// same set handlerFieldBySportType selects for it.
		case 18:
			if (e.get("ior_RH") != null) {
				curOrder.setFull_rh(e.get("ior_RH").toString());
			}
			if (e.get("ior_RC") != null) {
				curOrder.setFull_rc(e.get("ior_RC").toString());
			}
			if (e.get("ior_HRH") != null) {
				curOrder.setHalf_rh(e.get("ior_HRH").toString());
			}
			if (e.get("ior_HRC") != null) {
				curOrder.setHalf_rc(e.get("ior_HRC").toString());
			}
			if (e.get("ior_OUH") != null) {
				curOrder.setFull_ouh(e.get("ior_OUH").toString());
			}
			if (e.get("ior_OUC") != null) {
				curOrder.setFull_ouc(e.get("ior_OUC").toString());
			}
			if (e.get("ior_HOUH") != null) {
				curOrder.setHalf_ouh(e.get("ior_HOUH").toString());
			}
			if (e.get("ior_HOUC") != null) {
				curOrder.setHalf_ouc(e.get("ior_HOUC").toString());
			}
			if (e.get("ior_MH") != null) {
				curOrder.setFull_mh(e.get("ior_MH").toString());
			}
			if (e.get("ior_MC") != null) {
				curOrder.setFull_mc(e.get("ior_MC").toString());
			}
			if (e.get("ior_MN") != null) {
				curOrder.setFull_mn(e.get("ior_MN").toString());
			}
			if (e.get("ior_EOO") != null) {
				curOrder.setFull_eoo(e.get("ior_EOO").toString());
			}
			if (e.get("ior_EOE") != null) {
				curOrder.setFull_eoe(e.get("ior_EOE").toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a column list that starts with a comma and is appended after the fixed select
	 * columns. Unknown types get an empty string, so the query still runs with the base columns
	 * only.
	 */
	private String handlerFieldBySportType(int sportType) {
		String select = "";
		switch(sportType){
		case 1:
		case 3:
		      select = ", t.ior_RH,t.ior_RC , t.ior_OUH,t.ior_OUC,t.ior_MH,t.ior_MC,t.ior_MN ,t.ior_EOO,t.ior_EOE ,t.ior_OUHO,t.ior_OUHU,t.ior_OUCO ,t.ior_OUCU ";
		      break;
		case 2:
		case 4:
			// Columns are renamed to the plain ior_ names so handlerCommon can read them under the
			// same keys as types 1 and 3.
			select = " ,t.ior_PRH as ior_RH  ,t.ior_PRC as ior_RC,t.ior_POUC as ior_OUC,t.ior_POUH as ior_OUH,t.ior_PO as ior_EOO,t.ior_PE as ior_EOE";
		    break;
		case 5:
			select = ", t.ior_RH,t.ior_RC , t.ior_OUH,t.ior_OUC,t.ior_MH,t.ior_MC,t.ior_MN ,t.ior_EOO,t.ior_EOE ";
		    break;
		case 6:
		case 12:
			select = "  , t.ior_FHH , t.ior_FHN , t.ior_FHC , t.ior_FNH , t.ior_FNN  , t.ior_FNC , t.ior_FCH  , t.ior_FCN , t.ior_FCC ";
		    break;
		case 7:
		case 13:
			select = ", t.ior_HH1C0 ,t.ior_HH2C0 ,t.ior_HH2C1 ,t.ior_HH3C0 ,t.ior_HH3C1,t.ior_HH3C2 ,t.ior_HH0C0,t.ior_HH1C1 ,t.ior_HH2C2,t.ior_HH3C3 ,t.ior_HOVH,t.ior_HH0C1 ,t.ior_HH0C2,t.ior_HH1C2 ,t.ior_HH0C3,t.ior_HH1C3 ,t.ior_HH2C3";
		    break;
		case 8:
		case 10:
		case 14:
		case 16:
			select = " , t.ior_RH , t.ior_RC , t.ior_OUH ,t.ior_OUC , t.ior_MH , t.ior_MC , t.ior_MN , t.ior_EOO , t.ior_EOE,t.ior_HRH,t.ior_HRC , t.ior_HOUH ,t.ior_HOUC,t.ior_HMH,t.ior_HMC,t.ior_HMN ";
			break;
		case 9:
		case 15:
			select = " , t.ior_H1C0,t.ior_H2C0,t.ior_H2C1 ,t.ior_H3C0,t.ior_H3C1 ,t.ior_H3C2,t.ior_H4C0 ,t.ior_H4C1,t.ior_H4C2 ,t.ior_H4C3,t.ior_H0C0 ,t.ior_H1C1,t.ior_H2C2 ,t.ior_H3C3,t.ior_H4C4 ,t.ior_OVH,t.ior_H0C1 ,t.ior_H0C2,t.ior_H1C2 ,t.ior_H0C3,t.ior_H1C3 ,t.ior_H2C3,t.ior_H0C4 ,t.ior_H1C4,t.ior_H2C4 ,t.ior_H3C4 ";
			break;
		case 11:
		case 17:
			select = ", t.ior_T01 , t.ior_T23, t.ior_T46, t.ior_OVER ";
			break;
		case 18:
			select = ", t.ior_RH,t.ior_RC ,t.ior_HRH,t.ior_HRC , t.ior_OUH,t.ior_OUC, t.ior_HOUH,t.ior_HOUC,t.ior_MH,t.ior_MC,t.ior_MN ,t.ior_EOO,t.ior_EOE ";
			break;
		default:
			break;
		}
		return select;
	}
	
	/**
	 * Builds the text bet,num,gid,betType, prefixes the odds from extractVal and stores the result
	 * in the field chosen by betType. Example: bet 150.00, num 3, gid 1001, betType 4 and a column
	 * value of 0.95 give 0.95,150.00,3,1001,4 through setFull_ouh.
	 */
	private void handlerCurOrder(Map<String, Object> e, CurOrderDetailBean curOrder) {
		// bet_type, bet, num and id must be non-null. Both call sites pass only rows that come
		// from a matched order group.
		int betType = Integer.valueOf(e.get("bet_type").toString());
		String bet = e.get("bet").toString();
		String num = e.get("num").toString();
		String gid = e.get("id").toString();
		String val = bet + "," + num + "," + gid + "," + betType;
		String key = BetTypeEnum.getName(betType);
		val = extractVal(e, val, key);
		// Several codes share a setter, e.g. 17 and 57 both set H1c0, and a later row of the same
		// gid overwrites an earlier value. Unlisted codes, including 2 and 3, leave the bean
		// unchanged.
		switch (betType) {
		case 0:
			curOrder.setFull_mh(val);
			break;
		case 1:
			curOrder.setFull_mc(val);
			break;
		case 4:
			curOrder.setFull_ouh(val);
			break;
		case 5:
			curOrder.setFull_ouc(val);
			break;
		case 6:
			curOrder.setFull_eoo(val);
			break;
		case 7:
			curOrder.setFull_eoe(val);
			break;
		case 8:
			curOrder.setFull_mn(val);
			break;
		case 9:
			curOrder.setHalf_rh(val);
			break;
		case 10:
			curOrder.setHalf_rc(val);
			break;
		case 11:
			curOrder.setHalf_ouh(val);
			break;
		case 12:
			curOrder.setHalf_mh(val);
			break;
		case 13:
			curOrder.setHalf_mc(val);
			break;
		case 14:
			curOrder.setHalf_mn(val);
			break;
		case 15:
			curOrder.setFull_rh(val);
			break;
		case 16:
			curOrder.setFull_rc(val);
			break;
		case 17:
			curOrder.setH1c0(val);
			break;
		case 18:
			curOrder.setH2c0(val);
			break;
		case 19:
			curOrder.setH2c1(val);
			break;
		case 20:
			curOrder.setH3c0(val);
			break;
		case 21:
			curOrder.setH3c1(val);
			break;
		case 22:
			curOrder.setH3c2(val);
			break;
		case 23:
			curOrder.setH4c0(val);
			break;
		case 24:
			curOrder.setH4c1(val);
			break;
		case 25:
			curOrder.setH4c2(val);
			break;
		case 26:
			curOrder.setH4c3(val);
			break;
		case 27:
			curOrder.setH0c0(val);
			break;
		case 28:
			curOrder.setH1c1(val);
			break;
		case 29:
			curOrder.setH2c2(val);
			break;
		case 30:
			curOrder.setH3c3(val);
			break;
		case 31:
			curOrder.setH4c4(val);
			break;
		case 32:
			curOrder.setH0c1(val);
			break;
		case 33:
			curOrder.setH0c2(val);
			break;
		case 34:
			curOrder.setH1c2(val);
			break;
		case 35:
			curOrder.setH0c3(val);
			break;
		case 36:
			curOrder.setH1c3(val);
			break;
		case 37:
			curOrder.setH2c3(val);
			break;
		case 38:
			curOrder.setH0c4(val);
			break;
		case 39:
			curOrder.setH1c4(val);
			break;
		case 40:
			curOrder.setH2c4(val);
			break;
		case 41:
			curOrder.setH3c4(val);
			break;
		case 42:
			curOrder.setT01(val);
			break;
		case 43:
			curOrder.setT23(val);
			break;
		case 44:
			curOrder.setT46(val);
			break;
		case 45:
			curOrder.setOver(val);
			break;
		case 46:
			curOrder.setFhh(val);
			break;
		case 47:
			curOrder.setFhn(val);
			break;
		case 48:
			curOrder.setFhc(val);
			break;
		case 49:
			curOrder.setFnh(val);
			break;
		case 50:
			curOrder.setFnn(val);
			break;
		case 51:
			curOrder.setFnc(val);
			break;
		case 52:
			curOrder.setFch(val);
			break;
		case 53:
			curOrder.setFcn(val);
			break;
		case 54:
			curOrder.setFcc(val);
			break;
		case 55:
			curOrder.setHalf_ouc(val);
			break;
		case 56:
			curOrder.setOvh(val);
			break;
		case 57:
			curOrder.setH1c0(val);
			break;
		case 58:
			curOrder.setH2c0(val);
			break;
		case 59:
			curOrder.setH2c1(val);
			break;
		case 60:
			curOrder.setH3c0(val);
			break;
		case 61:
			curOrder.setH3c1(val);
			break;
		case 62:
			curOrder.setH3c2(val);
			break;
		case 63:
			curOrder.setH0c0(val);
			break;
		case 64:
			curOrder.setH1c1(val);
			break;
		case 65:
			curOrder.setH2c2(val);
			break;
		case 66:
			curOrder.setH3c3(val);
			break;
		case 67:
			curOrder.setOvh(val);
			break;
		case 68:
			curOrder.setH0c1(val);
			break;
		case 69:
			curOrder.setH0c2(val);
			break;
		case 70:
			curOrder.setH1c2(val);
			break;
		case 71:
			curOrder.setH0c3(val);
			break;
		case 72:
			curOrder.setH1c3(val);
			break;
		case 73:
			curOrder.setH2c3(val);
			break;
		default:
			break;
		}
	}

	private String extractVal(Map<String, Object> e, String val, String key) {
		// The key is the bet type name from BetTypeEnum, looked up as a column of the row. When it
		// is absent or null, the odds part is 0, e.g. 0,150.00,3,1001,4.
		if (e.get(key) != null) {
			String odds = e.get(key).toString();
			val = odds + "," + val;
		} else {
			val = "0," + val;
		}
		return val;
	}
	
    //获取不能投注的gid
    private List<Long> getNotCanBetGids(int type){
        
        String split = "_";
        // Cache keys have the form type_gid, and entries whose status is the text 0 are collected.
        // Example: for type 5, key 5_12345 with status 0 yields 12345, while 51_12345 is skipped
        // because the prefix includes the underscore.
        Map<Object, Object> map = SportCache.getAllBetCtrlItem();
        if (map != null && !map.isEmpty()) {
        	Map<String, Object> valueMap = null;
            List<Long> gids = new ArrayList<>();
            String key = "";
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                valueMap = (Map<String, Object>) entry.getValue();
                key = entry.getKey().toString();
                if (key.startsWith(type+"_")) {
                	if(valueMap.get("status")!=null && valueMap.get("status").toString().equals("0")) {
                		// Long.parseLong throws on a key whose second part is not a number.
                		Long gid = Long.parseLong(key.split(split)[1]);
                		gids.add(gid);
                	}
                }
            }
            return gids;
        }
        // An absent or empty cache gives null, not an empty list.
        return null;
    }
    
	@Override
	public void removeBkMatchByToDaySport(ToDaySport toDaySport) {
		// Deletes rows of this table with the same league whose team names contain the given ones,
		// on the same calendar day as the ToDaySport datetime or less than 6 hours from it.
		SQLUtil sqlUtil = buildSQL(String.format(" delete from %s where 1 = 1  ", getTableName()))
		.addSqlAndArgs(" and league = ? ", toDaySport.getLeague())
		.addSqlAndArgs(" and team_h like ?", "%" + toDaySport.getTeam_h() + "%")
		.addSqlAndArgs(" and team_c like ?", "%" + toDaySport.getTeam_c() + "%")
		.addSqlAndArgs(" and (DATEDIFF(datetime, ?)=0 or abs(TIMESTAMPDIFF(HOUR, datetime, ?)) < 6 ) ",toDaySport.getDatetime(), toDaySport.getDatetime());
		sqlUtil.execSQL();
		
	}

	@Override
	public void removeFtHalfPdMatchByToDaySport(ToDaySport toDaySport) {
		// Same match rule as removeBkMatchByToDaySport, but with a 12-hour window.
		SQLUtil sqlUtil = buildSQL(String.format(" delete from %s where 1 = 1  ", getTableName()))
				.addSqlAndArgs(" and league = ? ", toDaySport.getLeague())
				.addSqlAndArgs(" and team_h like ?", "%" + toDaySport.getTeam_h() + "%")
				.addSqlAndArgs(" and team_c like ?", "%" + toDaySport.getTeam_c() + "%")
				.addSqlAndArgs(" and (DATEDIFF(datetime, ?)=0 or abs(TIMESTAMPDIFF(HOUR, datetime, ?)) < 12 ) ",toDaySport.getDatetime(), toDaySport.getDatetime());
				sqlUtil.execSQL();

	}

	@Override
	public void removeFtMatchByToDaySport(ToDaySport toDaySport) {
		// Team names must match exactly here, within the same 12-hour or same-day window.
		SQLUtil sqlUtil = buildSQL(String.format(" delete from %s where 1 = 1  ", getTableName()))
		.addSqlAndArgs(" and league = ? ", toDaySport.getLeague())
		.addSqlAndArgs(" and team_h = ? ", toDaySport.getTeam_h())
		.addSqlAndArgs(" and team_c = ? ", toDaySport.getTeam_c())
		.addSqlAndArgs(" and (DATEDIFF(datetime, ?)=0 or abs(TIMESTAMPDIFF(HOUR, datetime, ?)) < 12 ) ",toDaySport.getDatetime(), toDaySport.getDatetime());
		sqlUtil.execSQL();
	}
	
}
