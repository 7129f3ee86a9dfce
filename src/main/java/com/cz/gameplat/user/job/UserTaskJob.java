package com.cz.gameplat.user.job;

import com.cz.framework.DateUtil;
import com.cz.gameplat.user.service.UserBillService;
import com.cz.gameplat.user.service.UserWithdrawService;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The daily upkeep of the member tables: bills of past days move to their shard, and handled
 * withdrawals past their keeping time are deleted.
 */
@Component
public class UserTaskJob {

	private static final Logger logger = LoggerFactory.getLogger(UserTaskJob.class);

	@Resource
	private UserBillService userBillService;

	@Resource
	private UserWithdrawService userWithdrawService;

	@Value("${gameplat.jobs.user.clean-withdraw.keep-days:7}")
	private int withdrawKeepDays;

	@Value("${gameplat.jobs.user.clean-withdraw.history-keep-days:90}")
	private int withdrawHistoryKeepDays;

	/** Bills up to the end of yesterday go to user_bill_<index>; today's stay in user_bill. */
	@Scheduled(cron = "${gameplat.jobs.user.shard-user-bill:0 5 0 * * ?}")
	public void shardUserBill() {
		String endTime = DateUtil.dateToYMDHMS(DateUtil.getDateEnd(DateUtil.addDate(new Date(), -1)));
		for (Integer tableIndex : userBillService.getTableIndex(endTime)) {
			userBillService.shardUserBillData(endTime, tableIndex);
		}
	}

	@Scheduled(cron = "${gameplat.jobs.user.clean-withdraw:0 20 0 * * ?}")
	public void cleanWithdraw() {
		logger.info("Start cleanWithdraw......");
		userWithdrawService.cleanData(DateUtil.getDateEnd(DateUtil.addDate(new Date(), -withdrawKeepDays)));
		userWithdrawService.cleanHistoryData(DateUtil.getDateEnd(DateUtil.addDate(new Date(), -withdrawHistoryKeepDays)));
	}
}
