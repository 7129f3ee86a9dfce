/*
 * Judges whether one user bet wins against a comma-separated draw string. The bet's formula
 * selects one of five matching rules, and each rule splits the bet and draw strings on commas.
 * Every rule returns a WinBean holding WIN with count 1, or NOT_WIN with count 0. An unrecognised
 * formula is logged and raised as a BusinessException instead of returning a result.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.ArrayUtils;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ruleManagergdklsf")
public class GDKLSFRuleManager implements IWinManager {

	private static final Logger logger = LoggerFactory.getLogger(GDKLSFRuleManager.class);

	/**
	 * Reads the formula and bet text from the UserBet and hands them to the matching rule. The
	 * elapsed milliseconds are logged at debug level only after a rule returns.
	 */
	public WinBean handle(UserBet userBet, String openNum) throws BusinessException {
		long start = System.currentTimeMillis();

		String formula = userBet.getLotteryFormula();
		String userBetInfo = userBet.getBetInfo();
		WinBean winBean = null;

		switch (formula) {
		case "renxuan":
			winBean = renXuan(userBetInfo, openNum);
			break;
		case "lianzhi":
			winBean = lianZhi(userBetInfo, openNum);
			break;
		case "lianzu":
			winBean = lianZu(userBetInfo, openNum);
			break;
		case "q3_zhixuan":
			winBean = q3ZhiXuan(userBetInfo, openNum);
			break;
		case "q3_zhuxuan":
			winBean = q3ZhuXuan(userBetInfo, openNum);
			break;
		default:
			if (logger.isErrorEnabled()) {
				logger.error("未找到开奖规则:" + formula);
			}
			// Throwing here means callers never receive a null WinBean for an unknown formula.
			throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
		}
		logger.debug("end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时："
				+ (System.currentTimeMillis() - start));
		return winBean;
	}

	/**
	 * 三位前三组选
	 * 
	 * @param betInfo
	 * @param openNum
	 * @return
	 */
	public WinBean q3ZhuXuan(String betInfo, String openNum) {
		String[] openNumAry = openNum.split(",");
		String[] betNums = betInfo.split(",");
		// Only the first three drawn numbers are checked, and each must appear anywhere in the bet
		// list, so order is ignored. For example, bet "03,05,08" wins against draw "08,03,05,…".
		// If the draw has fewer than three numbers, only those are checked.
		for (int i = 0; i < openNumAry.length && i < 3; i++) {
			if (!ArrayUtils.isExist(betNums, openNumAry[i])) {
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}
		}
		return new WinBean(BetResult.WIN.getValue(), 1);
	}

	/**
	 * 三位前三直选
	 * 
	 * @param betInfo
	 * @param openNum
	 * @return
	 */
	public WinBean q3ZhiXuan(String betInfo, String openNum) {
		String[] openNumAry = openNum.split(",");
		// The bet must equal the first three drawn numbers as text, in order and with the same
		// zero padding. A draw with fewer than three values throws ArrayIndexOutOfBoundsException.
		String q3String = String.format("%s,%s,%s", openNumAry[0], openNumAry[1], openNumAry[2]);
		if (q3String.equals(betInfo)) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}

		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	private WinBean renXuan(String betInfo, String openNum) {
		// 下注数组
		String[] betNums = betInfo.split(",");
		// 开奖数组
		String[] openNums = openNum.split(",");
		int size = betNums.length;
		int sameCount = 0;

		List<String> betList = Arrays.asList(betNums);
		List<String> openList = Arrays.asList(openNums);
		// 求交集
		Collection<String> intersection = CollectionUtils.intersection(betList, openList);

		sameCount = intersection.size();

		// Wins only when every bet number is in the draw. The commons-collections intersection
		// keeps the smaller multiplicity, so bet "05,05" against a draw holding one "05" gives 1
		// != 2 and loses. Bet "02,11" against "02,07,11,…" gives 2 == 2 and wins.
		boolean isWin = size > 0 && size == sameCount;
		if (isWin) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		} else {
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}

	private WinBean lianZhi(String betInfo, String openNum) {
		// A plain substring test on the raw draw text, so the bet must appear as a consecutive run
		// in draw order with the same separators, e.g. "03,05" inside "01,03,05,…".
		boolean isWin = StringUtil.isNotBlank(betInfo) && openNum.contains(betInfo);
		if (isWin) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		} else {
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}

	private WinBean lianZu(String betInfo, String openNum) {
		boolean containAll = true;
		boolean isWin = true;

		// Collects each bet number's draw position. After sorting, neighbouring positions may
		// differ by at most 1, so the bet must fill adjacent draw positions in any order. Against
		// draw "04,09,12,…", bet "09,04" gives positions 0,1 and wins, while bet "12,04" gives 0,2
		// and loses.
		List<String> openList = Arrays.asList(openNum.split(","));
		String[] betNums = betInfo.split(",");
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < betNums.length; i++) {
			// The first bet number absent from the draw ends the scan as a loss, and the gap check
			// is skipped.
			if (!openList.contains(betNums[i])) {
				containAll = false;
				isWin = false;
				break;
			}
			result.add(openList.indexOf(betNums[i]));
		}

		if (containAll) {
			Collections.sort(result);
			for (int i = 0; i < result.size() - 1; i++) {
				if ((result.get(i + 1) - result.get(i)) > 1) {
					isWin = false;
					break;
				}
			}
		}

		if (isWin) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		} else {
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}
}
