/*
 * Static helpers for wheel and red-envelope activities, working on prize and rule lists given as
 * JSON array text. For the wheel, getPrizes parses the prizes and drawRotaryTable picks a prize id
 * from cumulative probability ranges. getRotaryTableResult turns that id into an angle, name and
 * money, and setPrizes takes one off the winner's quantity and serializes the list again. The
 * red-envelope helpers choose counts and money bounds from tiered money thresholds and draw random
 * amounts. Several of them multiply yuan by 100 so the random draw works on whole numbers.
 */
package com.cz.gameplat.activity.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.activity.bean.ActivityWeekendRedenvelope;
import com.cz.gameplat.activity.bean.Prize;
import com.cz.gameplat.activity.constant.ActivityConstant;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ActivityHelper {

	/**
	 * Scale that turns a probability into an integer width on a 0 to 999999 line; for example,
	 * probability 0.25 becomes 250000.
	 */
	private final static int MULRIPLE = 1000000;

	private static int randInt(int min, int max) {
		Random rand = new Random();
		// Both bounds are inclusive: randInt(10, 12) returns 10, 11 or 12.
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	public static List<Prize> getPrizes(String block) {

		List<Prize> prizes = new ArrayList<>();
		JSONArray jb = JSON.parseArray(block);
		for (int i = 0; i < jb.size(); i++) {
			JSONObject object = (JSONObject) jb.get(i);
			Prize prize = new Prize();
			prize.setPrizeId(object.getInteger("prizeId"));
			prize.setProbability(object.getBigDecimal("probability"));
			prize.setQuantity(object.getInteger("quantity"));
			prize.setMax(object.getString("max"));
			prize.setMin(object.getString("min"));
			prize.setPrizeMoney(object.getString("prizeMoney"));
			prize.setPrizeName(object.getString("prizeName"));
			prizes.add(prize);
		}

		return prizes;
	}

	// 根据结果，到奖项列表里，进行减一运算
	public static String setPrizes(Integer luckyPrizeId, List<Prize> prizes) {
		for (Prize p : prizes) {
			if (p.getPrizeId().equals(luckyPrizeId)) {
				Integer count = p.getQuantity();
				p.setQuantity(count - 1);
				break;
			}
		}
		// 重新组装List，转换为JSON
		Collections.sort(prizes);
		return JsonUtil.toJson(prizes);
	}

	// 大转盘抽奖
	public static int drawRotaryTable(List<Prize> prizes) {
		int lastScope = 0;
		// Shuffling reorders the caller's list in place, so the order of the ranges changes on
		// every draw.
		Collections.shuffle(prizes);

		Map<Integer, int[]> prizeScopes = new HashMap<>();
		Map<Integer, Integer> prizeQuantity = new HashMap<>();
		for (Prize prize : prizes) {
			int prizeId = prize.getPrizeId();
			// Ranges are cumulative. Probabilities 0.1 then 0.25 give [1, 100000] and [100001,
			// 350000]. A drawn 0 or any number above 350000 falls in no range and stays the thanks
			// result. A later prize with the same id replaces the earlier entry in both maps.
			int currentScope = lastScope + prize.getProbability().multiply(new BigDecimal(MULRIPLE)).intValue();
			prizeScopes.put(prizeId, new int[] { lastScope + 1, currentScope });
			prizeQuantity.put(prizeId, prize.getQuantity());
			lastScope = currentScope;
		}

		// 取一个 0 到 100W 之间的随机数，用于判断落在哪个奖项区间
		int luckyNumber = new SecureRandom().nextInt(MULRIPLE);
		int luckyPrizeId = ActivityConstant.ACTIVITY_THANKS;// 默认为谢谢惠顾
		if (null != prizeScopes && !prizeScopes.isEmpty()) {
			Set<Map.Entry<Integer, int[]>> entrySets = prizeScopes.entrySet();
			for (Map.Entry<Integer, int[]> m : entrySets) {

				int key = m.getKey();
				// A range counts only while its prize still has quantity left; landing in an
				// exhausted prize's range gives the thanks result.
				if ((luckyNumber >= m.getValue()[0] && luckyNumber <= m.getValue()[1])
						&& prizeQuantity.get(key) > 0) {
					luckyPrizeId = key;
					break;
				}
			}
		}
		return luckyPrizeId;
	}

	public static Map getRotaryTableResult(int luckyPrizeId, List<Prize> prizes) {
		String angle = "46";
		String prizeName = "谢谢惠顾";
		String money = "0";
		// Starts from the thanks defaults, with angle "46". Only a positive id that matches a
		// prize with quantity above 0 changes them. The loop does not stop at the first match, so
		// the last matching prize wins.
		if (luckyPrizeId > 0) {
			for (Prize prize : prizes) {
				if (luckyPrizeId == prize.getPrizeId()) {
					Integer quantity = prize.getQuantity();
					if (quantity > 0) {
						// 如果是奖品要出角度
						if (!prize.getMin().contains(",")) {
							angle = randInt(Integer.parseInt(prize.getMin()), Integer.parseInt(prize.getMax())) + "";
						}
						// 为奖品时生效
						prizeName = prize.getPrizeName();
						money = prize.getPrizeMoney();
					}
				}
			}
		}
		// 返回结果为角度和中奖名称
		Map<String, Object> result = new HashMap<>();
		result.put("angle", angle);
		result.put("prizeName", prizeName);
		result.put("money", money);
		return result;
	}

	/**
	 * 计算生成随机红包
	 */
	public static Double randomRedEnvelope(Integer money) {
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			Integer r = 0;
			int max = money + 1;
			// Weighted draw where value i has weight max - i, so small amounts are likeliest. For
			// money 2: max is 3, bigend is 6 and x is 0 to 5. Then x 0 to 2 gives 0, x 3 to 4
			// gives 1 and x 5 gives 2, returned as 0.00, 0.01 or 0.02.
			int bigend = (1 + max) * max / 2;
			int x = Math.abs((random.nextInt() % bigend));
			int sum = 0;
			for (int i = 0; i < max; i++) {
				sum += max - i;
				if (sum > x) {
					r = i;
					break;
				}
			}
			return new Double(r.doubleValue() / 100);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return 0.0;
	}

	public static String randomRedEnvelope(String minMoney, String maxMoney) {
		String fmtValue = "0.0";
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// Uniform draw over whole units from min to max, inclusive, then divided by 100. For
			// example, "100" and "500" give "1.00" to "5.00". "0.0" is returned only if the
			// SHA1PRNG algorithm is unavailable.
			Integer r = random.nextInt(Integer.parseInt(maxMoney) - Integer.parseInt(minMoney) + 1)
					+ Integer.parseInt(minMoney);
			// 缩小100倍变为元
			double dvalue = Double.valueOf(1.0 * r.intValue() / 100);
			DecimalFormat df = new DecimalFormat("0.00");
			fmtValue = df.format(dvalue);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return fmtValue;
	}

	/**
	 * 周末红包雨随机分配
	 */
	public static String randomWeekendRedEnvelope(String minMoney, String maxMoney) {
		String fmtValue = "0.0";
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			Integer r = random.nextInt(Integer.parseInt(maxMoney) - Integer.parseInt(minMoney) + 1)
					+ Integer.parseInt(minMoney);
			// Same draw as the two-string randomRedEnvelope, but with no division by 100: "5" and
			// "10" give "5.00" to "10.00".
			double dvalue = Double.valueOf(1.0 * r.intValue());
			DecimalFormat df = new DecimalFormat("0.00");
			fmtValue = df.format(dvalue);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return fmtValue;
	}

	public static Integer getRedEnvelopeCount(String block, Double amount) {
		Integer result = 0;
		// A blank block or a non-positive amount gives 0.
		if (!StringUtil.isNotBlank(block)) {
			return result;
		}
		if (amount == null || amount <= 0.0) {
			return result;
		}
		JSONArray jb = JSON.parseArray(block);
		// Walks the entries in their given order; the first entry before the last whose money is
		// at or below the amount wins. If none match, the last entry's count is returned whatever
		// its money. For [{1000,5},{500,3},{100,1}], 600 gives 3 and 50 gives 1.
		for (int i = 0; i < jb.size(); i++) {
			JSONObject object = (JSONObject) jb.get(i);
			Double ruleMoney = object.getDouble("money");
			if (i != jb.size() - 1) {
				if (amount >= ruleMoney) {
					result = object.getInteger("count");
					break;
				}
			} else {
				result = object.getInteger("count");
			}
		}
		return result;
	}

	public static List<JSONObject> parseBlock(String block) {
		if (!StringUtil.isNotBlank(block)) {
			return null;
		}
		JSONArray jb = JSON.parseArray(block);
		List<JSONObject> resultList = new ArrayList<>();
		for (int i = 0; i < jb.size(); i++) {
			JSONObject object = (JSONObject) jb.get(i);
			resultList.add(object);
		}
		// Sorts by money, highest first, so callers that scan forward meet the largest threshold
		// first.
		resultList.sort((re1, re2) -> re2.getDouble("money").compareTo(re1.getDouble("money")));

		return resultList;
	}

	public static Integer getRedCount(String block, Double amount) {
		Integer result = 0;
		if (!StringUtil.isNotBlank(block)) {
			return result;
		}
		if (amount == null || amount <= 0.0) {
			return result;
		}
		List<JSONObject> resultList = parseBlock(block);
		for (int i = 0; i < resultList.size(); i++) {
			JSONObject object = resultList.get(i);
			Double ruleMoney = object.getDouble("money");
			// Thanks to the descending order, this picks the highest threshold at or below the
			// amount. An amount below every threshold gives 0, unlike getRedEnvelopeCount.
			if (amount >= ruleMoney) {
				result = object.getInteger("count");
				break;
			}
		}
		return result;
	}

	public static Map<String, String> getRuleRedEnvelopeMoney(String block, Double amount) {

		Double money = 0.0;
		Double minMoney = 0.0;
		Double maxMoney = 0.0;
		if (!StringUtil.isNotBlank(block)) {
			return null;
		}
		if (amount == null || amount <= 0.0) {
			return null;
		}
		List<JSONObject> jb = parseBlock(block);
		Map<String, String> resultRule = new HashMap<String, String>();
		for (int i = 0; i < jb.size(); i++) {
			JSONObject object = jb.get(i);
			money = object.getDouble("money") == null ? 0.0 : object.getDouble("money");
			// The first threshold at or below the amount supplies bounds multiplied by 100, stored
			// as Double text. For example, a maxMoney of 5 becomes "500.0". If no threshold
			// matches, the map is empty; a missing minMoney or maxMoney becomes 0.
			if (amount >= money) {
				// 3个接收参数，成功之后能，随机最大最小金额
				maxMoney = (null == object.getDouble("maxMoney") ? 0.0 : object.getDouble("maxMoney")) * 100;
				minMoney = (null == object.getDouble("minMoney") ? 0.0 : object.getDouble("minMoney")) * 100;
				resultRule.put("money", money + "");
				resultRule.put("maxMoney", maxMoney + "");
				resultRule.put("minMoney", minMoney + "");
				break;
			}
		}

		return resultRule;
	}

	/**
	 * 获取每日封顶的参数
	 */
	public static ActivityWeekendRedenvelope getActivityWeekendRedenvelope(
			List<ActivityWeekendRedenvelope> wrList, Double dayTotalAmount) {
		// Expects tiers in ascending money order and compares against each tier's money as an int.
		// For tiers 100, 500 and 1000, a total of 600 returns the 500 tier and 50 returns null. An
		// empty list also returns null.
		if (wrList == null || dayTotalAmount <= 0.0) {
			return null;
		}
		for (int i = 0; i < wrList.size(); i++) {
			ActivityWeekendRedenvelope temp = wrList.get(i);
			if (i == 0) {
				if (!(dayTotalAmount >= temp.getMoney().intValue())) {
					return null;
				}
				if (i == wrList.size() - 1) {
					return temp;
				}
			} else {
				if (!(dayTotalAmount >= temp.getMoney().intValue())) {
					return wrList.get(i - 1);
				} else {
					if (i == wrList.size() - 1) {
						return temp;
					}
				}
			}
		}
		return null;
	}

	public static Double getMinRedEnvelopeMoney(String block, Double amount) {
		Double result = 0.0;
		if (!StringUtil.isNotBlank(block)) {
			return result;
		}
		if (amount == null || amount <= 0.0) {
			return result;
		}
		JSONArray jb = JSON.parseArray(block);
		for (int i = 0; i < jb.size(); i++) {
			JSONObject object = (JSONObject) jb.get(i);
			Double ruleMoney = (object.getDouble("money") == null ? 0.0
					: object.getDouble("money"));

			if (i != jb.size() - 1) {
				// The comparison is the reverse of getRedEnvelopeCount: the first entry before the
				// last whose money is at or above the amount is chosen. Otherwise the last entry
				// is used. The result is its minMoney multiplied by 100.
				if (ruleMoney >= amount) {
					result = object.getDouble("minMoney") * 100;
					break;
				}
			} else {
				result = object.getDouble("minMoney") * 100;
			}
		}
		return result;
	}

	public static Double getChatRedPacket(int remainSize, double remainMoney) {
		// The last packet takes the whole remainder, rounded to cents, so the packets add up to
		// the total.
		if (remainSize == 1) {
			// 最后一个红包直接返回
			// 四舍五入保留两位小数
			return Math.round(remainMoney * 100) / 100.0;
		}
		// Other packets draw from zero up to twice the remaining average, with a floor of 0.01,
		// then round down to cents. For 10.00 across 4 packets the cap is 5, so results fall
		// between 0.01 and 4.99. The caller must subtract each amount before the next call.
		Random r = new Random();
		// 最小红包金额
		double min = 0.01;
		// 这一次随机最大红包金额
		double max = remainMoney / remainSize * 2;
		// 随机
		double money = r.nextDouble() * max;
		// 最小红包金额处理
		money = money <= min ? 0.01 : money;
		// 向下取两位
		money = Math.floor(money * 100) / 100;
		return money;
	}
}
