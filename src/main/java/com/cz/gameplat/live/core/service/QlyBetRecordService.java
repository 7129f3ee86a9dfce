/*
 * Fetches one page of QLY bet records and keeps only accounts carrying the configured prefix. Each
 * kept record is normalised: prefix stripped, times derived, amounts scaled, and game details
 * filled from a kind map. That kind map is built by loadKind and passed in by the caller, and the
 * dictionary refines the game kind. Pages are then staged with batchSaveTemp, moved into the main
 * table by batchSave, and the temp table is cleared by deleteTemp.
 */
package com.cz.gameplat.live.core.service;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.QlyApi;
import com.cz.gameplat.live.core.api.qly.bean.QlyBetRecordRep;
import com.cz.gameplat.live.core.api.qly.bean.QlyReqBody;
import com.cz.gameplat.live.core.config.QlyConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.QlyBetRecordDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.QlyBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class QlyBetRecordService {

	@Resource
	private QlyBetRecordDao qlyBetRecordDao;

	@Resource
	private QlyApi qlyApi;

	@Resource
	private LiveDmlService liveDmlService;

	@Resource
	private LiveWorkInfoService liveWorkInfoService;

	@Resource
	private GameDataDictDao gameDataDictDao;

	@Resource
	private QlyConfig qlyConfig;
	/**
	 * 获取注单信息
	 */
	public QlyReqBody getApiBet(Date startDate, Date endDate, Integer page, Integer pageSize, Map<String, Map> gameKind
			,String prefix) throws Exception {
		Map<String, Object> respMap = qlyApi.getBetRecord(startDate, endDate, page, pageSize);
		// The raw response map is serialised and parsed again so that it binds onto QlyReqBody.
		QlyReqBody qlyReqBody = JSON.parseObject(JSON.toJSONString(respMap), QlyReqBody.class);
		List<QlyBetRecordRep> list = new ArrayList<>();
		if (qlyReqBody.getData() != null && !qlyReqBody.getData().isEmpty()) {
			Map<String, GameDataDict> map = gameDataDictDao.getGameCodeMap(LiveGame.QLY.getCode());
			for (QlyBetRecordRep qly : qlyReqBody.getData()) {
				// Records whose account lacks the configured prefix are dropped, not kept
				// unstripped.
				if (!qly.getAcc().startsWith(qlyConfig.getPrefix())) {
					continue;
				}
				qly.setAcc(qly.getAcc().substring(qlyConfig.getPrefix().length()));
				qly.setAmesTime(DateUtil.getUSToAMES(qly.getCtime()));
				// "QLY" is the default game kind, replaced only when the kind map and the
				// dictionary both match.
				qly.setGameKind("QLY");
				qly.setRebateTime(DateUtil.dateToYMD(qly.getAmesTime()));
				qly.setUpdateTime(new Date());
				qly.setSettle(SettleTypes.YES.getValue());
				qly.setLogid(prefix + qly.getLogid());
				// Raw amounts are divided by 10000. chg is also negated, so 25000 becomes -2.5,
				// while realput 50000 becomes 5.0.
				qly.setChg(-qly.getChg() / 10000.0);
				qly.setRealput(qly.getRealput() / 10000.0);
				qly.setAllput(qly.getAllput() / 10000.0);
				qly.setTax(qly.getTax() / 10000.0);
				// From the kind entry, "name" fills betContent and "gamename" fills gameType.
				// "gameid" is the dictionary key for the game kind. A missing field makes toString
				// throw.
				if (gameKind.containsKey(qly.getKind())) {
					qly.setBetContent(gameKind.get(qly.getKind()).get("name").toString());
					qly.setGameType(gameKind.get(qly.getKind()).get("gamename").toString());
					if (map.containsKey(gameKind.get(qly.getKind()).get("gameid").toString())) {
						qly.setGameKind(map.get(gameKind.get(qly.getKind()).get("gameid").toString()).getGameKind());
					}
				}
				// Checked after scaling, so a zero change also zeroes the real stake.
				if (qly.getChg() == 0)
					qly.setRealput(0.00);
				list.add(qly);
			}
		}
		qlyReqBody.setData(list);
		return qlyReqBody;
	}

	public void batchSaveTemp(List<QlyBetRecordRep> list) {
		qlyBetRecordDao.batchSaveTemp(list);
	}

	public void deleteTemp() {
		qlyBetRecordDao.deleteTemp();
	}

	/**
	 * flag is a Boolean, so a null value throws on unboxing. The work-info update is optional, but
	 * the DML step and the copy always run.
	 */
	public List<QlyBetRecord> batchSave(Date endDate, Boolean flag) {
		if (flag) {
			liveWorkInfoService.update(LiveGame.QLY.getCode(), endDate);
		}
		liveDmlService.liveDml(LiveGame.QLY);
		qlyBetRecordDao.batchSaveByTemp();
		return qlyBetRecordDao.getTempStatTime();
	}

	/**
	 * Keys each kind entry by its "kindid" value, and a later duplicate id overwrites an earlier
	 * one. getApiBet matches these keys against each record's kind, so the two must be equal
	 * objects.
	 */
	public Map loadKind() throws Exception {
		Map returnMap = new HashMap(16);
		List<Map> list = qlyApi.loadKind();
		list.stream().forEach(v -> returnMap.put(v.get("kindid"), v));
		return returnMap;
	}
}
