/*
 * Builds the member activity report over a date range. For each member it sums daily bet figures
 * from user_bus_day_report and deposit and withdrawal figures from user_rw_report. It then adds
 * account, agent and balance fields from user_info and user_ext_info. An optional account filter
 * and a sort taken from UserActivityOrder and OrderType come from the UserActivityReq. The result
 * is either paged or returned in full as ReportUserActivityVO rows.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.report.bean.ReportUserActivityVO;
import com.cz.gameplat.report.entity.UserBusDayReport;
import com.cz.gameplat.report.enums.OrderType;
import com.cz.gameplat.report.enums.UserActivityOrder;
import com.cz.gameplat.report.req.UserActivityReq;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 会员活动统计
 *
 */
@Repository
public class ReportUserActivityDao extends MysqlBaseDaoImpl<UserBusDayReport, Long> {

    public Object queryPage(UserActivityReq queryReport, PageBean pageBean, boolean queryTotal) {
        StringBuilder res = new StringBuilder();
        String startTime = DateUtil.dateToYMD(queryReport.getBeginDate());
        String endTime = DateUtil.dateToYMD(queryReport.getEndDate());
        // gameWinMoney and platWinMoney handle nulls differently. In gameWinMoney, a NULL in any
        // column makes that day's term NULL, and SUM skips the whole day. platWinMoney wraps each
        // column in ifnull, so the day still counts with that column as 0. The inner joins to
        // user_info and user_ext_info leave out members who lack either row.
        res.append("SELECT bus.user_id AS userId,SUM(bus.cp_bet_money-bus.cp_draw_money) AS cpValidMoney, SUM(bus.cp_bet_money-bus.cp_draw_money-bus.cp_win_money-bus.cp_rebate_money) AS cpWinMoney, SUM(bus.dl_rebate_money) AS dlRebateMoney ")
                .append(",SUM(bus.live_valid_money) AS liveValidMoney, SUM(bus.live_win_money) AS liveWinMoney,SUM(bus.live_rebate_money) AS liveRebateMoney")
                .append(",SUM(bus.sp_bet_money-bus.sp_draw_money) AS sportValidMoney, SUM(bus.sp_win_money) AS sportWinMoney")
                .append(",SUM(bus.dl_bonuus) AS dlBonuus,SUM(bus.dl_day_wage) AS dlDayWage ")
                .append(",SUM(bus.cp_bet_money-bus.cp_draw_money-bus.cp_win_money-bus.cp_rebate_money + bus.live_win_money + bus.sp_win_money) AS gameWinMoney")
                .append(",SUM(ifnull(bus.cp_bet_money,0)-ifnull(bus.cp_draw_money,0)-ifnull(bus.cp_win_money,0)-ifnull(bus.cp_rebate_money,0)")
                .append(" + ifnull(bus.live_win_money,0) + ifnull(bus.sp_win_money,0)")
                .append(" + IFNULL(rw.counter_fee, 0)-ifnull(bus.dl_rebate_money,0)-ifnull(bus.live_rebate_money,0)-ifnull(rw.rech_discount,0)-ifnull(rw.other_discount,0)-ifnull(bus.dl_bonuus,0)-ifnull(bus.dl_day_wage,0)) AS platWinMoney")
                .append(",IFNULL(SUM(rw.withdraw_money+rw.hand_withdraw_money),0) AS withdrawMoney, IFNULL(SUM(rw.hand_withdraw_count+rw.withdraw_count),0) AS withdrawCount")
                .append(",IFNULL(SUM(rw.counter_fee),0) AS counterFee,IFNULL(SUM(rw.bank_money+rw.online_money+rw.hand_rech_money),0) AS rechMoney")
                .append(",IFNULL(SUM(rw.bank_count+rw.online_count+rw.hand_rech_count),0) AS rechCount,IFNULL(SUM(rw.rech_discount),0) AS rechDiscount,IFNULL(SUM(rw.other_discount),0) AS otherDiscount,u.`account`")
                .append(",u.dl_level AS hyLevel,u.is_dl AS isDl,u.`full_name` AS fullName,u.`super_path` AS superPath,ext.money,u.add_time AS registerTime ")
                .append(" FROM user_bus_day_report bus LEFT JOIN user_rw_report rw ON bus.`user_id`=rw.`user_id` AND bus.`stat_time`=rw.`stat_time` ")
                .append(" JOIN user_info u ON bus.`user_id`=u.user_id JOIN user_ext_info ext ON bus.`user_id`=ext.user_id WHERE bus.user_type='HY' ");

        SQLUtil sqlUtil = super.buildSQL(res.toString());
        // Both dates are formatted as day strings, and BETWEEN includes both days. Grouping by
        // user_id gives one row per member.
        sqlUtil.addSqlAndArgs(" AND bus.`stat_time` BETWEEN ? AND ? ", new Object[]{startTime, endTime})
                .addSqlAndArgs(" AND bus.account = ? ", queryReport.getAccount())
                .addSql(" GROUP BY bus.`user_id` ");
        String orderByField = UserActivityOrder.getField(queryReport.getOrderByObj());
        // An empty column name from UserActivityOrder.getField means no ORDER BY is added at all.
        if(StringUtils.isNotEmpty(orderByField)){
            sqlUtil.addSql(" ORDER BY " + orderByField);
        }
        String orderType = OrderType.getField(queryReport.getOrderType());
        // The direction from OrderType is added only after a column, so it is never appended
        // without an ORDER BY column before it. For example, an order type with no sort column
        // adds nothing.
        if (StringUtils.isNotEmpty(orderByField) && StringUtils.isNotEmpty(orderType)) {
            sqlUtil.addSql(" " + orderType);
        }
        return queryTotal ? sqlUtil.queryPage(pageBean, ReportUserActivityVO.class) : sqlUtil.queryList(ReportUserActivityVO.class);
    }

}
