/*
 * Settles one UserBet against a comma-separated draw. handle picks a matcher by the bet's lottery
 * formula, and each matcher compares betInfo with openNum and returns a WinBean carrying the win
 * type and a win count. After dispatch, handle sets the money of a winning bean whose money is not
 * positive to odds times win count times multiple; SJDX passes its own money to the constructor.
 * Most matchers compare number strings, while heZhi, sanLian and sanTongFuXuan parse the draw to
 * ints. An unknown formula is logged and raises BusinessException.
 */
package com.cz.gameplat.game.mamager;

import com.alibaba.fastjson.JSON;
import com.cz.framework.ArrayUtils;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.StringArrayUtils;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.BetResult;
import com.cz.gameplat.lottery.enums.BetModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ruleManagerk3")
public class JSK3RuleManager implements IWinManager {
	
	private static final Logger logger = LoggerFactory.getLogger(JSK3RuleManager.class);
	
	@Override
	public WinBean handle(UserBet userBet, String openNum) throws BusinessException {
				
		// Used only to log the elapsed time at debug level.
		long start = System.currentTimeMillis();
		
		String formula = userBet.getLotteryFormula();
		
		String userBetInfo = userBet.getBetInfo();
		WinBean winBean = null;
		// Every case either assigns a newly built WinBean or throws, so winBean is non-null after
		// the switch; a null formula makes the switch throw NullPointerException.
		switch (formula) {		
		case "SJDX"://按开出次数计中奖
			winBean = SJDX(userBet,openNum);
			break;
		case "WSQS"://指定三同号
			winBean = WSQS(userBetInfo, openNum);
			break;
		case "CP"://长牌
			winBean = CP(userBetInfo, openNum);
			break;
		case "DP"://短牌
			winBean = DP(userBetInfo, openNum);
			break;
		case "2t_dx"://二同号单选
			winBean = erTongDanXuan(userBetInfo, openNum);
			break;
		case "2t_fx"://二同号复选
			winBean = erTongFuXuan(userBetInfo, openNum);
			break;
		case "3t_dx": //三同号单选
			winBean = sanTongDanXuan(userBetInfo, openNum);
			break;
		case "3t_fx": // 三同号复选
			winBean = sanTongFuXuan(openNum);
			break;
		case "he_zhi": // 和值
			winBean = heZhi(userBetInfo, openNum);
			break;
		case "sanlian": // 三连号
			winBean = sanLian(openNum);
			break;
		case "2_bt": // 二不同
			winBean = buTong(userBetInfo, openNum, 2);
			break;
		case "3_bt": // 三不同
			winBean = buTong(userBetInfo, openNum, 3);
			break;
		default:
			if (logger.isErrorEnabled()) {
				logger.error("未找到开奖规则:" + formula);
			}
			throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
		}

		// Example: odds "1.98", winCount 2 and multiple 3 give 11.88; odds that are not numeric
		// make parseDouble throw NumberFormatException.
		if(winBean.getWinType() == BetResult.WIN.getValue() 
				&& winBean.getWinMoney() <= 0) {
			double money = Double.parseDouble(userBet.getOdds())* winBean.getWinCount() * userBet.getMultiple();
			winBean.setWinMoney(money);
		}
		
		logger.debug("end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时："+(System.currentTimeMillis()-start));

		return winBean;
	}
	
	/**
	 * Counts the draw positions whose text equals betInfo exactly, so bet "5" on draw "5,2,5"
	 * counts 2; a bet written in any other format never matches.
	 */
	public WinBean SJDX(UserBet userBet, String openNum) {
		int winCount = 0;
		String[] vs = openNum.split(",");
		for(String v : vs) {
			if(v.equals(userBet.getBetInfo())) {
				winCount++;
			}
		}
		
		if (winCount>0) {			
			// Money is the count times (odds minus the BetModel value) times multiple, plus the
			// bet's total money; the win count is fixed at 1, and handle leaves this money as it
			// is when it is positive.
			double winMoney = winCount*(new Double(userBet.getOdds())-BetModel.getValue(userBet.getBetModel()))*userBet.getMultiple() + userBet.getTotalMoney();
			return new WinBean(BetResult.WIN.getValue(), winMoney, 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	// 指定三同号
	private WinBean WSQS(String betInfo, String openNum) {
		Set<String> vSet=new HashSet<>();//列出去重的号码
		String[] vs = openNum.split(",");
		for(String v : vs) {
			vSet.add(v);
		}
		
		// Only an all-equal draw can win, i.e. one whose de-duplicated set has a single element.
		if(vSet.size()!=1) {//都相同，去重后只有1个才中奖
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		// Plain string equality with the whole draw, so bet "3,3,3" wins on "3,3,3" only when the
		// formatting is identical.
		if(betInfo.equals(openNum)) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	// 长牌
	private WinBean CP(String betInfo, String openNum) {
		String[] vs = openNum.split(",");
		String[] betArrays = betInfo.split(","); //投注
		// Wins only when ArrayUtils.containArray returns exactly 2 for the draw and bet arrays.
		int count = ArrayUtils.containArray(vs, betArrays); //统计投注包含开奖的数量
		if(count!=2) return new WinBean(BetResult.NOT_WIN.getValue(), 0);

		return new WinBean(BetResult.WIN.getValue(), 1);
	}

	// 短牌
	private WinBean DP(String betInfo, String openNum) {
		Set<String> vSet=new HashSet<>();//列出去重的号码
		String[] vs = openNum.split(",");
		String va = "";
		for(String v : vs) {
			// va ends as the last value seen a second time, e.g. "2,5,2" leaves va = "2".
			if(vSet.contains(v)) {
				va = v;
			}
			vSet.add(v);
		}
		
		// For a three-number draw, two distinct values mean exactly one pair; the bet's first
		// comma field must then equal the paired value.
		if(vSet.size()!=2) {//有重复才中
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		String[] betArray = betInfo.split(",");
		if(betArray[0].equals(va)) {
			return new WinBean(BetResult.WIN.getValue(), 1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0); 
	}
	
	/**
	 * 二同号_单选
	 * @param betInfo
	 * @param openNum
	 */
	protected WinBean erTongDanXuan(String betInfo, String openNum) {
		String[] openArray = openNum.split(",");
		// Sorting puts equal numbers side by side, so "2,5,2" becomes "225" and a pair bet "22"
		// can be found as a substring.
		Arrays.sort(openArray); //排序
		String open = StringArrayUtils.tranToString(openArray, "");
		String[] bet = betInfo.split("\\|");
		String[] tong = bet[0].split(",");
		boolean tongIsGood = false;
		for(String num : tong) {
			if(open.indexOf(num)>-1) {
				tongIsGood=true;
				break;
			}
		}
		
		if (tongIsGood) {
			// betInfo needs a second "|"-separated part holding the single candidates, or bet[1]
			// throws ArrayIndexOutOfBoundsException; "22|5" on "225" wins.
			String[] dan = bet[1].split(",");
			for(String num : dan) {
				if(open.indexOf(num)>-1) {
					return new WinBean(BetResult.WIN.getValue(),1);
				}
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
	}
	

	/**
	 * 二同号复选
	 * @param betInfo
	 * @param openNum
	 * @return
	 */
	protected WinBean erTongFuXuan(String betInfo, String openNum) {
		String[] openArray = openNum.split(",");
		Arrays.sort(openArray);//排序
		String open = StringArrayUtils.tranToString(openArray, "");
		String[] bets = betInfo.split("\\|");
		for(String bet : bets) {
			// Any one "|"-separated bet found in the sorted, joined draw wins with count 1, e.g.
			// "11|33" on "3,1,3" ("133") matches "33".
			if(open.indexOf(bet)>-1) {
				return new WinBean(BetResult.WIN.getValue(),1);
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
	}
	
	/**
	 * 三同号单选
	 * @param betInfo
	 * @param openNum
	 * @return
	 */
	protected WinBean sanTongDanXuan(String betInfo, String openNum) {
		// Commas are removed without sorting; for a triple the order makes no difference, e.g.
		// "4,4,4" becomes "444".
		openNum = openNum.replaceAll(",", "");
		String[] bets = betInfo.split("\\|");
		for(String bet : bets) {
			if(openNum.indexOf(bet)>-1) {
				return new WinBean(BetResult.WIN.getValue(),1);
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
	}
	
	/**
	 * 三同号复选
     * 三位数如果都相同，就算中奖
	 * @param openNum
	 * @return
	 */
	protected WinBean sanTongFuXuan(String openNum) {
		int[] nums = IntegerArrayUtils.split2IntArray(openNum, ",");
		// Only the first three values are read, so a draw with fewer than three numbers throws
		// ArrayIndexOutOfBoundsException.
		if(nums[0]==nums[1]&&nums[1]==nums[2]) {
			return new WinBean(BetResult.WIN.getValue(),1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
	}
	
	/**
	 * 和值
	 * @param betInfo
	 * @param openNum
	 * @return
	 */
	protected WinBean heZhi(String betInfo, String openNum) {
		int[] nums = IntegerArrayUtils.split2IntArray(openNum, ",");
		int sum = IntStream.of(nums).sum();
		int bet ;
		try {
			// A bet that is not an integer settles as not won instead of failing; draw 1,3,6 sums
			// to 10 and wins only for bet "10".
			bet = Integer.parseInt(betInfo);
		} catch (Exception e) {
			return new WinBean(BetResult.NOT_WIN.getValue(),0);
		}
		
		if(sum==bet) {
			return new WinBean(BetResult.WIN.getValue(),1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
	}
	
	/**
	 * 三连号
	 * 		开奖为连号（3 4 5、2 3 4）。
	 * @param openNum
	 * @return
	 */
	protected WinBean sanLian(String openNum) {
		int[] nums = IntegerArrayUtils.split2IntArray(openNum, ",");
		// Sorting makes the order irrelevant: "5,3,4" becomes 3,4,5 and wins.
		Arrays.sort(nums);//排序
		if(nums[0]+1==nums[1]&&nums[1]+1==nums[2]) {
			return new WinBean(BetResult.WIN.getValue(),1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
	}
	
	/**
	 * 不同号
	 * @param betInfo 
	 * @param openNum
	 * @param n 2或3
	 * @return
	 */
	protected WinBean buTong(String betInfo, String openNum, int n) {
		String[] betArray = betInfo.split("\\|");
		// Arrays in a HashSet are compared by identity, so equal combinations are not merged.
		Set<String[]> bets;
		// Exactly n parts form one single bet; any other count is treated as a compound bet and
		// expanded into n-number combinations.
		if(betArray.length==n) {//单式投注
			bets = new HashSet<>();
			bets.add(betArray);
		}else {//复式投注
			try {
				//例如:5|6|4， n=2，那么就要组合成：5|6 5|4 6|4这种组合，才能进行其他逻辑判断中奖
				bets = ArrayUtils.combineArrays(betArray, n);
			} catch (Exception e) {
				// A failure to build the combinations is logged and settled as not won.
				logger.error("快三开奖不同号错误，下注："+betInfo +" n="+n);
				return new WinBean(BetResult.NOT_WIN.getValue(),0);
			}
		}
		
		int winCount=0;
		for(String[] bet : bets) {
			boolean win=true;
			for(String num : bet) {
				// indexOf searches the raw draw text, so each number of a combination is matched
				// as a substring of openNum.
				if(openNum.indexOf(num)<0) {//有其中一位在开奖号码里没找到，那么整体投注一注来说，不算中奖
					win=false;
					break;
				}
			}
			if (win) {
				winCount++;
			}
		}
		
		// winCount is the number of winning combinations, which handle multiplies by odds and
		// multiple.
		if(winCount>0) {
			return new WinBean(BetResult.WIN.getValue(),winCount);
		}
		
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
	}

	/**
	 * Demo: bet "6|3|2|1" with n=3 expands to four three-number combinations, and only 6,3,1 all
	 * occur in "3,6,1", so the printed bean has a win count of 1.
	 */
	public static void main(String[] args) {
		String bet = "6|3|2|1";
		String open="3,6,1";		
		JSK3RuleManager m = new JSK3RuleManager();
		WinBean bean = m.buTong(bet, open, 3);
		
		System.out.println(JSON.toJSON(bean));
				
	}
}
