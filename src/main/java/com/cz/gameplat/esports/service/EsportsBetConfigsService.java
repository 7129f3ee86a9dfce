/*
 * Spring service that passes esports bet configuration and per-user bet limit requests straight to
 * two DAOs and adds no logic of its own. Configuration reads and saves go to the configs DAO.
 * Limit paging, lookup by user name, insert, update, delete by id and status change go to the
 * limit DAO.
 */
package com.cz.gameplat.esports.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.esports.bean.EsportsBetConfigs;
import com.cz.gameplat.esports.bean.EsportsBetLimit;
import com.cz.gameplat.esports.dao.EsportsBetConfigsDao;
import com.cz.gameplat.esports.dao.EsportsBetLimitDao;

import java.sql.SQLException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EsportsBetConfigsService {

    @Resource
    private EsportsBetConfigsDao betConfigsDao;

    @Resource
    private EsportsBetLimitDao betLimitDao;

    public EsportsBetConfigs getEsportsBetConfig() {
        return betConfigsDao.getEsportsBetConfig();
    }

    public void saveEsportsBetConfigs(EsportsBetConfigs betConfig) throws Exception {
        betConfigsDao.saveEsportsBetConfigs(betConfig);
    }

    public PageData<EsportsBetLimit> queryBetLimitList(PageBean pageBean, String userName) {
        return betLimitDao.queryBetLimitList(pageBean, userName);
    }

    public EsportsBetLimit queryBetLimit(String userName) {
        return betLimitDao.queryBetLimit(userName);
    }

    /**
     * Insert goes through the DAO's generic save, while an update goes through updateObject, which
     * can throw SQLException, so callers must pick between insert and update themselves.
     */
    public void saveBetLimit(EsportsBetLimit limit) {
        betLimitDao.save(limit);
    }

    public void updateBetLimit(EsportsBetLimit limit) throws SQLException {
        betLimitDao.updateObject(limit);
    }

    public void removeUserLimit(long id) {
        betLimitDao.delete(id);
    }

    public void updateBetLimitStatus(String userName) {
        betLimitDao.updateBetLimitStatus(userName);
    }
}
