/*
 * Raises the direct-lower count of the given user and the team count of every account on its super
 * path plus its own, inside one transaction. A SQLException from either DAO call is logged and
 * rethrown as BusinessException, so the second update is not attempted when the first fails.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DLService {
    private static final Logger logger = LoggerFactory.getLogger(DLService.class);

    @Resource
    private UserExtInfoDao userExtInfoDao;


    /**
     * 修改直属下级会员数，所有上级下级会员数
     */
    @Transactional
    public void updateDLNum(UserInfo dl) throws BusinessException {
        // The super path is split on "/"; a leading slash puts an empty string first, and that
        // element is passed to the DAO along with the rest.
        String[] accounts = dl.getSuperPath().split("/");
        try {
            userExtInfoDao.increaseLowerNum(dl.getUserId());
        } catch (SQLException e) {
            e.printStackTrace();
            logger.error("更新代理会员数出错" + e);
            throw  new BusinessException("更新代理会员数出错");
        }
        List<String> accountList = new ArrayList<>();
        for(int i=0;i<accounts.length;i++) {
            accountList.add(accounts[i]);
        }
        // The user's own account goes last so its team count rises too.
        accountList.add(dl.getAccount());
        try {
            userExtInfoDao.increaseTeamNum(accountList);
        } catch (SQLException e) {
            logger.error("更新上级代理会员数出错" + e);
            throw  new BusinessException("更新上级代理会员数出错");
        }
    }

}
