/*
 * Works out the winning outcome labels for a three-digit draw, reading the hundreds, tens and
 * units digits from a comma-separated open number. handle parses the draw into an int array once,
 * then switches on the play category's lottery formula to pick a helper. Each helper computes a
 * digit, sum, tail, span or Chinese label and wraps it with the category code in a PlayWinBean. A
 * formula with no matching case is logged and rejected with a BusinessException. The only field is
 * the logger, so calls share no state and have no required order.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component under the explicit bean name shown rather than the default
 * class-derived name.
 */
@Component("playWinManagerfc3d")
public class FC3DLotteryManager implements IPlayWinManager {
    private static final Logger logger = LoggerFactory.getLogger(FC3DLotteryManager.class);

    /*
     * 百位第一位、十位第二位、个位第三位
     */
    @Override
    public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {
        String code = pc.getCode();
        BetContentRule rule = pc.getBetRule();
        String formula = rule.getLotteryFormula();
        // For "3,8,5" this gives [3,8,5], read by index as hundreds, tens, units; a draw with
        // fewer than three values makes the indexed cases below throw
        // ArrayIndexOutOfBoundsException.
        int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
        switch (formula) {
            // =================定位=================
            // 百位定位
            case "b_dw":
                return new PlayWinBean(code, String.valueOf(openNumbers[0]));
            // 十位定位
            case "s_dw":
                return new PlayWinBean(code, String.valueOf(openNumbers[1]));
            // 个位定位
            case "g_dw":
                return new PlayWinBean(code, String.valueOf(openNumbers[2]));
            // 二字定位
            case "bs_dw":
                return ezDingWei(code, openNumbers, 0, 1);
            case "bg_dw":
                return ezDingWei(code, openNumbers, 0, 2);
            case "sg_dw":
                return ezDingWei(code, openNumbers, 1, 2);
            // 三字定位
            case "sz_dw":
                // Returns the draw string as given rather than rebuilding it from openNumbers, so
                // its formatting matches the input, e.g. "3,8,5".
                return new PlayWinBean(code, openNum);
            // 单双
            case "b_ds":
                return dangShuang(code, openNumbers[0]);
            case "s_ds":
                return dangShuang(code, openNumbers[1]);
            case "g_ds":
                return dangShuang(code, openNumbers[2]);
            // 大小
            case "b_dx":
                return daXiao(code, openNumbers[0]);
            case "s_dx":
                return daXiao(code, openNumbers[1]);
            case "g_dx":
                return daXiao(code, openNumbers[2]);
            // 质合
            case "b_zh":
                return zhihe(code, openNumbers[0]);
            case "s_zh":
                return zhihe(code, openNumbers[1]);
            case "g_zh":
                return zhihe(code, openNumbers[2]);
            // 百十个和数
            case "bsg_hs":
                // With digits 0 to 9 the sum lies in 0..27; for [3,8,5] the result is "16".
                return new PlayWinBean(code, String.valueOf(openNumbers[0] + openNumbers[1] + openNumbers[2]));
            // 百十个和单双
            case "bsg_hs_ds":
                return dangShuang(code, openNumbers[0] + openNumbers[1] + openNumbers[2]);
            // 百十个和大小
            case "bsg_hs_dx":
                return baiShiGeHeDaXiao(code, openNumbers);
            // 百十个尾数
            case "bsg_ws":
                return new PlayWinBean(code, String.valueOf(getBaiShiGeWeiShu(openNumbers)));
            // 百十个尾大小
            case "bsg_ws_dx":
                return weiDaXiao(code, openNumbers);
            // 百十个尾质合
            case "bsg_ws_zh":
                return weiZhihe(code, openNumbers);
            // 跨度
            case "kd":
                // The range [0, 3) covers all three positions.
                return kuadu(code, openNumbers, 0, 3);
            default:
                if (logger.isErrorEnabled()) {
                    logger.error("未找到开奖规则:" + formula);
                }
                // Reached for every formula string not listed above, after the error is logged.
                throw new BusinessException("GAME/FORMULA_ERROR",
                        "game.formula_error", null);
        }
    }

    /**
     * Span over the half-open index range [start, end): one pass tracks max and min. The max
     * starts at 0, which relies on values not being negative. For [3,8,5] the max is 8 and the min
     * is 3, so the result is "5".
     */
    protected PlayWinBean kuadu(String cateCode, int[] openNum, int start, int end) {
        // 使用一次循环得到最大值和最小值
        int maxValue = 0;
        int minValue = Integer.MAX_VALUE;
        for (int i = start; i < end; i++) {
            maxValue = Math.max(openNum[i], maxValue);
            minValue = Math.min(openNum[i], minValue);
        }
        return new PlayWinBean(cateCode, String.valueOf(maxValue - minValue));
    }

    /**
     * Tail digit of the three-digit sum; for [3,8,5] the sum is 16, giving 6.
     */
    private int getBaiShiGeWeiShu(int[] openNumbers) {
        int sum = openNumbers[0] + openNumbers[1] + openNumbers[2];
        return sum % 10;
    }

    private PlayWinBean baiShiGeHeDaXiao(String cateCode, int[] openNumbers) {
        int sum = openNumbers[0] + openNumbers[1] + openNumbers[2];
        String result;
        // Sums 14..27 count as big and 0..13 as small; for [3,8,5] the sum is 16, giving "大".
        if (sum >= 14) {
            result = "大";
        } else {
            result = "小";
        }
        return new PlayWinBean(cateCode, result);
    }

    // 逗号分割后的值
    protected PlayWinBean zhihe(String cateCode, int value) {
        String positionType;
        // Values 1, 2, 3, 5 and 7 are labelled 质; every other value, including 0, 4, 6, 8 and 9,
        // falls to 合.
        if (value == 1 || value == 2 || value == 3 || value == 5 || value == 7) {
            positionType = "质";
        } else {
            positionType = "合";
        }
        return new PlayWinBean(cateCode, positionType);
    }

    protected PlayWinBean weiZhihe(String cateCode, int[] openNumbers) {
        // Uses the same value set as zhihe, but applies it to the tail of the sum; for [3,8,5] the
        // tail is 6, giving "尾合".
        int value = getBaiShiGeWeiShu(openNumbers);
        String positionType;
        if (value == 1 || value == 2 || value == 3 || value == 5 || value == 7) {
            positionType = "尾质";
        } else {
            positionType = "尾合";
        }
        return new PlayWinBean(cateCode, positionType);
    }

    protected PlayWinBean ezDingWei(String cateCode, int[] openNum, int num1Index, int num2Index) {
        // Joins the two chosen digits in index order with a comma; for bs_dw on [3,8,5] this gives
        // "3,8".
        String value = IntegerArrayUtils.join(new int[]{openNum[num1Index], openNum[num2Index]},
                ",", 0, 2);
        return new PlayWinBean(cateCode, value);
    }

    protected PlayWinBean daXiao(String cateCode, int value) {
        // Digits 5..9 are big and 0..4 are small.
        if (value >= 5) {
            return new PlayWinBean(cateCode, "大");
        }
        return new PlayWinBean(cateCode, "小");
    }

    protected PlayWinBean weiDaXiao(String cateCode, int[] openNumbers) {
        int value = getBaiShiGeWeiShu(openNumbers);
        // For [3,8,5] the tail digit is 6, giving "尾大".
        if (value >= 5) {
            return new PlayWinBean(cateCode, "尾大");
        }
        return new PlayWinBean(cateCode, "尾小");
    }

    protected PlayWinBean dangShuang(String cateCode, int value) {
        // Serves both single digits and the three-digit sum; for a sum of 16 the result is "双".
        if (value % 2 == 0) {
            return new PlayWinBean(cateCode, "双");
        }
        return new PlayWinBean(cateCode, "单");
    }
}
