/*
 * Serves read-only day report queries. It returns day rows keyed by stat time, paged bank
 * recharge, withdrawal, recharge detail and discount listings, and the changed stat times used by
 * the scheduled user report job. The four paged queries share one step: when an account is given,
 * the user is loaded and that user's superPath is written onto the caller's query object before
 * the DAO call.
 */
package com.cz.gameplat.report.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.game.dao.UserBetDayReportDao;
import com.cz.gameplat.report.bean.DayRechReportVO;
import com.cz.gameplat.report.bean.DayReportVO;
import com.cz.gameplat.report.bean.DayWithdrawReportVO;
import com.cz.gameplat.report.bean.QueryDayReportReq;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.dao.DayReportDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class DayReportService {

	@Resource
	DayReportDao dayReportDao;

	@Resource
	UserBetDayReportDao userBetDayReportDao;

	@Resource
	UserInfoDao userInfoDao;

	public Map<String, DayReportVO> slaveQueryDayReport(QueryDayReportReq queryReport) throws Exception {
		List<DayReportVO> dayList = dayReportDao.slaveQueryDayReport(queryReport);
		// Collectors.toMap throws IllegalStateException on duplicate keys, so two rows with the
		// same stat time make the whole call fail. Using a parallel stream does not change the
		// resulting map.
		return dayList.parallelStream().collect(Collectors.toMap(DayReportVO::getStatTime, dayReportVO -> dayReportVO));
	}

	public PageData<DayRechReportVO> slaveQueryBankRech(QueryReport queryReport, PageBean pageBean) throws Exception {
		// StringUtils.isNotBlank treats null, empty and whitespace-only accounts as absent, so the
		// lookup is skipped and the superPath already on the query is used unchanged.
		if (StringUtils.isNotBlank(queryReport.getUserAccount())) {
			UserInfo userInfo=userInfoDao.get(queryReport.getUserAccount());
			// Overwrites any superPath the caller set and changes the passed-in query object.
			queryReport.setSuperPath(userInfo.getSuperPath());
		}
		return dayReportDao.queryBankRech(queryReport, pageBean);
	}

	public PageData<DayWithdrawReportVO> slaveQueryWithdraw(QueryReport queryReport, PageBean pageBean) {
		if (StringUtils.isNotBlank(queryReport.getUserAccount())) {
			UserInfo userInfo=userInfoDao.get(queryReport.getUserAccount());
			queryReport.setSuperPath(userInfo.getSuperPath());
		}
		return dayReportDao.queryWithdrawMoney(queryReport, pageBean);
	}

	public PageData<DayRechReportVO> slaveQueryRechDetail(QueryReport queryReport, PageBean pageBean) throws Exception {
		if (StringUtils.isNotBlank(queryReport.getUserAccount())) {
			UserInfo userInfo=userInfoDao.get(queryReport.getUserAccount());
			queryReport.setSuperPath(userInfo.getSuperPath());
		}
		return dayReportDao.queryRechDetail(queryReport, pageBean);
	}

	public PageData<DayRechReportVO> slaveQueryDiscount(QueryReport queryReport, PageBean pageBean) {
		if (StringUtils.isNotBlank(queryReport.getUserAccount())) {
			UserInfo userInfo=userInfoDao.get(queryReport.getUserAccount());
			queryReport.setSuperPath(userInfo.getSuperPath());
		}
		return dayReportDao.queryDiscountDetail(queryReport, pageBean);
	}

	/**
	 * Passes the window straight to the bet day report DAO; saveLastDayReport uses this for the CP
	 * window.
	 */
	public List<String> slaveGetStatTime(Date startDate, Date endTime) {
		return userBetDayReportDao.getStatTime(startDate, endTime);
	}

}
