/*
 * Counts how many tuples of a given length, with values drawn from a range, add up to a target
 * sum. combToNums resets the count and the dedup map, then starts a recursion that fills one
 * position at a time while carrying the running sum. With repeats allowed, every ordered tuple
 * counts. Otherwise each distinct sorted set counts once, and tuples made of a single repeated
 * value are skipped.
 */
package com.cz.gameplat.game.util;

import com.cz.framework.ArrayUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class He {

	private int minValue;//最小值
	private int maxValue;//最大值
	private int num;//和值
	private boolean allowRepeat;//是否允许重复的
	private HashMap<String, Integer> map = null;//去重map
	
	private int betCount = 0;

	public He(int minValue, int maxValue, boolean allowRepeat) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.allowRepeat = allowRepeat;
	}

	/**
	 * index is the running sum and beforeAry holds the values chosen so far; only the last
	 * position compares the sum against the target.
	 */
	private void caculate(int index, int len, String[] beforeAry) {
		for (int testNum = minValue; testNum <= maxValue; testNum++) {
			if (len - 1 > 0) {
				caculate(testNum + index, len - 1, ArrayUtils.concat(beforeAry, new String[] { String.valueOf(testNum) }));
			} else {
				if (testNum + index == num) {
					if (!allowRepeat) {
						// Stripping the last value's text from the joined earlier values leaves
						// nothing when all of them are equal, e.g. 1,1,1 for sum 3, so that tuple
						// is skipped. Only one value can hit the target at this depth, so the
						// return loses no match. With length 1 the earlier part is always empty,
						// so nothing counts.
						String beforeAryStr = ArrayUtils.join(beforeAry, "",0, beforeAry.length).replace(testNum + "", "");
						if (StringUtils.isEmpty(beforeAryStr)) {
							return;
						}

						String[] newAry = ArrayUtils.concat(beforeAry, new String[] { String.valueOf(testNum) });
						// Sorting gives 1,2,1 and 1,1,2 the same key, so that set counts once.
						java.util.Arrays.sort(newAry);
						String numsStr = ArrayUtils.join(newAry,"", 0,newAry.length);
						if(map.get(numsStr)==null){
							betCount++;
							map.put(numsStr, 1);
						}

					}else{
						betCount++;
					}
				}
			}
		}
	}


	/**
	 * 组合转注数 0-9,3,和值
	 *
	 * @param len
	 * @param num
	 *            和值
	 */
	public int combToNums(int len, int num){
		this.num=num;
		betCount = 0;
		map=new HashMap();
		caculate(0, len, new String[] {});
		return betCount;
	}
	

	public static void main(String[] args) {
		He he = new He(0, 9, true);
		// Only 0,0,0 sums to 0, so this prints 1.
		int v = he.combToNums( 3, 0);
		System.out.println(v);

	}

}
