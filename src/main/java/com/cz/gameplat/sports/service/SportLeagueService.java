/*
 * Refreshes the sports league table on a schedule through SportLeagueDao and serves paged league
 * queries.
 */
package com.cz.gameplat.sports.service;

import com.cz.framework.LogUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sports.dao.SportLeagueDao;
import com.cz.gameplat.sports.entity.SportLeague;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * 赛事联赛数据
 */
@Service
public class SportLeagueService {

    @Resource
    private SportLeagueDao sportLeagueDao;

    /**
     * The delay runs from the end of one run to the start of the next and defaults to 3600000 ms
     * (one hour) unless the property is set.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.sport-league:3600000}")
    public void saveSportLeague() {
        LogUtil.info("更新体育联赛表数据开始");
        sportLeagueDao.saveSportLeague();
        LogUtil.info("更新体育联赛表数据完成");
    }

    public PageData<SportLeague> slaveQuery(PageBean pageBean, SportLeague sportLeague){
        return sportLeagueDao.query(pageBean, sportLeague);
    }
}
