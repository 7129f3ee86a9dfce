/*
 * Spring service for matches. It saves single matches, bulk-syncs the lists fetched from the
 * remote API, pages filtered queries, fetches one match by id and lists match dates, each through
 * a single call to the match DAO.
 */
package com.cz.gameplat.esports.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.esports.bean.EsportsMatchQueryVO;
import com.cz.gameplat.esports.dao.EsportsCompetitionDao;
import com.cz.gameplat.esports.dao.EsportsCompetitionTypeDao;
import com.cz.gameplat.esports.dao.EsportsMatchDao;
import com.cz.gameplat.esports.dao.EsportsMatchResultDao;
import com.cz.gameplat.esports.entity.EsportsMatch;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EsportsMatchService {
    @Resource
    EsportsMatchDao matchDao;

    @Resource
    EsportsMatchResultDao matchResultDao;

    @Resource
    EsportsCompetitionTypeDao competitionTypeDao;

    @Resource
    EsportsCompetitionDao competitionDao;

    public Integer saveMatch(EsportsMatch match) {
        return matchDao.save(match);
    }

    /**
     * Called by SyncEsportsDataService.syncMatch with the whole list parsed from the match
     * endpoint in one batch.
     */
    public void syncMatch(List<EsportsMatch> data) {
        matchDao.syncMatch(data);
    }

    /**
     * The filter object and paging bean go to the DAO unchanged, and the page it builds is
     * returned as is.
     */
    public  PageData<EsportsMatch> queryWithPage(EsportsMatchQueryVO esportsMatch, PageBean pageBean) throws Exception {
        return matchDao.queryMatchPage(esportsMatch, pageBean);
    }

    public EsportsMatch get(Integer id) {
        return matchDao.get(id);
    }

    public List<Date> queryValidMatchDate() {
        return matchDao.queryValidMatchDate();
    }
}
