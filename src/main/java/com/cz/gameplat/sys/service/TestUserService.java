/*
 * Deletes test user data up to a given end time, and only after the DAO reports that deletion is
 * allowed.
 */
package com.cz.gameplat.sys.service;

import com.cz.gameplat.user.dao.TestUserDao;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TestUserService {
    private static final Logger logger = LoggerFactory.getLogger(TestUserService.class);

    @Resource
    private TestUserDao testUserDao;

    /**
     * 清理测试用户数据
     * @param endTime  结束日期
     */
    public void clear(String endTime){
        // The end time is passed unchanged to the DAO. When allowed, test bets are deleted before
        // user info. The elapsed milliseconds are logged.
        Long start = System.currentTimeMillis();
        if(logger.isInfoEnabled()){
            logger.info("Start delete test info...");
        }
        boolean bool = testUserDao.isDelete(endTime);
        if(bool){
            testUserDao.deleteTestBet(endTime);
            testUserDao.deleteUserInfo(endTime);
        }
        if(logger.isInfoEnabled()){
            logger.info("End delete test info...耗时："+(System.currentTimeMillis() - start));
        }
    }
}
