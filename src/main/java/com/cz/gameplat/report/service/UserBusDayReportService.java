/*
 * Rebuilds per-user daily business report rows for one stat time by checking a type bit mask.
 * Sections run in a fixed order: CP, SP, DL_REBATE, DL_DAY_WAGE, DL_BONUS, LIVE, LIVE_REBATE.
 * There is no try/catch, so an exception in one section skips the sections after it and reaches
 * the caller. batchSaveRw handles recharge and withdrawal separately, outside the mask.
 */
package com.cz.gameplat.report.service;

import com.cz.gameplat.report.dao.UserBusDayReportDao;
import com.cz.gameplat.report.enums.BusReportType;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserBusDayReportService {

	private static final Logger logger = LoggerFactory.getLogger(UserBusDayReportService.class);

	@Resource
	UserBusDayReportDao userBusDayReportDao;

	public void save(int type, String statTime) {
		// 更新CP
		if ((type & BusReportType.CP.getValue()) == BusReportType.CP.getValue()) {
			userBusDayReportDao.batchSaveCp(statTime);
		}

		// 更新体育
		if ((type & BusReportType.SP.getValue()) == BusReportType.SP.getValue()) {
			userBusDayReportDao.batchSaveSp(statTime);
		}

		// 更新代理返点
		if ((type & BusReportType.DL_REBATE.getValue()) == BusReportType.DL_REBATE.getValue()) {
			userBusDayReportDao.batchSaveDlRebate(statTime);
		}

		// 更新代理日工资
		if ((type & BusReportType.DL_DAY_WAGE.getValue()) == BusReportType.DL_DAY_WAGE.getValue()) {

			logger.info("saveLastDayReport更新报表DL_DAY_WAGE:" + statTime);
			userBusDayReportDao.batchSaveDlDayWage(statTime);
		}

		// 更新代理分红
		if ((type & BusReportType.DL_BONUS.getValue()) == BusReportType.DL_BONUS.getValue()) {

			logger.info("saveLastDayReport更新报表DL_BONUS:" + statTime);
			userBusDayReportDao.batchSaveDlBonus(statTime);
		}

		// 更新直播
		if ((type & BusReportType.LIVE.getValue()) == BusReportType.LIVE.getValue()) {
			userBusDayReportDao.batchSaveLive(statTime);
		}

		// 更新直播返点
		if ((type & BusReportType.LIVE_REBATE.getValue()) == BusReportType.LIVE_REBATE.getValue()) {

			logger.info("saveLastDayReport更新报表LIVE_REBATE:" + statTime);
			userBusDayReportDao.batchSaveLiveRebate(statTime);
		}
	}

	/**
	 * Takes statTime with no type check and passes it straight to the DAO.
	 */
	public void batchSaveRw(String statTime) {
		userBusDayReportDao.batchSaveRw(statTime);
	}

}
