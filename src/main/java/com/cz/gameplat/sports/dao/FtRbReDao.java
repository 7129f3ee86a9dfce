/*
 * Repository bean sport_dao_ft_rb_re for FtRbRe rows, which supplies temporary-table DDL copied
 * from ft_rb_re and drops the match-availability condition.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtRbRe;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_rb_re")
public class FtRbReDao extends BaseSportDao<FtRbRe> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    protected String queryAvailableMatchCondition() {
        // Returns null in place of any match-availability SQL condition from the base class.
        return null;
    }

    @Override
    public String makeTempTableSql(String tempTableName) {
        // The name is concatenated unquoted, so pass a plain identifier.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_rb_re";
    }

}
