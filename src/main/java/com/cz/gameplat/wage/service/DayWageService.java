/*
 * Runs the lifecycle of daily wage periods: creating and editing a period after checking that tier
 * configs exist and dates do not overlap, settling it into per-user DayWage rows, distributing
 * those rows into user balances, and cancelling a distribution. Settlement takes per-user
 * aggregates from DayWagePeriodsDao.settle and matches them against DayWageConfig tiers to fix
 * each row's wage. Distribution and cancellation walk the rows of one period, writing a bill, a
 * push message and a balance change for each row, then rebuild the day report. The period status
 * gates each step: settleAccount sets SETTLED, distribute requires SETTLED and sets DISTED, and
 * cancelPeriod requires DISTED and sets CANCEL.
 */
package com.cz.gameplat.wage.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.MathUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.report.enums.BusReportType;
import com.cz.gameplat.report.service.UserBusDayReportService;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.service.PushMessageService;
import com.cz.gameplat.user.service.UserBillService;
import com.cz.gameplat.user.service.UserService;
import com.cz.gameplat.wage.bean.QueryWage;
import com.cz.gameplat.wage.bean.QueryWagePeriod;
import com.cz.gameplat.wage.dao.DayWageConfigDao;
import com.cz.gameplat.wage.dao.DayWageDao;
import com.cz.gameplat.wage.dao.DayWagePeriodsDao;
import com.cz.gameplat.wage.entity.DayWage;
import com.cz.gameplat.wage.entity.DayWageConfig;
import com.cz.gameplat.wage.entity.DayWagePeriods;
import com.cz.gameplat.wage.enums.GameType;
import com.cz.gameplat.wage.enums.WageLevels;
import com.cz.gameplat.wage.enums.WagePeriodStatus;
import com.cz.gameplat.wage.enums.WageSettleStatus;
import com.cz.gameplat.wage.enums.WageStatus;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class DayWageService {

	/**
	 * Source of the wage tiers: thresholds, wage type, ratio and cap for each game type and level.
	 */
	@Resource
	private DayWageConfigDao dayWageConfigDao;
	/**
	 * Stores periods and runs the aggregate query that produces the unsettled DayWage rows.
	 */
	@Resource
	private DayWagePeriodsDao dayWagePeriodsDao;
	/**
	 * Stores the per-user wage rows, each tied to a period by its periods id.
	 */
	@Resource
	private DayWageDao dayWageDao;
	@Resource
	private UserService userService;
	/**
	 * Writes the bill rows that record each distribution and each reversal.
	 */
	@Resource
	private UserBillService userBillService;
	@Resource
	private PushMessageService pushMessageService;
	/**
	 * Supplies the "valid_user_json" entry that settleAccount passes into the settle query.
	 */
	@Resource
	private ConfigService configService;
	/**
	 * Rebuilds the DL_DAY_WAGE report for one stat day after distribute or cancelPeriod.
	 */
	@Resource
	private UserBusDayReportService userBusDayReportService;

	/**
	 * 查询所有日工资期数管理
	 * 
	 * @return
	 */
	public List<DayWagePeriods> queryAll() {
		return dayWagePeriodsDao.queryAll();
	}

	/**
	 * 分页查询日工资期数管理
	 * 
	 * @param period
	 * @param pageBean
	 * @return
	 */
	public PageData<DayWagePeriods> queryPage(QueryWagePeriod period, PageBean pageBean) {
		return dayWagePeriodsDao.queryPage(period, pageBean);
	}

	/**
	 * 获得期数名称
	 * 
	 * @param periodId
	 * @return
	 */
	public DayWagePeriods getPeriodName(Integer periodId) {
		// Returns the whole period entity, not just its name, so callers read the name from it.
		DayWagePeriods period = dayWagePeriodsDao.get(periodId);
		return period;
	}

	/**
	 * 保存日工资期数
	 * 
	 * @param t
	 * @throws BusinessException
	 */
	public void save(DayWagePeriods t) throws BusinessException {

		// 判断是否所选时间,游戏类型,代理等级有配置日工资
		this.checkWageConfig(t);

		// Any status sent by the caller is overwritten, so a new period always starts unsettled.
		t.setStatus(WagePeriodStatus.UNSETTLE.getValue());
		// The end date is replaced by DateUtil.getDateLast before the name is built, so the stored
		// name uses the adjusted end date.
		t.setEndDate(DateUtil.getDateLast(t.getEndDate()));
		t.setName(DateUtil.dateToStr(t.getBeginDate(), "yyyy-MM-dd") + "~" + DateUtil.dateToStr(t.getEndDate(), "yyyy-MM-dd"));
		dayWagePeriodsDao.save(t);
	}

	/**
	 * 修改日工资期数
	 * 
	 * @param t
	 * @throws Exception
	 */
	public void modify(DayWagePeriods t) throws Exception {
		// The same config and overlap check as save; t.getId() goes to the overlap query along
		// with the dates.
		this.checkWageConfig(t);
		// Here the name is built before getDateLast is applied, the reverse of save's order; the
		// status field is written back as the caller sent it.
		t.setName(DateUtil.dateToStr(t.getBeginDate(), "yyyy-MM-dd") + "~" + DateUtil.dateToStr(t.getEndDate(), "yyyy-MM-dd"));
		t.setEndDate(DateUtil.getDateLast(t.getEndDate()));
		dayWagePeriodsDao.updateObject(t);
	}

	/**
	 * 删除期数
	 * 
	 * @param periodId
	 * @throws Exception
	 */
	public void delete(Integer periodId) throws Exception {
		DayWagePeriods period = dayWagePeriodsDao.get(periodId);
		// Only DISTED and DELETE periods are refused, so UNSETTLE, SETTLED and CANCEL periods can
		// be removed outright.
		if (WagePeriodStatus.DISTED.getValue().equals(period.getStatus())) {
			throw new BusinessException("已派发数据不可删除");
		} else if (WagePeriodStatus.DELETE.getValue().equals(period.getStatus())) {
			throw new BusinessException("该日工资数据不可删除");
		} else {
			dayWagePeriodsDao.delete(periodId);
			// The period's wage rows are removed with it, so settled rows of a deleted period do
			// not remain behind.
			dayWageDao.deleteByPeriodId(periodId);
		}
	}

	/**
	 * 标记删除
	 * 
	 * @param periodId
	 * @throws Exception
	 */
	public void markDelete(Integer periodId) throws Exception {
		// A soft delete: it sets the DELETE status with no status check and leaves the wage rows
		// in place, unlike delete.
		DayWagePeriods t = dayWagePeriodsDao.get(periodId);
		t.setStatus(WagePeriodStatus.DELETE.getValue());
		dayWagePeriodsDao.updateObject(t);
	}

	/**
	 * Pays out every undistributed row of a SETTLED period, for the named admin, and marks both
	 * the rows and the period as distributed.
	 */
	public void distribute(Integer periodId, Admin admin) throws Exception {
		DayWagePeriods period = dayWagePeriodsDao.get(periodId);
		if (period == null)
			throw new BusinessException("RowEmptyError");
		if (WagePeriodStatus.SETTLED.getValue().equals(period.getStatus())) {
			// 获取本期数据
			List<DayWage> wageList = dayWageDao.queryWageByPeriod(periodId, WageSettleStatus.UNDIST.getValue());
			if (CollectionUtils.isNotEmpty(wageList)) {
				// The stat day is today's date, not a day within the period; the empty check below
				// only falls back to the row's own stat time if this string is empty.
				String statTime = DateUtil.dateToYMD(new Date());
				for (DayWage wage : wageList) {
					if (StringUtils.isEmpty(statTime))
						statTime = wage.getStatTime();
					// A row with a null wage gets no bill, message or balance change, but it is
					// still marked DISTED below.
					if (wage.getWage() != null) {
						// The bill and message are written for zero wages too, as for UNREACH rows
						// from settlement, which carry a wage of 0.
						this.saveDistUserBill(wage.getUserId(), TranTypes.DL_DAY_RATE.getValue(), wage.getWage(), admin.getAccount(), wage.getPreiodsName());
						// 发放消息
						this.saveDistPushMessage(wage.getUserId(), wage.getWage(), wage.getPreiodsName());
						// Only a positive wage changes the balance. The bill text was built from
						// the balance before this credit, which is why the bill is written first.
						if (wage.getWage() > 0.0)
							this.modifyUserMoney(wage.getUserId(), wage.getWage());
					}
					wage.setSettleStatus(WageSettleStatus.DISTED.getValue());
					// Stamping the distribution day on each row lets cancelPeriod later rebuild
					// the report for that same day.
					wage.setStatTime(statTime);
					wage.setUpdateTime(new Date());
					dayWageDao.updateObject(wage);
				}
				// 生成报表
				userBusDayReportService.save(BusReportType.DL_DAY_WAGE.getValue(), statTime);
			}
			// The period becomes DISTED even when it had no UNDIST rows.
			period.setStatus(WagePeriodStatus.DISTED.getValue());
			dayWagePeriodsDao.updateObject(period);
		} else {
			throw new BusinessException("该期数还未结算");
		}

	}

	/**
	 * Reverses a DISTED period: each DISTED row gets a negative bill, a recall message and a
	 * debit, then the rows and the period are set to CANCEL.
	 */
	public void cancelPeriod(Integer periodId, Admin admin) throws Exception {
		DayWagePeriods period = dayWagePeriodsDao.get(periodId);
		if (period == null)
			throw new BusinessException("RowEmptyError");
		if (WagePeriodStatus.DISTED.getValue().equals(period.getStatus())) {
			List<DayWage> wageList = dayWageDao.queryWageByPeriod(periodId, WageSettleStatus.DISTED.getValue());
			if (CollectionUtils.isNotEmpty(wageList)) {
				// Starts empty so that the first row supplies the stat day, which is the
				// distribution day that distribute stamped on it.
				String statTime = "";
				for (DayWage wage : wageList) {
					if (StringUtils.isEmpty(statTime))
						statTime = wage.getStatTime();
					if (wage.getWage() != null) {
						// The reversal bill uses the same transaction type as the payout and
						// carries the negated amount, so the two bills of a row net to zero.
						this.saveCancelUserBill(wage.getUserId(), TranTypes.DL_DAY_RATE.getValue(), wage.getWage(), admin.getAccount(), wage.getPreiodsName());
						// 回收消息
						this.saveCancelPushMessage(wage.getUserId(), wage.getWage(), wage.getPreiodsName());
						if (wage.getWage() > 0.0) {
							// Mirrors distribute: only positive wages were credited, so only they
							// are debited, by passing the amount negated.
							this.modifyUserMoney(wage.getUserId(), 0.0 - wage.getWage());
						}
					}
					// Rows keep their stat time, so the report for that day is rebuilt without
					// this period's wages.
					wage.setSettleStatus(WageSettleStatus.CANCEL.getValue());
					wage.setUpdateTime(new Date());
					dayWageDao.updateObject(wage);
				}
				// 生成报表
				userBusDayReportService.save(BusReportType.DL_DAY_WAGE.getValue(), statTime);
			}
			// A CANCEL period cannot be distributed again, because distribute requires SETTLED;
			// delete still accepts it.
			period.setStatus(WagePeriodStatus.CANCEL.getValue());
			dayWagePeriodsDao.updateObject(period);
		} else {
			throw new BusinessException("该期数还未派发");
		}

	}

	/**
	 * 查询
	 * 
	 * @param queryWage
	 * @param pageBean
	 * @return
	 */
	public PageData<DayWage> queryPage(QueryWage queryWage, PageBean pageBean) {
		return dayWageDao.queryPage(queryWage, pageBean);
	}

	/**
	 * 修改日工资
	 * 
	 * @param wage
	 * @throws Exception
	 */
	public void updateWage(DayWage wage, Admin admin) throws Exception {
		// Negative amounts are refused; zero is allowed.
		if (wage.getWage() < 0.0)
			throw new BusinessException("日工资设置不可小于0");
		// The status check reads the settle status carried on the passed object, so only a row
		// sent as UNDIST is edited.
		if (WageSettleStatus.UNDIST.getValue().equals(wage.getSettleStatus())) {
			// The remark records the new amount, the current time and the operator's account.
			wage.setRemark("日工资变更为" + wage.getWage() + "，操作日期：" + DateUtil.getNowTime() + "操作人：" + admin.getAccount() + " /r/n");
			dayWageDao.updateWage(wage);
		} else {
			throw new BusinessException("非未派发状态，不可修改日工资");
		}

	}

	/**
	 * “指定时间段”结算
	 * 
	 * @param t
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void settleAccount(Integer t) throws Exception {
		// Only SETTLED and DISTED periods are refused here; UNSETTLE and CANCEL periods go on to
		// settlement.
		DayWagePeriods wagePeriod = dayWagePeriodsDao.get(t);
		if (WagePeriodStatus.SETTLED.getValue().equals(wagePeriod.getStatus()) || WagePeriodStatus.DISTED.getValue().equals(wagePeriod.getStatus()))
			throw new BusinessException("该期数已结算");
		// The period's game types are one comma-separated string, tested below by substring
		// search; for example "0,2" passes the indexOf check for the values "0" and "2".
		String gameTypes = wagePeriod.getGameType();
		// Each listed level runs every game block below, so rows are produced for each (level,
		// game type) pair.
		String[] dlLevels = wagePeriod.getDlLevels().split(",");
		// 获取配置的有效用户JSON
		String validUserJson = configService.getByKey("valid_user_json").getEnlargeMemo();
		// The parsed JSON is handed as-is to every settle query below.
		JSONObject validUser = JSONObject.fromObject(validUserJson);
		for (String level : dlLevels) {
			// 游戏平台日工资计算
			if (gameTypes.indexOf(GameType.FC.getValue().toString()) > -1) {
				// Each returned row arrives with the aggregates read below (profit, bet, count of
				// valid users, day recharge) and no period name yet.
				List<DayWage> dayWageList = dayWagePeriodsDao.settle(wagePeriod, validUser, GameType.FC.getValue(), level);// 平台日工资计算
				// The tiers are tried in the order the DAO returns them, and the first match wins
				// because of the break, so that order decides which tier pays.
				List<DayWageConfig> configList = dayWageConfigDao.getWageConfig(GameType.FC.getValue(), Integer.parseInt(level));
				for (DayWage dayWage : dayWageList) {
					Double profitAmount = dayWage.getProfitAmount();// 会员盈亏金额之和
					Double betMoney = dayWage.getBetMoney();// 有效会员投注金额之和
					Integer userCount = dayWage.getUserCount();// 有效会员人数
					Double dayRechMoney = dayWage.getDayRechMoney();// 当天充值金额
					for (DayWageConfig config : configList) {
						// A tier whose profit threshold is exactly 0 ignores profit, so a negative
						// profit still qualifies. Any other tier also needs profitAmount to reach
						// its threshold.
						if (config.getProfitAmount().equals(new Double(0)) == true) {
							// All thresholds are inclusive: betMoney 10000 meets a tier betMoney
							// of 10000.
							if (betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								// Wage type 1 pays a percentage of bets, rounded to 2 places and
								// capped. For example, betMoney 50000 at ratio 1.5 gives 750.00,
								// and with maxWageMoney 500 the wage is 500.
								if (config.getWageType() == 1) {
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}
								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								// Setting the period name marks the row as matched; the unmatched
								// check below relies on this field.
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.FC.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.FC.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								// Leaves the tier loop after the first tier that matches.
								break;
							}
						} else {
							// The same payout rules as the zero-profit branch, with the added
							// profit threshold.
							if (profitAmount >= config.getProfitAmount() && betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								if (config.getWageType() == 1) {
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}
								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.FC.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.FC.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								break;
							}
						}
					}
					// 未达标
					if (StringUtil.isBlank(dayWage.getPreiodsName())) {
						dayWage.setAddTime(new Date());
						dayWage.setUpdateTime(new Date());
						dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
						dayWage.setStatus(WageStatus.UNREACH.getValue());
						// Unmatched rows are saved as UNREACH with a wage of 0 and status UNDIST,
						// so distribute later sends them a zero bill and message but no credit.
						dayWage.setWage(new Double(0));
						dayWage.setGameType(GameType.FC.getValue());//统一游戏类型
						dayWage.setPeriodsId(wagePeriod.getId());
						dayWage.setPreiodsName(wagePeriod.getName());
						dayWage.setRemark("日工资结算未达标:游戏类型-"+GameType.FC.getName()+",日工资变更为0 /r/n");
					}

					// Every row is saved, matched or not, so each level and game pair gets one row
					// per returned aggregate.
					dayWageDao.save(dayWage);
				}
			}
			// 六合彩日工资计算，使用FC的日工资配置
			if (gameTypes.indexOf(GameType.LHC.getValue().toString()) > -1) {
				List<DayWage> dayWageList = dayWagePeriodsDao.settle(wagePeriod, validUser, GameType.LHC.getValue(), level);
				// Tiers come from the FC config while the rows themselves are tagged with the LHC
				// game type.
				List<DayWageConfig> configList = dayWageConfigDao.getWageConfig(GameType.FC.getValue(), Integer.parseInt(level));
				for (DayWage dayWage : dayWageList) {
					Double profitAmount = dayWage.getProfitAmount();// 会员盈亏金额之和
					Double betMoney = dayWage.getBetMoney();// 有效会员投注金额之和
					Integer userCount = dayWage.getUserCount();// 有效会员人数
					Double dayRechMoney = dayWage.getDayRechMoney();// 当天充值金额
					for (DayWageConfig config : configList) {
						if (config.getProfitAmount().equals(new Double(0)) == true) {
							if (betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								if (config.getWageType() == 1) {
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}

								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.LHC.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.LHC.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								break;
							}
						} else {
							// The profit-threshold branch with the same payout rules as the FC
							// block.
							if (profitAmount >= config.getProfitAmount() && betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								if (config.getWageType() == 1) {
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}
								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.LHC.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.LHC.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								break;
							}
						}
					}
					// 未达标
					if (StringUtil.isBlank(dayWage.getPreiodsName())) {
						dayWage.setAddTime(new Date());
						dayWage.setUpdateTime(new Date());
						dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
						dayWage.setStatus(WageStatus.UNREACH.getValue());
						dayWage.setWage(new Double(0));
						dayWage.setGameType(GameType.LHC.getValue());//统一游戏类型
						dayWage.setPeriodsId(wagePeriod.getId());
						dayWage.setPreiodsName(wagePeriod.getName());
						dayWage.setRemark("日工资结算未达标:游戏类型-"+GameType.LHC.getName()+",日工资变更为0 /r/n");
					}

					dayWageDao.save(dayWage);
				}
			}
			// 体育日工资计算
			if (gameTypes.indexOf(GameType.SPORT.getValue().toString()) > -1) {
				List<DayWage> dayWageList = dayWagePeriodsDao.settle(wagePeriod, validUser, GameType.SPORT.getValue(), level);
				// Unlike the LHC block, sports rows use the sports tiers.
				List<DayWageConfig> configList = dayWageConfigDao.getWageConfig(GameType.SPORT.getValue(), Integer.parseInt(level));
				for (DayWage dayWage : dayWageList) {
					Double profitAmount = dayWage.getProfitAmount();// 会员盈亏金额之和
					Double betMoney = dayWage.getBetMoney();// 有效会员投注金额之和
					Integer userCount = dayWage.getUserCount();// 有效会员人数
					Double dayRechMoney = dayWage.getDayRechMoney();// 当天充值金额
					for (DayWageConfig config : configList) {
						if (config.getProfitAmount().equals(new Double(0)) == true) {
							if (betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								if (config.getWageType() == 1) {
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}

								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.SPORT.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.SPORT.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								break;
							}
						} else {
							// The profit-threshold branch with the same payout rules as the FC
							// block.
							if (profitAmount >= config.getProfitAmount() && betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								// 判断日工资最大值，如果日工资>最大值，日工资=最大值
								if (config.getWageType() == 1) {
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}

								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.SPORT.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.SPORT.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								break;
							}
						}
					}
					// 未达标
					if (StringUtil.isBlank(dayWage.getPreiodsName())) {
						dayWage.setAddTime(new Date());
						dayWage.setUpdateTime(new Date());
						dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
						dayWage.setStatus(WageStatus.UNREACH.getValue());
						dayWage.setWage(new Double(0));
						dayWage.setGameType(GameType.SPORT.getValue());//统一游戏类型
						dayWage.setPeriodsId(wagePeriod.getId());
						dayWage.setPreiodsName(wagePeriod.getName());
						dayWage.setRemark("日工资结算未达标:游戏类型-"+GameType.SPORT.getName()+",日工资变更为0 /r/n");
					}

					dayWageDao.save(dayWage);
				}
			}
			// 真人
			if (gameTypes.indexOf(GameType.ZHENGREN.getValue().toString()) > -1) {
				List<DayWage> dayWageList = dayWagePeriodsDao.settle(wagePeriod, validUser, GameType.ZHENGREN.getValue(), level);
				// The ZHENGREN rows use their own tiers, as in the sports block.
				List<DayWageConfig> configList = dayWageConfigDao.getWageConfig(GameType.ZHENGREN.getValue(), Integer.parseInt(level));
				for (DayWage dayWage : dayWageList) {
					Double profitAmount = dayWage.getProfitAmount();// 会员盈亏金额之和
					Double betMoney = dayWage.getBetMoney();// 有效会员投注金额之和
					Integer userCount = dayWage.getUserCount();// 有效会员人数
					Double dayRechMoney = dayWage.getDayRechMoney();// 当天充值金额
					for (DayWageConfig config : configList) {
						if (config.getProfitAmount().equals(new Double(0)) == true) {
							if (betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								if (config.getWageType() == 1) {
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}

								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.ZHENGREN.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.ZHENGREN.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								break;
							}
						} else {
							// The profit-threshold branch with the same payout rules as the FC
							// block.
							if (profitAmount >= config.getProfitAmount() && betMoney >= config.getBetMoney() && userCount >= config.getUserCount() && dayRechMoney >= config.getDayRechMoney()) {
								if (config.getWageType() == 1) {
									// 判断日工资最大值，如果日工资>最大值，日工资=最大值
									if (MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2) > config.getMaxWageMoney()) {
										dayWage.setWage(config.getMaxWageMoney());
									} else {
										dayWage.setWage(MathUtil.doubleFormat(betMoney * (config.getWageRatio() / 100), 2));
									}
								} else if (config.getWageType() == 2) {
									dayWage.setWage(config.getWageRatio());
								}

								dayWage.setWageType(config.getWageType());
								dayWage.setWageRatio(config.getWageRatio());
								dayWage.setStatus(WageStatus.REACH.getValue());
								dayWage.setPeriodsId(wagePeriod.getId());
								dayWage.setPreiodsName(wagePeriod.getName());
								dayWage.setAddTime(new Date());
								dayWage.setUpdateTime(new Date());
								dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
								dayWage.setGameType(GameType.ZHENGREN.getValue());//统一游戏类型
								dayWage.setRemark("日工资结算达标:游戏类型-"+GameType.ZHENGREN.getName()+",日工资变更为" + dayWage.getWage() + " /r/n");
								break;
							}
						}
					}
					// 未达标
					if (StringUtil.isBlank(dayWage.getPreiodsName())) {
						dayWage.setAddTime(new Date());
						dayWage.setUpdateTime(new Date());
						dayWage.setSettleStatus(WageSettleStatus.UNDIST.getValue());
						dayWage.setStatus(WageStatus.UNREACH.getValue());
						dayWage.setWage(new Double(0));
						dayWage.setGameType(GameType.ZHENGREN.getValue());//统一游戏类型
						dayWage.setPeriodsId(wagePeriod.getId());
						dayWage.setPreiodsName(wagePeriod.getName());
						dayWage.setRemark("日工资结算未达标:游戏类型-"+GameType.ZHENGREN.getName()+",日工资变更为0 /r/n");
					}

					dayWageDao.save(dayWage);
				}
			}
		}
		// Set only after every level and game block has saved its rows.
		wagePeriod.setStatus(WagePeriodStatus.SETTLED.getValue());
		dayWagePeriodsDao.updateObject(wagePeriod);

	}

	/**
	 * 取得游戏类型对应代理等级
	 * 
	 * @param gameType
	 * @return
	 */
	public String[] getLevels(Integer gameType) {
		// The result has four slots. For example, levels 1 and 2 give ["1","2",null,null], and a
		// fifth distinct level would throw ArrayIndexOutOfBoundsException.
		String[] levelArray = new String[4];
		List<DayWageConfig> configList = dayWageConfigDao.getDistinctLevelByGame(gameType);
		for (int i = 0; i < configList.size(); i++) {
			levelArray[i] = configList.get(i).getDlLevel().toString();
		}
		return levelArray;
	}

	/**
	 * 判断创建或修改时是否已包含该时间段，是否配置了日工资
	 * 
	 * @param t
	 * @throws BusinessException
	 */
	public void checkWageConfig(DayWagePeriods t) throws BusinessException {
		// Only the game type is checked for blank; dlLevels is split without a check.
		if (StringUtil.isBlank(t.getGameType())) {
			throw new BusinessException("游戏类型必须选择");
		}
		String[] gameTypeArray = t.getGameType().split(",");
		String[] dlLevelsArray = t.getDlLevels().split(",");

		for (String gameType : gameTypeArray) {
			for (String dlLevel : dlLevelsArray) {
				// Each entry must parse as an integer; a non-numeric entry or a space after a
				// comma throws NumberFormatException.
				int gameVal = Integer.parseInt(gameType);
				int levelVal = Integer.parseInt(dlLevel);
				// 游戏类型3按类型0的配置检查
				if(gameVal==3){
					gameVal = 0;
				}
				// Every (game type, level) pair needs at least one tier; the first missing pair
				// stops the check with its names in the message.
				if (CollectionUtils.isEmpty(dayWageConfigDao.getWageConfig(gameVal, levelVal))) {
					throw new BusinessException("日工资未配置：(" + GameType.getNameByValue(gameVal) + "|" + WageLevels.getNameByValue(levelVal) + ")");
				}
			}
			// 判断时间
			if (dayWagePeriodsDao.findDatePeriod(t.getBeginDate(), DateUtil.getDateLast(t.getEndDate()), t.getId(), gameType)) {
				throw new BusinessException("已包含该时间段的记录");
			}
		}
	}

	/**
	 * 日工资派发 保存账变记录
	 * 
	 * @param userId
	 * @param tranType
	 * @param money
	 * @param operatorAccount
	 * @param periodName
	 * @throws Exception
	 */
	private void saveDistUserBill(Long userId, Integer tranType, Double money, String operatorAccount, String periodName) throws Exception {
		// Loaded to put the account name and current balance into the bill text.
		UserInfoVO userInfoVO = userService.get(userId);

		String content = "";
		// The balance shown is the stored balance plus the wage, because modifyUserMoney runs
		// after this. For example, 100.5 plus 20 prints "120.500".
		content = periodName + "日工资派发：用户" + userInfoVO.getUserInfo().getAccount() + "于" + DateUtil.getNowTime() + "收到日工资" + String.format("%.3f", money) + "元,账户余额变更为:"
				+ String.format("%.3f", userInfoVO.getExtInfo().getMoney() + money) + "元";

		// The bill carries the positive wage under the transaction type the caller passed.
		userBillService.save(userId, tranType, money, "", content, operatorAccount);
	}

	/**
	 * 日工资回收 保存账变记录
	 * 
	 * @param userId
	 * @param tranType
	 * @param money
	 * @param operatorAccount
	 * @param periodName
	 * @throws Exception
	 */
	private void saveCancelUserBill(Long userId, Integer tranType, Double money, String operatorAccount, String periodName) throws Exception {
		UserInfoVO userInfoVO = userService.get(userId);

		String content = "";
		// The balance shown is the stored balance minus the wage, before the debit is applied.
		content = periodName + "日工资回收：用户" + userInfoVO.getUserInfo().getAccount() + "于" + DateUtil.getNowTime() + "回收日工资" + String.format("%.3f", money) + "元,账户余额变更为:"
				+ String.format("%.3f", userInfoVO.getExtInfo().getMoney() - money) + "元";

		// The amount is negated so that this bill offsets the payout bill.
		userBillService.save(userId, tranType, 0 - money, "", content, operatorAccount);
	}

	/**
	 * 将日工资消息加入数据库 发放信息
	 * 
	 * @param userId
	 * @param money
	 */
	private void saveDistPushMessage(Long userId, Double money, String periodName) throws Exception {
		String content = "";
		// The amount is written with Double's default text, so 750 shows as "750.0".
		content = "您于" + DateUtil.getDateToString(new Date(), "yyyy-MM-dd HH:mm:ss") + "收到" + periodName + "日工资，金额为" + money;
		pushMessageService.save(userId, content);
	}

	/**
	 * 将日工资消息加入数据库 派发的日工资被回收
	 * 
	 * @param userId
	 * @param money
	 */
	private void saveCancelPushMessage(Long userId, Double money, String periodName) throws Exception {
		// Same format as the payout message, with recall wording.
		String content = "";
		content = "您于" + DateUtil.getDateToString(new Date(), "yyyy-MM-dd HH:mm:ss") + "被回收" + periodName + "日工资，金额为" + money;
		pushMessageService.save(userId, content);
	}

	/**
	 * 修改用户余额
	 * 
	 * @param userId
	 * @param money
	 * @throws Exception
	 */
	private void modifyUserMoney(Long userId, Double money) throws Exception {
		// Callers pass a signed amount: positive on distribution and negative on cancel.
		UserMoneyBean userMoneyBean = new UserMoneyBean(userId);
		userMoneyBean.setMoney(money);
		userMoneyBean.setUpdateTime(new Date());
		userService.updateMoney(userMoneyBean);
	}

	/**
	 * 日工资结算发放数据库查询某时间段内的所有日期，供报表使用
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<String> slaveGetStatTime(Date startTime, Date endTime) {
		// A direct pass-through to the DAO's stat-time query for the given range.
		return dayWageDao.getStatTime(startTime, endTime);
	}

}
