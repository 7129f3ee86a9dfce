/*
 * Settles sports bet orders, both single bets and parlays (串关), and handles the admin actions
 * cancel, confirm and re-settle. Pending orders are loaded either all at once or matched to one
 * football or basketball result. The sequential handlers price each order with settle or pSettle
 * and persist it through SportsService. The concurrent handlers run OrderSettleTask on the common
 * ForkJoinPool via settleByCall and return the successful SettledInfo list, which handler turns
 * into batched CASE-based UPDATE statements. validateResultDml uses the sport_config/low_rate
 * setting to zero the valid turnover of low-odds bets.
 */
package com.cz.gameplat.sports.settles;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.bean.SettleParam;
import com.cz.gameplat.sports.bean.SettledInfo;
import com.cz.gameplat.sports.bean.SettlesOptArgsBean;
import com.cz.gameplat.sports.constants.OrderStatusEnum;
import com.cz.gameplat.sports.constants.ResultStatusEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.dao.OrdersDao;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.manager.WinManager;
import com.cz.gameplat.sports.runnables.OrderSettleTask;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.util.SportUtils;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ForkJoinPool;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class OrderSettle {
	@Resource
	OrdersDao ordersDao;
	@Resource 
	SportsService sportsService;
	@Resource
	ConfigDao configDao;
	/**
	 * Per-bean state that is only read or replaced through its accessors; no settling path in this
	 * class reads it.
	 */
	private SettleParam settleParam = new SettleParam();
	/**
	 * 取消单个注单
	 *
	 * @param orders
	 * @throws BusinessException
	 */
	public void cancel(Orders orders) throws BusinessException {
		// Only statuses 0, 6, 7 and 26 may be cancelled; any other status throws before the DAO is
		// reached.
		if(orders.getStatus() != 0 && orders.getStatus() != 6 && orders.getStatus() !=7 && orders.getStatus() != 26){
			throw new BusinessException("该注单状态不是正常注单或是重新结算注单无法取消，请刷新页面或点击查询重试！");
		}
		ordersDao.cancelOrder(orders);
	}
	
	/**
	 * 手动确认
	 * @param order
	 * @throws BusinessException
	 */
	public void confirm(Orders order) throws BusinessException {
		// A zero affected-row count from the status update is the only signal that the order could
		// not be confirmed, and it becomes a BusinessException.
		if(ordersDao.updateStatus(7,order.getOrderID()) == 0) {	//手动确认状态修改
			throw new BusinessException("该注单状态不是待确认注单无法手工确认，请刷新页面或点击查询重试！");
		}
	}
	
	/**
	 * 重新结算
	 * @param order
	 * @throws BusinessException
	 */
	public void reSettle(Orders order) throws BusinessException {
		// Only statuses 1 and 18 pass; the order is then handed to revertOrderData.
		if(order.getStatus() != 1 && order.getStatus() != 18)
			throw new BusinessException("该注单状态不是已结算注单无法重新结算，请刷新页面或点击查询重试！");
		ordersDao.revertOrderData(order);
	}
	
	/**
	 * 结算注单处理器
	 * @param object 结算赛果对象
	 * @throws BusinessException
	 */
	public void settleHandler(Object object) throws BusinessException {
		List<Orders> list = null;
		boolean isHandSettle = false;
		//是否手动结算
		if(object == null) {//自动结算
			list = sportsService.slaveQueryWaitSettle(false);
		} else {//手动结算
			list = queryWaitList(object,false);
			isHandSettle = true;
		}
		if(list == null || list.isEmpty() || list.size() == 0) {
			return;
		}
		//逐个结算
		for(Orders e : list) {
			e.setHandSettle(isHandSettle);
			SportUtils.setOrderInfo(e);
			//获取串关注单
			e.setListChuan(sportsService.slaveQueryOrdersChuanById(e.getOrderID()));
			// A BusinessException from persisting is caught inside settle, so in that case the
			// loop still moves on to the next order.
			settle(e);
		}		
	}
	
	/**
	 * 结算注单处理器
	 * @param object 结算赛果对象
	 * @throws BusinessException
	 */
	public void pSettleHandler(Object object) throws BusinessException {
		List<Orders> list = null;
		boolean isHandSettle = false;
		//是否手动结算
		if(object == null) {//自动结算
			// The true flag selects the parlay query, matching the pSettle call below; the false
			// flag in settleHandler pairs with settle.
			list = sportsService.slaveQueryWaitSettle(true);
		} else {//手动结算
			list = queryWaitList(object,true);
			isHandSettle = true;
		}
		if(list == null || list.isEmpty() || list.size() == 0) {
			return;
		}
		//逐个结算
		for(Orders e : list) {
			SportUtils.setOrderInfo(e);
			e.setHandSettle(isHandSettle);
			//获取串关注单
			e.setListChuan(sportsService.slaveQueryOrdersChuanById(e.getOrderID()));
			pSettle(e);
		}		
	}
	
	/**
	 * 并发结算注单处理器
	 * @param object 结算赛果对象
	 * @throws BusinessException
	 */
	public List<SettledInfo> concurrentSettleHandler(Object object) throws BusinessException {
		List<Orders> list = null;
		boolean isHandSettle = false;
		//是否手动结算
		if(object == null) {//自动结算
			list = sportsService.slaveQueryWaitSettle(false);
		} else {//手动结算
			list = queryWaitList(object,false);
			isHandSettle = true;
		}
		if(list == null || list.isEmpty() || list.size() == 0) {
			return new ArrayList<>();
		}
		// Only orders whose task reported success are returned; the result can be passed to
		// handler to build the batch SQL.
		return settleByCall(list,isHandSettle,false);
	}
	
	/**
	 * 并发结算注单处理器
	 * @param object 结算赛果对象
	 * @throws BusinessException
	 */
	public List<SettledInfo> concurrentPSettleHandler(Object object) throws BusinessException {
		List<Orders> list = null;
		boolean isHandSettle = false;
		//是否手动结算
		if(object == null) {//自动结算
			list = sportsService.slaveQueryWaitSettle(true);
		} else {//手动结算
			list = queryWaitList(object,true);
			isHandSettle = true;
		}
		if(list == null || list.isEmpty() || list.size() == 0) {
			return new ArrayList<>();
		}
		return settleByCall(list,isHandSettle,true);
	}
	
	/**
	 * Results are taken in completion order, not submission order, because the CompletionService
	 * wraps the common pool. Example: with 3 orders where one task fails, round one submits 3
	 * tasks, round two resubmits 1, and there are at most 3 rounds.
	 */
	private List<SettledInfo> settleByCall(List<Orders> list,boolean isHandSettle,boolean isP3){
		CompletionService<SettledInfo> completionService = new ExecutorCompletionService<SettledInfo>(ForkJoinPool.commonPool());
		// Working on a copy keeps the caller's list untouched and keeps list.size() fixed as the
		// round limit.
		List<Orders> waits = new ArrayList<>(list);
		List<SettledInfo> statics = new ArrayList<>();
		// Each round resubmits every order still waiting and takes one result for each. A
		// successful result removes its order from waits. Rounds stop once nothing waits or after
		// list.size() rounds. An order whose task throws or reports failure stays in waits and is
		// missing from the returned list.
		for(int num = 0; waits.size() > 0 && num < list.size(); num++) {
			for(Orders e : waits) {
				completionService.submit(new OrderSettleTask(e,isHandSettle,isP3,sportsService));
			}
			// n is captured before any removal, so exactly as many results are taken as tasks were
			// submitted this round. Removing from waits here does not disturb iteration, because
			// the for-each over waits has already finished. take() blocks until some task
			// completes.
			for(int i = 0, n = waits.size();i < n; i ++) {
				try {
					SettledInfo settledInfo = completionService.take().get();
					if(settledInfo!=null&&settledInfo.isSuccess()) {
						statics.add(settledInfo);
						// Removal matches by Orders.equals, so the result must carry an order
						// equal to the submitted one for it to leave waits.
						waits.remove(settledInfo.getOrders());
					}
				} catch (Exception e) {
					LogUtil.error("并发结算注单异常：" + e);
					e.printStackTrace();
				}
			}
		}
		return statics;
	}
	
	//查询待结算注单列表
	private List<Orders> queryWaitList(Object object,boolean isP3) {
		//解析赛果数据
		String league,team_h,team_c,game_date;
		// The class name must match FtResult exactly; anything else is cast to BkResult, so any
		// other type throws ClassCastException.
		if(object.getClass().getName().equals(FtResult.class.getName())) {//足球赛事
			FtResult ftResult = (FtResult) object;
			league = ftResult.getLeague();
			team_h = ftResult.getTeam_h();
			team_c = ftResult.getTeam_c();
			game_date = ftResult.getGame_date();
		} else {//篮球赛事
			BkResult bkResult = (BkResult) object;
			league = bkResult.getLeague();
			team_h = bkResult.getTeam_h();
			team_c = bkResult.getTeam_c();
			game_date = bkResult.getGame_date();
		}
		//获取待结算注单列表
		List<Orders> list = sportsService.slaveQueryWaitSettleByCondition(isP3, league, team_h, team_c, game_date);
		return list;
	}
	

	public void handler(List<SettledInfo> statics) throws BusinessException {
		int batchNumber = 1000;
		List<String> orderSqls = new ArrayList<>();
		// Lists larger than 1000 are cut into chunks, each becoming its own statements. Example:
		// 2500 entries give div=2 and mod=500, so div becomes 3 and the chunks are [0,1000),
		// [1000,2000) and [2000,2500). Exactly 1000 entries take the single-chunk branch.
		if(statics.size() > batchNumber) {//大于1000条批量拆分
			List<SettledInfo> copyStatics = new ArrayList<>(statics);
			int start = 0,max = 0,x = 0,bound = 0,div = Math.floorDiv(copyStatics.size(),batchNumber),mod = copyStatics.size() % batchNumber;
			if(mod != 0) { div += 1; }
			for(;x < div; x ++) {//批量结算处理
				start = x * batchNumber;
				if(x == div -1) { bound = copyStatics.size(); }
				else bound =  (x + 1) * batchNumber;
				orderSqls.addAll(productSettleOrderSql(copyStatics.subList(start, bound)));
			}
		} else {
			orderSqls.addAll(productSettleOrderSql(statics));
		}
		// An empty list still builds statements with empty CASEs, but this check keeps them from
		// being sent.
		if(statics.size() > 0) {
			sportsService.batchSettleSql(statics, orderSqls);
		}
	}
	
	@SuppressWarnings("resource")
	private List<String> productSettleOrderSql(List<SettledInfo> statics){
		List<String> resultSqls  = new ArrayList<>();
		StringBuilder orderSql = new StringBuilder(" update orders set SettledDate='" + DateUtil.getNowTime() + "' ");
		Formatter resultFormatter = new Formatter(new StringBuilder(" ,Result = case orderid "));
		Formatter returnMoneyChuan = new Formatter(new StringBuilder(" ,ReturnMoney = case orderid "));
		Formatter statusFormat = new Formatter(new StringBuilder(" ,Status = case orderid "));
		Formatter resultStatusFormat = new Formatter(new StringBuilder(" ,ResultStatus = case orderid "));
		Formatter isCustomSettledFormat = new Formatter(new StringBuilder(" ,IsCustomSettled = case orderid "));
		// The orders_chuan legs are keyed by gidm holding the parent order id, so this CASE reuses
		// the parent's WHEN clauses. chuanResultStatusFormat, by contrast, is keyed by each leg's
		// own orderid.
		Formatter chuanIsCustomSettledFormat = new Formatter(new StringBuilder(" ,IsCustomSettled = case gidm "));
		Formatter chuanResultStatusFormat = new Formatter(new StringBuilder(" ,ResultStatus = case orderid "));
		List<String> orderIds = new ArrayList<>();
		int hasP = 0;
		for(SettledInfo settledInfo : statics) {
			//生成注单结算更新sql语句
			Orders orders = settledInfo.getOrders();
			Long orderId = orders.getOrderID();
			double result = orders.getResult().floatValue();
			double returnMoney = orders.getReturnMoney().floatValue();
			int status = Integer.valueOf(orders.getStatus().toString());
			int resultStatus = Integer.valueOf(orders.getResultStatus().toString());
			String whenCond = " when " + orderId + " then ";
			int IsCustomSettled = 0;
			// Hand-settled orders are written with IsCustomSettled=1, both on the order and on all
			// of its legs.
			if(orders.isHandSettle()) {
				IsCustomSettled = 1;
			}
			resultFormatter.format(whenCond + " %.2f ",result);
			returnMoneyChuan.format(whenCond + " %.2f ",returnMoney);
			statusFormat.format(whenCond + " %d ",status);
			resultStatusFormat.format(whenCond + " %d ",resultStatus);
			isCustomSettledFormat.format(whenCond +" %d ",IsCustomSettled);
			chuanIsCustomSettledFormat.format(whenCond + " %d ",IsCustomSettled);
			orderIds.add(orderId.toString());
			if(null != orders.getListChuan() && orders.getListChuan().size() > 0) {
				hasP ++;
				orders.getListChuan().stream().forEach(ordersChuan -> {
					chuanResultStatusFormat.format(" when %d then %d ", ordersChuan.getOrderID(), ordersChuan.getResultStatus());
				});
			}
		}
		orderSql.append(resultFormatter.toString() + " end ");
		orderSql.append(returnMoneyChuan.toString() + " end ");
		orderSql.append(statusFormat.toString() + " end ");
		orderSql.append(resultStatusFormat.toString() + " end ");
		orderSql.append(isCustomSettledFormat.toString() + " end ");
		orderSql.append(" where orderID in (" + StringUtil.listToStr(orderIds, ",") + ") and Status=21 ");
		resultSqls.add(orderSql.toString());
		// The orders_chuan statement is added only when at least one order has legs. Its WHERE
		// lists every order id in the batch, and it sets the legs' Result and ReturnMoney to 0.
		if(hasP > 0) {
			StringBuilder orderChuanSql = new StringBuilder("  update orders_chuan set SettledDate='" + DateUtil.getNowTime() + "', "
					+ "Result=0,ReturnMoney=0 "); 
			orderChuanSql.append(chuanIsCustomSettledFormat.toString() + " end ");
			orderChuanSql.append(chuanResultStatusFormat.toString() + " end ");
			orderChuanSql.append(" where gidm in (" + StringUtil.listToStr(orderIds, ",") + ")");
			resultSqls.add(orderChuanSql.toString());
		}
		return resultSqls;
	}
	
	public static void main(String[] args) throws FileNotFoundException {
		System.out.println(Math.floorDiv(101, 100));
	}
	
	/**
	 * Reads the whole file into a buffer of its length and decodes it as UTF-8. I/O errors are
	 * printed and the buffer is still decoded; null is returned only when the encoding is
	 * unsupported.
	 */
	public static String  readToString(String fileName) {
        String encoding = "UTF-8";
        File file = new File(fileName);
        Long filelength = file.length();
        byte[] filecontent = new byte[filelength.intValue()];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(filecontent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, encoding);
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + encoding);
            e.printStackTrace();
            return null;
        }
    }
	
	
	
	public SettleParam getSettleParam() {
		return settleParam;
	}

	public void setSettleParam(SettleParam settleParam) {
		this.settleParam = settleParam;
	}

	/**
	 * 根据是否半赢设置赔率和结果状态
	 *
	 * @param orders
	 * @param settleArgs
	 * @param odds 半赢时使用的赔率
	 * @param odds2 全赢时使用的赔率
	 */
	private void settlingOddsAndResultStatus(Orders orders, SettlesOptArgsBean settleArgs, double odds,double odds2) {
		// Callers pass the half-win odds first and the full-win odds second. Example: order odds
		// 1.9 on a half win give 1 + 0.9 / 2 = 1.45.
		if (settleArgs.isHalf()) {
			settleArgs.setOdds(odds);
			orders.setResultStatus(ResultStatusEnum.HALF_WIN.getVal());
		} else {
			settleArgs.setOdds(odds2);
			orders.setResultStatus(ResultStatusEnum.WIN.getVal());
		}
	}

	/**
	 * 单注结算
	 * @param orders
	 * @throws BusinessException
	 */
	public void settle(Orders orders) throws BusinessException {
		//滚球注单的比分已超过下注时记录的比分，直接更新注单状态后返回
		if(orders.getSportsType() == SportTypeEnum.FT_RB_RE.getType() 
				&& (orders.getRscore_h() != -1 || orders.getRscore_c() != -1)
				&& (orders.getScore_h() > orders.getRscore_h() || orders.getScore_c() > orders.getRscore_c())) {
			// An in-play order still at status 21 is moved to status 7. The return in finally ends
			// the method whether or not the update threw, so such an order is never priced.
			try {
				String sql = String.format("update orders set status=7,update_time=now() where orderid=%d and status = 21",orders.getOrderID());
				ordersDao.update(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				return;
			}

		}			
		SettlesOptArgsBean settleArgs = new SettlesOptArgsBean();	
		// isWin yields the string "true", "false" or "null" and can flag a half outcome on
		// settleArgs. Any value other than "null" or "true" takes the lose branch.
		settleArgs.setIsWin(WinManager.isWin(orders,settleArgs));
		settleArgs.setMoney(orders.getMoney().floatValue());
		double needOptDml = 0d;
		if(settleArgs.getIsWin().equals("null"))
		{
			//和局
			orders.setResultStatus(ResultStatusEnum.NONE.getVal());
			// A draw refunds the stake as Result, and needOptDml stays 0, so no valid turnover is
			// counted.
			orders.setResult(new Double(settleArgs.getMoney()).floatValue());
			orders.setReturnMoney(Float.valueOf(0));
		}else if(settleArgs.getIsWin().equals("true"))
		{
			//赢
			if (settleArgs.isHalf()) {
				// A half win counts half the stake as turnover. Example: stake 100 and canWin 90
				// give Result 100 + 45 = 145, and ReturnMoney = 100 × returnPoint / 100 / 2. A
				// full win keeps the existing ReturnMoney.
				needOptDml = orders.getMoney() / 2;
			} else {
				needOptDml = orders.getMoney().floatValue();
			}
			orders.setResultStatus(settleArgs.isHalf() ? ResultStatusEnum.HALF_WIN.getVal() : ResultStatusEnum.WIN.getVal());
			orders.setResult(new Double(settleArgs.getMoney() + (settleArgs.isHalf() ? orders.getCanWin().floatValue() / 2 : orders.getCanWin().floatValue())).floatValue());
			orders.setReturnMoney(settleArgs.isHalf() ? new Double(orders.getMoney().floatValue() * orders.getReturnPoint().doubleValue() / 100 / 2).floatValue() : orders.getReturnMoney());
		}else {
			//输
			if (settleArgs.isHalf()){
				needOptDml = orders.getMoney() / 2;
			} else {
				needOptDml = orders.getMoney().floatValue();
			}
			orders.setResultStatus(settleArgs.isHalf()
					? ResultStatusEnum.HALF_LOSE.getVal() : ResultStatusEnum.LOSE.getVal());
			// A half loss returns half the stake (100 → 50); a full loss returns 0. ReturnMoney is
			// halved only on a half loss.
			orders.setResult(new Double(settleArgs.isHalf()? settleArgs.getMoney()/2:0).floatValue());
			orders.setReturnMoney(settleArgs.isHalf() ? new Double(orders.getMoney().floatValue() * orders.getReturnPoint().doubleValue() / 100 / 2).floatValue() : orders.getReturnMoney());
		}
		//赔率低于配置的最低赔率时，不计有效流水
		needOptDml = validateResultDml(new BigDecimal(needOptDml).setScale(2, 4).doubleValue(),orders);
		// ReturnMoney is added into Result only after the turnover is fixed. Example: 145 + 0.5 =
		// 145.5.
		orders.setResult(new Double(orders.getResult() + orders.getReturnMoney()).floatValue());
		orders.setStatus(OrderStatusEnum.SETTLED.getValue());
		try {
			// Service failures are printed and swallowed, so the caller never sees them.
			sportsService.settle(orders, needOptDml);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 串关结算
	 * @param orders
	 * @throws BusinessException
	 */
	public void pSettle(Orders orders) throws BusinessException {
		SettlesOptArgsBean settleArgs = new SettlesOptArgsBean();
		List<OrdersChuan> chuanList = new ArrayList<>();
		// Odds start at 1 and act as the running product over the main order and its legs.
		settleArgs.setOdds(1);
		settleArgs.setIsWin(WinManager.isWin(orders,settleArgs));
		double needOptDml = 0;
		if(settleArgs.getIsWin().equals("false"))
		{
			if (settleArgs.isHalf()) {
				// A half loss on the main order halves the odds and is treated as a win, so the
				// legs are still evaluated.
				settleArgs.setOdds(settleArgs.getOdds() * 0.5d);
				settleArgs.setIsWin("true");
				orders.setResultStatus(ResultStatusEnum.HALF_LOSE.getVal());
			}else
				orders.setResultStatus(ResultStatusEnum.LOSE.getVal());
		}else if(settleArgs.getIsWin().equals("true")){
			settlingOddsAndResultStatus(orders, settleArgs
					, (1 + (orders.getOdds() - 1) / 2)
					, settleArgs.getOdds() * orders.getOdds());
		} else if(settleArgs.getIsWin().equals("null")){
			orders.setResultStatus(ResultStatusEnum.NONE.getVal());
		}
		if(!settleArgs.getIsWin().equals("false"))//是洗马注单 或者 注单中奖 判断子注单
		{
			List<OrdersChuan> children = orders.getListChuan();
			if(children.size() > 0)
			{
				Set isFalse = new HashSet();
				// The filter drops every leg after the first full loss. settleArgs.isWin is
				// overwritten by each leg, so the outcome after the loop is that of the last
				// evaluated leg, while the odds accumulate across all of them. Example: main 1.9
				// win, a leg at 2.0 win and a half-lost leg give 1.9 × 2.0 × 0.5 = 1.9.
				children.stream().filter(e -> isFalse.size() == 0).forEach(e -> {
					settleArgs.setIsWin(WinManager.isWin(e,settleArgs));
					if(settleArgs.getIsWin().equals("false"))//小单输 直接判定整个串关全输
					{
						if (settleArgs.isHalf()) {
							settleArgs.setOdds(settleArgs.getOdds() * 0.5d);
							settleArgs.setIsWin("true");
							e.setResultStatus(ResultStatusEnum.HALF_LOSE.getVal());
						} else {
							settleArgs.setIsWin("false");
							isFalse.add(e.getOrderID());
							e.setResultStatus(ResultStatusEnum.LOSE.getVal());
						}
					}
					else if(settleArgs.getIsWin().equals("true"))//赢
					{
						if (settleArgs.isHalf()) {
							settleArgs.setOdds(settleArgs.getOdds() * (1 + (e.getOdds() - 1) / 2));
							e.setResultStatus(ResultStatusEnum.HALF_WIN.getVal());
						} else {
							settleArgs.setOdds(settleArgs.getOdds() * e.getOdds());
							e.setResultStatus(ResultStatusEnum.WIN.getVal());
						}
					}
					else {//和局
						e.setResultStatus(ResultStatusEnum.NONE.getVal());
					}
					// chuanList holds only the legs that were evaluated; legs skipped after a full
					// loss are not passed to the service.
					chuanList.add(e);
				});
			}
		}
		// On a loss, Result is only the ReturnMoney, and the full stake is passed as turnover.
		if(settleArgs.getIsWin().equals("false"))//主单输或者串关输
		{
			//注单结果为返水金额
			orders.setResult(orders.getReturnMoney());
			orders.setResultStatus(ResultStatusEnum.LOSE.getVal());
			orders.setStatus(OrderStatusEnum.SETTLED.getValue());
			try {
				sportsService.pSettle(orders, chuanList, orders.getMoney().floatValue());
			} catch (BusinessException e) {
				e.printStackTrace();
			}
			return;
		}
		//赢或者和局,计算派彩
		settleArgs.setMoney(orders.getMoney().floatValue());
		if(settleArgs.getIsWin().equals("true"))//赢
		{
			settleArgs.setOdds(settleArgs.getOdds());
			// Payout is the stake times the accumulated odds, plus ReturnMoney. Example: 100 × 1.9
			// = 190, plus ReturnMoney.
			orders.setResult(new Double(settleArgs.getMoney() * settleArgs.getOdds()).floatValue());			
			orders.setResult(orders.getResult() + orders.getReturnMoney());
			needOptDml = orders.getMoney().floatValue();//计算有效流水
		}
		
		else if(settleArgs.getIsWin().equals("null")){//和局
			// A draw with odds still exactly 1 refunds the stake with zero turnover. Otherwise it
			// is priced like a win with the full stake as turnover.
			if (settleArgs.getOdds() == 1) {
				orders.setResult(orders.getMoney());
				needOptDml = 0;
			} else {
				settleArgs.setOdds(settleArgs.getOdds());
				orders.setResult(new Double(settleArgs.getMoney() * settleArgs.getOdds()).floatValue());
				orders.setResult(orders.getResult() + orders.getReturnMoney());
				needOptDml = orders.getMoney().floatValue();//计算有效流水
			}
		}
		orders.setStatus(OrderStatusEnum.SETTLED.getValue());
		try {
			sportsService.pSettle(orders, chuanList, needOptDml);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量取消注单
	 *
	 * @param list
	 * @throws BusinessException
	 */
	public void batchCancel(List<Orders> list) throws BusinessException {
		// The loop stops at the first order that cancel rejects; each order's FKey is set before
		// cancel is called.
		for (Orders orders : list) {
			orders.setFKey("赛事腰斩!");
			cancel(orders);
		}
	}

	public double validateResultDml(double dml, Orders orders) {
		// Zero turnover returns before any config lookup. Sport types 2, 4, 8 and 14 keep the
		// turnover and leave plate unchanged.
		if(dml == 0d) {
			return 0;
		}
		//这些体育类型直接返回原有流水
		switch (orders.getSportsType()) {
		case 2:
		case 4:
		case 8:
		case 14:
			return dml;
		}		
		//正常注单，如果最低赔率未设置，也返回原有的计算flow流水
		orders.setPlate(0L);
		Config config = configDao.getByNameAndKey("sport_config","low_rate");
		float lowWaterLimit = 0;
		try {
			// A missing, blank or unparsable low_rate setting leaves the limit at 0, which keeps
			// the turnover unchanged.
			if(config != null && StringUtils.isNotEmpty(config.getConfigValue())) {
				lowWaterLimit = Float.valueOf(config.getConfigValue()+ "");
			}
		} catch (Exception e) {
			LogUtil.error("体育管理》参数设置》低赔率不返水 配置错误！");
			lowWaterLimit = 0;
		}
		if(lowWaterLimit == 0) {
			return dml;
		}
		//部分玩法直接用赔率比较，其余玩法扣除本金后比较
		float odds = 0f;
		// The listed bet types compare raw odds; all other types compare odds minus 1. Example:
		// with a limit of 0.5, odds of 1.4 on a default type give 0.4 < 0.5, so plate becomes 1
		// and 0 is returned.
		switch (orders.getBetType()) {
		case 4:
		case 5:
		case 9:
		case 10:
		case 11:
		case 15:
		case 16:
		case 55:
			odds = orders.getOdds();
			break;
		default:
			odds = orders.getOdds() - 1;
		}
		
		if(odds < lowWaterLimit) {
			orders.setPlate(1L);
			return 0;
		}
		return dml;
	}
	
}
