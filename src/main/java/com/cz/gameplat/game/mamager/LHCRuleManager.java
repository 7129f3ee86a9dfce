/*
 * Settles a six-mark lottery bet against a comma-separated draw string by switching on the bet's
 * lottery formula and calling one rule method, each of which returns a WinBean carrying a
 * BetResult value. The rules get the regular numbers, the special number, zodiac names and last
 * digits from the injected LhcManager, which takes the final entry of the draw as the special
 * number and every earlier entry as a regular number. Bet info is split on commas in the same way.
 * Eleven of the fourteen rules return only a result value with a count; zhengXiao, zm3zhong2 and
 * zhong2Ztm also work out an amount from the bet's multiple and odds.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.ArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;
import com.cz.gameplat.lottery.enums.BetModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("ruleManagerlhc")
public class LHCRuleManager implements IWinManager {
	private static final Logger logger = LoggerFactory.getLogger(LHCRuleManager.class);
	@Autowired
	LhcManager lhcManager;

	/**
	 * 注项下注信息为  10,11 这种形式
	 */
	@Override
	public WinBean handle(final UserBet userBet, final String openNum) throws BusinessException {
		long start = System.currentTimeMillis();
		final String formula = userBet.getLotteryFormula();
		final String betInfo = userBet.getBetInfo();
		WinBean winBean = null;
		switch (formula) {
			case "zeng":// 1：正码中奖（下注信息: 10）
				winBean = zeng(betInfo, openNum);
				break;
			case "zengTmWei": // 2:正码特码尾数
				winBean = zengTmWei(betInfo, openNum);
				break;
			case "zhengXiao": // 3: 正肖（注项： 龙）
				winBean = zhengXiao(userBet, openNum);
				break;
			case "xiao1": // 4：一肖 (注项: 龙)
				winBean = xiao1(betInfo, openNum);
				break;
			case "lianXiao": // 5：连肖(注项: 龙 猴 兔，开奖号码:28 13 09 05 22 46 09)
				winBean = lianXiao(betInfo, openNum);
				break;
			case "lianWie": // 6:连尾
				winBean = lianWie(betInfo, openNum);
				break;
			case "heXiaoZhong": // 7:合肖中奖,注项（龙 蛇）
				winBean = heXiaoZhong(betInfo, openNum);
				break;
			case "heXiaoBuZhong": // 8:合肖不中 (注项: 龙 蛇)
				winBean = heXiaoBuZhong(betInfo, openNum);
				break;
			case "lianMa": // 9:连码
				winBean = lianMa(betInfo, openNum);
				break;
			case "tmChuan": // 10:特码连串
				winBean = tmChuan(betInfo, openNum);
				break;
			case "zm3zhong2": // 11:正码3中2
				winBean = zm3zhong2(userBet, openNum);
				break;
			case "zhong2Ztm": // 12: 3中2(一定为中两个正码号或 一个正码一个特码)
				winBean = zhong2Ztm(userBet, openNum);
				break;
			case "ziXuanZhong": // 21:注项中恰好一个号码为正码且不含特码
				winBean = ziXuanZhong(betInfo, openNum);
				break;
			case "ziXuanBuZhong": // 22:注项号码都不在开奖号码中
				winBean = ziXuanBuZhong(betInfo, openNum);
				break;

			default:
				if (logger.isErrorEnabled()) {
					logger.error("未找到开奖规则:" + formula);
				}
				throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
		}
		// Elapsed time is logged at debug level only when a rule returned; the exception path
		// skips it.
		logger.debug("end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时：" + (System.currentTimeMillis() - start));
		return winBean;
	}

	/**
	 * 1:正码中奖(下注信息号码: 10 ， 开奖号码： 10 11 13 21 12 19 30 ， 49)
	 */
	public WinBean zeng(final String betInfo, final String openNum) {
		// Only the regular numbers are searched, so a bet equal to the special number does not
		// win. Matching is exact string equality, so 05 and 5 do not match.
		String[] nums = lhcManager.zhengMa(openNum);
		for (String num : nums) {
			if (num.equals(betInfo)) {
				return new WinBean(BetResult.WIN.getValue(), 1);
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	
	/**
	 * 2:正码特码尾数中奖:(下注信息号码: 0 ， 开奖号码： 10 11 13 21 12 19 30 ， 49)
	 */
	public WinBean zengTmWei(String betInfo, String openNum) {
		// getWei takes the last digit of every drawn number, special number included, so a bet of
		// 0 wins if any drawn number ends in 0.
		String[] weis = lhcManager.getWei(openNum);
		for (String wei : weis) {
			if (wei.equals(betInfo)) {
				return new WinBean(BetResult.WIN.getValue(), 1);
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	
	/**
	 * 3:正肖中奖(下注信息生肖：龙，，开奖号码： 10 11 13 21 12 19 30 ，开奖生肖: 狗,猪,龙)
	 */
	public WinBean zhengXiao(final UserBet bet, final String openNum) {
		String[] nums = openNum.split(",");
		int winCount = 0;
		int winType = BetResult.NOT_WIN.getValue();
		// Only indices 0 to 5 are checked, so the draw needs at least six entries, and a seventh
		// entry (the special number) is left out of the count.
		for (int i = 0; i < 6; i++) {
			String sx = lhcManager.getSxsByNum(nums[i]);
			if (bet.getBetInfo().equals(sx)) {
				winCount++;
			}
		}
		double money = 0;
		if (winCount > 0) {
			// Pays multiple × (odds − BetModel value) × hits, plus the bet's total money. For
			// example, multiple 2, odds 1.9, a model value of 0.1, two hits and a total of 10 give
			// 2 × 1.8 × 2 + 10 = 17.2. Odds that are not numeric make new Double throw
			// NumberFormatException.
			money = bet.getMultiple() * ((new Double(bet.getOdds()) - BetModel.getValue(bet.getBetModel()))) * winCount
					+ bet.getTotalMoney();
			winType = BetResult.WIN.getValue();
		}
		return new WinBean(winType, money, winCount);
	}

	/**
	 * 4：一肖 (注项: 龙, 开奖号码：10 11 12 13 14 15 16)
	 */
	public WinBean xiao1(final String betInfo, final String openNum) {
		// Unlike zhengXiao, this scans every drawn number, special included, and returns on the
		// first match however often the zodiac appears.
		String[] nums = openNum.split(",");
		for (String n : nums) {
			String sx = lhcManager.getSxsByNum(n);
			if (betInfo.equals(sx)) {
				return new WinBean(BetResult.WIN.getValue(), 1);
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	/**
	 * 5：连肖(注项: 龙 猴 兔，开奖号码:28 13 9 5 22 46 9)
	 */
	public WinBean lianXiao(String betInfo, String openNum) {
		// Wins only when every chosen zodiac is among the distinct zodiacs of all drawn numbers,
		// special included; quanZhong compares the match count with the number of bets.
		String[] betNums = betInfo.split(",");
		String[] nums = lhcManager.getShengXiao(openNum);
		return quanZhong(betNums, nums);
	}

	/**
	 * 6:连尾(注项: 7 6 , 开奖号码:28 13 9 5 22 46 9)
	 */
	public WinBean lianWie(String betInfo, String openNum) {
		// Same as lianXiao, but it matches chosen last digits against the distinct last digits of
		// all drawn numbers.
		String[] betNums = betInfo.split(",");
		String[] nums = lhcManager.getWei(openNum);
		return quanZhong(betNums, nums);
	}

	/**
	 * 7:合肖中奖,注项（龙 蛇， 开奖号码： 12 11 13 21 12 19 30 , 49）
	 */
	public WinBean heXiaoZhong(String betInfo, String openNums) {
		String[] betNums = betInfo.split(",");
		String tm = lhcManager.tm(openNums);
		String xiao = lhcManager.getSxsByNum(tm);
		// The special number is looked up before this check, and a special of 49 gives DRAW
		// whatever was chosen, ahead of any zodiac match.
		if ("49".equals(tm)) {
			return new WinBean(BetResult.DRAW.getValue(), 0);
		}
		for (String num : betNums) {
			// Wins as soon as any chosen zodiac equals the special number's zodiac.
			if (num.equals(xiao)) {
				return new WinBean(BetResult.WIN.getValue(), 1);
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	/**
	 * 8:合肖不中 (注项: 龙 蛇， 开奖号码： 20 11 13 21 12 19 30，49)
	 */
	public WinBean heXiaoBuZhong(String betInfo, String openNums) {
		String[] betNums = betInfo.split(",");
		String tm = lhcManager.tm(openNums);
		String xiao = lhcManager.getSxsByNum(tm);
		if ("49".equals(tm)) {
			return new WinBean(BetResult.DRAW.getValue(), 0);
		}
		// This is the inverse of heXiaoZhong: any chosen zodiac equal to the special number's
		// zodiac loses, and no match wins. A special of 49 still gives DRAW.
		for (String num : betNums) {
			if (num.equals(xiao)) {
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}
		}
		return new WinBean(BetResult.WIN.getValue(), 1);
	}

	/**
	 * 9:连码, 所有注项号码都在正码中即中奖(注项 10 11 12，开奖号码: 10 11 13 21 12 19 30)
	 */
	public WinBean lianMa(String betInfo, String openNums) {
		String[] zhengMa = lhcManager.zhengMa(openNums);
		String[] betNums = betInfo.split(",");
		// All bet numbers must be found among the regular numbers only; the special number never
		// counts here.
		return quanZhong(betNums, zhengMa);
	}

	/**
	 * 10:特码连串： 注项含特码且恰好含一个正码即中奖(开奖号码: 10 11 13 21 12 19 30)
	 */
	public WinBean tmChuan(String betInfo, String openNums) {
		String[] betNums = betInfo.split(",");
		String tm = lhcManager.tm(openNums);
		String[] zhengMas = lhcManager.zhengMa(openNums);
		boolean tmExit = ArrayUtils.isExist(betNums, tm);
		String[] zmNums = ArrayUtils.contain(zhengMas, betNums);
		// Wins when the special number is among the bet numbers and ArrayUtils.contain, given the
		// regular numbers and the bet, returns exactly one entry. A null result or any other
		// length loses.
		if (tmExit && zmNums != null && zmNums.length == 1) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		} else {
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}

	/**
	 * 11:正码3中2:(注项 10 11 12 21， 开奖号码: 10 11 13 21 12 19 30)
	 */
	public WinBean zm3zhong2(final UserBet userBet, final String openNums) {
		String[] betNums = userBet.getBetInfo().split(",");
		String[] zms = lhcManager.zhengMa(openNums);
		String[] ns = ArrayUtils.contain(zms, betNums);
		String[] oddsArray = userBet.getOdds().split(",");
		double winMoney = 0.0;
		int winCount = 0;
		int type = BetResult.NOT_WIN.getValue();
		// Odds are stored as two comma-separated values. Three entries from contain pay multiple ×
		// oddsArray[1], and two pay multiple × oddsArray[0]. For example, multiple 2 with odds
		// 20,100 pays 200 for three and 40 for two. A null result or any other length, such as
		// four, stays NOT_WIN with zero money.
		if (ns != null && ns.length == 3) {// 中3个
			winCount = 1;
			type = BetResult.WIN.getValue();
			winMoney = userBet.getMultiple() * new Double(oddsArray[1]);
		} else if (ns != null && ns.length == 2) {// 中2个
			winCount = 1;
			type = BetResult.WIN.getValue();
			winMoney = userBet.getMultiple() * new Double(oddsArray[0]);
		}
		return new WinBean(type, winMoney, winCount);
	}

	/**
	 * 12:3中2(一定为中两个正码号或 一个正码一个特码, 注项 10 11 12，开奖号码: 10 11 13 21 12 19 30)
	 */
	public WinBean zhong2Ztm(final UserBet userBet, final String openNums) {
		String[] betNums = userBet.getBetInfo().split(",");
		String[] zhengMa = lhcManager.zhengMa(openNums);
		String[] ns = ArrayUtils.contain(zhengMa, betNums);
		String[] oddsArray = userBet.getOdds().split(",");
		double winMoney = 0.0;
		int winCount = 0;
		int type = BetResult.NOT_WIN.getValue();
		boolean tmExit = ArrayUtils.isExist(betNums, lhcManager.tm(openNums));
		// The odds order is reversed from zm3zhong2: oddsArray[1] pays two regular hits, and
		// oddsArray[0] pays one regular hit plus the special number. For example, multiple 3 with
		// odds 10,20 pays 60 or 30. One regular hit without the special number stays NOT_WIN.
		if (ns != null && ns.length == 2) {// 中两个正码
			winCount = 1;
			type = BetResult.WIN.getValue();
			winMoney = userBet.getMultiple() * new Double(oddsArray[1]);
		} else if (ns != null && ns.length == 1 && tmExit) {// 中一个正码一个特码
			winCount = 1;
			type = BetResult.WIN.getValue();
			winMoney = userBet.getMultiple() * new Double(oddsArray[0]);
		}
		return new WinBean(type, winMoney, winCount);

	}

	/**
	 * 21:注项中恰好一个号码为正码且不含特码即中奖(开奖号码: 10 11 13 21 12 19 49)
	 */
	public WinBean ziXuanZhong(String betInfo, String openNums) {
		String[] zms = lhcManager.zhengMa(openNums);
		String tm = lhcManager.tm(openNums);
		String[] betNums = betInfo.split(",");
		String[] wA = ArrayUtils.contain(zms, betNums);
		boolean tmExit = ArrayUtils.isExist(betNums, tm);
		// Wins only when contain returns exactly one regular-number entry and the special number
		// is not among the bet numbers.
		if (wA != null && wA.length == 1 && !tmExit) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	

	/**
	 * 22:注项号码都不在开奖号码(包括特码)中即中奖
	 */
	public WinBean ziXuanBuZhong(String betInfo, String openNums) {
		// The full draw is split, special number included, so a bet number equal to the special
		// number also makes the bet lose.
		String[] nums = openNums.split(",");
		String[] betNums = betInfo.split(",");
		String[] zms = ArrayUtils.contain(nums, betNums);
		// A null or empty result from contain counts as a win.
		if (zms != null && zms.length > 0) {
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		return new WinBean(BetResult.WIN.getValue(), 1);
	}


	/**
	 * 连中 每个号码都在开奖号码范围内即中奖
	 */
	public WinBean quanZhong(String[] betNums, String[] openNums) {
		// The draw array comes first and the bet second, as in the other callers. The bet wins
		// when contain returns as many entries as there are bet numbers, and a null result loses.
		String[] zmNums = ArrayUtils.contain(openNums, betNums);
		if (zmNums != null && zmNums.length == betNums.length) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	public static void main(String[] args) {
		double[] weights = new double[] { 3d, 5d, 1.5d };
		LHCRuleManager m = new LHCRuleManager();
		UserBet bet = new UserBet();
		bet.setBetInfo("27,47");
		bet.setOdds("31,51");
		bet.setMoney(10.0);
		System.out.println(m.ziXuanZhong("23,24,43,42", "42,47,27,26,28,36,33"));
	}
}
