/*
 * Static helpers that produce random draw strings for several game types, all drawn with
 * SecureRandom and returned comma-separated. Most draw each position directly, while getJSCQ and
 * getPCDD derive their values from the digit string of getRandom, keeping only last digits of sums
 * via getValue.
 */
package com.cz.gameplat.js.utils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class RandomLotteryUtils {

	/**
	 * Prints ten sample sets of four distinct values from 1 to 15, in ascending order because
	 * TreeSet drops repeats and sorts.
	 */
	public static void main(String[] agrs) {
		for (int i = 0; i < 10; i++) {

			Set<Integer> cSet = new TreeSet<Integer>();
			Random random = new SecureRandom();
			int v = 0;
			while (cSet.size() < 4) {
				v = random.nextInt(15) + 1;
				cSet.add(v);
			}
			System.out.println(cSet);
		}
	}

	public static String getRandom(int len) {

		Random r = new SecureRandom();
		
		String value = "";
		// Redraws until the string is longer than len, so the suffix taken below has exactly len
		// digits.
		do {
			value = Math.abs(r.nextLong()) + "";
		} while (value.length() <= len);
		return value.substring(value.length() - len);
	}
	
	public static String getRandomJSCQ(){
		Random random = new SecureRandom();
		String value = "";
		for(int i = 0; i < 5; i++){
			value += (random.nextInt(10) + ",");
		}
		return value.substring(0, value.length()-1);
	}
	
	public static String getJSCQ(){
		String numbers = getRandom(7);
		String openNums = "";
		int numIndex = 1;
		int sumNum = 0;
		// Walks the seven digits backwards: the last four are prepended after commas, keeping
		// their order, while all seven feed the sum. For "1234567" this gives ",4,5,6,7" and sum
		// 28.
		for(int index = numbers.length()-1; index >= 0; index--){
			String num = numbers.charAt(index) + "";
			if(numIndex <= 4){
				openNums = ("," + num) + openNums;
			}
			sumNum += Integer.parseInt(num);
			numIndex ++;
		}
		String sums = sumNum + "";
		// The sum's last digit leads, so the example becomes "8,4,5,6,7".
		openNums = sums.substring(sums.length()-1) + openNums;
		return openNums;
	}
	
	public static String getRandomPCDD(){
		Random random = new SecureRandom();
		String value = "";
		for(int i = 0; i < 3; i++){
			value += (random.nextInt(10) + ",");
		}
		return value.substring(0, value.length()-1);
	}
	
	public static String getPCDD(){
		String numbers = getRandom(5);
		String openNums = "";
		// For "12345": v1 = 1+2 = 3, v2 = 3+4 = 7, v3 = 3+7+5 = 15, giving "3,7,5".
		int v1 = Integer.parseInt(numbers.substring(0, 1)) + Integer.parseInt(numbers.substring(1, 2));
		int v2 = Integer.parseInt(numbers.substring(2, 3)) + Integer.parseInt(numbers.substring(3, 4));
		int v3 = v1 + v2 + Integer.parseInt(numbers.substring(4, 5));
		openNums = getValue(v1 + "") + "," + getValue(v2 + "") + "," + getValue(v3 + "");
		return openNums;
	}
	
	public static String getRandomK3(){
		int[] values = new int[3];
		Random random = new SecureRandom();
		for(int i = 0; i < 3; i++){
			values[i] = random.nextInt(6) + 1;
		}
		// Repeats are allowed; sorting gives ascending dice such as "2,2,5".
		Arrays.sort(values);
		return String.format("%s,%s,%s", values[0], values[1], values[2]);
	}
	
	private static String getValue(String value){
		return value.substring(value.length()-1);
	}

	public static String getRandomPK10() {
		String value = "";
		int index = 0;
		Random random = new SecureRandom();
		
		do {
			int result = random.nextInt(10) + 1;
			String ch = result + "";
			if (result < 10)
				ch = "0" + result;
			// Values are zero-padded and comma-separated, so indexOf only matches a whole earlier
			// value; repeats are redrawn until 01 to 10 each appear once.
			if (value.indexOf(ch) < 0) {
				value += (ch + ",");
				index++;
			}
		} while (index != 10);
		return value.substring(0, value.length() - 1);
	}
	
	public static String getRandomLHC(){
		String value = "";
		int index = 0;
		Random random = new SecureRandom();
		
		do {
			int result = random.nextInt(49) + 1;
			if(result > 49)
				continue;
			String ch = result + "";
			if (result < 10)
				ch = "0" + result;
			// Same duplicate check, giving seven distinct values from 01 to 49 in draw order.
			if (value.indexOf(ch) < 0) {
				value += (ch + ",");
				index++;
			}
		} while (index != 7);
		return value.substring(0, value.length() - 1);
	}
}
