/*
 * Repository bean sport_dao_ft_fu_hpd for FtFuHpd rows, returning DDL for a temporary copy of
 * ft_fu_hpd.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtFuHpd;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_fu_hpd")
public class FtFuHpdDao extends BaseSportDao<FtFuHpd> {
    @Override
    public String makeTempTableSql(String tempTableName) {
        // IF NOT EXISTS lets repeated calls succeed.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_fu_hpd";
    }

}
