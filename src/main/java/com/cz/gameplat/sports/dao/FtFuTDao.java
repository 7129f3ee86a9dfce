/*
 * Repository bean sport_dao_ft_fu_t for FtFuT rows, giving the DDL for a temporary table shaped
 * like ft_fu_t.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtFuT;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_fu_t")
public class FtFuTDao extends BaseSportDao<FtFuT> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        // IF NOT EXISTS lets repeated calls with one name succeed.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_fu_t";
    }
}
