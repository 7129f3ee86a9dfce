/*
 * Repository bean sport_dao_ft_fu_r for FtFuR rows, giving the DDL for a temporary table shaped
 * like ft_fu_r.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtFuR;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_fu_r")
public class FtFuRDao extends BaseSportDao<FtFuR> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // The name is concatenated unquoted, so pass a plain identifier.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_fu_r";
    }
}
