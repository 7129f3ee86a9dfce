package com.cz.gameplat.user.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.ValidatorUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.sys.cache.PushMessageRedisDao;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.QueryPushMessage;
import com.cz.gameplat.user.bean.RegPushMessage;
import com.cz.gameplat.user.dao.PushMessageDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.PushMessage;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.MessageEnum;
import com.cz.gameplat.user.enums.ReadStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class PushMessageService {
    @Resource
    private PushMessageDao pushMessageDao;
    @Resource
    PushMessageRedisDao pushMessageRedisDao;
    @Resource
    private UserInfoDao userInfoDao;
    @Resource
    private AdminCache adminCache;
    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    public PageData<PushMessage> slaveQueryPageAdmin(QueryPushMessage queryPushMessage, PageBean pageBean) throws Exception {
        queryPushMessage.setSendRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
        PageData<PushMessage> pageData = this.pushMessageDao.queryPage(queryPushMessage,pageBean);
        return pageData;
    }

    public PageData<PushMessage> slaveQueryPageWeb(Long userId, PageBean pageBean) throws Exception {
        QueryPushMessage queryPushMessage = new QueryPushMessage();
        queryPushMessage.setUserId(userId);
        queryPushMessage.setAcceptRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
        PageData<PushMessage> pageData = this.pushMessageDao.queryPage(queryPushMessage,pageBean);
        return pageData;
    }

    public List<PushMessage> slaveQueryAllWeb(Long userId) throws Exception {
        QueryPushMessage queryPushMessage = new QueryPushMessage();
        queryPushMessage.setUserId(userId);
        queryPushMessage.setAcceptRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
        List<PushMessage> list = this.pushMessageDao.queryAll(queryPushMessage);
        return list;
    }

    public PushMessage queryPop(Long userId) throws Exception {
        return pushMessageRedisDao.leftPop(userId);
    }

    public void modifyReadStatus(Long id) throws Exception {
        PushMessage pushMessage = pushMessageDao.get(id);
        if (pushMessage == null) {
            throw new BusinessException("RowEmptyError");
        }
        if (pushMessage.getReadStatus() == ReadStatus.READ_STATUS_NO.getValue()) {
            pushMessage.setReadStatus(ReadStatus.READ_STATUS_YES.getValue());
            pushMessage.setReadTime(new Date());
            pushMessageDao.updateObject(pushMessage);

            // 删除用户的未读消息缓存
            String cacheKey = String.format("not_read_count_user_id_%d", pushMessage.getUserId());
            redisTemplate.delete(cacheKey);
        }
    }

    public void removeAdmin(Long id) throws Exception {
        PushMessage pushMessage = pushMessageDao.get(id);
        if(pushMessage == null){
            throw new BusinessException("RowEmptyError");
        }
        pushMessage.setSendRemoveFlag(MessageEnum.MESSAGE_REMOVE_YES.getValue());
        this.pushMessageDao.updateObject(pushMessage);
        removeWeb(id);
    }

    public void removeWeb(Long id) throws Exception {
        PushMessage pushMessage = pushMessageDao.get(id);
        if(pushMessage == null){
            throw new BusinessException("RowEmptyError");
        }
        pushMessage.setAcceptRemoveFlag(MessageEnum.MESSAGE_REMOVE_YES.getValue());
        this.pushMessageDao.updateObject(pushMessage);
    }

    public void removeWeb(Long id, Long userId) throws Exception {
        PushMessage pushMessage = pushMessageDao.get(id);
        if(pushMessage == null){
            throw new BusinessException("RowEmptyError");
        }
        pushMessage.setAcceptRemoveFlag(MessageEnum.MESSAGE_REMOVE_YES.getValue());
        this.pushMessageDao.updateObject(pushMessage);

        // 删除用户的未读消息缓存
        redisTemplate.delete("not_read_count_user_id_" + userId);
    }

    public void save(List<PushMessage> list,Integer showType) throws Exception {
        if(list == null || list.isEmpty()){
            return;
        }
        List<List<PushMessage>> result = CollectionUtils.splitList(list,5000);
        for(List<PushMessage> r : result){
            this.pushMessageDao.batchInsert(r);
        }
        if (MessageEnum.MESSAGE_SHOW_TOP_YES.getValue().equals(showType)) {
            pushMessageRedisDao.push(list);
        }

        // 删除用户的未读消息缓存
        redisTemplate.delete(redisTemplate.keys("not_read_count*"));
    }

    public void save(Long userId, String content) throws Exception {
        String cacheKey = String.format("not_read_count_user_id_%d", userId);
        UserInfo userInfo = userInfoDao.get(userId);
        List<PushMessage> list = new ArrayList<>();

        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageTitle("系统消息");
        pushMessage.setMessageContent(content);
        pushMessage.setUserId(userInfo.getUserId());
        pushMessage.setUserAccount(userInfo.getAccount());
        pushMessage.setOperatorAccount("admin");
        pushMessage.setReadStatus(ReadStatus.READ_STATUS_NO.getValue());
        pushMessage.setAddTime(new Date());
        pushMessage.setAcceptRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
        pushMessage.setSendRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
        list.add(pushMessage);

        this.pushMessageDao.batchInsert(list);

        redisTemplate.delete(cacheKey);
    }

    public List<PushMessage> getPartUser(RegPushMessage regPushMessage,String operatorAccount) throws Exception {
        String userAccountStr = regPushMessage.getUserAccountStr();
        ValidatorUtil.validatorObject(userAccountStr);
        List<PushMessage> messageList = new ArrayList<>();
        userAccountStr = userAccountStr.replaceAll("，", ",");
        String[] userAccountArray = userAccountStr.split(",");
        for(int i=0;i<userAccountArray.length;i++){
            UserInfo userInfo = userInfoDao.get(userAccountArray[i]);
            if(userInfo == null){
                throw new BusinessException("UC/USER_NOT_EXIST","会员账号不存在",null);
            }
            PushMessage message = getPushMessage(userInfo.getUserId(), userInfo.getAccount(), regPushMessage, operatorAccount);
            messageList.add(message);
        }
        return messageList;
    }

    public List<PushMessage> getLineUser(RegPushMessage regPushMessage,String operatorAccount) throws Exception {
        List<PushMessage> messageList = new ArrayList<>();
        List<TokenInfo> tokenInfoList = adminCache.getOnlineList(SysUserTypes.HY.getCode());
        if(tokenInfoList != null && tokenInfoList.size()!=0){
            for(TokenInfo tokenInfo: tokenInfoList){
                if(null != tokenInfo) {
                    PushMessage message = getPushMessage(tokenInfo.getUid(), tokenInfo.getAccount(), regPushMessage, operatorAccount);
                    messageList.add(message);
                }
            }
        }
        return messageList;
    }

    public List<PushMessage> slaveLevetUser(RegPushMessage regPushMessage,String operatorAccount) throws Exception {
        String userLevel = regPushMessage.getUserLevel();
        List<UserInfo> userInfoList = null;
        boolean isWhile = true;
        int start = 0;
        int pageCount = 5000;
        List<PushMessage> messageList = new ArrayList<>();
        while (isWhile) {
            userInfoList = userInfoDao.queryByLevel(userLevel, start, pageCount);
            if (userInfoList == null) {
                isWhile = false;
                break;
            }
            if (userInfoList.size() < pageCount) {
                isWhile = false;
            } else {
                start += pageCount;
            }
            for (UserInfo userInfo : userInfoList) {
                PushMessage message = getPushMessage(userInfo.getUserId(), userInfo.getAccount(), regPushMessage, operatorAccount);
                messageList.add(message);
            }
        }
        return messageList;
    }

    private List<PushMessage> getPushMessageList(List<UserInfo> userInfoList, RegPushMessage regPushMessage, String operatorAccount) throws Exception {
        List<PushMessage> pushMessageList = new ArrayList<>();
        if(userInfoList == null || userInfoList.size()==0){
            throw new BusinessException("UC/USER_NOT_EXIST","uc.user_not_exist",null);
        }
        for(UserInfo userInfo : userInfoList){
            PushMessage pushMessage = new PushMessage();
            pushMessage.setMessageTitle(regPushMessage.getMessageTitle());
            pushMessage.setMessageContent(regPushMessage.getMessageContent());
            pushMessage.setUserId(userInfo.getUserId());
            pushMessage.setUserAccount(userInfo.getAccount());
            pushMessage.setOperatorAccount(operatorAccount);
            pushMessage.setReadStatus(ReadStatus.READ_STATUS_NO.getValue());
            pushMessage.setAddTime(new Date());
            pushMessage.setAcceptRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
            pushMessage.setSendRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
            pushMessageList.add(pushMessage);
        }
        return pushMessageList;
    }

    private PushMessage getPushMessage(Long userId, String account, RegPushMessage regPushMessage, String operatorAccount) throws Exception {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageTitle(regPushMessage.getMessageTitle());
        pushMessage.setMessageContent(regPushMessage.getMessageContent());
        pushMessage.setUserId(userId);
        pushMessage.setUserAccount(account);
        pushMessage.setOperatorAccount(operatorAccount);
        pushMessage.setReadStatus(ReadStatus.READ_STATUS_NO.getValue());
        pushMessage.setAddTime(new Date());
        pushMessage.setAcceptRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
        pushMessage.setSendRemoveFlag(MessageEnum.MESSAGE_REMOVE_NO.getValue());
        return pushMessage;
    }

    public int slaveQueryNotReadCount(QueryPushMessage queryPushMessage) {
        String cacheKey = String.format("not_read_count_user_id_%d", queryPushMessage.getUserId());
        Integer unreadCount = (Integer) redisTemplate.opsForValue().get(cacheKey);
        if (unreadCount != null) {
            return unreadCount;
        }
        int count = pushMessageDao.queryNotReadCount(queryPushMessage.getUserId());
        redisTemplate.opsForValue().set(cacheKey, count, 30, TimeUnit.MINUTES);
        return count;
    }


}
