/*
 * Moves money between a player's system wallet and external live-game platforms, and handles
 * balance lookups, game launch, confiscation and manual re-processing of failed transfers. Each
 * platform call first passes the maintenance check in LiveManager and then resolves a GameApi bean
 * from the Spring context by platform code. Transfers check the daily limits, change the system
 * balance through UserService, write a UserBill entry and queue a TransferRecord for asynchronous
 * saving. Records left in an intermediate status by a half-finished transfer are later settled by
 * fillOrders.
 */
package com.cz.gameplat.live.core.service;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.NumUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.GameApi;
import com.cz.gameplat.live.core.bean.LiveCheck;
import com.cz.gameplat.live.core.bean.UserBeanReq;
import com.cz.gameplat.live.core.constants.TransfStatus;
import com.cz.gameplat.live.core.constants.TransferTypes;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.LiveGameKindDao;
import com.cz.gameplat.live.core.dao.TransferRecordDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.TransferRecord;
import com.cz.gameplat.live.core.utils.QueueUtils;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.sys.dao.LimitInfoDao;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.limit.LiveTransferLimit;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.PushMessageService;
import com.cz.gameplat.user.service.UserBillService;
import com.cz.gameplat.user.service.UserService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class LiveService {
    private static final Logger logger = LoggerFactory.getLogger(LiveService.class);

    @Resource
    private UserService userService;

    @Resource
    private TransferRecordDao transferRecordDao;

    @Autowired
    private ApplicationContext appContext;

    @Resource
    private GameDataDictDao dataDictDao;

    @Resource
    private LimitInfoDao limitInfoDao;

    @Resource
    private LiveGameKindDao liveGameKindDao;

    @Resource
    private UserBillService userBillService;

    @Autowired
    private PushMessageService pushMessageService;

    @Resource
    private LiveManager liveManager;

    /**
     * Only platform codes known to TransferTypes with type value 1 resolve to an API. The bean
     * name is the code plus "Api", so a code "xyz" loads the bean "xyzApi". Any other code throws
     * GAME_TYPE_ERROR.
     */
    private GameApi getGameApi(String liveCode) throws Exception {
        TransferTypes tt = TransferTypes.get(liveCode);
        // 游戏是否存在，存在则判断游戏类型是否已接入
        if (tt != null && tt.getType() == 1) {
            // 进行维护判断
            liveManager.maintenance(liveCode);
            String beanName = tt.getCode() + "Api";
            // 加载并获取接口API
            GameApi api = appContext.getBean(beanName, GameApi.class);
            return api;
        }
        throw new BusinessException("LIVE/GAME_TYPE_ERROR", "游戏未接入", null);
    }

    /**
     * The SELF code reads the system wallet directly and skips the maintenance and open checks.
     * Any other code asks the remote platform for the balance of the user's account.
     */
    public Double getBalance(String liveCode, UserInfo userInfo) throws Exception {
        // 系统余额
        if (TransferTypes.SELF.getCode().equals(liveCode)) {
            return userService.getUserExtInfo(userInfo.getUserId()).getMoney();
        }

        liveManager.maintenance(liveCode);

        GameApi gameApi = getGameApi(liveCode);
        gameApi.isOpen();

        return gameApi.getBalance(userInfo.getAccount());
    }

    /**
     * Rejects a null or fractional amount, so 100.5 fails because 100.5 % 1 is 0.5. An amount of 0
     * passes that test (0 % 1 is 0) and is then stopped by the next check. TransferTypes.isSelfOut
     * picks the direction: transferOut receives the destination platform, and transferIn receives
     * the source platform.
     */
    public void transfer(String transferOut, String transferIn, Double amount, UserInfo userInfo) throws Exception {

        if (amount == null || (amount % 1 != 0)) {
            throw new BusinessException("转换金额必须为整数");
        }
        if (amount <= 0) {
            throw new BusinessException("转换金额必须大于0");
        }
        if (TransferTypes.isSelfOut(transferOut, transferIn)) {
            transferOut(transferIn, amount, userInfo);
        }else{
            transferIn(transferOut, amount, userInfo);
        }
    }

    /**
     * Debits the system wallet before calling the platform. If the remote transfer fails or
     * throws, the method returns false instead of throwing, and the record is saved with status
     * OUT so that fillOrders can resend the money later.
     */
    public boolean transferOut(String transferIn, Double amount, UserInfo userInfo) throws Exception {

        if (amount == null || amount <= 0) {
            throw new BusinessException("转换金额必须大于0");
        }
        // The limit check runs before any balance is read or changed, so a rejected request leaves
        // no trace.
        checkTransferLimit(userInfo.getAccount(), TranTypes.LIVE_OUT.getValue(), amount);

        String account = userInfo.getAccount();

        liveManager.maintenance(transferIn);
        // 第三方游戏的余额
        double balance;
        // 系统余额
        UserExtInfo extInfo = userService.getUserExtInfo(userInfo.getUserId());
        GameApi gameApi = getGameApi(transferIn);
        gameApi.isOpen();
        // The platform balance is read only to be written into the bill text and the transfer
        // record.
        balance = gameApi.getBalance(account);

        // 账户余额不足
        if (extInfo.getMoney() < amount) {
            throw new BusinessException("LIVE/MONEY_LACK",
                    userInfo.getAccount() + " " + "用户账号余额为：" + extInfo.getMoney() + "，账户余额不足", null);
        }

        // 更新会员余额
        UserMoneyBean userMoneyBean = new UserMoneyBean(userInfo.getUserId());
        // The debit carries the wallet value that was read above as origMoney.
        userMoneyBean.setMoney(-amount);
        userMoneyBean.setOrigMoney(extInfo.getMoney());
        userService.updateMoney(userMoneyBean);

        //保存资金流水记录
        String orderNo = NumUtil.getOrderNo(2);
        UserBill bill = new UserBill();
        bill.setMoney(-amount);
        bill.setOrderNo(orderNo);
        bill.setTranType(TranTypes.LIVE_OUT.getValue());
        StringBuffer content = new StringBuffer();
        content.append("系统转").append(transferIn).append("，金额：")
                .append(amount).append("，转出前系统余额：")
                .append(extInfo.getMoney()).append("，").append(TransferTypes.get(transferIn).getName())
                .append("：").append(balance);
        bill.setContent(content.toString());
        bill.setBalance(extInfo.getMoney());
        userBillService.save(userInfo, bill);

        // 是否转换成功
        boolean bool;
        Integer status;
        String remark = "";
        try {
            // The success remark is built only after transfer returns. If transfer throws, the
            // remark stays empty and only the failure text is appended to it.
            bool = gameApi.transfer(userInfo.getAccount(), amount, orderNo);
            // 成功
            remark = "系统转" + transferIn + "，金额：" + amount + "，转出前系统余额：" + extInfo.getMoney();
            status = TransfStatus.SUCCESS.getValue();
            // A false return is turned into a BusinessException so that it reaches the same catch
            // branch as a thrown error.
            if (!bool) {
                throw new BusinessException("LIVE/transferOut", "网络链接超时,额度转换失败,请联系客服人员", null);
            }
        }
        // 系统转出成功，但是第三方转入失败
        catch (Exception ex) {
            bool = false;
            status = TransfStatus.OUT.getValue();
            remark += ",系统转出成功，" + transferIn + "转入失败";
            logger.error("系统转出成功，" + transferIn + "转入失败，金额：" + amount + "，会员账号：" + userInfo.getAccount(), ex);
            // For business errors the error code is appended to the remark, so operators can see
            // why the platform refused.
            if (ex instanceof BusinessException) {
                remark = remark + "," +((BusinessException) ex).getCode();
            }
        }
        // 转账记录
        TransferRecord transferRecord = new TransferRecord();
        transferRecord.setAmount(amount);
        transferRecord.setStatus(status);
        transferRecord.setTransferType(TransferTypes.OUT.getType() + "");
        transferRecord.setAccount(account);
        transferRecord.setBalance(balance);
        transferRecord.setAddTime(new Date());
        transferRecord.setOrderNo(orderNo);
        transferRecord.setUserId(userInfo.getUserId());
        transferRecord.setLiveCode(transferIn);
        transferRecord.setRemark(remark);
        // The record is saved on every path, success or failure, because the system wallet has
        // already been debited.
        task(transferRecord);
        return bool;
    }

    /**
     * Takes money out of the platform first and credits the system wallet only after the platform
     * confirms. thirdOut and credited track how far the steps got, so the failure handling can
     * tell a remote failure from a failed local credit.
     */
    public void transferIn(String transferIn, Double amount, UserInfo userInfo) throws Exception {

        if (amount == null || amount <= 0) {
            throw new BusinessException("转换金额必须大于0");
        }
        checkTransferLimit(userInfo.getAccount(), TranTypes.LIVE_IN.getValue(), amount);

        String account = userInfo.getAccount();
        // 是否维护
        liveManager.maintenance(transferIn);

        // 第三方的余额
        GameApi gameApi = getGameApi(transferIn);
        gameApi.isOpen();
        double balance = gameApi.getBalance(account);
        UserExtInfo extInfo = userService.getUserExtInfo(userInfo.getUserId());
        // 第三方余额不足
        if (balance < amount) {
            throw new BusinessException("UC/USER_MONEY_LACK",
                    userInfo.getAccount() + " " + "会员 [" + transferIn + "] 平台余额为：" + balance
                            + "，平台余额不足", null);
        }

        String orderNo = NumUtil.getOrderNo(2);
        String remark = "";
        Integer status = TransfStatus.SUCCESS.getValue();
        boolean thirdOut = false;
        boolean credited = false;
        try {
            remark = transferIn + "转系统，金额：" + amount + "，转入前系统余额：" + extInfo.getMoney();
            // The negative amount tells the platform API to move money out of the player's
            // platform account.
            boolean bool = gameApi.transfer(userInfo.getAccount(), -amount, orderNo);
            if (bool) {
                thirdOut = true;
                // 从第三方转入系统
                UserMoneyBean userMoneyBean = new UserMoneyBean(userInfo.getUserId());
                userMoneyBean.setMoney(amount);
                userService.updateMoney(userMoneyBean);
                credited = true;

                //保存资金流水记录
                UserBill bill = new UserBill();
                bill.setMoney(amount);
                bill.setOrderNo(orderNo);
                bill.setTranType(TranTypes.LIVE_IN.getValue());
                StringBuffer content = new StringBuffer();
                content.append(transferIn).append("转系统，金额：")
                        .append(amount).append("，转入前系统余额：")
                        .append(extInfo.getMoney()).append("，").append(TransferTypes.get(transferIn).getName())
                        .append("：").append(balance);
                bill.setContent(content.toString());
                bill.setBalance(extInfo.getMoney());
                userBillService.save(userInfo, bill);
                status = TransfStatus.SUCCESS.getValue();
            } else {
                // A false result from the platform throws here while thirdOut is still false. The
                // status stays SUCCESS, no record is saved, and the caller gets the generic error.
                throw new BusinessException("网络链接超时");
            }
        } catch (Exception ex) {
            // 第三方转出成功，系统转入失败
            if (thirdOut && !credited) {
                status = TransfStatus.IN.getValue();
                remark += "," + transferIn + "转出成功，系统转入失败";
            }
            logger.error(transferIn + "转出成功，系统转入失败", ex);
            // Every failure, including the IN case, reaches the caller as the same generic
            // business error.
            throw new BusinessException("LIVE/TRANSHER_SELF_ERROR", "网络链接超时,额度转换失败,请联系客服人员", null);
        }
        finally {
            // 转账记录
            TransferRecord transferRecord = new TransferRecord();
            transferRecord.setAmount(amount);
            transferRecord.setStatus(status);
            transferRecord.setAccount(account);
            transferRecord.setBalance(balance);
            transferRecord.setTransferType(TransferTypes.IN.getType() + "");
            transferRecord.setAddTime(new Date());
            transferRecord.setOrderNo(orderNo);
            transferRecord.setUserId(userInfo.getUserId());
            transferRecord.setLiveCode(transferIn);
            transferRecord.setRemark(remark);
            // A record is saved only when money actually left the platform. A failed remote call
            // leaves no record because no funds moved.
            if (thirdOut) {
                task(transferRecord);
            }
        }

    }

    /**
     * Pulls the given amount out of the player's platform account without crediting the system
     * wallet, then notifies the player by in-site message. The message is sent only after the
     * platform confirms.
     */
    public void confiscated(String transferIn, Double amount, UserInfo userInfo) throws Exception {
        // 是否维护
        liveManager.maintenance(transferIn);

        GameApi gameApi = getGameApi(transferIn);
        gameApi.isOpen();
        String orderNo = NumUtil.getOrderNo(2);

        // 从第三方平台转出没收的余额
        boolean bool = gameApi.transfer(userInfo.getAccount(), -amount, orderNo);
        if (!bool) {
            throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "真人平台额度转出失败", null);
        }
        // 站内信
        pushMessageService.save(userInfo.getUserId(),
                String.format("此次操作为,没收玩家在%s真人平台的所有余额,没收金额为%s", transferIn, amount));

    }

    /**
     * Settles a record that a failed transfer left in status IN or OUT. The old status is read
     * before the record is overwritten and saved as SUCCESS, so a second call for the same record
     * falls into the "already handled" branch.
     */
    public void fillOrders(TransferRecord transferRecord, UserInfo userInfo) throws Exception {
        int status = transferRecord.getStatus();
        transferRecord.setStatus(TransfStatus.SUCCESS.getValue());
        transferRecord.setUpdateTime(new Date());
        //更新补单时间
        transferRecordDao.fillOrders(transferRecord);

        boolean bool;
        UserBill bill = new UserBill();
        bill.setOrderNo(transferRecord.getOrderNo());
        StringBuffer content = new StringBuffer("额度转换后台补单：");
        UserExtInfo info = userService.getUserExtInfo(transferRecord.getUserId());
        // 第三方转系统更新系统余额
        if (status == TransfStatus.IN.getValue()) {
            // 系统余额增加
            UserMoneyBean userMoneyBean = new UserMoneyBean(transferRecord.getUserId());
            userMoneyBean.setMoney(transferRecord.getAmount());
            userService.updateMoney(userMoneyBean);
            bool = true;

            bill.setBalance(info.getMoney());
            bill.setMoney(transferRecord.getAmount());
            bill.setTranType(TranTypes.LIVE_IN.getValue());
            bill.setOrderNo(transferRecord.getOrderNo());
            content.append("订单：").append(transferRecord.getOrderNo())
                    .append("补单。").append(transferRecord.getLiveCode()).append("转系统，金额：").append(transferRecord.getAmount())
                    .append("，转入前系统余额：").append(info.getMoney())
                    .append("，").append(TransferTypes.get(transferRecord.getLiveCode().toLowerCase()).getName())
                    .append("：").append(transferRecord.getBalance());
            bill.setContent(content.toString());
            bill.setRemark("真人补单");
            userBillService.save(userInfo, bill);
        }
        // 系统转出 更新第三方余额
        else if (status == TransfStatus.OUT.getValue()) {
            liveManager.maintenance(transferRecord.getLiveCode());
            GameApi gameApi = getGameApi(transferRecord.getLiveCode());
            gameApi.isOpen();

            double balance = gameApi.getBalance(transferRecord.getAccount());

            String orderNo = NumUtil.getOrderNo(2);

            bill.setBalance(info.getMoney());
            bill.setMoney(-0D);
            bill.setTranType(TranTypes.LIVE_OUT.getValue());
            bill.setOrderNo(orderNo);
            content.append("订单：").append(orderNo)
                    .append("补单。").append("系统转").append(transferRecord.getLiveCode()).append("，金额：").append(transferRecord.getAmount())
                    .append("，转入前系统余额：").append(info.getMoney())
                    .append("，").append(TransferTypes.get(transferRecord.getLiveCode().toLowerCase()).getName())
                    .append("：").append(balance);
            bill.setContent(content.toString());
            bill.setRemark("真人补单");
            userBillService.save(userInfo, bill);

            // The remote call comes after the bill is saved. A false result throws below, after
            // the record was already marked SUCCESS.
            bool = gameApi.transfer(transferRecord.getAccount(), transferRecord.getAmount(), orderNo);
        }
        else {
            throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "已处理,无需再次补单", null);
        }
        // 转入第三方平台失败
        if (!bool) {
            throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "真人平台额度转入失败,请联系客服人员", null);
        }
    }

    public String play(String liveCode, String gameType, String account, String ip, Boolean isMobile, String baseUrl)
            throws Exception {
        String gameT = gameType;
        // For code "ag" with game type "6", maintenance is checked under the key "ag_byw".
        // getGameApi still checks maintenance for the plain live code afterward.
        if ("ag".equalsIgnoreCase(liveCode) && "6".equals(gameType)) {
            liveManager.maintenance("ag_byw");
        }
        else {
            liveManager.maintenance(liveCode);
        }

        GameApi gameApi = getGameApi(liveCode);
        gameApi.isOpen();

        return gameApi.play(account, gameT, ip, isMobile, baseUrl);
    }

    public String free(String liveCode) throws Exception {
        liveManager.maintenance(liveCode);

        GameApi gameApi = getGameApi(liveCode);
        gameApi.isOpen();

        return gameApi.free();
    }

    /**
     * Returns one page of failed transfer records and puts the aggregate totals for the same
     * filter into otherData.
     */
    public PageData<TransferRecord> slaveQueryPaymentFailed(TransferRecord transferRecord, PageBean pageBean)
            throws BusinessException {
        PageData<TransferRecord> data = transferRecordDao.getPaymentFailed(transferRecord, pageBean);
        data.setOtherData(transferRecordDao.getPaymentFailedTotal(transferRecord));
        return data;
    }

    public PageData<GameDataDict> slaveSlotResources(GameDataDict po, PageBean pageBean) throws Exception {
        return dataDictDao.queryPage(po, pageBean);
    }

    /**
     * 添加任务
     */
    private void  task(final TransferRecord transferRecord) {
        // The order number keys the queued task. The finally block below removes that key whether
        // or not the save succeeded.
        String code = transferRecord.getOrderNo();
        QueueUtils.getInstance().add(code, new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.info("真人插入数据:" + transferRecord.getAccount() + ",金额:" + transferRecord.getAmount() + ",订单号:" + transferRecord.getOrderNo() + ",备注:"
                            + transferRecord.getRemark());
                    // A save failure is only logged. The caller has already returned and never
                    // sees the error.
                    transferRecordDao.save(transferRecord);
                }
                catch (Exception e) {
                    LogUtil.error("真人插入数据:gameCode=" + transferRecord.getOrderNo(), e);
                }
                finally {
                    QueueUtils.getInstance().remove(code);
                }
            }
        });
    }

    /**
     * Loads the limit settings stored as JSON under "liveTransferLimit" and today's statistics for
     * this account and transfer type, from 00:00:00 to 23:59:59 of the current date. Each limit
     * applies only when it is set and greater than zero.
     */
    private void checkTransferLimit(String account, int type, Double amount) throws
            Exception {

        LimitInfo<?> info  = limitInfoDao.get("liveTransferLimit");
        LiveTransferLimit liveTransferLimit = JSON.parseObject(info.getValue(), LiveTransferLimit.class);
        UserBeanReq userReq = new UserBeanReq();
        userReq.setAccount(account);
        userReq.setTranType(type);
        userReq.setBeginDate(DateUtil.getNowDate() + " 00:00:00");
        userReq.setEndDate(DateUtil.getNowDate() + " 23:59:59");
        List<LiveCheck> list = transferRecordDao.getMoneyAndCount(userReq);

        //转入校验
        if(TranTypes.LIVE_IN.getValue() == type){
            //转入的时间间隔
            if(liveTransferLimit.getInTimeInterval() != null && liveTransferLimit.getInTimeInterval() > 0 && liveTransferLimit.getInTimeInterval() > (DateUtil.getCurrLong() - list.get(0).getAddTime().intValue())){
                throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "转账太频繁，请稍后再试", null);
            }

            //每日最大转入次数
            if(liveTransferLimit.getDayInMaxCount() != null && liveTransferLimit.getDayInMaxCount() > 0 && liveTransferLimit.getDayInMaxCount() <= list.get(0).getCount()){
                throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "超过当日转入最大次数", null);
            }
            //单日最大转入金额
            if(liveTransferLimit.getDayInMaxLimit() != null && liveTransferLimit.getDayInMaxLimit() > 0 && liveTransferLimit.getDayInMaxLimit() <= amount + Math.abs(list.get(0).getSum())){
                throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "超过当日转入最大金额", null);
            }
        }
        //转出
        else{
            //转出的时间间隔
            if(liveTransferLimit.getOutTimeInterval() != null && liveTransferLimit.getOutTimeInterval() > 0 && liveTransferLimit.getOutTimeInterval() > (DateUtil.getCurrLong() - list.get(0).getAddTime().intValue())){
                throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "转账太频繁，请稍后再试", null);
            }

            //每日最大转出次数
            if(liveTransferLimit.getDayOutMaxCount() != null && liveTransferLimit.getDayOutMaxCount() > 0 && liveTransferLimit.getDayOutMaxCount() <= list.get(0).getCount()){
                throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "超过当日转出最大次数", null);
            }
            //单日最大转出金额
            if(liveTransferLimit.getDayOutMaxLimit() != null && liveTransferLimit.getDayOutMaxLimit() > 0 && liveTransferLimit.getDayOutMaxLimit() <= amount + Math.abs(list.get(0).getSum())){
                throw new BusinessException("LIVE/TRANSFER_LIVE_ERROR", "超过当日转出最大金额", null);
            }
        }


    }

}
