/*
 * Repository bean sport_dao_ft_fu_f for FtFuF rows, giving the DDL for a temporary table shaped
 * like ft_fu_f.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtFuF;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_fu_f")
public class FtFuFDao extends BaseSportDao<FtFuF> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // The name is concatenated unquoted, so pass a plain identifier.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_fu_f";
    }
}
