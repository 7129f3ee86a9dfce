/*
 * Derives the result label of one play category from a comma-separated draw. handle takes the
 * formula and 1-based position number from the category's bet rule and dispatches to a private
 * helper. The helper returns a PlayWinBean with the category code and label. Per-position helpers
 * read one drawn number through GameUtils, while total helpers add up every drawn number. Helpers
 * share no state, and an unknown formula throws a BusinessException without being logged.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.constants.GameUtils;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.springframework.stereotype.Component;

@Component("playWinManagergdklsf")
public class GDKLSFLotteryManager implements IPlayWinManager {

	@Override
	public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {
		String code = pc.getCode();
		BetContentRule rule = pc.getBetRule();
		String formula = rule.getLotteryFormula();
		// A 1-based draw position, used only by the per-position formulas, which subtract 1 before
		// reading the number.
		int number = rule.getNumber();
        switch (formula) {
        case "danma":
        	return danMa(code, openNum, number);
		case "dm_ds":
			return danMaDanShuang(code, openNum, number);
		case "dm_dx":
			return danMaDaXiao(code, openNum, number);
		case "dm_w_dx":
			return danMaWeiDaXiao(code, openNum, number);
			
		case "dh_ds": //单号和单双
			return danMaHeDanShuang(code, openNum, number);
			
		case "zh_ds": //总和单双
			return zongHeDanShuang(code, openNum);
		case "zh_dx": //总和大小
			return zongHeDaXiao(code, openNum);
		case "zh_w_dx":
			return zongHeWeiDaXiao(code, openNum);
		case "zh_lh": //龙虎
			return zongHeLongHu(code, openNum);
	    default :
	        throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
	}

	private PlayWinBean zongHeLongHu(String cateCode, String openNum) {
		String value ;
		// Compares the first and eighth drawn numbers; a tie goes to 虎.
		if (GameUtils.getOneNumInt(0, openNum).intValue() > GameUtils.getOneNumInt(7, openNum).intValue()) {
			value = "龙";
		}else {
			value = "虎";
		}
		return new PlayWinBean(cateCode, value);
	}

	private PlayWinBean zongHeDaXiao(String cateCode, String openNum) {
		int sum = 0;
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		for (int num : openNumbers) {
			sum += num;
		}
		// 84 is the pivot: a higher total is 大, a lower one 小, and exactly 84 returns a bean with
		// no label.
		if(sum > 84) {
			return new PlayWinBean(cateCode, "大");
		}else if(sum < 84) {
			return new PlayWinBean(cateCode, "小");
		}
		return new PlayWinBean(cateCode);
	}
	
	private PlayWinBean zongHeWeiDaXiao(String cateCode, String openNum) {
		int sum = 0;
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		for (int num : openNumbers) {
			sum += num;
		}
		// Only the units digit of the total decides: a sum of 97 gives 7, so 大, while 84 gives 4,
		// so 小.
		int units = sum % 10;
		String value ;
		if(units >= 5) {
			value = "大";
		}else {
			value = "小";
		}
		return new PlayWinBean(cateCode, value);
	}

	private PlayWinBean zongHeDanShuang(String cateCode, String openNum) {
		int sum = 0;
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		for (int num : openNumbers) {
			sum += num;
		}
		String value ;
		// An even total such as 84 gives 双.
		if(sum % 2 == 0) {
			value = "双";
		}else {
			value = "单";
		}
		return new PlayWinBean(cateCode, value);
	}

	private PlayWinBean danMa(String cateCode, String openNum, int index) {
		return new PlayWinBean(cateCode, GameUtils.getOneNumStr(index - 1, openNum));
	}

	private PlayWinBean danMaDaXiao(String cateCode, String openNum, int index) {
		String value ;
		// 11 and above are 大, and 10 and below are 小.
		if (GameUtils.getOneNumInt(index - 1, openNum).intValue() >= 11) {
			value = "大";
		}else {
			value = "小";
		}
		return new PlayWinBean(cateCode, value);
	}
	private PlayWinBean danMaDanShuang(String cateCode, String openNum, int index) {
		String value ;
		// Parity of the single drawn number: 07 is 单 and 16 is 双.
		if (GameUtils.getOneNumInt(index - 1, openNum).intValue() % 2 == 0) {
			value = "双";
		}else {
			value = "单";
			
		}
		return new PlayWinBean(cateCode, value);
	}
	
	private PlayWinBean danMaHeDanShuang(String cateCode, String openNum, int index) {
		int open = GameUtils.getOneNumInt(index - 1, openNum);
		int tens;
		int units;
		// Splits the drawn number into digits and labels it by their sum: 18 gives 1+8=9, so 合单;
		// 07 gives 0+7=7, 合单; 19 gives 1+9=10, 合双.
		if(open < 10) {
			tens = 0;
			units = open;
		}else {
			tens = open / 10;
			units = open % 10;
		}
		int sum = tens + units;
	
		String value ;
		if (sum % 2 == 0) {
			value = "合双";
		}else {
			value = "合单";
		}
		return new PlayWinBean(cateCode, value);
	}
	private PlayWinBean danMaWeiDaXiao(String cateCode, String openNum, int index) {
		int open = GameUtils.getOneNumInt(index - 1, openNum);
		int units ;
		if(open < 10) {
			units = open;
		}else {
			units = open % 10;
		}
	
		String value ;
		// Uses the units digit: 17 gives 7, so 大, while 04 and 14 both give 4, so 小.
		if (units >= 5) {
			value = "大";
		}else {
			value = "小";
		}
		return new PlayWinBean(cateCode, value);
	}

	/**
	 * Runs the digit-sum helper once on a sample draw at position 4 and discards the returned
	 * bean.
	 */
	public static void main(String[] args) {
		GDKLSFLotteryManager m = new GDKLSFLotteryManager();
		m.danMaHeDanShuang("", "18,02,06,16,01,07,19,03", 4);
	}
}
