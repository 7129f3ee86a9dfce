/*
 * Derives the winning result label of a play category from a comma-separated multi-number draw.
 * handle reads the category code, a position index and the lottery formula from the category's bet
 * rule, then dispatches to one helper. Position-based helpers read a single number through
 * lhcManager.getOneNum(index, openNum); the others use every number, lhcManager.tm, or the
 * getShengXiao and getSxsByNum lookups. seBo, banBoDaXiao and banBoDanShuang test
 * LHCUtils.LHC_LANG, then LHC_LU, and otherwise use the red label. Several helpers return a bean
 * with only the category code for the number 49, which their comments mark as a tie.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.ArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.constants.LHCUtils;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.lottery.bean.BetContentRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 六合彩玩法中奖规则
 */
@Component("playWinManagerlhc")
public class LHCLotteryManager implements IPlayWinManager {

    private static final Logger logger = LoggerFactory.getLogger(LHCLotteryManager.class);

    /**
     * Supplies selection of a number by index and the lookups used by shengXiao, quanShengXiao,
     * zongXiao and zongXiaoDanShuang.
     */
    @Autowired
    private LhcManager lhcManager;

    @Override
    public PlayWinBean handle(PlayCate pc, String openNum) throws BusinessException {
        String code = pc.getCode();
        BetContentRule rule = pc.getBetRule();
        // The position read by the index-based helpers; helpers that use all numbers ignore it.
        int index = rule.getNumber();
        String formula = rule.getLotteryFormula();

        PlayWinBean winBean = null;
        switch (formula) {
            // zengTm and lhcTmb share one helper, as do seBo_7 and seBo7 further down.
            case "zengTm":
                winBean = zengTm(code, openNum, index);
                break;
            case "lhcTmb":
                winBean = zengTm(code, openNum, index);
                break;
            case "shengXiao":
                winBean = shengXiao(code, openNum, index);
                break;
            case "zengTmDaXiao":
                winBean = zengTmDaXiao(code, openNum, index);
                break;
            case "zengTmDanShuang":
                winBean = zengTmDanShuang(code, openNum, index);
                break;
            case "heDanShuang":
                winBean = heDanShuang(code, openNum, index);
                break;
            case "heDaXiao":
                winBean = heDaXiao(code, openNum, index);
                break;
            case "seBo":
                winBean = seBo(code, openNum, index);
                break;
            case "seBo_7":
                winBean = seBo7(code, openNum);
                break;
            case "banBoDaXiao":
                winBean = banBoDaXiao(code, openNum);
                break;
            case "banBoDanShuang":
                winBean = banBoDanShuang(code, openNum);
                break;
            case "zongXiaoDanShuang":
                winBean = zongXiaoDanShuang(code, openNum);
                break;
            case "zongXiao":
                winBean = zongXiao(code, openNum);
                break;
            case "seBo7":
            	winBean = seBo7(code, openNum);
            	break;
            case "zongHe":
                winBean = zongHe(code, openNum);
                break;
            case "zongHeDanShuang":
                winBean = zongHeDanShuang(code, openNum);
                break;
            case "quanShengXiao":
                winBean = quanShengXiao(code, openNum);
                break;
            default:
                if (logger.isErrorEnabled()) {
                    logger.error("未找到开奖规则:" + formula);
                }
                throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
        return winBean;
    }

    public PlayWinBean zengTm(String cateCode, String openNum, int index) {
        String value = lhcManager.getOneNum(index, openNum);
        return new PlayWinBean(cateCode, value);
    }

    public PlayWinBean zengTmDaXiao(String cateCode, String openNum, int index) {
        String m = lhcManager.getOneNum(index, openNum);
        // A non-numeric number makes Integer.valueOf throw NumberFormatException.
        Integer im = Integer.valueOf(m);
        String v = "大";
        //和局
        if (im == 49) {
           return new PlayWinBean(cateCode);
        }
        // Below 25 gives 小 and 25 to 48 give 大, e.g. "24" is 小 and "25" is 大.
        if (im < 25) {// 平均值
            v = "小";
        }
        return new PlayWinBean(cateCode, v);
    }

    /**
     * 总肖
     * @param cateCode
     * @param openNum
     * @return
     */
    public PlayWinBean zongXiao(String cateCode, String openNum) {
    	// The label is the count of entries from getShengXiao followed by "肖", with counts up to 4
    	// merged into one "234" label: 6 entries give "6肖", 3 give "234肖".
    	String[] xiaos = lhcManager.getShengXiao(openNum);
    	String value = xiaos.length+"";
    	if (xiaos.length <= 4) {
			value = "234";
		}
    	value=value+"肖";
        return new PlayWinBean(cateCode, value);
    }
    /**
     * 总肖单双
     * @param cateCode
     * @param openNum
     * @return
     */
    public PlayWinBean zongXiaoDanShuang(String cateCode, String openNum) {
    	String[] xiaos = lhcManager.getShengXiao(openNum);
    	String v = "双";
    	// An odd entry count gives 单; an even one, zero included, gives 双.
    	if (xiaos.length%2 != 0) {
			v = "单";
		}
        return new PlayWinBean(cateCode, v);
    }

    
    public PlayWinBean seBo(String cateCode, String openNum, int index) {
        String m = lhcManager.getOneNum(index, openNum);
        String v = "红";
		// LANG is checked before LU, so a number in neither list is labelled 红.
		if(ArrayUtils.isExist(LHCUtils.LHC_LANG,m)) {
			v = "蓝";
		}else if(ArrayUtils.isExist(LHCUtils.LHC_LU, m)) {
			v = "绿";
		}
        return new PlayWinBean(cateCode, v);
    }

    /**
     * Prints the ArrayUtils.unique results for a sample weight array like the one seBo7 builds.
     */
    public static void main(String[] args) {
    	double[] a = {3,5,1.5};
    	int n = ArrayUtils.unique(a,3);
    	int n1 = ArrayUtils.unique(a, 1.5);
    	System.out.println(n);
    	System.out.println(n1);
    	
    	
    }
    
    /**
     * 对七个数字进行统计处理，如果三种颜色都出现了2次，那么就和局。
     * 其它的，以多的那个颜色为准。如果2种颜色都出现了三次的话，
     * 以有特码的那个颜色为准。
     * @param cateCode
     * @param openNum
     * @return
     */
    public PlayWinBean seBo7(String cateCode, String openNum) {
    	String[] zms = openNum.split(",");
    	
    	//数组，0的位置存放红色权重，1存放绿色权重，2存放蓝色权重
    	double[] a = new double[3];
    	// Each number adds 1 to its colour's weight and the seventh position (index 6) adds 1.5,
    	// which settles a 3 to 3 split: red 3, green 1, and blue 2 plus a blue index-6 number give
    	// {3, 1, 3.5}, so blue wins.
    	for(int i=0;i<zms.length;i++) {
    		String zm = zms[i];
    		if(ArrayUtils.isExist(LHCUtils.LHC_HONG,zm)) {
    			if(i==6) {//特码
    				a[0]+=1.5;
    			}else {
    				a[0]+=1;
    			}
    		}else if(ArrayUtils.isExist(LHCUtils.LHC_LU, zm)) {
    			if(i==6) {//特码
    				a[1]+=1.5;
    			}else {
    				a[1]+=1;
    			}
    		}else {
    			// A number in neither LHC_HONG nor LHC_LU goes to the blue weight, whereas seBo
    			// falls back to red.
    			if(i==6) {//特码
    				a[2]+=1.5;
    			}else {
    				a[2]+=1;
    			}
    			
    		}
    	}
    	
    	int n = ArrayUtils.unique(a,3);
    	int n1 = ArrayUtils.unique(a, 1.5);
    	
    	//和局
    	if(n==2&&n1==1) {
    		return new PlayWinBean(cateCode);
    	}
    	
    	//找到最大的位置
    	int maxIndex = ArrayUtils.getMaxIndex(a);
    	// maxIndex indexes LHCUtils.SE_BO_7, so that array must list its labels in the weight
    	// order red, green, blue.
    	String v = LHCUtils.SE_BO_7[maxIndex];
    	     
        return new PlayWinBean(cateCode, v);
    }

    public PlayWinBean banBoDaXiao(String cateCode, String openNum) {
        // The number comes from lhcManager.tm rather than getOneNum, so the bet rule's index is
        // not used here.
        String m = lhcManager.tm(openNum);
        Integer im = Integer.valueOf(m);
        //和局
        if (im == 49) {
        	return new PlayWinBean(cateCode);
        }
        String v = "红";
        if(ArrayUtils.isExist(LHCUtils.LHC_LANG,m)) {
			v = "蓝";
		}else if(ArrayUtils.isExist(LHCUtils.LHC_LU, m)) {
			v = "绿";
		}
        // Colour and size are joined, e.g. a number in LHC_LANG below 25 gives "蓝小"; 49 has
        // already returned as a tie.
        if (im < 25) {// 平均值
            v = v + "小";
        } else {
            v = v + "大";
        }
        return new PlayWinBean(cateCode, v);
    }

    public PlayWinBean banBoDanShuang(String cateCode, String openNum) {
        String m = lhcManager.tm(openNum);
        Integer im = Integer.valueOf(m);
      //和局
        if (im == 49) {
        	return new PlayWinBean(cateCode);
        }
        String v = "红";
        if(ArrayUtils.isExist(LHCUtils.LHC_LANG,m)) {
			v = "蓝";
		}else if(ArrayUtils.isExist(LHCUtils.LHC_LU, m)) {
			v = "绿";
		}
        // Colour and parity are joined, e.g. an odd number in neither LANG nor LU gives "红单".
        if (im % 2 != 0) {
            v = v + "单";
        } else {
            v = v + "双";
        }
        return new PlayWinBean(cateCode, v);
    }

    public PlayWinBean zengTmDanShuang(String cateCode, String openNum, int index) {
        String m = lhcManager.getOneNum(index, openNum);
        Integer im = Integer.valueOf(m);
        String v = "双";
        //和局
        if (im == 49) {
        	return new PlayWinBean(cateCode);
        }
        // 49 is a tie; other odd numbers give 单 and even ones 双.
        if (im % 2 != 0) {
            v = "单";
        }
        return new PlayWinBean(cateCode, v);
    }

    public PlayWinBean heDanShuang(String cateCode, String openNum, int index) {
        String m = lhcManager.getOneNum(index, openNum);
        Integer im = Integer.valueOf(m);
        if (im == 49) {
           return new PlayWinBean(cateCode);
        }
        String v = "双";
        // The digits are split into the first character and the rest, so the number must have two
        // characters such as "07" (sum 7, odd, so 单); a single "7" leaves an empty rest and
        // Integer.valueOf throws.
        String v1 = m.substring(0, 1);
        String v2 = m.substring(1);
        im = Integer.valueOf(v1) + Integer.valueOf(v2);
        if (im % 2 != 0) {
            v = "单";
        }
        return new PlayWinBean(cateCode, v);
    }

    public PlayWinBean heDaXiao(String cateCode, String openNum, int index) {
        String m = lhcManager.getOneNum(index, openNum);
        Integer im = Integer.valueOf(m);
        String v = "小";
        if (im == 49) {
          return new PlayWinBean(cateCode);
        }
        // A digit sum above 6 is 大: "34" sums to 7 and is 大, "15" sums to 6 and is 小; the same
        // two-character rule as in heDanShuang applies.
        String v1 = m.substring(0, 1);
        String v2 = m.substring(1);
        im = Integer.valueOf(v1) + Integer.valueOf(v2);
        if (im > 6) {
            v = "大";
        }
        return new PlayWinBean(cateCode, v);
    }

    public PlayWinBean shengXiao(String cateCode, String openNum, int index) {
        String num = lhcManager.getOneNum(index, openNum);
        // The label is whatever getSxsByNum returns for the selected number.
        String betNums = lhcManager.getSxsByNum(num);
        return new PlayWinBean(cateCode, betNums);
    }
    
    public PlayWinBean quanShengXiao(String cateCode, String openNum) {
        String[] nums = openNum.split(",");
        String betNums = "";
        for(String num : nums) {
        	// The labels of the draw numbers are joined in draw order with commas, and the
        	// trailing comma is cut off afterwards.
        	betNums +=lhcManager.getSxsByNum(num)+",";
        }
        betNums=betNums.substring(0, betNums.length()-1);
        return new PlayWinBean(cateCode, betNums);
    }
    
    public PlayWinBean zongHe(String cateCode, String openNum) {
    	String[] nums = openNum.split(",");
    	int he = 0;
    	for(String num : nums) {
    		// The label is the sum of the draw numbers as text, e.g. 1,2,3 gives "6"; a
    		// non-numeric entry throws NumberFormatException.
    		he+=Integer.valueOf(num);
    	}
    	return new PlayWinBean(cateCode, he+"");
    }
    
    public PlayWinBean zongHeDanShuang(String cateCode, String openNum) {
    	String[] nums = openNum.split(",");
    	int im = 0;
    	for(String num : nums) {
    		im+=Integer.valueOf(num);
    	}
    	String v = "双";
		// An odd total gives 单 and an even one 双.
		if (im % 2 != 0) {
			v = "单";
		}
    	return new PlayWinBean(cateCode, v);
    }
}
