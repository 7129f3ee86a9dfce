/*
 * Keeps the per-user daily business report up to date with two fixed-delay jobs. saveCurDayReport
 * runs every 3 minutes by default and rebuilds today's CP, LIVE, SP and DL_REBATE figures in one
 * save call with a combined type mask. saveLastDayReport runs every 10 minutes by default. It
 * reads a stored watermark, asks each source service which stat times changed between that
 * watermark and two minutes ago, and re-saves each one per type, with recharge and withdrawal
 * going through batchSaveRw. It stores the new watermark only after every loop has finished, so an
 * exception leaves the old watermark and the next run covers the same window again.
 */
package com.cz.gameplat.report.job;

import com.cz.framework.DateUtil;
import com.cz.gameplat.game.service.BonusService;
import com.cz.gameplat.game.service.DLRebateReportService;
import com.cz.gameplat.live.core.service.LiveRebateDetailService;
import com.cz.gameplat.live.core.service.LiveUserDayReportService;
import com.cz.gameplat.live.core.service.LiveWorkInfoService;
import com.cz.gameplat.report.enums.BusReportType;
import com.cz.gameplat.report.service.DayReportService;
import com.cz.gameplat.report.service.UserBusDayReportService;
import com.cz.gameplat.report.service.UserRWReportService;
import com.cz.gameplat.sports.service.SportReportService;
import com.cz.gameplat.wage.service.DayWageService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class UserBusDayReportTaskJob {

	private static final Logger logger = LoggerFactory.getLogger(UserBusDayReportTaskJob.class);

	/**
	 * Key under which liveWorkInfoService keeps the last processed end time; getLastTime and
	 * update must use the same key.
	 */
	private static final String WORK_INFO_KEY = "UserBusDayReport";

	@Resource
	private UserBusDayReportService userBusDayReportService;
	@Resource
	private DayReportService dayReportService;
	@Resource
	private DLRebateReportService dLRebateReportService;
	@Resource
	private LiveUserDayReportService liveUserDayReportService;
	@Resource
	private DayWageService dayWageService;
	@Resource
	private BonusService bonusService;
	@Resource
	private LiveRebateDetailService liveRebateDetailService;
	@Resource
	private SportReportService sportReportService;
	@Resource
	private UserRWReportService userRWReportService;
	@Resource
	private LiveWorkInfoService liveWorkInfoService;

	// cp,live,sp,代理返点 只更新当天的数据
	@Scheduled(fixedDelayString = "${gameplat.jobs.report.cur-day-report:180000}")
	public void saveCurDayReport() {
		long time = System.currentTimeMillis();
		logger.info("Start saveCurDayReport ......");
		try {
			// save tests each section with a bitwise AND against this mask, so OR-ing the four
			// values requests those four sections in one call. DL_DAY_WAGE, DL_BONUS and
			// LIVE_REBATE are not requested.
			int type = BusReportType.CP.getValue() | BusReportType.LIVE.getValue() | BusReportType.SP.getValue()
					| BusReportType.DL_REBATE.getValue();
			// Only today's stat time is rebuilt here; earlier days are handled by
			// saveLastDayReport.
			userBusDayReportService.save(type, DateUtil.dateToYMD(new Date()));
		} catch (Exception ex) {
			logger.error("更新userBusDayReport 异常:", ex);
		}
		logger.info("End saveCurDayReport,耗时:" + (System.currentTimeMillis() - time));
	}

	// 更新最近一段时间的用户日报表
	@Scheduled(fixedDelayString = "${gameplat.jobs.report.last-day-report:600000}")
	public void saveLastDayReport() {
		// The watermark update sits inside this try, so any failing source skips it along with the
		// timing log.
		try {
			logger.info("Start saveLastDayReport......");
			long time = System.currentTimeMillis();
			Date curDate = new Date();
			// Null when no watermark has been stored yet; that case is handled below.
			Date startTime = liveWorkInfoService.getLastTime(WORK_INFO_KEY);
			// 获取endTime(两分钟前的0s时刻)
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, -2);
			calendar.set(Calendar.SECOND, 0);
			// Example: a run at 10:15:42.500 gives 10:13:00.500, because only seconds are zeroed
			// and milliseconds are kept.
			Date endTime = calendar.getTime();

			// On a first run the window is 122 minutes back to the endTime two minutes back, about
			// 120 minutes in all.
			if (startTime == null) {
				// 默认从122分钟前开始统计
				startTime = DateUtil.getMinute(curDate, -122);
			}
			// 减1s避免漏数据
			startTime = DateUtil.getSecond(startTime, -1);
			
			// 转存彩票报表
			List<String> statTimeList = dayReportService.slaveGetStatTime(startTime, endTime);
			// A window that crosses midnight can return two stat times, and each is rebuilt with
			// only the CP bit.
			for (String statTime : statTimeList) {
				logger.info("saveLastDayReport更新报表CP:" + statTime + ",startTime=" + startTime + ",endTime=" + endTime);
				userBusDayReportService.save(BusReportType.CP.getValue(), statTime);
			}
			
			// 转存代理返点报表
			statTimeList = dLRebateReportService.slaveGetStatTime(startTime, endTime);
			for (String statTime : statTimeList) {
				logger.info("saveLastDayReport更新报表DL_REBATE:" + statTime + ",startTime=" + startTime + ",endTime="
						+ endTime);
				userBusDayReportService.save(BusReportType.DL_REBATE.getValue(), statTime);
			}

			// 转存sp报表
			statTimeList = sportReportService.slaveGetStatTime(startTime, endTime);
			for (String statTime : statTimeList) {
				logger.info("saveLastDayReport更新报表SP:" + statTime + ",startTime=" + startTime + ",endTime=" + endTime);
				userBusDayReportService.save(BusReportType.SP.getValue(), statTime);
			}
			// 转存live报表
			statTimeList = liveUserDayReportService.slaveGetStatTime(startTime, endTime);
			for (String statTime : statTimeList) {
				logger.info(
						"saveLastDayReport更新报表LIVE:" + statTime + ",startTime=" + startTime + ",endTime=" + endTime);
				userBusDayReportService.save(BusReportType.LIVE.getValue(), statTime);
			}

			// 转移充值报表
			statTimeList = userRWReportService.slaveGetStatTime(startTime, endTime);
			for (String statTime : statTimeList) {
				logger.info(
						"saveLastDayReport更新报表充值报表:" + statTime + ",startTime=" + startTime + ",endTime=" + endTime);
				// Recharge and withdrawal have no type bit in save, so they use their own DAO
				// batch call.
				userBusDayReportService.batchSaveRw(statTime);
			}

			// 更新最后转存时间
			liveWorkInfoService.update(WORK_INFO_KEY, endTime);
			logger.info("End saveLastDayReport 耗时:" + (System.currentTimeMillis() - time));
		} catch (Exception ex) {
			logger.error("更新userBusDayReport 异常:", ex);
		}
	}

	/**
	 * Prints the endTime minus one second as a manual check of the time arithmetic; it is not
	 * scheduled.
	 */
	public static void main(String[] args) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, -2);
		calendar.set(Calendar.SECOND, 0);
		Date endTime = calendar.getTime();
		System.out.println(DateUtil.getSecond(endTime, -1));
	}
}
