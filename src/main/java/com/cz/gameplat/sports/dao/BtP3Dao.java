/*
 * Repository bean sport_dao_bk_ft_p3 for BtP3 rows, giving the DDL for a temporary table shaped
 * like bk_ft_p3.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.BtP3;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_bk_ft_p3")
public class BtP3Dao extends BaseSportDao<BtP3> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // The name is concatenated unquoted, so pass a plain identifier.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE bk_ft_p3";
    }

}
