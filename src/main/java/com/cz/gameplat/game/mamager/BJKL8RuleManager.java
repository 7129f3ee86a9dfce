/*
 * Settles a single bet against a comma-separated draw. handle picks a checker by the bet's lottery
 * formula, and each checker returns a WinBean with a result type and a count of winning
 * combinations. handle then fills in the payout for wins that carry no amount. The xuan3 to xuan5
 * checkers price partial matches themselves from a comma-separated odds list, and the others leave
 * pricing to handle. Unknown formulas are logged and raised as a BusinessException, and main runs
 * one shangXiaPan check and prints the bean as JSON.
 */
package com.cz.gameplat.game.mamager;

import com.alibaba.fastjson.JSON;
import com.cz.framework.ArrayUtils;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 北京快乐8
 *
 */
@Component("ruleManagerbjkl8")
public class BJKL8RuleManager implements IWinManager {

    private static final Logger logger = LoggerFactory.getLogger(BJKL8RuleManager.class);

    @Override
    public WinBean handle(UserBet userBet, String openNum) throws BusinessException {

        // The start time feeds the elapsed-milliseconds figure in the debug log at the end.
        long start = System.currentTimeMillis();
        final String formula = userBet.getLotteryFormula();
        final String betInfo = userBet.getBetInfo();
        WinBean winBean = null;
        // rx_1 to rx_7 pass their digit as the number of picks per combination, and the he_* cases
        // pass 1, 2 or 3 as the heZhi mode.
        switch (formula) {
            case "quanZhong":
                winBean = this.quanZhong(betInfo, openNum);
                break;
            case "xuan3":
                winBean = this.xuan3(userBet, openNum);
                break;
            case "xuan4":
                winBean = this.xuan4(userBet, openNum);
                break;
            case "xuan5":
                winBean = this.xuan5(userBet, openNum);
                break;
            case "rx_1":
                winBean = this.renXuan(betInfo, openNum, 1);
                break;
            case "rx_2":
                winBean = this.renXuan(betInfo, openNum, 2);
                break;
            case "rx_3":
                winBean = this.renXuan(betInfo, openNum, 3);
                break;
            case "rx_4":
                winBean = this.renXuan(betInfo, openNum, 4);
                break;
            case "rx_5":
                winBean = this.renXuan(betInfo, openNum, 5);
                break;
            case "rx_6":
                winBean = this.renXuan(betInfo, openNum, 6);
                break;
            case "rx_7":
                winBean = this.renXuan(betInfo, openNum, 7);
                break;
            case "he_ds":// 和单双
                winBean = this.heZhi(betInfo, openNum, 1);
                break;
            case "he_dx":// 和大小
                winBean = this.heZhi(betInfo, openNum, 2);
                break;
            case "he_dxds":// 和大小单双
                winBean = this.heZhi(betInfo, openNum, 3);
                break;
            case "sx_pan":// 上下盘
                winBean = this.shangXiaPan(betInfo, openNum);
                break;
            case "jo_pan":// 奇偶盘
                winBean = this.jiOuPan(betInfo, openNum);
                break;
            default:
                if (logger.isErrorEnabled()) {
                    logger.error("未找到开奖规则:" + formula);
                }
                throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
        // A win that reports no positive amount is paid here as odds × multiple × winning
        // combinations. For example, odds "1.98" with multiple 10 and one winning combination
        // gives 19.8. The whole odds string is parsed as one number, so
        // this only works for single-odds bets. xuan3, xuan4 and xuan5 split their odds and set
        // the amount themselves, so they skip this step.
        if (winBean.getWinType() == BetResult.WIN.getValue() && winBean.getWinMoney() <= 0.0D) {
            final double money =
                    new Double(userBet.getOdds()).doubleValue() * userBet.getMultiple().intValue()
                            * winBean.getWinCount();
            winBean.setWinMoney(money);
        }

        logger.debug(
                "end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时：" + (System.currentTimeMillis() - start));
        return winBean;
    }

    /**
     * 全中
     */
    public WinBean quanZhong(String betInfo, String openNums) {

        // A win needs ArrayUtils.contain to return a non-null array as long as the bet list, which
        // the length check treats as every bet number having matched. The result is one winning
        // combination, priced later by handle.
        final String[] nums = openNums.split(",");
        final String[] betNums = betInfo.split(",");

        final String[] zms = ArrayUtils.contain(nums, betNums);
        if (zms == null || zms.length != betNums.length) {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        return new WinBean(BetResult.WIN.getValue(), 1);

    }

    public WinBean xuan3(UserBet userBet, String openNums) {

        final String[] nums = openNums.split(",");
        final String[] betNums = userBet.getBetInfo().split(",");
        // The odds string holds one entry per prize tier, lowest tier first. A full match pays
        // multiple × oddsArray[1], and exactly two matches pay multiple × oddsArray[0]; for
        // example, odds "3,20" with multiple 5 and a full match pay 100.
        final String[] oddsArray = userBet.getOdds().split(",");
        final String[] zms = ArrayUtils.contain(nums, betNums);

        double winMoney = 0D;
        int winCount = 0;

        int type = BetResult.NOT_WIN.getValue();
        if (zms != null && zms.length == betNums.length) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[1]);
        } else if (zms != null && zms.length == 2) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[0]);
        }
        // A positive winMoney stops handle from recomputing the payout from the whole odds string.
        return new WinBean(type, winMoney, winCount);
    }

    public WinBean xuan4(UserBet userBet, String openNums) {

        final String[] nums = openNums.split(",");
        final String[] betNums = userBet.getBetInfo().split(",");
        // There are three tiers. A full match uses oddsArray[2], exactly three matches use
        // oddsArray[1], and exactly two use oddsArray[0]; fewer than two matches is a loss, so the
        // odds string needs three entries to cover every tier.
        final String[] oddsArray = userBet.getOdds().split(",");
        final String[] zms = ArrayUtils.contain(nums, betNums);

        double winMoney = 0D;
        int winCount = 0;
        int type = BetResult.NOT_WIN.getValue();
        if (zms != null && zms.length == betNums.length) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[2]);
        } else if (zms != null && zms.length == 3) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[1]);
        } else if (zms != null && zms.length == 2) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[0]);
        }
        return new WinBean(type, winMoney, winCount);
    }

    public WinBean xuan5(UserBet userBet, String openNums) {

        final String[] nums = openNums.split(",");
        final String[] betNums = userBet.getBetInfo().split(",");
        // Same three-tier scheme as xuan4, shifted up by one. A full match uses oddsArray[2], four
        // matches use oddsArray[1], three matches use oddsArray[0], and two or fewer is a loss.
        final String[] oddsArray = userBet.getOdds().split(",");
        final String[] zms = ArrayUtils.contain(nums, betNums);

        double winMoney = 0D;
        int winCount = 0;
        int type = BetResult.NOT_WIN.getValue();

        if (zms != null && zms.length == betNums.length) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[2]);
        } else if (zms != null && zms.length == 4) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[1]);
        } else if (zms != null && zms.length == 3) {
            winCount = 1;
            type = BetResult.WIN.getValue();
            winMoney = userBet.getMultiple().intValue() * new Double(oddsArray[0]);
        }

        return new WinBean(type, winMoney, winCount);

    }

    /**
     * 任选
     *
     * @param betInfo 投注号码
     * @param openNum 彩种开奖号码
     * @param n       几个号码
     */
    protected WinBean renXuan(String betInfo, String openNum, int n) {

        // Bet numbers are separated by "|", unlike the comma-separated draw. Exactly n numbers
        // form one combination, and more are expanded by ArrayUtils.combineArrays into n-number
        // combinations. Fewer than n is logged and treated as a loss, as is any exception from the
        // expansion.
        String[] betArray = betInfo.split("\\|");

        Set<String[]> bets;
        if (n == betArray.length) {
            bets = new HashSet<>();
            bets.add(betArray);
        } else if (betArray.length > n) {
            try {
                bets = ArrayUtils.combineArrays(betArray, n);
            } catch (Exception e) {
                logger.error("北京快乐8开奖错误.下注信息：" + betInfo + " n=" + n);
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
        } else {
            logger.error("北京快乐8开奖错误.下注信息：" + betInfo + " n=" + n);
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        int winCount = 0;
        // Each combination is checked element by element with indexOf on the raw draw string,
        // stopping at the first number not found. A combination counts only when all n of its
        // numbers are found.
        for (String[] bet : bets) {
            int rightNum = 0;
            for (int i = 0; i < n; i++) {
                if (openNum.indexOf(bet[i]) > -1) {
                    rightNum++;
                    continue;
                } else {
                    break;
                }
            }

            if (rightNum == n) {
                winCount++;
            }
        }

        // winCount is the number of fully found combinations and becomes the multiplier in handle.
        // For example, betInfo "03|15|22" with n 3 is one combination, and if the draw contains
        // all three numbers the bet wins with count 1.
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * 和值
     *
     * @param betInfo 投注号码
     * @param openNum 彩种开奖号码
     * @param type    1-单双，2-大小，3-大小单双
     */
    protected WinBean heZhi(String betInfo, String openNum, int type) {

        // The bet wins only when betInfo equals the built label exactly. The sum 810 splits big
        // from small and is itself "和", and mode 3 appends parity to that label, so 811 gives "大单"
        // and 810 gives "和双". An unknown mode is a loss.
        int[] openArray = IntegerArrayUtils.split2IntArray(openNum, ",");
        int sum = IntStream.of(openArray).sum();
        String open;
        switch (type) {
            case 1:// 和单双
                if (sum % 2 == 0) {
                    open = "双";
                } else {
                    open = "单";
                }
                break;
            case 2:// 和大小
                if (sum == 810) {
                    open = "和";
                } else if (sum > 810) {
                    open = "大";
                } else {
                    open = "小";
                }
                break;
            case 3:// 和大小单双
                if (sum == 810) {
                    open = "和";
                } else if (sum > 810) {
                    open = "大";
                } else {
                    open = "小";
                }
                if (sum % 2 == 0) {
                    open += "双";
                } else {
                    open += "单";
                }
                break;
            default:
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }

        if (betInfo.equals(open)) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }

    /**
     * 上下盘
     *
     * @param betInfo 投注号码
     * @param openNum 彩种开奖号码
     */
    protected WinBean shangXiaPan(String betInfo, String openNum) {

        int[] openArray = IntegerArrayUtils.split2IntArray(openNum, ",");
        int up = 0;
        int down = 0;
        for (int num : openArray) {
            // Numbers up to 40 count toward "上" and the rest toward "下"; equal counts give "中",
            // and betInfo must equal the label exactly.
            if (num <= 40) {// 偏小
                up++;
            } else {// 偏大
                down++;
            }
        }
        String open;
        if (up == down) {
            open = "中";
        } else if (up > down) {
            open = "上";
        } else {
            open = "下";
        }
        if (open.equals(betInfo)) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }


    /**
     * 奇偶盘
     *
     * @param betInfo 投注号码
     * @param openNum 彩种开奖号码
     */
    protected WinBean jiOuPan(String betInfo, String openNum) {
        int[] openArray = IntegerArrayUtils.split2IntArray(openNum, ",");
        int odd = 0;
        int even = 0;
        // Odd and even draw numbers are counted. Equal counts give "和", otherwise the label of the
        // majority, and betInfo must equal it exactly.
        for (int num : openArray) {
            if (num % 2 == 0) {// 偶数
                even++;
            } else {// 奇数
                odd++;
            }
        }
        String open;
        if (odd == even) {
            open = "和";
        } else if (odd > even) {
            open = "奇";
        } else {
            open = "偶";
        }
        if (open.equals(betInfo)) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }

    }

    /**
     * Manual check of shangXiaPan. The draw below has 6 numbers up to 40 and 14 above, so the
     * result is "下" and the "中" bet prints as a non-winning bean.
     */
    public static void main(String[] args) {
        BJKL8RuleManager m = new BJKL8RuleManager();
        String bet = "中";
        String open = "01,07,09,18,26,28,41,42,46,47,49,52,53,54,57,61,70,71,77,79";
        WinBean win = m.shangXiaPan(bet, open);
        System.out.println(JSON.toJSON(win));

    }

}
