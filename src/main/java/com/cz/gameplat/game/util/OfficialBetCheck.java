/*
 * Validates an official-play bet string against its rule and returns how many bets it represents.
 * checkNum first runs the extra check for the two-same-number play. It then matches betInfo
 * against the rule's GBetInfoRegexp pattern, splits it into groups with
 * OfficialCheckUtil.combinList, and rejects repeated values where the pattern forbids them. If the
 * rule has a position pattern, the chosen positions are validated and counted, and that count
 * feeds the position-aware formulas. Any failure throws BusinessException.
 */
package com.cz.gameplat.game.util;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.constants.GameUtils;
import com.cz.gameplat.lottery.bean.BetContentRule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfficialBetCheck {
	private static final Logger logger = LoggerFactory.getLogger(OfficialBetCheck.class);
	

	/**
	 * Returns true as soon as any group holds a value twice, e.g. [1,2,2].
	 */
	private static boolean isRepeat(List<List<String>> result) {
		for (List<String> list : result) {
			Set<String> set = new HashSet<String>();
			set.addAll(list);
			if (list.size() != set.size()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 二同号组合校验
	 * @param betInfo
	 * @throws BusinessException 
	 */
	private static void checkK32thDx(String betInfo) throws BusinessException {
		// The part before '|' is the same-number choice and the part after is a comma list of
		// single numbers. Any single number found inside the first part as a substring is
		// rejected, e.g. "11|1,2".
		String[] bet = betInfo.split("\\|");
		if (bet.length < 2) {
			throw new BusinessException("BET/CONTENT_ERROR", "下注内容格式不正确", null);
		}
		String tongHao = bet[0];
		String[] danHaoArr = bet[1].split(",");
		for(String danHao:danHaoArr){
			if(StringUtils.contains(tongHao, danHao)){
				throw new BusinessException("BET/CONTENT_REPEAT_ERROR", "下注内容格式不正确", null);
			}
		}
	}
	
	/**
	 * BET/CONTENT_REPEAT_ERROR 下注内容不能重复
	 * @param rule
	 * @param betInfo
	 * @param poschoose
	 * @return:
	 * @throws BusinessException 
	 */
	public static int checkNum(BetContentRule rule, String betInfo, String poschoose) throws BusinessException {
		int nums = 0;
		// The rule stores the pattern by its constant name, so comparing against the enum's name
		// selects the two-same-number play for the extra check.
		if(StringUtils.equals(GBetInfoRegexp.K3_2TH_DX.toString(), rule.getInfoRegexp())){
			checkK32thDx(betInfo);
		}
		// An unknown pattern name yields null and is rejected before any matching.
		GBetInfoRegexp reg = GBetInfoRegexp.get(rule.getInfoRegexp());
		if (reg == null) {
			throw new BusinessException("BET/CONTENT_REPEAT_ERROR", "玩法规则不存在", null);
		}

        if (!betInfo.matches(reg.getRegexp())) {
            logger.error("betInfo=" + betInfo + "reg=" + reg.getRegexp());
            throw new BusinessException("BET/CONTENT_ERROR", reg.getRemark(), null);
        }
        // The grouping format comes from the same pattern, so combinList only sees strings that
        // have already matched it.
        List<List<String>> list = OfficialCheckUtil.combinList(betInfo, reg.getFormat());
		// A repeat value of 1 marks patterns whose groups may not hold the same value twice.
		if (reg.getRepeat() == 1 && isRepeat(list)) {
			logger.error("下注内容不能重复：betInfo=" + betInfo);
			throw new BusinessException("BET/CONTENT_REPEAT_ERROR", "下注内容格式不正确", null);
		}
		// This stays 0 when the rule has no position pattern, and that 0 is what the P-suffixed
		// formulas then receive.
		int posLength = 0;
		if (rule.getPosRegexp() != null) {

			// A null poschoose fails the pattern match and is rejected here.
			if (!GPosInfoRegexp.isMatch(rule.getPosRegexp(), poschoose) || GameUtils.isRepeat(poschoose)) {
				logger.error("下注poschoose不能重复：poschoose=" + poschoose);
				throw new BusinessException("BET/POS_REPEAT_ERROR", "下注内容格式不正确", null);
			} else {
				String[] pos = poschoose.split(",");
				Arrays.sort(pos);
				// Positions must already be in ascending order. Sorting a copy and comparing it
				// with a fresh split accepts "0,2" but rejects "2,0". The sort is by text, which
				// matches numeric order for the single digits the patterns allow.
				if (!java.util.Arrays.equals(poschoose.split(","), pos)) {
					logger.error("下注小到大顺序一致：poschoose=" + poschoose);
					throw new BusinessException("BET/POS_REPEAT_ERROR", "下注内容格式不正确", null);
				}
				posLength = pos.length;

			}
		}
		
		// The formula name picks the counter. Names not listed leave nums at 0, and a null name
		// throws NullPointerException. The R3 and HE cases read only the first group, and the
		// two-group R3 cases need at least two groups.
		switch (rule.getNumsFormula()) {
			case "R1_1":
				nums = OfficialCheckUtil.R1(list, 1); 
				break;
			case "R1_2":
				nums = OfficialCheckUtil.R1(list, 2); 
				break;
			case "R5_2":
				nums = OfficialCheckUtil.R5(list, 2); 
				break;
			case "R5_2_P3":
				nums = OfficialCheckUtil.R5(list, 2,posLength, 3); 
				break;
			case "R5_4_POS":
				nums =  OfficialCheckUtil.R1(list, 4, posLength);
				break;
			case "danshi"://单式组合; 
				nums = OfficialCheckUtil.danshi(list);
				break;
			case "danshi2_2"://单式组合; 
				nums = OfficialCheckUtil.danshi2(list,posLength,2);
				break;
			case "danshi2_3"://单式组合; 
				nums = OfficialCheckUtil.danshi2(list,posLength,3);
				break;
			case "danshi2_4"://单式组合; 
				nums = OfficialCheckUtil.danshi2(list,posLength,4);
				break;
			case "R2_1":
				nums =  OfficialCheckUtil.R2(list, 1);
				break;
			
			case "R3_5":
				nums =  OfficialCheckUtil.R3(list.get(0), 5); 
				break;
			case "R3_4":
				nums = OfficialCheckUtil.R3(list.get(0), 4); 
				break;
			case "R3_4_P4":
				nums = OfficialCheckUtil.R3(list.get(0), 4,posLength,4);
				break;
			case "R3_3":
				nums = OfficialCheckUtil.R3(list.get(0), 3); 
				break;
			case "R3_3_P3":
				nums = OfficialCheckUtil.R3(list.get(0), 3,posLength,3); 
				break;	
			case "R3_2":
				nums = OfficialCheckUtil.R3(list.get(0), 2); 
				break;
			case "R3_2_P4":
				nums = OfficialCheckUtil.R3(list.get(0), 2,posLength,4); 
				break;
			case "R3_2_P2":
				nums = OfficialCheckUtil.R3(list.get(0), 2,posLength,2); 
				break;
			case "R3_1_3":
				nums = OfficialCheckUtil.R3(list.get(0), 1,list.get(1), 3); 
				break;
			case "R3_2_1":
				nums = OfficialCheckUtil.R3(list.get(0), 2,list.get(1), 1); 
				break;
			case "R3_2_1_P4":
				nums =OfficialCheckUtil.R3(list.get(0), 2,list.get(1), 1,posLength,4);
				break;
			case "R3_1_2":
				nums = OfficialCheckUtil.R3(list.get(0), 1,list.get(1), 2); 
				break;
			case "R3_1_2_P4":
				nums =OfficialCheckUtil.R3(list.get(0), 1,list.get(1), 2,posLength,4);
				break;
			case "R3_1_1":
				nums =OfficialCheckUtil.R3(list.get(0), 1,list.get(1), 1);
				break;
			case "R3_1_1_P4":
				nums =OfficialCheckUtil.R3(list.get(0), 1,list.get(1), 1,posLength,4); 
				break;
				
				//和值组合
			case "HE_27": 	//排列和值
				// The HE cases pass the digit range 0 to 9, whether values may repeat, and how
				// many digits are summed.
				nums =OfficialCheckUtil.R4(list.get(0), 0,9,true, 3);
				break;
			case "HE_27_P3": //和值
				nums = OfficialCheckUtil.R4(list.get(0), 0,9,true, 3, posLength, 3);
				break;
			case "HE_26": //排列和值无重复
				nums = OfficialCheckUtil.R4(list.get(0), 0,9,false, 3);
				break;
			case "HE_26_P3": //和值
				nums = OfficialCheckUtil.R4(list.get(0), 0,9,false, 3, posLength, 3);
				break;
			case "HE_18": 	//两个号码和值，允许重复
				nums =OfficialCheckUtil.R4(list.get(0), 0,9,true, 2);
				break;
			case "HE_18_P2": //和值
				nums = OfficialCheckUtil.R4(list.get(0), 0,9,true, 2, posLength, 2);
				break;
			case "HE_17": //两个号码和值，不允许重复
				nums = OfficialCheckUtil.R4(list.get(0), 0,9,false, 2);
				break;
			case "HE_17_P2": //和值
				nums = OfficialCheckUtil.R4(list.get(0), 0,9,false, 2, posLength, 2);
				break;
				
			case "R6":
				nums = OfficialCheckUtil.R6(list);
				break;
			case "R7_2":
				nums = OfficialCheckUtil.R7(list,2);
				break;	
			case "R7_3":
				nums = OfficialCheckUtil.R7(list,3);
				break;
			case "R7_4":
				nums = OfficialCheckUtil.R7(list,4);
				break;
			case "R8_1":
				nums = OfficialCheckUtil.R8(list,1);
				break;
			case "R8_2":
				nums = OfficialCheckUtil.R8(list,2);
				break;
			case "R8_3":
				nums = OfficialCheckUtil.R8(list,3);
				break;
			case "R8_4":
				nums = OfficialCheckUtil.R8(list,4);
				break;
			case "R8_5":
				nums = OfficialCheckUtil.R8(list,5);
				break;
			case "R8_6":
				nums = OfficialCheckUtil.R8(list,6);
				break;
			case "R8_7":
				nums = OfficialCheckUtil.R8(list,7);
				break;
			case "R8_8":
				nums = OfficialCheckUtil.R8(list,8);
				break;
			case "R9":
				// R9 falls through into default, which only breaks.
				nums = new R9(list,false).getCount();
				
				default:
			break;
		}
		return nums;
	}

	public static void main(String[] args) {
		String poschoose = "0,1";
		String[] pos = poschoose.split(",");
		Arrays.sort(pos);
		// Prints true, since "0,1" is already in ascending order.
		System.out.println(java.util.Arrays.equals(poschoose.split(","), pos));
		
	}
}
