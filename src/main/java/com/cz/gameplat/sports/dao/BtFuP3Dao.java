/*
 * Data access for bk_fu_p3 under the bean name "sport_dao_bk_fu_p3". Its own logic only clones
 * that table's structure into a temporary table, reused if it already exists.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.BtFuP3;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository(value = "sport_dao_bk_fu_p3")
public class BtFuP3Dao extends BaseSportDao<BtFuP3> {
    @Resource
    SportCtrlDao sportCtrlDao;

    @Override
    public String makeTempTableSql(String tableName) {
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tableName + " LIKE bk_fu_p3";
    }
}
