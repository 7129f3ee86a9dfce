/*
 * Settles a bet on a three-number draw by summing the numbers and checking the sum against the
 * bet's numbers. Only the tm3 formula is handled. Any other formula is logged and thrown as a
 * BusinessException, but only after the draw has parsed to exactly three ints; otherwise handle
 * returns null.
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

@Component("ruleManagerpcdd")
public class PCDDRuleManager implements IWinManager
{
    private static final Logger logger = LoggerFactory.getLogger(PCDDRuleManager.class);

    @Override
    public WinBean handle(final UserBet userBet, final String openNum) throws BusinessException
    {
        long start = System.currentTimeMillis();
        String formula = userBet.getLotteryFormula();
        int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
        if (openNumbers != null && openNumbers.length == 3)
        {
            int value = 0;
            for (int v : openNumbers)
            {
                value += v;
            }
            String userBetInfo = userBet.getBetInfo();
            WinBean winBean = null;
            switch(formula)
            {
                case "tm3":
                    winBean = tm3(userBetInfo, value);
                    // Timing is logged only when a tm3 bet has been settled.
                    logger.debug("end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时：" + (System.currentTimeMillis() - start));
                    return winBean;
                default:
                    if (logger.isErrorEnabled())
                    {
                        logger.error("未找到开奖规则:" + formula);
                    }
                    throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
            }
        }
        return null;
    }

    private WinBean tm3(String betInfo, int value)
    {
        // Bet info is parsed as comma-separated ints. The bet wins with count 1 when
        // IntegerArrayUtils.isContain reports the draw sum among them; otherwise it is NOT_WIN
        // with count 0.
        int[] betNumbers = IntegerArrayUtils.split2IntArray(betInfo, ",");
        if (IntegerArrayUtils.isContain(betNumbers, value))
        {
            return new WinBean(BetResult.WIN.getValue(), 1);
        }
        return new WinBean(BetResult.NOT_WIN.getValue(), 0);
    }
}
