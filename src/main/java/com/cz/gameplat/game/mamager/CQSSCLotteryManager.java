/*
 * Derives the result label of one play category from a five-number draw, parsed into ints and
 * dispatched on the rule's formula code. The helpers compute span, digits by position, odd/even,
 * big/small, prime/composite by position, and sum-based odd/even and big/small. They also cover
 * first-versus-last comparison, three-number patterns, the bull game with its big/small and
 * odd/even derivatives, and five-number poker hands. Each returns a PlayWinBean pairing the
 * category code with the label or value string. An unrecognised formula is logged and raised as a
 * BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.ArrayUtils;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("playWinManagerssc")
public class CQSSCLotteryManager implements IPlayWinManager {
	private static final Logger logger = LoggerFactory.getLogger(CQSSCLotteryManager.class);
	@Override
	public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {
		String code = pc.getCode();
		BetContentRule rule = pc.getBetRule();
		String formula = rule.getLotteryFormula();
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		switch (formula) {
		// Position ranges are start-inclusive and end-exclusive, as kuadu's loop shows: q3 covers
		// positions 0 to 2, z3 covers 1 to 3, and h3 covers 2 to 4.
		case "q3_kd":
			return kuadu(code, openNumbers, 0, 3);
		case "z3_kd":
			return kuadu(code, openNumbers, 1, 4);
		case "h3_kd":
			return kuadu(code, openNumbers, 2, 5);
		case "w_dw":
			return dingwei(code, openNumbers, 0, 1);
		case "q_dw":
			return dingwei(code, openNumbers, 1, 2);
		case "b_dw":
			return dingwei(code, openNumbers, 2, 3);
		case "s_dw":
			return dingwei(code, openNumbers, 3, 4);
		case "g_dw":
			return dingwei(code, openNumbers, 4, 5);
		case "wqb_dw":
			return dingwei(code, openNumbers, 0, 3);
		case "qbs_dw":
			return dingwei(code, openNumbers, 1, 4);
		case "bsg_dw":
			return dingwei(code, openNumbers, 2, 5);
		case "w_ds":
			return dangShuan(code, openNumbers, 0);
		case "q_ds":
			return dangShuan(code, openNumbers, 1);
		case "b_ds":
			return dangShuan(code, openNumbers, 2);
		case "s_ds":
			return dangShuan(code, openNumbers, 3);
		case "g_ds":
			return dangShuan(code, openNumbers, 4);
		case "w_dx":
			return daXiao(code, openNumbers, 0);
		case "q_dx":
			return daXiao(code, openNumbers, 1);
		case "b_dx":
			return daXiao(code, openNumbers, 2);
		case "s_dx":
			return daXiao(code, openNumbers, 3);
		case "g_dx":
			return daXiao(code, openNumbers, 4);
		case "w_zh":
			return zhihe(code, openNumbers, 0);
		case "q_zh":
			return zhihe(code, openNumbers, 1);
		case "b_zh":
			return zhihe(code, openNumbers, 2);
		case "s_zh":
			return zhihe(code, openNumbers, 3);
		case "g_zh":
			return zhihe(code, openNumbers, 4);
		case "zh_ds":
			return zongHeDanShuan(code, openNumbers);
		case "zh_dx":
			return zongHeDaXiao(code, openNumbers);
		case "zh_lh":
			return zongHeLongHu(code, openNumbers);
		case "q3_te_bie_hao":
			return teBieHao(code, openNumbers, "0,1,2");
		case "z3_te_bie_hao":
			return teBieHao(code, openNumbers, "1,2,3");
		case "h3_te_bie_hao":
			return teBieHao(code, openNumbers, "2,3,4");
		case "dou_niu":
			return douNiu(code, openNumbers);
		case "dou_niu_dx":
			return douNiuDx(code, openNumbers);
		case "dou_niu_ds":
			return douNiuDs(code, openNumbers);
		case "suo_ha":
			return suoHa(code, openNumbers);
		case "q3_te_shu_hao":
			return xinTeShuHao(code, new Integer[] { openNumbers[0], openNumbers[1], openNumbers[2] });
		case "z3_te_shu_hao":
			return xinTeShuHao(code, new Integer[] { openNumbers[1], openNumbers[2], openNumbers[3] });
		case "h3_te_shu_hao":
			return xinTeShuHao(code, new Integer[] { openNumbers[2], openNumbers[3], openNumbers[4] });
		// The value is the sum of all five numbers as a string, for example 3,8,1,0,9 gives "20".
		case "zh":
			return new PlayWinBean(code,
					String.valueOf(openNumbers[0] + openNumbers[1] + openNumbers[2] + openNumbers[3] + openNumbers[4]));
		default:
			if (logger.isErrorEnabled()) {
				logger.error("未找到开奖规则:" + pc);
			}
			throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
		}
	}

	/**
	 * Classifies three numbers: three equal, two equal, three consecutive, two consecutive, or
	 * none of these. Repeats are found on the sorted copy by counting equal neighbours.
	 */
	protected PlayWinBean xinTeShuHao(String cateCode, Integer[] openNum) {
		List<Integer> sortedNumList = Stream.of(openNum).sorted().collect(Collectors.toList());

		int maxRepeatCount = 0;

		int curValue = -1;
		int curRepeatCount = 0;
		// curValue starts at -1 so the first number always begins a new run. maxRepeatCount stays
		// 0 when all three differ, because it is only raised on a repeat.
		for (Integer num : sortedNumList) {
			if (num.equals(curValue)) {
				if (maxRepeatCount < ++curRepeatCount) {
					maxRepeatCount = curRepeatCount;
				}
			} else {
				curRepeatCount = 1;
				curValue = num;
			}
		}

		if (maxRepeatCount == 3) { // 如果最大重复数是3，则为豹子
			return new PlayWinBean(cateCode, "豹子");
		}

		if (maxRepeatCount == 2) { // 如果最大重复数为2，则为对子
			return new PlayWinBean(cateCode, "对子");
		}

		// 判断是否为顺子
		if (sortedNumList.contains(0)) {
			// Adding 0 as 10 and 1 as 11 lets runs wrap from 9 to 0. With draw numbers no larger
			// than 9 the list stays ascending: 9,0,1 becomes 0,1,9,10,11, giving the run 9,10,11,
			// and 8,9,0 gives 8,9,10.
			sortedNumList.add(10);
		}
		if (sortedNumList.contains(1)) {
			sortedNumList.add(11);
		}

		int maxContinuousCount = getMaxContinuousCount(sortedNumList);

		if (maxContinuousCount == 3) { // 最大连续个数3，即为顺子
			return new PlayWinBean(cateCode, "顺子");
		} else if (maxContinuousCount == 2) { // 最大连续数为2，为半顺
			return new PlayWinBean(cateCode, "半顺");
		} else { // 其他的为杂六
			return new PlayWinBean(cateCode, "杂六");
		}
	}

	/**
	 * Returns the longest run where each element is one more than the one before, in a list
	 * assumed ascending. A repeated value breaks the run. The list must be non-empty because
	 * get(0) is read first. For example, [0,4,8,9,10] gives 3.
	 */
	protected int getMaxContinuousCount(List<Integer> sortedList) {

		int maxCount = 1; // 最大连号
		int curContinuousCount = 1; // 当前连号

		Integer lastNum = sortedList.get(0); // 最开始的上一个数字

		// 从下标1开始循环
		int len = sortedList.size();
		for (int i = 1; i < len; i++) {
			Integer num = sortedList.get(i);
			if (num.equals(lastNum + 1)) { // 如果当前的数字比上一个数字大1，则连号数+1
				curContinuousCount++;
				maxCount = Math.max(curContinuousCount, maxCount);
			} else {
				curContinuousCount = 1; // 不连续，重置连号数
			}
			lastNum = num;
		}
		return maxCount;
	}

	/**
	 * Ranks five numbers as a poker hand: five, four or three of a kind, full house, two pairs,
	 * one pair, straight, or high-card scatter. The ranking works from the longest repeat on the
	 * sorted list.
	 */
	protected PlayWinBean suoHa(String cateCode, int[] openNum) {
		List<Integer> sortedNumList = Stream.of(openNum[0], openNum[1], openNum[2], openNum[3], openNum[4]).sorted()
				.collect(Collectors.toList());

		int maxRepeatCount = 0;
		Integer maxRepeatValue = -1;
		int curValue = -1;
		int curRepeatCount = 0;
		for (Integer num : sortedNumList) {
			if (num.equals(curValue)) {
				if (maxRepeatCount < ++curRepeatCount) {
					maxRepeatCount = curRepeatCount;
					// maxRepeatValue changes only when a strictly longer repeat appears. With two
					// pairs it keeps the first pair to reach 2, the lower value on the sorted
					// list.
					maxRepeatValue = num;
				}
			} else {
				curRepeatCount = 1;
				curValue = num;
			}
		}
		if (maxRepeatCount == 5) { // 如果最大重复数是5，则为五条
			return new PlayWinBean(cateCode, "五条");
		} else if (maxRepeatCount == 4) { // 如果最大重复数是4，则为四条
			return new PlayWinBean(cateCode, "四条");
		} else if (maxRepeatCount == 3) { // 如果最大重复数是3
			Integer num1 = null;
			Integer num2 = null;
			// With a triple, the two numbers outside it decide the hand. For example, 3,3,3,5,5
			// leaves 5 and 5, a full house.
			for (Integer num : sortedNumList) {
				if (!num.equals(maxRepeatValue)) {
					if (num1 == null) {
						num1 = num;
					} else {
						num2 = num;
					}
				}
			}
			// 剩下两张牌如果相同，则为葫芦，不同则为三条
			if (num1.equals(num2)) {
				return new PlayWinBean(cateCode, "葫芦");
			} else {
				return new PlayWinBean(cateCode, "三条");
			}
		} else if (maxRepeatCount == 2) { // 如果最大重复数是2
			Integer num1 = null;
			Integer num2 = null;
			Integer num3 = null;
			// With a pair as the longest repeat, a second pair among the other three makes two
			// pairs. For example, 2,2,4,4,7 leaves 4,4,7.
			for (Integer num : sortedNumList) {
				if (!num.equals(maxRepeatValue)) {
					if (num1 == null) {
						num1 = num;
					} else if (num2 == null) {
						num2 = num;
					} else {
						num3 = num;
					}
				}
			}
			// 剩下三张牌如果有两张相同，则为两对，否则为一对
			if (num1.equals(num2) || num1.equals(num3) || num2.equals(num3)) {
				return new PlayWinBean(cateCode, "两对");
			} else {
				return new PlayWinBean(cateCode, "一对");
			}
		}
		// 判断是否为顺子
		if (sortedNumList.contains(0)) {
			sortedNumList.add(10);
		}
		if (sortedNumList.contains(1)) {
			sortedNumList.add(11);
		}
		if (sortedNumList.contains(2)) {
			sortedNumList.add(12);
		}
		if (sortedNumList.contains(3)) {
			sortedNumList.add(13);
		}
		int maxContinuousCount = getMaxContinuousCount(sortedNumList);

		if (maxContinuousCount == 5) { // 最大连续个数5，即为顺子
			return new PlayWinBean(cateCode, "顺子");
		} else { // 其他的为散号
			return new PlayWinBean(cateCode, "散号");
		}
	}

	/**
	 * Odd bull values and even ones (bull-bull counted as even) get the two labels. Any other
	 * result from douNiu, that is no bull, falls to the last label.
	 */
	protected PlayWinBean douNiuDs(String cateCode, int[] openNum) throws BusinessException {
		String douNiuValue = douNiu(cateCode, openNum).getValue();

		if ("牛1".equals(douNiuValue) || "牛3".equals(douNiuValue) || "牛5".equals(douNiuValue)
				|| "牛7".equals(douNiuValue) || "牛9".equals(douNiuValue)) {
			return new PlayWinBean(cateCode, "牛单");
		} else if ("牛2".equals(douNiuValue) || "牛4".equals(douNiuValue) || "牛6".equals(douNiuValue)
				|| "牛8".equals(douNiuValue) || "牛牛".equals(douNiuValue)) {
			return new PlayWinBean(cateCode, "牛双");
		} else {
			return new PlayWinBean(cateCode, "通吃");
		}
	}

	/**
	 * Bull values 1 to 5 are small, 6 to 9 and bull-bull are big, and no bull falls to the last
	 * label.
	 */
	protected PlayWinBean douNiuDx(String cateCode, int[] openNum) throws BusinessException {
		String douNiuValue = douNiu(cateCode, openNum).getValue();

		if ("牛1".equals(douNiuValue) || "牛2".equals(douNiuValue) || "牛3".equals(douNiuValue)
				|| "牛4".equals(douNiuValue) || "牛5".equals(douNiuValue)) {
			return new PlayWinBean(cateCode, "牛小");
		} else if ("牛6".equals(douNiuValue) || "牛7".equals(douNiuValue) || "牛8".equals(douNiuValue)
				|| "牛9".equals(douNiuValue) || "牛牛".equals(douNiuValue)) {
			return new PlayWinBean(cateCode, "牛大");
		} else {
			return new PlayWinBean(cateCode, "通吃");
		}
	}

	/**
	 * 斗牛
	 * 
	 * @param openNum
	 * @throws BusinessException
	 */
	protected PlayWinBean douNiu(String cateCode, int[] openNum) throws BusinessException {
		// Takes the first three-index combination whose numbers sum to a multiple of 10. The bull
		// value is 10 plus the sum of the remaining two, and its last digit names the result, with
		// 0 meaning bull-bull. Since a found bull is always at least 10, niuValue stays 0 only
		// when no combination qualifies. Any exception on the way is rethrown as a
		// BusinessException.
		try {
			// 存放牛值
			int niuValue = 0;
			// 查找牛值
			Integer[][] zhuHeArys = ArrayUtils.combine(5, 3);
			for (Integer[] zhuHe : zhuHeArys) {
				// 判断是否有牛
				if (0 != (openNum[zhuHe[0]] + openNum[zhuHe[1]] + openNum[zhuHe[2]]) % 10) {
					continue;
				}
				// 用五个号码，减去牛值中的三个号码，剩余的两个号码之和对10求余
				int remainNumSum = 0;
				for (int j = 0; j < openNum.length; j++) {
					if (j == zhuHe[0] || j == zhuHe[1] || j == zhuHe[2]) {
						continue;
					}
					remainNumSum += openNum[j];
				}
				// 计算牛值
				niuValue = 10 + remainNumSum;
				break;
			}
			if (niuValue == 0) {
				return new PlayWinBean(cateCode, "没牛");
			}
			if (niuValue % 10 == 0) {
				return new PlayWinBean(cateCode, "牛牛");
			} else {
				return new PlayWinBean(cateCode, "牛" + (niuValue % 10));
			}
		} catch (Exception e) {
			throw new BusinessException("斗牛开奖发生错误");
		}
	}

	/**
	 * Sample run: for 6,2,3,4,5 only 2+3+5 sums to 10, and the rest 6+4 gives niuValue 20, which
	 * is bull-bull.
	 */
	public static void main(String[] args) throws BusinessException {
		PlayWinBean playWinBean = new CQSSCLotteryManager().douNiu("123", new int[] { 6, 2, 3, 4, 5 });
		System.err.println(playWinBean.getValue());
	}

	/**
	 * Compares the first number with the fifth: larger, smaller or equal each gets its own label.
	 */
	protected PlayWinBean zongHeLongHu(String cateCode, int[] openNum) {
		String value;
		if (openNum[0] > openNum[4]) {
			value = "龙";
		} else if (openNum[0] < openNum[4]) {
			value = "虎";
		} else {
			value = "和局";
		}
		return new PlayWinBean(cateCode, value);
	}

	protected PlayWinBean zongHeDaXiao(String cateCode, int[] openNum) {
		int sum = 0;
		for (int num : openNum) {
			sum += num;
		}
		String value;
		// A five-number sum of 23 or more is big. For example, 9,9,5,0,0 sums to 23 and is big.
		if (sum >= 23) {
			value = "大";
		} else {
			value = "小";
		}
		return new PlayWinBean(cateCode, value);
	}

	protected PlayWinBean zongHeDanShuan(String cateCode, int[] openNum) {
		int sum = 0;
		for (int num : openNum) {
			sum += num;
		}
		String value;
		if (sum % 2 == 0) {
			value = "双";
		} else {
			value = "单";
		}
		return new PlayWinBean(cateCode, value);
	}

	/**
	 * Numbers 1, 2, 3, 5 and 7 get the first label. 0, 4, 6, 8 and 9 get the other.
	 */
	protected PlayWinBean zhihe(String cateCode, int[] openNum, int position) {
		int positionValue = openNum[position];
		String positionType;
		if (positionValue == 1 || positionValue == 2 || positionValue == 3 || positionValue == 5 || positionValue == 7) {
			positionType = "质";
		} else {
			positionType = "合";
		}
		return new PlayWinBean(cateCode, positionType);
	}

	protected PlayWinBean daXiao(String cateCode, int[] openNum, int position) {
		int positionValue = openNum[position];
		String positionType;
		// 5 to 9 is big and 0 to 4 is small.
		if (positionValue >= 5) {
			positionType = "大";
		} else {
			positionType = "小";
		}
		return new PlayWinBean(cateCode, positionType);
	}

	protected PlayWinBean dangShuan(String cateCode, int[] openNum, int position) {
		int positionValue = openNum[position];
		String positionType;
		// Odd digits are listed explicitly, so 0 and every value outside 1 to 9 fall to the even
		// label.
		if (positionValue == 1 || positionValue == 3 || positionValue == 5 || positionValue == 7 || positionValue == 9) {
			positionType = "单";
		} else {
			positionType = "双";
		}
		return new PlayWinBean(cateCode, positionType);
	}

	/**
	 * The value is the draw numbers over the start/end range joined by commas. The case table
	 * passes single positions such as 0,1 and three-position spans such as 0,3.
	 */
	protected PlayWinBean dingwei(String cateCode, int[] openNum, int start, int end) {
		String value = IntegerArrayUtils.join(openNum, ",", start, end);
		return new PlayWinBean(cateCode, value);
	}

	/**
	 * Span is max minus min over positions start to end-1. For example, 3,8,1 gives 7.
	 */
	protected PlayWinBean kuadu(String cateCode, int[] openNum, int start, int end) {
		int maxValue = openNum[start];
		int minValue = openNum[start];
		for (int i = start; i < end; i++) {
			maxValue = Math.max(openNum[i], maxValue);
			minValue = Math.min(openNum[i], minValue);
		}
		return new PlayWinBean(cateCode, String.valueOf(maxValue - minValue));
	}

	/**
	 * 判断特别号的值
	 * 
	 * @param cateCode
	 * @param opnNums
	 * @return
	 */
	public PlayWinBean teBieHao(String cateCode, int[] opnNums, String poschoose) {
		// Counts distinct numbers at the chosen positions: one distinct number is three of a kind
		// and two is a pair. Only three distinct numbers are tested for a straight, and anything
		// else keeps the default label.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		Set<Integer> set = new HashSet<Integer>();
		for (int p : poss) {
			set.add(opnNums[p]);
		}
		String value = "杂六";
		if (set.size() == 1) {
			value = "豹子";
		} else if (set.size() == 2) {
			value = "对子";
		} else {
			List<Integer> list = new ArrayList<>(set);
			if (shunZi(list)) {
				value = "顺子";
			}
		}
		return new PlayWinBean(cateCode, value);
	}

	/**
	 * Sorts the numbers and requires each neighbour to differ by exactly 1. The concatenated
	 * string also accepts the wrap-around sets {0,1,9} and {0,8,9}, which sort to "019" and "089".
	 */
	private boolean shunZi(List<Integer> list) {
		Collections.sort(list);
		String s = list.get(0) + "";
		boolean bool = true;
		for (int i = 0; i < list.size() - 1; i++) {
			s += list.get(i + 1);
			if (bool && Math.abs(list.get(i) - list.get(i + 1)) == 1) {
				bool = true;
			} else {
				bool = false;
			}
		}
		// 9 与 0 首尾相接，也算顺子
		if (s.equals("019") || s.equals("089")) {
			bool = true;
		}
		return bool;
	}

}
