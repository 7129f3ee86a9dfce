/*
 * Turns a three-number draw into the result label for one play category. handle splits openNum
 * into ints and sums them, then dispatches on the bet rule's lottery formula to a helper, which
 * wraps the category code and a label in a PlayWinBean. A draw that is not exactly three numbers
 * yields null, and an unknown formula is logged and raises BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("playWinManagerk3")
public class JSK3LotteryManager implements IPlayWinManager {

	private static final Logger logger = LoggerFactory.getLogger(JSK3LotteryManager.class);

	@Override
	public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {
		String code = pc.getCode();
		BetContentRule rule = pc.getBetRule();				
		String formula = rule.getLotteryFormula();
		
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		// Callers must expect null here: a draw such as "1,2", or one the split utility returns as
		// null, gives no bean instead of throwing.
		if(openNumbers==null||openNumbers.length!=3) return null;
		
		// Only the DS branch uses this sum; daXiao and danShuang add the numbers again themselves.
		int value=0;
		for(int v : openNumbers) {
			value+=v;
		}
		
		switch (formula) {
		case "daXiao":
			return daXiao(code, openNumbers);

		case "danShuang":
			return danShuang(code, openNumbers);

		case "DS":
			return dianShu(code, value);

		case "QX":
			return QX(code, openNumbers);

		default:
			if (logger.isErrorEnabled()) {
				logger.error("未找到开奖规则:" + formula);
			}
			throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
		}

	}
	
	/**
	 * The label is the sum as text, e.g. draw 2,3,6 gives "11".
	 */
	private PlayWinBean dianShu(String cateCode, int value) {
		return new PlayWinBean(cateCode, value+"");
	}
	
	/**
	 * Each number is compared with the first, so 4,4,4 gives "全骰" and 4,4,5 gives "不中".
	 */
	private PlayWinBean QX(String cateCode, int[] nums) {		
		int value = nums[0];
		for(int v : nums) {
			if(value!=v) {
				return new PlayWinBean(cateCode, "不中");
			}
		}
		return new PlayWinBean(cateCode, "全骰");
	}

	/**
	 * A sum of 11 or more is "大", otherwise "小": 1,4,6 gives 大 and 1,4,5 gives 小.
	 */
	private PlayWinBean daXiao(String cateCode, int[] openNumbers) {
		Set<Integer> vSet = new HashSet<>();
		int value=0;
		for(int v : openNumbers) {
			value+=v;
			vSet.add(v);
		}
		if(value>=11) {
			return new PlayWinBean(cateCode, "大");
		}
		return new PlayWinBean(cateCode, "小");
	}

	/**
	 * An even sum gives "双" and an odd one "单": 1,2,4 sums to 7, so 单.
	 */
	private PlayWinBean danShuang(String cateCode, int[] openNumbers) {
		Set<Integer> vSet = new HashSet<>();
		int value=0;
		for(int v : openNumbers) {
			value+=v;
			vSet.add(v);
		}
		if(value%2==0) {
			return new PlayWinBean(cateCode, "双");
		}
		return new PlayWinBean(cateCode, "单");
	}

}
