/*
 * Counts multi-row bets by enumerating them: the constructor walks every way to take one value
 * from each row in order and stores the total in count, which getCount returns. When isRepeat is
 * false, a value already taken in an earlier row is skipped, so [[1,2],[2,3]] counts 3 instead of
 * 4.
 */
package com.cz.gameplat.game.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多列注数计算<br>
 * 如果是不重复，第二列的数字有可能已经与第一列的数字重复了，所以不能直接计算相乘，所以直接使用遍历组合计数
 */
public class R9 {
	private int count = 0;
	private boolean isRepeat = false;
	private List<List<String>> betList;

	public R9(List<List<String>> betList, boolean isRepeat) {
		this.betList = betList;
		this.isRepeat = isRepeat;
		caculate(0, new ArrayList<String>());
	}

	// 递归遍历DFS
	private void caculate(int index, List<String> beforeList) {
		// betList.get(index) is read first, so an empty betList throws IndexOutOfBoundsException;
		// an empty row ends its branch without counting.
		List<String> list = betList.get(index);
		for (String v : list) {
			if (isRepeat || !beforeList.contains(v)) {// 规则过滤
				if (index < (betList.size() - 1)) {
					// Each branch gets its own copy, so sibling branches don't see each other's
					// picks.
					List<String> bList = new ArrayList<String>(beforeList);
					bList.add(v);
					caculate(index + 1, bList);
				} else {
					count++;
				}
			}
		}
	}

	public int getCount() {
		return count;
	}

	public static void main(String[] args) {
		String v = "01,02,03,04,05,06,07,08,09,10";
		// With no '|' the string is a single row of ten values, so this prints 10.
		String[] v1 = v.split("\\|");
		List<List<String>> list = new ArrayList<List<String>>();
		for (String vs : v1) {
			String[] v2 = vs.split(",");
			List<String> aList = new ArrayList<String>();
			Collections.addAll(aList, v2);
			list.add(aList);
		}
		System.out.println(new R9(list, true).getCount());
	}
}
