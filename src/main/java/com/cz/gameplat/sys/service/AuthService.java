/*
 * Creates, lists, updates and deletes RoleAuth records, rejecting a name that is already in use.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.dao.RoleAuthDao;
import com.cz.gameplat.sys.entity.RoleAuth;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AuthService {
	private static final Logger logger = LoggerFactory.getLogger(AuthService.class);

	
	@Resource
	private RoleAuthDao roleAuthDao;
	
	public List<RoleAuth> getAuthList() throws Exception { 
		return roleAuthDao.queryAll();
	}
	
	public void addRoleAuth(RoleAuth roleAuth) throws Exception {
		// Any existing auth with this name rejects the add. menuPermission must be non-null, since
		// it is trimmed before the add time is set and the record saved.
		RoleAuth auth = roleAuthDao.fingAuthByName(roleAuth.getAuthName());
		if (auth != null) {
			throw new BusinessException("权限名称已经存在");
		}
		roleAuth.setMenuPermission(roleAuth.getMenuPermission().trim());
		roleAuth.setAddTime(new Date());
		roleAuthDao.save(roleAuth);
	}

	public void updateRoleAuth(RoleAuth roleAuth) throws Exception {
		// The DAO counts matches using both this auth's id and its name, and any positive count
		// rejects the update. Unlike add, menuPermission is stored untrimmed here.
		int count = roleAuthDao.fingExistAuthByName(roleAuth.getAuthId(),
				roleAuth.getAuthName());
		if (count > 0) {
			throw new BusinessException("权限名称已经存在");
		}
		roleAuthDao.updateObject(roleAuth);
	}
	
	public void delRoleAuth(Integer authId) throws Exception {
		roleAuthDao.delete(authId);
	}
	
}
