package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.FtT;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("sport_dao_ft_ft_t")
public class FtTDao extends BaseSportDao<FtT> {
    @Resource SportCtrlDao sportCtrlDao;
    @Override
    public String makeTempTableSql(String tempTableName) {
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_ft_t";
    }

}
