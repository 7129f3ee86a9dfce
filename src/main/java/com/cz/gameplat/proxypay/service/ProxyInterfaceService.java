/*
 * Stores and reads proxy interface records through ProxyInterfaceDao, converting between the view
 * object and the stored entity. The view's bank list travels in the entity's limtInfo string.
 * convert2ProxyInterface encodes it with ProxyInterfaceTransferBean, and convert2Vo and getVO
 * decode it back.
 */
package com.cz.gameplat.proxypay.service;

import com.cz.framework.CollectionUtils;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.proxypay.bean.ProxyInterface;
import com.cz.gameplat.proxypay.bean.ProxyInterfaceTransferBean;
import com.cz.gameplat.proxypay.dao.ProxyInterfaceDao;
import com.cz.gameplat.proxypay.vo.ProxyInterfaceVO;
import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class ProxyInterfaceService {


    @Resource
    private ProxyInterfaceDao proxyInterfaceDao;


    public List<ProxyInterfaceVO> queryAll(ProxyInterfaceVO vo) throws Exception {
        // The view is converted the same way as for saving, bank list included, before being
        // passed to getByExample.
        List<ProxyInterface> proxyInterfaces = proxyInterfaceDao.getByExample(convert2ProxyInterface(vo));

        List<ProxyInterfaceVO> vos = Lists.newArrayList();
        proxyInterfaces.forEach(ie -> vos.add(convert2Vo(ie)));
        return vos;
    }

    public ProxyInterfaceVO getVO(Long id) {
        ProxyInterfaceVO proxyInterfaceVO = proxyInterfaceDao.getVO(id);
        // getVO reads a view straight from the DAO, so only the banks need filling in from the
        // stored limit string; a blank string leaves banks as read.
        if (StringUtils.isNotBlank(proxyInterfaceVO.getLimtInfo())) {

            ProxyInterfaceTransferBean transferBean = ProxyInterfaceTransferBean.conver2Bean(proxyInterfaceVO.getLimtInfo());
            proxyInterfaceVO.setBanks(transferBean.getBanks());
        }
        return proxyInterfaceVO;
    }

    public Long add(ProxyInterfaceVO vo) {
        ProxyInterface proxyInterface = convert2ProxyInterface(vo);
        proxyInterface.setAddTime(new Date());
        // Every added interface starts with the current time and a disabled status, whatever the
        // view held.
        proxyInterface.setStatus(SwitchStatus.DISABLED.getValue());
        return proxyInterfaceDao.save(proxyInterface);

    }

    public void delete(Long id) {
        proxyInterfaceDao.delete(id);
    }

    public void update(ProxyInterfaceVO vo) throws SQLException {
        ProxyInterface proxyInterface = convert2ProxyInterface(vo);
        proxyInterfaceDao.updateObject(proxyInterface);
    }

    public ProxyInterfaceVO get(String code) {
        return convert2Vo(proxyInterfaceDao.get(code));
    }

    private ProxyInterface convert2ProxyInterface(ProxyInterfaceVO vo) {
        ProxyInterface proxyInterface = new ProxyInterface();
        BeanUtils.copyProperties(vo, proxyInterface);
        // Same-named properties, including any limtInfo on the view, are copied first. A non-blank
        // bank list then replaces limtInfo, while a blank one keeps what was copied.
        if (StringUtils.isNotBlank(vo.getBanks())) {
            ProxyInterfaceTransferBean transferBean = new ProxyInterfaceTransferBean(vo.getBanks());
            proxyInterface.setLimtInfo(ProxyInterfaceTransferBean.conver2LimitStr(transferBean));
        }
        return proxyInterface;
    }

    private ProxyInterfaceVO convert2Vo(ProxyInterface proxyInterface) {
        ProxyInterfaceVO vo = new ProxyInterfaceVO();
        BeanUtils.copyProperties(proxyInterface, vo);
        if (StringUtils.isNotBlank(proxyInterface.getLimtInfo())) {
            ProxyInterfaceTransferBean transferBean = ProxyInterfaceTransferBean.conver2Bean(proxyInterface.getLimtInfo());
            vo.setBanks(transferBean.getBanks());
        }
        return vo;
    }

    public void batchSaveProxyInterfaces(List<ProxyInterface> proxyInterfaces) throws Exception {
        // An empty list returns without touching the DAO.
        if (CollectionUtils.isEmpty(proxyInterfaces)) {
            return;
        }
        proxyInterfaceDao.batchSaveData(proxyInterfaces);
    }
}
