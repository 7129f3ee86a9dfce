/*
 * Queries role rows by id, by name or by code, lists roles, and counts other roles that share a
 * name.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.Role;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class RoleDao extends MysqlBaseDaoImpl<Role, Integer> {


    public List<Role> getRoleList() throws DataAccessException {
        // Leaves out every role whose role_id is 1 or less.
        return buildSQL("SELECT * from " + this.getTableName() + " WHERE role_id > 1").queryList();
    }


    public Role fingRoleByName(String roleName) throws DataAccessException {
        return getObjectByFieldName("role_name", roleName);
    }

    public Role fingRoleByCode(String roleCode) throws DataAccessException {
        // Returns the first row when several share the code, in whatever order the database
        // returns them, and null when none match.
        List<Role> list = buildSQL("SELECT * from " + this.getTableName() + " WHERE role_code = ?").addArgs(roleCode).queryList();
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns 0 when no role other than roleId holds roleName.
     */
    public int fingExistRoleByName(Integer roleId, String roleName) throws DataAccessException {
        // A role that keeps its own name counts 0, because role_id<>? excludes its own row.
        return buildSQL("SELECT COUNT(1) FROM " + this.getTableName() + " WHERE role_id<>? AND role_name=? ").addArgs(roleId, roleName)
                .queryColVal(Integer.class);
    }

    public Role getRoleById(Integer roleId) throws DataAccessException {
        return buildSQL("SELECT * FROM " + this.getTableName() + " WHERE role_id =? ").addArgs(roleId).queryOne();
    }

}
