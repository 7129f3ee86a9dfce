/*
 * Service for match results: it stores result batches drained from the sync queue and builds the
 * id string that drives play-data sync.
 */
package com.cz.gameplat.esports.service;

import com.cz.gameplat.esports.dao.EsportsMatchResultDao;
import com.cz.gameplat.esports.entity.EsportsMatchResult;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EsportsMatchResultService {
    @Resource
    EsportsMatchResultDao matchResultDao;

    public void syncResults(List<EsportsMatchResult> data) {
        matchResultDao.syncResults(data);
    }

    /**
     * Joins the ids of results the DAO reports as not finished into a comma list, so ids 5, 8 and
     * 9 give "5,8,9"; no results give "", which syncCompetition treats as nothing to sync.
     */
    public String getNotFinishedMatchResultId() {
        List<EsportsMatchResult> list = matchResultDao.getNotFinishedResult();

        StringBuilder sb = new StringBuilder();
        list.forEach(e -> sb.append(e.getId()).append(","));
        int index = sb.lastIndexOf(",");
        if (index > -1) {
            sb.deleteCharAt(index);
        }
        return sb.toString();
    }

    public List<EsportsMatchResult> get(EsportsMatchResult vo) throws Exception {
        return matchResultDao.get(vo);
    }
}
