/*
 * Builds the record for one draw. process takes the open time, or now when it is null, and derives
 * the date prefix and in-day turn from it. It asks the subclass for the numbers through
 * getOpenNums and fills a JSInfo with these and the params code.
 */
package com.cz.gameplat.js.bean;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.js.entity.JSInfo;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JSResult {
	protected static final Logger logger = LoggerFactory.getLogger(JSResult.class);
	protected JSParams params;
	
	protected abstract String getOpenNums();
	
	public JSResult(JSParams params){
		this.params = params;
	}
	
	public JSInfo process(Date openTime) throws BusinessException{
		if(null==openTime){
			openTime = new Date();
		}
		String[] turnInfo = getTurnNums(openTime);
		JSInfo info = new JSInfo();
		info.setTurnPrefix(turnInfo[0]);
		info.setTurnNum(turnInfo[0]+turnInfo[1]);//拼接后的期号
		info.setOpenNum(getOpenNums());
		info.setOpenTime(openTime);
		info.setCode(params.getCode());
		info.setTurn(turnInfo[1]);//计算后缀期号
		return info;
	}
	
	/**
	 * 计算期号前缀(日期)与当天的期数
	 */
	protected String[] getTurnNums(Date openTime){
		Calendar ca = Calendar.getInstance();
		ca.setTime(openTime);
		int minute = ca.get(Calendar.MINUTE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int second = ca.get(Calendar.SECOND);
		String turn ="";
		String turnPrefix = DateUtil.getDateToString(openTime, "yyyyMMdd");
		// Seconds since midnight are divided by the step, so the step is in seconds; e.g. step 60
		// at 10:00:00 gives 600, padded to "0600" when turnLength is 4.
		int ns = ((hour*60+minute)*60+second)/params.getStep();
		// The first step of each day counts as the last turn of the previous day: step 60 at
		// 00:00:30 gives turn 1440 under yesterday's date, and this branch adds no padding.
		if(ns==0){
			turn   = 86400/params.getStep()+"";
			turnPrefix = DateUtil.getDateToString(DateUtil.getDay(openTime, -1), "yyyyMMdd");
		}else{
			turn =ns+"";
			int len = params.getTurnLength()-turn.length();//期号总位数-现在期号的位数
			for(int i=0;i<len;i++){
				turn ="0"+turn;
			}
		}
		String[] sar = new String[2];
		sar[0]=turnPrefix;
		sar[1]=turn;
		return sar;
	}
}
