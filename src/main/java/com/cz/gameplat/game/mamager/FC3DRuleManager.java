/*
 * Settles a bet against a draw given as comma-separated numbers, of which the rules read positions
 * 0 to 2. handle picks a scoring method by the bet's formula string and returns a WinBean holding
 * win or not-win plus a win count. The scoring methods parse the bet text, usually groups split on
 * "|", and test it against the draw by position, pair, sum or combination. The mixed and group-sum
 * rules price the win themselves from a comma-separated odds list; otherwise handle prices it
 * afterwards. The only state shared between calls is the static logger.
 */
package com.cz.gameplat.game.mamager;

import com.alibaba.fastjson.JSON;
import com.cz.framework.ArrayUtils;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under the name ruleManagerfc3d.
 */
@Component("ruleManagerfc3d")
public class FC3DRuleManager implements IWinManager {
    private static final Logger logger = LoggerFactory.getLogger(FC3DRuleManager.class);

    @Override
    public WinBean handle(UserBet userBet, String openNum) throws BusinessException {
        long start = System.currentTimeMillis();
        String formula = userBet.getLotteryFormula();

        String userBetInfo = userBet.getBetInfo();
        WinBean winBean = null;
        // Several cases share one method and differ only in the fixed position list they pass:
        // "0,1,2" for all three draw positions, "0,1" for the first two, "1,2" for the last two.
        // The bd rules pass instead how many numbers each combination holds.
        switch (formula) {
            case "yz_zh":
                winBean = zhuHe(userBetInfo, openNum, 1);
                break;
            case "ez_zh":
                winBean = zhuHe(userBetInfo, openNum, 2);
                break;
            case "sz_zh":
                winBean = zhuHe(userBetInfo, openNum, 3);
                break;
            case "zxs":
                winBean = zhuXuanSan(userBetInfo, openNum, 0);
                break;
            case "zxl":
                winBean = zhuXuanLiu(userBetInfo, openNum, 0);
                break;
            case "3m_zx_fs":
                winBean = zhiXuanFuShi(userBetInfo, openNum, "0,1,2");
                break;
            case "3m_zx_ds":
                winBean = zhiXuanDanShi(userBetInfo, openNum, "0,1,2");
                break;
            case "3m_zx_he":
                winBean = zhiXuanHeZhi(userBetInfo, openNum);
                break;
            case "3m_zux_z3":
                winBean = xuan3ZuXuan3(userBetInfo, openNum);
                break;
            case "3m_zux_z6":
                winBean = xuan3ZuXuan6(userBetInfo, openNum);
                break;
            case "3m_zux_hh":
                winBean = hunHeZuXuan(userBetInfo, openNum, userBet.getOdds(), userBet.getMultiple());
                break;
            case "3m_zux_hz":
                winBean = zuXuanHeZhi(userBetInfo, openNum, userBet.getOdds(), userBet.getMultiple());
                break;
            case "bd_1":
                winBean = buDingDanTuo(userBetInfo, openNum, 1);
                break;
            case "bd_2":
                winBean = buDingDanTuo(userBetInfo, openNum, 2);
                break;
            case "q2_zx_fs":
                winBean = zhiXuanFuShi(userBetInfo, openNum, "0,1");
                break;
            case "q2_zx_ds":
                winBean = zhiXuanDanShi(userBetInfo, openNum, "0,1");
                break;
            case "q2_zux_fs":
                winBean = zuXuanFuShi(userBetInfo, openNum, "0,1");
                break;
            case "q2_zux_ds":
                winBean = zuXuanDanShi(userBetInfo, openNum, "0,1");
                break;
            case "h2_zx_fs":
                winBean = zhiXuanFuShi(userBetInfo, openNum, "1,2");
                break;
            case "h2_zx_ds":
                winBean = zhiXuanDanShi(userBetInfo, openNum, "1,2");
                break;
            case "h2_zux_fs":
                winBean = zuXuanFuShi(userBetInfo, openNum, "1,2");
                break;
            case "h2_zux_ds":
                winBean = zuXuanDanShi(userBetInfo, openNum, "1,2");
                break;
            case "dw_dt":
                // Unlike the other positional rules, this one takes its positions from the bet
                // itself rather than from a fixed list.
                winBean = dingWeiDan(userBetInfo, openNum, userBet.getPoschoose());
                break;
            case "q2_dxds":
                winBean = daXiaoDanShuang(userBetInfo, openNum, "0,1");
                break;
            case "h2_dxds":
                winBean = daXiaoDanShuang(userBetInfo, openNum, "1,2");
                break;
            default:
                if (logger.isErrorEnabled()) {
                    logger.error("未找到开奖规则:" + formula);
                }
                // An unknown formula ends here with an exception, so winBean is never null past
                // the switch.
                throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
        // A rule that already set a positive winMoney (hunHeZuXuan, zuXuanHeZhi) keeps it.
        // Otherwise the payout is odds × winCount × multiple, for example odds "1.9", winCount 2
        // and multiple 3 give 11.4.
        if (winBean.getWinType() == BetResult.WIN.getValue() && winBean.getWinMoney() <= 0) {
            double money = Double.parseDouble(userBet.getOdds()) * winBean.getWinCount() * userBet.getMultiple();
            winBean.setWinMoney(money);
        }
        logger.debug("end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时：" + (System.currentTimeMillis() - start));
        return winBean;
    }

    /**
     * 三星组6中奖
     *
     * @param betInfo
     * @param openStr
     */
    protected WinBean zhuXuanLiu(String betInfo, String openStr, int start) {
        // Both the draw and the bet are comma-separated numbers here, and the bet is one flat list
        // rather than "|" groups.
        int[] openNum = IntegerArrayUtils.split2IntArray(openStr, ",");
        int[] betNumbers = IntegerArrayUtils.split2IntArray(betInfo, ",");
        int[] needWinNumber = new int[3];

        //只有号码组合不相同才计算
        if (openNum[start] != openNum[start + 1]
                && openNum[start] != openNum[start + 2]
                && openNum[start + 1] != openNum[start + 2]) {
            needWinNumber[0] = openNum[start];
            needWinNumber[1] = openNum[start + 1];
            needWinNumber[2] = openNum[start + 2];

            if (IntegerArrayUtils.isContain(betNumbers, needWinNumber[0])
                    && IntegerArrayUtils.isContain(betNumbers, needWinNumber[1])
                    && IntegerArrayUtils.isContain(betNumbers, needWinNumber[2])) {
                return new WinBean(BetResult.WIN.getValue(), 1);
            } else {
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }

    /**
     * 三星组3中奖
     *
     * @param betInfo
     * @param openStr
     */
    protected WinBean zhuXuanSan(String betInfo, String openStr, int start) {
        // Same parsing as zhuXuanLiu, but the draw must hold exactly one pair.
        int[] openNum = IntegerArrayUtils.split2IntArray(openStr, ",");
        int[] betNumbers = IntegerArrayUtils.split2IntArray(betInfo, ",");
        int[] needWinNumber = new int[2];

        //只有号码组合相同才计算
        if (openNum[start] == openNum[start + 1]) {
            if (openNum[start] == openNum[start + 2]) {
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
            needWinNumber[0] = openNum[start];
            needWinNumber[1] = openNum[start + 2];
        } else {
            if (openNum[start] == openNum[start + 2]) {
                needWinNumber[0] = openNum[start];
                needWinNumber[1] = openNum[start + 1];
            } else {
                if (openNum[start + 1] == openNum[start + 2]) {
                    needWinNumber[0] = openNum[start];
                    needWinNumber[1] = openNum[start + 1];
                } else {
                    return new WinBean(BetResult.NOT_WIN.getValue(), 0);
                }
            }
        }

        if (IntegerArrayUtils.isContain(betNumbers, needWinNumber[0]) && IntegerArrayUtils.isContain(betNumbers, needWinNumber[1])) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }

    /**
     * 组合
     *
     * @param userBetInfo
     * @param openStr
     */
    protected WinBean zhuHe(String userBetInfo, String openStr, int count) {
        int[] openNumbers = IntegerArrayUtils.split2IntArray(openStr, ",");
        // The bet is split with an empty separator, unlike the comma-split draw.
        int[] betNumbers = IntegerArrayUtils.split2IntArray(userBetInfo, "");
        // A bet of the wrong length loses outright, before the draw is searched.
        if (betNumbers.length != count) {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        // Each bet number is looked up in the current draw array, which is then replaced by the
        // splice result at the found index. Later lookups therefore run on what is left after each
        // match. Any bet number that is not found ends the check as a loss.
        for (int i = 0; i < count; i++) {
            int indexOfBet = IntegerArrayUtils.findIndex(openNumbers, betNumbers[i]);
            if (indexOfBet == -1) {
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            } else {
                openNumbers = IntegerArrayUtils.splice(openNumbers, indexOfBet, 1);
            }
        }
        return new WinBean(BetResult.WIN.getValue(), 1);
    }

    /**
     * 直选复式
     *
     * @param betInfo
     * @param openNum
     * @return
     */
    protected WinBean zhiXuanFuShi(String betInfo, String openNum, String poschoose) {
        String[] open = openNum.split(",");
        // The bet holds one "|" group per chosen position, in the same order as poschoose.
        String[] bet = betInfo.split("\\|");
        int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
        // Group i is matched against the draw number at poss[i], not at position i, so for "1,2"
        // group 0 is checked against draw position 1. The test is a substring check: with draw
        // 3,5,9 and positions "0,1,2", the bet "1,3|5|0,9" wins with count 1.
        for (int i = 0; i < poss.length; i++) {
            if (!bet[i].contains(open[poss[i]])) {
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
        }
        return new WinBean(BetResult.WIN.getValue(), 1);
    }

    /**
     * 组选复式
     *
     * @param betInfo
     * @param openNum
     * @return
     */
    protected WinBean zuXuanFuShi(String betInfo, String openNum, String poschoose) {
        int[] openArray = IntegerArrayUtils.split2IntArray(openNum, ",");
        String[] betArray = betInfo.split("\\|");
        int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
        Set<String[]> bets;
        // With exactly two numbers the bet is used as its only pair. Otherwise every 2-combination
        // from ArrayUtils.combineArrays is tried, and a failure there is logged and scored as a
        // loss.
        if (2 == betArray.length) {
            bets = new HashSet<>();
            bets.add(betArray);
        } else {
            try {
                bets = ArrayUtils.combineArrays(betArray, 2);
            } catch (Exception e) {
                logger.error("不定胆开奖错误，下注内容：" + betInfo);
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
        }
        // The two chosen draw numbers are joined with no separator, for example "35" for draw
        // 3,5,9 and positions "0,1". Each number of a pair is then tested as a substring of that
        // string.
        String open = openArray[poss[0]] + "" + openArray[poss[1]];
        for (String[] bet : bets) {
            boolean win = true;
            for (String num : bet) {
                if (!open.contains(num)) {
                    win = false;
                }
            }
            // The first matching pair ends the search, so the win count here is always 1.
            if (win) {
                return new WinBean(BetResult.WIN.getValue(), 1);
            }
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * Builds the chosen draw numbers into a comma-joined string, for example "5,9" for draw 3,5,9
     * and positions "1,2". It then counts the "|"-separated bet entries that equal it exactly. The
     * appended trailing comma is cut off at the last comma before comparing, and a repeated entry
     * counts once per occurrence.
     */
    protected WinBean zhiXuanDanShi(String betInfo, String openNum, String poschoose) {
        String[] openArray = openNum.split(",");
        String[] bets = betInfo.split("\\|");
        int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
        String open = "";
        for (int pos : poss) {
            open += openArray[pos];
            open += ",";
        }
        open = open.substring(0, open.lastIndexOf(","));
        int winCount = 0;
        for (String bet : bets) {
            if (bet.equals(open)) {
                winCount++;
            }
        }
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }

    /**
     * 组选单式
     *
     * @param betInfo
     * @param openNum
     * @param poschoose
     * @return
     */
    protected WinBean zuXuanDanShi(String betInfo, String openNum, String poschoose) {
        String[] openArray = openNum.split(",");
        String[] bets = betInfo.split("\\|");
        int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
        // Both orders of the two chosen numbers are accepted; for draw 3,5,9 at "0,1" these are
        // "3,5" and "5,3". Each bet entry equal to either order adds one to the count.
        String sit1 = openArray[poss[0]] + "," + openArray[poss[1]];
        String sit2 = openArray[poss[1]] + "," + openArray[poss[0]];
        int winCount = 0;
        for (String bet : bets) {
            if (bet.equals(sit1) || bet.equals(sit2)) {
                winCount++;
            }
        }
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }

    /**
     * 直选和值
     *
     * @param betInfo
     * @param openNum
     * @return
     */
    protected WinBean zhiXuanHeZhi(String betInfo, String openNum) {
        int[] open = IntegerArrayUtils.split2IntArray(openNum, ",");
        int[] bets = IntegerArrayUtils.split2IntArray(betInfo, "\\|");
        // The sum covers every parsed draw number, for example 3,5,9 sums to 17. The bet is a "|"
        // list of target sums, and the first match wins with count 1.
        int sum = IntStream.of(open).sum();
        for (int bet : bets) {
            if (bet == sum) {
                return new WinBean(BetResult.WIN.getValue(), 1);
            }
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * 组三包组选
     *
     * @param betInfo
     * @param openNum
     * @return
     */
    protected WinBean xuan3ZuXuan3(String betInfo, String openNum) {
        String[] betArray = betInfo.split("\\|");
        int[] open = IntegerArrayUtils.split2IntArray(openNum, ",");
        Set<String[]> betsSet;
        try {
            // Every 2-combination of the bet numbers is scored with zuXuanSan against draw
            // positions 0 to 2. For example, bet "1|4|7" and draw 4,4,7 give the pairs (1,4),
            // (1,7) and (4,7), and only (4,7) wins, so the count is 1.
            betsSet = ArrayUtils.combineArrays(betArray, 2);
        } catch (Exception e) {
            logger.error("任选3组3开奖错误，下注内容：" + betInfo);
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        int winCount = 0;
        for (String[] bet : betsSet) {
            WinBean win = zuXuanSan(bet, open);
            if (win.getWinType() == BetResult.WIN.getValue()) {
                winCount++;
            }
        }
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * 任选3组6
     *
     * @param betInfo
     * @param openNum
     * @return
     */
    protected WinBean xuan3ZuXuan6(String betInfo, String openNum) {
        int[] open = IntegerArrayUtils.split2IntArray(openNum, ",");
        String[] betArray = betInfo.split("\\|");
        Set<String[]> betCombine;
        try {
            // Uses 3-combinations scored with zuXuanLiu, and the loop breaks on the first win, so
            // the count is at most 1.
            betCombine = ArrayUtils.combineArrays(betArray, 3);
        } catch (Exception e) {
            logger.error("选3组6开奖错误，下注内容：" + betInfo);
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        int winCount = 0;
        for (String[] bet : betCombine) {
            WinBean win = zuXuanLiu(bet, open);
            if (win.getWinType() == BetResult.WIN.getValue()) {
                winCount++;
                break;
            }
        }
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * 任选混合选组
     *
     * @param betInfo
     * @param openNum
     * @param odds
     * @return
     */
    protected WinBean hunHeZuXuan(String betInfo, String openNum, String odds, int multi) {
        int[] open = IntegerArrayUtils.split2IntArray(openNum, ",");
        // The odds string holds two comma-separated values: index 0 is used for the all-different
        // case and index 1 for the pair case.
        String[] oodArray = odds.split(",");
        String[] betArray = betInfo.split("\\|");
        for (String betStr : betArray) {
            String[] bet = betStr.split(",");
            String zu3 = "";
            // The bet string built here is only tested for emptiness. Any two equal numbers in an
            // entry route it to the pair check with all three entry numbers; otherwise it goes to
            // the all-different check.
            if (bet[0].equals(bet[1])) {
                zu3 = bet[0] + "," + bet[2];
            } else if (bet[0].equals(bet[2])) {
                zu3 = bet[0] + "," + bet[1];
            } else if (bet[1].equals(bet[2])) {
                zu3 = bet[0] + "," + bet[1];
            }
            if (zu3.length() < 1) {
                WinBean win = zuXuanLiu(betStr.split(","), open);
                if (win.getWinType() == BetResult.WIN.getValue()) {
                    // Setting winMoney here to a positive value stops handle from recomputing it.
                    // The first winning entry returns at once, so later entries are never scored.
                    win.setWinMoney(Double.parseDouble(oodArray[0]) * multi);
                    return win;
                }
            } else {
                WinBean win = zuXuanSan(betStr.split(","), open);
                if (win.getWinType() == BetResult.WIN.getValue()) {
                    win.setWinMoney(Double.parseDouble(oodArray[1]) * multi);
                    return win;
                }
            }
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    /**
     * 任选组选和值
     *
     * @param betInfo
     * @param openNum
     * @param odds
     * @return
     */
    protected WinBean zuXuanHeZhi(String betInfo, String openNum, String odds, int multi) {
        // First reuses the plain sum rule; on a loss that bean is returned unchanged.
        WinBean bean = zhiXuanHeZhi(betInfo, openNum);
        if (bean.getWinType() == BetResult.WIN.getValue()) {
            int[] open = IntegerArrayUtils.split2IntArray(openNum, ",");
            String[] oddArray = odds.split(",");
            // Counts the distinct values among the first three draw numbers to choose the price. A
            // triple such as 5,5,5 becomes a loss even when its sum matched, a pair uses odds[0]
            // and three different numbers use odds[1]. The win count stays 1 from the sum check.
            Set<Integer> set = new HashSet<>();
            set.add(open[0]);
            set.add(open[1]);
            set.add(open[2]);
            if (set.size() == 1) {
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            } else if (set.size() == 2) {
                bean.setWinMoney(Double.parseDouble(oddArray[0]) * multi);
            } else {
                bean.setWinMoney(Double.parseDouble(oddArray[1]) * multi);
            }
        }
        return bean;
    }

    /**
     * 三星组3中奖
     *
     * @return
     */
    protected WinBean zuXuanSan(String[] bet, int[] openNum) {
        // Same pair rule as zhuXuanSan, but it always reads draw positions 0 to 2 and takes the
        // bet as string numbers.
        int[] needWinNumber = new int[2];
        //只有号码组合相同才计算
        if (openNum[0] == openNum[1]) {
            if (openNum[0] == openNum[2]) {
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
            needWinNumber[0] = openNum[0];
            needWinNumber[1] = openNum[2];
        } else {
            if (openNum[0] == openNum[2]) {
                needWinNumber[0] = openNum[0];
                needWinNumber[1] = openNum[1];
            } else {
                if (openNum[1] == openNum[2]) {
                    needWinNumber[0] = openNum[0];
                    needWinNumber[1] = openNum[1];
                } else {
                    return new WinBean(BetResult.NOT_WIN.getValue(), 0);
                }
            }
        }
        // Each bet string is parsed with Integer.parseInt, so a non-numeric entry throws
        // NumberFormatException to the caller.
        int[] betNumbers =
                Arrays.stream(bet).flatMapToInt(i -> IntStream.of(Integer.parseInt(i)))
                        .toArray();
        if (IntegerArrayUtils.isContain(betNumbers, needWinNumber[0])
                && IntegerArrayUtils.isContain(betNumbers, needWinNumber[1])) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }

    /**
     * 三星组6中奖
     *
     * @param bet
     * @param openNum
     */
    protected WinBean zuXuanLiu(String[] bet, int[] openNum) {
        int[] needWinNumber;
        //只有号码组合不相同才计算
        if (openNum[0] != openNum[1] && openNum[0] != openNum[2] && openNum[1] != openNum[2]) {
            // needWinNumber is the same array as openNum, not a copy.
            needWinNumber = openNum;
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        int[] betNumbers = Arrays.stream(bet).flatMapToInt(i -> IntStream.of(Integer.parseInt(i))).toArray();
        if (IntegerArrayUtils.isContain(betNumbers, needWinNumber[0])
                && IntegerArrayUtils.isContain(betNumbers, needWinNumber[1])
                && IntegerArrayUtils.isContain(betNumbers, needWinNumber[2])) {
            return new WinBean(BetResult.WIN.getValue(), 1);
        } else {
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
    }

    /**
     * The bet is a "|" list of numbers, and bit is the size of each combination tried. A bet with
     * exactly bit numbers is used as its only combination, and a combineArrays failure is logged
     * and scored as a loss.
     */
    protected WinBean buDingDanTuo(String betInfo, String openNum, int bit) {
        int[] betArray = IntegerArrayUtils.split2IntArray(betInfo, "\\|");
        Set<int[]> bets;
        if (bit == betArray.length) {
            bets = new HashSet<>();
            bets.add(betArray);
        } else {
            try {
                bets = ArrayUtils.combineArrays(betArray, bit);
            } catch (Exception e) {
                logger.error("不定胆开奖错误，下注内容：" + betInfo);
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
        }
        int winCount = 0;
        for (int[] bet : bets) {
            int rightNum = 0;
            for (int num : bet) {
                // Each number is searched as a substring of the raw draw string, commas included.
                if (openNum.indexOf(String.valueOf(num)) > -1) {
                    rightNum++;
                }
            }
            // Since each combination holds bit numbers, every one of them must be found. For
            // example, bd_2 with bet "1|2|7" and draw "1,7,2" wins all three pairs, giving count
            // 3.
            if (rightNum >= bit) {
                winCount++;
            }
        }
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    protected WinBean dingWeiDan(String betInfo, String openNum, String poschoose) {
        String[] openArray = openNum.split(",");
        String[] betArray = betInfo.split("\\|");
        int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
        // Each "|" group needs a matching position, so differing counts are logged and scored as a
        // loss.
        if (poss.length != betArray.length) {
            logger.error("定位胆开奖错误，下注内容：" + betInfo + poschoose);
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        int winCount = 0;
        for (int i = 0; i < betArray.length; i++) {
            String bet = betArray[i];
            int pos = poss[i];
            // Each group that contains its position's draw number adds one. For example, positions
            // "0,2", bet "1,3|2" and draw "1,7,2" give count 2.
            if (bet.contains(openArray[pos])) {
                winCount++;
            }
        }
        if (winCount > 0) {
            return new WinBean(BetResult.WIN.getValue(), winCount);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }

    protected WinBean daXiaoDanShuang(String betInfo, String openNum, String poschoose) {
        int[] openNums = IntegerArrayUtils.split2IntArray(openNum, ",");
        int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
        String[] betArray = betInfo.split("\\|");
        // Exactly two positions and two bet groups are required.
        if (poss.length != 2 || betArray.length != 2) {
            logger.error("大小单双开奖错误，下注内容：" + betInfo + "(" + 2 + ")" + poschoose);
            return new WinBean(BetResult.NOT_WIN.getValue(), 0);
        }
        int winCount = 1;
        for (int i = 0; i < 2; i++) {
            int num = openNums[poss[i]];
            // Each chosen draw number gets a two-character label: "大" when it is 5 or more, else
            // "小", then "双" for even or "单" for odd.
            String open = num >= 5 ? "大" : "小";
            open += num % 2 == 0 ? "双" : "单";
            String[] bets = betArray[i].split(",");
            int count = 0;
            for (String bet : bets) {
                // Each bet entry that is a substring of the label adds a hit. A position with no
                // hit makes the whole bet a loss.
                if (open.indexOf(bet) > -1) {
                    count++;
                }
            }
            if (count == 0) {
                return new WinBean(BetResult.NOT_WIN.getValue(), 0);
            }
            // The count is the product of the hits at both positions. For draw 1,7,2 at "0,1", 1
            // is "小单" and bet "小,单" hits twice, while 7 is "大单" and bet "大,双" hits once, giving 2.
            winCount *= count;
        }
        return new WinBean(BetResult.WIN.getValue(), winCount);
    }

    /**
     * Runs the sample traced above and prints the resulting WinBean as JSON through fastjson.
     */
    public static void main(String[] args) {
        FC3DRuleManager manager = new FC3DRuleManager();
        String open = "1,7,2";
        WinBean winBean = manager.daXiaoDanShuang("小,单|大,双", open, "0,1");
        System.out.println(JSON.toJSON(winBean));
    }
}
