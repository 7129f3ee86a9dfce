/*
 * Derives the result string for one play category from a comma-separated draw of ranked numbers.
 * handle parses the draw into an int array once. It then uses the category's bet-rule formula to
 * pick one of three things: a raw position, the sum of the first two positions, or one of four
 * helpers for size, parity or a comparison of two positions. Each path returns a PlayWinBean built
 * from the category code and that result, and an unrecognised formula throws a BusinessException
 * without logging.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.springframework.stereotype.Component;

@Component("playWinManagerpk10")
public class BJSCLotteryManager implements IPlayWinManager {


    @Override
    public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {

        final String code = pc.getCode();
        final BetContentRule rule = pc.getBetRule();
        final String formula = rule.getLotteryFormula();

        // Every formula indexes into this array. The rank_10 formulas and the pair formulas need
        // at least ten numbers, and a shorter draw throws ArrayIndexOutOfBoundsException.
        final int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
        switch (formula) {
            case "gy_zh"://冠亚和值
                // The result is the sum of the first two positions as a plain number, so 3 and 8
                // give "11".
                return new PlayWinBean(code, String.valueOf(openNumbers[0] + openNumbers[1]));
            case "gy_ds"://冠亚单双
                return this.guangYaDangShuang(code, openNumbers);
            case "gy_dx":// 冠亚大小
                return this.guangYaDaXiao(code, openNumbers);
            // Each rank_k formula returns the number at index k-1 as a string.
            case "rank_1":
                return new PlayWinBean(code, String.valueOf(openNumbers[0]));
            case "rank_2":
                return new PlayWinBean(code, String.valueOf(openNumbers[1]));
            case "rank_3":
                return new PlayWinBean(code, String.valueOf(openNumbers[2]));
            case "rank_4":
                return new PlayWinBean(code, String.valueOf(openNumbers[3]));
            case "rank_5":
                return new PlayWinBean(code, String.valueOf(openNumbers[4]));
            case "rank_6":
                return new PlayWinBean(code, String.valueOf(openNumbers[5]));
            case "rank_7":
                return new PlayWinBean(code, String.valueOf(openNumbers[6]));
            case "rank_8":
                return new PlayWinBean(code, String.valueOf(openNumbers[7]));
            case "rank_9":
                return new PlayWinBean(code, String.valueOf(openNumbers[8]));
            case "rank_10":
                return new PlayWinBean(code, String.valueOf(openNumbers[9]));

            // Each rank_k_dx and rank_k_ds formula applies daXiao or dangShuang to the number at
            // index k-1.
            case "rank_1_dx":
                return daXiao(code, openNumbers[0]);
            case "rank_2_dx":
                return daXiao(code, openNumbers[1]);
            case "rank_3_dx":
                return daXiao(code, openNumbers[2]);
            case "rank_4_dx":
                return daXiao(code, openNumbers[3]);
            case "rank_5_dx":
                return daXiao(code, openNumbers[4]);
            case "rank_6_dx":
                return daXiao(code, openNumbers[5]);
            case "rank_7_dx":
                return daXiao(code, openNumbers[6]);
            case "rank_8_dx":
                return daXiao(code, openNumbers[7]);
            case "rank_9_dx":
                return daXiao(code, openNumbers[8]);
            case "rank_10_dx":
                return daXiao(code, openNumbers[9]);

            case "rank_1_ds":
                return dangShuang(code, openNumbers[0]);
            case "rank_2_ds":
                return dangShuang(code, openNumbers[1]);
            case "rank_3_ds":
                return dangShuang(code, openNumbers[2]);
            case "rank_4_ds":
                return dangShuang(code, openNumbers[3]);
            case "rank_5_ds":
                return dangShuang(code, openNumbers[4]);
            case "rank_6_ds":
                return dangShuang(code, openNumbers[5]);
            case "rank_7_ds":
                return dangShuang(code, openNumbers[6]);
            case "rank_8_ds":
                return dangShuang(code, openNumbers[7]);
            case "rank_9_ds":
                return dangShuang(code, openNumbers[8]);
            case "rank_10_ds":
                return dangShuang(code, openNumbers[9]);

            // Each rank_k_lh formula pairs index k-1 with its mirror index 10-k. So rank_1
            // compares the first and tenth numbers, and rank_5 compares the fifth and sixth.
            case "rank_1_lh":
                return longHu(code, openNumbers[0], openNumbers[9]);
            case "rank_2_lh":
                return longHu(code, openNumbers[1], openNumbers[8]);
            case "rank_3_lh":
                return longHu(code, openNumbers[2], openNumbers[7]);
            case "rank_4_lh":
                return longHu(code, openNumbers[3], openNumbers[6]);
            case "rank_5_lh":
                return longHu(code, openNumbers[4], openNumbers[5]);
            default:
                throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
    }

    /**
     * The first argument is the front position. When it is larger the result is "龙", when smaller
     * "虎", and when equal "和".
     */
    private PlayWinBean longHu(String cateCode, int preNumber, int number) {
        if (preNumber > number) {
            return new PlayWinBean(cateCode, "龙");
        } else if (preNumber < number) {
            return new PlayWinBean(cateCode, "虎");
        } else {
            return new PlayWinBean(cateCode, "和");
        }
    }

    /**
     * Sums above 11 are "大" and sums of 11 and below are "小", so 6+6=12 gives "大" and 5+6=11 gives
     * "小".
     */
    private PlayWinBean guangYaDaXiao(String cateCode, int[] openNumbers) {
        int value = openNumbers[0] + openNumbers[1];
        if (value > 11) {
            return new PlayWinBean(cateCode, "大");
        }

        return new PlayWinBean(cateCode, "小");
    }

    /**
     * 冠亚和值单双
     */
    private PlayWinBean guangYaDangShuang(String cateCode, int[] openNumbers) {
        // An even sum gives "双" and an odd sum "单"; for example, 3+8=11 gives "单".
        int value = openNumbers[0] + openNumbers[1];
        if (value % 2 == 0) {
            return new PlayWinBean(cateCode, "双");
        }

        return new PlayWinBean(cateCode, "单");
    }

    /**
     * 大于5为大，否则为小
     */
    protected PlayWinBean daXiao(String cateCode, int value) {
        // Values 6 and above give "大", while 5 and below give "小".
        if (value > 5) {
            return new PlayWinBean(cateCode, "大");
        }
        return new PlayWinBean(cateCode, "小");
    }

    /**
     * 单双
     */
    protected PlayWinBean dangShuang(String cateCode, int value) {
        if (value % 2 == 0) {
            return new PlayWinBean(cateCode, "双");
        }
        return new PlayWinBean(cateCode, "单");
    }

}
