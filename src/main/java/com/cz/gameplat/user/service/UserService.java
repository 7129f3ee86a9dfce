/*
 * Manages member accounts: password login with lockout, password and fund-password changes,
 * combined profile lookups, balance updates, favourite-game settings and an hourly high-profit
 * warning job. Most methods pass straight through to the user DAOs, while login, the password
 * methods and the account-state methods share per-user error-password counters kept in adminCache.
 * login raises the counter on each wrong password and may lock the account; relieveLimited,
 * updateState, updatePassword and a later successful login clear it. The TokenInfo that login
 * returns is put into the tokenInfo and online caches under "user_"+uid, getTokenInfo reads it
 * back and extends its expiry, and logout evicts both entries.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.exception.TransactionException;
import com.cz.framework.web.HttpUtil;
import com.cz.gameplat.manager.WarningLog;
import com.cz.gameplat.manager.WarningType;
import com.cz.gameplat.payment.constant.TrueFalse;
import com.cz.gameplat.sys.PlatConfig;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.limit.LoginLimit;
import com.cz.gameplat.sys.limit.enums.ErrorPwdLimit;
import com.cz.gameplat.sys.limit.enums.UserLimit;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.sys.util.TokenManager;
import com.cz.gameplat.user.bean.HighProfitUser;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoReq;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.dao.BlacklistDao;
import com.cz.gameplat.user.dao.UserBankDao;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.dao.UserSettingDao;
import com.cz.gameplat.user.entity.UserBank;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserSetting;
import com.cz.gameplat.user.enums.UserStates;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Caching;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <p>用户服务</p>
 */
@Service
public class UserService {
    private final static Logger logger = LoggerFactory.getLogger(UserService.class);

    /**
     * The MD5 of the platform default password; get() salts it with the account the same way
     * updatePassword salts a client-supplied hash, to tell whether a member still uses the
     * default.
     */
    private final static String DEFAULT_PASSWORD_MD5 = SecurityUtil.crtyMd5("88888888");

    @Resource
    private UserInfoDao userInfoDao;

    @Resource
    private UserExtInfoDao userExtInfoDao;

    @Resource
    private UserBankDao userBankDao;

    /**
     * Holds per-user error-password counters, token info and online state, all keyed by user id
     * and the HY user type code.
     */
    @Resource
    private AdminCache adminCache;

    @Resource
    private BlacklistDao blacklistDao;

    /**
     * Supplies the LoginLimit settings that decide how wrong passwords lock an account.
     */
    @Resource
    private LimitInfoService limitInfoService;

    @Resource
    private UserSettingDao userSettingDao;

    @Resource
    private UserFindPwdService userFindPwdService;
    
    @Resource
    private PlatConfig platConfig;
    
    

    /**
     * 保存彩种收藏
     *
     * @param userId
     * @param ids
     * @throws BusinessException
     */
    public void saveUserFavoriteLmclGameIds(Long userId, String ids) throws BusinessException {
        // The ids must be 1 to 500 characters of digits and commas only, so "12,7" passes while
        // "12 7" or an empty string is rejected before anything is stored.
        if (StringUtil.isBlank(ids) || !ids.matches("[0-9,]{1,500}")) {
            throw new BusinessException("游戏ID错误");
        }
        UserSetting userSetting = new UserSetting();
        userSetting.setData(ids);
        userSetting.setUserId(userId);
        // getUserFavoriteLmclGameIds reads the setting back under this same type key.
        userSetting.setType("lmcl_game_ids");
        userSettingDao.saveSetting(userSetting);
    }

    /**
     * 获取用信彩种收藏
     *
     * @param userId
     * @return
     */
    public String[] getUserFavoriteLmclGameIds(Long userId) {
        UserSetting userSetting = userSettingDao.getUserSetting(userId, "lmcl_game_ids");
        // No saved row, or blank data, yields an empty array instead of null.
        if (userSetting == null || StringUtil.isBlank(userSetting.getData())) {
            return new String[0];
        }
        String data = userSetting.getData();
        // String.split drops trailing empty entries, so "1,2," gives ["1","2"], while a leading
        // comma would give an empty first entry.
        return data.split(",");
    }

    /**
     * 解除限制
     *
     * @param uid
     */
    public void relieveLimited(Long uid) throws Exception {
        // Clearing the counter matters as much as the flag: in DEFAULT mode login rejects by
        // counter alone.
        adminCache.delErrorPwdNum(uid, SysUserTypes.HY.getCode());
        userInfoDao.updateLimited(uid, UserLimit.DEFAULT.getValue());
    }

    /**
     * 更新充值限制
     */
    public void updateLimitRech(Long uid, Integer limitRech) throws Exception {
        userInfoDao.updateRechLimit(uid, limitRech);
    }

    public void updateState(Long uid, Integer state) throws Exception {
        userInfoDao.updateState(uid, state);
        // Clearing the counter with the state change lets an account locked in ADMIN_RELIEVE mode
        // (state set to 2) log in again once the admin sets state back to 1.
        adminCache.delErrorPwdNum(uid, SysUserTypes.HY.getCode());
    }

    /**
     * 分页查询
     */
    public PageData<UserInfoRep> slaveQuery(UserInfoReq info, PageBean pageBean) throws BusinessException {
        return userInfoDao.query(info, pageBean);
    }

    /**
     * 分页查询私信列表
     */
    public PageData<UserInfoRep> slavePrivateQuery(UserInfoReq info, PageBean pageBean) throws BusinessException {
        return userInfoDao.privateQuery(info, pageBean);
    }


    /**
     * 分页查询下级会员，并填充在线状态
     */
    public PageData<UserInfoRep> slaveQuerySubUsers(UserInfoReq info, PageBean pageBean) throws BusinessException {
        PageData<UserInfoRep> userUbfoRep = userInfoDao.querySubUsers(info, pageBean);
        // An empty or missing page is returned as-is, skipping the online-status lookup.
        if (null == userUbfoRep.getData() || userUbfoRep.getData().size() < 1) {
            return userUbfoRep;
        }
        adminCache.setHYOnlineStatus(userUbfoRep.getData());
        return userUbfoRep;
    }

    /**
     * Accepts the password either as typed or already MD5-hashed by the client, each tried against
     * the three salted forms in isPasswordEqual, so up to six hashes are compared.
     */
    private static boolean matchesPassword(UserInfo userInfo, String password) {
        if (!isPasswordEqual(userInfo, password) && !isPasswordEqual(userInfo,SecurityUtil.crtyMd5(password))) {
            logger.info("密码匹配失败：帐号<{}>", userInfo.getAccount());
            return false;
        }
        return true;
    }

    private static boolean isPasswordEqual(UserInfo userInfo, String password){
        // 密码+"@"+帐号
        String md5Password = SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount());
        if(md5Password.equals(userInfo.getPassword())){
            return true;
        }

        // 密码+"@"+帐号全部小写
        md5Password = SecurityUtil.crtyMd5((password + "@" + userInfo.getAccount()).toLowerCase());
        if(md5Password.equals(userInfo.getPassword())){
            return true;
        }

        // 密码+"@"+帐号部分小写
        md5Password = SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount().toLowerCase());
        if(md5Password.equals(userInfo.getPassword())){
            return true;
        }

        return false;
    }

    @Caching(
        put = {
            @CachePut(value="tokenInfo", key="'user_'+#result.uid", condition="#result != null"),
            @CachePut(value="online", key="'user_'+#result.uid", condition="#result != null")
        }
    )
    public TokenInfo login(String account, String password, UserEquipmentVO equipment, String loginType) throws Exception, TransactionException {
        // The account is read without the DAO's caching so the latest state and password are
        // checked.
        UserInfo userInfo = userInfoDao.getByAccountWithoutCaching(account);
        if (userInfo == null) {
            throw new BusinessException("UC/USER_NOT_EXIST", "用户信息不存在", null);
        }
        // loginType must be non-null; an agent login ("DL") is refused for members whose isDl flag
        // is false.
        if (loginType.equals("DL") && (!userInfo.getIsDl())) {
            throw new BusinessException("UC/USER_NOT_EXIST", "该账号不是代理账号", null);
        }
        // Test accounts skip the state check and every lockout rule below, but still need a
        // matching password in the else branch.
        if (!userInfo.getType().equals(SysUserTypes.TEST.getCode())) {
            if (!UserStates.isLogin(userInfo.getState())) {
                throw new BusinessException("UC/ACCOUNT_STATE_ERROR", "uc.account_state_error",null);
            }

            // 查询登录限制
            LoginLimit loginLimit = limitInfoService.get(LimitEnums.userLoginLimit.getName(), LoginLimit.class);
            if (loginLimit == null) {
                throw new BusinessException("UC/LOGIN_LIMIT_NULL","uc.login_limit_null", null);
            }
            //密码错误次数
            int num = adminCache.getErrorPwdNum(userInfo.getUserId(), SysUserTypes.HY.getCode());
            //密码错误限制后台解除
            if ((ErrorPwdLimit.ADMIN_RELIEVE.getValue().equals(loginLimit.getErrorPwdLimit()) && !Integer.valueOf(1).equals(userInfo.getState())) || //后台解除
                (ErrorPwdLimit.DEFAULT.getValue().equals(loginLimit.getErrorPwdLimit()) && loginLimit.getErrorPwdCount() != null && num >= loginLimit.getErrorPwdCount())/*连续错误*/) {
                throw new BusinessException("UC/USER_LIMITED", "uc.user_limited", null);
            }
            // With initPwdIfEmpty switched on, a member with no stored password gets whatever was
            // typed as the new password.
            if (StringUtils.isEmpty(userInfo.getPassword()) && TrueFalse.TRUE.getValue() == loginLimit.getInitPwdIfEmpty().intValue()) {
                //密码为空初始化
                logger.info("未设置密码会员 <id: {} |account: {}> 初始化密码", userInfo.getUserId(), userInfo.getAccount());
                updatePassword(userInfo.getUserId(), null, password, null, false);
                // Mirrors the hash updatePassword just stored, so the in-memory record matches the
                // first salt form in isPasswordEqual and this login succeeds.
                userInfo.setPassword(SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount()));
            }
            //检测登入密码
            if (!matchesPassword(userInfo, password)) {
                //密码错误
                if (loginLimit.getErrorPwdCount() != null && num < loginLimit.getErrorPwdCount())
                    adminCache.setErrorPwdNum(userInfo.getUserId(), ++num, SysUserTypes.HY.getCode());

                if (ErrorPwdLimit.ADMIN_RELIEVE.getValue().equals(loginLimit.getErrorPwdLimit())) {
                    // The failure that brings the counter exactly to the limit sets state 2. With
                    // a limit of 3 the third failure moves num from 2 to 3 and locks the account
                    // until an admin resets it.
                    if (loginLimit.getErrorPwdCount() != null && num == loginLimit.getErrorPwdCount()) {
                        userInfoDao.updateField("state", Integer.valueOf(2), userInfo.getUserId());
                    }
                }
                throw new BusinessException("UC/PASSWORD_ERROR","uc.password_error", null);
            }
            // The cache entry is removed only when a counter exists, so a clean login does no
            // cache write.
            if (num > 0)
                //密码正确
                adminCache.delErrorPwdNum(userInfo.getUserId(), SysUserTypes.HY.getCode());
        } else if (!matchesPassword(userInfo, password)) {
            //试玩账号不受状态与登录限制，密码仍须正确
            throw new BusinessException("UC/PASSWORD_ERROR","uc.password_error", null);
        }
        userExtInfoDao.updateLoginInfo(equipment.getIpAddress(), new java.util.Date(), userInfo.getUserId());
        Date nowDate = new Date();
        // The token ties the user id, platform custom code, login time and client IP together.
        String token = TokenManager.createToken(userInfo.getUserId(),
                this.platConfig.getCustomCode(), nowDate, equipment.getIpAddress());
        // 填充有效负载
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setUid(userInfo.getUserId());
        tokenInfo.setLoginDate(nowDate);
        // Expiry in milliseconds: 1800000 is 30 minutes.
        tokenInfo.setExpiresIn(1800000);
        tokenInfo.setToken(token);
        tokenInfo.setDeviceType(HttpUtil.parseDeviceType(equipment.getUserAgent()));
        tokenInfo.setLoginIp(equipment.getIpAddress());
        tokenInfo.setAccount(userInfo.getAccount());
        tokenInfo.setColour(userInfo.getUserColor());
        // Display name prefers the full name and falls back to the nickname when it is blank.
        tokenInfo.setName(StringUtil.isBlank(userInfo.getFullName()) ? userInfo.getNickname() : userInfo.getFullName());
        // Agents are marked with the DL type code regardless of their stored type; others keep
        // their own type.
        if (userInfo.getIsDl()) {
            tokenInfo.setType(SysUserTypes.DL.getCode());
        } else {
            tokenInfo.setType(userInfo.getType());
        }
        
        QueueManager.createQueue(equipment, userInfo);
        return tokenInfo;
    }

    /**
     * 获取token信息
     */
    public TokenInfo getTokenInfo(Long uid) throws BusinessException {
        TokenInfo app = adminCache.getHYTokenInfo(uid);
        if (app != null) { // 刷新登录信息过期时间
            // Each read pushes the cached login's expiry forward, so an active session keeps
            // living.
            adminCache.expire(uid, app.getType());
        }
        return app;
    }

    /**
     * beforeInvocation=true evicts both entries before the method body runs, so they are gone even
     * if the body fails.
     */
    @Caching(evict = {
            @CacheEvict(value = "tokenInfo", key = "'user_'+#uid", beforeInvocation = true),
            @CacheEvict(value = "online", key = "'user_'+#uid", beforeInvocation = true)})
    public void logout(Long uid) {
        logger.info("@CacheEvict TokenInfo token=" + uid);
    }

    public UserInfo getUserInfo(Long uid) {
        return userInfoDao.get(uid);
    }


    /**
     * @param account:帐号
     * @return User
     * @Title: getUserInfo
     */
    public UserInfo getUserInfo(String account) {
        return userInfoDao.get(account);
    }

    /**
     * @param account:帐号
     * @param superPath:上级隶属关系
     * @return UserInfo
     */
    public UserInfo getUserInfo(String account, String superPath) {
        return userInfoDao.getByAccountSuperPath(account, superPath);
    }

    /**
     * 查看用户信息
     */
    public List<UserInfo> getByInAccount(List<String> accountList) {
        return userInfoDao.getByInAccount(accountList);
    }

    /**
     * 查询用户扩展信息
     */
    public UserExtInfo getUserExtInfoByCahe(Long uid) {
        return userExtInfoDao.getByCache(uid);
    }

    public UserExtInfo getUserExtInfo(Long uid) {
        return userExtInfoDao.get(uid);
    }

    public UserBank getUserBank(Long uid) {
        return userBankDao.get(uid);
    }

    /**
     * 获取用户所有信息
     */
    public UserInfoVO get(Long uid) {
        UserInfoVO user = new UserInfoVO();

        // Expects uid to exist: the account is read from the loaded UserInfo below, which fails on
        // a missing user.
        user.setUserInfo(this.getUserInfo(uid));
        user.setExtInfo(this.getUserExtInfoByCahe(uid));

        UserBank bank = userBankDao.get(uid);
        user.setUserBank(bank);

        //密码是否为默认密码
        String userDefaultPWD = SecurityUtil.crtyMd5(DEFAULT_PASSWORD_MD5 + "@" + user.getUserInfo().getAccount());
        user.setDefaultPassword(userDefaultPWD.equals(user.getUserInfo().getPassword()));
        return user;
    }

    public UserInfoVO get(String account) {
        UserInfo userInfo = userInfoDao.get(account);
        UserInfoVO user = new UserInfoVO();
        // An unknown account gives an empty UserInfoVO, never null.
        if (userInfo != null) {
            user = this.get(userInfo.getUserId());
        }
        return user;
    }

    /**
     * 查询用户所有信息
     */
    public UserInfoVO getUserInfoVoByAccount(String account) {
        UserInfo userInfo = userInfoDao.get(account);
        UserInfoVO user = new UserInfoVO();

        if (userInfo != null) {
            user.setUserInfo(this.getUserInfo(userInfo.getUserId()));
            // Unlike get(Long), the ext info here comes through userExtInfoDao.get, not
            // getByCache.
            user.setExtInfo(this.getUserExtInfo(userInfo.getUserId()));

            UserBank bank = userBankDao.get(userInfo.getUserId());
            user.setUserBank(bank);

            //密码是否为默认密码
            String userDefaultPWD = SecurityUtil.crtyMd5(DEFAULT_PASSWORD_MD5 + "@" + user.getUserInfo().getAccount());
            user.setDefaultPassword(userDefaultPWD.equals(user.getUserInfo().getPassword()));
        }

        return user;
    }

    /**
     * 修改用户密码
     */
    public void updatePassword(Long uid, String oldPassword, String password, String userMemo, boolean checkOldPassword) throws BusinessException {
        if (StringUtils.isBlank(password)) {
            throw new BusinessException("新密码不能为空！");
        }
        UserInfo userInfo = userInfoDao.get(uid);
        // With checkOldPassword false (admin resets, empty-password initialisation in login) the
        // old password is not checked at all.
        if (checkOldPassword && !matchesPassword(userInfo, oldPassword)) {
            throw new BusinessException("UC/PASSWORD_ERROR", "uc.password_error", null);
        }
        // Needs a servlet request bound to the current thread, since its headers are logged;
        // called outside a web request the attributes are null.
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = sra.getRequest();
        logger.info(String.format("updatePassword [%s], userAgent:%s Referer:%s", userInfo.getAccount(), request.getHeader("User-Agent"), request.getHeader("Referer")));
        // Stored as md5(password+"@"+account), the first form isPasswordEqual checks.
        password = SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount());
        userInfoDao.updatePassword(uid, password, userMemo);
        adminCache.delErrorPwdNum(uid, SysUserTypes.HY.getCode());
        // Besides the new hash, the error counter is cleared and any pending password-reset
        // request for this user is cancelled.
        userFindPwdService.cancelResetByAccount(uid);
    }

    /**
     * 修改提款密码
     */
    public void updateFundPwd(Long uid, String oldFundPwd, String fundPwd, boolean checkOldFundPwd) throws BusinessException {
        if (checkOldFundPwd) {
            UserExtInfo extInfo = userExtInfoDao.getByCache(uid);
            // An old fund password is demanded only when one is already set, so a member's first
            // fund password needs no old value.
            if (StringUtils.isNotEmpty(extInfo.getFundPwd())) {
                // 原始密码不为空
                if (StringUtils.isEmpty(oldFundPwd) || !extInfo.getFundPwd().equals(SecurityUtil.crtyMd5(oldFundPwd))) {
                    throw new BusinessException("UC/USER_FUND_PWD_ERROR", "uc.user_fund_pwd_error", null);
                }
            }
        }
        fundPwd = SecurityUtil.crtyMd5(fundPwd);
        userExtInfoDao.updateFundPassword(fundPwd, uid);
    }

    /**
     * Returns true when the account already exists.
     */
    public boolean checkAccount(String account) {
        UserInfo info = userInfoDao.checkAccount(account);
        if (info != null) {
            return true;
        }
        return false;
    }

    public boolean checkFullName(String fullName) {
        return userInfoDao.checkFullName(fullName);
    }

    public boolean checkPhone(String phone){
        return userInfoDao.checkPhone(phone);
    }

    /**
     * 分页查询不在黑名单的列表
     */
    public PageData<UserInfoRep> queryNotInBlack(UserInfoReq info, PageBean pageBean) {
        // Every blacklisted account is loaded and passed to the DAO so those users are left out of
        // the page.
        List<String> blackUserList = blacklistDao.queryAllGroupByUserAccount();
        return userInfoDao.queryNotInBlack(info, blackUserList, pageBean);
    }

    public List<UserExtInfo> getUserMoney(List<Long> userIds) {
        return userExtInfoDao.getUserMoney(userIds);
    }

    /**
     * 根据帐号获取用户钱包
     */
    public List<UserExtInfo> getUserMoneyByAccount(List<String> accountList) {
        return userExtInfoDao.getUserMoneyByAccount(accountList);
    }

    public List<Long> getUserIdsByLevelForRecharge(String levels) {
        List<Integer> list = new ArrayList<>();
        // "1,3" becomes [1,3]; a blank string sends an empty list to the DAO, and any non-integer
        // entry, including an empty one from "1,,3", throws NumberFormatException.
        if (StringUtil.isNotBlank(levels)) {
            String[] levelArray = levels.split(",");
            if (levelArray != null && levelArray.length != 0) {
                for (String levelText : levelArray) {
                    list.add(Integer.parseInt(levelText));
                }
            }
        }
        return userInfoDao.getUserIdsByLevelForRecharge(list);
    }

    /**
     * 批量更新会员金额
     */
    public void updateMoney(List<UserMoneyBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            LogUtil.warn("updateMoney UserMoneyBean is null");
            return;
        }
        //开始时间
        long t = System.currentTimeMillis();
        LogUtil.info("共有 userExtInfos size :" + list.size());
        // Updates are sent in chunks of at most 500 beans, one DAO call per chunk.
        List<List<UserMoneyBean>> dataPages = CollectionUtils.splitList(list, 500);
        for (List<UserMoneyBean> dataPage : dataPages) {
            userExtInfoDao.updateMoney(dataPage);
        }

        //结束时间
        LogUtil.info("批量更新用户金额耗时：" + (System.currentTimeMillis() - t));
    }


    public void updateMoney(UserMoneyBean bean) throws BusinessException {
        // Interning makes every call for the same user id lock one shared string, so balance
        // updates for one user run one at a time within this JVM, while different users never
        // block each other.
        synchronized (("updateUserMoney_" + bean.getUserId()).intern()) {
            userExtInfoDao.updateUserMoney(bean);
        }
    }

    public boolean checkSubUser(UserInfo info, Long userId) {
        return userInfoDao.checkSubUser(info, userId);
    }

    /**
     * 获取全部用户信息
     */
    public List<UserInfoRep> queryList(UserInfoReq info) throws BusinessException {
        return userInfoDao.queryList(info);
    }

    public List<UserInfoRep> slaveQueryByAccountsForRecharge(List<String> accounts) {
        return userExtInfoDao.queryByAccountsForRecharge(accounts);
    }

    public List<UserInfo> slaveQueryLevelCount() {
        return userInfoDao.queryHyLevelCount();
    }

    /**
     * Runs at the top of every hour unless the property gives another cron expression.
     */
    @Scheduled(cron = "${gameplat.jobs.user.check-high-profit-user:0 0 * * * ?}")
    public void slaveCheckHighProfitUser() {
        List<HighProfitUser> highProfitUsers = userInfoDao.queryHighProfitUser();
        for (HighProfitUser user : highProfitUsers) {
            // Profit rate is (balance + withdrawn) / deposited × 100; e.g. balance 300, withdrawn
            // 200, deposited 250 gives 200%, and the win amount below is 300 + 200 − 250 = 250.
            double profitRate = (user.getMoney() + user.getWithdrawMoney()) / user.getRechMoney() * 100;
            double winMoney = user.getMoney() + user.getWithdrawMoney() - user.getRechMoney();
            // Every user the DAO returns produces one warning log, with the rate and win amount in
            // the first message and the raw figures in the second.
            WarningLog.log(
                    WarningType.HIGH_PROFIT_USER,
                    String.format("[%s] 盈利率 %.2f%% 盈利金额:%.2f", user.getAccount(), profitRate, winMoney),
                    String.format("当前余额: %.2f 入款金额: %.2f 出款金额: %.2f", user.getMoney(), user.getRechMoney(), user.getWithdrawMoney()));
        }
    }

    /**
     * 获取批量开户最大数量
     */
    public int getMaxDlNumber(Integer dl_level) {
        return this.userInfoDao.getMaxDlNumber(dl_level);
    }

    /**
     * 获取已开户的代数数量
     *
     * @param dl_level
     * @return
     */
    public int getSpreedDLNumber(Integer dl_level) {
        return userInfoDao.getSpreedDlNumber(dl_level);
    }

    /**
     * 查询有效用户
     * @return
     */
    public List<UserInfo> queryAllValidUserInfo(){
       return userInfoDao.queryAllValidUserInfo();
    }

}
