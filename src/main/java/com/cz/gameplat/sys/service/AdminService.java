/*
 * Handles admin accounts: password login with a configurable lockout after wrong passwords, token
 * issuance, role-based menu privileges, and create, update and remove. Login reads the lockout
 * config from LimitInfoService and the per-admin wrong-password count from AdminCache. Its
 * non-null result is put in the "tokenInfo" and "online" caches under 'admin_'+uid, and logout
 * evicts those plus the "privilege" entry that getPrivilege fills. add, update and login all hash
 * the password as crtyMd5 of password+"@"+account, so the three must keep the same format.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.exception.TransactionException;
import com.cz.gameplat.sys.PlatConfig;
import com.cz.gameplat.sys.bean.AdminRedisBean;
import com.cz.gameplat.sys.bean.AdminReq;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.sys.dao.AdminDao;
import com.cz.gameplat.sys.dao.MenuDao;
import com.cz.gameplat.sys.dao.RoleAuthDao;
import com.cz.gameplat.sys.dao.RoleDao;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.Menu;
import com.cz.gameplat.sys.entity.Role;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.limit.LoginLimit;
import com.cz.gameplat.sys.limit.enums.ErrorPwdLimit;
import com.cz.gameplat.sys.limit.enums.UserLimit;
import com.cz.gameplat.sys.util.MenuManager;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.sys.util.TokenManager;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.UserStates;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Service;

@Service
public class AdminService {
	private static final Logger logger = LoggerFactory.getLogger(AdminService.class);
	
	
	@Resource
	private AdminDao adminDao;
	
	@Resource
	private RoleDao roleDao;
	
	@Resource
	private RoleAuthDao roleAuthDao;
	
	@Resource
	private MenuDao menuDao;
	
	@Resource
	private AdminCache adminCache;
	
	@Resource
	private LimitInfoService limitInfoService;
	
	@Resource
	PlatConfig platConfig;
	
	/**
	 * 登陆方法
	 * @param account 账号
	 * @param password
	 * @param requestIp
	 * @return
	 * @throws Exception 
	 * @throws TransactionException 
	 */
    @Caching(put = {@CachePut(value = "tokenInfo", key = "'admin_' + #result.uid", condition = "#result != null"), @CachePut(value = "online", key = "'admin_' + #result.uid", condition = "#result != null")})
	public TokenInfo login(String account, String password, String requestIp, UserEquipmentVO equipment) throws Exception, TransactionException {
		// Login runs in this order: look up the account, check its state, load the limit config,
		// check the lockout, then compare the password. Every failure throws, so the cache puts
		// happen only for a successful login.
		Admin admin = adminDao.get(account);
		
		
		
		if(admin == null){
			throw new BusinessException("UC/USER_NOT_EXIST", "账号不存在", null);
		}
		
		if (!UserStates.isLogin(admin.getState())) {
			throw new BusinessException("UC/ACCOUNT_STATE_ERROR", "账号已被停用", null);
		}

		//额外思考，可能出现空指针异常。比如：用户量巨大时，别人都已经登录进来了，只是这个时候还没有初始化限制信息。
		LoginLimit loginLimit = limitInfoService.get(LimitEnums.adminLoginLimit.getName(),LoginLimit.class);
		if (loginLimit == null) {
			throw new BusinessException("UC/LOGIN_LIMIT_NULL", "limit配置不存在", null);
		}
		//从redis中获取错误次数
		int num =adminCache.getErrorPwdNum(admin.getId(), SysUserTypes.ADMIN.getCode());
		
		//错误登录次数超出次数上限
		if((ErrorPwdLimit.ADMIN_RELIEVE.getValue() == loginLimit.getErrorPwdLimit() && UserLimit.DEFAULT.getValue() != admin.getLimited())
				||(ErrorPwdLimit.DEFAULT.getValue() == loginLimit.getErrorPwdLimit() && num >= loginLimit.getErrorPwdCount())){
			// Two lockout modes exist. In ADMIN_RELIEVE mode the stored limited flag blocks login
			// whatever the count. In DEFAULT mode the cached count blocks it, e.g. limit 5 and num
			// 5 throws here before any password check.
			throw new BusinessException("UC/USER_LIMITED", "密码错误次数超限", null);
		}	
		// The hash must match the one written by add and update, or every login fails.
		String md5Password = SecurityUtil.crtyMd5(new String[]{password+"@"+account});
		if(!admin.getPassword().equals(md5Password)){
			//如果redis中的次数已经大于等于限制次数，则纺错误次数不用再增加了，因为你redis中的次数已经够了你就应该被限制被禁止登录了。
			if(num < loginLimit.getErrorPwdCount()){
				adminCache.setErrorPwdNum(admin.getId(), ++num, SysUserTypes.ADMIN.getCode());
			}			
			// In ADMIN_RELIEVE mode the database flag is set on the failure that brings the count
			// up to the limit. For example, with limit 3 and num 2 the count becomes 3 and equals
			// the limit, and the next login is blocked by the flag until relieveLimited runs.
			if(ErrorPwdLimit.ADMIN_RELIEVE.getValue() == loginLimit.getErrorPwdLimit()){
				if(num == loginLimit.getErrorPwdCount()){
					adminDao.updateLimited(admin.getId(), UserLimit.ERROR_PWD_NUM.getValue());
				}
			}
			
			throw new TransactionException("UC/PASSWORD_ERROR", "登陆密码不正确", null);
		}
		
		Date nowDate = new Date();
		// The token is built from the admin id, the platform custom code, this login time and the
		// request IP.
		String token = TokenManager.createToken(admin.getId(), platConfig.getCustomCode(), nowDate,
				requestIp);
		
		TokenInfo tokenInfo = new TokenInfo();
		tokenInfo.setUid(admin.getId());
		tokenInfo.setLoginDate(nowDate);
		tokenInfo.setExpiresIn(1800000);
		tokenInfo.setToken(token);
		tokenInfo.setLoginIp(requestIp);
		tokenInfo.setAccount(admin.getAccount());
		tokenInfo.setName(admin.getNickname());
		tokenInfo.setType(admin.getType());
		UserInfo userInfo = new UserInfo();
        userInfo.setUserId(admin.getId());
        userInfo.setFullName(admin.getNickname());
        // The queue's UserInfo takes the account as typed at login, not the stored
        // admin.getAccount().
        userInfo.setAccount(account);
        userInfo.setType("ADMIN");
        
        QueueManager.createQueue(equipment, userInfo);
		
		return tokenInfo;
	}
	
	/**
	 * Both steps are needed. Clearing only the cached count leaves ADMIN_RELIEVE mode blocked by
	 * the flag, and resetting only the flag leaves DEFAULT mode blocked by the count.
	 * relieveAdminLimited performs the same two steps.
	 */
	public void relieveLimited(Long uid) throws Exception {
		adminCache.delErrorPwdNum(uid, SysUserTypes.ADMIN.getCode());
		adminDao.updateLimited(uid, UserLimit.DEFAULT.getValue());
	}
	
	public void relieveAdminLimited(Long uid) throws Exception { 
		adminCache.delErrorPwdNum(uid, SysUserTypes.ADMIN.getCode());
		adminDao.updateLimited(uid, UserLimit.DEFAULT.getValue());
	}

	public void updateState(Long uid, Integer state) throws Exception {
		adminDao.updateState(uid, state);
	}
	
	/**
	 * The cached token's expiry is refreshed through AdminCache.expire with its stored type, but
	 * only when one exists. Otherwise null is returned and nothing is touched.
	 */
	public TokenInfo getTokenInfo(Long uid) throws BusinessException {
		TokenInfo info = adminCache.getAdminTokenInfo(uid);
		if(info != null){
			adminCache.expire(uid,info.getType());
		}
		return info;
	}

	/**
	 * 移除各种缓存
	 * @param uid 登录用户id
	 */
	@Caching(evict = {@CacheEvict(value = "tokenInfo", key = "'admin_' + #uid", beforeInvocation = true), @CacheEvict(value = "online", key = "'admin_' + #uid", beforeInvocation = true), @CacheEvict(value = "privilege", key = "'admin_'+#uid", beforeInvocation = true)})
	public void logout(Long uid) {
		// beforeInvocation makes all three evictions happen before this body runs, so they take
		// effect even if logging throws.
		if (logger.isInfoEnabled()) {
			logger.info("logout @CacheEvict privilege uid=" + uid);
		}
	}
	
	
	@Cacheable(value="privilege",key="'admin_'+#id")
	public AdminRedisBean getPrivilege(Long id) throws BusinessException{
		logger.info("-----getPrivilege...............");
		// The result is cached per admin id. The menu source comes from the role's menuPermission:
		// "*" selects every shown menu, and anything else is a ";"-separated code list.
		Admin admin = adminDao.get(id);
		if (admin == null) {
			return null;
		}
		Integer roleId = admin.getRoleId();
		Role role = roleDao.get(roleId);
		String menus = role == null ? null : role.getmenuPermission();
		// A missing admin, role or permission string returns null, as does a code list that
		// matches no menus.
		if(role == null || menus == null)
			return null;
		
		List<Menu> origList = new ArrayList<Menu>();
		if("*".equals(menus)){
			origList = menuDao.findShowedMenu();
		}else{
			List<String> menuCodeList = new ArrayList<String>();
			String[] menuCodes = menus.split(";");
			for(String menuCode : menuCodes){
				// Blank and repeated codes are dropped, e.g. "a;;b;a" becomes [a, b] before the
				// menu query.
				if(StringUtil.isBlank(menuCode) || menuCodeList.contains(menuCode))
					continue;
				menuCodeList.add(menuCode);
			}
			origList = menuDao.findRoleMenu(menuCodeList);
		}
		if(origList == null || origList.size() == 0)
			return null;

		// MenuManager builds the tree from the flat list, and the menu, filter and element lists
		// are read only after buildTree.
		MenuManager menuManager = new MenuManager(origList);
		menuManager.buildTree();
		
		AdminRedisBean adminBean = new AdminRedisBean();
		adminBean.setAdminId(id);
		adminBean.setRole(role);
		adminBean.setMenuList(menuManager.getMenuList());
		adminBean.setFilterList(menuManager.getFilterList());
		adminBean.setElementList(menuManager.getElementList());
		return adminBean;
	}
	
	public Admin get(Long id) throws BusinessException {
		return adminDao.get(id);
	}
	
	public Admin get(String account) throws BusinessException {
		return adminDao.get(account);
	}
	
	public List<Menu> getAllMenu()throws RuntimeException {
		return menuDao.findAllMenu();
	}

	public List<String> getMenuFilterList() {
		// Gathers each distinct filter URL across all menus in first-seen order, skipping menus
		// with no filter. For example, filters "a;b" and "b;c" give [a, b, c].
		List<Menu> menuList = menuDao.findAllMenu();
		List<String> filterList = new ArrayList<String>();
		for(Menu menu : menuList){
			if(menu.getFilter() == null){
				continue;
			}
			String filters[] = menu.getFilter().split(";");
			for(String url : filters){
				if(!filterList.contains(url)){
					filterList.add(url);
				}
			}
		}
		return filterList;
	}
	
	public void add(Admin admin) throws BusinessException {
		// A new account is rejected if one already exists with the same account name. Type "ADMIN"
		// forces role 1, and state and limited start at their DEFAULT values.
		Admin info = adminDao.get(admin.getAccount());
		if (info != null) {
			throw new BusinessException("UC/ACCOUNT_IS_EXIST", "uc.account_is_exist", null);
		}
		if("ADMIN".equals(admin.getType())){
			admin.setRoleId(1);
		}
		String md5Password = SecurityUtil.crtyMd5(new String[]{admin.getPassword()+"@"+admin.getAccount()});
		admin.setPassword(md5Password);
		admin.setAddTime(new Date());
		admin.setState(UserStates.DEFAULT.getValue());
		admin.setLimited(UserLimit.DEFAULT.getValue());
		adminDao.save(admin);
	}

	public void update(Admin admin) throws Exception {
		// The password is re-hashed only when a non-blank one is supplied, and the cached
		// wrong-password count is then cleared so the new password starts fresh. The database
		// limited flag is not changed here.
		if(StringUtil.isNotBlank(admin.getPassword())){
			String md5Password = SecurityUtil.crtyMd5(new String[]{admin.getPassword()+"@"+admin.getAccount()});
			admin.setPassword(md5Password);
			adminCache.delErrorPwdNum(admin.getId(), SysUserTypes.ADMIN.getCode());
		}
		admin.setUpdateTime(new Date());
		adminDao.updateObject(admin);
    }
	
	public void remove (Long adminId) throws Exception{
		adminDao.remove(adminId);
	}

	public PageData<Admin> query(AdminReq info, PageBean pageBean) { 
		PageData<Admin> pageData = adminDao.query(info, pageBean);
		return pageData;
	}
	
	public List<Admin> query(AdminReq info) { 
		// This overwrites any state filter in the caller's request object with DEFAULT before
		// querying.
		info.setState(UserStates.DEFAULT.getValue());
		return adminDao.query(info);
	}
}
