package com.cz.gameplat.game.mamager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.ContextTest;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.context.ApplicationContext;

/**
 * Each lottery type's settling rules, as the settlement finds them ("ruleManager" + game type): a
 * bet that the draw wins and one it loses. A win pays odds 2 x multiple 3 unless the rule prices it.
 */
class WinRulesTest extends ContextTest {

    @Resource
    private ApplicationContext appContext;

    @ParameterizedTest(name = "{0} {1}")
    @CsvSource(delimiter = ';', value = {
            "ssc;    h3_zx_fs; 1|3|5;      0,0,1,3,5;  0,0,1,3,6",
            "pk10;   q2_fs;    01,02|03;   02,03,05,04,01,06,07,08,09,10; 03,02,05,04,01,06,07,08,09,10",
            "k3;     he_zhi;   10;         1,4,5;      1,4,6",
            "11x5;   renxuan;  03,07;      01,03,05,07,09; 01,03,05,08,09",
            // The sixth number is the special one, which the normal-number play does not count.
            "lhc;    zeng;     10;         01,10,13,21,12,19,30; 01,11,13,21,12,19,10",
            "pcdd;   tm3;      10,17;      3,5,9;      3,5,8",
            "fc3d;   3m_zx_fs; 1|2|3;      1,2,3;      1,2,4",
            "bjkl8;  rx_2;     05|17;      01,05,09,12,17,20,23,28,31,35,40,44,48,52,57,61,66,70,75,80; 01,05,09,12,18,20,23,28,31,35,40,44,48,52,57,61,66,70,75,80",
            "gdklsf; renxuan;  03,15;      01,03,05,07,09,11,15,20; 01,03,05,07,09,11,16,20",
            "gxklsf; 1z1;      03;         01,03,05,07,09; 01,04,05,07,09",
    })
    void aDrawWinsOrLosesABet(String type, String formula, String betInfo, String winning, String losing) throws Exception {
        IWinManager manager = appContext.getBean("ruleManager" + type, IWinManager.class);
        UserBet bet = new UserBet();
        bet.setLotteryFormula(formula);
        bet.setBetInfo(betInfo);
        bet.setOdds("2");
        bet.setMultiple(3);
        bet.setBetModel(0);
        bet.setTotalMoney(3.0);

        WinBean win = manager.handle(bet, winning);
        assertEquals(BetResult.WIN.getValue(), win.getWinType());
        assertEquals(6.0, win.getWinMoney() > 0 ? win.getWinMoney() : 2 * 3 * win.getWinCount());
        assertEquals(BetResult.NOT_WIN.getValue(), manager.handle(bet, losing).getWinType());
    }

    /**
     * A bet that the draw wins more than once is paid once a winning combination: bjkl8 rx_2 on
     * three numbers that are all drawn holds three winning pairs, and ssc r4 direct over all five
     * positions wins each of the five four-position sets, each set's digits read from their own
     * positions. The lhc total of the seven numbers is odd at 49, not a draw.
     */
    @Test
    void aDrawPaysEveryWinningCombinationAndTheTotal49IsOdd() throws Exception {
        UserBet kl8 = new UserBet();
        kl8.setLotteryFormula("rx_2");
        kl8.setBetInfo("05|17|20");
        kl8.setOdds("2");
        kl8.setMultiple(3);
        WinBean win = appContext.getBean("ruleManagerbjkl8", IWinManager.class)
                .handle(kl8, "01,05,09,12,17,20,23,28,31,35,40,44,48,52,57,61,66,70,75,80");
        assertEquals(3, win.getWinCount());
        assertEquals(18.0, win.getWinMoney());

        UserBet ssc = new UserBet();
        ssc.setLotteryFormula("r4_zx_fs");
        ssc.setBetInfo("1|2|3|4|5");
        ssc.setPoschoose("0,1,2,3,4");
        ssc.setOdds("2");
        ssc.setMultiple(3);
        win = appContext.getBean("ruleManagerssc", IWinManager.class).handle(ssc, "1,2,3,4,5");
        assertEquals(BetResult.WIN.getValue(), win.getWinType());
        assertEquals(5, win.getWinCount());
        assertEquals(30.0, win.getWinMoney());
        win = appContext.getBean("ruleManagerssc", IWinManager.class).handle(ssc, "1,2,3,4,9");
        assertEquals(BetResult.WIN.getValue(), win.getWinType());
        assertEquals(1, win.getWinCount());

        PlayCate total = new PlayCate();
        total.setCode("lhc_zhds");
        total.setRules("{\"lotteryFormula\":\"zongHeDanShuang\",\"number\":0}");
        PlayWinBean odd = appContext.getBean("playWinManagerlhc", IPlayWinManager.class).handle(total, "01,02,03,04,05,06,28");
        assertEquals(BetResult.WIN.getValue(), odd.getWinType());
        assertEquals("单", odd.getValue());
    }
}
