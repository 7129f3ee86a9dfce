/*
 * Persists and reads follow-up (trace) betting orders in trace_order_info and their per-turn rows
 * in trace_turn_info. saveBatch writes one multi-row INSERT for the orders and then one for all of
 * their turns. query pages over orders with optional filters and an optional money total. update
 * and updateCancel add to the order counters and change turn statuses together in one batchUpdate.
 * move2HistoryBefore copies old rows into trace_order_info_his, and deleteBefore removes them from
 * the live table.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.TraceOrderInfo;
import com.cz.gameplat.game.entity.TraceOrderQueryReq;
import com.cz.gameplat.game.entity.TraceTurnInfo;
import com.cz.gameplat.game.enums.TraceStatus;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.game.util.UserDlUtil;
import com.cz.gameplat.lottery.bean.TraceOrderBean;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class TraceOrderInfoDao extends MysqlBaseDaoImpl<TraceOrderInfo, String>{

	/**
	 * Builds two multi-row INSERTs, one for orders and one for turns, so each table is written
	 * with a single statement. Example: two beans with three turns each give one order INSERT of 2
	 * row groups and 70 arguments, and one turn INSERT of 6 row groups and 36 arguments.
	 */
	public void saveBatch(List<TraceOrderBean> traceBeanList,UserInfo userInfo){
		StringBuilder sb = new StringBuilder();
		StringBuilder formSb = new StringBuilder();
		sb.append("INSERT INTO `trace_order_info` ")
		.append("(`order_no`, `user_id`, `account`,`full_name`, `dl_id`,  `dl_name` ")
		.append(", `user_paths`, `cate_code`, `cate_name`, `cate_paths`, `bet_info`")
		.append(", `total_nums`, `money`, `total_money`, `odds`, `rebate`, `add_time`, `turn_num` ")
		.append(", `game_id`, `status`,  `bet_src`, `user_type`, `lottery_formula` ")
		.append(",`zdl_name`,`gd_name`,`dgd_name`,`table_index`,`bet_model`,`model`,`poschoose`")
		.append(",`odds_name`,`trace_count`, trace_total_money,`poschoose_name`,stop_after_win")
		.append(" ) VALUES ");
		// Taken once so every order in the batch gets the same add_time.
		Date date = new Date();
		// Holds 35 placeholders, one per column listed above. The trailing comma lets row groups
		// be chained, and the comma after the last group is cut off further down.
		formSb.append("( ?,?,?,?,?,?")//6
		.append(",?,?,?,?,?")//11
		.append(",?,?,?,?,?,?,?")//18
		.append(",?,?,?,?,?")//23
		.append(",?,?,?,?,?,?,?")
		.append(",?,?,?,?,?),");
		String form = formSb.toString();
		List<Object> params = new ArrayList<>();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder formSb2 = new StringBuilder();
		sb2.append("INSERT INTO `trace_turn_info` ")
		.append("(`trace_order_no`, `turn_num`, `start_time`,`end_time`, `status`,  `multiple` ")
		.append(" ) VALUES ");
		formSb2.append("( ?,?,?,?,?,?),");
		String form2 = formSb2.toString();
		List<Object> params2 = new ArrayList<>();

		// The agent names come from the user's superPath and are stored in reverse index order:
		// [3] goes to dl_name, [2] to zdl_name, [1] to gd_name and [0] to dgd_name.
		String[] dlAccount = UserDlUtil.getDlAccount(userInfo.getSuperPath());

		for(TraceOrderBean bean : traceBeanList){
			TraceOrderInfo trace = bean.getTraceOrder();
			// The order of these values must match the column list exactly: inserting or moving a
			// column means changing the column list, the placeholder count and this array
			// together.
			Object[] args = new Object[]{trace.getOrderNo(),userInfo.getUserId()+""
					,userInfo.getAccount(),userInfo.getFullName() ,userInfo.getSuperId()+"",dlAccount[3]
							,userInfo.getSuperPath(),trace.getCateCode()+"",trace.getCateName(),trace.getCatePaths(),
							trace.getBetInfo(),trace.getTotalNums(),trace.getMoney(),trace.getTotalMoney()
							,trace.getOdds(),trace.getRebate()+"",DateUtil.dateToYMDHMS(date),trace.getTurnNum()
							,trace.getGameId()+"",UserBetStatus.NOT_LOTTERY.getStatus(), trace.getBetSrc()
							,userInfo.getType(),trace.getLotteryFormula(),dlAccount[2],dlAccount[1],dlAccount[0]
							,CloudatlasShardUtils.getRouteTableIndex(userInfo.getUserId())+""
							,trace.getBetModel(),trace.getModel()
							, StringUtil.trim(trace.getPoschoose()),trace.getOddsName(),trace.getTraceCount()+""
							,trace.getTraceTotalMoney(),StringUtil.trim(trace.getPoschooseName()),trace.getStopAfterWin()};
			sb.append(form);
			params.addAll(Arrays.asList(args));
            // Turn rows all go into the second statement. Each turn is linked to its order by its
            // own traceOrderNo, not by the bean it came from.
            for(TraceTurnInfo traceTurn : bean.getTraceTurnList()) {
                Object[] args2 = new Object[]{traceTurn.getTraceOrderNo()
                        ,traceTurn.getTurnNum()
                        ,DateUtil.dateToYMDHMS(traceTurn.getStartTime())
                        ,DateUtil.dateToYMDHMS(traceTurn.getEndTime()),
                        traceTurn.getStatus()
                        ,traceTurn.getMultiple()};
                sb2.append(form2);
                params2.addAll(Arrays.asList(args2));
            }
		}
		String sql = sb.toString();
		// Drops the trailing comma left by the last appended row group.
		sql = sql.substring(0, sql.length()-1);
		String sql2 = sb2.toString();
		sql2 = sql2.substring(0, sql2.length()-1);
		// Orders are inserted before their turns, and each statement runs separately.
		this.buildSQL(sql).addArgs(params.toArray()).execSQL();
		this.buildSQL(sql2).addArgs(params2.toArray()).execSQL();
	}



	/**
	 * 查询追号记录
	 *
	 * @param po
	 *            查询条件
	 * @param pageBean
	 *            分页参数
	 * @return
	 */
	public PageData<TraceOrderInfo> query(TraceOrderQueryReq po, PageBean pageBean) {

		String table = "trace_order_info";

		// 拼接查询条件
		SQLUtil sqlUtil = this.buildSQL();

		// Starting with "1=1" lets each optional filter begin with AND, whichever filters are
		// present.
		StringBuffer whereSql = new StringBuffer(" WHERE 1=1 ");

		// 查询参数List
		List<Object> paramList = new ArrayList<>();

		// 游戏ID
		if (po.getGameId() != null) {
			whereSql.append(" AND game_id = ? ");
			paramList.add(po.getGameId());
		}

		// 用户ID
		if (po.getUserId() != null) {
			whereSql.append(" AND user_id = ? ");
			paramList.add(po.getUserId());
		}

		if (po.getModel() != null) {
			whereSql.append(" AND `model`=? ");
			paramList.add(po.getModel());
		}

		// 用户账号
		if (po.getAccount() != null) {
			whereSql.append(" AND account = ? ");
			paramList.add(po.getAccount());
		}

		// 追号注单号
		if (po.getTraceOrderNo() != null) {
			whereSql.append(" AND order_no = ? ");
			paramList.add(po.getTraceOrderNo());
		}
		
		// PATH查询
		if (po.getSuperPath() != null) {
			// Matches the given path and every path under it, because the parameter gets a
			// trailing wildcard.
			whereSql.append(" AND user_paths LIKE ? ");
			paramList.add(po.getSuperPath() + "%");
		}

		// The date range is applied only when both ends are set. The bounds are passed through
		// DateUtil.getDateFirst and DateUtil.getDateLast.
		if (po.getStartDate() != null && po.getEndDate() != null) {
			// 时间段查询
			whereSql.append(" AND `add_time` BETWEEN ? AND ? ");

			paramList.add(DateUtil.getDateFirst(po.getStartDate()));
			paramList.add(DateUtil.getDateLast(po.getEndDate()));
		}

		if(StringUtil.isNotBlank(po.getResult())) {
			// A result of "0" selects orders with no wins. Any other non-blank value selects
			// orders with at least one win.
			if("0".equals(po.getResult())) {
				whereSql.append(" AND win_count = 0 ");
			}else {
				whereSql.append(" AND win_count != 0 ");
			}
		}
		

		// 所有条件语句拼接
		sqlUtil.addSql("SELECT * FROM " + table).addSqlAndArgsList(whereSql.toString(), paramList);
		sqlUtil.addSql("ORDER BY add_time DESC,turn_num DESC");
		PageData<TraceOrderInfo> pageData = sqlUtil.queryPage(pageBean);

		if (po.isDoSum()) {
			// Reuses the same WHERE text and parameters, so the totals cover exactly the filtered
			// rows rather than just the current page.
			sqlUtil = this.buildSQL("SELECT SUM(IFNULL(trace_total_money, 0)) AS trace_total_money, SUM(IFNULL(finish_money, 0)) AS finish_money FROM " + table)
					.addSqlAndArgsList(whereSql.toString(), paramList);
			this.queryTotalSum(sqlUtil, pageData);
		}

		return pageData;
	}

	/**
	 * Reads the single aggregate row as a TraceOrderInfo, whose traceTotalMoney and finishMoney
	 * hold the sums, and exposes it to callers under "totalSum".
	 */
	private void queryTotalSum(SQLUtil sqlUtil, PageData<TraceOrderInfo> pageData) {
		TraceOrderInfo traceOrder = sqlUtil.queryList(TraceOrderInfo.class).get(0);
		Map<String, Object> otherData = new HashMap<>();
		otherData.put("totalSum", traceOrder);
		pageData.setOtherData(otherData);
	}
	 /**
     * 查询追号单
     *
     * @param orderNoList 追号单号
     */
    public List<TraceOrderInfo> query(List<String> orderNoList) {
        return this.buildSQL(getSqlSelectAll()).addSqlIn(" WHERE order_no IN ", orderNoList).queryList();
    }

    /**
	 * 更新追号记录
	 * @param list
	 */
    public void update(List<TraceOrderInfo> list,String turnNum,boolean stop) {
    	List<String> sqlList = new ArrayList<String>();
		for(TraceOrderInfo info:list){
			// Counters are incremented, not overwritten, so each call must pass only the new
			// amounts for this turn.
			StringBuffer sql = new StringBuffer("UPDATE trace_order_info SET finish_count = finish_count+ ")
					.append(info.getFinishCount()) ;
			if(info.getStatus()!=null) {
				sql.append(", status=").append(info.getStatus());
			}
			if(info.getWinCount()!=null) {
				sql.append(", win_count =win_count+").append(info.getWinCount());
			}

			if(info.getWinTraceMoney()!=null) {
				sql.append(", win_trace_money =win_trace_money+").append(info.getWinTraceMoney());
			}
			if(info.getFinishMoney() != null) {
				sql.append(",finish_money = finish_money + ").append(info.getFinishMoney());
			}
			if(info.getCancelCount()!=null) {
				sql.append(", cancel_count =cancel_count+").append(info.getCancelCount());
			}
			if(info.getCancelMoney()!=null) {
				sql.append(", cancel_money =cancel_money+").append(info.getCancelMoney());
			}

			sql.append(" WHERE order_no='").append(info.getOrderNo()).append("' ");
			sqlList.add(sql.toString());

			StringBuffer sql2 = new StringBuffer();
			// When stop is true, every turn after turnNum that is still DEFAULT becomes
			// REVOCATION. Otherwise only the turn equal to turnNum becomes FINISH.
			if(stop) {
				sql2.append("UPDATE trace_turn_info SET `status` = ")
				.append(TraceStatus.REVOCATION.getStatus())
				.append(" WHERE trace_order_no='").append(info.getOrderNo()).append("'")
				.append(" and `status` = ").append(TraceStatus.DEFAULT.getStatus())
				.append(" AND `turn_num` > '").append(turnNum).append("'");
			}else {
				sql2.append("UPDATE trace_turn_info SET `status` = ")
				.append(TraceStatus.FINISH.getStatus())
				.append(" WHERE trace_order_no='").append(info.getOrderNo()).append("'")
				.append(" AND `turn_num` = '").append(turnNum).append("'");
			}
			sqlList.add(sql2.toString());

		}
		batchUpdate(sqlList.toArray(new String[sqlList.size()]));
	}

    /**
     * Each entry cancels one turn and is laid out as {orderNo, turnNum, cancelMoney}. The order
     * row and the turn row are updated in the same batch.
     */
    public void updateCancel(List<String[]> list) {
        List<String> sqlList = new ArrayList<String>();
        for (String[] info : list) {
            /*
             * String[] {orderNo, turnNum, cancelMoney}
             * */
            StringBuffer sql = new StringBuffer("UPDATE trace_order_info ");
            // MySQL evaluates single-table UPDATE assignments left to right, so the CASE sees the
            // incremented cancel_count. Example: trace_count 5, finish_count 3, cancel_count 1
            // becomes 2, 3+2=5, so status becomes 1.
            sql.append(" SET cancel_count = cancel_count +1 ")
                    .append(" ,cancel_money = cancel_money + ").append(info[2])
                    .append(",`status`= CASE WHEN trace_count=(finish_count+cancel_count) THEN 1 ELSE `status` END ")
                    .append(" WHERE order_no='").append(info[0]).append("' ");

            StringBuffer sql2 = new StringBuffer("UPDATE trace_turn_info SET `status`= ")
                    .append(TraceStatus.REVOCATION.getStatus());
            sql2.append(" WHERE trace_order_no = '").append(info[0]).append("' AND turn_num='").append(info[1]).append("'");
            sqlList.add(sql.toString());
            sqlList.add(sql2.toString());
        }
        batchUpdate(sqlList.toArray(new String[sqlList.size()]));
	}

    /**
	 * 将所有小于sourceEndDate添加时期的数据移动到历史表
	 * @param sourceEndDate
	 * @return
	 */
    public int move2HistoryBefore(Date sourceEndDate){
		// SELECT * relies on the history table having the same columns in the same order. Copying
		// must run before deleteBefore with the same date, or the deleted rows are not kept
		// anywhere.
		return this.buildSQL("INSERT INTO trace_order_info_his SELECT * FROM trace_order_info WHERE add_time < ?")
				.addArgs(sourceEndDate).execSQL();
	}

	/**
	 * 将所有小于sourceEndDate添加时期的数据删除
	 * @param sourceEndDate
	 * @return
	 */
	public int deleteBefore(Date sourceEndDate){
		return this.buildSQL("DELETE FROM trace_order_info WHERE add_time < ?")
				.addArgs(sourceEndDate).execSQL();
	}

	/**
	 * 将所有小于historyEndDate添加时期的数据从历史表中删除
	 * @param historyEndDate
	 * @return
	 */
	public int deleteHistoryBefore(Date historyEndDate){
		return this.buildSQL("DELETE FROM trace_order_info_his WHERE add_time < ?")
				.addArgs(historyEndDate).execSQL();
	}


	/**
	 * Looks in the live table first and queries trace_order_info_his only when that lookup returns
	 * null.
	 */
	public List<TraceOrderInfo> queryByOrderNo(String orderNo) {
		List<TraceOrderInfo> result = new ArrayList<TraceOrderInfo>();
		result = this.buildSQL(getSqlSelectAll()).addSqlAndArgs(
				" WHERE order_no = ?", orderNo).queryList();
		if(result!=null){
			return result;
		}
		result = this.buildSQL("SELECT * FROM trace_order_info_his  WHERE order_no = ?").addArgs(orderNo).queryList();
		if(result!=null){
			return result;
		}
		return result;
	}
}
