/*
 * Repository bean sport_dao_ft_ft_pd for FtPD rows; its one override returns the DDL that creates
 * a session temporary table with the structure of ft_ft_pd.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtPD;
import com.cz.gameplat.sports.service.SportsService;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_ft_pd")
public class FtPdDao extends BaseSportDao<FtPD> {
    @Resource SportsService sportsService;

    @Resource
    SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // The name is concatenated unquoted, so pass a plain identifier.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_ft_pd";
    }
}
