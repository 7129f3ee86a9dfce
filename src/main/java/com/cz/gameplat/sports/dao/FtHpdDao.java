/*
 * Repository bean sport_dao_ft_ft_hpd for FtHpd rows, returning DDL for a temporary copy of
 * ft_ft_hpd.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtHpd;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_ft_hpd")
public class FtHpdDao extends BaseSportDao<FtHpd> {
    @Override
    public String makeTempTableSql(String tempTableName) {
        // The name is concatenated unquoted, so pass a plain identifier.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_ft_hpd";
    }
}
