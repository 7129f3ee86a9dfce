/*
 * Data access for daily wage configuration rows in dl_day_wage_config. It stamps timestamps on
 * insert, detects a clashing sort position, lists schemes for a game type and agent level, and
 * lists the distinct agent levels used for a game.
 */
package com.cz.gameplat.wage.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.wage.entity.DayWageConfig;

import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class DayWageConfigDao extends MysqlBaseDaoImpl<DayWageConfig,Long> {

    @Override
    public Long save(DayWageConfig dayWageConfig) throws DataAccessException {
        dayWageConfig.setAddTime(new Date());
        dayWageConfig.setUpdateTime(new Date());
        return super.save(dayWageConfig);
    }

    /**
     * 检查排序是否存在
     */
    public boolean checkSortExist(DayWageConfig dayWageConfig)  {
        // The "WHERE 1=1" prefix lets every condition be appended with a uniform leading AND.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() +" WHERE 1=1 ")
                .addSqlAndArgs(" AND game_type = ? ",dayWageConfig.getGameType())
                .addSqlAndArgs("AND dl_level = ? ",dayWageConfig.getDlLevel())
                .addSqlAndArgs("AND sort = ? ",dayWageConfig.getSort())
                .addSqlAndArgs("AND id != ? ",dayWageConfig.getId());
        List<DayWageConfig> list = sqlUtil.queryList();
        if(CollectionUtils.isEmpty(list)){
            return false;
        }
        return true;
    }


    /**
     * 获取每日工资方案
     * @param gameType 游戏类型
     * @param dlLevel 代理层级
     */
    public List<DayWageConfig> getWageConfig(Integer gameType, Integer dlLevel) throws DataAccessException {

        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() +" WHERE 1=1 ")
                .addSqlAndArgs(" AND game_type = ? ",gameType)
                .addSqlAndArgs("AND dl_level = ? ",dlLevel)
                .addSql(" ORDER BY game_type,sort");

        return sqlUtil.queryList();
    }

    /**
     * 获取不同的游戏代理层级
     * @param gameType 游戏类型
     */
    public List<DayWageConfig> getDistinctLevelByGame(Integer gameType) throws DataAccessException{
        // Only the dl_level column is selected, deduplicated and in ascending order, so the
        // returned entities carry the level values and nothing else from the table.
        SQLUtil sqlUtil = buildSQL("SELECT DISTINCT(dl_level) ") .addSql("FROM dl_day_wage_config WHERE 1=1")
                .addSqlAndArgs(" AND game_type = ? ",gameType)
                .addSql(" ORDER BY dl_level");
        return sqlUtil.queryList();
    }
}
