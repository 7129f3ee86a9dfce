/*
 * Reads and changes live game kind rows, keeping the full ordered list in the "live_game_kind"
 * cache under the key 'all'. Saving, updating or deleting a row clears every entry in that cache,
 * so the next queryAll reloads from the database.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.entity.LiveGameKind;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class LiveGameKindDao extends MysqlBaseDaoImpl<LiveGameKind, Long> {
    
    /**
     * Cached list ordered by game; it stays until one of the evicting methods below runs.
     */
    @Override
    @Cacheable(value = "live_game_kind", key = "'all'")
    public List<LiveGameKind> queryAll() throws DataAccessException  {
        return buildSelect().addSql(" ORDER BY game").queryList();
    }
    
    /**
     * Not cached, so results always come fresh from the database.
     */
    public List<LiveGameKind> queryByType(int gameType) {
        return buildSelect().addSqlAndArgs(" where type=?", gameType).queryList();
    }
    
    @Override
    @CacheEvict(value = "live_game_kind", allEntries = true)
    public Long save(LiveGameKind po) throws DataAccessException  {
        return super.save(po);
    }
    
    @CacheEvict(value = "live_game_kind", allEntries = true)
    public void update(LiveGameKind po) throws Exception  {
        super.updateObject(po);
    }
    
    @Override
    @CacheEvict(value = "live_game_kind", allEntries = true)
    public int delete(Long id) {
        return super.delete(id);
    }
}
