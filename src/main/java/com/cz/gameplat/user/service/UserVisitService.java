/*
 * Manages user visit records as a Spring service. Paged and plain queries go straight to
 * UserVisitDao. modify rewrites the outcome and operator fields of an existing record. save first
 * resolves the account through checkUserInfo, builds a new record from the user's profile, and
 * then overwrites the visit-specific fields. Both write paths stamp the current time as the visit
 * time and as the operator time.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.user.bean.QueryUserVisit;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.dao.UserVisitDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserVisit;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.stereotype.Service;

@Service
public class UserVisitService {

    @Resource
    private UserInfoDao           userInfoDao;
    @Resource
    private UserExtInfoDao        userExtInfoDao;
    @Resource
    private UserVisitDao          userVisitDao;

    /**
     * 分页查询数据
     * 
     * @param queryUserVisit
     * @param pageBean
     * @return
     */
    public PageData<UserVisit> queryPage(QueryUserVisit queryUserVisit, PageBean pageBean) throws Exception {
        PageData<UserVisit> pageData = userVisitDao.queryPage(queryUserVisit, pageBean);
        return pageData;

    }

    /**
     * 查询数据
     * 
     * @param queryUserVisit
     * @return
     */
    public List<UserVisit> query(QueryUserVisit queryUserVisit) throws Exception {
        return userVisitDao.query(queryUserVisit);
    }

    public void modify(Long id, Integer phoneEffective, Integer visitType, String remark, String operatorAccount)
        throws Exception {

        // A missing id raises RowEmptyError before anything changes. Otherwise the visit time is
        // reset to now along with the operator time, so an edit also moves the record's visit
        // time.
        UserVisit userVisit = userVisitDao.get(id);
        if (userVisit == null) {
            throw new BusinessException("RowEmptyError");
        }

        userVisit.setVisitTime(new Date());
        userVisit.setPhoneEffective(phoneEffective);
        userVisit.setVisitType(visitType);
        userVisit.setRemark(remark);
        userVisit.setOperatorAccount(operatorAccount);
        userVisit.setOperatorTime(new Date());

        // 更新用户到访数据
        this.userVisitDao.updateObject(userVisit);
    }

    public UserVisit get(Long id) {
        return this.userVisitDao.get(id);
    }

    public void save(String userAccount, Integer phoneEffective, Integer visitType, String remark,
        String operatorAccount) throws Exception {

        // Fails with the user-not-exist error unless both the account row and its extended-info
        // row exist. This happens before any visit object is built.
        UserInfoVO userInfoVO = checkUserInfo(userAccount);

        UserVisit userVisit = new UserVisit();
        // Copies each UserInfo property that UserVisit can write under the same name. The setters
        // that follow run afterwards, so their values replace anything copied here.
        PropertyUtils.copyProperties(userVisit, userInfoVO.getUserInfo());
        userVisit.setVisitTime(new Date());
        userVisit.setPhoneEffective(phoneEffective);
        userVisit.setVisitType(visitType);
        userVisit.setRemark(remark);
        userVisit.setVisitTime(new Date());
        userVisit.setOperatorAccount(operatorAccount);
        userVisit.setOperatorTime(new Date());

        // 存入到访数据
        this.userVisitDao.save(userVisit);
    }

    /**
     * Both lookups raise the same user-not-exist error, so a caller cannot tell whether the
     * account or its extended info was missing. The extended info is read through the DAO's cache
     * method, keyed by the resolved user id.
     */
    private UserInfoVO checkUserInfo(String userAccount) throws Exception {
        UserInfo userInfo = userInfoDao.get(userAccount);
        if (userInfo == null) {
            throw new BusinessException("UC/USER_NOT_EXIST", "uc.user_not_exist", null);
        }

        UserExtInfo userExtInfo = userExtInfoDao.getByCache(userInfo.getUserId());
        if (userExtInfo == null) {
            throw new BusinessException("UC/USER_NOT_EXIST", "uc.user_not_exist", null);
        }

        UserInfoVO userInfoVO = new UserInfoVO();
        userInfoVO.setUserInfo(userInfo);
        userInfoVO.setExtInfo(userExtInfo);

        return userInfoVO;
    }

}
