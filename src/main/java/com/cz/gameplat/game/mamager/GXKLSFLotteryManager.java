/*
 * Derives the winning option value of one play category from a comma-separated draw. handle reads
 * the formula and a position number from the category's BetContentRule, then dispatches to a rule.
 * Single-number rules take the 1-based position and convert it to a 0-based index for GameUtils.
 * The sum rules ignore the position. Each rule returns a PlayWinBean carrying the category code
 * and a value string. When the draw falls outside a rule's ranges, the bean carries the code
 * alone. An unrecognised formula is logged and raised as a BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.constants.GameUtils;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("playWinManagergxklsf")
public class GXKLSFLotteryManager implements IPlayWinManager {

    private static final Logger logger = LoggerFactory.getLogger(GXKLSFLotteryManager.class);

    /**
     * number is the 1-based draw position for the single-number formulas and is unused by the two
     * sum formulas.
     */
    @Override
    public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {
        String code = pc.getCode();
        BetContentRule rule = pc.getBetRule();
        String formula = rule.getLotteryFormula();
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
            case "dm_h_ds":
                return danMaHeDanShuang(code, openNum, number);
            case "dm_sb":
                return danMaSeBo(code, openNum, number);
            case "dm_bt":
                // 单码半特 大/小+单/双
                return danMaBanTe(code, openNum, number);
            case "siji":
                return danMaSiJi(code, openNum, number);
            case "wuxing":
                return danMaWuXing(code, openNum, number);
            case "zh_ds":
                // 单双
                return zongHeDanShuang(code, openNum);
            case "zh_dx":
                // 大小
                return zongHeDaXiao(code, openNum);
            default:
                if (logger.isErrorEnabled()) {
                    logger.error("未找到开奖规则:" + formula);
                }
                throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
    }

    /**
     * 总和大小
     *
     * @param cateCode
     * @param openNum
     * @return
     */
    private PlayWinBean zongHeDaXiao(String cateCode, String openNum) {
        // Adds every drawn number. A sum above 55 gives "大" and below 55 gives "小"; exactly 55
        // returns a bean with no value. For example, 05+12+20+03+18 = 58 gives "大".
        int sum = 0;
        String value;
        int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
        for (int num : openNumbers) {
            sum += num;
        }
        if (sum > 55) {
            value = "大";
            return new PlayWinBean(cateCode, value);
        }
        if (sum < 55) {
            value = "小";
            return new PlayWinBean(cateCode, value);
        }
        return new PlayWinBean(cateCode);
    }

    /**
     * 总和单双
     *
     * @param cateCode
     * @param openNum
     * @return
     */
    private PlayWinBean zongHeDanShuang(String cateCode, String openNum) {
        int sum = 0;
        String value;
        int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
        for (int num : openNumbers) {
            sum += num;
        }
        // The value depends only on the parity of the summed draw, so no sum is left without a
        // value.
        if (sum % 2 == 0) {
            value = "双";
        } else {
            value = "单";
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return PlayWinBean
     */
    private PlayWinBean danMa(String cateCode, String openNum, int index) {
        // Returns the drawn text at the position unchanged, including any zero padding.
        return new PlayWinBean(cateCode, GameUtils.getOneNumStr(index - 1, openNum));
    }

    /**
     * 单码大小
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return PlayWinBean
     */
    private PlayWinBean danMaDaXiao(String cateCode, String openNum, int index) {
        String value;
        // Draw values above 20 yield a bean with no value, so neither "大" nor "小" wins.
        if (GameUtils.getOneNumInt(index - 1, openNum) > 20) {
            return new PlayWinBean(cateCode);
        }
        // 11 to 20 gives "大" and anything up to 10 gives "小".
        if (GameUtils.getOneNumInt(index - 1, openNum) > 10) {
            value = "大";
        } else {
            value = "小";
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码单双
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return PlayWinBean
     */
    private PlayWinBean danMaDanShuang(String cateCode, String openNum, int index) {
        String value;
        if (GameUtils.getOneNumInt(index - 1, openNum) > 20) {
            return new PlayWinBean(cateCode);
        }
        // Even values give "双" and odd values give "单"; values above 20 were already excluded.
        if (GameUtils.getOneNumInt(index - 1, openNum) % 2 == 0) {
            value = "双";
        } else {
            value = "单";
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码合单双
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return PlayWinBean
     */
    private PlayWinBean danMaHeDanShuang(String cateCode, String openNum, int index) {
        String value;
        if (GameUtils.getOneNumInt(index - 1, openNum) > 20) {
            return new PlayWinBean(cateCode);
        }
        int open = GameUtils.getOneNumInt(index - 1, openNum);
        int tens, units;
        // Adds the tens and units digits, and the parity of that sum picks the value. 17 gives 1+7
        // = 8, which is "合双". 09 gives 9, which is "合单".
        if (open < 10) {
            tens = 0;
            units = open;
        } else {
            tens = open / 10;
            units = open % 10;
        }
        int sum = tens + units;
        if (sum % 2 == 0) {
            value = "合双";
        } else {
            value = "合单";
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码尾大小
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return PlayWinBean
     */
    private PlayWinBean danMaWeiDaXiao(String cateCode, String openNum, int index) {
        String value;
        if (GameUtils.getOneNumInt(index - 1, openNum) > 20) {
            return new PlayWinBean(cateCode);
        }
        int open = GameUtils.getOneNumInt(index - 1, openNum);
        int units;
        if (open < 10) {
            units = open;
        } else {
            units = open % 10;
        }
        // Only the units digit counts here: 15 gives 5, which is "大"; 14 gives 4 and 10 gives 0,
        // both "小".
        if (units >= 5) {
            value = "大";
        } else {
            value = "小";
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码半特
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return PlayWinBean
     */
    private PlayWinBean danMaBanTe(String cateCode, String openNum, int index) {
        String value;
        if (GameUtils.getOneNumInt(index - 1, openNum) > 20) {
            return new PlayWinBean(cateCode);
        }
        // Builds a two-part value, size first and parity appended. For example, 14 gives "大双" and
        // 07 gives "小单".
        if (GameUtils.getOneNumInt(index - 1, openNum) > 10) {
            value = "大";
        } else {
            value = "小";
        }
        if (GameUtils.getOneNumInt(index - 1, openNum) % 2 == 0) {
            value = value + "双";
        } else {
            value = value + "单";
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码色波
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return
     */
    private PlayWinBean danMaSeBo(String cateCode, String openNum, int index) {
        // Matching is by exact string, so drawn numbers must be two-digit zero-padded. The red
        // list holds values leaving remainder 1 when divided by 3, and the blue list remainder 2.
        // Any other text, including multiples of 3 and values above 20, gives "绿波".
        String[] hong = {"01", "04", "07", "10", "13", "16", "19"};
        String[] lan = {"02", "05", "08", "11", "14", "17", "20"};
        // 既非红波也非蓝波即为绿波

        String open = GameUtils.getOneNumStr(index - 1, openNum);
        String value;
        if (ArrayUtils.contains(hong, open)) {
            value = "红波";
        } else if (ArrayUtils.contains(lan, open)) {
            value = "蓝波";
        } else {
            value = "绿波";
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码四季
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return
     */
    private PlayWinBean danMaSiJi(String cateCode, String openNum, int index) {
        // Unlike the colour rule, values above 20 return no value before the group lookup runs.
        if (GameUtils.getOneNumInt(index - 1, openNum) > 20) {
            return new PlayWinBean(cateCode);
        }
        String[] fu = {"01", "02", "03", "04", "05"};
        String[] lu = {"06", "07", "08", "09", "10"};
        String[] shou = {"11", "12", "13", "14", "15"};
        String[] xi = {"16", "17", "18", "19", "20"};

        String open = GameUtils.getOneNumStr(index - 1, openNum);
        String value;
        // Consecutive blocks of five: 01–05 "福", 06–10 "禄", 11–15 "寿", 16–20 "喜". Text that is not
        // zero-padded matches no block and returns a bean with no value.
        if (ArrayUtils.contains(fu, open)) {
            value = "福";
        } else if (ArrayUtils.contains(lu, open)) {
            value = "禄";
        } else if (ArrayUtils.contains(shou, open)) {
            value = "寿";
        } else if (ArrayUtils.contains(xi, open)) {
            value = "喜";
        } else {
            return new PlayWinBean(cateCode);
        }
        return new PlayWinBean(cateCode, value);
    }

    /**
     * 单码五行
     *
     * @param cateCode
     * @param openNum
     * @param index
     * @return
     */
    private PlayWinBean danMaWuXing(String cateCode, String openNum, int index) {
        // Groups by remainder when divided by 5: multiples of 5 give "金", remainder 1 gives "木"
        // (including 21), 2 gives "水", 3 gives "火", 4 gives "土". This rule has no above-20 check,
        // and unmatched text returns a bean with no value.
        String[] jin = {"05", "10", "15", "20"};
        String[] mu = {"01", "06", "11", "16", "21"};
        String[] shui = {"02", "07", "12", "17"};
        String[] huo = {"03", "08", "13", "18"};
        String[] tu = {"04", "09", "14", "19"};
        String open = GameUtils.getOneNumStr(index - 1, openNum);
        String value;
        if (ArrayUtils.contains(jin, open)) {
            value = "金";
        } else if (ArrayUtils.contains(mu, open)) {
            value = "木";
        } else if (ArrayUtils.contains(shui, open)) {
            value = "水";
        } else if (ArrayUtils.contains(huo, open)) {
            value = "火";
        } else if (ArrayUtils.contains(tu, open)) {
            value = "土";
        } else {
            return new PlayWinBean(cateCode);
        }
        return new PlayWinBean(cateCode, value);
    }

}
