/*
 * Repository bean sport_dao_ft_fu_pd for FtFuPd rows, giving the DDL for a temporary table shaped
 * like ft_fu_pd.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtFuPd;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_fu_pd")
public class FtFuPdDao extends BaseSportDao<FtFuPd> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // IF NOT EXISTS lets repeated calls with one name succeed.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_fu_pd";
    }

}
