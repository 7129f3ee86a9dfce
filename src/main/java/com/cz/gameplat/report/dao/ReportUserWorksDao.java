/*
 * Sums report figures over a date range from three summary tables: user deposit and withdrawal
 * rows, member rebate from daily bet rows, and agent rebate rows. Each method starts from a fixed
 * aggregate SELECT and adds the same inclusive date filter through the inherited buildSQL helper.
 * It then adds an exact account filter when an account is given and a path LIKE filter when a
 * super path is given. The methods share no state, so they can be called in any order.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.bean.ReportUserWorksVO;
import com.cz.gameplat.report.entity.ReportUserRw;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public  class ReportUserWorksDao  extends MysqlBaseDaoImpl<ReportUserRw, Long>{

    /**
     * 查询用户报表
     */
    public ReportUserWorksVO queryUserRw(QueryReport param) throws Exception {
        // "where 1=1" lets every later filter be appended with a leading " and", whether or not
        // any optional filter follows.
        StringBuilder builder=new StringBuilder();
        builder.append("SELECT");
        builder.append(" SUM(bank_money) as bankMoney,");
        builder.append(" SUM(online_money) as onlineMoney,");
        builder.append(" SUM(hand_rech_money) as handRechMoney,");
        // Only the discount and counter-fee sums are wrapped in IFNULL, so with no matching rows
        // those come back as 0 while the other sums come back as SQL NULL.
        builder.append(" IFNULL(SUM(rech_discount),0) as rechDiscount,");
        builder.append(" IFNULL(SUM(other_discount),0) as otherDiscount,");
        builder.append(" SUM(withdraw_money) as withdrawMoney,");
        builder.append(" SUM(hand_withdraw_money) as handWithdrawMoney,");
        builder.append(" IFNULL(SUM(counter_fee),0) as withdrawDeductMoney");
        builder.append(" FROM user_rw_report where 1=1");
        SQLUtil sqlUtil=buildSQL(builder.toString());
        // Both bounds are formatted as yyyy-MM-dd strings and BETWEEN includes both ends, so a
        // one-day range uses the same begin and end date.
        sqlUtil.addSqlAndArgs(" and stat_time between ? and ?",
                DateUtil.dateToStr(param.getBeginDate(),"yyyy-MM-dd"),
                DateUtil.dateToStr(param.getEndDate(),"yyyy-MM-dd"));
        // A null account skips the filter; an empty string is still applied and would match only
        // rows whose account is empty.
        if(param.getUserAccount()!=null){
            sqlUtil.addSqlAndArgs(" and user_Account = ?", param.getUserAccount());
        }
        // isNotEmpty skips the path filter for both null and "", so no path restriction is applied
        // in either case.
        if (StringUtils.isNotEmpty(param.getSuperPath())) {
            sqlUtil.addSqlLikeRight(" and super_path like ?", param.getSuperPath());
        }
        List<ReportUserWorksVO> list= sqlUtil.queryList(ReportUserWorksVO.class);
        // An aggregate SELECT without GROUP BY returns one row, so get(0) is the result; a null or
        // empty list maps to null rather than an empty VO.
        return (list == null || list.isEmpty())?null:list.get(0);
    }


    /**
     * 返水金额
     */
    public Double queryRebateMoney(QueryReport param) throws Exception {
        // Only rows with user_type 'HY' are summed, and IFNULL makes the result 0 instead of NULL
        // when nothing matches.
        String sql = "SELECT IFNULL(SUM(rebate_money),0) FROM user_bet_day_report where 1=1 and user_type='HY'";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.addSqlAndArgs(" and stat_time between ? and ?",
                DateUtil.dateToStr(param.getBeginDate(),"yyyy-MM-dd"),
                DateUtil.dateToStr(param.getEndDate(),"yyyy-MM-dd"));

        if(param.getUserAccount()!=null){
            sqlUtil.addSqlAndArgs(" and account = ?", param.getUserAccount());
        }
        if (StringUtils.isNotEmpty(param.getSuperPath())) {
            // Same optional filters as queryUserRw, but on this table the columns are account and
            // user_paths.
            sqlUtil.addSqlLikeRight(" and user_paths like ?",param.getSuperPath());
        }
        return sqlUtil.queryColVal(Double.class);
    }

    /**
     * 代理返点 (dl_rebate_report)
     */
    public Double queryProxyRebateMoney(QueryReport param) throws Exception {
        String sql = "SELECT IFNULL(SUM(money),0) FROM dl_rebate_report where 1=1";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.addSqlAndArgs(" and stat_time between ? and ?",
                DateUtil.dateToStr(param.getBeginDate(),"yyyy-MM-dd"),
                DateUtil.dateToStr(param.getEndDate(),"yyyy-MM-dd"));

        if(param.getUserAccount()!=null){
            sqlUtil.addSqlAndArgs(" and account = ?", param.getUserAccount());
        }
        if (StringUtils.isNotEmpty(param.getSuperPath())) {
            // The path prefix here is matched against the paths column of dl_rebate_report.
            sqlUtil.addSqlLikeRight(" and paths like ?",param.getSuperPath());
        }
        return sqlUtil.queryColVal(Double.class);
    }
}
