/*
 * Every day the scheduler calls ReportService.save with a date one day before the current time, so
 * the figures for the day that just ended are written.
 */
package com.cz.gameplat.report.job;

import com.cz.framework.DateUtil;
import com.cz.gameplat.report.service.ReportService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The daily register/login counts (user_day_report) of the day just ended.
 */
@Component
public class UserDayReportTaskJob {

	@Resource
	private ReportService reportService;

	/**
	 * The default cron "0 10 0 * * ?" fires at 00:10:00 each day unless
	 * gameplat.jobs.report.user-day-report overrides it.
	 */
	@Scheduled(cron = "${gameplat.jobs.report.user-day-report:0 10 0 * * ?}")
	public void saveLastDay() throws Exception {
		reportService.save(DateUtil.addDate(new Date(), -1));
	}
}
