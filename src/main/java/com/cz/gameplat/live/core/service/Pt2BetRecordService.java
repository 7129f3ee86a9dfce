/*
 * Pulls PT2 bet records from the platform API, turns each one into a settled record row, and
 * stages the rows in a temp table before copying them into the main table. A caller fetches with
 * getApiBetRecord, which runs convert, then stages the rows with batchSaveTemp. It then calls
 * batchSave, which acts on what was staged, and deleteTemp clears the staging table. The game-type
 * dictionary and the account prefix from config are read again on every convert call.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.live.core.api.Pt2Api;
import com.cz.gameplat.live.core.api.pt2.bean.Pt2BetRecordRep;
import com.cz.gameplat.live.core.config.Pt2Config;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.Pt2BetRecordDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.Pt2BetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class Pt2BetRecordService {

	@Resource
	private Pt2Api pt2Api;

	@Resource
	private Pt2Config pt2Config;

	@Resource
	private GameDataDictDao gameDataDictDao;

	@Resource
	private LiveWorkInfoService liveWorkInfoService;

	@Resource
	private Pt2BetRecordDao pt2BetRecordDao;

	@Resource
	private LiveDmlService liveDmlService;

	/**
	 * Returns null rather than an empty list when the API yields no records, so callers must
	 * null-check before saving. All arguments, finishDate included, go straight to the API.
	 */
	public List<Pt2BetRecord> getApiBetRecord(String token, String playerCode, int offset, Date startDate, Date endDate, boolean finishDate) throws Exception {
		List<Pt2BetRecordRep> list = pt2Api.getBetRecord(token, playerCode, offset, startDate, endDate, finishDate);
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		List<Pt2BetRecord> result = convert(list);
		return result;
	}

	/**
	 * Maps API fields onto a new record per input row and keeps the input order. There is no
	 * filtering or de-duplication, so n inputs give n records.
	 */
	private List<Pt2BetRecord> convert(List<Pt2BetRecordRep> list) {
		String prefix = pt2Config.getPrefix();
		int length = prefix.length();
		Map<String, GameDataDict> gameTypeMap = gameDataDictDao.getGameTypeMap(LiveGame.PT2.getCode());
		List<Pt2BetRecord> result = new ArrayList<>();
		Pt2BetRecord pt2BetRecord = null;
		GameDataDict gameDataDict = null;
		for (Pt2BetRecordRep rep : list) {
			pt2BetRecord = new Pt2BetRecord();
			pt2BetRecord.setBillNo(rep.getRoundId());
			// Drops as many leading characters as the configured prefix has. With prefix "ab",
			// "abjohn" becomes "john". A player code shorter than the prefix makes substring
			// throw.
			pt2BetRecord.setAccount(rep.getPlayerCode().substring(length, rep.getPlayerCode().length()));
			pt2BetRecord.setBetAmount(rep.getBet());
			// Valid amount is the full bet. Win amount on the next line is the revenue value
			// copied as-is.
			pt2BetRecord.setValidAmount(rep.getBet());
			pt2BetRecord.setWinAmount(rep.getRevenue());
			pt2BetRecord.setAddTime(new Date());
			pt2BetRecord.setUpdateTime(new Date());
			String utcTime = rep.getFirstTs();
			if (StringUtil.isNotBlank(utcTime)) {
				// Turns the 'T' separator and trailing 'Z' into spaces so strToDate gets a
				// space-separated date-time. A blank or null timestamp is passed on unchanged.
				utcTime = utcTime.replace("T", " ").replace("Z", " ");
			}
			Date betTime = DateUtil.strToDate(utcTime);
			pt2BetRecord.setBetTime(betTime);
			// The time goes through two conversions, UTC to US and then US to AMES. The rebate and
			// stat days below are both the date part of the AMES time.
			Date gmtBetTime = DateUtil.getUTCToUS(betTime);
			pt2BetRecord.setGmtBetTime(gmtBetTime);
			Date amesTime = DateUtil.getUSToAMES(gmtBetTime);
			pt2BetRecord.setAmesTime(amesTime);
			pt2BetRecord.setRebateTime(DateUtil.dateToYMD(pt2BetRecord.getAmesTime()));
			pt2BetRecord.setStatTime(DateUtil.dateToYMD(pt2BetRecord.getAmesTime()));
			pt2BetRecord.setSettle(SettleTypes.YES.getValue());
			pt2BetRecord.setGameType(rep.getGameCode());
			// An unknown game code leaves gameKind and betContent unset, but the record is still
			// added.
			gameDataDict = gameTypeMap.get(rep.getGameCode());
			if (gameDataDict != null) {
				pt2BetRecord.setGameKind(gameDataDict.getGameKind());
				pt2BetRecord.setBetContent(gameDataDict.getChineseName());
			}
			result.add(pt2BetRecord);
		}
		return result;
	}

	/**
	 * When updateFlag is set, the work-info marker moves to endDate before anything is read. The
	 * DML step and the copy run only if there are temp stat times. The returned list may be null
	 * or empty.
	 */
	public List<Pt2BetRecord> batchSave(Date endDate, boolean updateFlag) {
		if (updateFlag) {
			liveWorkInfoService.update(LiveGame.PT2.getCode(), endDate);
		}
		List<Pt2BetRecord> list = pt2BetRecordDao.getTempStatTime();
		if (list != null && !list.isEmpty()) {
			liveDmlService.liveDml(LiveGame.PT2);
			pt2BetRecordDao.batchSaveByTemp();
		}
		return list;
	}

	public void deleteTemp() {
		pt2BetRecordDao.deleteTemp();
	}

	/**
	 * A null or empty list is ignored, so the DAO never receives an empty batch.
	 */
	public void batchSaveTemp(List<Pt2BetRecord> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		pt2BetRecordDao.batchSaveTemp(list);
	}
}
