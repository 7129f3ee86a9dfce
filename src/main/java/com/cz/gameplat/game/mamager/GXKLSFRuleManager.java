/*
 * Judges one user bet against a draw for pick-N, match-M formulas. Each formula name "NzM" maps to
 * caluResult with N as the required bet count and M as the matches needed to win. An unrecognised
 * formula is logged and raised as a BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ruleManagergxklsf")
public class GXKLSFRuleManager implements IWinManager {

	private static final Logger logger = LoggerFactory.getLogger(GXKLSFRuleManager.class);

	public WinBean handle(UserBet userBet, String openNum) throws BusinessException {
		long start = System.currentTimeMillis();
		String formula = userBet.getLotteryFormula();
		String userBetInfo = userBet.getBetInfo();
		WinBean winBean = null;

		switch (formula) {
		case "1z1":
			winBean = caluResult(userBetInfo, openNum, 1, 1);
			break;
		case "2z2":
			winBean = caluResult(userBetInfo, openNum, 2, 2);
			break;
		case "3z2":
			winBean = caluResult(userBetInfo, openNum, 3, 2);
			break;
		case "3z3":
			winBean = caluResult(userBetInfo, openNum, 3, 3);
			break;
		case "4z3":
			winBean = caluResult(userBetInfo, openNum, 4, 3);
			break;
		case "5z3":
			winBean = caluResult(userBetInfo, openNum, 5, 3);
			break;
		default:
			if (logger.isErrorEnabled()) {
				logger.error("未找到开奖规则:" + formula);
			}
			throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
		}
		logger.debug("end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时："
				+ (System.currentTimeMillis() - start));
		return winBean;
	}

	/**
	 * 比较投注和中奖，获取中奖结果
	 * 
	 * @param betInfo
	 *            投注信息，将投注信息以逗号分隔
	 * @param openNum
	 *            开奖号码，以逗号分隔
	 * @param total
	 *            下注数字总数
	 * @param need
	 *            中奖所需数量
	 * @return
	 */
	private WinBean caluResult(String betInfo, String openNum, int total, int need) {
		// 下注数组
		String[] betNums = betInfo.split(",");
		// 开奖数组
		String[] openNums = openNum.split(",");
		// The bet must hold exactly total numbers. Any other count loses outright, without
		// comparing against the draw.
		if (betNums.length != total) {
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int sameCount = 0;

		List<String> betList = Arrays.asList(betNums);
		List<String> openList = Arrays.asList(openNums);
		// 求交集
		Collection<String> intersection = CollectionUtils.intersection(betList, openList);

		sameCount = intersection.size();

		// Winning needs at least need matches, not exactly need. For "4z3", bet "02,05,09,14"
		// against a draw containing 02, 09 and 14 has 3 matches, and 3 ≥ 3 wins.
		boolean isWin = need <= sameCount;
		if (isWin) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}

		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
}
