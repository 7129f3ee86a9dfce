/*
 * Writes warning log entries, stamped with the current time, for a user, and pages or deletes them
 * by date through WarnLogDao.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.game.dao.WarnLogDao;
import com.cz.gameplat.game.entity.WarnLog;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WarnLogService {

	@Resource
	private WarnLogDao warnLogDao;
	
	/**
	 * 保存警告信息日志
	 * @param userId
	 * @param userName
	 * @param operateDesc
	 */
	public void saveWarnLog(Long userId, String userName, String operateDesc) {
		// Entries need a user id: a null userId makes the call return without saving anything.
		if (userId == null) {
			return;
		}
		WarnLog warnLog = new WarnLog();
		warnLog.setUserId(userId);
		warnLog.setUserName(userName);
		warnLog.setWarnDesc(operateDesc);
		warnLog.setWarnTime(new Date());
		warnLogDao.save(warnLog);
	}

	public PageData<WarnLog> slaveGetWarnLogList(String userName, Date startTime, Date endTime, PageBean pageBean) {
		return warnLogDao.findLog(userName, startTime, endTime, pageBean);
	}

	/**
	 * The cutoff rule, such as whether entries on the date itself go, lies in
	 * WarnLogDao.deleteByDate.
	 */
	public void deleteByDate(Date date) {
		warnLogDao.deleteByDate(date);
	}
}
