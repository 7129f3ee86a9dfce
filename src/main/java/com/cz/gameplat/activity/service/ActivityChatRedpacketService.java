/*
 * Runs chat-room red packets from creation to claim and notification. insertChatRedpacketService
 * saves a packet and counts it against its config. award checks a packet and works out one share
 * of what is left without writing anything, and consumeChatRedpacket then records that share on
 * the packet and as a welfare detail. The response overloads wrap a message or a packet together
 * with up to 1000 claim details, and send posts queued messages to the chat service whose base URL
 * is read from system config. check and consumeChatRedpacket put the packet they return into the
 * "activity" cache under chat_redpacket_ plus its id.
 */
package com.cz.gameplat.activity.service;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailBean;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailQueryBean;
import com.cz.gameplat.activity.dao.ActivityChatRedpacketConfigDao;
import com.cz.gameplat.activity.dao.ActivityChatRedpacketDao;
import com.cz.gameplat.activity.enity.ActivityChatRedpacket;
import com.cz.gameplat.activity.enity.ActivityChatRedpacketConfig;
import com.cz.gameplat.activity.message.Message;
import com.cz.gameplat.activity.message.SendRedPacketMessage;
import com.cz.gameplat.activity.model.ActivityChatRedpacketResult;
import com.cz.gameplat.activity.model.ActivityWelfareDetailVO;
import com.cz.gameplat.activity.util.ActivityHelper;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.service.ConfigService;

import java.sql.SQLException;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CachePut;
import org.springframework.stereotype.Service;

@Service
public class ActivityChatRedpacketService {

    private static final Logger logger = LoggerFactory.getLogger(ActivityChatRedpacketService.class);

    @Autowired
    private ActivityWelfareDetailService welfareDetailService;

    @Autowired
    private ActivityChatRedpacketDao acrd;

    @Autowired
    private ActivityChatRedpacketConfigDao activityChatRedpacketConfigDao;

    @Autowired
    private ConfigService configService;

    public boolean addChatRedpacketService(ActivityChatRedpacket activityChatRedpacket) {
        // True when save returns any non-null value.
        return acrd.save(activityChatRedpacket) != null;
    }

    /**
     * The packet is saved, the config's sent count is raised by one, and the saved packet is
     * re-read through check, which also refreshes its cache entry. If save returns no id, check is
     * called with null.
     */
    public ActivityChatRedpacket insertChatRedpacketService(ActivityChatRedpacket activityChatRedpacket,
            ActivityChatRedpacketConfig config) throws SQLException {
        Integer r = null;
        Object saveResult = acrd.save(activityChatRedpacket);
        // Only a numeric save result is used as the id; otherwise r stays null.
        if (saveResult instanceof Number) {
            r = ((Number) saveResult).intValue();
        }
        // The caller's config object is changed in place and then written back, so its sent count
        // grows by one per packet.
        config.setCurrentCount(config.getCurrentCount() + 1);
        activityChatRedpacketConfigDao.updateObject(config);
        return check(r);
    }

    /**
     * Caches only a found packet; for id 42 the key is chat_redpacket_42.
     */
    @CachePut(value = "activity", key = "'chat_redpacket_'+#hongbaoid", condition = "#result != null")
    public ActivityChatRedpacket check(Integer hongbaoid) {
        return acrd.get(hongbaoid);
    }


    /**
     * 检查红包并计算可领取金额
     */
    public Double award(Integer hongbaoid, Integer rooomId) throws BusinessException {
        // Checks run in order: missing packet, all shares taken, wrong room, expired, less than
        // 0.01 left. The first one that fails throws.
        ActivityChatRedpacket hongbao = acrd.get(hongbaoid);

        if (hongbao == null) {
            throw new BusinessException("无红包");
        }
        if (hongbao.getCount().equals(hongbao.getConsumeCount())) {
            throw new BusinessException("红包已抢完");
        }
        if (!hongbao.getRoomId().equals(rooomId)) {
            throw new BusinessException("房间和红包不匹配");
        }
        Date now = Date.from(Instant.now());
        Date compareDate = hongbao.getDeadTime();
        // A deadline equal to now already counts as expired.
        if (!now.before(compareDate)) {
            throw new BusinessException("红包过期");
        }
        // Example: count 10 with 4 taken, and 100.0 total with 37.5 taken, gives 6 shares and 62.5
        // to pass to the helper.
        int remainSize = hongbao.getCount() - hongbao.getConsumeCount();
        double remainMoney = hongbao.getTotalMoney() - hongbao.getConsumeMoney();

        if (remainMoney < 0.01) {
            throw new BusinessException("红包已经抢完");
        }
        return ActivityHelper.getChatRedPacket(remainSize, remainMoney);
    }

    /**
     * 用户领取红包
     */
    @CachePut(value = "activity", key = "'chat_redpacket_'+#hongbaoid", condition = "#result != null")
    public ActivityChatRedpacket consumeChatRedpacket(Double money, String userId, Integer hongbaoid,
            Integer activityId, String account, String nickName, String avatar, String userIP) throws Exception {
        // The money is worked out in award. This method checks the claim count again and adds one
        // claim and the money to the stored totals, one claim at a time.
        synchronized (this) {
            // Read again under the lock because the packet may have changed since award ran. The
            // lock is this service instance.
            ActivityChatRedpacket acr = acrd.get(hongbaoid);
            if (acr.getConsumeCount() >= acr.getCount()) {
                throw new BusinessException("红包已抢完");
            }
            acr.setConsumeCount(acr.getConsumeCount() + 1);
            // The money is added as given; it is not compared again with what is left.
            acr.setConsumeMoney(acr.getConsumeMoney() + money);
            acrd.updateObject(acr);
        }

        // The claim is recorded as a welfare detail after the lock is released. Its rule id is the
        // packet id, and the remark joins nickname and avatar with a comma.
        ActivityWelfareDetailBean awdb = new ActivityWelfareDetailBean();
        awdb.setUserId(userId);
        awdb.setActivityId(activityId);
        awdb.setAccount(account);
        awdb.setCreateDatetime(new Date());
        awdb.setRuleId(hongbaoid);
        awdb.setMoney(money);
        awdb.setSettlementType("0");
        awdb.setStatus("1");
        awdb.setRequestIp(userIP);
        awdb.setRemark(nickName + "," + avatar);

        welfareDetailService.addActivityWelfareDetail(awdb);
        // Re-read so the returned and cached packet shows the new totals.
        return acrd.get(hongbaoid);
    }


    /**
     * 返回领奖
     */
    public ActivityChatRedpacketResult response(String msg, Integer hongbaoid, Integer activityId) throws Exception {
        ActivityChatRedpacketResult result = new ActivityChatRedpacketResult();
        result.setReuslt(msg);
        PageBean page = new PageBean();
        // At most 1000 claims are returned in details.
        page.setRows(1000);
        ActivityWelfareDetailQueryBean awdqb = new ActivityWelfareDetailQueryBean();
        awdqb.setActivityId(activityId);
        awdqb.setRuleId(hongbaoid);
        PageData<ActivityWelfareDetailVO> list = welfareDetailService.slaveQueryActivityWelfareDetailList(page, awdqb);
        // Missing page data gives null details rather than an empty list.
        result.setDetails(list == null ? null : list.getData());
        return result;
    }


    /**
     * 返回领奖
     */
    public ActivityChatRedpacketResult response(ActivityChatRedpacket activityChatRedpacket, Integer activityId)
            throws Exception {
        ActivityChatRedpacketResult result = new ActivityChatRedpacketResult();
        result.setActivityChatRedpacket(activityChatRedpacket);
        PageBean page = new PageBean();
        page.setRows(1000);
        ActivityWelfareDetailQueryBean awdqb = new ActivityWelfareDetailQueryBean();
        awdqb.setActivityId(activityId);
        // The packet's own id selects its claims.
        awdqb.setRuleId(activityChatRedpacket.getId());
        PageData<ActivityWelfareDetailVO> list = welfareDetailService.slaveQueryActivityWelfareDetailList(page, awdqb);
        result.setDetails(list == null ? null : list.getData());
        return result;
    }

    /**
     * 发送到聊天室消息
     */
    public void send(Queue<Message> messageQueue, String code) {
        // 此处进行消息推送
        while (messageQueue.peek() != null) {
            // Each message is removed before it is handled, so a failed send is not retried.
            Message message = messageQueue.poll();
            Map<String, Object> params = new HashMap<>();
            String api = "";

            // Only SendRedPacketMessage maps to an endpoint. Any other message logs an error and
            // ends the method, leaving later messages in the queue.
            if (message instanceof SendRedPacketMessage) {
                params.put("id", ((SendRedPacketMessage) message).getId());
                params.put("name", ((SendRedPacketMessage) message).getName());
                params.put("money", ((SendRedPacketMessage) message).getMoney());
                params.put("roomId", ((SendRedPacketMessage) message).getRoomId());
                api = "api/user/sendSystemRedPacket";
                logger.info("发红包消息发送[{}]", JsonUtil.toJson(message));
            }
            if (StringUtil.isBlank(api)) {
                logger.error("无api配置");
                return;
            }
            try {
                // The chat service URL is read for every message; a base value B gives
                // B/api/user/sendSystemRedPacket.
                Config config = configService.getByNameAndKey("system_config", "chat_api_url");
                if (config == null) {
                    throw new BusinessException("未配置聊天服务");
                }
                String chatServiceUrl = String.format("%s/%s", config.getConfigValue(), api);

                Header[] headers = new BasicHeader[1];
                // The platform code travels as the plat_code header.
                headers[0] = new BasicHeader("plat_code", code);
                HttpClientUtils.doPost(chatServiceUrl, JSON.toJSONString(params), headers);
            } catch (Exception e) {
                logger.error("发送红包消息异常{}", e);
            }
        }
    }

    public PageData<ActivityChatRedpacket> slaveQueryActivityChatRedpackets(PageBean pageBean,
            ActivityChatRedpacket acr) {
        return acrd.getActivityChatRedpackets(pageBean, acr);
    }

}
