/*
 * Records, lists and settles activity welfare detail rows through ActivityWelfareDetailDao, and
 * credits money through RechargeOrderService.activityDiscount. A row added with settlement type
 * "0" is credited at once. Other rows wait for settlementActivityWelfareDetail or its batch form,
 * which credit the user, stamp the settlement time and set status "1", the value both methods
 * treat as already settled. Results return as ActivityMessage codes: 200 or 500 for settlement,
 * and the save result for adds. slaveIsLimit reads the same records to refuse a second account
 * claiming from one IP on one day.
 */
package com.cz.gameplat.activity.service;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailBean;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailQueryBean;
import com.cz.gameplat.activity.dao.ActivityWelfareDetailDao;
import com.cz.gameplat.activity.enity.ActivityWelfareDetail;
import com.cz.gameplat.activity.job.ActivityScheduledJob;
import com.cz.gameplat.activity.model.ActivityMessage;
import com.cz.gameplat.activity.model.ActivityWelfareDetailVO;
import com.cz.gameplat.payment.service.RechargeOrderService;
import com.cz.gameplat.sys.entity.Admin;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityWelfareDetailService {

	private static final Logger logger = LoggerFactory
			.getLogger(ActivityWelfareDetailService.class);

	@Autowired
	private ActivityWelfareDetailDao awdd;
	@Autowired
	private RechargeOrderService rechargeOrderService;

	@Autowired
	private ActivityScheduledJob activityScheduledJob;

	/**
	 * Copies the bean into a new entity field by field. The bean's settlement time is copied and
	 * then overwritten with the current time a few lines later.
	 */
	public ActivityMessage addActivityWelfareDetail(ActivityWelfareDetailBean awdb)
			throws Exception {
		ActivityWelfareDetail ar = new ActivityWelfareDetail();
		ar.setAccount(awdb.getAccount());
		ar.setActivityId(awdb.getActivityId());
		ar.setCreateDatetime(awdb.getCreateDatetime());
		ar.setMoney(awdb.getMoney());
		ar.setRuleId(awdb.getRuleId());
		ar.setStatus(awdb.getStatus());
		ar.setSettlementType(awdb.getSettlementType());
		ar.setSettlementCreatetime(awdb.getSettlementCreatetime());
		ar.setUserId(awdb.getUserId());
		ar.setType(awdb.getType());
		ar.setPrize(awdb.getPrize());
		ar.setRequestIp(awdb.getRequestIp());
		ar.setSettlementCreatetime(new Date());
		ar.setRemark(awdb.getRemark());
		// Settlement type "0" credits the user before the row is saved, with fixed remark and
		// approver labels and the money passed as both amounts. The userId string must parse as a
		// long, or the add fails before anything is saved.
		if(awdb!=null && "0".equals(awdb.getSettlementType())){
			rechargeOrderService.activityDiscount(Long.parseLong(awdb.getUserId()), awdb.getMoney(),
					awdb.getMoney(), "红包优惠", "系统审批");
		}
		// The message code carries whatever number save returns, not 200 as the settlement methods
		// use.
		Number result = (Number) awdd.save(ar);
		ActivityMessage am = new ActivityMessage();
		am.setCode(result.intValue());
		am.setMessage("新增成功");
		logger.info("新增活动明细成功");
		return am;
	}

	public PageData<ActivityWelfareDetailVO> slaveQueryActivityWelfareDetailList(PageBean pageBean,
			ActivityWelfareDetailQueryBean awdqb) throws Exception {
		PageData<ActivityWelfareDetailVO> pd = null;
		pd = awdd.queryActivityWelfareDetailList(pageBean, awdqb);
		// A second DAO query with the same filters supplies the total money, attached to the page
		// as otherData under "totalMoney".
		ActivityWelfareDetail aw = awdd.sumSueryActivityWelfare(awdqb);
		Map<String, Object> map = new HashMap<>();
		map.put("totalMoney", aw.getTotalMoney());
		pd.setOtherData(map);
		return pd;
	}

	/**
	 * Synchronized on the service, as is the batch method, so the two never run at the same time
	 * in one instance. The status check, credit and update all happen inside that lock.
	 */
	public synchronized ActivityMessage settlementActivityWelfareDetail(Long id, Admin admin) throws Exception {
		ActivityMessage am = new ActivityMessage();
		if (id == null) {
			am.setCode(500);
			am.setMessage("无正确的参数");
			return am;
		}
		ActivityWelfareDetail awd = awdd.get(id.intValue());
		if (awd == null) {
			am.setCode(500);
			am.setMessage("数据不对");
			return am;
		}
		if ("1".equals(awd.getStatus())) {
			am.setCode(500);
			am.setMessage("该优惠已经结算");
			return am;
		}

		String remark = "优惠派送";
		// The credit happens before the row is marked settled. If activityDiscount throws, the
		// status stays unchanged and the update is not written.
		rechargeOrderService.activityDiscount(Long.parseLong(awd.getUserId()), awd.getMoney(),
				awd.getMoney(), remark, admin.getAccount());

		awd.setSettlementCreatetime(new Date());
		awd.setStatus("1");

		awdd.updateObject(awd);
		am.setCode(200);
		am.setMessage("结算成功");
		return am;
	}

	// 批量结算活动
	public synchronized ActivityMessage batchSettlementActivityWelfareDetail(String idArray,Admin admin) throws Exception{
		ActivityMessage am = new ActivityMessage();
		String[] ids = idArray.split(",");
		for(String id : ids){
			
			if (id == null) {
				am.setCode(500);
				am.setMessage("无正确的参数");
				return am;
			}
			// new Integer(id) throws NumberFormatException for a non-numeric piece, such as the
			// empty piece that split yields for "3,,7".
			ActivityWelfareDetail awd = awdd.get(new Integer(id));
			if (awd == null) {
				am.setCode(500);
				am.setMessage("数据不对");
				return am;
			}
			// Locks the entity instance returned by get, on top of the method's lock on the
			// service.
			synchronized (awd) {
				if ("1".equals(awd.getStatus())) {
					am.setCode(500);
					am.setMessage("该优惠已经结算");
					return am;
				}
				String remark = "优惠派送";
				rechargeOrderService.activityDiscount(Long.parseLong(awd.getUserId()), awd.getMoney(),
						awd.getMoney(), remark, admin.getAccount());
				
				awd.setSettlementCreatetime(new Date());
				awd.setStatus("1");
				
				awdd.updateObject(awd);
			}
		}
		am.setCode(200);
		am.setMessage("结算成功");
		return am;
	}
	
	/**
	 * Passes the raw id string straight to the DAO and returns the Integer it reports.
	 */
	public Integer deleteById(String ids) {
		return awdd.deleteById(ids);
	}

	/**
	 * Runs the red-envelope qualification job right away. Returns 1 if it completes, or 0 if it
	 * throws; the exception itself is discarded.
	 */
	public Integer addQualification() {
		try {
			activityScheduledJob.getRedEnvelopeQualification();
		} catch (Exception e) {
			return 0;
		}
		return 1;
	}
	
	/**
	 * 是否限制该ip
	 */
	public boolean slaveIsLimit(String requestIp, Integer activityId ,String account,Long userId,Date d) {
		// Finds records of this activity from this IP between the start and end of d's day. It
		// returns false as soon as one belongs to a different account. For example, account "a" is
		// limited if "b" already claimed from the same IP. With no records, or only records of
		// this account, it returns true.
		boolean result = true;
		PageBean pageBean = new PageBean();
		ActivityWelfareDetailQueryBean awdqb = new ActivityWelfareDetailQueryBean();
		awdqb.setActivityId(activityId);
		awdqb.setRequestIp(requestIp);
		awdqb.setStartDate(DateUtil.getDateStart(d));
		awdqb.setEndDate(DateUtil.getDateEnd(d));
		PageData<ActivityWelfareDetailVO> queryResult = 
				awdd.queryActivityWelfareDetailList(pageBean, awdqb);
		if(
			queryResult!=null&&
			queryResult.getData()!=null&&
			queryResult.getData().size()>0
		) {
			for(int i=0;i<queryResult.getData().size();i++) {
				ActivityWelfareDetailVO temp = queryResult.getData().get(i);
				if(!account.equals(temp.getAccount())) {
					// ip和账号对应不上
					LogUtil.error("红包ip限制账户:"+account+",ip:"+requestIp+",已领彩金账户:"+temp.getAccount());
					return false;
				}
			}
		}
		return result;
	}
}
