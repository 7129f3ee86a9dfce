/*
 * Repository bean sport_dao_ft_ft_f for FtF rows, giving the DDL for a temporary table shaped like
 * ft_ft_f.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtF;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_ft_f")
public class FtFDao extends BaseSportDao<FtF> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // IF NOT EXISTS lets repeated calls with one name succeed.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_ft_f";
    }
}
