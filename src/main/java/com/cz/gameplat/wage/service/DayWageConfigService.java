/*
 * Checks daily-wage configuration rules before handing records to DayWageConfigDao, which does all
 * persistence and lookup. Both save and update run the same validation first, so a rejected record
 * never reaches the DAO, and each failed rule is reported as a BusinessException.
 */
package com.cz.gameplat.wage.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.wage.dao.DayWageConfigDao;
import com.cz.gameplat.wage.entity.DayWageConfig;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DayWageConfigService {

	@Resource
	private DayWageConfigDao dayWageConfigDao;

	public void save(DayWageConfig t) throws Exception {
		validateParams(t);
		dayWageConfigDao.save(t);
	}

	public void update(DayWageConfig t) throws Exception {
		validateParams(t);
		// Only updates get a fresh update time, and it is set only after validation passes.
		t.setUpdateTime(new Date());
		dayWageConfigDao.updateObject(t);
	}

	private void validateParams(DayWageConfig t) throws Exception {
		// The duplicate check is left to the DAO; a record whose settlement priority is already
		// taken is rejected.
		if (dayWageConfigDao.checkSortExist(t)) {
			throw new BusinessException("该结算优先级已存在");
		}
		// Zero is accepted for each of these thresholds; only negative values are refused.
		if (t.getProfitAmount() < 0) {
			throw new BusinessException("自身盈利金额设置不小于0");
		}
		if (t.getBetMoney() < 0) {
			throw new BusinessException("有效下注金额设置不小于0");
		}
		if (t.getUserCount() < 0) {
			throw new BusinessException("有效会员数设置不小于0");
		}
		if (t.getDayRechMoney() < 0) {
			throw new BusinessException("当日充值金额设置不小于0");
		}
		// 比例
		if (t.getWageType() == 1) {
			// Type 1 treats wageRatio as a percentage in (0, 100]: 0 is refused, 100 is accepted
			// and 100.5 is refused.
			if (t.getWageRatio() <= 0 || t.getWageRatio() > 100) {
				throw new BusinessException("代理工资比例设置异常");
			}
			if(t.getMaxWageMoney() < 0) {
				throw new BusinessException("代理最高日工资设置不小于0");
			}
		} else if (t.getWageType() == 2) {
			// Type 2 uses wageRatio as a fixed daily amount, so any non-negative value passes;
			// other wage types skip these checks.
			if (t.getWageRatio() < 0) {
				throw new BusinessException("当日代理工资设置不小于0");
			}
		}
	}

	public void delete(Long id) {
		dayWageConfigDao.delete(id);
	}

	public List<DayWageConfig> getByGameType(Integer gameType, Integer dlLevel) {

		return dayWageConfigDao.getWageConfig(gameType, dlLevel);
	}

}
