/*
 * Derives, from one draw, the result label of a play category in this 11-pick-5 game. handle reads
 * the formula and position number from the category's bet rule and dispatches to one private
 * helper. The helper parses the comma-separated draw and returns a PlayWinBean holding the
 * category code and the label: 大/小, 单/双, 龙/虎, or the drawn number itself. Helpers share no state.
 * For ties, and for a drawn 11 in the single-number plays, the bean is built without a label. An
 * unknown formula is logged and raised as a BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.constants.GameUtils;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 广东11选5 开奖规则
 *
 */
@Component("playWinManager11x5")
public class GD11X5LotteryManager implements IPlayWinManager {

	private static final Logger logger = LoggerFactory.getLogger(GD11X5LotteryManager.class);

	@Override
	public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {
		String code = pc.getCode();
		BetContentRule rule = pc.getBetRule();
		String formula = rule.getLotteryFormula();
		// Used only by the single-number formulas, where it is a 1-based draw position that each
		// helper turns into an index by subtracting 1.
		int number = rule.getNumber();
		switch (formula) {
        case "danma":
        	return danMa(code, openNum, number);
		case "dm_dx":
			return danMaDaXiao(code, openNum, number);
		case "dm_ds":
			return danMaDanShuang(code, openNum, number);
			
		case "zh_dx":
			return zongHeDaXiao(code, openNum);
			
		case "zh_ds":
			return zongHeDanShuan(code, openNum);
		case "zh_w_dx":
			return zongHeWeiDaXiao(code, openNum);
			
		case "lh": //龙虎
			return longHu(code, openNum);
			
	      default :
		    if(logger.isErrorEnabled()) {
	          logger.error("未找到开奖规则:"+formula);
		    }
		    throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
	    }
	}
	/**
	 * 龙虎：比较第一位与第五位开奖号码
	 */
	private PlayWinBean longHu(String cateCode, String openNum) {
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		// Only a strictly greater first number gives 龙, so equal first and fifth numbers fall to
		// 虎; a draw starting 08 and ending 03 gives 龙.
		if(openNumbers[0] >  openNumbers[4]) {
			return new PlayWinBean(cateCode, "龙");
		}
		return new PlayWinBean(cateCode, "虎");
	}

	private PlayWinBean zongHeWeiDaXiao(String cateCode, String openNum) {
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		int zongHe = IntegerArrayUtils.sum(openNumbers);
		// Only the last digit of the sum decides: 01,02,03,04,09 sums to 19, its digit 9 is at
		// least 5, so 大.
		if(zongHe % 10 >= 5) {
			return new PlayWinBean(cateCode, "大");
		}
		return new PlayWinBean(cateCode, "小");
	}

	private PlayWinBean zongHeDanShuan(String cateCode, String openNum) {
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		int zongHe = IntegerArrayUtils.sum(openNumbers);
		// An odd total such as 01+02+03+04+05=15 gives 单.
		if (zongHe % 2 == 0) {
			return new PlayWinBean(cateCode, "双");
		}
		return new PlayWinBean(cateCode, "单");
	}

	private PlayWinBean zongHeDaXiao(String cateCode, String openNum) {
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		int zongHe = IntegerArrayUtils.sum(openNumbers);
		// 30 splits the sum: 31 and up is 大, 29 and below is 小, and exactly 30 returns a bean with
		// no label, so neither side wins.
		if(zongHe > 30) {
			return new PlayWinBean(cateCode, "大");
		}else if(zongHe < 30) {
			return new PlayWinBean(cateCode, "小");
		}
		return new PlayWinBean(cateCode);
	}

	private PlayWinBean danMaDaXiao(String cateCode, String openNum, int index) {
		int danMaValue = GameUtils.getOneNumInt(index - 1, openNum);
		if (danMaValue == 11){//开奖号码为11时不分大小
			return new PlayWinBean(cateCode);
		}
		String value ;
		// With 11 already excluded above, 6 through 10 are 大 and 5 or lower are 小.
		if (danMaValue >= 6) {
			value = "大";
		}else {
			value = "小";
		}
		return new PlayWinBean(cateCode, value);
	}
	private PlayWinBean danMaDanShuang(String cateCode, String openNum, int index) {
		int danMaValue = GameUtils.getOneNumInt(index - 1, openNum);
		if (danMaValue == 11){//开奖号码为11时不分单双
			return new PlayWinBean(cateCode);
		}
		String value ;
		if (danMaValue % 2 == 0) {
			value = "双";
		}else {
			value = "单";
		}
		return new PlayWinBean(cateCode, value);
	}

	private PlayWinBean danMa(String cateCode, String openNum, int index) {
		// The drawn number is passed on as the label text exactly as GameUtils returns it.
		return new PlayWinBean(cateCode, GameUtils.getOneNumStr(index - 1, openNum));
	}
	
}
