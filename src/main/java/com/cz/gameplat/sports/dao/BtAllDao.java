/*
 * Data access for bk_ft_all under the bean name "sport_dao_bk_ft_all". Its own logic only clones
 * that table's structure into a temporary table, reused if it already exists.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.BtAll;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository(value = "sport_dao_bk_ft_all")
public class BtAllDao extends BaseSportDao<BtAll> {
    @Resource
    SportCtrlDao sportCtrlDao;

    @Override
    public String makeTempTableSql(String tableName) {
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tableName + " LIKE bk_ft_all";
    }
}
