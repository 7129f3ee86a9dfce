/*
 * Fetches one page of PT transactions for a time window, cleans each row, and returns them with
 * the pagination data the API sent back. Rows are dropped if they repeat a bill number within the
 * page or if both bet and win are zero. Kept rows have their account prefix stripped, game type
 * and kind resolved, and amounts and times derived. Callers then stage the page with
 * batchSaveTemp, move it into the main table with batchSave, and clear staging with deleteTemp.
 */
package com.cz.gameplat.live.core.service;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.live.core.api.PtApi;
import com.cz.gameplat.live.core.api.pt.bean.PtBetRecordRep;
import com.cz.gameplat.live.core.api.pt.bean.PtReqBody;
import com.cz.gameplat.live.core.config.PtConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.PtBetRecordDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.PtBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PtBetRecordService {

	private static final Logger logger = LoggerFactory.getLogger(PtBetRecordService.class);

	/**
	 * Captures, non-greedily, the text inside the first pair of parentheses. For example,
	 * "Roulette (rol)" yields "rol".
	 */
	private static final Pattern PATTERN = Pattern.compile("\\((.*?)\\)");

	@Resource
	private PtApi ptApi;

	@Resource
	private PtConfig ptConfig;

	@Resource
	private PtBetRecordDao ptBetRecordDao;

	@Resource
	private LiveWorkInfoService liveWorkInfoService;

	@Resource
	private LiveDmlService liveDmlService;

	@Resource
	private GameDataDictDao gameDataDictDao;

	/**
	 * 从pt获取数据
	 */
	public PtReqBody getApiBet(Date startDate, Date endDate, Integer page, Integer pageSize) throws Exception {
		// Uses dots between hour, minute and second, the form passed to transactionFeed here.
		String startTime = DateUtil.dateToStr(startDate, "yyyy-MM-dd HH.mm.ss");
		String endTime = DateUtil.dateToStr(endDate, "yyyy-MM-dd HH.mm.ss");

		Map<String, Object> respMap = ptApi.transactionFeed(startTime, endTime, 0, page, pageSize);
		// Both the "Pagination" and "Result" keys must be in the response, or toString throws a
		// NullPointerException.
		PtReqBody ptReqBody = JSON.parseObject(respMap.get("Pagination").toString(), PtReqBody.class);
		// Rewrites a quoted value that starts with a decimal point, such as ".5", to "0.5" before
		// the array is parsed.
		List<PtBetRecordRep> list = JSON.parseArray(respMap.get("Result").toString().replace("\".", "\"0."),
				PtBetRecordRep.class);
		List<PtBetRecordRep> returnList = new ArrayList<>();
		if (list != null && !list.isEmpty()) {
			Map<String, GameDataDict> map = gameDataDictDao.getGameTypeMap(LiveGame.PT.getCode());
			// Tracks bill numbers for this page only, so the first occurrence is kept and later
			// ones are skipped. Repeats across pages are not caught here.
			Set listSet = new HashSet();
			for (PtBetRecordRep pt : list) {
				// && binds tighter than ||, so a row is skipped if its bill number was seen, or if
				// both bet and win equal 0.0.
				if (listSet.contains(pt.getBillNo()) || pt.getBetAmount().equals(0.00) && pt.getWinAmount().equals(0.00)) {
					continue;
				}
				pt.setAccount(pt.getAccount().substring(ptConfig.getPrefix().length()));
				// A game name with no parentheses gives "", which normally misses the dictionary
				// and leaves gameKind as "".
				String gameType = regexp(pt.getGameName());
				pt.setGameType(gameType);
				GameDataDict dd = map.get(gameType);
				String gameKind = "";
				if (dd != null) {
					gameKind = dd.getGameKind();
					pt.setGameName(dd.getChineseName());
				}
				pt.setValidAmount(pt.getBetAmount());
				// The stored win becomes bet minus win minus progressive win. With bet 10, win 4
				// and progressive 0, it is 6.
				pt.setWinAmount(pt.getBetAmount() - pt.getWinAmount() - pt.getProgressiveWin());
				pt.setSettle(SettleTypes.YES.getValue());
				pt.setGameKind(gameKind);
				// The stat day and GMT time come directly from the bet time. AMES time is
				// converted from it, and the rebate day is the date part of AMES time.
				pt.setStatTime(DateUtil.dateToYMD(pt.getBetTime()));
				pt.setGmtBetTime(pt.getBetTime());
				pt.setAmesTime(DateUtil.getUSToAMES(pt.getBetTime()));
				pt.setRebateTime(DateUtil.dateToYMD(pt.getAmesTime()));
				pt.setAddTime(new Date());
				// Single quotes in the game name are replaced with spaces.
				if (StringUtil.isNotBlank(pt.getGameName()) && pt.getGameName().contains("'")) {
					pt.setGameName(pt.getGameName().replace("'", " "));
				}
				returnList.add(pt);
				listSet.add(pt.getBillNo());
			}
		}
		// The list is set even when empty, so callers always get a non-null list on a successful
		// parse.
		ptReqBody.setPtBetRecordRepList(returnList);
		return ptReqBody;
	}

	/**
	 * No empty check is done here, unlike the other paths, so the DAO receives whatever list is
	 * passed.
	 */
	public void batchSaveTemp(List<PtBetRecordRep> list) {
		ptBetRecordDao.batchSaveTemp(list);
	}

	/**
	 * 删除临时表
	 */
	public void deleteTemp() {
		ptBetRecordDao.deleteTemp();
	}

	/**
	 * 修改业务表数据并修改时间
	 */
	public List<PtBetRecord> batchSave(Date endDate) {
		// Order matters here. The DML step runs, temp rows are copied, and only then is work info
		// moved to endDate. Stat times are read from the temp table afterwards, so it must not be
		// cleared before this call.
		liveDmlService.liveDml(LiveGame.PT);
		ptBetRecordDao.batchSaveByTemp();
		liveWorkInfoService.update(LiveGame.PT.getCode(), endDate);
		return ptBetRecordDao.getTempStatTime();
	}

	/**
	 * Returns the first parenthesised group, or "" when there is none. A null value throws from
	 * matcher.
	 */
	public String regexp(String value) {
		Matcher m = PATTERN.matcher(value);
		if (m.find()) {
			return m.group(1);
		}
		return "";
	}
}
