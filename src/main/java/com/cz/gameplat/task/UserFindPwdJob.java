/*
 * Once a day, at 00:10 by default, clears password-recovery data older than a cutoff.
 */
package com.cz.gameplat.task;

import com.cz.framework.DateUtil;
import com.cz.gameplat.user.service.UserFindPwdService;

import java.util.Calendar;
import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description: 用户找回密码任务
 */
@Component
public class UserFindPwdJob {

	private static final Logger logger = LoggerFactory.getLogger(UserFindPwdJob.class);

	@Resource
	private UserFindPwdService userFindPwdService;

	@Scheduled(cron = "${gameplat.jobs.sys.clear-find-pwd:0 10 0 * * ?}")
	public void clearFindPwdData() {
		logger.info("Start clearFindPwdData......");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -3);
		// The cutoff is the end of the day three days back: a run on day D moves the calendar to
		// D-3 and takes that day's end. It is then passed to clear as a "yyyy-MM-dd HH:mm:ss"
		// string.
		Date endTime = DateUtil.getDateEnd(calendar.getTime());
		String date = DateUtil.formatDateToStr(endTime, "yyyy-MM-dd HH:mm:ss");
		userFindPwdService.clear(date);
	}

}
