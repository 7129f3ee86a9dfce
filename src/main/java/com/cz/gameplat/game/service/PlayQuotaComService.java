/*
 * Reads and updates the per-game bet quota records through PlayQuotaComDao. queryAll and
 * getAllMapById query the DAO and, on a null or empty result, query again through dbToCache. The
 * update methods pass their input straight to the DAO. updateRebate first checks that none of its
 * arguments is null.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.PlayQuotaComDao;
import com.cz.gameplat.game.entity.PlayQuotaCom;
import com.cz.gameplat.sys.service.ConfigService;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 玩法定额
 *
 */
@Service
public class PlayQuotaComService {

    @Resource
    PlayQuotaComDao playQuotaComDao;
    @Resource
    ConfigService configService;

    /**
     * Returns playQuotaComDao.queryAll() directly, the same query the callers below run first.
     */
    public List<PlayQuotaCom> dbToCache() {
        List<PlayQuotaCom> playQuotaComs = playQuotaComDao.queryAll();
        return playQuotaComs;
    }

    /**
     * 游戏配额和其他游戏配额查询
     *
     * @return
     * @throws Exception
     */
    public List<PlayQuotaCom> queryAll() throws Exception {
        List<PlayQuotaCom> playComs = playQuotaComDao.queryAll();
        // The fallback runs the same query, so the returned list can still be null or empty.
        if (playComs == null || playComs.size() == 0) {
            LogUtil.debug("redis中不存在PlayQuotaCom数据从数据库读取后缓存");
            playComs = dbToCache();
        }
        return playComs;
    }

    /**
     * 游戏配额和其他游戏配额查询
     *
     * @return
     */
    public Map<Integer, PlayQuotaCom> getAllMapById() {
        List<PlayQuotaCom> playQuotaComs = playQuotaComDao.queryAll();
        if (playQuotaComs == null || playQuotaComs.size() == 0) {
            LogUtil.debug("redis中不存在PlayQuotaCom数据从数据库读取后缓存");
            playQuotaComs = dbToCache();
        }
        // Builds the map with changeListToMap using the "id" field name, matching the Integer keys
        // of the return type.
        return CollectionUtils.changeListToMap(playQuotaComs, "id");
    }

    /**
     * 更新单个playCom定额
     *
     * @param playQuotaCom
     * @throws SQLException
     */
    public void update(PlayQuotaCom playQuotaCom) throws SQLException {

        playQuotaComDao.updateObject(playQuotaCom);
    }

    /**
     * 更新游戏定额
     *
     * @param playQuotaComs
     * @throws BusinessException
     */
    public void update(List<PlayQuotaCom> playQuotaComs) throws BusinessException {
        playQuotaComDao.updatPlayQuotaComs(playQuotaComs);
    }

    public void updateRebate(Double minMoney, Double maxMoney, Double maxTurnMoney, Integer gameId) throws BusinessException {
        // All four values are required. Any null raises BusinessException before the database is
        // touched.
        if (maxTurnMoney == null || minMoney == null || maxMoney == null || gameId == null) {
            throw new BusinessException("参数异常");
        }
        playQuotaComDao.update(minMoney, maxMoney, maxTurnMoney, gameId);
    }

    /**
     * 群发玩法定额表
     */
    public void updatePlay() {
        playQuotaComDao.updatePlay();
    }

    public List<PlayQuotaCom> queryPlayQuotaComs(Integer gameId) {
        return playQuotaComDao.queryPlayQuotaComs(gameId);
    }


}
