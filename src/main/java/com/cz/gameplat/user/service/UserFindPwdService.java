/*
 * Handles requests from users who have lost their login password. A user files a request after
 * proving control of the account, and an operator later resolves it and may set a new login
 * password. save checks that the account exists and allows money dealings, checks the session
 * captcha, and compares the MD5 of the supplied fund password with the stored one. It also refuses
 * when a pending request already exists, and otherwise stores a pending record with user fields,
 * balance and device details. modify loads a record, optionally resets the password, and records
 * the status and operator.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.bean.QueryUserFindPwd;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserFindPwdDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserFindPwd;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.FindPwdEnum;
import com.cz.gameplat.user.enums.UserStates;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserFindPwdService{
    private static final Logger logger = LoggerFactory.getLogger(UserFindPwdService.class);

    @Resource
	private UserInfoDao userInfoDao;
    @Resource
	private UserExtInfoDao userExtInfoDao;
    
	@Resource
	private UserFindPwdDao userFindPwdDao;
	
	@Resource
	private AdminCache adminCache;
	
    @Resource
    private ConfigService configService;

	public PageData<UserFindPwd> queryPage(QueryUserFindPwd queryUserFindPwd,PageBean pageBean) throws Exception {
		// Overwrites any status the caller set, so the page only ever holds pending (STATUS_NO)
		// requests.
		queryUserFindPwd.setStatus(FindPwdEnum.STATUS_NO.getValue());
		PageData<UserFindPwd> pageData = userFindPwdDao.queryPage(queryUserFindPwd, pageBean);
		return pageData;
	}
	
	public void modify(Long id, String loginPwd, Integer status, String operatorAccount) throws Exception {
		UserFindPwd userFindPwd=userFindPwdDao.get(id);
		if (userFindPwd == null) {
			throw new BusinessException("RowEmptyError");
		}
		// A blank password leaves the login password untouched, but the status and operator are
		// updated either way.
		if (StringUtil.isNotBlank(loginPwd)) {
			resetLoginPwd(userFindPwd.getUserId(), userFindPwd.getAccount(), loginPwd);
		}
		userFindPwd.setStatus(status);
		userFindPwd.setOperatorAccount(operatorAccount);
		userFindPwd.setOperatorTime(new Date());
		userFindPwdDao.updateObject(userFindPwd);
	}
	
	public void save(String userAccount, String cashPassword, String yzmNum, UserEquipmentVO userEquipmentVO , HttpServletRequest request) throws Exception{
		// The account check runs before the captcha check. The captcha is consumed even if the
		// fund password or duplicate checks fail afterwards, so each retry needs a fresh code.
		UserInfoVO userInfoVO=this.checkUserInfo(userAccount);
		this.checkYzm(userInfoVO.getUserInfo().getUserId(), yzmNum,request);
		// The stored fund password is compared with this hash by plain string equality, so it must
		// be stored in exactly the same form.
		String md5Password=SecurityUtil.crtyMd5(false, cashPassword);
		if(StringUtil.isBlank(userInfoVO.getExtInfo().getFundPwd())){
			throw new BusinessException("该用户未设置交易密码");
		}
		if(!userInfoVO.getExtInfo().getFundPwd().equals(md5Password)){
			throw new BusinessException("交易密码输入错误");
		}
		// Runs only after the credentials pass and permits at most one pending request per
		// account.
		this.checkFindPwd(userAccount);
		UserFindPwd userFindPwd=new UserFindPwd();
		// Copies each readable UserInfo property that has a matching writable property on the
		// record, with the destination given first.
		PropertyUtils.copyProperties(userFindPwd, userInfoVO.getUserInfo());
		userFindPwd.setMoney(userInfoVO.getExtInfo().getMoney());
        userFindPwd.setAddBrowser(userEquipmentVO.getBrowserMemo());
        userFindPwd.setAddMacOs(userEquipmentVO.getMacOs());
        userFindPwd.setAddUserAgent(userEquipmentVO.getUserAgent());
        userFindPwd.setAddIpAddress(userEquipmentVO.getIpAddress());
        userFindPwd.setStatus(FindPwdEnum.STATUS_NO.getValue());
        userFindPwd.setAddTime(new Date());
		userFindPwdDao.save(userFindPwd);
	}
	
	private UserInfoVO checkUserInfo(String userAccount) throws Exception{
		UserInfo userInfo= userInfoDao.get(userAccount);
		if(userInfo==null){
			throw new BusinessException("UC/USER_NOT_EXIST" ,"uc.user_not_exist",null);
		}
		// The state must allow money dealings. This failure uses a different error code but reuses
		// the not-exist message key.
		if(!UserStates.isMoneyDeal(userInfo.getState())){
			throw new BusinessException("UC/USER_STATE_ERROR" ,"uc.user_not_exist",null);
		}
		// Ext info is read through the cache, and its fund password and money feed save.
		UserExtInfo userExtInfo=this.userExtInfoDao.getByCache(userInfo.getUserId());
		if(userExtInfo==null){
			throw new BusinessException("UC/USER_NOT_EXIST" ,"uc.user_not_exist",null);
		}
		UserInfoVO userInfoVO=new UserInfoVO();
		userInfoVO.setUserInfo(userInfo);
		userInfoVO.setExtInfo(userExtInfo);
		return userInfoVO;
	}
	
	// The session captcha is single-use: it is removed before comparing.
	private void checkYzm(Long userId,String yzmNum,HttpServletRequest request) throws Exception{
		HttpSession session = request.getSession();
		String checkCode=(String) session.getAttribute("checkCode");
		session.removeAttribute("checkCode");
		// Fails on a blank code, a mismatched code, or a session that holds no code at all.
		if (!StringUtil.isBlank(yzmNum) && yzmNum.equals(checkCode)) {
			return;
		}
		throw new BusinessException("UC/VALICODE_ERROR" ,"uc.login_valiCode_error",null);
	}
	
	private void checkFindPwd(String userAccount) throws Exception{
		QueryUserFindPwd queryUserFindPwd=new QueryUserFindPwd();
		queryUserFindPwd.setUserAccount(userAccount);
		queryUserFindPwd.setStatus(FindPwdEnum.STATUS_NO.getValue());
		// Any nonzero count of pending requests for the account blocks a new one.
		int count=this.userFindPwdDao.queryCount(queryUserFindPwd);
		if(count!=0){
			throw new BusinessException("您的申请记录已经提交，请及时联系客服人员重置密码");
		}
	}
	
	private void resetLoginPwd(Long userId,String userAccount,String loginPwd) throws Exception {
		// The hash input is the new password, "@", then the account, for example "abc123@player1".
		// This differs from the single-argument form used for the fund password in save.
		String password=SecurityUtil.crtyMd5(loginPwd + "@" + userAccount);
		logger.info("重置会员密码： <account: {}> ",userAccount);
		userInfoDao.updatePassword(userId, password, null);
		// Clears the stored wrong-password count for the member user type so that earlier failed
		// attempts do not carry over after the reset.
		adminCache.delErrorPwdNum(userId, SysUserTypes.HY.getCode());
	}
	
	public int queryUserFindPwdCount(){
		return userFindPwdDao.queryTotalCount();
	}
	
	/**
	 * The user id is passed straight to the DAO.
	 */
	public void cancelResetByAccount(Long uid){
		userFindPwdDao.cancelResetByAccount(uid);
	}
	
	/**
	 * The date string is handed to the DAO as given.
	 */
	public void clear(String date){
		userFindPwdDao.clear(date);
	}
}
