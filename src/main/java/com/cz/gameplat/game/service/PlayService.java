/*
 * Reads plays through the play DAO and, after writing new maximum odds, deletes play cache entries
 * keyed by game id. The three update methods share one pattern: write through the DAO, reload the
 * first play by id, then evict the cache for its game or for the given games. The lookup methods
 * delegate directly to the DAO, except the category lookup, which chooses its query by rate type.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.cache.PlayCache;
import com.cz.gameplat.game.dao.GameDao;
import com.cz.gameplat.game.dao.PlayDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Play;
import com.cz.gameplat.sys.service.ConfigService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PlayService {

	@Resource
	PlayDao playDao;
	@Resource
	ConfigService configService;
	@Resource
	GameDao gameDao;
	@Resource
	PlayCache playCache;

	public void updatePlayMaxOdds(List<Play> plays) throws Exception {
		playDao.updatePlayMaxOdds(plays);
		// Only the first play's game is evicted, so plays from other games in the list keep stale
		// cache entries. An empty list throws IndexOutOfBoundsException after the DAO write has
		// already run.
		Play play = get(plays.get(0).getId());
		if (play != null) {
			playCache.delete(play.getGameId());
		}
	}

	public void batchUpdatePlayMaxOdds(List<Play> plays) throws Exception {
		playDao.batchUpdatePlayMaxOdds(plays);
		Play play = get(plays.get(0).getId());
		if (play != null) {
			playCache.delete(play.getGameId());
		}
	}

	/**
	 * 批量操作玩法的最大可投，以及游戏的所有可投
	 * @param plays 要操作的玩法
	 * @param gameList 可投最高的游戏
	 */
	public void batchUpdateGamePlayMaxOdds(List<Play> plays, List<Game> gameList) {
		playDao.batchUpdateGamePlayMaxOdds(plays, gameList);
		// The reloaded play only acts as a presence check, and the evicted keys come from
		// gameList, one per game. If the first play is not found, no cache entry is removed even
		// though the write happened.
		Play play = get(plays.get(0).getId());
		if (play != null) {
			for (Game game:gameList) {
				playCache.delete(game.getId());
			}
		}
	}

	public List<Play> slaveQueryPlays(Integer gameId) {
		return this.playDao.getPlays(gameId, null);
	}


    /**
     * 查询玩法
     * @param gameId  游戏编号
     * @param model 模式
     * @return
     */
	public List<Play> getPlaysByGameId(Integer gameId, Integer model) {
		return playDao.queryByGameId(gameId, model);
	}

	public Play get(Integer playId) {
		return this.playDao.get(playId);
	}

	public Play get(String code, String value) {
		return this.playDao.get(code, value);
	}

	public List<Play> get(String code) {
		return this.playDao.get(code);
	}

	public List<Play> getPalyByCateCode(String code, int rateType) throws BusinessException {
		// Rate type 2 queries by the super category code and 1 by the normal one. Any other value,
		// such as 0, returns a fresh empty list instead of throwing.
		if (rateType == 2) { // 如果是超级盘，使用超级盘的cateCode查询
			return playDao.getPlayByCateSuperCode(code);
		} else if (rateType == 1) { // 普通盘
			return playDao.getPlayByCateCode(code);
		}
		return new ArrayList<>();
	}

    public List<Play> queryByValue(Integer gameId, String value) {
        return playDao.queryByValue(gameId,value);
    }
}
