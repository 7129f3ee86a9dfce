/*
 * Entry points for the sports jobs: collecting odds for each market through its handler, fetching
 * results, settlement and pre-settlement, daily reports, history cleanup, saving bet-control
 * settings, and choosing the collection server. fetchResult, crawlerMessage and every match method
 * first call validateSportOnOff and return without work when sports are switched off or under
 * permanent maintenance. The static fields apiBaseUrl, apiSlaves and toleNum are shared by all
 * instances and threads. checkNextRemoteIp changes apiBaseUrl and passes it on to
 * SyncEsportsDataService, so both read from the same collection server.
 */
package com.cz.gameplat.sports.manager;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.esports.service.SyncEsportsDataService;
import com.cz.gameplat.live.core.service.LiveWorkInfoService;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.sports.bean.UnPreSettleRunOrders;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.dao.BkResultDao;
import com.cz.gameplat.sports.dao.FtResultDao;
import com.cz.gameplat.sports.dao.SportCtrlDao;
import com.cz.gameplat.sports.entity.SportsBetCtrl;
import com.cz.gameplat.sports.handlers.BkRbReMatchHandler;
import com.cz.gameplat.sports.handlers.BkResultHandler;
import com.cz.gameplat.sports.handlers.BtAllMatchHandler;
import com.cz.gameplat.sports.handlers.BtFuAllMatchHandler;
import com.cz.gameplat.sports.handlers.BtFuP3MatchHandler;
import com.cz.gameplat.sports.handlers.BtP3MatchHandler;
import com.cz.gameplat.sports.handlers.FtFMatchHandler;
import com.cz.gameplat.sports.handlers.FtFuFMatchHandler;
import com.cz.gameplat.sports.handlers.FtFuHpdMatchHandler;
import com.cz.gameplat.sports.handlers.FtFuP3MatchHandler;
import com.cz.gameplat.sports.handlers.FtFuPdMatchHandler;
import com.cz.gameplat.sports.handlers.FtFuRMatchHandler;
import com.cz.gameplat.sports.handlers.FtFuTMatchHandler;
import com.cz.gameplat.sports.handlers.FtHpdMatchHandler;
import com.cz.gameplat.sports.handlers.FtP3MatchHandler;
import com.cz.gameplat.sports.handlers.FtPdMatchHandler;
import com.cz.gameplat.sports.handlers.FtRMatchHandler;
import com.cz.gameplat.sports.handlers.FtRbReMatchHandler;
import com.cz.gameplat.sports.handlers.FtResultHandler;
import com.cz.gameplat.sports.handlers.FtTMatchHandler;
import com.cz.gameplat.sports.service.CheckService;
import com.cz.gameplat.sports.service.SportReportService;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.settles.BkResultSettle;
import com.cz.gameplat.sports.settles.FtResultSettle;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

/**
 * Spring-managed bean whose public methods mostly delegate to injected services, handlers and
 * DAOs. The class adds only the config checks, the collection-server choice and the date-window
 * arithmetic.
 */
@Component
public class SportManager {
	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Key under which liveWorkInfoService stores the end of the last report window, so
	 * saveLastOrderDayReport can resume from it.
	 */
	private static final String WORK_INFO_KEY = "sportOrderDayReport";

	@Resource
	SportsService sportsService;
	@Resource
	SportReportService sportReportService;
	@Resource
	CheckService checkService;
	@Resource
	private LiveWorkInfoService liveWorkInfoService;

	@Resource
	SettleManager settleManager;

	@Resource
	FtResultHandler ftResultHandler;
	@Resource
	BkResultHandler bkResultHandler;

	@Resource
	FtRMatchHandler ftRMatchHandler;
	@Resource
	FtP3MatchHandler ftP3MatchHandler;
	@Resource
	FtPdMatchHandler ftPdMatchHandler;
	@Resource
	FtHpdMatchHandler ftHpdMatchHandler;
	@Resource
	FtFMatchHandler ftFMatchHandler;
	@Resource
	FtTMatchHandler ftTMatchHandler;

	@Resource
	BtAllMatchHandler btAllMatchHandler;
	@Resource
	BtP3MatchHandler btP3MatchHandler;

	@Resource
	FtFuRMatchHandler ftFuRMatchHandler;
	@Resource
	FtFuPdMatchHandler ftFuPdMatchHandler;
	@Resource
	FtFuHpdMatchHandler ftFuHpdMatchHandler;
	@Resource
	FtFuTMatchHandler ftFuTMatchHandler;
	@Resource
	FtFuFMatchHandler ftFuFMatchHandler;
	@Resource
	FtFuP3MatchHandler ftFuP3MatchHandler;
	@Resource
	BtFuAllMatchHandler btFuAllMatchHandler;
	@Resource
	BtFuP3MatchHandler btFuP3MatchHandler;
	
	@Resource
	FtRbReMatchHandler ftRbReMatchHandler;
	
	@Resource
	BkRbReMatchHandler bkRbReMatchHandler;

	@Resource
	FtResultSettle ftResultSettle;
	@Resource
	BkResultSettle bkResultSettle;

	@Resource
	SportCtrlDao sportCtrlDao;
	
	@Resource
	ConfigDao configDao; 

	@Resource
	FtResultDao ftResultDao;

	@Resource
	BkResultDao bkResultDao;

	/**
	 * Current collection server base URL, shared statically. It is set through setApiBaseUrl and
	 * replaced by checkNextRemoteIp, either with the priority domain or with a random entry from
	 * apiSlaves.
	 */
	static String apiBaseUrl;

	static ApplicationContext applicationContext;

	// 多个体育采集服务器集合
	static List<String> apiSlaves = Collections.synchronizedList(new ArrayList<String>());

	/** 定义采集体育服务连次数为0 */
	static Integer toleNum = 0;

	static {
		SyncEsportsDataService.setApiBaseUrl(apiBaseUrl);
	}

	// One transaction, so that each result handler's temporary table is seen by its later statements.
	@Transactional
	public void fetchResult() throws IOException, BusinessException {
		// Returns before any handler runs when sports are off. Otherwise it fetches today's
		// results for football and basketball first, then yesterday's.
		if (validateSportOnOff())
			return;
		ftResultHandler.productNowUrl();
		bkResultHandler.productNowUrl();
		ftResultHandler.productYesterdayUrl();
		bkResultHandler.productYesterdayUrl();
	}

	public void crawlerMessage() throws SQLException, ParserConfigurationException, SAXException, IOException {
		if (validateSportOnOff())
			return;
		sportsService.crawlerMessage();
	}

	// 体育订单日报表
	public void orderDayReport() {
		sportReportService.orderDayReport();
	}

	// 将最近六天内有注单更新的日报表数据重新生成
	public void saveLastOrderDayReport() {
		try {
			logger.info("Start saveLastOrderDayReport......");

			long time = System.currentTimeMillis();

			// A stored time means the window starts where the previous successful run ended.
			Date startTime = liveWorkInfoService.getLastTime(WORK_INFO_KEY);
			if (startTime == null) {
				startTime = DateUtil.getHour(new Date(), -1);
			}

			Calendar calendar = Calendar.getInstance();

			// 往前推二分钟
			calendar.add(Calendar.MINUTE, -2);
			calendar.set(Calendar.SECOND, 0);
			Date endTime = calendar.getTime();

			List<Date> timeList = sportsService.slaveQueryReportDateList(startTime, endTime);

			logger.info("saveLastOrderDayReport查询" + DateUtil.dateToStr(startTime, "yyyy-MM-dd HH:mm:ss") + " 至 "
					+ DateUtil.dateToStr(endTime, "yyyy-MM-dd HH:mm:ss") + "时间段有更新的注单数据：" + (timeList == null ? 0
							: timeList.size()));

			for (Date date : timeList) {
				// Only dates that pass the comparison against now minus six days are rebuilt.
				// Older dates in the list are skipped.
				if (DateUtil.dateCompareByYmdhms(date, DateUtil.addDate(new Date(), -6))) {
					sportReportService.batchSave(DateUtil.dateToStr(date, "yyyy-MM-dd"));

					logger.info("saveLastOrderDayReport更新报表：" + DateUtil.dateToStr(date, "yyyy-MM-dd"));
				}
			}
			// The end time is stored only after every rebuild succeeds. Any exception jumps to the
			// catch, the stored time is not advanced, and the next run covers the same window
			// again.
			liveWorkInfoService.update(WORK_INFO_KEY, endTime);

			logger.info("End saveLastOrderDayReport 耗时:" + (System.currentTimeMillis() - time));
		} catch (Exception e) {
			logger.error("更新sportOrderDayReport 异常:", e);
		}
	}

	// 迁移历史结算注单
	public void moveHistorySettleOrder() {
		sportReportService.moveHistorySettleOrder();
	}

	// 删除上上月体育历史注单记录
	public void clearHistoryOrderLogs() {
		LogUtil.info("开始删除上上月体育历史注单记录........");
		long time = System.currentTimeMillis();

		try {
			Calendar calendar = Calendar.getInstance();
			// Back one month, then to day 1. A run in mid-March gives startTime = 1 February.
			calendar.add(Calendar.MONTH, -1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			Date date = calendar.getTime();
			String startTime = DateUtil.dateToYMD(date);

			List<Date> logsTimeList = sportReportService.slaveQueryOrderLogsSettleddateList(startTime);
			// Each day is deleted in its own try, so one failing day is logged and the remaining
			// days still run.
			for (Date d : logsTimeList) {
				try {
					sportReportService.clearOrdersLogs(DateUtils.format(d, "yyyy-MM-dd"));
					LogUtil.info("主表：" + DateUtils.format(d, "yyyy-MM-dd") + " 号记录删除成功！");
				} catch (Exception e) {
					LogUtil.error("删除上上月体育历史注单主表orders_logs失败：", e);
				}
			}

			// The chuan (parlay) log table is queried and cleared separately, with the same
			// per-day isolation, whatever the main table's outcome.
			List<Date> chuanLogsTimeList = sportReportService.slaveQueryOrderChuanLogsSettleddateList(startTime);
			for (Date d : chuanLogsTimeList) {
				try {
					sportReportService.clearOrdersChuanLogs(DateUtils.format(d, "yyyy-MM-dd"));
					LogUtil.info("串表：" + DateUtils.format(d, "yyyy-MM-dd") + " 号记录删除成功！");
				} catch (Exception e) {
					LogUtil.error("删除上上月体育历史注单串表orders_chuan_logs失败：", e);
				}
			}
		} catch (Exception e) {
			LogUtil.error("删除上上月体育历史注单记录失败：", e);
		}

		LogUtil.info("删除上上月体育历史注单记录完成，总耗时:" + (System.currentTimeMillis() - time));
	}

	public void settle() throws BusinessException {
		// Settlement runs on a new thread, so this method returns at once. A BusinessException
		// inside it is printed and never reaches the caller.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					settleManager.settle(null);
				} catch (BusinessException e) {

					e.printStackTrace();
				}

			}
		}).start();
	}

	public void preSettle() throws BusinessException {
		// Football pre-settles first. If it throws, basketball pre-settlement is skipped for this
		// call.
		ftResultSettle.preSettle(null);
		bkResultSettle.preSettle(null);
	}

	public void runConfirmPreSettle() throws BusinessException {
		List<UnPreSettleRunOrders> list = sportsService.slaveQueryRunningHalfOrders();
		// A null or empty list of running half-time orders returns early, so preSettleRunHalfOrder
		// only ever gets at least one order.
		if (list == null || list.size() == 0) {
			return;
		}
		sportsService.preSettleRunHalfOrder(list);
	}

	public void checkSettle() {
		checkService.slaveCheckSettle();
	}

	public void checkNextRemoteIp() {
		String apiUrl = apiBaseUrl + "/sports/api/domain/queryPriorityDomain";
		HttpClient client = HttpClient.build();
		HttpRespBean respBean = client.get(apiUrl).execute();
		if (respBean.getStatus() == 200) {
			String nextRemoteIp = respBean.getRespBody();
			if (nextRemoteIp != null && !nextRemoteIp.equals("null")) {
				apiBaseUrl = "http://" + nextRemoteIp;
			}
		} else {
			// toleNum counts failed checks and is not reset by a successful one. With the counter
			// at 0 or 1 a failure only increments it. At 2 the counter goes back to 0 and the
			// server is switched.
			if (toleNum < 2) {
				addToleNum();
				
			} else {
				toleNum = 0;
				LogUtil.error("检查采集服务器错误大于3次,切换采集服务器,请检查采集服务器:[" + apiBaseUrl + "]");
				int random = 0;
				// nextInt excludes its upper bound, so with three slaves random is 0, 1 or 2. With
				// a single slave random stays 0.
				if(apiSlaves.size() > 1) {
				random = ThreadLocalRandom.current().nextInt(0, apiSlaves.size());
				}
				apiBaseUrl = apiSlaves.get(random);
			}
		}
		// An empty URL is not passed to the esports sync service.
		if(!apiBaseUrl.equals("")) {
			SyncEsportsDataService.setApiBaseUrl(apiBaseUrl);
		}
		LogUtil.info("下次采集ip：" + apiBaseUrl);

	}

	public void matchFtR() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftRMatchHandler.execute();
	}

	public void matchFtP3() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftP3MatchHandler.execute();
	}

	public void matchFtT() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftTMatchHandler.execute();
	}

	public void matchFtPd() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftPdMatchHandler.execute();
	}

	public void matchFtHpd() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftHpdMatchHandler.execute();
	}

	public void matchFtF() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftFMatchHandler.execute();
	}

	public void matchBkR() throws BusinessException {
		if (validateSportOnOff())
			return;

		btAllMatchHandler.execute();
	}

	public void matchBkP3() throws BusinessException {
		if (validateSportOnOff())
			return;

		btP3MatchHandler.execute();
	}

	public void matchFtFuR() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftFuRMatchHandler.execute();
	}

	public void matchFtFuPd() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftFuPdMatchHandler.execute();
	}

	public void matchFtFuHpd() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftFuHpdMatchHandler.execute();
	}

	public void matchFtFuT() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftFuTMatchHandler.execute();
	}

	public void matchFtFuF() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftFuFMatchHandler.execute();
	}

	public void matchFtFuP3() throws BusinessException {
		if (validateSportOnOff())
			return;

		ftFuP3MatchHandler.execute();
	}

	public void matchBkFuR() throws BusinessException {
		if (validateSportOnOff())
			return;

		btFuAllMatchHandler.execute();
	}

	public void matchBKFuP3() throws BusinessException {
		if (validateSportOnOff())
			return;

		btFuP3MatchHandler.execute();
	}

	public void matchFtRe() throws BusinessException {
		if (validateSportOnOff())
			return;
		// Live (rb/re) collection needs both checks: sports enabled, and sport_is_collect_rbre not
		// set to anything but "true".
		if(validateSportIsCollectRbRe()) {
			ftRbReMatchHandler.execute();
		} 
	}

	public void matchBkRe() throws BusinessException {
		if (validateSportOnOff())
			return;
		if(validateSportIsCollectRbRe()) {
		   bkRbReMatchHandler.execute();
		}
	}

	public void removeFtResult() {
		// Counts the old results first, so the delete runs only when there is something to remove.
		// The logged number is this count taken before the delete.
		int count = ftResultDao.queryHistoryCount();

		if (count > 0) {
			try {
				ftResultDao.removeHistoryResult();

				logger.info(String.format("足球48天前赛果删除成功，数量:%s", count));
			} catch (Exception e) {
				// A failed delete is printed and logged, not rethrown, so a scheduled caller keeps
				// running.
				e.printStackTrace();
				logger.info(String.format("足球48天前赛果删除失败，数量:%s", count));
			}

		} else {
			logger.info(String.format("足球48天前赛果数量:%s", count));
		}
	}

	public void removeBkResult() {
		// Same flow as removeFtResult, using the basketball result table.
		int count = bkResultDao.queryHistoryCount();

		if (count > 0) {
			try {
				bkResultDao.removeHistoryResult();

				logger.info(String.format("篮球48天前赛果删除成功，数量:%s", count));
			} catch (Exception e) {
				e.printStackTrace();
				logger.info(String.format("篮球48天前赛果删除失败，数量:%s", count));
			}

		} else {
			logger.info(String.format("篮球48天前赛果数量:%s", count));
		}
	}

	@Transactional
	public void saveBetCtrlFromCache() {
		Map<Object, Object> allCtrl = SportCache.getAllBetCtrlItem();

		// When the cache is empty the direction reverses: all rows are loaded from the database
		// into the cache and nothing is written back.
		if (allCtrl == null || allCtrl.isEmpty()) {
			List<SportsBetCtrl> ctrlList = sportsService.slaveQueryAllBetCtrl();
			sportsService.addBetCtrlToCache(ctrlList);

			return;
		}

		String key = "";
		String type = "";
		String gid = "";
		String[] array = {};
		SportsBetCtrl sportsBetCtrl = null;
		Map<String, Object> map = null;

		List<SportsBetCtrl> list = new ArrayList<SportsBetCtrl>();
		for (Map.Entry<Object, Object> entry : allCtrl.entrySet()) {
			key = (String) entry.getKey();
			// Cache keys have the form type_gid. For example, "1_12345" gives sport type 1 and gid
			// 12345. A key with another number of parts still adds an entity, just without type,
			// gid or createAt.
			array = key.split("_");

			sportsBetCtrl = new SportsBetCtrl();

			if (array.length == 2) {
				type = array[0];
				gid = array[1];

				sportsBetCtrl.setSportType(Short.parseShort(type));
				sportsBetCtrl.setSportGid(Long.parseLong(gid));
				sportsBetCtrl.setCreateAt(DateUtil.formatDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}

			map = (Map<String, Object>) entry.getValue();
			if (map != null && !map.isEmpty()) {
				// Status 1 (or none) is stored as "yes", 0 as "no", as SportCtrlDao reads it; a missing
				// money value is 0.0. A null or empty value map sets neither.
				sportsBetCtrl.setSportyCtrlStatus("0".equals(String.valueOf(map.get("status"))) ? "no" : "yes");
				sportsBetCtrl.setBetLimitMoney(
						map.get("money") != null ? Float.valueOf(String.valueOf(map.get("money"))) : 0.0f);
			}

			list.add(sportsBetCtrl);
		}

		// Delete-all then batch save run in one transaction. With Spring's default rules, an
		// unchecked exception in batchSave also rolls back the delete.
		sportCtrlDao.deleteAllCtrl();
		sportCtrlDao.batchSave(list);
	}

	public static void addToleNum() {

		// Increments the shared failure counter that checkNextRemoteIp reads and resets.
		synchronized (toleNum) {
			toleNum += 1;
		}
	}

	public static String getApiBaseUrl() {
		return apiBaseUrl;
	}

	public static void setApiBaseUrl(String apiBaseUrl) {
		SportManager.apiBaseUrl = apiBaseUrl;
	}

	public static void setApiSlaves(String apiSlave) {
		SportManager.apiSlaves.add(apiSlave);
	}

	public static Integer getToleNum() {
		return toleNum;
	}

	public static void setToleNum(Integer toleNum) {
		SportManager.toleNum = toleNum;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static void setApplicationContext(ApplicationContext applicationContext) {
		SportManager.applicationContext = applicationContext;
	}
	
	/**
	 * 验证体育开关
	 * @return true 表示体育已关闭或处于永久维护，false 表示可正常采集
	 */
	public boolean validateSportOnOff() {
		Config onOff = configDao.getByNameAndKey("sport_config", "sport_on_off");
		if (null != onOff) {
			// The match is exact and case-sensitive against "false". A missing sport_on_off row
			// counts as enabled, and the maintenance flag is then not read at all.
			if (onOff.getConfigValue().equals(Boolean.FALSE.toString())) {
				return true;
			}else {
				// With sports switched on, an exact "true" in sport_forever_maintenance still
				// reports them as closed. A missing row or any other value leaves them open.
				Config forever = configDao.getByNameAndKey("sport_config", "sport_forever_maintenance");
				if (null != forever&&forever.getConfigValue().equals(Boolean.TRUE.toString())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否采集滚球与滚球投注相关业务（足球与篮球）
	 * @return 未配置时默认采集
	 */
	public boolean validateSportIsCollectRbRe() {
		// A missing config row means collect. A present row allows collection only when its value
		// is exactly "true", so "TRUE" or "1" turns collection off.
		Config onOff = configDao.getByNameAndKey("sport_config", "sport_is_collect_rbre");
		if (null != onOff) {
			if (onOff.getConfigValue().equals(Boolean.TRUE.toString())) {
				return true;
			}else {
				return false;
			}
		}
		return true;
	}
}
