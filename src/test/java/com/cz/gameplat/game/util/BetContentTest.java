/*
 * Checks bet content without a Spring context. Credit rules are loaded once per class, then each
 * credit case matches one accepted and one refused content against its type's regexp. Official
 * cases build a BetContentRule with rule and call OfficialBetCheck.checkNum, which returns the bet
 * count or throws BusinessException with a code.
 */
package com.cz.gameplat.game.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.mamager.GameRegexpManager;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The bet-content checks: credit bets against their game type's rule in game/*Regexp.json, official
 * bets through OfficialBetCheck, which also counts the bets a content holds.
 */
class BetContentTest {

    /**
     * Runs once before every test in the class; GameRegexpManager.get relies on the rules it
     * loads.
     */
    @BeforeAll
    static void loadRules() throws Exception {
        GameRegexpManager.init();
    }

    @ParameterizedTest(name = "{0} {1}")
    @CsvSource(delimiter = ';', value = {
            "ssc;    NUM;  9;        10",
            "ssc;    TEXT; 牛5;      牛0",
            "pk10;   NUM;  10;       01",
            "k3;     SUM;  18;       19",
            "11x5;   NUMS; 01,11;    01,12",
            "lhc;    SXS;  鼠,猪;     鼠,猫",
            "lhc;    TM;   49;       50",
            "pcdd;   NUM;  27;       28",
            "fc3d;   SUM;  27;       28",
            "bjkl8;  NUM;  80;       81",
            "gdklsf; NUM;  20;       21",
            "gxklsf; NUM;  21;       22",
    })
    void aCreditContentMatchesItsTypesRule(String type, String code, String accepted, String refused) {
        // String.matches needs the whole content to match, so one value past the range, such as 19
        // for k3 SUM, is refused.
        String regexp = GameRegexpManager.get(type, code).getRegexp();
        assertTrue(accepted.matches(regexp));
        assertFalse(refused.matches(regexp));
    }

    /**
     * posRegexp is null for contents without chosen positions.
     */
    private static BetContentRule rule(String infoRegexp, String numsFormula, String posRegexp) {
        BetContentRule r = new BetContentRule();
        r.setInfoRegexp(infoRegexp);
        r.setNumsFormula(numsFormula);
        r.setPosRegexp(posRegexp);
        return r;
    }

    @Test
    void anOfficialContentCountsItsBets() throws Exception {
        // Straight picks multiply over the positions; group picks count the combinations.
        assertEquals(4, OfficialBetCheck.checkNum(rule("ZXFS3", "R1_1", null), "1,2|3|4,5", null));
        // Five digits taken two at a time give 5×4/2 = 10 group pairs; the straight case above
        // gives 2×1×2 = 4.
        assertEquals(10, OfficialBetCheck.checkNum(rule("WXZU_2", "R3_2", null), "1,2,3,4,5", null));
        // Over chosen positions: 3 group pairs on each of the 3 pairs of 3 positions.
        assertEquals(9, OfficialBetCheck.checkNum(rule("WXZU_2", "R3_2_P2", "P_3_04"), "1,2,3", "0,2,4"));
    }

    /**
     * The cases cover two positions given to a three-position rule, a digit repeated within a
     * position, an unknown rule code, positions out of order and a position repeated, each with
     * the code checkNum is expected to throw.
     */
    @ParameterizedTest(name = "{1}")
    @CsvSource(delimiter = ';', value = {
            "ZXFS3;  1,2|3;     ;      BET/CONTENT_ERROR",
            "ZXFS3;  1,1|3|4;   ;      BET/CONTENT_REPEAT_ERROR",
            "NOPE;   1|3|4;     ;      BET/CONTENT_REPEAT_ERROR",
            "WXZU_2; 1,2,3;     2,0,4; BET/POS_REPEAT_ERROR",
            "WXZU_2; 1,2,3;     0,0,4; BET/POS_REPEAT_ERROR",
    })
    void aWrongOfficialContentIsRefused(String infoRegexp, String betInfo, String poschoose, String code) {
        // A blank CSV column arrives as null, so posRegexp is set only when positions are given.
        BetContentRule r = rule(infoRegexp, "R3_2_P2", poschoose == null ? null : "P_3_04");
        BusinessException e = assertThrows(BusinessException.class, () -> OfficialBetCheck.checkNum(r, betInfo, poschoose));
        assertEquals(code, e.getCode());
    }
}
