/*
 * Stages bet records for the live_jdb_bet_record table and serves the admin page and total queries
 * over them. batchSaveTemp turns each JdbBetData into a JdbBetRecord, deriving the account, type
 * codes, signed amounts and day fields, and writes them to live_jdb_bet_record_temp. deleteTemp
 * and getTempStatTime clear and inspect that staging table, and batchSaveByTemp merges it into the
 * main table by bill_no. The queries join the main table to user_info with the same filters as the
 * page view.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.api.jdb.bean.JdbBetData;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.config.JdbConfig;
import com.cz.gameplat.live.core.constants.JdbGameKind;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.JdbBetRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class JdbBetRecordDao extends MysqlBaseDaoImpl<JdbBetRecord, Long>
    implements BetRecordDao {
    /**
     * Supplies the player-id prefix that batchSaveTemp strips from each account.
     */
    @Resource
    private JdbConfig jdbConfig;

    /**
     * Clears every staged row. Rows left behind would be merged again by the next batchSaveByTemp.
     */
    public void deleteTemp() {
        String deleteSql = "DELETE FROM live_jdb_bet_record_temp";
        SQLUtil sqlUtil = buildSQL(deleteSql);
        sqlUtil.execSQL();
    }

    /**
     * One entry per distinct (stat_time, rebate_time) pair in staging, showing which days the
     * batch covers.
     */
    public List<JdbBetRecord> getTempStatTime() {
        SQLUtil sqlUtil =  buildSQL("SELECT distinct stat_time,rebate_time FROM live_jdb_bet_record_temp");
        List<JdbBetRecord> list = sqlUtil.queryList();
        return list;
    }

	/**
	 * Builds a JdbBetRecord per input item, then sends that record's fields as strings. All rows
	 * go to the staging table in one batchUpdate.
	 */
	public void batchSaveTemp(List<JdbBetData> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO `live_jdb_bet_record_temp`")
		  .append(" (`bill_no`, `account`, `game_type`, `game_kind`, `bet_amount`, `win_amount` ")
		  .append(", `valid_amount`, `settle`, `bet_time`")
		  .append(", `gmt_bet_time`, `ames_time`, `stat_time`, `rebate_time`, `add_time`, `update_time`");
		  sb.append(" ) VALUES ");
		sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		List<Object[]> rows = new ArrayList<>();
		for (JdbBetData e : list) {
			JdbBetRecord jdb = new JdbBetRecord();
			jdb.setBillNo(e.getSeqNo());
			// Cuts the configured prefix off by length without comparing it. Prefix "ab" turns
			// "abuser1" into "user1". A player id shorter than the prefix throws
			// StringIndexOutOfBoundsException.
			jdb.setAccount(e.getPlayerId().substring(jdbConfig.getPrefix().length(), e.getPlayerId().length()));
			// game_type joins both type codes, so gtype 7 and mtype 3 give "7_3". game_kind is
			// looked up from gtype alone.
			jdb.setGameType(e.getGtype() + "_" + e.getMtype());
			jdb.setGameKind(JdbGameKind.getNameByType(e.getGtype()));
			// Bet and valid amount are the absolute bet value. The win amount is the negated
			// total, so a total of 20 is stored as -20.
			jdb.setBetAmount(Math.abs(e.getBet().doubleValue()));
			jdb.setWinAmount(-e.getTotal());
			jdb.setValidAmount(Math.abs(e.getBet().doubleValue()));
			// Every imported record is marked settled.
			jdb.setSettle(1);

			// The game date is parsed with the day-first pattern, then passed through dateToYMDHMS
			// and the one-argument strToDate before use.
			Date gameDate = DateUtil.strToDate(DateUtil.dateToYMDHMS(DateUtil.strToDate(e.getGameDate(), "dd-MM-yyyy HH:mm:ss")));
			jdb.setBetTime(gameDate);
			jdb.setAmesTime(gameDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(gameDate);
			// gmt_bet_time is the game time plus 12 hours, so 14:30 becomes 02:30 on the next day.
			calendar.add(Calendar.HOUR_OF_DAY, 12);
			jdb.setGmtBetTime(calendar.getTime());
			// stat_time and rebate_time both hold the game day, while bet_time and ames_time hold
			// the game time itself.
			jdb.setStatTime(DateUtil.dateToYMD(gameDate));
			jdb.setRebateTime(DateUtil.dateToYMD(gameDate));
			jdb.setAddTime(new Date());
			// Fifteen values in the order of the column list. add_time and update_time each come
			// from getNowTime when the row is built.
			String[] args = { jdb.getBillNo()+"",jdb.getAccount(),jdb.getGameType(),jdb.getGameKind(),
					jdb.getBetAmount()+"",jdb.getWinAmount()+"",jdb.getValidAmount()+"",
					jdb.getSettle()+"",DateUtil.dateToYMDHMS(jdb.getBetTime()),DateUtil.dateToYMDHMS(jdb.getGmtBetTime()),
					DateUtil.dateToYMDHMS(jdb.getAmesTime()),jdb.getStatTime(),jdb.getRebateTime(),DateUtil.getNowTime(), DateUtil.getNowTime()};
			rows.add(args);
		}
		batchUpdate(sb.toString(), rows);
	}

	/**
	 * Upserts by bill_no. The UPDATE runs first and refreshes only amounts, settle and
	 * update_time, so the time and day fields of an existing row keep their first values. The
	 * INSERT then adds only staged bills with no main row.
	 */
	public void batchSaveByTemp() {
		String updateSql = "update live_jdb_bet_record, live_jdb_bet_record_temp "
				+"set live_jdb_bet_record.win_amount=live_jdb_bet_record_temp.win_amount,"
				+ "live_jdb_bet_record.bet_amount=live_jdb_bet_record_temp.bet_amount,"
				+ "live_jdb_bet_record.valid_amount=live_jdb_bet_record_temp.valid_amount,"
				+ "live_jdb_bet_record.settle=live_jdb_bet_record_temp.settle,"
				+ "live_jdb_bet_record.update_time=live_jdb_bet_record_temp.update_time "
				+ " where live_jdb_bet_record.bill_no = live_jdb_bet_record_temp.bill_no";
		
		StringBuffer insertSql = new StringBuffer();
		insertSql.append("INSERT INTO `live_jdb_bet_record`")
					  .append(" (`bill_no`, `account`, `game_type`, `game_kind`, `bet_amount`, `win_amount` ")
					  .append(", `valid_amount`, `settle`, `bet_time`")
					  .append(", `gmt_bet_time`, `ames_time`, `stat_time`, `rebate_time`, `add_time`, `update_time`");
					  insertSql.append(" ) ");
		insertSql.append("SELECT t.`bill_no`, t.`account`, t.`game_type`, t.`game_kind`, t.`bet_amount`, t.`win_amount` ")
  				 .append(", t.`valid_amount`, t.`settle`, t.`bet_time`")
  				 .append(", t.`gmt_bet_time`, t.`ames_time`, t.`stat_time`, t.`rebate_time`, t.`add_time`, t.`update_time`")
				.append(" FROM live_jdb_bet_record_temp t LEFT JOIN live_jdb_bet_record m ON t.bill_no=m.bill_no WHERE m.bill_no IS NULL");
		batchUpdate(new String[] { updateSql,insertSql.toString() });
	}

	@Override
	public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean){
		 // SELECT * over the join returns the user_info columns as well as the bet columns.
		 String sql ="SELECT * FROM live_jdb_bet_record t inner join user_info u on t.account=u.account WHERE 1=1 ";
		    SQLUtil sqlUtil = buildSQL(sql);
		    TimeType timeType =TimeType.getValue(param.getTimeType());
		    sqlUtil.addSqlAndArgs(" AND t.`account`=?",param.getAccount())
		    		.addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
				 	.addSqlAndArgs(" AND t.`game_kind`=?",param.getGameKind())
				 	.addSqlAndArgs(" AND t.`"+timeType.getField()+"` BETWEEN  ? AND ? ", param.getBetStartDate(),param.getBetEndDate());
		// A blank field, a field with non-word characters, or a sort other than ASC/DESC
		// (including null) falls back to the TimeType order column, descending.
		if(StringUtils.isNotBlank(param.getOrderByField()) && isSafeOrder(param.getOrderByField(), param.getOrderBySort())) {
			sqlUtil.addSql(" ORDER BY t.`"+param.getOrderByField()+"` "+param.getOrderBySort());
		}else{
			sqlUtil.addSql(" ORDER BY t.`"+timeType.getOrderField()+"` DESC");
		}
		return sqlUtil.queryPage(pageBean,GameBetRecord.class);
	}

	// Only plain column names and ASC/DESC may be spliced into ORDER BY
	private static boolean isSafeOrder(String field, String sort) {
		// "win_amount" passes, while anything with a space, backtick or comma fails.
		return field.matches("\\w+")
				&& (StringUtils.equalsIgnoreCase(sort, "ASC") || StringUtils.equalsIgnoreCase(sort, "DESC"));
	}

	@Override
	public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param){
		// Sums only settled rows under the same filters as the page query.
		String sql = "SELECT SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount,SUM(valid_amount) AS valid_amount FROM live_jdb_bet_record t inner join user_info u on t.account=u.account WHERE t.`settle`=1 ";
		 SQLUtil sqlUtil = buildSQL(sql);
		    TimeType timeType =TimeType.getValue(param.getTimeType());
		    sqlUtil.addSqlAndArgs(" AND t.`account`=?",param.getAccount())
				.addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
				 	.addSqlAndArgs(" AND t.`game_kind`=?",param.getGameKind())
				 	.addSqlAndArgs(" AND t.`"+timeType.getField()+"` BETWEEN  ? AND ? ", param.getBetStartDate(),param.getBetEndDate());
		List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
		// Without GROUP BY the SUM query yields one row even when nothing matches, so null comes
		// only from an empty or null list.
		return list != null && list.size() >0 ? list.get(0) : null;
	}
}
