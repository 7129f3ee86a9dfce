/*
 * Spread categories are read from their table through the base DAO's generic queryAll and get,
 * with no extra SQL.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.entity.SpreadType;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 推广分类表 数据访问类
 * </p>
 *
 */
@Repository
public class SpreadTypeDao extends MysqlBaseDaoImpl<SpreadType, Long> {

    public List<SpreadType> queryAllTypes() {
        return queryAll();
    }

    /**
     * The int id is widened to Long because the base get is keyed by Long.
     */
    public SpreadType getById(int id) {
        return get(Long.valueOf(id));
    }
}
