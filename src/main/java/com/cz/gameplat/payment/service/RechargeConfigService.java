/*
 * Resolves recharge configuration by recharge mode and payment type, optionally overridden per
 * member level. The user-aware lookup finds the config row for the member's level, parses its JSON
 * limit list and takes a matching entry flagged "1", else falls back to the stored record. Saving
 * checks transfer-mode settings, then inserts or updates by id.
 */
package com.cz.gameplat.payment.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.dao.RechargeConfigDao;
import com.cz.gameplat.payment.entity.RechargeConfig;
import com.cz.gameplat.payment.entity.RechargeConfigExpand;
import com.cz.gameplat.sys.cache.GenericDataCache;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.limit.LevelLimit;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RechargeConfigService {

	@Resource
	private RechargeConfigDao rechargeConfigDao;

	@Resource
	private ConfigDao configDao;


	public List<RechargeConfig> queryAll() {
		return rechargeConfigDao.queryAll();
	}

	/**
	 * 获取充值配置
	 * @param mode 充值类型
	 * @param payType 支付类型
	 */
	public RechargeConfig getByModeAndPayType(Integer mode, String payType) {
		return rechargeConfigDao.getByModeAndPayType(mode, payType);
	}
	
	/**
	 * The first entry matching both mode and payType whose disabled value equals "1" wins; a null
	 * level, blank limit text or no match yields null.
	 */
	private RechargeConfig getRechargeConfig(LevelLimit ll, Integer mode, String payType){
		if(ll==null){
			return null;
		}
		String rechLimit = ll.getRechLimit();
				
		//查询层级的充值配置限制信息
		if (StringUtil.isNotBlank(rechLimit)) {
			List<RechargeConfigExpand> list = JSONArray.parseArray(rechLimit, RechargeConfigExpand.class);
			if (list != null && list.size() > 0) {
				for (RechargeConfigExpand temp : list) {
					if (temp.getMode().equals(mode) && temp.getPayType().equals(payType)) {
						if ("1".equals(temp.getDisabled())) {
							return temp;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	public RechargeConfig getByModeAndPayType(Integer mode, String payType, UserInfo user) {
		RechargeConfig rc = null;
		List<Config> configLevels = configDao.get(GenericDataCache.ConfigName_Rech_Level);
		if (configLevels != null && configLevels.size() > 0) {
			for(int i=0;i<configLevels.size();i++) {
				Config temp = configLevels.get(i);
				// Only the first row whose value equals the member's level is used; the loop stops
				// there even when that row's memo is blank.
				if(temp != null && temp.getConfigValue().equals(user.getHyLevel())) {
					String str = temp.getEnlargeMemo();
					if (StringUtil.isNotBlank(str)) {
						LevelLimit ll = JSONObject.parseObject(str, LevelLimit.class);
						rc = getRechargeConfig(ll, mode, payType);
					}
					break;
				}
			}
		}
		
		// Any null from the level lookup falls back to the stored mode/payType record, which may
		// itself be null.
		if(rc ==null){
			rc = getByModeAndPayType(mode, payType);
		}

		return rc;
	}

	public void save(RechargeConfig rechargeConfig) throws Exception {
		// Transfer mode must state whether cancelling a deposit restricts later deposits, or the
		// exception is thrown before anything is written.
		if (rechargeConfig.getMode() == RechargeMode.TRANSFER.getValue()
				&& rechargeConfig.getDisableAfterCancelled() == null) {
			throw new Exception("请配置取消入款后是否限制入款");
		}
		// No id inserts a new record; an existing id updates that row.
		if (rechargeConfig.getId() == null) {
			rechargeConfigDao.save(rechargeConfig);
		} else {
			rechargeConfigDao.updateObject(rechargeConfig);
		}
	}

	public RechargeConfig get(Long id) {
		return rechargeConfigDao.get(id);
	}
}
