/*
 * Stages bet records for the live_jb_bet_record table and answers the admin queries on them. The
 * staging table live_jb_bet_record_temp is the only state the write methods share: deleteTemp
 * empties it, batchSaveTemp fills it from JbBetRecordRep rows, getTempStatTime reads the days it
 * covers, and batchSaveByTemp merges it into the main table by bill_no. queryPageBetRecord and
 * queryBetRecordTotal join the main table to user_info and filter it by the same account,
 * super_path, game kind and time-range conditions.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.api.jb.bean.JbBetRecordRep;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.JbBetRecord;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class JbBetRecordDao extends MysqlBaseDaoImpl<JbBetRecord, Long>
	implements BetRecordDao{
	
	/**
	 * Empties the whole staging table. Nothing else here removes its rows, so without this a later
	 * batchSaveByTemp would merge the earlier batch again along with the new one.
	 */
	public void deleteTemp() {
		String deleteSql = "DELETE FROM live_jb_bet_record_temp";
		SQLUtil sqlUtil = buildSQL(deleteSql);
		sqlUtil.execSQL();
	}
	
	/**
	 * Returns one entry per distinct (stat_time, rebate_time) pair in staging, mapped onto
	 * JbBetRecord, showing which days the staged batch covers. An empty staging table yields no
	 * pairs.
	 */
	public List<JbBetRecord> getTempStatTime() {
		SQLUtil sqlUtil =  buildSQL("SELECT distinct stat_time,rebate_time FROM live_jb_bet_record_temp");
		List<JbBetRecord> list = sqlUtil.queryList();
		return list;
	}
	
	
	public void batchSaveTemp(List<JbBetRecordRep> list) {
		
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO `live_jb_bet_record_temp`")
		  .append(" (`bill_no`, `account`,`game_type`, `bet_time`")
		  .append(" ,`bet_amount`, `win_amount`, `valid_amount`,`settle`")
		  .append(" ,`game_kind`, `bet_content`")
		  .append(" ,`gmt_bet_time`, `stat_time`, `add_time`, `update_time`, `ames_time`, `rebate_time`");
		  sb.append(" ) VALUES ");
		// Sixteen placeholders, one per column listed above and in the same order as the args
		// array built below.
		sb.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// Read once, so every row of the batch gets the same add_time and update_time.
		String curTime = DateUtil.getNowTime();
		List<Object[]> rows = new ArrayList<>();
		for (JbBetRecordRep item : list) {
			
			// Amounts and settle become strings by concatenation. game_type is taken from
			// getGameid, ames_time is the full amesTime, and stat_time and rebate_time are both
			// dateToYMD of amesTime.
			String[] args = {item.getBillNo(),item.getAccount(),item.getGameid(),item.getBetTime(),
					item.getBetAmount()+"",item.getWinAmount()+"",item.getValidAmount()+"",
					item.getSettle()+"", item.getGameKind(),item.getBetContent(),
					DateUtil.dateToYMDHMS(item.getGmtBetTime()), DateUtil.dateToYMD(item.getAmesTime()), curTime, 
					curTime, DateUtil.dateToYMDHMS(item.getAmesTime()), DateUtil.dateToYMD(item.getAmesTime())};
			rows.add(args);
		
		}
		// All rows go to the staging table in one batchUpdate call.
		batchUpdate(sb.toString(), rows);
		
	}
	
	
	/**
	 * Upserts by bill_no. The UPDATE first rewrites amounts, settle and the time fields of main
	 * rows whose bill_no is staged. The INSERT ... SELECT then copies only staged rows with no
	 * main match (LEFT JOIN ... IS NULL). Account, game type, bet content and add_time of existing
	 * rows are kept. Because the update runs first, it never touches the rows the insert adds.
	 */
	public void batchSaveByTemp() {
		String updateSql = "update live_jb_bet_record, live_jb_bet_record_temp "+
				"set live_jb_bet_record.update_time=live_jb_bet_record_temp.update_time,"
				+ "live_jb_bet_record.bet_amount=live_jb_bet_record_temp.bet_amount,"
				+ "live_jb_bet_record.win_amount=live_jb_bet_record_temp.win_amount,"
				+ "live_jb_bet_record.valid_amount=live_jb_bet_record_temp.valid_amount,"
				+ "live_jb_bet_record.ames_time=live_jb_bet_record_temp.ames_time,"
				+ "live_jb_bet_record.rebate_time=live_jb_bet_record_temp.rebate_time,"
				+ "live_jb_bet_record.stat_time=live_jb_bet_record_temp.stat_time,"
				+ "live_jb_bet_record.settle=live_jb_bet_record_temp.settle "
				+ " where live_jb_bet_record.bill_no = live_jb_bet_record_temp.bill_no";

		StringBuffer insertSql = new StringBuffer();
		insertSql.append("INSERT INTO `live_jb_bet_record`")
				.append(" (`bill_no`, `account`,`game_type`, `bet_time`")
				.append(" ,`bet_amount`, `win_amount`, `valid_amount`,`settle`")
				.append(" ,`game_kind`, `bet_content`")
				.append(" ,`gmt_bet_time`, `stat_time`, `add_time`, `update_time`, `ames_time`, `rebate_time`");
		insertSql.append(" ) ");
		insertSql.append("SELECT t.`bill_no`, t.`account`, t.`game_type`, t.`bet_time` ")
				.append(",t.`bet_amount`,t.`win_amount`, t.`valid_amount`,t.`settle`")
				.append(",t.`game_kind`,t.`bet_content`, t.`gmt_bet_time`,t.`stat_time`,t.`add_time`,t.`update_time`,t.`ames_time`, t.`rebate_time` ")
				.append(" FROM live_jb_bet_record_temp t LEFT JOIN live_jb_bet_record m ON t.bill_no=m.bill_no WHERE m.bill_no IS NULL");
		batchUpdate(new String[] { updateSql,insertSql.toString() });
	}


	@Override
	public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param,
			PageBean pageBean){
		// SUBSTRING drops the account plus one following character from bill_no. For account "abc"
		// (length 3) it starts at position 5, so "abc_98765" becomes "98765".
		String sql = "SELECT t.* , SUBSTRING(t.`bill_no`, LENGTH(t.`account`)+2) AS bill_no FROM live_jb_bet_record  t inner join user_info u on t.account=u.account WHERE 1=1 ";
		SQLUtil sqlUtil = buildSQL(sql);
		// The filter column and the default sort column are fields of the TimeType constant, not
		// request text.
		TimeType timeType =TimeType.getValue(param.getTimeType());
		sqlUtil.addSqlAndArgs(" AND t.`account`=?",param.getAccount())
		.addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
		.addSqlAndArgs(" AND t.`game_kind`=?",param.getGameKind())
		.addSqlAndArgs(" AND t.`"+timeType.getField()+"` BETWEEN  ? AND ? ", param.getBetStartDate(),param.getBetEndDate());
		// A blank field, a field with non-word characters, or a sort other than ASC/DESC
		// (including null) falls back to the TimeType order column, newest first.
		if(StringUtils.isNotBlank(param.getOrderByField()) && isSafeOrder(param.getOrderByField(), param.getOrderBySort())) {
			sqlUtil.addSql(" ORDER BY t.`"+param.getOrderByField()+"` "+param.getOrderBySort());
		}else{
			sqlUtil.addSql(" ORDER BY t.`"+timeType.getOrderField()+"` DESC");
		}
		return sqlUtil.queryPage(pageBean,GameBetRecord.class);
	}

	// Only plain column names and ASC/DESC may be spliced into ORDER BY
	private static boolean isSafeOrder(String field, String sort) {
		// For example "bet_amount" passes, while "bet_amount` DESC" fails on the backtick and the
		// space.
		return field.matches("\\w+")
				&& (StringUtils.equalsIgnoreCase(sort, "ASC") || StringUtils.equalsIgnoreCase(sort, "DESC"));
	}

	@Override
	public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param){
		// Only settled rows (settle=1) are summed. The filters match those of queryPageBetRecord.
		String sql = "SELECT SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount,SUM(valid_amount) AS valid_amount FROM live_jb_bet_record t inner join user_info u on t.account=u.account WHERE t.`settle`=1 ";
		SQLUtil sqlUtil = buildSQL(sql);
		TimeType timeType =TimeType.getValue(param.getTimeType());
		sqlUtil.addSqlAndArgs(" AND t.`account`=?",param.getAccount())
				.addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
				.addSqlAndArgs(" AND t.`game_kind`=?",param.getGameKind())
				.addSqlAndArgs(" AND t.`"+timeType.getField()+"` BETWEEN  ? AND ? ", param.getBetStartDate(),param.getBetEndDate());
		List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
		// A MySQL SUM without GROUP BY returns one row even when nothing matches, with NULL sums.
		// A null result therefore comes only from an empty or null list.
		return list != null && list.size() >0 ? list.get(0) : null;
	}
}
