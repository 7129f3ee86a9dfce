/*
 * Runs the withdrawal lifecycle for user accounts: members submit requests, administrators accept,
 * approve, refuse, confiscate or directly transfer out funds, and back-office screens page and
 * total the records. A member request is checked against account state, bank card, balance, fund
 * password, level settings, limits, verification code, interval and fingerprint. Only then is the
 * balance debited, and a pending row is saved in the live withdrawal table along with a bill
 * entry. Later status changes go through modify or updateProxyWithdrawStatus. These adjust the
 * user's withdrawal statistics, clear audit records and copy the row into the history table, which
 * is queried separately from the live one.
 */
package com.cz.gameplat.user.service;

import com.alibaba.fastjson.JSON;
import com.cz.framework.AppContext;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.NumUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.payment.constant.TrueFalse;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.report.service.UserRWReportService;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.limit.LevelLimit;
import com.cz.gameplat.sys.limit.UserWithdrawLimit;
import com.cz.gameplat.sys.limit.enums.VCodeLimit;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.cz.gameplat.user.bean.QueryUserCash;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.dao.UserWithdrawDao;
import com.cz.gameplat.user.dao.UserWithdrawHistoryDao;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserWithdraw;
import com.cz.gameplat.user.entity.UserWithdrawHistory;
import com.cz.gameplat.user.entity.UserWithdrawRecords;
import com.cz.gameplat.user.entity.ValidWithdraw;
import com.cz.gameplat.user.enums.CashEnum;
import com.cz.gameplat.user.enums.UserStates;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserWithdrawService {
	
	private Logger logger =LoggerFactory.getLogger(UserWithdrawService.class);
	
	/**
	 * Injected collaborators. The two DAOs hold the live withdrawal rows and the history copies
	 * that modify, the admin transfer and updateProxyWithdrawStatus write.
	 */
	@Resource
	private UserWithdrawDao userWithdrawDao;
	@Resource
	private UserWithdrawHistoryDao userWithdrawHistoryDao;
	@Resource
	private ValidWithdrawService validWithdrawService;
	@Resource
	private UserService userService;
	@Resource
	private LimitInfoService limitInfoService;
	@Resource
	private PushMessageService pushMessageService;
	@Resource
	private UserBillService userBillService;
	@Resource
	private UserRWReportService userRWReportService;
	@Resource
	private ConfigService configService;

	
	/**
	 * Returns live rows as the DAO gives them; buildWithDrawRecords runs the same query and
	 * reshapes the result for listing or export.
	 */
	public List<UserWithdraw> queryList(QueryUserCash queryUserCash) throws Exception {
		return userWithdrawDao.queryList(queryUserCash);
	}
	
	public List<UserWithdrawRecords> queryWithdrawRecord(QueryUserCash queryUserCash) throws Exception {
		return buildWithDrawRecords(queryUserCash);
	}
	
	/**
	 * Maps each live row to a flat record. A blank bank address, card or name falls back to the
	 * display name of the manual cash mode, which is what rows from the admin transfer show, since
	 * that path never sets bank fields.
	 */
	private List<UserWithdrawRecords> buildWithDrawRecords(QueryUserCash queryUserCash) throws Exception{
		List<UserWithdrawRecords> records = Lists.newArrayList();
		List<UserWithdraw> userWithdraws = userWithdrawDao.queryList(queryUserCash);
		userWithdraws.forEach(userWithdraw->{
			UserWithdrawRecords userWithdrawRecord = new UserWithdrawRecords();
			userWithdrawRecord.setBankAddress(StringUtil.isBlank(userWithdraw.getBankAddress()) ? CashEnum.CASH_MODE_HAND.getName() : userWithdraw.getBankAddress());
			userWithdrawRecord.setBankCard(StringUtil.isBlank(userWithdraw.getBankCard()) ? CashEnum.CASH_MODE_HAND.getName() : userWithdraw.getBankCard());
			userWithdrawRecord.setBankName(StringUtil.isBlank(userWithdraw.getBankName()) ? CashEnum.CASH_MODE_HAND.getName() : userWithdraw.getBankName());
			//判断是导出还是查询出款金额，导出时用转账金额
			if(StringUtils.equalsIgnoreCase("1", queryUserCash.getExportFlag())) {
				userWithdrawRecord.setApproveMoney(userWithdraw.getCashMoney());
			}else {
				userWithdrawRecord.setApproveMoney(userWithdraw.getApproveMoney());
			}
			userWithdrawRecord.setUserAccount(userWithdraw.getUserAccount());
			userWithdrawRecord.setUserNickName(userWithdraw.getUserNickName());
			userWithdrawRecord.setUserMemo(userWithdraw.getUserMemo());
			userWithdrawRecord.setUwMemo(userWithdraw.getUwMemo());
			records.add(userWithdrawRecord);
		});
		return records;
	}

	/**
	 * Pages live withdrawals and attaches totals in otherData: global pending and accepted sums, a
	 * summary for the current page and a summary for the whole filter.
	 */
	public PageData<UserWithdraw> queryPage(QueryUserCash queryUserCash,PageBean pageBean) throws Exception {
		// An empty or null user type defaults to the HY code, so the page and both filtered
		// summaries use the same type filter.
		if(StringUtils.isEmpty(queryUserCash.getUserType())){
			queryUserCash.setUserType(SysUserTypes.HY.getCode());
		}

		PageData<UserWithdraw> data = userWithdrawDao.queryPage(queryUserCash,pageBean);
		
		Map<String,Object> otherData = new HashMap<String,Object>();
		// These two sums receive only a status value and not the filter. They cover every pending
		// (CASH_STATUS_NO) and every accepted (CASH_STATUS_YES) order.
		otherData.put("allUnhandledSum", userWithdrawDao.querySumCashMoney(CashEnum.CASH_STATUS_NO.getValue()));
		otherData.put("allHandledSum", userWithdrawDao.querySumCashMoney(CashEnum.CASH_STATUS_YES.getValue()));
		
		int pageCashPersonCount = userWithdrawDao.queryPageCashPersonCount(queryUserCash,pageBean);
		UserWithdraw sumPageMoney = userWithdrawDao.queryPageSum(queryUserCash,pageBean);
		// The summary row's userAccount field carries the person count from the DAO as text; for
		// example, 12 becomes "12".
		sumPageMoney.setUserAccount(pageCashPersonCount + "");
		otherData.put("sumPageMoney", sumPageMoney);
		
		int allCashPersonCount = userWithdrawDao.queryAllCashPersonCount(queryUserCash);
		UserWithdraw sumAllMoney = userWithdrawDao.queryAllSum(queryUserCash);
		sumAllMoney.setUserAccount(allCashPersonCount + "");
		otherData.put("sumAllMoney", sumAllMoney);
		
		data.setOtherData(otherData);
		return data;
	}
	/**
	 * Delegates unchanged to queryUserWithdrawCount.
	 */
	public int masterQueryUserWithdrawCount(List<String> levelList) throws Exception {
		return queryUserWithdrawCount(levelList);
	}

	/**
	 * Counts pending orders for the given member levels; the filter sets no user type, user or
	 * date.
	 */
	public int queryUserWithdrawCount(List<String> levelList) throws Exception {
		QueryUserCash queryUserCash = new QueryUserCash();
		queryUserCash.setCashStatus(CashEnum.CASH_STATUS_NO.getValue());
		queryUserCash.setLevelList(levelList);;
		return userWithdrawDao.queryCount(queryUserCash);
	}
	/**
	 * Delegates unchanged to queryUserWithdrawCount.
	 */
	public int slaveQueryUserWithdrawCount(List<String> levelList) throws Exception {
		return queryUserWithdrawCount(levelList);
	}

	/**
	 * History counterpart of queryPage. It applies the same HY default and builds the page and
	 * filter summaries, but has no global pending or accepted sums.
	 */
	public PageData<UserWithdrawHistory> slaveQueryHistory(QueryUserCash queryUserCash, PageBean pageBean)
			throws Exception {
		if(StringUtils.isEmpty(queryUserCash.getUserType())){
			queryUserCash.setUserType(SysUserTypes.HY.getCode());
		}
		PageData<UserWithdrawHistory>  pageData = userWithdrawHistoryDao.queryPage(queryUserCash, pageBean);
		Map<String, Object> map = new HashMap<String, Object>();
		int pageCashPersonCount = userWithdrawHistoryDao.queryPageCashPersonCount(queryUserCash,pageBean);
		UserWithdrawHistory sumPageMoney = userWithdrawHistoryDao.queryPageSum(queryUserCash,pageBean);
		sumPageMoney.setUserAccount(pageCashPersonCount + "");
		map.put("sumPageMoney", sumPageMoney);
		
		int allCashPersonCount = userWithdrawHistoryDao.queryAllCashPersonCount(queryUserCash);
		UserWithdrawHistory sumAllMoney = userWithdrawHistoryDao.queryAllSum(queryUserCash);
		sumAllMoney.setUserAccount(allCashPersonCount + "");
		map.put("sumAllMoney", sumAllMoney);
		pageData.setOtherData(map);
		return pageData;
	}

	/**
	 * Unpaged history query with no type default and no summaries.
	 */
	public List<UserWithdrawHistory> slaveQueryHistory(QueryUserCash queryUserCash) throws Exception {
		return userWithdrawHistoryDao.query(queryUserCash);
	}

	public PageData<UserWithdraw> queryPageLately(QueryUserCash queryUserCash,PageBean pageBean) throws Exception {
		PageData<UserWithdraw> pageData = userWithdrawDao.queryPageLately(queryUserCash,pageBean);
		return pageData;
	}

	public PageData<UserWithdrawHistory> queryPageHistoryLately(QueryUserCash queryUserCash, PageBean pageBean) throws Exception {
		PageData<UserWithdrawHistory> pageData = userWithdrawHistoryDao.queryPageLately(queryUserCash,pageBean);
		return pageData;
	}
	
	/**
	 * Overwrites any userId already in the filter with the caller's id before paging live rows.
	 */
	public PageData<UserWithdraw> queryPageWeb(Long userId,QueryUserCash queryUserCash,PageBean pageBean) throws Exception {
		queryUserCash.setUserId(userId);
		PageData<UserWithdraw>  pageData = userWithdrawDao.queryPage(queryUserCash,pageBean);
		return pageData;
	}
	
	/**
	 * History counterpart of queryPageWeb, with the same userId overwrite.
	 */
	public PageData<UserWithdrawHistory> slaveQueryPageHistoryWeb(Long userId, QueryUserCash queryUserCash, PageBean pageBean) throws Exception {
		queryUserCash.setUserId(userId);
		return userWithdrawHistoryDao.queryPage(queryUserCash,pageBean);
	}

	/**
	 * 获取用户提现相关信息
	 *
	 * @param userId
	 * @return
	 */
	public Map<String, Object> queryUserCashInfo(Long userId) throws Exception {
		Map<String, Object> map = new HashMap<String,Object>();
		
		QueryUserCash queryUserCash = new QueryUserCash();
		queryUserCash.setUserId(userId);
		
		//查询用户信息
		UserInfoVO userInfoVO = checkUserInfo(userId,true);
		
		//查询当天通过的提现金额
		Double sumMoney = userWithdrawDao.queryValidSumMoneyToday(queryUserCash);
		// Count of today's orders from the DAO; checkUserCashMoney compares the same count with
		// dayMaxCount to decide whether a fee applies.
		int count = userWithdrawDao.queryCountToday(queryUserCash);
		UserWithdrawLimit limit = limitInfoService.get(LimitEnums.userWithdrawLimit.getName(), UserWithdrawLimit.class);

		ValidWithdraw validWithdraw = new ValidWithdraw();
		validWithdraw.setUserId(userId);
		validWithdraw.setStatus(0);
		// Status-0 audit records as of now. Their sumAllDeduct is the deduction that
		// checkUserCashMoney uses as the starting fee.
		Map<String, Object> map1 =  validWithdrawService.queryAll(validWithdraw, new Date());
		  
		map.put("userInfo", userInfoVO.getUserInfo());
		map.put("userExtInfo", userInfoVO.getExtInfo());
		map.put("userBank", userInfoVO.getUserBank());
		map.put("sumMoney", sumMoney); 
		map.put("count", count);
		map.put("limit", limit);
		// The map already holds this same limit object, so the caller sees the zeroed fee. With
		// dayMaxCount 0, the count >= 0 test in checkUserCashMoney always passes, and this zero
		// keeps the configured fee from being added.
		if(limit.getDayMaxCount().equals(0)){
			limit.setCounterFee(0d);
		}
		
		map.put("sumDeductMoney", map1.get("sumAllDeduct"));
		map.put("allDmlPass", map1.get("allDmlPass"));
		return map;
	}

	/**
	 * Runs modify for each comma-separated id and returns one message line per id. Each line is
	 * stamped to the minute and says whether the payout succeeded or failed.
	 */
	public List<String> batchModify(String ids, Integer cashStatus, String approveReason, String operatorAccount) throws Exception {
		List<String> modifyStatus = Lists.newArrayList();
		String sysData = DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm");
		String[] orderIds = ids.split(",");
		for (int i = 0; i < orderIds.length; i++) {
			// parseLong sits outside the try. An empty or non-numeric id throws and ends the whole
			// batch; for example, "12,,13" fails on the empty middle entry. Failures inside modify
			// only become an error line.
			Long id = Long.parseLong(orderIds[i]);
			UserWithdraw userWithdraw = userWithdrawDao.get(id);
			if (userWithdraw == null) {
				modifyStatus.add(new StringBuilder(sysData).append(", 出款订单号 ").append(id).append("  出款异常!!!").toString());
				continue;
			}
			// The message shows the amount after the fee (approveMoney), formatted by
			// MoneyUtils.toYuanStr.
			StringBuilder builderStr = new StringBuilder(sysData).append(", ").append(userWithdraw.getUserAccount()).append(" , 出款订单号 ").append(id).append(" ,出款金额为 ").append(MoneyUtils.toYuanStr(userWithdraw.getApproveMoney()));
			try {
				modify(id, cashStatus, approveReason, operatorAccount);
				builderStr.append("  出款成功.");
				modifyStatus.add(builderStr.toString());
			}catch(Exception e) {
				builderStr.append("  出款异常!!!");
				modifyStatus.add(builderStr.toString());
			}
		}
		return modifyStatus;
	}

	/**
	 * 批量处理出款订单
	 * */
	public void batchCashHandle(String ids, Integer cashStatus, String approveReason, String operatorAccount) throws Exception {
		// No per-order catch: the first exception from parseLong or modify stops the loop, and
		// later ids are not attempted.
		String[] orderIds = ids.split(",");
		for (int i = 0; i < orderIds.length; i++) {
			modify(Long.parseLong(orderIds[i]), cashStatus, approveReason, operatorAccount);
		}
	}

	/**
	 * Moves one order to cashStatus and does the bookkeeping for that status: refuse, confiscate
	 * or approve. Accepting only records the status.
	 */
	public void modify(Long id, Integer cashStatus, String approveReason, String operatorAccount) throws Exception {
		UserWithdraw userWithdraw = userWithdrawDao.get(id);
		if (userWithdraw == null){
			throw new BusinessException("UW/ORDER_NULL", "充值订单不存在或订单已处理", null);
		}
		// Only pending or accepted orders may move; any other stored status is reported as already
		// handled.
		if (userWithdraw.getCashStatus() != CashEnum.CASH_STATUS_NO.getValue()
				&& userWithdraw.getCashStatus() != CashEnum.CASH_STATUS_YES.getValue() ){
			throw new BusinessException("UW/ORDER_PROCESSED", "订单" + userWithdraw.getCashOrderNo()
					+ "已经被受理了", null);
		}
		UserExtInfo info = userService.getUserExtInfo(userWithdraw.getUserId());
		if (info == null) {
			throw new BusinessException("UC/EXT_INFO_NULL", "用户不存在", null);
		}
		// The row is written only when the status actually changes. Sending the same status again
		// leaves the operator, reason and time as they were, and the steps below still run.
		int origCashStatus = userWithdraw.getCashStatus();
		if (cashStatus != origCashStatus) {
			userWithdraw.setCashStatus(cashStatus);
			userWithdraw.setApproveReason(approveReason);
			userWithdraw.setOperatorAccount(operatorAccount);
			userWithdraw.setOperatorTime(new Date());
			userWithdrawDao.update(userWithdraw, origCashStatus);
		}

		// Accepting stops here: money, audit records and history stay untouched until a later call
		// brings a final status.
		if (CashEnum.CASH_STATUS_YES.getValue() == cashStatus){
			logger.info("提现订单受理中 ，订单号为：{}", userWithdraw.getCashOrderNo());
			return;
		}

		// 第三方处理中不能在来回滚点数
		if (null != userWithdraw.getProxyPayStatus() && ProxyPayStatusEnum.PAY_PROGRESS.getCode() == userWithdraw.getProxyPayStatus()
				   ){
			// While a third-party payout is in progress, the order's money is not touched,
			// whatever status was requested.
			logger.info("提现订单 第三方出款中 ，订单号为：{}", userWithdraw.getCashOrderNo());
			return;
		}

		String content  = "";
		if (cashStatus == CashEnum.CASH_STATUS_SUCCESS.getValue()) {
			// save stored md5(account + fullName + app key) through checkPoliceFlag and set
			// nickname to fullName. Any change to the row's account or nickname since submission
			// therefore makes this comparison fail and blocks approval.
			String fk = SecurityUtil.crtyMd5(false, userWithdraw.getUserAccount() + userWithdraw.getUserNickName() + AppContext.getInstance().getAppKey());
			if(!fk.equals(userWithdraw.getFk())){
				throw new BusinessException("出款记录异常");
			}
			if (!SysUserTypes.VHY.getCode().equals(userWithdraw.getUserType())) {
				// VHY accounts are kept out of the report.
				userRWReportService.save(userWithdraw);
			}
			UserMoneyBean userMoneyBean = new UserMoneyBean(userWithdraw.getUserId());
			userMoneyBean.setUwCount(1);
			userMoneyBean.setUwMoney(userWithdraw.getCashMoney());
			userMoneyBean.setUwTime(new Date());
			userMoneyBean.setUpdateTime(new Date());
			// The balance is not changed here because save already debited it. The bean carries
			// only a withdrawal count of 1, the requested amount and the negated approved amount
			// for points.
			userMoneyBean.setPoints(-userWithdraw.getApproveMoney());
			userService.updateMoney(userMoneyBean);
			// 通过或拒绝后(还原打码量)
			validWithdrawService.remove(userWithdraw.getUserId(), userWithdraw.getAddTime());
			//推送消息
			content = "您于%s提交的取现订单审核成功，订单号为%s";
			content = String.format(content, DateUtil.getDateToString(userWithdraw.getAddTime(), "yyyy-MM-dd HH:mm:ss"), userWithdraw.getCashOrderNo());
		}else if (cashStatus == CashEnum.CASH_STATUS_FALSE.getValue()) {
			// Refusal returns the full requested amount, fee included, to the balance.
			UserMoneyBean userMoneyBean = new UserMoneyBean(userWithdraw.getUserId());
			userMoneyBean.setMoney(userWithdraw.getCashMoney());
			userService.updateMoney(userMoneyBean);

			// 记录账变
            String billContent = "管理员于" + DateUtil.getNowTime() + "向用户" + info.getAccount() //
					+ "提现失败退回" + String.format("%.3f", userWithdraw.getCashMoney()) + "元," //
					+ "账户余额变更为:" + String.format("%.3f",
					(info.getMoney() + userWithdraw.getCashMoney())) + "元";
			UserBill bill = new UserBill();
			bill.setBalance(info.getMoney());
			bill.setOrderNo(userWithdraw.getCashOrderNo());
			bill.setTranType(TranTypes.WITHDRAW_FAIL.getValue());
			bill.setMoney(userWithdraw.getCashMoney());
			bill.setContent(billContent);
			bill.setOperateName(operatorAccount);
			userBillService.save(userService.getUserInfo(info.getUserId()), bill);

			//推送消息
			if(StringUtil.isNotBlank(userWithdraw.getApproveReason())){
                content = "您于%s提交的取现订单被取消，订单号为%s,取消原因:%s";
				content = String.format(content, DateUtil.getDateToString(userWithdraw.getAddTime(), "yyyy-MM-dd HH:mm:ss"), userWithdraw.getCashOrderNo(),userWithdraw.getApproveReason());
			}else{
                content = "您于%s提交的取现订单被取消，订单号为%s";
				content = String.format(content, DateUtil.getDateToString(userWithdraw.getAddTime(), "yyyy-MM-dd HH:mm:ss"), userWithdraw.getCashOrderNo());
			}
		}else if(cashStatus == CashEnum.CASH_STATUS_MOSHOU.getValue()){
            // Confiscation refunds nothing. The bill has amount 0, type WITHDRAW_FAIL and the push
            // message as its text.
            content = "您于%s提交的取现订单被没收，订单号为%s，金额：%s";
			content = String.format(content, DateUtil.getDateToString(userWithdraw.getAddTime(), "yyyy-MM-dd HH:mm:ss"), userWithdraw.getCashOrderNo(),userWithdraw.getCashMoney());
			// 记录账变
			UserBill bill = new UserBill();
			bill.setBalance(info.getMoney());
			bill.setOrderNo(userWithdraw.getCashOrderNo());
			bill.setTranType(TranTypes.WITHDRAW_FAIL.getValue());
			bill.setMoney(0d);
			bill.setContent(content);
			bill.setOperateName(operatorAccount);
			userBillService.save(userService.getUserInfo(info.getUserId()), bill);
		}
		
		// Every status that gets this far is copied to history. That includes a change back to
		// pending from accepted, which matches no branch, so content stays empty and no message is
		// pushed.
		UserWithdrawHistory userWithdrawHistory = new UserWithdrawHistory();
		PropertyUtils.copyProperties(userWithdrawHistory, userWithdraw);
		userWithdrawHistoryDao.save(userWithdrawHistory);
		//推送消息
		if(StringUtils.isNotEmpty(content)){
			pushMessageService.save(userWithdraw.getUserId(), content);
		}
		
	}

	/**
	 * 出款接口
	 *
	 * @param userId
	 * @param cashPassword
	 * @param userWithdraw
	 */
	public void save(Long userId,//
                     String cashPassword, //
                     UserWithdraw userWithdraw, //
                     String yzmNum, //
                     UserEquipmentVO userEquipmentVO, //
                     HttpServletRequest request)
			throws Exception {
		//查询用户信息
		UserInfoVO userInfoVO = checkUserInfo(userId,true);
		
		//验证银行卡
		if (userInfoVO.getUserBank() == null){
			throw new BusinessException("会员取款银行不存在");
		}
		// 判断是否超过余额
		if (userWithdraw.getCashMoney() <= 0) {
			throw new BusinessException("MinusError");
		}
		if (userWithdraw.getCashMoney() > userInfoVO.getExtInfo().getMoney()){
			throw new BusinessException("取款额度不能超过余额");
		}
		
		// 判断二级密码是否正确
		String md5Password = SecurityUtil.crtyMd5(false, cashPassword);
		if (StringUtils.isEmpty(userInfoVO.getExtInfo().getFundPwd())){
			throw new BusinessException("UC/FUND_PWD_IS_NULL", "未设置交易密码", null);
		}else {
			if (!userInfoVO.getExtInfo().getFundPwd().equals(md5Password)){
                throw new BusinessException("交易密码输入错误");
            }
		}

        // Each "rech_level" config whose value equals the user's level has its enlargeMemo parsed
        // as LevelLimit. An isLimitWithdraw of "0" blocks the withdrawal with a maintenance
        // message.
        List<Config> hyLevelList = configService.queryAll("rech_level");
        if (hyLevelList != null && hyLevelList.size() > 0) {
            for (Config c:hyLevelList) {
                if(c.getConfigValue().equals(userInfoVO.getUserInfo().getHyLevel())){
                    LevelLimit obj = JSON.parseObject(c.getEnlargeMemo(), LevelLimit.class);
                    if(obj != null && "0".equals(obj.getIsLimitWithdraw())){
                        throw new BusinessException("系统维护");
                    }
                }
            }
        }

		//查询提现限制
		UserWithdrawLimit limit = limitInfoService.get(LimitEnums.userWithdrawLimit.getName(), UserWithdrawLimit.class);
		// Same zero-fee rule as in queryUserCashInfo, applied before checkUserCashMoney reads the
		// fee.
		if (limit.getDayMaxCount().equals(0)) {
			limit.setCounterFee(0d);
		}
		// With upUntreated set to 1, a new request is refused while the DAO reports an unprocessed
		// earlier order for this user.
		if(limit.getUpUntreated() == 1 && userWithdrawDao.upUntreated(userId)){
			throw new BusinessException("WITHDRAW/LIMIT_UP_TREATED", "上笔出款未处理,不能再次提交申请", null);
		}
		//校验验证码
		checkYzm(limit,userId,yzmNum,request);
		//检查提现额度
		checkUserCashMoney(userWithdraw, limit, userId, userWithdraw.getCashMoney());
		//检查间隔
		checkTimeInterval(limit,userInfoVO.getUserInfo().getAccount(),(new Date()));
		//检查GF防沉迷
		checkPoliceFlag(userWithdraw, userInfoVO.getUserInfo().getAccount(), userInfoVO.getUserInfo().getFullName(), userInfoVO.getUserInfo().getFk());
		
		// 更新用户表金额
		UserMoneyBean userMoneyBean = new UserMoneyBean(userId);
		// The debit happens only after every check has passed. For example, a balance of 1000 and
		// a withdrawal of 300 send a money change of -300 with origMoney 1000.
		userMoneyBean.setMoney(-userWithdraw.getCashMoney());
		userMoneyBean.setUpdateTime(new Date());
		userMoneyBean.setOrigMoney(userInfoVO.getExtInfo().getMoney());
		userService.updateMoney(userMoneyBean);

		// 增加会员提现记录
		userWithdraw.setCashOrderNo(NumUtil.getOrderNo());
		userWithdraw.setUserId(userInfoVO.getUserInfo().getUserId());
		userWithdraw.setUserAccount(userInfoVO.getUserInfo().getAccount());
		userWithdraw.setUserNickName(userInfoVO.getUserInfo().getFullName());
		userWithdraw.setUserColor(userInfoVO.getUserInfo().getUserColor());
		userWithdraw.setAccountMoney(userInfoVO.getExtInfo().getMoney());
		userWithdraw.setBankName(userInfoVO.getUserBank().getBankName());
		userWithdraw.setBankCard(userInfoVO.getUserBank().getCardNo());
		userWithdraw.setBankAddress(userInfoVO.getUserBank().getSubAddress());
		userWithdraw.setCashReason("");
		userWithdraw.setCashMode(CashEnum.CASH_MODE_USER.getValue());
		userWithdraw.setCashStatus(CashEnum.CASH_STATUS_NO.getValue());
		userWithdraw.setAddTime(new Date());
		userWithdraw.setUserLevel(userInfoVO.getUserInfo().getHyLevel());
		userWithdraw.setSuperId(userInfoVO.getUserInfo().getSuperId());
		userWithdraw.setSuperName(userInfoVO.getUserInfo().getSuperName());
		userWithdraw.setSuperPath(userInfoVO.getUserInfo().getSuperPath());
		userWithdraw.setBrowser(userEquipmentVO.getBrowserMemo());
		userWithdraw.setMacOs(userEquipmentVO.getMacOs());
		userWithdraw.setUserAgent(userEquipmentVO.getUserAgent());
		userWithdraw.setIpAddress(userEquipmentVO.getIpAddress());
		userWithdraw.setPointFlag(TrueFalse.TRUE.getValue());
		userWithdraw.setUserType(userInfoVO.getUserInfo().getType());
		userWithdrawDao.save(userWithdraw);

		//记录账变
		String content = "用户" + userInfoVO.getUserInfo().getAccount() //
				+ "于" + DateUtil.getNowTime() + "成功出款" + String.format("%.3f", userWithdraw.getCashMoney()) + "元," //
				+ "账户余额变更为:" + String.format("%.3f", (userInfoVO.getExtInfo().getMoney() - userWithdraw.getCashMoney())) + "元";
		UserBill bill = new UserBill();
		bill.setBalance(userInfoVO.getExtInfo().getMoney());
		bill.setOrderNo(userWithdraw.getCashOrderNo());
		bill.setTranType(TranTypes.WITHDRAW.getValue());
		bill.setMoney(-userWithdraw.getCashMoney());
		bill.setContent(content);
		userBillService.save(userInfoVO.getUserInfo(), bill);
		
	}


	/**
	 * 后台转出接口(可选扣除相应稽核点)
	 *
	 * @param userId
	 * @param cashMoney
	 * @param cashReason
	 */
	public void save(Long userId, //
					 Double cashMoney, //
					 String cashReason, //
					 Integer handPoints, //
					 UserEquipmentVO userEquipmentVO, //
					 Admin admin) throws Exception {

		//查询用户信息
		UserInfoVO userInfoVO = checkUserInfo(userId, false);

		// 判断是否超过余额
		if (cashMoney <= 0) {
			throw new BusinessException("MinusError");
		}
		if (cashMoney > userInfoVO.getExtInfo().getMoney()){
			throw new BusinessException("取款额度不能超过余额");
		}

		// The row is created already successful, in manual mode, with no fee and the full amount
		// approved. It never passes through modify, so no fingerprint is set or checked.
		UserWithdraw userWithdraw = new UserWithdraw();
		userWithdraw.setCashOrderNo(NumUtil.getOrderNo());
		userWithdraw.setUserId(userInfoVO.getUserInfo().getUserId());
		userWithdraw.setUserAccount(userInfoVO.getUserInfo().getAccount());
		userWithdraw.setUserNickName(userInfoVO.getUserInfo().getFullName());
		userWithdraw.setUserColor(userInfoVO.getUserInfo().getUserColor());
		userWithdraw.setAccountMoney(userInfoVO.getExtInfo().getMoney());
		userWithdraw.setCashMoney(cashMoney);
		userWithdraw.setCashReason(cashReason);
		userWithdraw.setCashMode(CashEnum.CASH_MODE_HAND.getValue());
		userWithdraw.setCashStatus(CashEnum.CASH_STATUS_SUCCESS.getValue());
		userWithdraw.setAddTime(new Date());
		userWithdraw.setCounterFee(0d);
		userWithdraw.setApproveMoney(cashMoney);
		userWithdraw.setUserLevel(userInfoVO.getUserInfo().getHyLevel());
		userWithdraw.setSuperId(userInfoVO.getUserInfo().getSuperId());
		userWithdraw.setSuperName(userInfoVO.getUserInfo().getSuperName());
		userWithdraw.setSuperPath(userInfoVO.getUserInfo().getSuperPath());
		userWithdraw.setPoliceFlag(0);
		userWithdraw.setBrowser(userEquipmentVO.getBrowserMemo());
		userWithdraw.setMacOs(userEquipmentVO.getMacOs());
		userWithdraw.setUserAgent(userEquipmentVO.getUserAgent());
		userWithdraw.setIpAddress(userEquipmentVO.getIpAddress());
		userWithdraw.setOperatorAccount(admin.getAccount());
		userWithdraw.setOperatorTime(new Date());
		// pointFlag records whether the operator chose to deduct points.
		userWithdraw.setPointFlag(handPoints);
		userWithdraw.setUserType(userInfoVO.getUserInfo().getType());

		userWithdrawDao.save(userWithdraw);

		UserWithdrawHistory userWithdrawHistory = new UserWithdrawHistory();
		PropertyUtils.copyProperties(userWithdrawHistory, userWithdraw);
		userWithdrawHistory.setUserType(userInfoVO.getUserInfo().getType());
		// History is written at once because the order is already final.
		userWithdrawHistoryDao.save(userWithdrawHistory);

		if (!SysUserTypes.VHY.getCode().equals(userInfoVO.getUserInfo().getType())) {
			// 保存盈亏报表
			userRWReportService.addWithdraw(userInfoVO.getUserInfo(), userInfoVO.getExtInfo().getUwCount(), userWithdraw);
		}

		// 更新用户表金额
		UserMoneyBean userMoneyBean = new UserMoneyBean(userId);
		userMoneyBean.setUpdateTime(new Date());
		userMoneyBean.setMoney(-cashMoney);

		userMoneyBean.setOrigMoney(userInfoVO.getExtInfo().getMoney());
		// 判断是否扣除打码量,如果是则更新用户表信息
		if (handPoints == TrueFalse.TRUE.getValue()
				&& cashMoney > 0) {
			userMoneyBean.setPoints(-cashMoney);
			userMoneyBean.setUwCount(1);  // 提现笔数
			userMoneyBean.setUwMoney(cashMoney); // 提现总额
			userMoneyBean.setUwTime(new Date());
		}
		userService.updateMoney(userMoneyBean);

		// 记录账变
		String content = "管理员于" + DateUtil.getNowTime() + "向用户" + userInfoVO.getUserInfo().getAccount() //
				+ "成功通过后台转出" + String.format("%.3f", cashMoney) + "元," //
				+ "账户余额变更为:" + String.format("%.3f", (userInfoVO.getExtInfo().getMoney() - cashMoney)) + "元";
		UserBill bill = new UserBill();
		bill.setBalance(userInfoVO.getExtInfo().getMoney());
		bill.setOrderNo(userWithdraw.getCashOrderNo());
		bill.setTranType(TranTypes.TRANSFER_OUT.getValue());
		bill.setMoney(-cashMoney);
		bill.setContent(content);
		bill.setOperateName(admin.getAccount());
		userBillService.save(userInfoVO.getUserInfo(), bill);
	}


	/**
	 * 后台再次保存原先已经通过 的补单接口
	 *
	 * @param id
	 */
	public void againSave(Long id) throws Exception {
		// Re-creates a live order from a history row. No money moves here; the copy waits in
		// accepted status for modify.
		UserWithdrawHistory userWithdrawHistory = userWithdrawHistoryDao.get(id);
		if (userWithdrawHistory == null){
			throw new BusinessException("RowEmptyError");
		}

		UserWithdraw userWithdraw = new UserWithdraw();
		PropertyUtils.copyProperties(userWithdraw, userWithdrawHistory);
		// Clearing the id makes save insert a new row instead of overwriting the original.
		userWithdraw.setId(null);

		// The new order number, time, accepted status and cleared operator fields reset the
		// lifecycle. Amounts, fee and fk stay as copied, so modify's fingerprint check compares
		// against the original fk.
		userWithdraw.setCashOrderNo(NumUtil.getOrderNo());
		userWithdraw.setAddTime(new Date());
		userWithdraw.setCashStatus(CashEnum.CASH_STATUS_YES.getValue());
		userWithdraw.setOperatorAccount("");
		userWithdraw.setOperatorTime(null);
		userWithdraw.setApproveReason("");
		userWithdraw.setCashReason("客服人员重新补单");
		userWithdrawDao.save(userWithdraw);
	}

	/**
	 * Loads the user and throws when the user info or extended info is missing, when the optional
	 * money-state check fails, or for a TEST-type account; otherwise it returns the loaded value.
	 */
	private UserInfoVO checkUserInfo(Long userId, boolean checkUserState) throws Exception {
		UserInfoVO userInfoVO = userService.get(userId);
		if (userInfoVO.getUserInfo() == null){
			userInfoVO = null;
			throw new BusinessException("UC/USER_NOT_EXIST", "uc.user_not_exist", null);
		}
		
		if (userInfoVO.getExtInfo() == null) {
			userInfoVO = null;
			throw new BusinessException("UC/USER_NOT_EXIST", "uc.user_not_exist", null);
		}
		if (checkUserState) {
			if (!UserStates.isMoneyDeal(userInfoVO.getUserInfo().getState())) {
				userInfoVO = null;
				throw new BusinessException("用户已经被冻结");
			}
		}
		if (userInfoVO.getUserInfo().getType().equals(SysUserTypes.TEST.getCode())){
			userInfoVO = null;
			throw new BusinessException("用户为试玩会员");
		}

		return userInfoVO;
	}

	/**
	 * Runs only when the limit enables the verification code.
	 */
	private void checkYzm(UserWithdrawLimit limit,Long userId,String yzmNum,HttpServletRequest request) throws Exception {
		if(limit!=null&& VCodeLimit.YES.getValue() == limit.getvCode()){
			HttpSession session = request.getSession();
			String checkCode = (String) session.getAttribute("checkCode_"+userId);
			// The session code is removed before it is compared, so each code can be tried once; a
			// wrong or blank input also discards it.
			session.removeAttribute("checkCode_"+userId);
			if(StringUtil.isBlank(yzmNum)){
				throw new BusinessException("验证码为空");
			}
			if(!yzmNum.equals(checkCode)){
				throw new BusinessException("验证码不正确");
			}
		}
	}
	
	/**
	 * Computes the fee and the approved amount and enforces the amount limits. The fee starts at
	 * the audit deduction sum (sumAllDeduct); the result is written into approveMoney and
	 * counterFee.
	 */
	private void checkUserCashMoney(UserWithdraw userWithdraw, UserWithdrawLimit limit, Long userId, Double money) throws Exception {
		ValidWithdraw validWithdraw = new ValidWithdraw();
		validWithdraw.setUserId(userId);
		validWithdraw.setStatus(0);
		Map<String, Object> map =  validWithdrawService.queryAll(validWithdraw, new Date());
		//初始化实际出款金额
		Double actualMoney = money; 
		//赋值扣除打码量总额
		Double counterFee = (Double) map.get("sumAllDeduct");

		QueryUserCash queryUserCash = new QueryUserCash();
		queryUserCash.setUserId(userId);
		if(limit != null){
			if(money < limit.getSingleMinLimit()){
				throw new BusinessException("输入的金额必须大于" + limit.getSingleMinLimit());
			}
			// A single maximum of 0 means no upper limit.
			if(money > limit.getSingleMaxLimit()){
				if (limit.getSingleMaxLimit()!= 0) {
					throw new BusinessException("输入的金额必须小于" + limit.getSingleMaxLimit());
				}
			}
			// A daily maximum of 0 disables the daily check. For example, with a limit of 5000 and
			// 4500 already today, 600 is rejected because it exceeds the 500 left.
			if(limit.getDayMaxLimit() != 0){
				Double sumMoney = userWithdrawDao.queryValidSumMoneyToday(queryUserCash);
				if(sumMoney >= limit.getDayMaxLimit()){
					throw new BusinessException("您今天的取现总额已经超过了" + limit.getDayMaxLimit());
				}
				if(money > (limit.getDayMaxLimit() - sumMoney)){
					throw new BusinessException("输入的金额必须小于" + (limit.getDayMaxLimit() - sumMoney));
				}
			}
			int count = userWithdrawDao.queryCountToday(queryUserCash);
			// Once today's count reaches dayMaxCount, the configured fee is added: mode 0 or a
			// null mode adds a fixed amount, and mode 1 adds a percentage. For example, a
			// deduction of 50 with mode 1 at 2 on an amount of 1000 gives 70, which leaves 930
			// approved.
			if(count >= limit.getDayMaxCount()){
				if(null != limit.getCounterFeeMode()){
					//0=固定金额
					if(0==limit.getCounterFeeMode() ) {
						counterFee = counterFee + limit.getCounterFee(); 
					}
					//1=百分比
					if(1==limit.getCounterFeeMode() ) {
						counterFee = counterFee + (money * ((double)limit.getCounterFee()/100)); 
					}
					
				} else {
					counterFee = counterFee + limit.getCounterFee(); 
				}
				
			}
			
			//取现不能小于手续费
			if(money <= counterFee){
				throw new BusinessException("您今天的取现金额必须大于手续费");
			}
			actualMoney = actualMoney -  counterFee;
			
		}
		//设置出款金额
		userWithdraw.setApproveMoney(actualMoney);
		//设置手续费
		userWithdraw.setCounterFee(counterFee);
		
	}

	/**
	 * Measures in seconds from the user's newest order to addTime. A gap at or below timeInterval
	 * is rejected; with an interval of 60, an order 45 seconds old blocks the request.
	 */
	private void checkTimeInterval(UserWithdrawLimit limit,String userAccount,Date addTime) throws Exception {
		boolean result = true;
		if(limit != null && limit.getTimeInterval() != null){
			QueryUserCash queryUserCash = new QueryUserCash();
			queryUserCash.setUserAccount(userAccount);
			UserWithdraw userWithdraw = userWithdrawDao.queryNewsOne(queryUserCash);
			if(userWithdraw != null){
				long timeInterval = (addTime.getTime() - userWithdraw.getAddTime().getTime())/1000;
				if(timeInterval <= limit.getTimeInterval()){
					result = false;
				}
			}
		}
		
		if(!result){
			throw new BusinessException("您过于频繁取现,请稍后再操作");
		}
	}
	
	/**
	 * Always stores the fingerprint on the request. The warning flag is set only when the user has
	 * a stored fingerprint that differs; a blank one is not flagged.
	 */
	private void checkPoliceFlag(UserWithdraw userWithdraw,String userAccount,String fullName,String userFk) throws Exception {
		//校验用户指纹,不一致时标记为告警
		if(StringUtils.isBlank(userFk)){
			userWithdraw.setFk(SecurityUtil.crtyMd5(false, userAccount + fullName + AppContext.getInstance().getAppKey()));
			userWithdraw.setPoliceFlag(CashEnum.CASH_POLICE_NO.getValue());
		}else{
			String fk = SecurityUtil.crtyMd5(false, userAccount + fullName + AppContext.getInstance().getAppKey());
			userWithdraw.setFk(fk);
			if(fk.equals(userFk)){
				userWithdraw.setPoliceFlag(CashEnum.CASH_POLICE_NO.getValue());
			}else{
				userWithdraw.setPoliceFlag(CashEnum.CASH_POLICE_YES.getValue());
			}
		}
	}
	
	/**
	 * Passes the cutoff time to the live-table DAO.
	 */
	public void cleanData(Date addTime){
		userWithdrawDao.clean(addTime);
	}
	
	
	/**
	 * Passes the cutoff time to the history-table DAO.
	 */
	public void cleanHistoryData(Date addTime){
		userWithdrawHistoryDao.clean(addTime);
	}
	
	public UserWithdraw get(Long id){
		return userWithdrawDao.get(id) ;
	}
	
	/**
	 * Returns the first row with that order number, or null when none is found.
	 */
	public UserWithdraw getByCashOrderNo(String cashOrderNo) throws Exception {
		List<UserWithdraw> withdrawList = userWithdrawDao.getByFieldName("cash_order_no",cashOrderNo);
		if(CollectionUtils.isEmpty(withdrawList)){
			return null;
		}
		return withdrawList.get(0);
	}
	
	/**
	 * Pass-through to the DAO together with the status the caller read.
	 */
	public void updateUserwtihdrawStatus(UserWithdraw userWithdraw ,int origCashStatus ) throws Exception{
		userWithdrawDao.update(userWithdraw, origCashStatus);
	}
	
	public void updateUserwtihdrawHistoryStatus(UserWithdrawHistory userWithdraw ,int origCashStatus ) throws Exception{
		userWithdrawHistoryDao.update(userWithdraw, origCashStatus);
	}
	
	/**
	 * Applies the bookkeeping of an approved payout for a proxy-paid order, without the
	 * fingerprint check or a push message.
	 */
	public void updateProxyWithdrawStatus(UserWithdraw userWithdraw , Integer cashStatus ) throws Exception{
		int origCashStatus = userWithdraw.getCashStatus();
		if (cashStatus != origCashStatus) {
			userWithdraw.setCashStatus(cashStatus);
		}
		
		// Unlike modify, the row is written even when the status is unchanged.
		userWithdrawDao.update(userWithdraw, origCashStatus);
		
		// The report entry, statistics, audit-record removal and history copy below run for any
		// cashStatus passed in.
		if (!SysUserTypes.VHY.getCode().equals(userWithdraw.getUserType())) {
			userRWReportService.save(userWithdraw);
		}
		
		UserMoneyBean userMoneyBean = new UserMoneyBean(userWithdraw.getUserId());
		userMoneyBean.setUwCount(1);
		userMoneyBean.setUwMoney(userWithdraw.getCashMoney());
		userMoneyBean.setUwTime(new Date());
		userMoneyBean.setUpdateTime(new Date());
		userMoneyBean.setPoints(-userWithdraw.getApproveMoney());
		userService.updateMoney(userMoneyBean);
		// 通过或拒绝后(还原打码量)
		validWithdrawService.remove(userWithdraw.getUserId(), userWithdraw.getAddTime());
		
		//保存历史表记录
		UserWithdrawHistory userWithdrawHistory = new UserWithdrawHistory();
		PropertyUtils.copyProperties(userWithdrawHistory, userWithdraw);
		userWithdrawHistoryDao.save(userWithdrawHistory);
	}

	/**
	 * 调整手续费金额
	 */
	public void updateCounterFee(Long id,Double afterCounterFee) throws Exception {
		// A null or negative fee is rejected before the order is loaded.
		if(null == afterCounterFee || afterCounterFee <0){
			throw new BusinessException("调整后的手续费不能为空或者为负数，请检查！");
		}
		UserWithdraw userWithdraw = userWithdrawDao.get(id);
		if(afterCounterFee > userWithdraw.getCashMoney()){
			throw new BusinessException("调整后的手续费不能大于出款金额，请检查！");
		}

		// The approved amount is recomputed from the requested amount; for example, 1000 with a
		// fee of 15 gives 985.
		Double approveMoney = userWithdraw.getCashMoney()- afterCounterFee ;
		userWithdrawDao.updateCounterFeeById(id,afterCounterFee,approveMoney);
	}

	public List<UserWithdraw> masterBatchGetCashByLoginAccount(String ids, String account) {
		// Delegates unchanged to batchGetCashByLoginAccount.
		return batchGetCashByLoginAccount(ids,account);
	}
	
	public List<UserWithdraw> batchGetCashByLoginAccount(String ids, String account) {
		// The ids are split on commas and passed as strings together with the account to the DAO
		// lookup.
		String[] orderIds = ids.split(",");
		return userWithdrawDao.getInfoByLoginAccountAndIds(orderIds, account);
	}
	
	public List<UserWithdraw> slaveBatchGetCashByLoginAccount(String ids, String account) {
		// Delegates unchanged to batchGetCashByLoginAccount.
		return batchGetCashByLoginAccount(ids,account);
	}
	
	public UserWithdraw queryRemarkById(String orderNo) {
		return userWithdrawDao.queryRemarkById(orderNo);
	}

	public void updateOrderRemarks(Long id, String remark, String account) throws BusinessException {
		userWithdrawDao.updateOrderRemarks(id,remark,account);
	}

}
