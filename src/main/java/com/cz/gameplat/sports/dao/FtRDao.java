/*
 * Repository bean sport_dao_ft_ft_r for FtR rows; its one override returns the DDL that creates a
 * session temporary table with the structure of ft_ft_r.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtR;
import com.cz.gameplat.sports.service.SportsService;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_ft_r")
public class FtRDao extends BaseSportDao<FtR> {
    @Resource SportsService sportsService;

    @Resource
    SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // IF NOT EXISTS lets repeated calls with one name succeed.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_ft_r";
    }

}
