/*
 * Manages third-party pay channels whose limit settings are stored in one limitInfo string on the
 * entity but shown as separate fields on TpPayChannelVO. Writes pack the view fields into that
 * string through ChannelLimitsBean before saving; reads copy each row into a new view object and
 * unpack the string, filling defaults for anything missing. Status switching writes a bare object
 * with id, status and update time.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.bean.ChannelLimitsBean;
import com.cz.gameplat.payment.bean.RechargeBean;
import com.cz.gameplat.payment.dao.TpPayChannelDao;
import com.cz.gameplat.payment.entity.TpPayChannel;
import com.cz.gameplat.payment.vo.TpPayChannelVO;
import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class TpPayChannelService {

    @Resource
    private TpPayChannelDao tpPayChannelDao;


    public void save(TpPayChannelVO payChannelVO, String account) throws BusinessException {

        // New channels start with zero recharge count and amount; the add time is set after
        // conversion so it overrides any copied value.
        TpPayChannel channel = conver2TpPayChannel(payChannelVO);
        channel.setAddTime(new Date());
        channel.setRechargeTimes(Long.valueOf("0"));
        channel.setRechargeAmount(Double.valueOf("0"));
        tpPayChannelDao.save(channel);
    }

    public PageData<TpPayChannelVO> queryPage(TpPayChannelVO tpPayChannelVO, PageBean pageBean) {
        PageData<TpPayChannelVO> pageData = tpPayChannelDao.queryPage(tpPayChannelVO, pageBean);
        List<TpPayChannelVO> dataList = pageData.getData();
        PageData<TpPayChannelVO> upgradPageData = new PageData<>();
        // With no rows, a new empty PageData is returned, so the total count and other data from
        // the query are not carried over.
        if (CollectionUtils.isEmpty(dataList)) {
            return upgradPageData;
        }
        List<TpPayChannelVO> voDatas = Lists.newArrayList();
        dataList.forEach(channelVO -> voDatas.add(channelVO2ChannelVo(channelVO)));
        upgradPageData.setData(voDatas);
        upgradPageData.setTotalCount(pageData.getTotalCount());
        upgradPageData.setOtherData(pageData.getOtherData());
        return upgradPageData;
    }

    public void remove(Long id) {
        tpPayChannelDao.delete(id);
    }

    public void modify(TpPayChannelVO payChannelVO, String account) throws SQLException {
        // The update time is set on the view before conversion so copyProperties carries it into
        // the entity.
        payChannelVO.setUpdateTime(new Date());
        tpPayChannelDao.updateObject(conver2TpPayChannel(payChannelVO));
    }

    public void disable(Long id, String operateAccount) throws Exception {
        // Disable writes status 1 and enable writes status 0.
        updateStatus(id, 1, operateAccount);
    }

    public void enable(Long id, String operateAccount) throws Exception {
        updateStatus(id, 0, operateAccount);

    }

    private void updateStatus(Long id, int status, String operateAccount) throws Exception {
        TpPayChannel payChannel = new TpPayChannel();
        payChannel.setId(id);
        payChannel.setStatus(status);
        payChannel.setUpdateTime(new Date());
        tpPayChannelDao.updateObject(payChannel);
    }


    public void updateRechargeMoney(Long id, RechargeBean rechargeBean) {
        tpPayChannelDao.updateRechargeMoney(id, rechargeBean);
    }

    public List<TpPayChannelVO> queryEnabledList(String payType, String hyLevel, boolean isMobile) {
        List<TpPayChannelVO> channelVOS = tpPayChannelDao.queryEnabledList(payType, hyLevel, isMobile);
        List<TpPayChannelVO> extChannelVOS = Lists.newArrayList();
        // Every enabled channel returned for the pay type, member level and device flag is
        // unpacked the same way as paged rows.
        channelVOS.forEach(channel -> extChannelVOS.add(channelVO2ChannelVo(channel)));
        return extChannelVOS;
    }


    public TpPayChannelVO getVO(Long payChannelId) {
        TpPayChannelVO channelVO = tpPayChannelDao.getVO(payChannelId);
        return channelVO2ChannelVo(channelVO);
    }


    /**
     * Copies same-named properties, then packs limit status, amount, time-window flag, start, end
     * and channel shows into the limitInfo string; the limit amount must be non-null since its
     * doubleValue is read.
     */
    private TpPayChannel conver2TpPayChannel(TpPayChannelVO tpPayChannelVO) {

        TpPayChannel tpPayChannel = new TpPayChannel();
        BeanUtils.copyProperties(tpPayChannelVO, tpPayChannel);
        ChannelLimitsBean merBean = new ChannelLimitsBean(tpPayChannelVO.getLimitStatus(),
                tpPayChannelVO.getLimitAmount().doubleValue(), tpPayChannelVO.getChannelTimeStatus(),
                tpPayChannelVO.getChannelTimeStart(), tpPayChannelVO.getChannelTimeEnd(),
                tpPayChannelVO.getChannelShows());
        tpPayChannel.setLimitInfo(ChannelLimitsBean.conver2LimitStr(merBean));
        return tpPayChannel;
    }


    /**
     * Takes the entity type, so both entities and view objects can be passed. When limitInfo is
     * blank every limit field gets its default: limit status 0, amount 0, shows empty, time-window
     * status 1, start and end 0. A parsed bean fills only its missing fields with the same
     * defaults, e.g. a bean with only amount 500 set yields amount 500, limit status 0 and
     * time-window status 1.
     */
    private TpPayChannelVO channelVO2ChannelVo(TpPayChannel tpPayChannelVO) {

        TpPayChannelVO upgradVo = new TpPayChannelVO();
        BeanUtils.copyProperties(tpPayChannelVO, upgradVo);
        if (StringUtils.isNotBlank(tpPayChannelVO.getLimitInfo())) {
            ChannelLimitsBean channelBean = ChannelLimitsBean.conver2Bean(tpPayChannelVO.getLimitInfo());
            upgradVo.setLimitStatus(null == channelBean.getLimitStatus() ? 0 : channelBean.getLimitStatus());
            upgradVo.setLimitAmount(null == channelBean.getLimitAmount() ? 0d : channelBean.getLimitAmount());
            upgradVo.setChannelShows(StringUtils.isBlank(channelBean.getChannelShows()) ? "" : channelBean.getChannelShows());
            upgradVo.setChannelTimeStatus(null == channelBean.getChannelTimeStatus() ? 1 : channelBean.getChannelTimeStatus());
            upgradVo.setChannelTimeStart(null == channelBean.getChannelTimeStart() ? 0 : channelBean.getChannelTimeStart());
            upgradVo.setChannelTimeEnd(null == channelBean.getChannelTimeEnd() ? 0 : channelBean.getChannelTimeEnd());

        } else {
            upgradVo.setLimitStatus(0);
            upgradVo.setLimitAmount(0d);
            upgradVo.setChannelShows("");
            upgradVo.setChannelTimeStatus(1);
            upgradVo.setChannelTimeStart(0);
            upgradVo.setChannelTimeEnd(0);
        }
        return upgradVo;
    }
}
