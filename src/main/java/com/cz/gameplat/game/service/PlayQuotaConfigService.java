/*
 * Looks up per-user play quota configurations through the quota config DAO and reshapes them into
 * maps keyed either by play id or by a user-and-play string. Save, delete and update requests are
 * passed straight through to the DAOs.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.gameplat.game.dao.PlayDao;
import com.cz.gameplat.game.dao.PlayQuotaComUserDao;
import com.cz.gameplat.game.dao.PlayQuotaConfigDao;
import com.cz.gameplat.game.entity.PlayQuotaConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PlayQuotaConfigService {

    @Resource
    PlayQuotaConfigDao playQuotaConfigDao;
    @Resource
    PlayDao playDao;
    @Resource
    PlayQuotaComUserDao playQuotaComUserDao;

    public PlayQuotaConfig findPlayConfig(Long userId, Integer playId) {
        return playQuotaConfigDao.getPlayQuotaConfig(userId, playId);
    }

    public void delCache(Long userId) {
    }

    /**
     * Makes one DAO lookup per play id. Ids with no config are left out of the map, so callers
     * must treat a missing key as "no config". A repeated id writes the same entry again, and a
     * null list throws NullPointerException at the loop.
     */
    public Map<Integer, PlayQuotaConfig> getAllMapById(Long userId, List<Integer> playIds) {
        Map<Integer, PlayQuotaConfig> playQuotaConfigMap = new HashMap<>();
        for (Integer playId : playIds) {
            PlayQuotaConfig playQuotaConfig = this.findPlayConfig(userId, playId);
            if (playQuotaConfig == null) {
                continue;
            }
            playQuotaConfigMap.put(playId, playQuotaConfig);
        }
        return playQuotaConfigMap;
    }

    /**
     * Passes null as the DAO's third filter. Each entry is keyed as userId_playId, so user 7 and
     * play 12 give "7_12". If two rows share that pair, the later one wins, and when the DAO
     * returns nothing the map stays empty.
     */
    public Map<String, PlayQuotaConfig> slaveGetQuotaConfigConfigs(Long userId, Integer gameId) {
        List<PlayQuotaConfig> playConfigs = playQuotaConfigDao.getPlayQuotaConfigs(userId, gameId, null);
        Map<String, PlayQuotaConfig> maps = new HashMap<String, PlayQuotaConfig>();  //key就是userId+“_"+playId
        if (CollectionUtils.isNotEmpty(playConfigs)) {
            for (PlayQuotaConfig playConfig : playConfigs) {
                String key = playConfig.getUserId() + "_" + playConfig.getPlayId();
                maps.put(key, playConfig);
            }
        }
        return maps;
    }

    public void deletePlayQuotaConfig(Long userId, Integer gameId) {
        playQuotaConfigDao.deletePlayQuotaConfig(userId, gameId);
    }

    public void savePlayQuotaConfig(Long userId) {
        playQuotaConfigDao.savePlayConfig(userId);
    }

    /**
     * Goes through the com-user DAO, not the quota config DAO that the other write methods use.
     */
    public void updatePlayConfig(Long userId) {
        playQuotaComUserDao.updatePlayConfig(userId);
    }
}
