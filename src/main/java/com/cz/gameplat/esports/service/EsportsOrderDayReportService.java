/*
 * Builds esports day reports. A scheduled job, daily at 00:30 by default, clears and refills
 * esports rows in the live day report, refreshes the esports day report and moves week-old orders
 * to the history table. A query method pages the report and attaches a totals row. A manual method
 * refills the live report for one date.
 */
package com.cz.gameplat.esports.service;

import com.cz.framework.LogUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.esports.bean.EsportsOrderDayReport;
import com.cz.gameplat.esports.bean.EsportsOrderDayReportParams;
import com.cz.gameplat.esports.dao.EsportsOrderDayReoprtDao;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class EsportsOrderDayReportService {
    @Resource
    private EsportsOrderDayReoprtDao orderDayReportDao;

    /**
     * 统计报表
     */
    @Scheduled(cron = "${gameplat.jobs.esports.day-report:0 30 0 * * ?}")
    public void orderDayReport() {
        //先删除
        orderDayReportDao.deleteLiveDayReport(null);
        //统计电子竞技数据到真人日报表
        orderDayReportDao.saveInToLiveDayReport(null);
        // Each log line runs only if the DAO step before it returned normally; an exception stops
        // every later step, so the weekly order move is skipped when reporting fails.
        LogUtil.info("统计电子竞技数据到真人日报表完成!");
        //统计电子竞技日报表
        orderDayReportDao.updateOrderDayData();
        LogUtil.info("电子竞技日报表统计完成!");
        //迁移一周前的注单到历史注单表
        orderDayReportDao.moveOrderToLogsByBeforeWeek();
        LogUtil.info("迁移电子竞技注单到历史注单表完成!");
    }

    /**
     * Runs two DAO queries with the same params: one for the page, then one for a totals row,
     * which is stored in the page's other data under the key esportsOrderDayReport.
     */
    public PageData<EsportsOrderDayReport> slaveQueryOrderDayReport(PageBean pageBean, EsportsOrderDayReportParams params) {
        PageData<EsportsOrderDayReport> pageData = orderDayReportDao.queryPageData(pageBean, params);
        EsportsOrderDayReport total = orderDayReportDao.queryTotalData(params);
        Map<String, Object> map = new HashMap<>();
        map.put("esportsOrderDayReport", total);
        pageData.setOtherData(map);
        return pageData;
    }

    /**
     * 重新统计指定日期的电子竞技数据到真人日报表
     */
    public void saveInToLiveDayReport(String statTime) {
        // Same delete-then-insert order as the scheduled job, but scoped to statTime, so
        // re-running a date replaces its rows rather than adding to them.
        orderDayReportDao.deleteLiveDayReport(statTime);
        orderDayReportDao.saveInToLiveDayReport(statTime);
    }
}
