/*
 * Wraps the base DAO for role permission rows and adds a "roleAuth" cache around lookup by id. get
 * caches results under the id as a string, and updateObject and delete evict that same key so the
 * next read reloads from the database. Lookups by name and by menu code, and the duplicate-name
 * count, bypass the cache.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.RoleAuth;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class RoleAuthDao extends MysqlBaseDaoImpl<RoleAuth, Integer> {

    private static final Logger logger = LoggerFactory.getLogger(RoleAuthDao.class);

    @Override
    public Integer save(RoleAuth t) throws DataAccessException {
        // Returns the authId held by t after the base save, not the base method's return value.
        super.save(t);
        return t.getAuthId();
    }

    /**
     * ''+#t.authId turns the id into a string, the same key form that get caches under.
     */
    @Override
    @CacheEvict(value = "roleAuth", key = "''+#t.authId")
    public void updateObject(RoleAuth t) throws SQLException {
        super.updateObject(t);
    }

    @Override
    public List<RoleAuth> getByIds(List<Integer> ids) throws DataAccessException {
        return super.getByIds(ids);
    }

    /**
     * The evicted key ''+#idVal matches the key get uses for the same id.
     */
    @Override
    @CacheEvict(value = "roleAuth", key = "''+#idVal")
    public int delete(Integer idVal) throws DataAccessException {
        return super.delete(idVal);
    }

    public RoleAuth fingAuthByName(String roleName) throws DataAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("cache roleAuth roleName......");
        }
        return getObjectByFieldName("auth_name", roleName);
    }

    /**
     * The key is the id prefixed with '' to make it a string, matching the keys the evicting
     * methods remove.
     */
    @Override
    @Cacheable(value = "roleAuth", key = "''+#val", condition = "#result != null")
    public RoleAuth get(Integer val) {
        if (logger.isDebugEnabled()) {
            logger.debug("cache roleAuth roleId......");
        }
        return super.get(val);
    }

    /**
     * Counts auths other than authId that hold authName. A non-zero result means the name is
     * taken; for example, renaming auth 5 to a name held by auth 7 gives 1.
     */
    public int fingExistAuthByName(Integer authId, String authName) throws DataAccessException {
        return buildSQL("SELECT COUNT(1) FROM " + this.getTableName() + " WHERE auth_id<>? AND auth_name=? ").addArgs(authId, authName).queryColVal(Integer.class);
    }

    public List<RoleAuth> getAuthListByMenuCode(String menuCode) throws DataAccessException {
        // menu_permission is matched as a semicolon-delimited list: code 12 matches ";12;" but not
        // ";123;". A code stored without semicolons on both sides is not found.
        return buildSQL(getSqlSelectAll()).addSqlAndArgs(" where menu_permission like ?", "%;" + menuCode + ";%")
                .queryList();
    }

    @Override
    public List<RoleAuth> queryAll() throws DataAccessException {
        return super.queryAll();
    }


}
