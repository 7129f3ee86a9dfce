/*
 * Serves trace orders in three ways: paged searches scoped to an agent or one of its sub-users,
 * single-order and per-turn lookups, and a maintenance job that archives and purges old records.
 * Queries go to the order DAO and the turn DAO. The user DAO is used only to resolve and check a
 * sub-account. The cleanup handles turn rows before order rows, using the same two cutoff dates
 * for both.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.TraceOrderInfoDao;
import com.cz.gameplat.game.dao.TraceTurnInfoDao;
import com.cz.gameplat.game.entity.TraceOrderInfo;
import com.cz.gameplat.game.entity.TraceOrderQueryReq;
import com.cz.gameplat.game.entity.TraceTurnInfo;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TraceOrderInfoService {

    private final static Logger LOGGER = LoggerFactory.getLogger(TraceOrderInfoService.class);

    @Resource
    private TraceOrderInfoDao traceOrderInfotDao;

    @Resource
    private UserInfoDao userInfoDao;

    @Resource
    private TraceTurnInfoDao traceTrunInfoDao;

    // 查询追号
    public PageData<TraceOrderInfo> slaveQuery(UserInfo agent, TraceOrderQueryReq po, boolean joinSubs, String subAccount,
                                         PageBean pageBean) throws Exception {
        // With no sub-account, the search is limited to the agent's own user id. The request
        // object is modified in place before being passed to the DAO.
        if (StringUtils.isEmpty(subAccount)) {
            po.setUserId(agent.getUserId());
        } else {
            // 可能是代理下会员游戏
            UserInfo subUser = userInfoDao.get(subAccount);
            // A sub-account is accepted only if its superPath starts with the agent's superPath.
            // Unknown accounts and accounts outside that prefix get the same error code.
            if (subUser == null || !StringUtils.startsWith(subUser.getSuperPath(), agent.getSuperPath())) {
                throw new BusinessException("uc.user_not_exist");
            }
            po.setUserId(subUser.getUserId());
        }
        return traceOrderInfotDao.query(po, pageBean);
    }

    public TraceOrderInfo queryByOrderNo(String orderNo) {
        List<String> orderNos = new ArrayList<String>();
        orderNos.add(orderNo);
        List<TraceOrderInfo> traceOrderInfos = traceOrderInfotDao.query(orderNos);
        // Only the first match is returned, and null is returned when there are no matches. A null
        // list from the DAO would throw here.
        if(traceOrderInfos.size() > 0){
            return traceOrderInfos.get(0);
        }
        return null;
    }

    public List<TraceTurnInfo> query(String traceOrderNo) {
        return traceTrunInfoDao.query(traceOrderNo);
    }

    /**
     * @Desc 追号主副表记录移动到历史数据表及清理旧的历史数据
     * @param retain 保留天数, 0表示仅保留当天数据
     * @param retainHis 历史表保留天数, 0表示仅保留当天数据
     * @throws Exception
     */
    public void move2HistoryAndClearExpired(int retain,int retainHis) throws Exception {
        // Negative day counts are rejected before any date is computed or any row is touched.
        if(retain < 0 || retainHis < 0){
            LOGGER.error("无效的保留天数: {} / {}.", retain, retainHis);
            throw new BusinessException("无效的保留天数");
        }
        // retain天前
        Date today = DateUtil.getDateStart(new Date());
        // Both cutoffs are offsets of -retain and -retainHis days from the same start of today, so
        // equal counts give the same cutoff.
        Date sourceEndDate = DateUtil.addDate(today, -retain); // 元表等于或早于此日的移到历史表
        // 历史表retainHis天前
        Date historyEndDate = DateUtil.addDate(today, -retainHis); // 历史表等于或早于此日的数据期删除
        LOGGER.info("追号记录清理, 元表保留至{}, 历史表保留至{}.",DateUtil.dateToYMDHMS(sourceEndDate),DateUtil.dateToYMDHMS(historyEndDate));

        // Rows are copied to history before the source delete that uses the same cutoff. Reversing
        // these two calls would remove rows before they are archived.
        int cnt = traceTrunInfoDao.move2HistoryBefore(sourceEndDate);
        LOGGER.info("`trace_turn_info`转移记录数: {}",cnt);

        cnt = traceTrunInfoDao.deleteBefore(sourceEndDate);
        LOGGER.info("`trace_turn_info`删除记录数: {}",cnt);

        cnt = traceTrunInfoDao.deleteHistoryBefore(historyEndDate);
        LOGGER.info("`trace_turn_info_his`删除记录数: {}",cnt);

        // Order rows repeat the turn rows' move, delete, purge sequence. Each logged count is
        // whatever the DAO call returns.
        cnt = traceOrderInfotDao.move2HistoryBefore(sourceEndDate);
        LOGGER.info("`trace_order_info`转移记录数: {}",cnt);

        cnt = traceOrderInfotDao.deleteBefore(sourceEndDate);
        LOGGER.info("`trace_order_info`删除记录数: {}",cnt);

        cnt = traceOrderInfotDao.deleteHistoryBefore(historyEndDate);
        LOGGER.info("`trace_order_info_his`删除记录数: {}",cnt);
    }

    /**
     * Returns the DAO's list for the order number as a raw List.
     */
    public List queryTraceInfoByOrderNo(String orderNo) {
        List result = new ArrayList();
        result = traceOrderInfotDao.queryByOrderNo(orderNo);
        return result;
    }
}
