/*
 * Repository bean sport_dao_ft_fu_p3 for FtFuP3 rows, giving the DDL for a temporary table shaped
 * like ft_fu_p3.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtFuP3;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_fu_p3")
public class FtFuP3Dao extends BaseSportDao<FtFuP3> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // The name is concatenated unquoted, so pass a plain identifier.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_fu_p3";
    }
}
