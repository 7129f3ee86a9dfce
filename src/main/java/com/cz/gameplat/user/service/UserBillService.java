/*
 * Records and reads per-user bill entries, with all storage done by UserBillDao. Every write
 * computes a shard table index from the user id with CloudatlasShardUtils.getRouteTableIndex. It
 * stamps that index on the bill together with the user's account, super path and the current time
 * before saving. The account-based queries first resolve the account to a user through
 * UserService, then query only that user's shard. queryAllPage takes a boolean that selects a
 * paged or an unpaged result, so its return value is cast to match.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.game.entity.UserBillQueryReq;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserBillService {
	private static final Logger logger = LoggerFactory.getLogger(UserBillService.class);
	@Resource
    private UserBillDao userBillDao;
    
	@Resource
    private UserService userService;

	public PageData<UserBill> queryCurrPage(UserBillQueryReq userBillReq, PageBean pageBean) {
	    PageData<UserBill> pageData = userBillDao.queryPage(userBillReq, pageBean);
	    return pageData;
    }

	public List<UserBill> query(UserBillQueryReq userBillReq) {
		return  userBillDao.query(userBillReq);
	}
    /**
     * Returns null rather than an empty list when the account resolves to no UserInfo. Otherwise
     * it queries the shard derived from that user's id with paging off and no PageBean.
     */
    public List<UserBill> slaveQueryAll(UserBillQueryReq userBillReq) {
        UserInfoVO userInfoVO = userService.get(userBillReq.getAccount());
        if (userInfoVO.getUserInfo()==null) {
            return null;
        }
        int shardId = CloudatlasShardUtils.getRouteTableIndex(userInfoVO.getUserInfo().getUserId());
        // The cast depends on queryAllPage returning a List when its paging flag is false.
        return (List<UserBill>) userBillDao.queryAllPage(shardId, userBillReq, false, null);
    }

    /**
     * Uses the same lookup as slaveQueryAll but turns the paging flag on, so the DAO result is
     * cast to PageData instead.
     */
    public PageData<UserBill> slaveQueryAllPage(UserBillQueryReq userBillReq, PageBean pageBean) {
        UserInfoVO userInfoVO = userService.get(userBillReq.getAccount());
        if (userInfoVO.getUserInfo()==null) {
            return null;
        }
        int shardId = CloudatlasShardUtils.getRouteTableIndex(userInfoVO.getUserInfo().getUserId());
        return (PageData<UserBill>) userBillDao.queryAllPage(shardId, userBillReq, true, pageBean);
    }
	
	public void shardUserBillData(String endTime, Integer tableIndex) {
	    // Elapsed milliseconds are measured around the DAO call alone and written to the log.
	    long time = System.currentTimeMillis();
        userBillDao.shardUserBillData(endTime, tableIndex);
        logger.info("对ser_bill分表操作,endTime="+endTime+",tableIndex="+tableIndex+"耗时:" + (System.currentTimeMillis() - time));
	}
	
	public List<Integer> getTableIndex(String endTime){
	   return userBillDao.getTableIndex(endTime);
	}
	
	/**
	 * The user argument is not read; only the request and the page are passed to the DAO.
	 */
	public PageData<UserBill> slaveQueryBillReportPage(UserInfo user, UserBillQueryReq userBillReq, PageBean pageBean) throws BusinessException {
	    return userBillDao.queryBillReportPage(userBillReq, pageBean);
	}
	
	/**
	 * Loads the user by id and records the ext info money as the bill's balance unchanged. The
	 * stored balance is therefore whatever UserService returns at this moment and is not adjusted
	 * by the money argument.
	 */
	public void save(Long userId, Integer tranType, Double money, String orderNo, String content, String operatorAccount) throws Exception {
		UserInfoVO userInfoVO = userService.get(userId);
		int shardId = CloudatlasShardUtils.getRouteTableIndex(userInfoVO.getUserInfo().getUserId());
		UserBill userBill = new UserBill();
		userBill.setUserId(userInfoVO.getUserInfo().getUserId());
		userBill.setAccount(userInfoVO.getUserInfo().getAccount());
		userBill.setUserPaths(userInfoVO.getUserInfo().getSuperPath());
		userBill.setTranType(tranType);
		userBill.setMoney(money);
		userBill.setBalance(userInfoVO.getExtInfo().getMoney());
		userBill.setOrderNo(orderNo);
		userBill.setAddTime(new Date());
		userBill.setOperateName(operatorAccount);
		userBill.setContent(content);
		userBill.setTableIndex(shardId);
		userBillDao.save(userBill);
	}

	/**
	 * Sets only the identity, time and shard fields on the bill it is given, and changes that
	 * object in place. The caller must already have filled in the transaction type, amount,
	 * balance and any other fields.
	 */
	public void save(UserInfo info, UserBill userBill) throws Exception {
		int shardId = CloudatlasShardUtils.getRouteTableIndex(info.getUserId());
		userBill.setUserId(info.getUserId());
		userBill.setAccount(info.getAccount());
		userBill.setUserPaths(info.getSuperPath());
		userBill.setAddTime(new Date());
		userBill.setTableIndex(shardId);
		userBillDao.save(userBill);
	}
	
	/**
	 * Fetches the info and the ext info in two separate calls, then delegates to the
	 * balance-taking overload with the ext info money as the balance.
	 */
	public void add(Long userId, String orderNo,Integer type,Double amount,String content,String operator){
		UserInfo userInfo = userService.getUserInfo(userId);
		UserExtInfo userExtInfo=userService.getUserExtInfo(userId);
		add(userInfo,userExtInfo.getMoney(),orderNo,type , amount, content, operator);
	}
	
	/**
	 * Builds the same fields as save(Long, ...), except that the balance comes from the caller
	 * instead of a lookup.
	 */
	public void add(UserInfo userInfo,Double balance,String orderNo,Integer type,Double amount,String content,String operator){
		int shardId = CloudatlasShardUtils.getRouteTableIndex(userInfo.getUserId());
		UserBill userBill = new UserBill();
		userBill.setUserId(userInfo.getUserId());
		userBill.setAccount(userInfo.getAccount());
		userBill.setUserPaths(userInfo.getSuperPath());
		userBill.setTranType(type);
		userBill.setMoney(amount);
		userBill.setBalance(balance);
		userBill.setOrderNo(orderNo);
		userBill.setAddTime(new Date());
		userBill.setOperateName(operator);
		userBill.setContent(content);
		userBill.setTableIndex(shardId);
		userBillDao.save(userBill);
	}
	
	public void clearHistory(int tableIndex, String endTime){
	    userBillDao.clearHistory(tableIndex, endTime);
	}
}
