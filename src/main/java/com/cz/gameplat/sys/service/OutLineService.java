/*
 * Stores records keyed by agent account and passes queries, updates and deletes straight to the
 * DAO. Only save checks that the agent account exists before writing.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.dao.OutLineDao;
import com.cz.gameplat.sys.entity.OutLine;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OutLineService {

    @Resource
    UserInfoDao userInfoDao;
    @Resource
    OutLineDao outLineDao;

    public void save(OutLine outLine) throws BusinessException {
        // Stops with a BusinessException naming the account when no user has it. modify and delete
        // do not perform this check.
        UserInfo userInfo = userInfoDao.get(outLine.getDlAccount());
        if(userInfo == null){
            throw new BusinessException("未找到"+outLine.getDlAccount()+"代理帐号");
        }
        outLineDao.save(outLine);
    }

    public List<OutLine> query(){
        return outLineDao.queryAll();
    }

    public OutLine queryByDlAccount(String account) {
        return outLineDao.queryByDlAccount(account);
    }

    public void modify(OutLine outLine){
        outLineDao.modify(outLine);
    }

    public void delete(OutLine outLine){
        outLineDao.delete(outLine);
    }
}
