/*
 * Stores rebate configuration rows and caches the full list, ordered by money, in the
 * "live_config" cache under the key 'all'. Save, update and delete evict only that key, so the
 * next queryAll rereads the table. The two count methods let a caller check whether a money value
 * is already used before writing.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.entity.LiveRebateConfig;

import java.sql.SQLException;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class LiveRebateConfigDao extends MysqlBaseDaoImpl<LiveRebateConfig, Long> {

    @Override
    @Cacheable(value = "live_config", key = "'all'")
    public List<LiveRebateConfig> queryAll() throws DataAccessException {
        // Ordered by money ascending, which is the order callers get from the cache too.
        return this.buildSelect().addSql(" ORDER BY money").queryList();
    }

    @Override
    @CacheEvict(value = "live_config", key = "'all'")
    public Long save(LiveRebateConfig liveRebate) throws DataAccessException {
        return super.save(liveRebate);
    }

    @Override
    @CacheEvict(value = "live_config", key = "'all'")
    public void updateObject(LiveRebateConfig liveRebate) throws SQLException {
        super.updateObject(liveRebate);
    }

    @Override
    @CacheEvict(value = "live_config", key = "'all'")
    public int delete(Long id) throws DataAccessException  {
        return super.delete(id);
    }

    /**
     * Counts rows whose money equals the given value exactly; a nonzero result means that amount
     * is already configured.
     */
    public int countByMoney(Double money) {
        return buildSelect()
                .addSqlAndArgs(" WHERE money = ?", money)
                .queryCount();
    }

    /**
     * Same check while skipping the row with this id, so a row being updated is not counted as its
     * own duplicate.
     */
    public int countByIdNotAndMoney(Long id, Double money) {
        return buildSelect()
                .addSqlAndArgs(" WHERE id != ? AND money = ?", id, money)
                .queryCount();
    }
}
