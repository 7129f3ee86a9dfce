/*
 * Re-fetches draw results for a game, sending one signed HTTP GET per turn number to the given API
 * base URL. A non-blank body with status 200 is parsed into a CollectLottery. Any other response
 * or exception is logged and skipped, so the list keeps input order but may be shorter.
 */
package com.cz.gameplat.lottery.manager;

import com.cz.framework.AppContext;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.game.entity.CollectLottery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class LotteryManager {

	/**
	 * 补采开奖结果
	 */
	public List<CollectLottery> collect(String apiUrl, Integer gameId, String... turnNums) throws Exception {
		List<CollectLottery> results = new ArrayList<>();
		HttpClient httpClient = HttpClient.build();
		Long timestamp = new Date().getTime();
		for (String turnNum : turnNums) {
			try {
				// Integer plus String concatenates, so gameId 5, turn 001 and timestamp 1000 sign
				// the string 50011000 followed by the app key; all turns share one timestamp.
				String sign = SecurityUtil.crtyMd5(gameId + turnNum + timestamp + AppContext.getInstance().getAppKey());
				String url = apiUrl + "/api/gatherLotter/get?gameId=" + gameId + "&turnNum=" + turnNum + "&time=" + timestamp + "&sign=" + sign;
				HttpRespBean respBean = httpClient.get(url).execute();
				LogUtil.info("补采结果: status=" + respBean.getStatus() + ", body=" + respBean.getRespBody());
				// Other status codes and blank bodies add nothing and only appear in the log line
				// above.
				if (respBean.getStatus() == 200 && StringUtil.isNotBlank(respBean.getRespBody())) {
					results.add(JsonUtil.toObject(respBean.getRespBody(), CollectLottery.class));
				}
			} catch (Exception e) {
				LogUtil.error("补采异常: gameId=" + gameId + ", turnNum=" + turnNum, e);
			}
		}
		return results;
	}
}
