/*
 * Settles one user bet on a ten-position draw by splitting the comma-separated opening numbers and
 * dispatching on the bet's formula code to one of three matching helpers: straight multi-choice,
 * straight single-entry, or fixed-position. Each helper reports win or no-win with a hit count,
 * and handle then fills in the payout. Payout is odds times hit count times multiple, unless the
 * helper already supplied a positive amount. Unknown formula codes are logged and raised as a
 * BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ruleManagerpk10")
public class BJSCRuleManager implements IWinManager {
    private static final Logger logger = LoggerFactory.getLogger(BJSCRuleManager.class);
    /**
     * Log prefix used by qn_fs when the bet text has the wrong number of segments.
     */
    private static final String ERROR = "北京PK10开奖错误：";

    @Override
    public WinBean handle(UserBet userBet, String openNum) throws BusinessException {
        long start = System.currentTimeMillis();
        String formula = userBet.getLotteryFormula();
        String[] openNumbers = openNum.split(",");
        String userBetInfo = userBet.getBetInfo();
        String poschoose = userBet.getPoschoose();
        WinBean winBean;
        switch (formula) {
            // The _fs and _ds suffixes pick the multi-choice or single-entry helper, and the digit
            // in the code is the number of leading positions to match. dw reads its positions from
            // the bet's poschoose.
            case "q1_fs":
                winBean = dingWeiDan(userBetInfo, openNumbers, 0);
                break;
            case "q1_yj":
                winBean = dingWeiDan(userBetInfo, openNumbers, 1);
                break;
            case "q2_fs":
                winBean = qn_fs(userBetInfo, openNumbers, 2);
                break;
            case "q2_ds":
                winBean = qn_ds(userBet, openNum, 2);
                break;
            case "q3_fs":
                winBean = qn_fs(userBetInfo, openNumbers, 3);
                break;
            case "q3_ds":
                winBean = qn_ds(userBet, openNum, 3);
                break;
            case "q4_fs":
                winBean = qn_fs(userBetInfo, openNumbers, 4);
                break;
            case "q4_ds":
                winBean = qn_ds(userBet, openNum, 4);
                break;
            case "q5_fs":
                winBean = qn_fs(userBetInfo, openNumbers, 5);
                break;
            case "q5_ds":
                winBean = qn_ds(userBet, openNum, 5);
                break;
            case "dw":
                winBean = dingWeiDan(userBetInfo, openNumbers, poschoose);
                break;
            default:
                if (logger.isErrorEnabled()) {
                    logger.error("未找到开奖规则:" + formula);
                }
                throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
        // Payout is filled in only when the helper left it at zero or below. qn_ds sets its own
        // amount, so it is not recomputed. For example, odds "9.8", winCount 2 and multiple 3 give
        // 58.8.
        if (winBean.getWinType() == BetResult.WIN.getValue() && winBean.getWinMoney() <= 0) {
            double money = Double.parseDouble(userBet.getOdds()) * winBean.getWinCount()
                    * userBet.getMultiple();
            winBean.setWinMoney(money);
        }
        logger.debug(
                "end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时：" + (System.currentTimeMillis() - start));
        return winBean;
    }

    /**
     * betInfo holds one '|'-separated segment per position, and every one of the first n positions
     * must contain its opening number. Containment is a substring test, so segment "01,05" matches
     * opening "05".
     */
    protected WinBean qn_fs(String betInfo, String[] openNum, int n) {
        String[] bets = betInfo.split("\\|");
        if (bets.length != n) {
            logger.error(ERROR + "复式下注内容错误：" + betInfo + "位数：" + n);
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        boolean win = true;
        for (int i = 0; i < n; i++) {
            if (bets[i].indexOf(openNum[i]) < 0) {
                win = false;
                break;
            }
        }
        if (win) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * Each '|'-separated entry is a full comma-separated line of n numbers compared exactly with
     * the first n opening numbers. The count of fully matching lines sets the payout here.
     */
    protected WinBean qn_ds(UserBet userBet, String openNum, int n) {
        String odds = userBet.getOdds();
        String betInfo = userBet.getBetInfo();;
        String[] bets = betInfo.split("\\|");
        // The opening prefix is cut as 3*n-1 characters, which fits two-character numbers joined
        // by commas. For n=2 this takes "01,02" from "01,02,03,...".
        String[] open = openNum.substring(0, 3 * n - 1).split(",");
        //进行遍历，如果完全相等，则赢 如果有一个不相等 则这个单注不中奖
        int winCount = 0;
        double winMoney = 0;
        for (String bet : bets) {
            String[] currBet = bet.split(",");
            int same = 0;
            // The loop stops at the first mismatch, so same reaches n only when every compared
            // number is equal.
            for (same = 0; same < n && open[same].equals(currBet[same]); same++) {
            }
            if (same >= n) {
                winCount++;
            }
        }
        if (winCount > 0) {
            winMoney = winCount * Double.parseDouble(odds) * userBet.getMultiple();
            return new WinBean(BetResult.WIN.getValue(), winMoney, winCount);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * Bet segment i is paired with the opening position poss[i], and each pair whose segment
     * contains that opening number adds one hit. For example, poschoose "0,2" and bets "01|05"
     * against opening "01,03,05" give winCount 2.
     */
    protected WinBean dingWeiDan(String betInfo, String[] openNum, String poschoose) {
        int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
        String[] bets = betInfo.split("\\|");
        int winCount = 0;
        for (int i = 0; i < poss.length; i++) {
            if (bets[i].indexOf(openNum[poss[i]]) > -1) {
                winCount++;
            }
        }
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * Single-position check: the whole bet text is searched for the opening number at index. q1_fs
     * passes 0 and q1_yj passes 1.
     */
    protected WinBean dingWeiDan(String betInfo, String[] openNum, int index) {
        if (betInfo.indexOf(openNum[index]) > -1) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }
}
