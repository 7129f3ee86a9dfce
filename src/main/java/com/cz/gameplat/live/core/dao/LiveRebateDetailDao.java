/*
 * Reads and writes per-member rebate rows in the live_rebate_detail table, each tied to a rebate
 * period by period_id and period_name. batchSaveDetail writes rows in bulk by building one
 * multi-row INSERT from LiveRebateReport objects, and deleteByPeriodId removes a period's rows.
 * The other methods build filtered SELECTs through the inherited SQLUtil builder for single
 * lookups, a paged report, totals, and sums of real_rebate_money per period or per date range.
 * Several of the sums count only rows with status 1.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.LiveRebateReportReq;
import com.cz.gameplat.live.core.entity.LiveRebateDetail;
import com.cz.gameplat.live.core.entity.LiveRebateReport;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.QueryDayReportReq;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class LiveRebateDetailDao extends MysqlBaseDaoImpl<LiveRebateDetail, Long> {
    /**
     * 根据周期和状态，查询退水明细
     */
    public List<LiveRebateDetail> queryDetail(Long id, int status) {
        // The filters are ANDed onto WHERE 1=1, so each clause can be appended the same way
        // without tracking which one comes first.
        SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        sql.addSqlAndArgs(" AND period_id = ? ", id);
        sql.addSqlAndArgs(" AND status = ? ", status);
        return sql.queryList();
    }

    /**
     * 批量插入退水明细
     */
    public void batchSaveDetail(List<LiveRebateReport> liveRebateReportList){
        // Builds one INSERT with a VALUES row for each report, so all rows go to the database in a
        // single batchUpdate call; the list is expected to hold at least one report.
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();
        sb.append("INSERT INTO `live_rebate_detail`")
                .append(" (`user_id`, `account`, `full_name`, `user_paths`, `rebate_money`, `real_rebate_money` ")
                .append(", `add_time`, `dgd_account`, `gd_account`")
                .append(", `zdl_account`, `dl_account`, `period_id`, `period_name`, `begin_date`")
                .append(",  `end_date`,`status`,`remark`,`valid_amount`,`stat_time`")
                .append(" ) VALUES ");
        // In MessageFormat a doubled single quote is a literal quote, so each of the 19
        // placeholders {0} to {18} comes out wrapped in quotes, in the same order as the 19
        // columns above; every row ends with a comma.
        formSb
                .append("(''{0}'',''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}''")
                .append(",''{7}'', ''{8}'',''{9}'',''{10}'',''{11}'',''{12}'',''{13}''")
                .append(",''{14}'',''{15}'',''{16}'',''{17}'',''{18}''")
                .append("),");
        MessageFormat form = new MessageFormat(formSb.toString());
        for (LiveRebateReport report : liveRebateReportList){
            // Every value is made a String before formatting, so MessageFormat applies no locale
            // number formatting (a Double 1234.5 would otherwise print as 1,234.5); null values
            // end up as the text null inside quotes, and add_time comes from DateUtil.getNowTime()
            // rather than from the report.
            String[] args = {
                    report.getUserId()+"", report.getAccount(), report.getFullName(),
                    report.getUserPaths()+"", report.getRebateMoney()+"", report.getRealRebateMoney()+"",
                    DateUtil.getNowTime(), report.getDgdAccount()+"", report.getGdAccount()+"",
                    report.getZdlAccount(), report.getDlAccount()+"", report.getPeriodId()+"",
                    report.getPeriodName(), report.getBeginDate()+"", report.getEndDate()+"",
                    report.getStatus()+"", report.getRemark(), report.getValidAmount()+"",report.getStatTime()
            };
            // 值直接拼入SQL，需转义引号和反斜杠
            for (int i = 0; i < args.length; i++) {
                args[i] = escapeSql(args[i]);
            }
            sb.append(form.format(args));
        }
        String sql = sb.toString();
        // Drops the comma left after the last row.
        sql = sql.substring(0, sql.length() - 1);
        batchUpdate(sql);
    }

    /**
     * Doubles backslashes and single quotes so a value stays inside its quoted literal: it's
     * becomes it''s and a\b becomes a\\b; null is returned unchanged.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 查询会员退水明细
     */
    public LiveRebateDetail queryLiveRebateDetail(Long userId,Long periodId){
        // Returns the single row for one user and one period.
        SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        sql.addSqlAndArgs(" AND period_id = ? ", periodId);
        sql.addSqlAndArgs(" AND user_id = ? ", userId);
        return sql.queryOne();
    }

    /**
     * 根据期数id，删除退水明细
     */
    public void deleteByPeriodId(Long id){
        // Removes all detail rows of one period.
        buildSQL("DELETE FROM live_rebate_detail WHERE 1=1")
                .addSqlAndArgs(" AND period_id=?", id)
                .execSQL();
    }

    /**
     * 根据账号和期数，查询退水明细
     */
    public LiveRebateDetail queryLiveRebateDetail(String account,String periodName){
        // Same lookup as the id-based overload, but keyed by account text and period name.
        SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        sql.addSqlAndArgs(" AND account = ? ", account);
        sql.addSqlAndArgs(" AND period_name = ? ", periodName);
        return sql.queryOne();
    }

    /**
     * 退水会员报表
     */
    public PageData<LiveRebateDetail> queryPage(LiveRebateReportReq liveRebateReportReq, PageBean pageBean) {
        // Each optional filter is added only when its request field is non-null; STR_TO_DATE reads
        // the text as year-month-day, so only periods lying wholly inside the range match: a
        // period from the 1st to the 7th matches a request from the 1st to the 10th, but not one
        // starting on the 2nd.
        SQLUtil sqlUtil = buildSelect().addSql(" WHERE 1 = 1");

        if (liveRebateReportReq.getBeginDate() != null) {
            sqlUtil.addSqlAndArgs(" AND begin_date >= STR_TO_DATE(?, '%Y-%m-%d')", liveRebateReportReq.getBeginDate());
        }
        if (liveRebateReportReq.getEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND end_date <= STR_TO_DATE(?, '%Y-%m-%d')", liveRebateReportReq.getEndDate());
        }
        if(liveRebateReportReq.getUserAccount()!=null){
            sqlUtil.addSqlAndArgs(" AND account = ?",liveRebateReportReq.getUserAccount());
        }
        // Largest rebate_money first, then cut to the page described by pageBean.
        return sqlUtil.addOrderBy(" rebate_money ",null,"DESC").queryPage(pageBean);
    }

    /**
     * 退水会员报表合计
     */
    public LiveRebateDetail queryAllLiveRebateReport(LiveRebateReportReq liveRebateReportReq){
        // One row of totals over the same filters as queryPage, with no paging or ordering;
        // valid_amount is summed under the alias validAmount.
        SQLUtil sqlUtil = buildSelect( " SUM(rebate_money) AS rebate_money,SUM(real_rebate_money) AS real_rebate_money,SUM(valid_amount) as validAmount")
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
        return sqlUtil.queryOne();
    }


    /**
     * 按期检索实际退水
     */
    public List<BetReportVo> queryDayReportLiveRebateReport(QueryDayReportReq queryReport) {
        StringBuilder builder = new StringBuilder();
        // statTime carries the period name, so each BetReportVo row is one period with its summed
        // real rebate.
        builder.append(" period_name as statTime,SUM(real_rebate_money) as rebateMoney");
        String sql = "SELECT " + builder.toString() + " FROM live_rebate_detail";
        // Only status 1 rows are summed; user_paths is matched by LIKE against the super path, and
        // the date bounds pass through DateUtil.getDateStart and getDateEnd before they are
        // compared.
        SQLUtil sqlUtil = buildSQL(sql+" where status = 1 ").
                addSqlLikeRight(" and user_paths LIKE ?",queryReport.getSuperPath()).
                addSqlAndArgs(" and user_id = ? ",queryReport.getUserId()).
                addSqlAndArgs(" and begin_date >= ?",DateUtil.getDateStart(queryReport.getBeginDate())).
                addSqlAndArgs(" and end_date <= ?",DateUtil.getDateEnd(queryReport.getEndDate())).
                addSql(" GROUP BY period_name ORDER BY period_name");
        return sqlUtil.queryList(BetReportVo.class);
    }

    /**
     * 每日数据统计报表
     */
    public Double queryUserBet(QueryCompanyReportReq req) {
        StringBuilder builder = new StringBuilder();
        builder.append("SUM(real_rebate_money) as rebateMoney");
        String sql = "SELECT " + builder.toString() + " FROM live_rebate_detail";
        // Filters on stat_time rather than on the period dates; BETWEEN includes both bounds, so a
        // range whose begin and end are the same day keeps that day's rows.
        SQLUtil sqlUtil = buildSQL(sql+" where status = 1 ").
                addSqlLikeRight(" and user_paths LIKE ?",req.getSuperPath()).
                addSqlAndArgs(" and user_id = ? ",req.getUserId()).
                addSqlAndArgs(" AND stat_time  between ? and ? ", DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate()));
        // SUM over no matching rows gives SQL NULL, so the result can be null rather than zero.
        return sqlUtil.queryColVal(Double.class);
    }

    /**
     * 统计会员在时间段内的实际退水
     */
    public Double queryUserBet(String account, String beginDate, String endDate) {
        StringBuilder builder = new StringBuilder();
        builder.append("SUM(real_rebate_money) as rebateMoney");
        String sql = "SELECT " + builder.toString() + " FROM live_rebate_detail";
        // Sums the status 1 real rebate of one account over periods lying within the given bounds,
        // which are bound exactly as passed.
        SQLUtil sqlUtil = buildSQL(sql+" where status = 1 ").
                addSqlAndArgs(" and account = ? ",account).
                addSqlAndArgs(" and begin_date >= ?",beginDate).
                addSqlAndArgs(" and end_date <= ?",endDate);
        return sqlUtil.queryColVal(Double.class);
    }


    public List<String> getStatTime(Date startTime,Date endTime) {
        // Collects the distinct stat_time values of status 1 or 3 rows whose add_time falls in the
        // window, both ends included; each result row is a LiveRebateDetail with stat_time as its
        // one selected column.
        SQLUtil sqlUtil = buildSQL("SELECT DISTINCT stat_time FROM live_rebate_detail WHERE status IN(1,3) AND add_time BETWEEN ? AND ?")
                .addArgs(startTime,endTime);
        List<LiveRebateDetail> result = sqlUtil.queryList();
        List<String> list = new ArrayList<>();
        // When nothing matches, an empty list is returned, never null.
        if (result != null && !result.isEmpty()) {
            for (LiveRebateDetail b : result) {
                list.add(b.getStatTime());
            }
        }
        return list;
    }
}
