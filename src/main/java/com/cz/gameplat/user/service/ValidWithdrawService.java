/*
 * Keeps per-user betting-requirement (打码量) records and judges whether they have been met before a
 * withdrawal. Recharges add a record through addRechargeOrder, and manual adjustments raise or
 * lower requirements through addWithdraw. queryAll replays the records to report per-record pass
 * flags, deductions and overall totals. Both write paths delete the user's type-1 records. The
 * withdraw-limit settings read from LimitInfoService (relax quota, civilMoneyFlag, ratio) decide
 * how lenient the checks are and how much is deducted when they fail.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.log.annotation.LogType;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.limit.UserWithdrawLimit;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.ValidWithdrawVO;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.ValidWithdrawDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.ValidWithdraw;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ValidWithdrawService {
    @Resource
    private ValidWithdrawDao     validWithdrawDao;

    @Resource
    private UserExtInfoDao       userExtInfoDao;

    @Resource
    private UserService          userService;

    @Resource
    private LimitInfoService     limitInfoService;

    /**
     * 查询用户打码量汇总
     * 
     * @param userId
     * @param cashDate
     *            提款时间
     * @return
     * @throws Exception
     */
    public ValidWithdraw querySum(Long userId, Date cashDate) throws Exception {
        // When the DAO returns no row, an empty ValidWithdraw is returned instead of null. addTime
        // is then always taken from uwTime in the user's cached extended info, which therefore has
        // to exist for this user.
        ValidWithdraw validWithdraw = validWithdrawDao.querySum(userId, cashDate);

        // 若为null 代表查询无数据，初始化vo 再更新用户、修改时间
        if (validWithdraw == null) {
            validWithdraw = new ValidWithdraw();
        }

        UserExtInfo extInfo = userExtInfoDao.getByCache(userId);

        validWithdraw.setAddTime(extInfo.getUwTime());
        validWithdraw.setUpdateTime(new Date());
        return validWithdraw;
    }

    /** 查询用户打码量明细及汇总 */
    public Map<String, Object> queryAll(ValidWithdraw pvo, Date cashDate) throws Exception {
        Long userId = pvo.getUserId();
        String userAccount = pvo.getUserAccount();
        // An id already on pvo wins. The account is resolved only when the id is absent, and
        // ending up without an id raises 用户不存在. The id is written back onto pvo so the DAO list
        // query below filters by it.
        if (userId == null && StringUtil.isNotBlank(userAccount)) {
            UserInfoVO userInfoVO = userService.get(userAccount);
            if (userInfoVO.getUserInfo() == null) {
                throw new BusinessException("用户不存在");
            }
            userId = userInfoVO.getUserInfo().getUserId();
        }
        if (userId == null) {
            throw new BusinessException("用户不存在");
        }
        pvo.setUserId(userId);
        // 获取用户取款限制配置
        UserWithdrawLimit userWithdrawLimit = limitInfoService
                .get(LimitEnums.userWithdrawLimit.getName(), UserWithdrawLimit.class);
        // 查询当前打码量信息
        List<ValidWithdraw> list = validWithdrawDao.queryAll(pvo, cashDate);
        // 通过查询直接用sql求和
        ValidWithdraw sumValidWithdraw = validWithdrawDao.querySum(userId, cashDate);
        // 总打码量 =彩票打码量 +体育打码量 +视讯打码量
        double sumAllDml = sumValidWithdraw.getCpDml() + sumValidWithdraw.getSportsDml()
                + sumValidWithdraw.getVideoDml();
        // 总扣除流水 = 普通打码扣除+优惠扣除
        double sumAllDeduct = 0;
        // 总需要打码量 = 普通打码量 + 优惠打码量
        double requireDML = sumValidWithdraw.getMormDml() + sumValidWithdraw.getDiscountDml();

        List<ValidWithdrawVO> voList;
        // 存在状态为1的记录时全部默认通过，否则逐笔验证
        boolean hasWithDraw = list.stream()
                .anyMatch(validWithdraw -> Integer.valueOf(1).equals(validWithdraw.getStatus()));
        if (hasWithDraw) {
            voList = acceptAllValidWithdraw(list, userWithdrawLimit);
        } else {
            voList = checkEveryValidWithdraw(list, userWithdrawLimit);
        }

        // 统计已提款金额及打码是否全部通过
        double yetWithdraw = 0;
        boolean allDmlPass = true;
        // One failing row is enough to clear allDmlPass. yetWithdraw sums recharge plus discount
        // money over status-1 rows that have a recharge amount only. For example, status-1 rows of
        // 100/10 and 50/0 give 160.
        if (CollectionUtils.isNotEmpty(voList)) {
            for (ValidWithdrawVO validWithdrawVO : voList) {
                // 当存在一条记录 其优惠打码 普通打码不通过
                if (!validWithdrawVO.getDiscountAdopt() || !validWithdrawVO.getMormAdopt()) {
                    allDmlPass = false;
                }
                sumAllDeduct += validWithdrawVO.getAllDeduct();
                if (Integer.valueOf(1).equals(validWithdrawVO.getStatus()) && validWithdrawVO.getRechMoney() != null) {
                    yetWithdraw += validWithdrawVO.getRechMoney() + validWithdrawVO.getDiscountMoney();
                }
            }
        }
        // The caller reads the result under these string keys. rows holds the per-record view
        // objects, and the rest are the aggregates computed above plus the configured relax quota.
        Map<String, Object> map = new HashMap<>();
        map.put("rows", voList);
        map.put("sumAllDml", sumAllDml);
        map.put("sumAllDeduct", sumAllDeduct);
        map.put("yetWithdraw", yetWithdraw);
        map.put("allDmlPass", allDmlPass);
        map.put("requireDML", requireDML);
        map.put("relaxQuota", userWithdrawLimit.getRelaxQuota());
        return map;
    }

    /**
     * 批量更新用户打码量
     * 
     * @param list
     * @throws BusinessException
     */
    public void batchUpdate(List<ValidWithdraw> list) throws BusinessException {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        long t = System.currentTimeMillis();
        LogUtil.info("共有 ValidWithdraw size :" + list.size());
        // 每 500 条一批分批更新
        List<List<ValidWithdraw>> dataPages = CollectionUtils.splitList(list, 500);
        for (List<ValidWithdraw> dataPage : dataPages) {
            validWithdrawDao.batchUpdate(dataPage);
        }
        LogUtil.info("批量更新用户打码量耗时：" + (System.currentTimeMillis() - t));
    }

    /**
     * 移除用户打码量
     * 
     * @param userId
     * @param cashDate
     *            取款申请时间
     * @throws Exception
     */
    public void remove(Long userId, Date cashDate) throws Exception {
        validWithdrawDao.remove(userId, cashDate);
    }

    /**
     * 清除用户打码量
     * 
     * @throws Exception
     */
    public void cleanDml(String userAccount) throws Exception {
        UserInfoVO userInfoVO = userService.get(userAccount);
        if (userInfoVO.getUserInfo() == null) {
            throw new BusinessException("用户不存在");
        }
        // Passes null as the type argument, while the recharge and adjustment paths pass 1.
        validWithdrawDao.deleteByUserId(userInfoVO.getUserInfo().getUserId(), null);
    }

    /**
     * 逐笔验证每条打码量记录的优惠打码及普通打码是否通过，
     * 区间为该记录开始时间~下一条记录开始时间(最后一条为当前时间)
     * 
     * @param list
     * @param userWithdrawLimit
     * @return
     */
    private List<ValidWithdrawVO> checkEveryValidWithdraw(List<ValidWithdraw> list,
            UserWithdrawLimit userWithdrawLimit) {
        List<ValidWithdrawVO> voList = new ArrayList<>();
        // 判断参数数据和计算条件是否合法
        if (list == null || list.size() == 0) {
            return voList;
        }
        // 反转list顺序，第一个记录开始迭代
        Collections.reverse(list);
        // 累计打码量
        double allDml = 0d;
        for (int i = 0; i < list.size(); i++) {
            ValidWithdraw current = list.get(i);
            // allDml carries the bets of this record plus whatever was left after earlier records'
            // requirements were subtracted. One surplus can therefore cover later requirements.
            allDml += current.getCpDml() + current.getSportsDml() + current.getVideoDml();
            ValidWithdrawVO vo = new ValidWithdrawVO();
            vo.setId(current.getId());
            vo.setUserId(current.getUserId());
            vo.setUserAccount(current.getUserAccount());
            vo.setBeginTime(DateUtil.dateToYMDHMS(current.getAddTime()));
            // 非第一条记录时，结束时间为前一条记录的开始时间；第一条为当前时间
            if (i != 0) {
                vo.setEndTime(DateUtil.dateToYMDHMS(list.get(i - 1).getAddTime()));
            } else {
                vo.setEndTime(DateUtil.getNowTime());
            }
            vo.setRechMoney(current.getRechMoney());
            vo.setDiscountMoney(current.getDiscountMoney());
            vo.setCpDml(current.getCpDml());
            vo.setSportsDml(current.getSportsDml());
            vo.setVideoDml(current.getVideoDml());
            vo.setDiscountDml(current.getDiscountDml());

            // 有优惠打码量且civilMoneyFlag不为2时，累计打码量+放宽额度 < 优惠打码量+普通打码量 则优惠验证不通过，扣除优惠金额；
            // 否则验证通过，并从累计打码量中减去优惠打码量
            if (current.getDiscountDml() == null || current.getDiscountDml() == 0
                    || userWithdrawLimit.getCivilMoneyFlag() == 2
                    || (allDml + userWithdrawLimit.getRelaxQuota() >= current.getDiscountDml() + current.getMormDml())) {
                vo.setDiscountAdopt(true);
                vo.setDiscountDeduct(0d);
                // BigDecimal subtraction rounded half-up to three decimals keeps the running
                // balance from drifting with double error. Example with relax quota 10: allDml
                // 300, discount requirement 100, normal requirement 150. 310 >= 250 passes and
                // leaves 200. The normal check then sees 210 >= 150 and leaves 50 for the next
                // record.
                allDml = new BigDecimal(allDml).subtract(new BigDecimal(current.getDiscountDml())).setScale(3,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                vo.setDiscountAdopt(false);
                vo.setDiscountDeduct(current.getDiscountMoney());
            }
            vo.setMormDml(current.getMormDml());
            vo.setRelaxQuota(userWithdrawLimit.getRelaxQuota());
            // 累计打码量+放宽额度 >= 普通打码量 则通过，并减去普通打码量；否则按配置扣除并清零累计打码量
            if (allDml + userWithdrawLimit.getRelaxQuota() >= current.getMormDml()) {
                vo.setMormAdopt(true);
                vo.setCivilMoneyFlag(false);
                vo.setMormDeduct(0D);
                allDml = new BigDecimal(allDml).subtract(new BigDecimal(current.getMormDml())).setScale(3,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                vo.setMormAdopt(false);
                // Flags 0 and 2 waive the deduction. Flag 1 deducts rechMoney × civilMoneyRadio /
                // 100, so a recharge of 1000 with ratio 5 deducts 50.
                if (userWithdrawLimit.getCivilMoneyFlag() == 0 || userWithdrawLimit.getCivilMoneyFlag() == 2) {
                    // 不扣除
                    vo.setMormDeduct(0D);
                } else if (userWithdrawLimit.getCivilMoneyFlag() == 1) {
                    // 按比例扣除充值金额
                    vo.setMormDeduct(current.getRechMoney() * (userWithdrawLimit.getCivilMoneyRadio()) / 100);
                }
                // A failed normal check wipes the accumulated bets, so the next record starts
                // counting from zero.
                allDml = 0;
            }
            // The total deduction for the row is the discount deduction plus the normal deduction.
            vo.setAllDeduct(vo.getDiscountDeduct() + vo.getMormDeduct());
            vo.setStatus(current.getStatus());
            voList.add(vo);
        }
        return voList;
    }

    /** 只要有一笔提款成功默认所有提款都成功 */
    private List<ValidWithdrawVO> acceptAllValidWithdraw(List<ValidWithdraw> list,
            UserWithdrawLimit userWithdrawLimit) {

        List<ValidWithdrawVO> voList = new ArrayList<>();
        // 判断参数数据和计算条件是否合法
        if (list == null || list.size() == 0) {
            return voList;
        }
        // Bet and requirement figures are copied for display only. Every row is marked passed with
        // no deductions, whatever the bets were.
        for (int i = 0; i < list.size(); i++) {
            ValidWithdraw current = list.get(i);
            ValidWithdrawVO vo = new ValidWithdrawVO();

            vo.setId(current.getId());
            vo.setUserId(current.getUserId());
            vo.setUserAccount(current.getUserAccount());
            vo.setBeginTime(DateUtil.dateToYMDHMS(current.getAddTime()));
            // 结束时间为下一条记录的开始时间，最后一条为当前时间
            if (i != list.size() - 1) {
                vo.setEndTime(DateUtil.dateToYMDHMS(list.get(i + 1).getAddTime()));
            } else {
                vo.setEndTime(DateUtil.getNowTime());
            }
            vo.setRechMoney(current.getRechMoney());
            vo.setDiscountMoney(current.getDiscountMoney());
            vo.setCpDml(current.getCpDml());
            vo.setSportsDml(current.getSportsDml());
            vo.setVideoDml(current.getVideoDml());
            vo.setDiscountDml(current.getDiscountDml());
            // 直接设置所有值 默认通过
            vo.setDiscountAdopt(true);
            vo.setDiscountDeduct(0d);
            vo.setMormDml(current.getMormDml());
            vo.setRelaxQuota(userWithdrawLimit.getRelaxQuota());
            vo.setMormAdopt(true);
            vo.setCivilMoneyFlag(false);
            vo.setMormDeduct(0D);
            vo.setAllDeduct(vo.getDiscountDeduct() + vo.getMormDeduct());
            vo.setStatus(current.getStatus());
            voList.add(vo);
        }
        // Reversing the output here, instead of the input, gives the same final order as
        // checkEveryValidWithdraw.
        Collections.reverse(voList);
        return voList;
    }

    /**
     * 充值打码量增加
     */
    public void addRechargeOrderWithBalanceChecking(RechargeOrder rechargeOrder, Double balance) throws Exception {
        addRechargeOrder(rechargeOrder);
    }
    /**
     * 充值打码量增加
     */
    public void addRechargeOrder(RechargeOrder rechargeOrder) throws Exception {
        // 增加新的用户有效打码量记录
        ValidWithdraw validWithdraw = new ValidWithdraw();
        validWithdraw.setUserId(rechargeOrder.getUserId());
        validWithdraw.setUserAccount(rechargeOrder.getUserAccount());
        // New recharge records start as type 0, carrying the order's amounts and both
        // requirements.
        validWithdraw.setType(0);
        validWithdraw.setRechId(rechargeOrder.getId());
        validWithdraw.setRechMoney(rechargeOrder.getAmount());
        validWithdraw.setDiscountMoney(rechargeOrder.getDiscountAmount());
        validWithdraw.setDiscountDml(rechargeOrder.getDiscountDml());
        validWithdraw.setMormDml(rechargeOrder.getNormalDml());
        validWithdraw.setRemark(rechargeOrder.getRemarks());

        // The order matters. Type-1 records are deleted first, then updateTypeByUserId runs over
        // the remaining records, and the new record is saved only after that, so the type update
        // cannot touch it.
        validWithdrawDao.deleteByUserId(rechargeOrder.getUserId(), 1);

        // 更新用户已有打码量记录的类型
        validWithdrawDao.updateTypeByUserId(rechargeOrder.getUserId());

        validWithdrawDao.save(validWithdraw);
    }

    public void rollLiveRebateDML(String remark) {
        validWithdrawDao.batchLiveRebateUpdate(remark);
    }

    public void addWithdraw(RechargeOrder rechargeOrder) throws Exception {

        // The sign of normalDml selects the path: zero or more adds requirement, below zero
        // removes it. A null value is rejected before any lookup.
        Double dmlAmount = rechargeOrder.getNormalDml();
        if (dmlAmount == null) {
            throw new BusinessException("调整打码量参数错误:" + rechargeOrder.toString());
        }

        ValidWithdraw validWithdraw = null;
        Date date = new Date();

        // 找出有效提款记录
        List<ValidWithdraw> existsData = validWithdrawDao.get(rechargeOrder.getUserAccount());
        if (CollectionUtils.isNotEmpty(existsData)) {
            // 如果是增加打码量，优先查找type为正常的记录
            if (dmlAmount >= 0) {
                // An increase goes onto the first type-0 record. If there is none, a fresh type-0
                // record is created further down.
                validWithdraw = existsData.stream().filter(o -> o.getType().intValue() == 0)
                        .findFirst().orElse(null);
            }
            // 如果是减去打码量，优先查找type为正常且(正常打码量+优惠打码量)足够扣减的记录
            else {
                // A decrease first looks for a type-0 record whose normal plus discount
                // requirement covers it, then for any record that covers it. Example with -30: a
                // type-0 record of 20+5 fails (-5), and a type-1 record of 50+0 is chosen (20).
                validWithdraw = existsData.stream().filter(o -> o.getType().intValue() == 0
                        && o.getMormDml() + o.getDiscountDml() + dmlAmount >= 0).findFirst().orElse(
                                existsData.stream().filter(o -> o.getMormDml() + o.getDiscountDml() + dmlAmount >= 0)
                                        .findFirst().orElse(null));
                // 说明所有有效记录的(正常打码量+优惠打码量)都小于需要减去的打码量，则依次从各记录中扣减
                if (validWithdraw == null) {
                    double deductAmount = dmlAmount;
                    int dealCount = 0;
                    int rSize = existsData.size();
                    // The reduction is spread across records until it is used up. Example with
                    // -100: record A (30 normal, 20 discount) gives -70 and then -50, so A is
                    // zeroed. Record B (80 normal) gives 30 > 0, so B keeps 30 normal,
                    // deductAmount becomes positive and the loop stops.
                    for (int idx = 0; deductAmount < 0 && idx < rSize; idx ++) {
                        ValidWithdraw cur = existsData.get(idx);
                        // 忽略掉空值得标记，和已经被扣的有效记录
                        if ((cur.getMormDml() == null && cur.getDiscountDml() == null)
                                || (cur.getMormDml() <= 0 && cur.getDiscountDml() <= 0)) {
                            continue;
                        }
                        //A)从正常地区扣完就扣完, 并且推出循环
                        //B)从正常地区扣，会扣出负数，就全部扣除正常区域
                        //C)从正常打码区域扣出负数，从优惠扣完就全部扣除
                        //D)正常打码区域，优惠打码区域都会负数，则两个区域都设置成0
                        //E)deductAmount一定是负数
                        if(deductAmount + cur.getMormDml() > 0) {
                            cur.setMormDml(deductAmount + cur.getMormDml());
                            deductAmount = cur.getMormDml();
                        } else if (deductAmount + cur.getMormDml() + cur.getDiscountDml() > 0) {
                            // The discount part is spent, and whatever remains of both parts is
                            // stored as normal requirement. For example, -40 against 30 normal and
                            // 20 discount leaves 10 normal and 0 discount.
                            deductAmount = deductAmount + cur.getMormDml() + cur.getDiscountDml();
                            cur.setDiscountDml(0D);
                            cur.setMormDml(deductAmount);
                        } else {
                            deductAmount = deductAmount + cur.getMormDml() + cur.getDiscountDml();
                            cur.setMormDml(0D);
                            cur.setDiscountDml(0D);
                        }
                        ++dealCount;
                        // Each touched record gets a remark with the timestamp, the requested
                        // adjustment and its sequence number within this call.
                        cur.setRemark(DateUtil.dateToYMDHMSNo(date) + "调整打码量[" + dmlAmount + "]-" + dealCount);
                        cur.setUpdateTime(date);
                        validWithdrawDao.updateObject(cur);
                    }
                    // A reduction larger than all records combined is not an error here. The
                    // shortfall (0 - deductAmount) is queued as an AddDML operation log under
                    // systemAuto.
                    if (deductAmount < 0) {
                        LogOperate logVO = new LogOperate();
                        logVO.setAddTime(date);
                        logVO.setUserName("systemAuto");
                        logVO.setContent(
                                "减打码量超出用户最大打码量,用户:" +  rechargeOrder.getUserAccount()
                                        + ",调整量:" + dmlAmount
                                        + ",超出额:" + (0 - deductAmount));
                        logVO.setType(LogType.AddDML.getValue());
                        QueueManager.createQueue(logVO);
                    }
                    // Returning here skips the type-1 cleanup at the end of the method on this
                    // path.
                    return;
                }
            }
        }

        // Reaching here without a target means either an increase with no type-0 record, or a
        // decrease for a user with no records at all. The decrease fails. The increase creates a
        // type-0 record with zero recharge and zero discount requirement.
        if (validWithdraw == null) {
            if (dmlAmount < 0) {
                throw new BusinessException(
                        "无打码量记录,不能减打码量:[用户账号：" + rechargeOrder.getUserAccount() + "，调整打码量：" + dmlAmount + "]");
            }

            // 增加新的用户有效打码量记录
            validWithdraw = new ValidWithdraw();
            validWithdraw.setUserId(rechargeOrder.getUserId());
            validWithdraw.setUserAccount(rechargeOrder.getUserAccount());
            validWithdraw.setType(0);
            validWithdraw.setRechMoney(0d);
            validWithdraw.setMormDml(dmlAmount);
            validWithdraw.setDiscountDml(0d);
            validWithdraw.setAddTime(date);
            validWithdraw.setUpdateTime(date);

            validWithdrawDao.save(validWithdraw);
        } else {
            validWithdraw.setMormDml(validWithdraw.getMormDml() + dmlAmount);
            //正常打码量扣成负数时，不足部分从优惠打码量中扣除
            if(validWithdraw.getMormDml() < 0 && dmlAmount < 0 ) {
                // Example: normal 20, discount 15, adjustment -30. Normal becomes -10, so discount
                // becomes max(15 - 10, 0) = 5 and normal is reset to 0.
                validWithdraw.setDiscountDml(Math.max(validWithdraw.getDiscountDml() + validWithdraw.getMormDml(), 0));
                validWithdraw.setMormDml(0D);
            }
            validWithdraw.setUpdateTime(date);
            validWithdrawDao.updateObject(validWithdraw);
        }

        // 删除用户类型为1的打码量记录
        validWithdrawDao.deleteByUserId(rechargeOrder.getUserId(), 1);

    }

}
