/*
 * Manages third-party payment interfaces and keeps each interface's pay types, linked by interface
 * code, in step with it. Reads can attach the pay-type list to a view object, updates rewrite the
 * interface row and then replace its pay types through TpPayTypeService, and deletes remove the
 * interface before its pay types. Interfaces created through add always start disabled.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.CollectionUtils;
import com.cz.gameplat.payment.bean.InterfacesDataBean;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.dao.TpInterfaceDao;
import com.cz.gameplat.payment.dao.TpPayTypeDao;
import com.cz.gameplat.payment.entity.TpInterface;
import com.cz.gameplat.payment.entity.TpPayType;
import com.cz.gameplat.payment.vo.TpInterfaceVO;
import com.cz.gameplat.proxypay.dao.ProxyInterfaceDao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TpInterfaceService {

    @Resource
    private TpInterfaceDao tpInterfaceDao;

    @Resource
    private TpPayTypeService tpPayTypeService;

    @Resource
    private TpPayTypeDao tpPayTypeDao;

    @Resource
    private ProxyInterfaceDao proxyInterfaceDao;

    public TpInterface get(Long id) {
        return tpInterfaceDao.get(id);
    }

    public TpInterfaceVO getVO(Long id) {
        TpInterfaceVO tpInterfaceVO = tpInterfaceDao.getVO(id);
        // Pay types are attached only when the interface exists; a null view object is returned as
        // is.
        if (tpInterfaceVO != null) {
            tpInterfaceVO.setTpPayTypes(tpPayTypeService.queryByInterfaceCode(tpInterfaceVO.getCode()));
        }

        return tpInterfaceVO;
    }

    public TpInterface get(String code) {
        return tpInterfaceDao.get(code);
    }

    public void update(TpInterfaceVO tpInterface) throws SQLException {
        Date time = new Date();
        tpInterface.setUpdateTime(time);
        tpInterfaceDao.updateObject(tpInterface);
        // Pay types are replaced wholesale: every row under the code is deleted and the given list
        // reinserted, so an empty list leaves the interface with none.
        tpPayTypeService.updateByInterfaceCode(tpInterface.getCode(), tpInterface.getTpPayTypes());
    }

    public void updateStatus(TpInterface tpInterface) throws SQLException {
        tpInterface.setUpdateTime(new Date());
        tpInterfaceDao.update(tpInterface);
    }

    public Long add(TpInterface tpInterface) {
        tpInterface.setAddTime(new Date());
        tpInterface.setStatus(SwitchStatus.DISABLED.getValue());
        return tpInterfaceDao.save(tpInterface);
    }

    public List<TpInterface> queryAll(TpInterface tpInterface) throws Exception {
        return tpInterfaceDao.getByExample(tpInterface);
    }

    public void delete(Long id) {
        // 删除前读取接口编码
        TpInterface tpInterface = tpInterfaceDao.get(id);
        tpInterfaceDao.delete(id);
        // 支付类型删除
        tpPayTypeService.deleteByInterfaceCode(tpInterface.getCode());
    }

    public List<TpPayType> queryTpPayTypes(String tpInterface) {
        return tpPayTypeService.queryByInterfaceCode(tpInterface);
    }

    public void batchSaveInterfaces(InterfacesDataBean interfacesDataBean) throws Exception {
        // Nothing is saved unless both the interface list and the pay-type list are non-empty;
        // otherwise the call returns silently.
        if (null == interfacesDataBean || CollectionUtils.isEmpty(interfacesDataBean.getTpInterfaces()) ||
                CollectionUtils.isEmpty(interfacesDataBean.getTpPayTypes())) {
            return;
        }

        tpInterfaceDao.batchSaveData(interfacesDataBean);
    }

}
