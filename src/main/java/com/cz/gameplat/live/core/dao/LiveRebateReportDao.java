/*
 * Reads and deletes rows in live_rebate_report, mostly summing rebate_money, real_rebate_money and
 * valid_amount per account and period or per user. queryLiveRebateReportByStatus yields per-user
 * rows that carry every column LiveRebateDetailDao.batchSaveDetail reads.
 * queryLiveRebateReportByAccount and queryLiveRebateCount also read live_rebate_detail for real
 * rebate figures.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.LiveRebateReportReq;
import com.cz.gameplat.live.core.entity.LiveRebatePeriod;
import com.cz.gameplat.live.core.entity.LiveRebateReport;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class LiveRebateReportDao extends MysqlBaseDaoImpl<LiveRebateReport, Long> {

    /**
     * 退水报表
     */
    public PageData<LiveRebateReport> queryPage(LiveRebateReportReq liveRebateReportReq, PageBean pageBean) {
        // Grouped by account and period name, so each page row holds one member's totals for one
        // period; ordering by rebate_money descending puts the largest rebate first.
        SQLUtil sqlUtil = buildSelect(
                "user_id,account,full_name,user_paths,SUM(rebate_money) AS rebate_money," +
                        "SUM(real_rebate_money) AS real_rebate_money,SUM(valid_amount) AS valid_amount,period_id,period_name,status,remark ")
                .addSql(" WHERE 1 = 1");

        if (liveRebateReportReq.getBeginDate() != null) {
            sqlUtil.addSqlAndArgs(" AND begin_date >= STR_TO_DATE(?, '%Y-%m-%d')", liveRebateReportReq.getBeginDate());
        }
        if (liveRebateReportReq.getEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND end_date <= STR_TO_DATE(?, '%Y-%m-%d')", liveRebateReportReq.getEndDate());
        }
        if(liveRebateReportReq.getUserAccount()!=null){
            sqlUtil.addSqlAndArgs(" AND account = ?",liveRebateReportReq.getUserAccount());
        }
        return sqlUtil.addSql(" GROUP BY account,period_name ").addOrderBy("rebate_money ",null,"DESC").queryPage(pageBean);
    }

    /**
     * 根据期号和状态查询退水
     */
    public List<LiveRebateReport> queryLiveRebateReportByStatus(Long id, int state){
        // Gives one row per user_id for the period and status, with the three money columns
        // summed; the selection lists every field that batchSaveDetail reads.
        SQLUtil sqlUtil = buildSelect(
                " user_id,account,full_name,user_paths,SUM(rebate_money) AS rebate_money,SUM(real_rebate_money) AS real_rebate_money,"
                        + "add_time,dgd_account,gd_account,zdl_account,dl_account,period_id,period_name,begin_date,end_date,status,remark,"
                        + "SUM(valid_amount) AS valid_amount,stat_time  ")
                .addSql(" WHERE 1 = 1").addSqlAndArgs(" AND  period_id=? ", id)
                .addSqlAndArgs(" AND status=? ", state)
                .addSql("GROUP BY user_id");
        return sqlUtil.queryList();
    }

    /**
     * 查询退水合计
     */
    public LiveRebateReport queryAllLiveRebateReport(LiveRebateReportReq liveRebateReportReq){
        // Totals of rebate_money and real_rebate_money under the optional account and date
        // filters; valid_amount is not summed here.
        SQLUtil sqlUtil = buildSelect( " SUM(rebate_money) AS rebate_money,SUM(real_rebate_money) AS real_rebate_money ")
                .addSql(" WHERE 1 = 1");
        if(liveRebateReportReq.getUserAccount()!=null){
            sqlUtil.addSqlAndArgs(" AND account = ?",liveRebateReportReq.getUserAccount());
        }
        if (liveRebateReportReq.getBeginDate() != null) {
            sqlUtil.addSqlAndArgs(" AND begin_date >= STR_TO_DATE(?, '%Y-%m-%d')", liveRebateReportReq.getBeginDate());
        }
        if (liveRebateReportReq.getEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND end_date <= STR_TO_DATE(?, '%Y-%m-%d')", liveRebateReportReq.getEndDate());
        }
        return sqlUtil.queryOne();
    }

    /**
     * 根据账号和期数查询退水情况
     */
    public List<LiveRebateReport> queryLiveRebate(LiveRebateReportReq liveRebateReportReq){
        // Returns the raw, ungrouped report rows for one account and period name.
        SQLUtil sql = buildSQL("SELECT * FROM live_rebate_report a WHERE 1=1 ").
                addSqlAndArgs(" AND a.account=? ", liveRebateReportReq.getUserAccount()).
                addSqlAndArgs(" AND a.period_name =? ", liveRebateReportReq.getPeriodName());
        return sql.queryList();
    }

    /**
     * Removes all report rows of one period.
     */
    public void deleteByPeriodId(Long id){
        buildSQL("DELETE FROM live_rebate_report WHERE 1=1")
                .addSqlAndArgs(" AND period_id=?", id)
                .execSQL();
    }

    public LiveRebateReport queryLiveRebateReportByAccount(LiveRebateReportReq liveRebateReportReq){
        // Builds the summed report row for one account and period.
        SQLUtil sql = buildSQL("SELECT user_id,account,full_name,user_paths,SUM(rebate_money) AS rebate_money,SUM(real_rebate_money) AS real_rebate_money,SUM(valid_amount) AS valid_amount,period_id,period_name,status  FROM live_rebate_report WHERE 1=1").
                addSqlAndArgs(" AND account=? ", liveRebateReportReq.getUserAccount()).
                addSqlAndArgs(" AND period_name =? ", liveRebateReportReq.getPeriodName()).addSql(" GROUP BY account,period_name ");
        LiveRebateReport result = sql.queryOne();
        // When a row was found and both keys are non-blank, its real_rebate_money is replaced by
        // the value read from live_rebate_detail for the same account and period name, overriding
        // the summed report figure.
        if(result != null && StringUtil.isNotBlank(liveRebateReportReq.getUserAccount())&&StringUtil.isNotBlank(liveRebateReportReq.getPeriodName())){
             sql = buildSQL("select real_rebate_money from live_rebate_detail where 1=1 ").
                    addSqlAndArgs(" AND account=? ", liveRebateReportReq.getUserAccount()).
                    addSqlAndArgs(" AND period_name =? ", liveRebateReportReq.getPeriodName());
             Double d = sql.queryColVal(Double.class);
             result.setRealRebateMoney(d);
        }
        return result;
    }

    /**
     * 获取每期退水发放的人数和实际退水合计
     */
    public List<LiveRebatePeriod> queryLiveRebateCount() {
        // For each period, counts distinct accounts and sums real_rebate_money in
        // live_rebate_detail, skipping status 2 and 3; period_id is aliased to id so each row maps
        // onto a LiveRebatePeriod.
        SQLUtil sqlUtil = buildSQL("SELECT period_id AS id,COUNT(DISTINCT account) AS liveRebateCount,SUM(real_rebate_money) " +
                "AS real_rebate_money FROM live_rebate_detail where status !='2' and status !='3'  GROUP BY period_id");
        return sqlUtil.queryList(LiveRebatePeriod.class);
    }

}
