/*
 * Thin service over PayTypeDao for payment types. Lookups and paged queries pass straight through,
 * while save and update stamp timestamps before writing.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.payment.dao.PayTypeDao;
import com.cz.gameplat.payment.entity.PayType;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 支付类型服务
 **/
@Service
public class PayTypeService {

	@Resource
	private PayTypeDao payTypeDao;
	
	public PayType get(String code){
		return this.payTypeDao.get( code);
	}

	/**
	 * 查询列表
	 */
	public List<PayType> queryPage(PayType payType) throws Exception {
		return this.payTypeDao.queryPage(payType);
	}

	/**
	 * 分页查询列表
	 */
	public PageData<PayType> queryPage(PayType payType, PageBean pageBean) {
		PageData<PayType> pageData = payTypeDao.queryPage(payType, pageBean);
		return pageData;
	}



	/**
	 * 删除
	 */
	public int remove(Long id) throws Exception {
		return this.payTypeDao.delete(id);
	}


	public void save(PayType payType) throws Exception {
		// The add and update times are both set at save time, as two separate Date values.
		payType.setAddTime(new Date());
		payType.setUpdateTime(new Date());
		payTypeDao.save(payType);
	}

	public void update(PayType payType) throws Exception {
		payType.setUpdateTime(new Date());
		this.payTypeDao.updateObject(payType);
	}

	public List<PayType> queryEnabledList(){
		return this.payTypeDao.queryEnabledList();
	}

	public void batchSavePayTypeData(List<PayType> sourePayTypes) throws Exception{
		// An empty list returns without touching the DAO; otherwise items go to saveData one at a
		// time in list order.
		if (CollectionUtils.isEmpty(sourePayTypes)) {
			return;
		}
		for (PayType sourePayType : sourePayTypes) {
			payTypeDao.saveData(sourePayType);
		}
	}
}
