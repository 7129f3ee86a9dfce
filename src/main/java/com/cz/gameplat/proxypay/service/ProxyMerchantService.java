/*
 * Manages proxy payout merchants through ProxyMerchantDao, translating between the extended view
 * ExProxyMerchantVO and the stored ProxyMerchant. The view's maximum and minimum cash limits and
 * user level are packed into the entity's single merLimits string by
 * ProxyPayMerBean.conver2LimitStr when saving or filtering. They are unpacked by conver2Bean on
 * every read, whether single, list or page. New merchants start enabled with zero payout count and
 * amount, while enable and disable write only an id and a status.
 */
package com.cz.gameplat.proxypay.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.proxypay.bean.ProxyInfoBean;
import com.cz.gameplat.proxypay.bean.ProxyMerchant;
import com.cz.gameplat.proxypay.bean.ProxyPayMerBean;
import com.cz.gameplat.proxypay.dao.ProxyMerchantDao;
import com.cz.gameplat.proxypay.vo.ExProxyMerchantVO;
import com.cz.gameplat.proxypay.vo.ProxyMerchantVO;
import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class ProxyMerchantService {


    @Resource
    private ProxyMerchantDao proxyMerchantDao;

    public ExProxyMerchantVO get(Long id) throws Exception {
        ProxyMerchant merchant = proxyMerchantDao.get(id);
        // A missing id yields null rather than an exception.
        if (null == merchant) {
            return null;
        }
        return conver2MerVo(merchant);
    }

    public void save(ExProxyMerchantVO exProxyMerchantVO, String account) throws BusinessException, SQLException {
        ProxyMerchant merchant = conver2ProxyMerchant(exProxyMerchantVO);
        merchant.setAddTime(new Date());
        // Payout count and amount start at zero and the status at enabled, regardless of what the
        // view carried.
        merchant.setProxyTimes(0L);
        merchant.setProxyAmount(0D);
        merchant.setStatus(SwitchStatus.ENABLED.getValue());
        proxyMerchantDao.save(merchant);
    }


    public PageData<ExProxyMerchantVO> queryPage(ExProxyMerchantVO exProxyMerchantVO, PageBean pageBean) {
        PageData<ProxyMerchantVO> pageData = proxyMerchantDao.queryPage(conver2ProxyMerchant(exProxyMerchantVO), pageBean);
        List<ProxyMerchantVO> dataList = pageData.getData();
        PageData<ExProxyMerchantVO> merPageData = new PageData<>();
        // With no rows the returned page is new and empty: total count and extra data are not
        // copied over.
        if (CollectionUtils.isEmpty(dataList)) {
            return merPageData;
        }

        List<ExProxyMerchantVO> voDatas = Lists.newArrayList();
        dataList.forEach(vo -> {
            voDatas.add(conver2MerVo(vo));
        });
        merPageData.setData(voDatas);
        merPageData.setTotalCount(pageData.getTotalCount());
        // Total count and extra data come from the DAO page unchanged; only the rows are
        // converted.
        merPageData.setOtherData(pageData.getOtherData());
        return merPageData;
    }

    public void remove(Long id) {
        proxyMerchantDao.delete(id);
    }

    public void modify(ExProxyMerchantVO vo, String account) throws SQLException {
        proxyMerchantDao.updateObject(conver2ProxyMerchant(vo));

    }


    /**
     * Disable writes status 1 and enable writes status 0; these are raw numbers, not read from
     * SwitchStatus.
     */
    public void disable(Long id, String operateAccount) throws Exception {
        updateStatus(id, 1, operateAccount);
    }

    public void enable(Long id, String operateAccount) throws Exception {
        updateStatus(id, 0, operateAccount);
    }

    private void updateStatus(Long id, int status, String operateAccount) throws Exception {
        // The entity carries only the id and the new status.
        ProxyMerchant merchant = new ProxyMerchant();
        merchant.setId(id);
        merchant.setStatus(status);
        proxyMerchantDao.updateObject(merchant);
    }


    public List<ExProxyMerchantVO> queryAllMerchant(ExProxyMerchantVO vo) {
        List<ExProxyMerchantVO> evolist = Lists.newArrayList();
        List<ProxyMerchantVO> voLists = proxyMerchantDao.queryAllMerchant(conver2ProxyMerchant(vo));
        // No rows gives an empty list, never null.
        if (CollectionUtils.isEmpty(voLists))
            return evolist;
        voLists.forEach(evo -> evolist.add(
                conver2MerVo(evo)
        ));
        return evolist;
    }

    public void updateProxyPayMoney(Long id, ProxyInfoBean infoBean) {
        proxyMerchantDao.updateProxyPayMoney(id, infoBean);
    }

    private ProxyMerchant conver2ProxyMerchant(ExProxyMerchantVO exProxyMerchantVO) {
        ProxyMerchant proxyMerchant = new ProxyMerchant();
        BeanUtils.copyProperties(exProxyMerchantVO, proxyMerchant);
        // The limit string is rebuilt on every conversion, even when all three view fields are
        // null, so modify and the query filters always set merLimits from them.
        ProxyPayMerBean merBean = new ProxyPayMerBean(exProxyMerchantVO.getMaxLimitCash(), exProxyMerchantVO.getMinLimitCash(),
                exProxyMerchantVO.getUserLever());
        proxyMerchant.setMerLimits(ProxyPayMerBean.conver2LimitStr(merBean));
        return proxyMerchant;
    }

    private ExProxyMerchantVO conver2MerVo(ProxyMerchant merchant) {
        ExProxyMerchantVO vo = new ExProxyMerchantVO();
        BeanUtils.copyProperties(merchant, vo);
        ProxyPayMerBean merBean = ProxyPayMerBean.conver2Bean(merchant.getMerLimits());
        vo.setMaxLimitCash(merBean.getMaxLimitCash());
        vo.setMinLimitCash(merBean.getMinLimitCash());
        vo.setUserLever(merBean.getUserLever());
        return vo;
    }

    /**
     * Twin of the entity overload, for rows the DAO returns as ProxyMerchantVO; both decode
     * merLimits into the three limit fields.
     */
    private ExProxyMerchantVO conver2MerVo(ProxyMerchantVO merchantVo) {
        ExProxyMerchantVO vo = new ExProxyMerchantVO();
        BeanUtils.copyProperties(merchantVo, vo);
        ProxyPayMerBean merBean = ProxyPayMerBean.conver2Bean(merchantVo.getMerLimits());
        vo.setMaxLimitCash(merBean.getMaxLimitCash());
        vo.setMinLimitCash(merBean.getMinLimitCash());
        vo.setUserLever(merBean.getUserLever());
        return vo;
    }
}
