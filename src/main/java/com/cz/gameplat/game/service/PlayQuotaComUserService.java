/*
 * Manages per-member quota limits. savePlayComUser copies the limits from game-level PlayQuotaCom
 * records onto new PlayQuotaComUser rows for one user and batch-saves them. The other methods
 * delete or look up a user's rows for a game.
 */
package com.cz.gameplat.game.service;

import com.cz.gameplat.game.dao.PlayQuotaComUserDao;
import com.cz.gameplat.game.entity.PlayQuotaCom;
import com.cz.gameplat.game.entity.PlayQuotaComUser;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 会员定额
 */
@Service
public class PlayQuotaComUserService {

    @Resource
    PlayQuotaComUserDao playQuotaComUserDao;

    /**
     * 删除玩家定额
     *
     * @param userId
     * @param gameId
     */
    public void deletePlayQuotaComUser(Long userId, Integer gameId) {
        playQuotaComUserDao.deletePlayQuotaComUser(userId, gameId);
    }

    /**
     * 保存会员定额
     *
     * @param playQuotaComs
     * @param userId
     */
    public void savePlayComUser(List<PlayQuotaCom> playQuotaComs, Long userId) {
        // Only inserts rows; a user's existing rows are removed only through
        // deletePlayQuotaComUser.
        List<PlayQuotaComUser> pcuList = playComUserToUser(playQuotaComs, userId);
        playQuotaComUserDao.batchSave(pcuList);
    }

    /**
     * Each source record's id becomes quotaId, and its game id, min, max and per-turn limits are
     * copied. An empty input produces an empty batch.
     */
    private static List<PlayQuotaComUser> playComUserToUser(List<PlayQuotaCom> playQuotaComs, Long userId) {
        List<PlayQuotaComUser> pcuList = new ArrayList<>();
        for (PlayQuotaCom playQuotaComUser : playQuotaComs) {
            PlayQuotaComUser pqcs = new PlayQuotaComUser();
            pqcs.setUserId(userId);
            pqcs.setGameId(playQuotaComUser.getGameId());
            pqcs.setQuotaId(playQuotaComUser.getId());
            pqcs.setMinMoney(playQuotaComUser.getMinMoney());
            pqcs.setMaxMoney(playQuotaComUser.getMaxMoney());
            pqcs.setMaxTurnMoney(playQuotaComUser.getMaxTurnMoney());
            pcuList.add(pqcs);
        }
        return pcuList;
    }

    /**
     * 根据游戏和会员获取会员定额
     *
     * @param userId
     * @param gameId
     * @return
     */
    public List<PlayQuotaComUser> getPlayQuotaComByUser(Long userId, Integer gameId) {
        return playQuotaComUserDao.getPlayQuotaByUser(userId, gameId);
    }

}
