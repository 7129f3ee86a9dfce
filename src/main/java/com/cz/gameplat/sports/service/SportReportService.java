/*
 * Thin service over the sports day-report, order-log and parlay-log DAOs. It rebuilds daily report
 * data, moves settled orders to history tables, clears logs from a given start time, and answers
 * paged and summary report queries. Each method delegates to one or two DAO calls and keeps no
 * state of its own.
 */
package com.cz.gameplat.sports.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.LogUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.report.bean.ReportGameWinLoseVO;
import com.cz.gameplat.report.entity.SportOrderDayReport;
import com.cz.gameplat.report.req.ReportGameWinLoseReq;
import com.cz.gameplat.sports.bean.QuerySportOrderDayReportParams;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.dao.OrderLogDao;
import com.cz.gameplat.sports.dao.OrdersLogsChuanDao;
import com.cz.gameplat.sports.dao.SportOrderDayReoprtDao;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 体育报表
 */
@Service
public class SportReportService {

    @Resource
    SportOrderDayReoprtDao sportOrderDayReoprtDao;

    @Resource
    OrderLogDao logsDao;

    @Resource
    OrdersLogsChuanDao logsChuanDao;

    /**
     * 体育日报表统计
     */
    public void orderDayReport() {
        sportOrderDayReoprtDao.updateOrderDayData();
        LogUtil.info("体育日报表统计完成!");
    }

    /**
     * 批量保存日报
     */
    public void batchSave(String datetime) {
        // Existing rows for the report date are deleted before the date is saved again, so these
        // two calls must stay in this order.
        sportOrderDayReoprtDao.deleteByReportDate(datetime);
        sportOrderDayReoprtDao.batchSave(datetime);
    }

    /**
     * 体育注单迁移
     */
    public void moveHistorySettleOrder() {
        sportOrderDayReoprtDao.moveOrderToLogsByBeforeWeek();
        LogUtil.info("迁移体育注单到历史注单表完成!");
    }

    public List<Date> slaveQueryOrderLogsSettleddateList(String startTime) {
        return logsDao.getSettledDateList(startTime);
    }

    public List<Date> slaveQueryOrderChuanLogsSettleddateList(String startTime) {
        return logsChuanDao.getSettledDateList(startTime);
    }

    public void clearOrdersLogs(String startTime) {
        logsDao.clearOrdersLogsByDate(startTime);
    }

    public void clearOrdersChuanLogs(String startTime) {
        logsChuanDao.clearOrdersChuanLogsByDate(startTime);
    }

    /**
     * 查询体育日报表分页数据
     */
    public PageData<SportOrderDayReport> slaveQueryOrderDayReport(PageBean pageBean, QuerySportOrderDayReportParams params) {
        PageData<SportOrderDayReport> result = null;
        result = sportOrderDayReoprtDao.queryPageData(pageBean, params);
        // Page rows and totals for the same params come from two separate queries, with the totals
        // placed in otherData.
        result.setOtherData(sportOrderDayReoprtDao.queryOrderDayReportTotalData(params));
        return result;
    }

    /**
     * 按游戏汇总
     */
    public List<ReportGameWinLoseVO> slaveQuerySportsWinLose(ReportGameWinLoseReq queryReport) {
        List<ReportGameWinLoseVO> data = sportOrderDayReoprtDao.queryWinLose(queryReport);
        // Names are filled in only when the list is not empty; otherwise the list is returned
        // unchanged.
        if(CollectionUtils.isNotEmpty(data)){
            data.forEach(e->{
                // The game ID is narrowed to int to look up the sport type, and the display name
                // is the enum's sport followed by its desc.
                SportTypeEnum sportTypeEnum = SportTypeEnum.getSportType(e.getGameId().intValue());
                e.setGameName(sportTypeEnum.getSport() + sportTypeEnum.getDesc());
            });
        }
        return data;
    }

    public List<String> slaveGetStatTime(Date startTime, Date endTime) {
        return sportOrderDayReoprtDao.getStatTime(startTime, endTime);
    }
}
