/*
 * Gives paged and sorted reads of bonus configurations through the base DAO's select builder.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.BonusConfig;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BonusConfigDao extends MysqlBaseDaoImpl<BonusConfig, Long> {



    public PageData<BonusConfig> queryPage(PageBean bean) {
        return buildSelect().queryPage(bean);
    }

    public List<BonusConfig> queryForBonusModifyList(){
        // Sorts ascending by the win column, so the smallest value comes first.
        return buildSelect().addSql(" order by win asc").queryList();
    }
}
