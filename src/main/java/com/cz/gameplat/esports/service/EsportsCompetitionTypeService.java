/*
 * Spring service that hands competition-type sync and queries to a single DAO, each method being
 * one call.
 */
package com.cz.gameplat.esports.service;

import com.cz.gameplat.esports.dao.EsportsCompetitionTypeDao;
import com.cz.gameplat.esports.entity.EsportsCompetitionType;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EsportsCompetitionTypeService {
    @Resource
    private EsportsCompetitionTypeDao competitionTypeDao;


    /**
     * Receives the list that SyncEsportsDataService.syncCompetitionType parses from the remote API
     * and passes it to the DAO unchanged.
     */
    public void syncCompetitionType(List<EsportsCompetitionType> data) {
        competitionTypeDao.syncCompetitionType(data);
    }

    public List<EsportsCompetitionType> queryCompetitionList(EsportsCompetitionType competitionType) throws Exception {
        return competitionTypeDao.queryCompetitionList(competitionType);
    }

    public List<EsportsCompetitionType> getAll(){ return competitionTypeDao.queryAll(); }

    /**
     * Returns raw column maps rather than entities, selected by the DAO for the given match id.
     */
    public List<Map<String,Object>> queryEnable(Integer matchId){
        return competitionTypeDao.queryEnableByMatch(matchId);
    }
}
