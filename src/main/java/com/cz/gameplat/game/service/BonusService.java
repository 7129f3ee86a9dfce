/*
 * Administers bonus payouts: tier configurations, settlement periods, and the per-user bonus
 * records generated from them. A period is created or edited with savePeriod or modify. settle
 * turns statistics rows into bonus records and marks the period settled, and payBonus then pays
 * it; saveBonus recalculates one record against the tiers. Both period-saving paths rebuild the
 * name as beginDate~endDate, and savePeriod relies on that format to tell whether the dates
 * changed.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.QueryBonus;
import com.cz.gameplat.game.dao.BonusConfigDao;
import com.cz.gameplat.game.dao.BonusDao;
import com.cz.gameplat.game.dao.BonusPeriodsDao;
import com.cz.gameplat.game.entity.Bonus;
import com.cz.gameplat.game.entity.BonusConfig;
import com.cz.gameplat.game.entity.BonusPeriods;
import com.cz.gameplat.game.enums.BonusTypes;
import com.cz.gameplat.sys.entity.Admin;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BonusService {

	@Resource
	private BonusConfigDao bonusConfigDao;
	@Resource
	private BonusPeriodsDao bonusPeriodsDao;
	@Resource
	private BonusDao bonusDao;

	/**
	 * 分页查询分红配置
	 * 
	 * @param bean
	 * @return
	 * @throws Exception
	 */
	public PageData<BonusConfig> slaveQueryPage(PageBean bean) throws Exception {
		return bonusConfigDao.queryPage(bean);
	}

	/**
	 * 保存分红配置对象
	 * 
	 * @param config
	 * @throws SQLException
	 */
	public void saveBonusConfig(BonusConfig config) throws SQLException {
		// An id of 0 means a new config, which is inserted with both timestamps; otherwise only
		// update_at is refreshed.
		if (config.getId() != 0) {
			config.setUpdate_at(new Date());
			bonusConfigDao.updateObject(config);
		} else {
			config.setCreate_at(new Date());
			config.setUpdate_at(new Date());
			bonusConfigDao.save(config);
		}
	}

	/**
	 * 分页查询分红对象
	 * 
	 * @param queryBonus
	 * @param pageBean
	 * @return
	 * @throws Exception
	 */
	public PageData<Bonus> slaveQueryPage(QueryBonus queryBonus, PageBean pageBean) throws Exception {
		return bonusDao.queryPage(queryBonus, pageBean);
	}

	/**
	 * 分页查询分红结算周期
	 * 
	 * @param bean
	 * @return
	 * @throws Exception
	 */
	public PageData<BonusPeriods> queryPage(PageBean bean) throws Exception {
		return bonusPeriodsDao.queryPage(bean);
	}

	public void modify(Long id, String beginDate, String endDate) throws Exception {
		// Rejects the edit when the DAO reports an existing period for these dates, with id passed
		// along to the check.
		if (bonusPeriodsDao.findDatePeriod(beginDate, endDate, id)) {
			throw new BusinessException("已包含该时间段的记录");
		}
		BonusPeriods bonusPeriods = new BonusPeriods();
		bonusPeriods.setId(id);
		bonusPeriods.setName(beginDate + "~" + endDate);
		bonusPeriods.setBeginDate(beginDate);
		bonusPeriods.setEndDate(endDate);
		bonusPeriodsDao.updateObject(bonusPeriods);
	}

	/**
	 * 删除分红配置
	 * 
	 * @param id
	 * @throws Exception
	 */
	public void removeConfig(Long id) throws Exception {
		bonusConfigDao.delete(id);
	}

	/**
	 * 删除结算周期
	 * 
	 * @param id
	 * @throws Exception
	 */
	public void removePeriods(Long id) throws Exception {

		BonusPeriods bonusPeriods = bonusPeriodsDao.get(id);
		if (bonusPeriods == null) {
			throw new BusinessException("RowEmptyError");
		}

		// A period with payStatus 1 cannot be removed.
		if (bonusPeriods.getPayStatus() == 1) {
			throw new BusinessException("该记录已经派发,无法删除");
		}

		// Related bonus records are deleted before the period row itself.
		bonusPeriodsDao.deleteRalationBonus(id);

		bonusPeriodsDao.delete(id);

	}

	/**
	 * 保存结算周期
	 * 
	 * @param periods
	 * @throws Exception
	 */
	public void savePeriod(BonusPeriods periods) throws Exception {
		// The overlap check is skipped when the stored name already equals beginDate~endDate, that
		// is, when the dates are unchanged; any other name, or none, runs the check with a null
		// id.
		if (periods.getName() == null || (!periods.getName().equals(periods.getBeginDate() + "~" + periods.getEndDate()))) {
			// 非修改
			if (bonusPeriodsDao.findDatePeriod(periods.getBeginDate(), periods.getEndDate(), null)) {
				throw new BusinessException("已包含该时间段的记录");
			}
		}
		// A null or zero id inserts a new period with settle and pay status NO; otherwise the row
		// is updated.
		if (periods.getId() != null && periods.getId() != 0) {
			periods.setName(periods.getBeginDate() + "~" + periods.getEndDate());
			bonusPeriodsDao.updateObject(periods);
		} else {
			periods.setName(periods.getBeginDate() + "~" + periods.getEndDate());
			periods.setSettleStatus(Integer.parseInt(BonusTypes.SETTLE_STATUS_NO.getValue()));
			periods.setPayStatus(Integer.parseInt(BonusTypes.PAY_STATUS_NO.getValue()));
			bonusPeriodsDao.save(periods);
		}
	}

	/**
	 * 结算
	 * 
	 * @param id
	 * @throws Exception
	 */
	public void settle(Long id) throws Exception {
		BonusPeriods bonusPeriods = bonusPeriodsDao.get(id);
		if (bonusPeriods == null) {
			throw new BusinessException("RowEmptyError");
		}

		List<Object[]> datas = slaveQueryBonusPeriodsStaticsData(bonusPeriods);
		// Bonus records are generated only when there are statistics rows, but the period is
		// marked settled in either case.
		if (datas.size() > 0) {
			bonusDao.generateBonusPeriodData(datas);
		}

		bonusPeriods.setSettleStatus(Integer.valueOf(BonusTypes.SETTLE_STATUS_YES.getValue()));
		bonusPeriodsDao.updateObject(bonusPeriods);

	}

	/**
	 * 查询分红结算周期统计信息
	 * 
	 * @param periods
	 * @return 统计数据行
	 */
	private List<Object[]> slaveQueryBonusPeriodsStaticsData(BonusPeriods periods) {
		return bonusDao.queryBonusPeriodsStaticsData(periods);
	}

	/**
	 * 派发分红
	 * 
	 * @param id
	 * @throws Exception
	 */
	public void payBonus(Long id, Admin admin) throws Exception {
		// Payment is delegated to the DAO by period id alone.
		bonusPeriodsDao.payBonus(id);
	}

	/**
	 * 删除分红配置
	 * 
	 * @param id
	 */
	public void deleteBonusConfig(long id) {
		bonusConfigDao.delete(id);
	}

	/**
	 * Recomputes one bonus record for each game category (cp, sport, live, xglhc, dianzi) from the
	 * tier configs and saves it.
	 */
	public void saveBonus(Bonus bonus) throws SQLException {
		int bonusStatus = 0;
		boolean cpStatus = false;
		boolean sportStatus = false;
		boolean liveStatus = false;
		boolean xglhcStatus = false;
		boolean dianziStatus = false;
		// Holds each category's chosen ratio and whether any tier was reached; the defaults are 0
		// and false.
		Map<String, Object> accordMap = new HashMap();// true 满足条件

		List<BonusConfig> configs = bonusConfigDao.queryForBonusModifyList();

		// Each category works on this period's win plus the cumulative amount carried over from
		// the last period.
		double currentCpWin = bonus.getCpWin() + bonus.getCpCumulLast();
		double currentSportWin = bonus.getSportWin() + bonus.getSportCumulLast();
		double currentLiveWin = bonus.getLiveWin() + bonus.getLiveCumulLast();
		double currentXglhcWin = bonus.getXglhcWin() + bonus.getXglhcCumulLast();
		double currentDianziWin = bonus.getDianziWin() + bonus.getDianziCumulLast();

		accordMap.put("cp_ratio", 0);
		accordMap.put("sport_ratio", 0);
		accordMap.put("live_ratio", 0);
		accordMap.put("xglhc_ratio", 0);
		accordMap.put("dianzi_ratio", 0);
		accordMap.put("cp_status", false);
		accordMap.put("sport_status", false);
		accordMap.put("live_status", false);
		accordMap.put("xglhc_status", false);
		accordMap.put("dianzi_status", false);

		// Every tier whose win threshold is met overwrites the ratio, so the last qualifying tier
		// in the returned order decides it.
		configs.forEach(c -> {

			if (currentCpWin >= c.getWin()) {
				accordMap.put("cp_ratio", c.getCaipiao());
				accordMap.put("cp_status", true);
			}
			if (currentSportWin >= c.getWin()) {
				accordMap.put("sport_ratio", c.getSport());
				accordMap.put("sport_status", true);
			}
			if (currentLiveWin >= c.getWin()) {
				accordMap.put("live_ratio", c.getLive());
				accordMap.put("live_status", true);
			}
			if (currentXglhcWin >= c.getWin()) {
				accordMap.put("xglhc_ratio", c.getXglhc());
				accordMap.put("xglhc_status", true);
			}

			if (currentDianziWin >= c.getWin()) {
				accordMap.put("dianzi_ratio", c.getDianzi());
				accordMap.put("dianzi_status", true);
			}

		});

		// Values are read back through toString, so both the Integer defaults and the config
		// getters' values parse as doubles.
		double cpBonusRatio = Double.valueOf(accordMap.get("cp_ratio").toString());
		double sportBonusRatio = Double.valueOf(accordMap.get("sport_ratio").toString());
		double liveBonusRatio = Double.valueOf(accordMap.get("live_ratio").toString());
		double xglhcBonusRatio = Double.valueOf(accordMap.get("xglhc_ratio").toString());
		double dianziBonusRatio = Double.valueOf(accordMap.get("dianzi_ratio").toString());

		cpStatus = Boolean.valueOf(accordMap.get("cp_status").toString());
		sportStatus = Boolean.valueOf(accordMap.get("sport_status").toString());
		liveStatus = Boolean.valueOf(accordMap.get("live_status").toString());
		xglhcStatus = Boolean.valueOf(accordMap.get("xglhc_status").toString());
		dianziStatus = Boolean.valueOf(accordMap.get("dianzi_status").toString());

		// Ratios are percentages: a cp win of 6000 with ratio 10 pays 600 and clears the carry; a
		// negative win or a zero ratio pays nothing and carries the whole win forward.
		if (currentCpWin >= 0 && cpBonusRatio > 0) {
			bonus.setCpBonus(currentCpWin * cpBonusRatio * 0.01);
			bonus.setCpCumul(0);
		} else {
			bonus.setCpBonus(0);
			bonus.setCpCumul(currentCpWin);
		}

		if (currentSportWin >= 0 && sportBonusRatio > 0) {
			bonus.setSportBonus(currentSportWin * sportBonusRatio * 0.01);
			bonus.setSportCumul(0);
		} else {
			bonus.setSportBonus(0);
			bonus.setSportCumul(currentSportWin);
		}

		if (currentLiveWin >= 0 && liveBonusRatio > 0) {
			bonus.setLiveBonus(currentLiveWin * liveBonusRatio * 0.01);
			bonus.setLiveCumul(0);
		} else {
			bonus.setLiveBonus(0);
			bonus.setLiveCumul(currentLiveWin);
		}

		// Unlike the other categories, xglhc needs a strictly positive win, so a win of exactly
		// zero goes to the carry branch.
		if (currentXglhcWin > 0 && xglhcBonusRatio > 0) {
			bonus.setXglhcBonus(currentXglhcWin * xglhcBonusRatio * 0.01);
			bonus.setXglhcCumul(0);
		} else {
			bonus.setXglhcBonus(0);
			bonus.setXglhcCumul(currentXglhcWin);
		}

		if (currentDianziWin >= 0 && dianziBonusRatio > 0) {
			bonus.setDianziBonus(currentDianziWin * dianziBonusRatio * 0.01);
			bonus.setDianziCumul(0);
		} else {
			bonus.setDianziBonus(0);
			bonus.setDianziCumul(currentDianziWin);
		}

		// The total is the sum of category bonuses minus youhui weighted by youhuiRatio percent;
		// for example, bonuses of 600 and 200 with youhui 1000 at ratio 50 give 300.
		double totalBonus = bonus.getCpBonus() + bonus.getSportBonus() + bonus.getLiveBonus() + bonus.getXglhcBonus()
				+ bonus.getDianziBonus() - bonus.getYouhui() * bonus.getYouhuiRatio() * 0.01;

		// If any category reached a tier but the deduction makes the total negative, every bonus
		// is zeroed and every win is carried forward instead.
		if ((cpStatus || sportStatus || liveStatus || xglhcStatus || dianziStatus)) {
			if (totalBonus < 0) {
				bonus.setCpCumul(currentCpWin);
				bonus.setCpBonus(0);
				bonus.setSportCumul(currentSportWin);
				bonus.setSportBonus(0);
				bonus.setLiveCumul(currentLiveWin);
				bonus.setLiveBonus(0);
				bonus.setXglhcCumul(currentXglhcWin);
				bonus.setXglhcBonus(0);
				bonus.setDianziCumul(currentDianziWin);
				bonus.setDianziBonus(0);
			}
		}

		// Uses the total computed before any zeroing; a total at or below zero sets payStatus 2.
		if (totalBonus <= 0)
			bonus.setPayStatus(2);

		bonusDao.updateObject(bonus);
	}

	/**
	 * 根据ID 删除分红记录
	 */
	public void removeBonus(int id) {
		bonusDao.delete(id);
	}

	public List<String> slaveGetStatTime(Date startTime, Date endTime) {
		return bonusDao.getStatTime(startTime, endTime);
	}
}
