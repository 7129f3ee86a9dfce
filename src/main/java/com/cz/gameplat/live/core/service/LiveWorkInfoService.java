/*
 * Stores and reads a last-processed time per live key. A row is inserted the first time a key is
 * seen and only its time is updated afterwards.
 */
package com.cz.gameplat.live.core.service;

import com.cz.gameplat.live.core.dao.LiveWorkInfoDao;
import com.cz.gameplat.live.core.entity.LiveWorkInfo;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class LiveWorkInfoService {
    @Resource
    private LiveWorkInfoDao liveWorkInfoDao;

    public void update(String live, Date lastTime) {
    	LiveWorkInfo info = liveWorkInfoDao.get(live);
    	// A null from get means there is no row yet, so a new one is saved; otherwise only the
    	// time is updated.
    	if(info == null) {
    		info = new LiveWorkInfo();
    		info.setLastTime(lastTime);
    		info.setLive(live);
    		liveWorkInfoDao.save(info);
    	} else {
    		liveWorkInfoDao.update(live, lastTime);
    	}
    }

    public Date getLastTime(String live) {
    	LiveWorkInfo info = liveWorkInfoDao.get(live);
    	if(info != null) {
    		return info.getLastTime();
    	}
    	return null;
    }
}
