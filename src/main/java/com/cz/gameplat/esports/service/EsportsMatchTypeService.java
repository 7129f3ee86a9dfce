/*
 * Spring service for match types: it saves one type, syncs the list fetched by the scheduled job
 * and lists all types, each by one call to the match type DAO.
 */
package com.cz.gameplat.esports.service;

import com.cz.gameplat.esports.dao.EsportsMatchTypeDao;
import com.cz.gameplat.esports.entity.EsportsMatchType;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EsportsMatchTypeService {
    @Resource
    EsportsMatchTypeDao matchTypeDao;


    public Integer saveMatchType(EsportsMatchType type) {
        return matchTypeDao.save(type);
    }

    public void syncMatchType(List<EsportsMatchType> data) {
        matchTypeDao.syncMatchType(data);
    }

    public List<EsportsMatchType> getAll() {
        return matchTypeDao.getAll();
    }
}
