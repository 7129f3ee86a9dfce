/*
 * Scores one user's bet against a draw for this 11-pick-5 game. handle reads the bet's formula,
 * text and chosen positions, then dispatches to one scoring method. That method parses the bet,
 * with '|' between bets or positions and ',' between numbers, and compares it with the
 * comma-separated draw. It returns a WinBean carrying WIN or NOT_WIN and a win count. Several
 * scorers log a bet whose shape does not fit the formula and score it NOT_WIN; an unknown formula
 * is logged and thrown as a BusinessException. handle then sets the win money when the scorer left
 * none, and nothing is kept between calls.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.ArrayUtils;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 广东11选5 开奖规则
 *
 */
@Component("ruleManager11x5")
public class GD11X5RuleManager implements IWinManager {

	private static final Logger logger = LoggerFactory.getLogger(GD11X5RuleManager.class);
	/**
	 * Prefix for the error logs written when bet text does not fit what a formula needs.
	 */
	protected static final String ERROR = "11选五开奖错误：";

    @Override
	public WinBean handle(UserBet userBet, String openNum) throws BusinessException {
		// Start time, used only for the elapsed-time debug log after scoring.
		long start = System.currentTimeMillis();
    	String formula = userBet.getLotteryFormula();
    	String userBetInfo = userBet.getBetInfo();
    	// Split once here for the scorers that take an array; the others re-split the raw string
    	// themselves.
    	String[] openNums = openNum.split(",");
    	// Comma-separated draw positions, read only by the dw_dt branch.
    	String poschoose = userBet.getPoschoose();
    	WinBean winBean = null;
        switch (formula) {
        case "renxuan":
        	winBean = renXuan(userBetInfo, openNum);
        	break;
        case "zhuxuan_q2":
        	// The group-selection formulas also pass a draw prefix, so zhuxuan_q2 checks a
        	// two-number bet against only the first two drawn numbers.
        	winBean = renXuanDanShi(userBetInfo, openNum, 2, 2, 2);
        	break;
        case "zhuxuan_q3":
        	winBean = renXuanDanShi(userBetInfo, openNum, 3, 3, 3);
        	break;
        	
        case "zhixuan_q2":
        	winBean =  zhiXuanDanShi(userBetInfo, openNums, 2);
        	break;
        case "zhixuan_q3":
        	winBean =  zhiXuanDanShi(userBetInfo, openNums, 3);
        	break;
        case "q3_zx_fs":
        	winBean =  zhiXuanFuShi(userBetInfo, openNums, 3);
        	break;
        case "q3_zx_ds":
        	winBean =  zhiXuanDanShi(userBetInfo, openNums, 3);
        	break;
        	
        case "q3_zux_fs":
        	winBean = renXuanFs(userBetInfo, openNum, 3, 3, 3);
        	break;
        case "q3_zux_ds":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 3, 3, 3);
        	break;
        	
        case "q2_zx_fs":
        	winBean = zhiXuanFuShi(userBetInfo, openNums, 2);
        	break;
        case "q2_zx_ds":
        	winBean =  zhiXuanDanShi(userBetInfo, openNums, 2);
        	break;
        	
        case "q2_zux_fs":
        	winBean =  renXuanFs(userBetInfo, openNum, 2, 2, 2);
        	break;
        case "q2_zux_ds":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 2, 2, 2);
        	break;
        	
        case "bd_dt":
        	winBean =  buDingDanTuo(userBetInfo, openNums);
        	break;
        case "dw_dt":
        	winBean =  dingWeiDan(userBetInfo, openNums, poschoose);
        	break;
        case "d_ds":
        	winBean =  dingDanShuang(userBetInfo, openNum);
        	break;
        case "zhongWei":
        	winBean =  zhongWei(userBetInfo, openNum);
        	break;
        
        case "rx_ds_11":
        	// For rx_ds_* and rx_fs_* the arguments are numbers per bet, hits needed and draw
        	// prefix. Prefix 0 keeps the whole draw, and from six numbers upward the hits needed
        	// stay at 5.
        	winBean =  renXuanDanShi(userBetInfo, openNum, 1, 1, 0);
        	break;
        case "rx_ds_22":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 2, 2, 0);
        	break;
        case "rx_ds_33":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 3, 3, 0);
        	break;
        case "rx_ds_44":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 4, 4, 0);
        	break;
        case "rx_ds_55":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 5, 5, 0);
        	break;
        case "rx_ds_65":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 6, 5, 0);
        	break;
        case "rx_ds_75":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 7, 5, 0);
        	break;
        case "rx_ds_85":
        	winBean =  renXuanDanShi(userBetInfo, openNum, 8, 5, 0);
        	break;
        	
        case "rx_fs_11":
        	winBean =  renXuanFs(userBetInfo, openNum, 1, 1, 0);
        	break;
        case "rx_fs_22":
        	winBean =  renXuanFs(userBetInfo, openNum, 2, 2, 0);
        	break;
        case "rx_fs_33":
        	winBean =  renXuanFs(userBetInfo, openNum, 3, 3, 0);
        	break;
        case "rx_fs_44":
        	winBean =  renXuanFs(userBetInfo, openNum, 4, 4, 0);
        	break;
        case "rx_fs_55":
        	winBean =  renXuanFs(userBetInfo, openNum, 5, 5, 0);
        	break;
        case "rx_fs_65":
        	winBean =  renXuanFs(userBetInfo, openNum, 6, 5, 0);
        	break;
        case "rx_fs_75":
        	winBean =  renXuanFs(userBetInfo, openNum, 7, 5, 0);
        	break;
        case "rx_fs_85":
        	winBean =  renXuanFs(userBetInfo, openNum, 8, 5, 0);
        	break;
        default :
		    if(logger.isErrorEnabled()) {
	          logger.error("未找到开奖规则:"+formula);
		    }
		    throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
        }
        logger.debug("end 计算中奖:"+ userBet + ", openNum=" + openNum + ", 耗时：" + (System.currentTimeMillis() - start));
        
        // Money is filled only for wins whose scorer left it at zero or less: odds 1.98, win count
        // 2 and multiple 3 give 11.88. An odds string that is not numeric throws
        // NumberFormatException here.
        if(winBean.getWinType() == BetResult.WIN.getValue() && winBean.getWinMoney() <= 0) {
        	double money = Double.parseDouble(userBet.getOdds()) * winBean.getWinCount() * userBet.getMultiple().intValue() ;
        	winBean.setWinMoney(money);
        }
        return winBean;
        
	}

	/**
	 * Scores a plain comma-separated pick: up to five numbers win when every one is drawn, and six
	 * or more win when exactly five of them are drawn. Bet 01,02,03 against 01,05,02,03,09 shares
	 * 3 numbers, equal to its size, so it wins with count 1.
	 */
	protected WinBean renXuan(String betInfo, String openNum) {
		String[] betNums = betInfo.split(",");
		String[] openNums = openNum.split(",");
		int size = betNums.length;
		int sameCount = 0;
		List<String> betList = Arrays.asList(betNums);
		List<String> openList = Arrays.asList(openNums);
		@SuppressWarnings("unchecked")
		Collection<String> intersection = CollectionUtils.intersection(betList, openList);
		sameCount = intersection.size();
		
		if (size <= 5 && sameCount == size) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}else if(size > 5 && sameCount == 5) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 任选复式
	 */
	protected WinBean renXuanFs(String betInfo, String openNum, int m, int n, int pos) {
		// Here each '|'-separated element is one picked number, not a whole bet.
		String[] betArray = betInfo.split("\\|");
		//只取前pos个开奖号码
		if(pos > 0) {
		  // Keeps the first pos two-digit numbers: with pos 3, the first 3*3-1=8 characters of
		  // 03,07,01,09,05 are 03,07,01. This relies on every number being two digits with single
		  // commas between them.
		  openNum = openNum.substring(0, 3*pos-1);
		}
		
		if (betArray.length < m) {
			logger.error(ERROR + "任选复式下注位数跟要求不匹配" + betInfo + "需要" + m + "位");
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		Set<String[]> bets ;
		// With exactly m picks the bet is its own single group. Otherwise combineArrays supplies
		// the groups of size m, and a failure there scores NOT_WIN instead of propagating.
		if(betArray.length == m) {
			bets = new HashSet<>();
			bets.add(betArray);
		}else {

            try {
            	bets = ArrayUtils.combineArrays(betArray, m);
			} catch (Exception e) {
				logger.error(ERROR);
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}
		}
		int winCount = 0;
		String[] openNumAry = openNum.split(",");
		for (String[] bet : bets) {
			int rightNum = 0;
			for (String num : openNumAry) {
				if(ArrayUtils.isExist(bet, num)) {
					rightNum++;
				}
			}
			// A group counts once when at least n drawn numbers are in it; for rx_fs_65, six picks
			// holding all five drawn numbers count 1.
			if (rightNum >= n) {
				winCount ++;
			}
		}

		if(winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 任选单式
	 */
	protected WinBean renXuanDanShi(String betInfo, String openNum, int m, int n, int pos) {
		// Each '|'-separated element is a complete comma-separated bet, scored on its own.
		String[] betArray = betInfo.split("\\|");
		
		//只取前pos个开奖号码
		if(pos > 0) {
		  openNum = openNum.substring(0, 3*pos-1);
		}
		
		int winCount = 0;
		for (String bet : betArray) {
			int rightNum = 0;
			String[] nums = bet.split(",");
			// One bet of the wrong length rejects the whole ticket, even when earlier bets already
			// matched.
			if(nums.length != m) {
				logger.error(ERROR + "任选单式下注位数跟要求不匹配" + betInfo + "需要" + m + "位");
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}
			for (String num : nums) {
				// containsNum trims both sides, so " 03" still matches 03.
				if(containsNum(openNum, num)) {
					rightNum ++;
				}
			}
			if (rightNum >= n) {
				winCount ++;
			}
		}
		if(winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 直选复式
	 */
	protected WinBean zhiXuanFuShi(String betInfo, String[] openNums, int n) {
		String[] betArray = betInfo.split("\\|");
		// betArray[i] lists the choices for draw position i, and every position must contain its
		// drawn number: 01,02|05 against a draw starting 02,05 wins with count 1.
		if (betArray.length != n ) {
			logger.error(ERROR + "直选下注位数跟要求不匹配" + betInfo + "需要" + n + "位");
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		boolean win = true;
		for (int i = 0; i < n; i++) {
			if(i >= openNums.length || !containsNum(betArray[i], openNums[i])) {
				win = false;
				break;
			}
		}
		if(win) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 直选单式
	 */
	protected WinBean zhiXuanDanShi(String betInfo, String[] openNums, int n) {
		String[] bets = betInfo.split("\\|");
		for (String bet : bets) {
			boolean win = true;
			String[] betNums = bet.split(",");
			// Bets that are too short, or a draw shorter than n, are skipped rather than rejected.
			if(betNums.length < n || openNums.length < n) {
				continue;
			}
			for (int i = 0; i < n; i++) {
				// This is an exact string match in order, without the trimming that containsNum
				// applies, so 03,07 wins only against a draw starting 03,07.
				if(!betNums[i].equals(openNums[i])) {
					win = false;
				}
			}
			if(win) {
				// The first matching bet ends the scan, so the count is 1 even when several bets
				// match.
				return new WinBean(BetResult.WIN.getValue(), 1);
			}
			
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 不定胆拖：每个下注号码出现在前三位开奖号码中即计一注
	 */
	protected WinBean buDingDanTuo(String betInfo, String[] openNum) {
		String[] betArray = betInfo.split("\\|");
		int winCount = 0;
		for (String bet : betArray) {
			
			// Needs at least three drawn numbers, or ArrayIndexOutOfBoundsException is thrown. The
			// break makes each bet number count at most once.
			for (int i = 0; i < 3; i++) {
				if(openNum[i].equals(bet)) {
					winCount++;
					break;
				}
			}
		}
		if(winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	/**
	 * 定位胆
	 */
	protected WinBean dingWeiDan(String betInfo, String[] openNums, String poschoose) {
		String[] betArray = betInfo.split("\\|");
		// Positions are zero-based indexes into the draw, paired by order with the '|' segments;
		// each segment is a comma list of numbers for its position.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		if(poss.length != betArray.length) {
			logger.error("定位胆开奖错误，下注内容："+betInfo + poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount = 0;
		for (int i = 0; i < betArray.length; i++) {
			String bet = betArray[i];
			int pos = poss[i]; //定位的位置
			// Any out-of-range position voids the whole bet, including hits already counted.
			if(pos < 0 || pos >= openNums.length) {
				logger.error("定位胆开奖错误，下注内容："+betInfo + poschoose);
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}
			if(containsNum(bet, openNums[pos])) {
				winCount ++;
			}
		}
		if(winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 定单双
	 */
	protected WinBean dingDanShuang(String betInfo, String openNum) {
		int[] openNums = IntegerArrayUtils.split2IntArray(openNum, ",");
		int odd = 0;
		int even = 0;
		for (int num : openNums) {
			if(num % 2 == 0) {
				even ++;
			}else {
				odd ++;
			}
		}
		// Builds the label that betInfo must equal: draw 01,02,03,04,05 has three odd and two even
		// numbers, giving 3单2双.
		String open = odd + "单" + even + "双";
		if(open.equals(betInfo)) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	/**
	 * Splits nums on commas and compares trimmed entries, so matching is by whole entry and 1 does
	 * not match 11.
	 */
	private static boolean containsNum(String nums, String num) {
		String target = num.trim();
		for (String s : nums.split(",")) {
			if (s.trim().equals(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 猜中位：取排序后中间的开奖号码
	 */
	protected WinBean zhongWei(String betInfo, String openNum) {
		int[] openNums = IntegerArrayUtils.split2IntArray(openNum, ",");
		// Sorting puts the middle number at index 2 of a five-number draw: 09,01,05,11,03 sorts to
		// 1,3,5,9,11, so 5 wins.
		Arrays.sort(openNums);
		// Compared as integers, so bets 05 and 5 both match. A bet that is not numeric throws
		// NumberFormatException, and a draw of fewer than three numbers throws
		// ArrayIndexOutOfBoundsException.
		if(openNums[2] == Integer.parseInt(betInfo)) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
}
