/*
 * Turns a comma-separated draw into the display result for one play category. handle reads the
 * formula from the category's bet rule and passes the code and draw to one of six helpers. Each
 * helper returns a PlayWinBean holding the category code and a result string. The sum-based
 * helpers share heValue, while the two count-based helpers tally each number themselves. An
 * unrecognised formula is logged and raised as a BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("playWinManagerbjkl8")
public class BJKL8LotteryManager implements IPlayWinManager {

    private static final Logger logger = LoggerFactory.getLogger(BJKL8LotteryManager.class);

    @Override
    public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {

        final String code = pc.getCode();
        final BetContentRule rule = pc.getBetRule();
        final String formula = rule.getLotteryFormula();
        PlayWinBean winBean = null;
        // The formula string picks the helper; a null formula would fail in this switch with a
        // NullPointerException.
        switch (formula) {
            case "heDaXiao":
                winBean = heDaXiao(code, openNum);
                break;
            case "zhongHe":
                winBean = zhongHe(code, openNum);
                break;
            case "heDanShuang":
                winBean = heDanShuang(code, openNum);
                break;
            case "shangZhongXia":
                winBean = shangZhongXia(code, openNum);
                break;
            case "jiOu":
                winBean = jiOu(code, openNum);
                break;
            case "zongHe" :
                winBean = zongHe(code, openNum);
                break;
            default:
                if (logger.isErrorEnabled()) {
                    logger.error("未找到开奖规则:" + formula);
                }
                throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
        return winBean;
    }
    /**
     * 总和大小
     *
     */
    public PlayWinBean heDaXiao(String code, String openNums) {

        // 810 is the dividing sum. A sum of exactly 810 yields a bean with only the code and no
        // result, below it gives "小", and above it gives "大"; for example, a sum of 811 gives "大".
        int value = this.heValue(openNums);
        if (value == 810) {
            return new PlayWinBean(code);
        }
        String va = "大";
        if (value < 810) {
            va = "小";
        }
        return new PlayWinBean(code, va);
    }

    public PlayWinBean zhongHe(String code, String openNums) {

        // The result is the plain decimal sum, so "10,20,30" gives "60"; zongHe below computes the
        // same value.
        int value = this.heValue(openNums);
        return new PlayWinBean(code, value + "");
    }

    public PlayWinBean heDanShuang(String code, String openNums) {

        int value = this.heValue(openNums);
        String v = "双";
        // An odd total such as 811 gives "单", and an even one gives "双".
        if ((value % 2) != 0) {
            v = "单";
        }
        return new PlayWinBean(code, v);
    }

    public PlayWinBean shangZhongXia(String code, String openNums) {

        String[] nums = openNums.split(",");
        int shangCount = 0;
        int xiaCount = 0;
        // 不大于40的号码计入上盘，其余计入下盘
        for (String n : nums) {
            if (Integer.valueOf(n) <= 40) {
                shangCount++;
            } else {
                xiaCount++;
            }
        }
        String v = "上";
        // Equal counts give "中"; otherwise the larger side wins, so 6 numbers up to 40 and 14
        // above give "下".
        if (shangCount == xiaCount) {
            v = "中";
        } else if (shangCount < xiaCount) {
            v = "下";
        }
        return new PlayWinBean(code, v);
    }

    public PlayWinBean jiOu(String code, String openNums) {

        String[] nums = openNums.split(",");
        int jiCount = 0;
        int ouCount = 0;
        for (String n : nums) {
            if ((Integer.valueOf(n) % 2) != 0) {
                jiCount++;
            } else {
                ouCount++;
            }
        }
        String v = "奇";
        // Equal odd and even counts give "和"; otherwise the result is "奇" when odd numbers
        // outnumber even ones and "偶" when they are fewer.
        if (jiCount == ouCount) {
            v = "和";
        } else if (jiCount < ouCount) {
            v = "偶";
        }
        return new PlayWinBean(code, v);
    }

    public PlayWinBean zongHe(String code, String openNums) {

        int v = this.heValue(openNums);
        return new PlayWinBean(code, v + "");
    }

    /**
     * Sums every comma-separated item. Integer.valueOf throws NumberFormatException on any
     * non-numeric item, including the single empty item an empty draw string splits into.
     */
    private int heValue(String openNums) {

        int value = 0;
        String[] nums = openNums.split(",");
        for (String n : nums) {
            value += Integer.valueOf(n);
        }
        return value;
    }

}
