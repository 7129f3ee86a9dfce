/*
 * Works out the result labels of a three-number draw for a play category. The draw is parsed into
 * ints and summed, and the category's formula picks a method that turns the sum, or the three
 * numbers for baoZi, into a PlayWinBean holding the category code and a label. A draw that does
 * not parse to exactly three numbers returns null before the formula is read, so an unknown
 * formula throws only when the draw is valid. The range-table methods return 不中 when the sum is
 * not in their table.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("playWinManagerpcdd")
public class PCDDLotteryManager implements IPlayWinManager
{
    private static final Logger logger = LoggerFactory.getLogger(PCDDLotteryManager.class);

    @Override
    public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException
    {
    	String code = pc.getCode();
        BetContentRule rule = pc.getBetRule();
        String formula = rule.getLotteryFormula();
        int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
        if (openNumbers != null && openNumbers.length == 3)
        {
            // Sum of the three numbers; for example, 3,5,9 gives 17, which daXiao labels 大 and
            // danShuang labels 单.
            int value = 0;
            for (int v : openNumbers)
            {
                value += v;
            }
            switch(formula)
            {
                case "danShuang":
                    return danShuang(code, value);
                case "daXiao":
                    return daXiao(code, value);
                case "daDan":
                    return daDan(code, value);
                case "daShuang":
                    return daShuang(code, value);
                case "xiaoDan":
                    return xiaoDan(code, value);
                case "xiaoShuang":
                    return xiaoShuang(code, value);
                case "jiDa":
                    return jiDa(code, value);
                case "jiXiao":
                    return jiXiao(code, value);
                case "tm":
                    return tm(code, value);
                case "seBo":
                    return seBo(code, value);
                case "baoZi":
                    return baoZi(code, openNumbers);
                default:
                    if (logger.isErrorEnabled()) {
                        logger.error("未找到开奖规则:" + formula);
                    }
                    throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
            }
        }
        // Reached when the parsed draw is null or does not have exactly three entries; the caller
        // gets null instead of a bean.
        return null;
    }

    private PlayWinBean daDan(String cateCode, int value)
    {
        // Only odd sums from 15 to 27 match; 17 gives 单, while 16 or 13 gives 不中.
        Integer[] vs = new Integer[]
        {15, 17, 19, 21, 23, 25, 27};
        List<Integer> vsList = Arrays.asList(vs);
        if (vsList.contains(value))
        {
            return new PlayWinBean(cateCode, "单");
        }
        return new PlayWinBean(cateCode, "不中");
    }

    private PlayWinBean daShuang(String cateCode, int value)
    {
    	// Only even sums from 14 to 26 match; 27 or 12 gives 不中.
    	Integer[] vs = new Integer[]
        {14, 16, 18, 20, 22, 24, 26};
        List<Integer> vsList = Arrays.asList(vs);
        if (vsList.contains(value))
        {
            return new PlayWinBean(cateCode, "双");
        }
        return new PlayWinBean(cateCode, "不中");
    }

    private PlayWinBean xiaoDan(String cateCode, int value)
    {
    	// Only odd sums from 1 to 13 match.
    	Integer[] vs = new Integer[]
        {1, 3, 5, 7, 9, 11, 13};
        List<Integer> vsList = Arrays.asList(vs);
        if (vsList.contains(value))
        {
            return new PlayWinBean(cateCode, "单");
        }
        return new PlayWinBean(cateCode, "不中");
    }

    private PlayWinBean xiaoShuang(String cateCode, int value)
    {
    	// Only even sums from 0 to 12 match, 0 included.
    	Integer[] vs = new Integer[]
        {0, 2, 4, 6, 8, 10, 12};
        List<Integer> vsList = Arrays.asList(vs);
        if (vsList.contains(value))
        {
            return new PlayWinBean(cateCode, "双");
        }
        return new PlayWinBean(cateCode, "不中");
    }

    private PlayWinBean jiDa(String cateCode, int value)
    {
    	// Only sums 22 to 27 match.
    	Integer[] vs = new Integer[]
        {22, 23, 24, 25, 26, 27};
        List<Integer> vsList = Arrays.asList(vs);
        if (vsList.contains(value))
        {
            return new PlayWinBean(cateCode, "大");
        }
        return new PlayWinBean(cateCode, "不中");
    }

    private PlayWinBean jiXiao(String cateCode, int value)
    {
    	// Only sums 0 to 5 match.
    	Integer[] vs = new Integer[]
        {0, 1, 2, 3, 4, 5};
        List<Integer> vsList = Arrays.asList(vs);
        if (vsList.contains(value))
        {
            return new PlayWinBean(cateCode, "小");
        }
        return new PlayWinBean(cateCode, "不中");
    }

    private PlayWinBean tm(String cateCode, int value)
    {
        // The label is the sum itself as text, so 17 becomes 17.
        return new PlayWinBean(cateCode, value + "");
    }

    private PlayWinBean seBo(String cateCode, int value)
    {
    	// The three lists are checked in order. Sums 0, 13, 14 and 27, and any sum outside 0 to
    	// 27, are in none of them and get a dash.
    	Integer[] hong = new Integer[]
        {3, 6, 9, 12, 15, 18, 21, 24};
        Integer[] lu = new Integer[]
        {1, 4, 7, 10, 16, 19, 22, 25};
        Integer[] lan = new Integer[]
        {2, 5, 8, 11, 17, 20, 23, 26};
        if (Arrays.asList(hong).contains(value))
        {
            return new PlayWinBean(cateCode, "红");
        }
        else if (Arrays.asList(lu).contains(value))
        {
            return new PlayWinBean(cateCode, "绿");
        }
        else if (Arrays.asList(lan).contains(value))
        {
            return new PlayWinBean(cateCode, "蓝");
        }
        return new PlayWinBean(cateCode, "-");
    }

    private PlayWinBean baoZi(String cateCode, int[] nums)
    {
        // Every number is compared with the first. Any difference gives 不中, and all equal, such as
        // 4,4,4, gives 豹子.
        int value = nums[0];
        for (int v : nums)
        {
            if (value != v)
            {
                return new PlayWinBean(cateCode, "不中");
            }
        }
        return new PlayWinBean(cateCode, "豹子");
    }

    protected PlayWinBean daXiao(String cateCode, int value)
    {
        // 14 is the lowest 大 sum; 13 and below are 小.
        if (value >= 14)
        {
            return new PlayWinBean(cateCode, "大");
        }
        return new PlayWinBean(cateCode, "小");
    }

    protected PlayWinBean danShuang(String cateCode, int value)
    {
        // Evenness comes from the remainder, so a sum of 0 is 双.
        if (value % 2 == 0)
        {
            return new PlayWinBean(cateCode, "双");
        }
        return new PlayWinBean(cateCode, "单");
    }
}
