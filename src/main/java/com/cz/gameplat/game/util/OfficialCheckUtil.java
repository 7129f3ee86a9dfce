/*
 * Counts how many bets a lottery selection string stands for. combinList first turns the raw text
 * into rows of number strings by splitting on '|' and ','. The R and danshi methods then reduce
 * those rows to a count using ArrayUtils.cNxN results, products and sums. getCombination,
 * moveString, intersect and uniquelize are helpers that some of those counts call. All methods are
 * static and keep no state, so they can be called in any order.
 */
package com.cz.gameplat.game.util;

import com.cz.framework.ArrayUtils;
import com.cz.framework.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 投注注数计算
 */
public class OfficialCheckUtil {
	/**
	 * A regex, because String.split takes a pattern and a bare '|' would match the empty string
	 * between every character.
	 */
	public static final String BIG_SEPARATE = "\\|";
	public static final String SMALL_SEPARATE = ",";
	public static final String FORMAT_MN = "MN";
	public static final String FORMAT_M = "M";
	public static final String FORMAT_N = "N";
	public static final String FORMAT_Y = "Y";

	/**
	 * 格式化投注
	 */
	public static List<List<String>> combinList(String info, String format) {
		List<List<String>> list = new ArrayList<List<String>>();
		// Only the N and default branches read these segments; String.split drops trailing empty
		// pieces, so "1,2|" yields just one segment.
		String[] data_sel = info.split(BIG_SEPARATE);
		// Switching on a null format throws NullPointerException; any format other than N, M and
		// Y, MN included, takes the default branch.
		switch (format) {
		case FORMAT_N:
			List<String> numberList = new ArrayList<String>();
			Collections.addAll(numberList, data_sel);
			list.add(numberList);
			break;
		// M ignores '|' and splits the whole string on commas, so "1|2,3" becomes the single row
		// ["1|2", "3"].
		case FORMAT_M:
			List<String> numberList2 = new ArrayList<String>();
			String[] m = info.split(SMALL_SEPARATE);
			Collections.addAll(numberList2, m);
			list.add(numberList2);
			break;
		case FORMAT_Y:
			// 整个投注内容作为一个号码
			List<String> numberList4 = new ArrayList<String>();
			numberList4.add(info);
			list.add(numberList4);
			break;
		default:
			// One row per '|' segment, each split on commas, e.g. "1,2|3" gives [[1,2],[3]].
			for (String data : data_sel) {
				String[] numbers = data.split(SMALL_SEPARATE);
				List<String> numberList3 = new ArrayList<String>();
				Collections.addAll(numberList3, numbers);
				list.add(numberList3);
			}
			break;
		}
		return list;
	}

	/**
	 * 两个list取交集
	 */
	public static List<String> intersect(List<String> list1, List<String> list2) {
		List<String> newList = new ArrayList<String>();
		// The result follows list1's order with its duplicates removed first, so [a,a,b] and [a]
		// give [a]; duplicates in list2 never matter because only contains is used.
		list1 = uniquelize(list1);
		for (String str : list1) {
			if (list2.contains(str)) {
				newList.add(str);
			}
		}
		return newList;
	}

	/**
	 * 组合算法 (N中选X)，每个组合的元素以逗号连接
	 * 
	 * @param aBaseArray
	 *            基本组合数组
	 * @param iSelectNum
	 *            组合算法长度
	 * @return 返回结果数组
	 */
	public static List<String> getCombination(List<String> aBaseArray, int iSelectNum) {
		int iBaseNum = aBaseArray.size(); // 基数因子的长度
		List<String> aResult = new ArrayList<>(); // 结果数组

		// Too few elements gives an empty list, a k of 1 returns the caller's own list object, and
		// k equal to the size gives one combination built by StringUtil.listToStr with a comma.
		if (iSelectNum > iBaseNum) {
			return aResult;
		}

		if (iSelectNum == 1) {
			return aBaseArray;
		}

		if (iBaseNum == iSelectNum) {
			aResult.add(StringUtil.listToStr(aBaseArray, SMALL_SEPARATE));
			return aResult;
		}

		String sString = "";
		String sLastString = "";
		String sTempStr = "";
		int i, j, k;
		int count = 0;

		// The mask has one character per base element, '1' meaning chosen; it starts with the
		// first k chosen, and the loop ends once the last k are chosen, which is the final
		// combination.
		for (i = 0; i < iSelectNum; i++) {// 给字符串sString赋值1..10..0；给sLastString赋值全1字符串
			sString = sString.concat("1");
			sLastString = sLastString.concat("1");
		}

		for (j = 0; j < iBaseNum - iSelectNum; j++) {
			sString = sString.concat("0");
		}

		// 输出第一个排列组合
		for (k = 0; k < iSelectNum; k++) {
			sTempStr = sTempStr + aBaseArray.get(k) + ",";
		}

		aResult.add(sTempStr.substring(0, sTempStr.length() - 1));
		count = 1;
		sTempStr = "";

		// For [a,b,c] with k 2 the masks run 110, 101, 011, giving "a,b", "a,c", "b,c"; each pass
		// rebuilds the comma string from the '1' positions.
		while (!sString.substring(sString.length() - iSelectNum, sString.length()).equals(sLastString)) {// 判断是否为全1字符串,即最后后iSelectNum个位是否都是1
			sString = moveString(sString);// 产生下一排列对应的01字串

			for (k = 0; k < iBaseNum; k++) {
				if ("1".equals(sString.substring(k, k + 1))) {
					sTempStr = sTempStr + aBaseArray.get(k) + ","; // 选项字串
				}
			}

			// count always equals the current size here, so this insert appends.
			aResult.add(count, sTempStr.substring(0, sTempStr.length() - 1));
			sTempStr = "";
			count++;
		}

		return aResult;
	}

	/**
	 * Produces the next mask: it finds the first '1' followed by '0', turns that pair into '01',
	 * and moves every '1' left of the pair to the front. Example: 11010 gives top "110" and bottom
	 * "10"; dropping the pair leaves "1", so the result is "1"+"01"+"10" = 10110.
	 */
	private static String moveString(String sString) {
		String top = "";
		String middle = "01";
		String bottom = "";
		String tmpone = "";
		String tmptwo = "";
		boolean find = false;
		boolean findfirst = false;

		for (int m = 0; m < sString.length(); m++) {
			int last = m + 1;

			if (!find) {
				// top collects characters up to and including the first '0' that follows a '1';
				// everything after that goes to bottom.
				top = top + sString.substring(m, last);
			}

			if (!find && "1".equals(sString.substring(m, last))) {
				findfirst = true;
			} else if (!find && findfirst && "0".equals(sString.substring(m, last))) {
				find = true;
			} else if (find) {
				bottom = bottom + sString.substring(m, last);
			}
		}

		// Removes the found '1','0' pair, which middle puts back as '01'.
		top = top.substring(0, top.length() - 2);

		// Regroups the remaining prefix with all ones first, then all zeros.
		for (int n = 0; n < top.length(); n++) {
			int last = n + 1;

			if ("1".equals(top.substring(n, last))) {
				tmpone = tmpone + top.substring(n, last);
			} else if ("0".equals(top.substring(n, last))) {
				tmptwo = tmptwo + top.substring(n, last);
			}
		}

		top = tmpone + tmptwo;
		return top + middle + bottom;
	}

	/**
	 * list中去除重复
	 */
	public static List<String> uniquelize(List<String> list) {
		// Keeps the first occurrence of each value in its original order, e.g. [b,a,b] gives
		// [b,a].
		List<String> newList = new ArrayList<String>();
		for (String str : list) {
			if (!newList.contains(str)) {
				newList.add(str);
			}
		}
		return newList;
	}

	public static void main(String[] args) {

	}

	// 单式注数
	public static int danshi(List<List<String>> betList) {
		// Each row from combinList counts as one bet.
		return betList.size();
	}

	public static int danshi2(List<List<String>> betList, int posLen, int posMin) {
		// Fewer available positions than required gives zero; otherwise the row count is scaled by
		// cNxN(posLen, posMin).
		if (posLen < posMin) {
			return 0;
		}
		return betList.size() * ArrayUtils.cNxN(posLen, posMin).intValue();
	}

	/**
	 * 各列组合数相乘，再乘以选出rowMin列的组合数
	 */
	public static int R1(List<List<String>> betList, int min, int rowMin) {
		if (betList.size() < rowMin) {
			return 0;
		}
		int nums = R1(betList, min);
		return nums * ArrayUtils.cNxN(betList.size(), rowMin).intValue();
	}

	public static int R1(List<List<String>> betList, int min) {
		// Starts at 1, so an empty betList yields 1; any row shorter than min makes the whole
		// result 0.
		int nums = 1;
		for (List<String> rowList : betList) {
			if (rowList.size() < min) {
				return 0;
			}
			nums = nums * ArrayUtils.cNxN(rowList.size(), min).intValue();
		}
		return nums;
	}

	/** 各列组合数相乘，再乘以列数 */
	public static int R2(List<List<String>> betList, int min) {
		// A row shorter than min still yields 0, since R1 returns 0 before the scaling.
		int nums = R1(betList, min);
		return nums * betList.size();
	}

	/** 单列：从中选min1个数字的组合数 */
	public static int R3(List<String> row1, int min1) {
		if (row1.size() < min1) {
			return 0;
		}
		return ArrayUtils.cNxN(row1.size(), min1);
	}

	public static int R3(List<String> row1, int min1, int posLen, int posMin) {
		if (posLen < posMin) {
			return 0;
		}
		return R3(row1, min1) * ArrayUtils.cNxN(posLen, posMin).intValue();
	}

	/** 二列：第一列选min1个数字，第二列选min2个数字，两列所选数字不能重复 */
	public static int R3(List<String> row1, int min1, List<String> row2, int min2) {
		// row1 is split into numbers also in row2 (repeat) and not (noRepeat); picking a shared
		// number removes it from row2's pool, hence row2Len-1 or row2Len-2. With row1 [1,2], row2
		// [2,3] and both mins 1, the first term covers picking 1 (pairs 1-2, 1-3) and the second
		// covers picking 2 (pair 2-3).
		if (row1.size() < min1 || row2.size() < min2) {
			return 0;
		}
		int nums = 1;
		// 交集
		int repeatNumLen = intersect(row1, row2).size();
		// 差集=row1.len-交集
		int row1Len = row1.size();
		int noRepeatNumLen = row1Len - repeatNumLen;
		int row2Len = row2.size();

		// Only min1 of 1 or 2 is handled; the case 2 terms cover zero, one or two shared numbers
		// among the two picked, and any other min1 gives 0.
		switch (min1) {
		case 1:
			nums = ArrayUtils.cNxN(noRepeatNumLen, 1).intValue() * ArrayUtils.cNxN(row2Len, min2).intValue()
					+ ArrayUtils.cNxN(repeatNumLen, 1).intValue() * ArrayUtils.cNxN(row2Len - 1, min2).intValue();
			break;
		case 2:
			nums = ArrayUtils.cNxN(noRepeatNumLen, 2).intValue() * ArrayUtils.cNxN(row2Len, min2).intValue()
					+ ArrayUtils.cNxN(noRepeatNumLen, 1).intValue() * ArrayUtils.cNxN(repeatNumLen, 1).intValue()
							* ArrayUtils.cNxN(row2Len - 1, min2).intValue()
					+ ArrayUtils.cNxN(repeatNumLen, 2).intValue() * ArrayUtils.cNxN(row2Len - 2, min2).intValue();
			break;
		default:
			nums = 0;
			break;
		}

		return nums;
	}

	/** 二列：同上，再乘以位置组合数 */
	public static int R3(List<String> row1, int min1, List<String> row2, int min2, int posLen, int posMin) {
		if (posLen < posMin) {
			return 0;
		}
		return R3(row1, min1, row2, min2) * ArrayUtils.cNxN(posLen, posMin).intValue();
	}

	/** 和值：各和值对应的组合数相加 */
	public static int R4(List<String> betList, int minValue, int maxValue, boolean allowRepeat, int len) {
		int nums = 0;
		He he = new He(minValue, maxValue, allowRepeat);
		for (String value : betList) {
			// Each value is parsed with new Integer, so a non-numeric entry throws
			// NumberFormatException; the He results for all values are summed.
			nums += he.combToNums(len, new Integer(value));
		}
		return nums;
	}

	/** 和值：同上，再乘以位置组合数 */
	public static int R4(List<String> betList, int minValue, int maxValue, boolean allowRepeat, int len, int posLen,
			int posMin) {
		if (posLen < posMin) {
			return 0;
		}
		return R4(betList, minValue, maxValue, allowRepeat, len) * ArrayUtils.cNxN(posLen, posMin).intValue();
	}

	/** 只选择一列 */
	public static int R5(List<List<String>> betList, int min) {
		// Zero unless exactly one row was chosen; that row's cNxN(size, min) is then doubled.
		if (betList.size() != 1) {
			return 0;
		}
		int row1Size = betList.get(0).size();
		int nums = 2 * ArrayUtils.cNxN(row1Size, min).intValue();
		return nums;
	}

	/** 只选择一列 */
	public static int R5(List<List<String>> betList, int min, int posLen, int posMin) {
		// A zero from the one-row rule in R5 zeroes this product too.
		int nums = R5(betList, min) * ArrayUtils.cNxN(posLen, posMin).intValue();
		return nums;
	}

	/** 各列数字个数相加 */
	public static int R6(List<List<String>> betList) {
		int nums = 0;
		for (List<String> list : betList) {
			nums += list.size();
		}
		return nums;
	}

	/** 从有选号的位置中取min个位置，同一组合内各位置数字个数相乘，不同组合相加 */
	public static int R7(List<List<String>> betList, int min) {
		// 记录有选号的位置
		List<String> aCodePosition = new ArrayList<String>();
		// Indices of non-empty rows are stored as strings so getCombination can join them; empty
		// rows are never chosen.
		for (int i = 0; i < betList.size(); i++) {
			if (betList.get(i).size() > 0) {
				aCodePosition.add(i + "");
			}
		}
		// 计算位置组合
		int nums = 0;
		// Fewer non-empty rows than min gives no combinations and a result of 0. Example: row
		// sizes [2,0,3] with min 2 leave positions 0 and 2, one combination "0,2", and 2*3 = 6.
		List<String> aPositionCombo = getCombination(aCodePosition, min);
		int iComboLen = aPositionCombo.size();
		String[] aCombo = new String[0];
		int iLen = 0;
		int tmpNums = 1;
		for (int j = 0; j < iComboLen; j++) {// 每个组合
			aCombo = aPositionCombo.get(j).split(SMALL_SEPARATE);
			iLen = aCombo.length;
			tmpNums = 1;
			for (int h = 0; h < iLen; h++) {
				// Indices are parsed back out of the joined combination string.
				Integer as = Integer.parseInt(aCombo[h]);
				tmpNums *= betList.get(as).size();
			}
			nums += tmpNums;
		}
		return nums;
	}

	/** 各列排列组合，各列注数相加 */
	public static int R8(List<List<String>> betList, int min) {
		int nums = 0;
		for (List<String> list : betList) {
			nums += ArrayUtils.cNxN(list.size(), min).intValue();
		}
		return nums;
	}

}
