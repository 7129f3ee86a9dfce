/*
 * Parses a comma-separated six-mark draw and maps numbers to zodiac names, with the number table
 * for each zodiac supplied by AnimalsService. Row i of that table belongs to name i of
 * LHCUtils.SXS, and every lookup fetches the table again through getSXSN. The last entry of a draw
 * is taken as the special number and the entries before it as regular numbers.
 */
package com.cz.gameplat.game.mamager;

import com.cz.gameplat.game.constants.LHCUtils;
import com.cz.gameplat.game.service.AnimalsService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class LhcManager {
	@Resource
	AnimalsService animalsService;

	/**
	 * 六合彩游戏全部信息
	 */
	public Map<String, Object> getInfo() {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("SXS", LHCUtils.SXS);
		result.put("LHC_HONG", LHCUtils.LHC_HONG);
		result.put("LHC_LANG", LHCUtils.LHC_LANG);
		result.put("LHC_LU", LHCUtils.LHC_LU);
		result.put("DA_N", LHCUtils.DA_N);
		result.put("XIAO_N", LHCUtils.XIAO_N);
		result.put("DAN_N", LHCUtils.DAN_N);
		result.put("SHUANG_N", LHCUtils.SHUANG_N);
		result.put("HE_N", "49");
		result.put("SXS_N", getSXSN());
		return result;
	}

	/** 通过数字得到生肖 */
	public String getSxsByNum(String num) {
		String[][] sxsn = getSXSN();
		for (int i = 0; i < sxsn.length; i++) {
			String[] sxn = sxsn[i];
			if (Arrays.asList(sxn).contains(num)) {
				return LHCUtils.SXS[i];
			}
		}
		return "";
	}

	/** 通过生肖名称得到数字数组 */
	public String[] getSxs(String sxName) {
		for (int i = 0; i < LHCUtils.SXS.length; i++) {
			if (LHCUtils.SXS[i].equals(sxName)) {
				return getSXSN()[i];
			}
		}
		return null;
	}

	/** 生肖对应的球号 */
	public String[][] getSXSN() {
		return animalsService.getSXS_N();
	}

	/**
	 * 下标得到每个开奖号码
	 */
	public String getOneNum(int index, String openNum) {
		String[] nums = openNum.split(",");
		return nums[index];
	}

	/**
	 * 开奖号码中的正码
	 */
	public String[] zhengMa(String openNums) {
		// Drops everything from the last comma on. A draw with no comma makes substring throw
		// StringIndexOutOfBoundsException.
		openNums = openNums.substring(0, openNums.lastIndexOf(","));
		return openNums.split(",");
	}

	/**
	 * 开奖号码中的特码
	 */
	public String tm(String openNums) {
		String[] nums = openNums.split(",");
		return nums[nums.length - 1];
	}

	/**
	 * 获取所开奖号(包括特码)对应的生肖
	 */
	public String[] getShengXiao(String openNum) {
		String nums[] = openNum.split(",");
		// A HashSet removes repeats, so the array has one entry per distinct zodiac in no fixed
		// order. Numbers not in the table add an empty string.
		Set<String> sxList = new HashSet<String>();
		for (String n : nums) {
			sxList.add(getSxsByNum(n));
		}
		return sxList.toArray(new String[sxList.size()]);
	}

	/**
	 * 获取所开奖号(包括特码)对应的尾数
	 */
	public String[] getWei(String openNum) {
		String nums[] = openNum.split(",");
		Set<String> sxList = new HashSet<String>();
		for (String n : nums) {
			// Keeps everything after the first character, so a two-character number such as 28
			// gives 8 and 05 gives 5.
			sxList.add(n.substring(1));
		}
		return sxList.toArray(new String[sxList.size()]);
	}

}
