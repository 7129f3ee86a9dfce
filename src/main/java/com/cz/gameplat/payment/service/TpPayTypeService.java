/*
 * Stores the pay types attached to a payment interface, with lookups and replacement keyed by
 * interface code and deprecated equivalents keyed by interface id. Replacement deletes every row
 * under the key, then inserts the given list afresh.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.CollectionUtils;
import com.cz.gameplat.payment.dao.TpPayTypeDao;
import com.cz.gameplat.payment.entity.TpPayType;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TpPayTypeService {

	@Resource
    private TpPayTypeDao tpPayTypeDao;

    public TpPayType get(String interfaceCode,String code){
        return tpPayTypeDao.get(interfaceCode,code);
    }

    @Deprecated
    public List<TpPayType> queryByInterfaceId(Long interfaceId) {
    	return tpPayTypeDao.queryByInterfaceId(interfaceId);
    }
    
    @Deprecated
    public void updateByInterfaceId(Long interfaceId, List<TpPayType> tpPayTypes) {
        deleteByInterfaceId(interfaceId);

        if (CollectionUtils.isEmpty(tpPayTypes)) {
            return;
        }

        tpPayTypes.forEach(t -> {
        	t.setId(null);
        	t.setInterfaceId(interfaceId);
        	t.setUpdateTime(new Date());
        	if(t.getCode()==null)
        		t.setCode("");
        	tpPayTypeDao.save(t);
        });
    }

    public void updateByInterfaceCode(String interfaceCode, List<TpPayType> tpPayTypes) {
        // Deletion comes first, so an empty list leaves the interface with no pay types.
        deleteByInterfaceCode(interfaceCode);

        if (CollectionUtils.isEmpty(tpPayTypes)) {
            return;
        }

        tpPayTypes.forEach(t -> {
        	// Clearing the id makes each save write a new row rather than update the old one, and
        	// a null code is stored as an empty string.
        	t.setId(null);
        	t.setInterfaceCode(interfaceCode);
        	t.setUpdateTime(new Date());
        	if(t.getCode()==null)
        		t.setCode("");
        	tpPayTypeDao.save(t);
        });
    }
    
    @Deprecated
    public void deleteByInterfaceId(Long interfaceId) {
    	// Rows are matched on the interface_id column here and on interface_code below.
    	tpPayTypeDao.deleteByFieldName("interface_id", interfaceId);
    }
    
    public void deleteByInterfaceCode(String interfaceCode) {
    	tpPayTypeDao.deleteByFieldName("interface_code", interfaceCode);
    }
    
    public List<TpPayType> queryByInterfaceCode(String interfaceCode) {
    	return tpPayTypeDao.queryByInterfaceCode(interfaceCode);
    }

}
