/*
 * Loads menu rows ordered by super_code, then sort, so entries come grouped by their parent code.
 * The shown-menu and all-menu lists are cached in the "menu" cache, while role menus are queried
 * again on each call.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.Menu;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class MenuDao extends MysqlBaseDaoImpl<Menu, Integer> {
    private static final Logger logger = LoggerFactory.getLogger(MenuDao.class);

    /**
     * The key is the method name, so findShowedMenu and findAllMenu share the "menu" cache but
     * keep separate entries. The debug line runs only on a cache miss.
     */
    @Cacheable(value = "menu", key = "#root.method.name")
    public List<Menu> findShowedMenu() throws DataAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("cache menu showed.....");
        }
        return buildSQL(getSqlSelectAll() + " WHERE showed = 1 ORDER BY super_code, sort").queryList();
    }

    /**
     * 查找角色菜单
     */
    public List<Menu> findRoleMenu(List<String> vals) throws DataAccessException {
        // The strings in vals form the IN list of menu codes.
        return buildSQL(getSqlSelectAll()).addSqlIn(" WHERE code IN ", vals).addSql(" ORDER BY super_code, sort").queryList();
    }

    @Cacheable(value = "menu", key = "#root.method.name")
    public List<Menu> findAllMenu() throws DataAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("cache menu _all.....");
        }
        return buildSQL(getSqlSelectAll() + " ORDER BY super_code, sort").queryList();
    }

}
