/*
 * Manages roles, keeping role names unique on both insert and update. updateRole clears the cached
 * role privileges, and delRole refuses to remove a role that any admin still uses.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.sys.dao.AdminDao;
import com.cz.gameplat.sys.dao.RoleDao;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.Role;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RoleService {

    private static final Logger logger = LoggerFactory.getLogger(RoleService.class);

    @Resource
    private AdminDao adminDao;
    @Resource
    private RoleDao roleDao;

    @Resource
    AdminCache adminCache;


    public List<Role> getRoleList() throws BusinessException{
        return roleDao.getRoleList();
    }
    public Role getRoleById(Integer roleId) throws BusinessException{
        return roleDao.getRoleById(roleId);
    }
    public void addRole(Role role) throws BusinessException{
        // A new role has no id yet; 0 is held by no role, so every role is compared.
        int count = roleDao.fingExistRoleByName(0,role.getRoleName());
        if(count>0){
            throw new BusinessException("角色名已经存在");
        }
        role.setAddTime(new Date());
        roleDao.save(role);
    }
    /**
     * The same name check applies on update. The role privilege cache is cleared after the row
     * changes, so the next read reloads privileges.
     */
    public void updateRole(Role role) throws Exception{
        // Passing the role's own id leaves its current name out of the count, so saving a role
        // under an unchanged name passes the check.
        int count = roleDao.fingExistRoleByName(role.getRoleId(),role.getRoleName());
        if(count>0){
            throw new BusinessException("角色名已经存在");
        }
        Role existing = roleDao.getRoleById(role.getRoleId());
        // The stored add time is kept, and the incoming one is used only when the row is not
        // found.
        role.setAddTime(existing != null ? existing.getAddTime() : role.getAddTime());
        roleDao.updateObject(role);
        adminCache.clearRolePrivileges();
    }

    public void delRole(Integer id) throws BusinessException{
        // Any admin with this role_id blocks the delete.
        List<Admin> accountList = adminDao.getByFieldName("role_id",id);
        if(accountList.size()>0){
            throw new BusinessException("该角色有其它用户关联，不能删除");
        }
        roleDao.delete(id);
    }



}
