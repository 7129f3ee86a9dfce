/*
 * Moves agent rebate report rows into a history table and later deletes old history rows, as two
 * nightly scheduled jobs. By default saveHis runs at 03:00 and delHis at 03:30, and both cron
 * expressions can be overridden by properties. Each job builds a cutoff day string, asks
 * DLRebateReportService for the matching stat times, then handles each stat time in its own
 * service call. Both jobs catch every exception and log it, so a failure ends that run's loop
 * without stopping the scheduler.
 */
package com.cz.gameplat.report.job;

import com.cz.framework.DateUtil;
import com.cz.gameplat.game.service.DLRebateReportService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("dlRebateReportTaskJob")
public class DLRebateReportTaskJob {

	private static final Logger logger = LoggerFactory.getLogger(DLRebateReportTaskJob.class);

	@Resource
    private DLRebateReportService dLRebateReportService;

	// 转移代理返点到历史表
	@Scheduled(cron = "${gameplat.jobs.report.dl-rebate-save-his:0 0 3 * * ?}")
	public void saveHis() {
		long time = System.currentTimeMillis();
		logger.info("Start dlRebateReport saveHis ......");
		try {
			Calendar calendar = Calendar.getInstance();
			// Days before eight days ago.
			calendar.add(Calendar.DAY_OF_MONTH, -8);
			Date date = calendar.getTime();
			// Calendar.add rolls across month boundaries: a run on the 5th gives a cutoff eight
			// days back, in the previous month. The service decides how the cutoff string bounds
			// the stat times.
			String endTime = DateUtil.dateToYMD(date);

			// Each stat time is copied by a separate batchInsertHis call, so an exception part way
			// through leaves the earlier days already copied.
			List<String> statList = dLRebateReportService.slaveGetStatTime(endTime);
			for(String statTime : statList) {
				dLRebateReportService.batchInsertHis(statTime);
			}
		} catch (Exception ex) {
			logger.error("迁移代理返点数据到历史表 dlRebateReport saveHis 异常:", ex);
		}
		logger.info("End dlRebateReport saveHis,耗时:" + (System.currentTimeMillis() - time));
	}

	// 删除代理返点历史表数据
	@Scheduled(cron = "${gameplat.jobs.report.dl-rebate-del-his:0 30 3 * * ?}")
	public void delHis() {
		long time = System.currentTimeMillis();
		logger.info("Start dlRebateReportHis delHis ......");
		try {
			Calendar calendar = Calendar.getInstance();
			// Days before 78 days ago.
			calendar.add(Calendar.DAY_OF_MONTH, -78);
			Date date = calendar.getTime();
			String endTime = DateUtil.dateToYMD(date);

			// The 78-day cutoff is counted from today, not from the 8-day copy cutoff.
			List<String> statList = dLRebateReportService.slaveGetHisStatTime(endTime);
			for(String statTime : statList) {
				dLRebateReportService.deleteHis(statTime);
			}
		} catch (Exception ex) {
			logger.error("删除代理返点历史数据 dlRebateReportHis delHis 异常:", ex);
		}
		logger.info("End dlRebateReportHis delHis,耗时:" + (System.currentTimeMillis() - time));
	}

	/**
	 * Prints the 78-day cutoff that delHis would compute; the scheduler never calls this.
	 */
	public static void main(String []args){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -78);
		Date date = calendar.getTime();
		String endTime = DateUtil.dateToYMD(date);
		System.out.println(endTime);
	}
}
