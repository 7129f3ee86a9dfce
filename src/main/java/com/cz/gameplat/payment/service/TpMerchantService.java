/*
 * Maintains third-party merchants: creation with zeroed recharge and withdrawal totals, paged and
 * full listing, edits, status switching and counter updates, carried out through the merchant and
 * pay-channel DAOs. Removing a merchant also deletes the pay channels tied to its id.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.bean.RechargeBean;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.dao.TpMerchantDao;
import com.cz.gameplat.payment.dao.TpPayChannelDao;
import com.cz.gameplat.payment.entity.TpMerchant;
import com.cz.gameplat.payment.vo.TpMerchantVO;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TpMerchantService {

	@Resource
	private TpMerchantDao tpMerchantDao;

	@Resource
	private TpPayChannelDao tpPayChannelDao;

	public TpMerchant get(Long id) {
		return tpMerchantDao.get(id);
	}

	public void save(TpMerchant merchant, String account) throws BusinessException, SQLException {
		// A new merchant starts with zero recharge and withdrawal counts and amounts and enabled
		// status, whatever values the caller set.
		merchant.setAddTime(new Date());
		merchant.setRechargeTimes(Long.valueOf("0"));
		merchant.setRechargeAmount(Double.valueOf("0"));
		merchant.setWithdrawTimes(Long.valueOf("0"));
		merchant.setWithdrawAmount(Double.valueOf("0"));
		merchant.setStatus(SwitchStatus.ENABLED.getValue());
		tpMerchantDao.save(merchant);
	}

	public PageData<TpMerchantVO> queryPage(TpMerchant merchant, PageBean pageBean) {		
		return tpMerchantDao.queryPage(merchant, pageBean);
	}

	public void remove(Long id) {
		tpMerchantDao.delete(id);
		// Channel rows are removed by merchant id right after the merchant row, so the channels
		// under that merchant go with it.
		tpPayChannelDao.deleteByMerchantId(id);
	}

	public void modify(TpMerchant merchant,String account) throws SQLException{
		merchant.setUpdateTime(new Date());
		tpMerchantDao.updateObject(merchant);
	}

	/**
	 * Disable writes status 1 and enable writes status 0, both through updateStatus.
	 */
	public void disable(Long id, String operateAccount) throws Exception {
		updateStatus(id, 1, operateAccount);
	}

	public void enable(Long id, String operateAccount) throws Exception{
		updateStatus(id, 0, operateAccount);

	}

	private void updateStatus(Long id, int status, String operateAccount) throws Exception {
		// A fresh object carrying only id, status and update time is passed to updateObject, so no
		// prior read of the merchant is needed.
		TpMerchant merchant = new TpMerchant();
		merchant.setId(id);
		merchant.setStatus(status);
		merchant.setUpdateTime(new Date());
		tpMerchantDao.updateObject(merchant);
	}

	public List<TpMerchantVO> queryAllMerchant(TpMerchant merchant) {
		return tpMerchantDao.queryAllMerchant(merchant);
	}

	public void updateRechargeMoney(Long id, RechargeBean rechargeBean) {
		tpMerchantDao.updateRechargeMoney(id,rechargeBean);
	}
}
