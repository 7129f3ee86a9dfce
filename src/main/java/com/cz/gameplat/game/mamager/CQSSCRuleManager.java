/*
 * Settles one stored bet against a drawn result of five digits and returns a WinBean that says
 * whether it won, how many units won and, for some plays, the payout. handle parses the
 * comma-separated draw into an int array and picks a helper by the bet's formula code. It passes
 * that helper the bet text, the draw and a comma-separated list of zero-based draw positions,
 * which is either fixed per formula or taken from the bet's poschoose. Helpers split bet text on
 * '|' (often also on ',' inside a segment) and build combinations through
 * ArrayUtils.combineArrays; the any-position helpers loop over position combinations and call the
 * fixed-position helpers for each one. If a helper reports a win without a positive winMoney,
 * handle fills it in as odds × win count × multiple.
 */
package com.cz.gameplat.game.mamager;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ruleManagerssc")
public class CQSSCRuleManager implements IWinManager {

	private static final Logger logger = LoggerFactory.getLogger(CQSSCRuleManager.class);

	@Override
	public WinBean handle(UserBet userBet, String openNum) throws BusinessException {

		// Start time is read only to report the elapsed milliseconds in the debug log at the end
		// of handle.
		long start = System.currentTimeMillis();
		String formula = userBet.getLotteryFormula();
		// Index 0 is the leftmost drawn digit, and position strings throughout use 0..4, so
		// "0,1,2" is the first three digits, "1,2,3" the middle three and "2,3,4" the last three.
		int[] openNumbers = IntegerArrayUtils.split2IntArray(openNum, ",");
		String userBetInfo=userBet.getBetInfo();
		String odds=userBet.getOdds();
		// poschoose is used by dw_dan and by the r2, r3 and r4 formulas, where the player picks
		// the positions; every other case passes a fixed position string.
		String poschoose=userBet.getPoschoose();
		int multiple=userBet.getMultiple();
		WinBean winBean;
		switch (formula) {
		case "q3_zxl":// 前三组选六
			winBean = zuXuan6(userBetInfo,openNumbers,"0,1,2");
			break;
			
		case "z3_zxl":// 中三组选六
			winBean=zuXuan6(userBetInfo,openNumbers,"1,2,3");
			break;
			
		case "h3_zxl":// 后三组选六
			winBean=zuXuan6(userBetInfo,openNumbers,"2,3,4");
			break;
			
		case "q3_zxs":// 前三组选三
			winBean = zuXuanSan(userBetInfo,openNumbers,"0,1,2");
			break;
			
		case "z3_zxs":// 中三组选三
			winBean = zuXuanSan(userBetInfo,openNumbers,"1,2,3");
			break;
			
		case "h3_zxs":// 后三组选三
			winBean = zuXuanSan(userBetInfo,openNumbers,"2,3,4");
			break;
			
		// This is the only case that receives the whole UserBet, because its payout needs the bet
		// model and the total stake as well as the odds.
		case "yzzh": // 一帆风顺、定单双
			winBean = yzzh(userBet, openNumbers);
			break;
			
		case "wx_zx_fs":// 五星直选复式
			winBean = zhiXuanFuShi(userBetInfo, openNumbers, "0,1,2,3,4",5);
			break;
			
		case "wx_zx_ds":// 五星直选单式
			winBean = zhiXuanDanShi(userBetInfo, openNumbers, "0,1,2,3,4",5);
			break;
			
		case "wx_zx_zh":// 五星直选组合
			// Combination plays get the raw odds string and the multiple because the helper sums
			// several comma-separated odds itself.
			winBean = zhiXuanZuHe(userBetInfo, openNumbers, "0,1,2,3,4",5,odds,multiple);
			break;
			
		case "wx_zux_120":// 五星组选120
			winBean = zuXuanNzN( userBetInfo, openNumbers,"0,1,2,3,4");
			break;
			
		case "wx_zux_60":// 五星组选60
			winBean=zuXuan(userBetInfo,openNumbers,"0,1,2,3,4",5,2,1,3);
			break;
			
		case "wx_zux_30":// 五星组选30
			winBean=zuXuan(userBetInfo,openNumbers,"0,1,2,3,4",5,2,2,1);
			break;

		case "wx_zux_20":// 五星组选20
			winBean=zuXuan(userBetInfo,openNumbers,"0,1,2,3,4",5,3,1,2);
			break;
			
		case "wx_zux_10":// 五星组选10
			winBean=wuXingZuXuan10(userBetInfo,openNumbers);
			break;
			
		case "wx_zux_5":// 五星组选5
			winBean=zuXuan(userBetInfo,openNumbers,"0,1,2,3,4",5,4,1,1);
			break;

		case "q4_zx_fs":// 前四直选复式
			winBean = zhiXuanFuShi(userBetInfo, openNumbers, "0,1,2,3",4);
			break;
			
		case "q4_zx_ds":// 前四直选单式
			winBean = zhiXuanDanShi(userBetInfo, openNumbers, "0,1,2,3",4);
			break;
			
		case "q4_zux_zh":// 前四直选组合
			winBean = zhiXuanZuHe(userBetInfo, openNumbers, "0,1,2,3",4,odds,multiple);
			break;
			
		case "q4_zux_24":// 前四组选24
			winBean = zuXuanNzN(userBetInfo, openNumbers, "0,1,2,3");
			break;
			
		case "q4_zux_12":// 前四组选12
			winBean = zuXuan(userBetInfo, openNumbers, "0,1,2,3",4,2,1,2);
			break;
			
		case "q4_zux_6":// 前四组选6
			winBean = siXingZuXuan6(userBetInfo, openNumbers, "0,1,2,3");
			break;
			
		case "q4_zux_4":// 前四组选4
			winBean = zuXuan(userBetInfo, openNumbers, "0,1,2,3", 4, 3, 1, 1);
			break;
			
		case "h4_zx_fs":// 后四直选复式
			winBean = zhiXuanFuShi(userBetInfo, openNumbers, "1,2,3,4",4);
			break;
			
		case "h4_zx_ds":// 后四直选单式
			winBean = zhiXuanDanShi(userBetInfo, openNumbers, "1,2,3,4",4);
			break;
			
		case "h4_zux_zh":// 后四直选组合
			winBean = zhiXuanZuHe(userBetInfo, openNumbers, "1,2,3,4",4,odds,multiple);
			break;
			
		case "h4_zux_24":// 后四组选24
			winBean = zuXuanNzN(userBetInfo, openNumbers, "1,2,3,4");
			break;
			
		case "h4_zux_12":// 后四组选12
			winBean = zuXuan(userBetInfo, openNumbers, "1,2,3,4",4,2,1,2);
			break;
			
		case "h4_zux_6":// 后四组选6
			winBean = siXingZuXuan6(userBetInfo, openNumbers, "1,2,3,4");
			break;
			
		case "h4_zux_4":// 后四组选4
			winBean = zuXuan(userBetInfo, openNumbers, "1,2,3,4", 4, 3, 1, 1);
			break;

		case "h3_zx_fs":// 后三直选复式
			winBean = zhiXuanFuShi(userBetInfo, openNumbers, "2,3,4",3);
			break;
			
		case "h3_zx_ds":// 后三直选单式
			winBean = zhiXuanDanShi(userBetInfo, openNumbers, "2,3,4",3);
			break;
			
		case "h3_zx_he":// 后三直选和值
			winBean = zhiXuanHeZhi(userBetInfo, openNumbers, "2,3,4");
			break;
			
		case "h3_zux_z3":// 后三组选组三
			winBean = zuXuanSanNew(userBetInfo, openNumbers, "2,3,4");
			break;
			
		case "h3_zux_z6":// 后三组选组六
			winBean = zuXuanNzN(userBetInfo, openNumbers, "2,3,4");
			break;
			
		case "h3_zux_hhe":// 后三混合组选
			winBean = hunHeZuXuan(userBetInfo, openNumbers, "2,3,4",odds,multiple);
			break;
			
		case "h3_zux_he":// 后三组选和值
			winBean = zuXuanHeZhi(userBetInfo, openNumbers, "2,3,4",odds,multiple);
			break;
			
		case "q3_zx_fs":// 前三直选复式
			winBean = zhiXuanFuShi(userBetInfo, openNumbers, "0,1,2",3);
			break;
			
		case "q3_zx_ds":// 前三直选单式
			winBean = zhiXuanDanShi(userBetInfo, openNumbers, "0,1,2",3);
			break;
			
		case "q3_zx_he":// 前三直选和值
			winBean = zhiXuanHeZhi(userBetInfo, openNumbers, "0,1,2");
			break;
			
		case "q3_zux_z3":// 前三组选组三
			winBean = zuXuanSanNew(userBetInfo, openNumbers, "0,1,2");
			break;
			
		case "q3_zux_z6":// 前三组选组六
			winBean = zuXuanNzN(userBetInfo, openNumbers, "0,1,2");
			break;
			
		case "q3_zux_hhe":// 前三混合组选
			winBean = hunHeZuXuan(userBetInfo, openNumbers, "0,1,2",odds,multiple);
			break;
			
		case "q3_zux_he":// 前三组选和值
			winBean = zuXuanHeZhi(userBetInfo, openNumbers, "0,1,2",odds,multiple);
			break;
			
		case "z3_zx_fs":// 中三直选复式
			winBean = zhiXuanFuShi(userBetInfo, openNumbers, "1,2,3",3);
			break;
		case "z3_zx_ds":// 中三直选单式
			winBean = zhiXuanDanShi(userBetInfo, openNumbers, "1,2,3",3);
			break;
		case "z3_zx_he":// 中三直选和值
			winBean = zhiXuanHeZhi(userBetInfo, openNumbers, "1,2,3");
			break;
		case "z3_zux_z3":// 中三组选组三
			winBean = zuXuanSanNew(userBetInfo, openNumbers, "1,2,3");
			break;
		case "z3_zux_z6":// 中三组选组六
			winBean = zuXuanNzN(userBetInfo, openNumbers, "1,2,3");
			break;
		case "z3_zux_hhe":// 中三混合组选
			winBean = hunHeZuXuan(userBetInfo, openNumbers, "1,2,3",odds,multiple);
			break;
		case "z3_zux_he":// 中三组选和值
			winBean = zuXuanHeZhi(userBetInfo, openNumbers, "1,2,3",odds,multiple);
			break;
		case "h2_zx_fs":// 后二直选复式
			// rZhiXuan type codes are 1 for compound (one segment of digits per position), 2 for
			// explicit tickets and 3 for sum; the fixed two-position plays reuse the any-position
			// code with a fixed position string.
			winBean = rZhiXuan(userBetInfo, openNumbers,2, "3,4",1);
			break;
		case "h2_zx_ds":// 后二直选单式
			winBean = rZhiXuan(userBetInfo, openNumbers,2,"3,4",2);
			break;
		case "q2_zx_fs":// 前二直选复式
			winBean = rZhiXuan(userBetInfo, openNumbers,2,"0,1",1);
			break;
		case "q2_zx_ds":// 前二直选单式
			winBean = rZhiXuan(userBetInfo, openNumbers,2,"0,1",2);
			break;
		case "h2_zx_he":// 后二直选和值
			winBean = rZhiXuan(userBetInfo, openNumbers,2,"3,4",3);
			break;
		case "q2_zx_he":// 前二直选和值
			winBean = rZhiXuan(userBetInfo, openNumbers,2,"0,1",3);
			break;
		case "q2_zux_fs":// 前二组选复式
			// Two-digit group plays use the same helpers as the any-two plays, just with fixed
			// positions "0,1" or "3,4".
			winBean = r2ZuXuanFuShi(userBetInfo, openNumbers, "0,1");
			break;
		case "q2_zux_ds":// 前二组选单式
			winBean = r2ZuXuanDanShi(userBetInfo, openNumbers, "0,1");
			break;
		case "q2_zux_he":// 前二组选和值
			winBean = r2ZuXuanHe(userBetInfo, openNumbers, "0,1");
			break;
		case "h2_zux_fs":// 后二组选复式
			winBean = r2ZuXuanFuShi(userBetInfo, openNumbers, "3,4");
			break;
		case "h2_zux_ds":// 后二组选单式
			winBean = r2ZuXuanDanShi(userBetInfo, openNumbers, "3,4");
			break;
		case "h2_zux_he":// 后二组选和值
			winBean = r2ZuXuanHe(userBetInfo, openNumbers, "3,4");
			break;
			
		case "dw_dan":// 定位胆单式
			// The positions for dw_dan come from the bet itself, and the helper pairs each one
			// with one bet segment.
			winBean = dingWeiDan(userBetInfo, openNumbers, poschoose);
			break;
			
		case "h3_bd_1":// 后三三星一码不定位
			winBean = buDingDanTuo(userBetInfo, openNumbers, 1, "2,3,4");
			break;
			
		case "h3_bd_2":// 后三三星二码不定位
			winBean = buDingDanTuo(userBetInfo, openNumbers,2,"2,3,4");
			break;

		case "q3_bd_1":// 前三三星一码不定位
			winBean = buDingDanTuo(userBetInfo, openNumbers,1,"0,1,2");
			break;
			
		case "q3_bd_2":// 前三三星二码不定位
			winBean = buDingDanTuo(userBetInfo, openNumbers,2,"0,1,2");
			break;
			
		case "qw_1":// 所选号码开出至少1次
			// The digit passed to quWei is the minimum number of times a chosen number must appear
			// among all five drawn digits.
			winBean=quWei(userBetInfo, openNumbers,1);
			break;
			
		case "qw_2":// 所选号码开出至少2次
			winBean=quWei(userBetInfo, openNumbers,2);
			break;

		case "qw_3":// 所选号码开出至少3次
			winBean=quWei(userBetInfo, openNumbers,3);
			break;
			
		case "qw_4":// 所选号码开出至少4次
			winBean=quWei(userBetInfo, openNumbers,4);
			break;
			
		case "q2_dxds":// 前二大小单双
			winBean=daXiaoDanShuang(userBetInfo, openNumbers,2,"0,1");
			break;
			
		case "h2_dxds":// 后二大小单双
			winBean=daXiaoDanShuang(userBetInfo, openNumbers,2,"3,4");
			break;

		case "r2_zx_fs":// 任二直选复式
			winBean = rZhiXuan(userBetInfo, openNumbers,2, poschoose,1);
			break;
		case "r2_zx_ds":// 任二直选单式
			winBean = rZhiXuan(userBetInfo, openNumbers,2,poschoose,2);
			break;
		case "r2_zx_he":// 任二直选和值
			winBean =  rZhiXuan(userBetInfo, openNumbers,2,poschoose,3);
			break;
		case "r2_zux_fs":// 任二组选复式
			winBean = r2ZuXuanFuShi(userBetInfo, openNumbers, poschoose);
			break;
		case "r2_zux_ds":// 任二组选单式
			winBean = r2ZuXuanDanShi(userBetInfo, openNumbers, poschoose);
			break;
		case "r2_zux_he":// 任二组选和值
			winBean = r2ZuXuanHe(userBetInfo, openNumbers, poschoose);
			break;
		case "r3_zx_ds":// 任三直选单式
			winBean =  rZhiXuan(userBetInfo, openNumbers,3,poschoose,2);
			break;
		case "r3_zx_fs":// 任三直选复式
			winBean =  rZhiXuan(userBetInfo, openNumbers,3, poschoose,1);
			break;
		case "r3_zx_he":// 任三直选和值
			winBean =  rZhiXuan(userBetInfo, openNumbers,3,poschoose,3);
			break;
		case "r3_zux_z3":// 任三组选三
			winBean = r3ZuXuan3(userBetInfo, openNumbers, poschoose);
			break;
		case "r3_zux_z6":// 任三组选六
			winBean = r3ZuXuan6(userBetInfo, openNumbers, poschoose);
			break;
		case "r3_zux_he":// 任三组选和值
			// Group-sum and mixed plays compute their own money from the odds list, so they take
			// odds and multiple.
			winBean = r3ZuXuanHe(userBetInfo, openNumbers, poschoose,odds,multiple);
			break;
		case "r3_zux_hhe":// 任三混合组选
			winBean = hunHeZuXuan(userBetInfo, openNumbers, poschoose,odds,multiple);
			break;
		case "r4_zx_fs":// 任四直选复式
			winBean = zhiXuanFuShi(userBetInfo, openNumbers, poschoose,4);
			break;
		case "r4_zx_ds":// 任四直选单式
			winBean = zhiXuanDanShi(userBetInfo, openNumbers, poschoose,4);
			break;
		case "r4_zux_24":// 任四组选24
			// The last argument selects the r4ZuXuan pattern: 1 is 24 (four different digits), 2
			// is 12, 3 is 6 and 4 is 4.
			winBean = r4ZuXuan(userBetInfo, openNumbers, poschoose,1);
			break;
		case "r4_zux_12":// 任四组选12
			winBean = r4ZuXuan(userBetInfo, openNumbers, poschoose,2);
			break;
		case "r4_zux_6":// 任四组选6
			winBean = r4ZuXuan(userBetInfo, openNumbers, poschoose,3);
			break;
		case "r4_zux_4":// 任四组选4
			winBean = r4ZuXuan(userBetInfo, openNumbers, poschoose,4);
			break;
		default:
			// An unknown formula is logged and turned into a BusinessException rather than a
			// silent no-win result.
			if (logger.isErrorEnabled()) {
				logger.error("未找到开奖规则:" + formula);
			}
			throw new BusinessException("GAME/FORMULA_ERROR", "game.formula_error", null);
		}
		// Fallback payout for helpers that only report a win count; for example odds "1.95",
		// winCount 2 and multiple 3 give 11.7. It parses the whole odds string as one number, so
		// formulas that carry several comma-separated odds rely on their helper having already set
		// a positive winMoney.
		if (winBean.getWinType() == BetResult.WIN.getValue() && winBean.getWinMoney() <= 0) {
    		double money = Double.parseDouble(userBet.getOdds()) * winBean.getWinCount() * userBet.getMultiple();
    		winBean.setWinMoney(money);
    	}
		logger.debug("end 计算中奖:" + userBet + ", openNum=" + openNum + ", 耗时：" + (System.currentTimeMillis() - start));
		return winBean;
	}

	/**
	 * Group-six check: the three digits at the positions must all differ and each must be among
	 * the comma-separated bet numbers. For example, bet "1,3,5,8" against drawn 5,1,3 wins with
	 * count 1, while 5,5,3 is rejected at the first test.
	 */
	protected WinBean zuXuan6(String betInfo, int[] openNum, String poschoose) {
		int[] betNumbers = IntegerArrayUtils.split2IntArray(betInfo, ",");
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int[] needWinNumber = new int[3];
		// Any repeated digit ends the check at once, because group-six only pays on three
		// different digits.
		if(openNum[poss[0]] == openNum[poss[1]] 
				|| openNum[poss[0]] == openNum[poss[2]]
				|| openNum[poss[1]] == openNum[poss[2]]){
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}else{
			needWinNumber[0]=openNum[poss[0]];
			needWinNumber[1]=openNum[poss[1]];
			needWinNumber[2]=openNum[poss[2]];
		}
		if(IntegerArrayUtils.isContain(betNumbers,needWinNumber[0]) 
				&& IntegerArrayUtils.isContain(betNumbers,needWinNumber[1]) 
				&& IntegerArrayUtils.isContain(betNumbers,needWinNumber[2])){
			return new WinBean(BetResult.WIN.getValue(), 1);
		}else{
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}

	/**
	 * Group-three check: the three digits at the positions must form exactly one pair.
	 * needWinNumber receives the pair digit and the single digit, and both must be among the bet
	 * numbers. For example, drawn 4,9,4 at "0,1,2" matches positions 0 and 2, needs {4,9}, and bet
	 * "4,9" wins with count 1.
	 */
	protected WinBean zuXuanSan(String betInfo, int[] openNum, String poschoose) {

		int[] betNumbers = IntegerArrayUtils.split2IntArray(betInfo, ",");
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int[] needWinNumber = new int[2];
		// The all-equal case is tested first, because a triple would also satisfy each pair branch
		// below.
		if(openNum[poss[0]] == openNum[poss[1]] && openNum[poss[0]] == openNum[poss[2]]){
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}else if(openNum[poss[0]] == openNum[poss[1]] ){
			needWinNumber[0]=openNum[poss[0]];
			needWinNumber[1]=openNum[poss[2]];
		}else if(openNum[poss[0]] == openNum[poss[2]]){
			needWinNumber[0]=openNum[poss[0]];
			needWinNumber[1]=openNum[poss[1]];
		}else if(openNum[poss[1]] == openNum[poss[2]]){
			needWinNumber[0]=openNum[poss[0]];
			needWinNumber[1]=openNum[poss[1]];
		}else{
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		if(IntegerArrayUtils.isContain(betNumbers,needWinNumber[0]) 
				&& IntegerArrayUtils.isContain(betNumbers,needWinNumber[1])){
			return new WinBean(BetResult.WIN.getValue(), 1);
		}else{
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}

	/**
	 * The bet is one number, counted across all five drawn digits rather than a position subset;
	 * for example bet "3" against 3,1,3,0,3 gives winCount 3.
	 */
	protected WinBean yzzh(UserBet bet, int[] openNum) {

		int betNumber = Integer.parseInt(bet.getBetInfo());
		int winCount = 0;
		for (int num : openNum) {
			if (num == betNumber) {
				winCount++;
			}
		}
		if (winCount == 0) {
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		// Payout is multiple × (odds − BetModel value of the bet's model) × winCount + totalMoney.
		// Because it is positive here, handle's fallback leaves it unchanged.
		double money = bet.getMultiple() * (new Double(bet.getOdds()) - BetModel.getValue(bet.getBetModel())) * winCount
				+ bet.getTotalMoney();
		return new WinBean(BetResult.WIN.getValue(), money, winCount);
	}

	/* *********************************下面方法是直选********************************* */
	/**
	 * 直选算法，五星前四星后四星均可用此方法判断中奖
	 * @param betInfo
	 * @param openNum
	 * @param poschoose
	 * @return
	 */
	protected boolean zhiXuan(String betInfo,int[] openNum,String poschoose){
		// Joins the digits at the given positions with commas in position order, e.g. positions
		// "2,3,4" of draw 1,2,3,4,5 give "3,4,5", and compares that text with one ticket.
		int[] posArray = IntegerArrayUtils.split2IntArray(poschoose, ",");
		StringBuffer open = new StringBuffer();
		for (int pos : posArray) {
			open.append(openNum[pos]).append(",");
		}
		// Drops the trailing comma, so at least one position is required; with none, lastIndexOf
		// returns -1 and deleteCharAt throws.
		open.deleteCharAt(open.lastIndexOf(","));
		// A ticket must use exactly the same comma format with no spaces; case-insensitivity has
		// no effect on digit text.
		return open.toString().equalsIgnoreCase(betInfo);
	}

	/* *********************************以下方法为直选复式********************************* */
	/**
	 * 五星、前四、后四、前三、后三直选复式通用算法
	 * @param betInfo 投注内容
	 * @param openNum 开奖号码
	 * @param poschoose 位置选择，如“0,1,2,3,4”
	 * @param star 星数，5为五星，4为四星，3为三星
	 * @return
	 */
	protected WinBean zhiXuanFuShi(String betInfo, int[] openNum, String poschoose,int star) {
		// The bet has one '|' segment per position in poschoose order, each listing the digits
		// allowed there. When there are more positions than stars (an any-four bet over five
		// positions), every star-sized position combination is a separate unit. For example, r4
		// over "0,1,2,3,4" with every segment "0123456789" wins on all 5 combinations, giving
		// winCount 5.
		String[] bet = betInfo.split("\\|");
		int[] posArray = IntegerArrayUtils.split2IntArray(poschoose, ",");
		Set<int[]> posCombine;
		try {
			if (star < posArray.length) {//位数多于星数时取位置组合，否则直接进行判断
					posCombine = ArrayUtils.combineArrays(posArray, star);
			} else {
				posCombine=new HashSet<>();
				posCombine.add(posArray);
			}
		} catch (Exception e) {
			logger.error("直选开奖错误，下注内容：" + betInfo +"|"+ poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount=0;
		for (int[] pos : posCombine) {
			boolean win=true;
			for (int i = 0; i < pos.length; i++) {
				// Maps each drawn position back to the index of its bet segment, which requires
				// the entries in poschoose to be unique.
				int betIndex=org.apache.commons.lang.ArrayUtils.indexOf(posArray, pos[i]);
				// contains is a substring test on the segment text, so a segment "1,5" accepts
				// digit 1 or 5; this relies on drawn values being single digits.
				if (!bet[betIndex].contains(String.valueOf(openNum[pos[i]]))) {
					win=false;
					break;
				}
			}
			if (win) {
				winCount++;
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	/* *********************************以下方法为直选单式********************************* */
	/**
	 * 五星、前四、后四、前三、后三直选单式通用算法
	 * @param betInfo 投注内容
	 * @param openNum 开奖号码
	 * @param poschoose 位置选择，如“0,1,2,3,4”
	 * @param star 星数，5为五星，4为四星，3为三星
	 * @return
	 */
	protected WinBean zhiXuanDanShi(String betInfo, int[] openNum, String poschoose,int star) {
		
		// Tickets are separated by '|', and each is comma-separated digits in position order. Each
		// (position combination, ticket) equality adds one unit, so a repeated ticket counts
		// twice; for example, h3 against 1,2,3,4,5 with "3,4,5|3,4,6" gives 1.
		String[] bets = betInfo.split("\\|");
		String[] posArray = poschoose.split(",");
		Set<String[]> posCombine;
		try {
			if (star < posArray.length) {//位数多于星数时取位置组合，否则直接进行判断
					posCombine = ArrayUtils.combineArrays(posArray, star);
			} else {
				posCombine=new HashSet<>();
				posCombine.add(posArray);
			}
		} catch (Exception e) {
			logger.error("直选开奖错误，下注内容：" + betInfo +"|"+ poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount=0;
		for (String[] pos : posCombine) {
			// Turns the combination back into position text so the zhiXuan string comparison can
			// be reused.
			String posStr = StringArrayUtils.tranToString(pos, ",");
			for (String bet : bets) {
				if (zhiXuan(bet,openNum,posStr)) {
					winCount++;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	/* *********************************以下方法为直选组合********************************* */
	protected WinBean zhiXuanZuHe(String betInfo, int[] openNum, String poschoose,int star,String odds,int multi){
		// Combination play with one odds value per star. It first tries all star positions with
		// the full bet; on a miss it drops the leading position and bet segment and retries with
		// one fewer star. For example, star 5 where only the last four digits hit stops at
		// currStar 4, sets winCount 4 and pays (odds[1]+odds[2]+odds[3]+odds[4]) × multi.
		String[] oddAyyay=odds.split(",");
		// The loop below indexes odds by star, so a count mismatch is settled as no win instead of
		// risking a bad index.
		if (oddAyyay.length != star) {
			logger.error(star + "星组合开奖错误，赔率个数与星数不匹配");
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int currStar=star;
		while (currStar > 0) {
			// Skips two characters per dropped position, which assumes single-digit positions
			// joined by single commas, e.g. "0,1,2,3,4".substring(2) gives "1,2,3,4".
			String currPos=poschoose.substring((star-currStar)*2);
			// currStar equals the number of remaining positions, so zhiXuanFuShi checks them
			// directly without building combinations.
			WinBean winBean=zhiXuanFuShi(betInfo,openNum,currPos,currStar);
			if (winBean.getWinType() == BetResult.WIN.getValue()) {
				winBean.setWinCount(currStar);
				double money=0;
				// Sums the last currStar odds, indices star−currStar up to star−1; a full
				// five-star hit therefore adds all five.
				for (int i = currStar; i > 0; i--) {
					money+=Double.valueOf(oddAyyay[star-i]);
				}
				winBean.setWinMoney(money*multi);
				return winBean;
			}
			currStar--;
			betInfo=betInfo.substring(betInfo.indexOf("|")+1);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/* *********************************以下方法为组选********************************* */
	protected WinBean zuXuanNzN(String betInfo, int[] openNum,String poschoose){
		// Takes the digits at the positions (or the whole draw when the positions cover it) and
		// tries every n-sized combination of the '|'-separated bet numbers. The first combination
		// whose numbers all appear among those digits wins with count 1. With distinct bet numbers
		// this means the n digits are exactly that set, e.g. "1|2|4|7" against 2,7,4 at "0,1,2".
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int n=poss.length;
		int[] compareNum;
		// When n equals the draw length, compareNum is the draw array itself and is only read,
		// never reordered.
		if (n < openNum.length) {
			compareNum=new int[n];
			for (int i = 0; i < n; i++) {
				compareNum[i]=openNum[poss[i]];
			}
		}else{
			compareNum=openNum;
		}
		try {
			Set<int[]> bets=ArrayUtils.combineArrays(IntegerArrayUtils.split2IntArray(betInfo,"\\|"), n);
			for (int[] bet : bets) {
				boolean win=true;
				for (int i = 0; i < bet.length; i++) {
					if (!ArrayUtils.isArrayContain(compareNum, bet[i])) {
						win=false;
						break;
					}		
				}
				if (win) {
					return new WinBean(BetResult.WIN.getValue(), 1);
				}
			}
		} catch (Exception e) {
			logger.error("组选N中N开奖出错，下注内容："+betInfo);
		}	
		return new WinBean(BetResult.NOT_WIN.getValue(),0);
		
	}
	
	
	/**
	 * 组选通用算法，重号加单号的形式
	 * @param betInfo 格式 x,y|w,v 竖线前为重号，竖线后为单号
	 * @param openNum 开奖号码
	 * @param poschoose 参与统计的位数
	 * @param star 星数
	 * @param times 重号重复次数
	 * @param repeats 重号个数
	 * @param single 单号个数
	 * @return
	 */
	protected WinBean zuXuan(String betInfo,int[] openNum,String poschoose,int star,int times,int repeats,int single){
		// Matches a pattern of repeats numbers, each drawn times times, plus single further
		// numbers. Candidates before '|' are repeat numbers and those after are singles. For
		// example, 组选60 (2,1,3) with bet "1,2|3,5,7" against 1,1,3,5,7: "11" is found for 1, the
		// singles {3,5,7} all appear, so it wins with count 1.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		// The pattern must fill exactly star digits and star must equal the position count: 60 is
		// 2×1+3=5, 20 is 3×1+2=5, 12 is 2×1+2=4 and 4 is 3×1+1=4.
		if (times*repeats+single != star || star != poss.length) {//不支持的类型，暂时不中奖
			logger.error("组选开奖参数非法，下注内容：" + betInfo);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int[] compareNum;
		// With star equal to the draw length, compareNum aliases the caller's array, so the sort
		// below reorders handle's openNumbers in place.
		if (star < openNum.length) {
			compareNum=new int[star];
			for (int i = 0; i < star; i++) {
				compareNum[i]=openNum[poss[i]];
			}
		}else{
			compareNum=openNum;
		}
		// Sorting puts equal digits side by side, so a digit drawn times times becomes a run such
		// as "11" in openStr.
		Arrays.sort(compareNum);
		String openStr=IntegerArrayUtils.join(compareNum, "", 0, star);
		String[] betsPre=betInfo.split("\\|");
		int[] allRepeatNums=IntegerArrayUtils.split2IntArray(betsPre[0], ",");//所有包含的重号号码
		if (allRepeatNums.length < repeats) {
			logger.error("组选下注内容非法，重号个数不满足要求，下注内容："+betInfo);
			return new WinBean(BetResult.NOT_WIN.getValue(),0);
		}
		boolean repeatNumIsGood=false;//标识重号号码是否和开奖号码匹配
		int[] matchedRepeatNum=null;//匹配成功的重号号码，用于匹配单号的时候，单号不能包含重号
		try {	
				// Tries each repeats-sized set of repeat candidates and keeps the first set in
				// which every number appears as a run of length times.
				Set<int[]> repeatNums=ArrayUtils.combineArrays(allRepeatNums, repeats);
				for (int[] repeatNum : repeatNums) {
					boolean meet=true;
					for (int i = 0; i < repeatNum.length; i++) {
						StringBuffer buffer=new StringBuffer();
						for (int j = 1; j <= times; j++) {
							buffer.append(repeatNum[i]);
						}
						// The run test means "at least": "111" also contains "11", so a triple
						// satisfies a double requirement here.
						if (openStr.indexOf(buffer.toString()) < 0) {
							meet=false;
							break;
						}
					}
					if (meet) {
						repeatNumIsGood=true;
						matchedRepeatNum=repeatNum;
						break;
					}
				}
		} catch (Exception e) {
			logger.error("组选开奖错误，下注内容：" + betInfo);
		}
		if (repeatNumIsGood) {//重号匹配成功，暂时中奖
			// With zero singles the repeat match alone decides the win.
			if (single == 0) {//单号个数为0，即为包选，不再判断单号选择
				return new WinBean(BetResult.WIN.getValue(),1);
			}else{
				int[] allSingleNums=IntegerArrayUtils.split2IntArray(betsPre[1], ",");
				for (int num : matchedRepeatNum) {
					// Removing the matched repeat numbers stops one digit from serving as both a
					// repeat and a single.
					allSingleNums=org.apache.commons.lang.ArrayUtils.removeElement(allSingleNums,num);//去掉匹配的重复号码
				}
				if (allSingleNums.length < single) {
					return new WinBean(BetResult.NOT_WIN.getValue(),0);
				}
				try {
					Set<int[]> singleNums=ArrayUtils.combineArrays(allSingleNums, single);
					for (int[] singleNum : singleNums) {
						boolean singleNumIsGood=true;
						for (int i = 0; i < singleNum.length; i++) {
							// A single only needs to appear somewhere in openStr; its count is not
							// checked.
							if (openStr.indexOf(String.valueOf(singleNum[i]))  < 0) {
								singleNumIsGood=false;
								break;
							}
						}
						if (singleNumIsGood) {
							return new WinBean(BetResult.WIN.getValue(),1);
						}
					}
				} catch (Exception e) {
					logger.error("组选开奖错误，下注内容：" + betInfo);
				}
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 五星组选10：一个三重号加一个二重号
	 * @return
	 */
	protected WinBean wuXingZuXuan10(String betInfo,int[] openNum) {
		// Sorts and joins all five drawn digits, reordering handle's array in place. The first
		// triple candidate with a run of three is kept, then any other double candidate with a run
		// of two wins; for example, bet "2|7" against 2,2,2,7,7 finds "222" and then "77".
		Arrays.sort(openNum);
		String openStr=IntegerArrayUtils.join(openNum,"", 0, 5);
		String[] betsPre=betInfo.split("\\|");
		int[] allTripleNums=IntegerArrayUtils.split2IntArray(betsPre[0], ",");//所有包含的三重号号码
		if (allTripleNums.length < 1) {
			logger.error("组选下注内容非法，三重号个数不满足要求，下注内容："+betInfo);
			return new WinBean(BetResult.NOT_WIN.getValue(),0);
		}
		boolean tripleNumIsGood=false;//标识重号号码是否和开奖号码匹配
		int openRepeatNum=-1;
		for (int tripleNum : allTripleNums) {
			StringBuffer buffer=new StringBuffer();
			for (int j = 1; j <= 3; j++) {
				buffer.append(tripleNum);
			}
			if (openStr.indexOf(buffer.toString()) > -1) {
				openRepeatNum=tripleNum;
				tripleNumIsGood=true;
				break;
			}
		}
		if (tripleNumIsGood) {//重号匹配成功，暂时中奖
				int[] allDoubleNums=IntegerArrayUtils.split2IntArray(betsPre[1], ",");
				// Dropping the matched triple number stops a draw like 2,2,2,2,7 from counting the
				// same digit as both the triple and the pair.
				allDoubleNums=org.apache.commons.lang.ArrayUtils.removeElement(allDoubleNums,openRepeatNum);//去掉匹配的三重号号码
				if (allDoubleNums.length < 1) {
					logger.error("组选下注内容非法，二重号个数不满足要求，下注内容："+betInfo);
					return new WinBean(BetResult.NOT_WIN.getValue(),0);
				}
				for (int doubleNum : allDoubleNums) {
					StringBuffer buffer=new StringBuffer();
					for (int j = 1; j <= 2; j++) {
						buffer.append(doubleNum);
					}
					if (openStr.indexOf(buffer.toString()) > -1) {
						return new WinBean(BetResult.WIN.getValue(),1);
					}
				}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 四星组选6算法，仅支持四星的组选6算法，即1,1的二重号方式
	 * @return
	 */
	protected WinBean siXingZuXuan6(String betInfo,int[] openNum,String poschoose) {
		// Uses the first four positions only. It sorts and joins their digits, then tests every
		// pair of '|'-separated bet numbers: the pair wins when both doubled strings occur. For
		// example, "3388" with bet "3|8|9" matches on (3,8).
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int[] compareNum=new int[4];
		for (int i = 0; i < 4; i++) {
			compareNum[i]=openNum[poss[i]];
		}
		Arrays.sort(compareNum);
		String openStr=IntegerArrayUtils.join(compareNum, "", 0, 4);
		String[] allNums=betInfo.split("\\|");
		try {
			Set<String[]> bets=ArrayUtils.combineArrays(allNums, 2);
			for (String[] bet : bets) {
				if (openStr.indexOf(bet[0]+bet[0]) > -1 && openStr.indexOf(bet[1]+bet[1]) > -1){
					return new WinBean(BetResult.WIN.getValue(), 1);
				}else{
					continue;
				}
			}
		} catch (Exception e) {
			logger.error("四星组选六开奖错误，下注内容："+betInfo);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	/* *********************************以下方法为直选和值********************************* */
	/**
	 * 前三、中三、后三直选和值
	 * @param betInfo 投注内容
	 * @param openNum 开奖号码
	 * @param poschoose 固定位置选择，如“0,1,2”
	 * @return
	 */
	protected WinBean zhiXuanHeZhi(String betInfo, int[] openNum, String poschoose) {
		// Sums the digits at the positions and wins with count 1 if any '|'-separated bet equals
		// that sum, e.g. 1,2,3 gives 6. The payout comes from handle's fallback.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int[] bets=IntegerArrayUtils.split2IntArray(betInfo, "\\|");
		int sum=0;
		for (int pos : poss) {
			sum+=openNum[pos];
		}
		for (int bet : bets) {
			if (bet == sum) {
				return new WinBean(BetResult.WIN.getValue(), 1);
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/* *********************************以下方法为组选和值********************************* */
	protected WinBean zuXuanHeZhi(String betInfo, int[] openNum, String poschoose,String odds,int multi) {
		// Reuses the direct-sum check and then prices the shape of the drawn digits. For example,
		// 2,2,5 summing to 9 with bet "9", odds "3.2,1.6" and multi 2 pays 6.4 from the first odds
		// value.
		WinBean bean=zhiXuanHeZhi(betInfo, openNum, poschoose);
		if (bean.getWinType() == BetResult.WIN.getValue()) {
			String[] oddArray=odds.split(",");
			int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
			Set<Integer> set=new HashSet<>();
			for (int pos : poss) {
				set.add(openNum[pos]);
			}
			// One distinct value means all digits are equal (豹子). Fewer distinct values than
			// positions means a pair and takes the first odds; all different takes the last odds.
			if (set.size() == 1) {//开出来为豹子，不中奖
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}else if(set.size() < poss.length){
				bean.setWinMoney(Double.parseDouble(oddArray[0])*multi);
			}else{
				bean.setWinMoney(Double.parseDouble(oddArray[oddArray.length-1])*multi);
			}
		}
		return bean;
	}
	
	/**
	 * 前三、中三、后三组三算法，投注内容在各个星内无序
	 */
	protected WinBean zuXuanSanNew(String betInfo, int[] openNum, String poschoose) {
		
		// Every pair of '|'-separated bet numbers is tried as a group-three candidate and the
		// first win is returned, so the bet wins when both the pair digit and the single digit are
		// among the bet numbers.
		String[] betArray=betInfo.split("\\|");
		Set<String[]> bets;
		try {
			bets=ArrayUtils.combineArrays(betArray, 2);
		} catch (Exception e) {
			logger.error("组选三开奖错误，下注内容："+betInfo);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		for (String[] bet : bets) {
			WinBean win=zuXuanSan(bet[0]+","+bet[1], openNum, poschoose);
			if (win.getWinType() == BetResult.WIN.getValue()) {
				return win;
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	
	/**
	 * 前三、中三、后三混合组选算法
	 * @return
	 */
	protected WinBean hunHeZuXuan(String betInfo, int[] openNum, String poschoose,String odds,int multi) {
		// Each '|'-separated ticket must be three comma-separated digits. Tickets with a repeat
		// are settled as group-three at odds[1]; those with three different digits go through
		// zuXuanNzN at odds[0]. The first winning ticket returns; for example, "1,1,5" becomes
		// "1,5" and wins against 5,1,1.
		int n=poschoose.split(",").length;
		if (n != 3) {
			logger.error("算法目前只支持三星的情况");
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		String[] oodArray=odds.split(",");
		String[] betArray=betInfo.split("\\|");
		for (String betStr : betArray) {
			String[] bet=betStr.split(",");
			if (bet.length != 3) {
				logger.error("算法目前只支持三星的情况");
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}
			// An empty zu3 after the checks below marks a ticket with three different digits.
			String zu3="";
			if (bet[0].equals(bet[1])) {
				zu3=bet[0]+","+bet[2];
			}else if (bet[0].equals(bet[2])) {
				zu3=bet[0]+","+bet[1];
			}else if (bet[1].equals(bet[2])) {
				zu3=bet[0]+","+bet[1];
			}
			if(zu3.length() < 1){
				// Rewrites the commas to '|', the separator zuXuanNzN expects.
				betStr=betStr.replaceAll(",", "|");
				WinBean win=zuXuanNzN(betStr, openNum, poschoose);
				if (win.getWinType() == BetResult.WIN.getValue()) {
					win.setWinMoney(Double.parseDouble(oodArray[0])*multi);
					return win;
				}
			}else{
				WinBean win=zuXuanSan(zu3, openNum, poschoose);
				if (win.getWinType() == BetResult.WIN.getValue()) {
					win.setWinMoney(Double.parseDouble(oodArray[1])*multi);
					return win;
				}
			}
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/* *********************************以下方法为定位胆********************************* */
	
	/**
	 * 五星、前四、后四、前三、后三定位胆算法
	 * 代表性玩法——定位胆：从仟，佰，拾，个任意位置上任选1个或1个以上位置进行投注，所选号码与相同位数上的开奖号码一致，即为中奖
	 * @param betInfo 下注内容，用|分开，前一位代表其中一位数字的下注，后一位代表另外一个位置
	 * @param openNum
	 * @param poschoose
	 * @return
	 */
	protected WinBean dingWeiDan(String betInfo, int[] openNum, String poschoose) {
	
		// Segment i is paired with position poss[i], and each segment containing the digit drawn
		// there adds one unit. For example, poschoose "0,4" with bet "12|7" against 1,x,x,x,7
		// gives winCount 2.
		String[] betArray = betInfo.split("\\|");
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		if (poss.length != betArray.length) {
			logger.error("定位胆开奖错误，下注内容：" + betInfo + poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount=0;
		for (int i = 0; i < betArray.length; i++) {
			String bet=betArray[i];
			int pos=poss[i];
			if (bet.contains(String.valueOf(openNum[pos]))) {
				winCount++;
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}else{
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}
	
	/* *********************************以下方法为三星一码二码不定位********************************* */
	/*
	 * 三星一码不定位玩法定义：从百位，十位，个位中任意一个位置上选择一个投注号码
	 * 三星二码不定位玩法定义：从百，十，个位选择（任意）两个位置，可从0-9中选择一个号码进行投注
	 */
	/**
	 * @param betInfo 下注内容
	 * @param openNum 开奖内容
	 * @param bit 几码不定位
	 * @param poschoose 选择位置，一般是后三的话传“2,3,4”
	 * @return
	 */
	protected WinBean buDingDanTuo(String betInfo,int[] openNum,int bit,String poschoose) {
		// Every bit-sized combination of bet numbers wins one unit when all its numbers appear at
		// some chosen position, in any place. For example, bit 2 with "1|3|5" against 1,3,9 wins
		// only on (1,3), so winCount is 1.
		int[] betArray=IntegerArrayUtils.split2IntArray(betInfo, "\\|");
		Set<int[]> bets;
		try {
			bets = ArrayUtils.combineArrays(betArray, bit);
		} catch (Exception e) {
			logger.error("不定胆开奖错误，下注内容："+betInfo+poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(),0);
		}
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int winCount=0;
		for (int[] bet : bets) {
			int rightNum=0;
			for (int num : bet) {
				// The break counts each bet number once even if it is drawn at several positions,
				// so rightNum ≥ bit means every number of the combination was found.
				for (int pos : poss) {
					if (openNum[pos] == num) {
						rightNum++;
						break;
					}
				}
			}
			if(rightNum >= bit){
				winCount++;
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}else{
			return new WinBean(BetResult.NOT_WIN.getValue(),0);
		}
	}
	
	
	/* *********************************以下方法为号码出现次数玩法********************************* */
	/**
	 * 每个投注号码在全部开奖号码中至少出现bit次即中一注
	 * @return
	 */
	protected WinBean quWei(String betInfo,int[] openNum,int bit) {
		// Sorts the draw in place, so equal digits form runs. Each bet number repeated bit times
		// is then searched for; for example, 3,1,3,8,3 gives "13338", and under qw_3 bet "3" finds
		// "333".
		Arrays.sort(openNum);
		String openStr=IntegerArrayUtils.join(openNum,"",0,openNum.length);
		String[] betArray=betInfo.split("\\|");
		int winCount=0;
		for (String bet : betArray) {
			StringBuffer betStr=new StringBuffer();
			for (int i = 0; i < bit; i++) {
				betStr.append(bet);
			}
			if (openStr.indexOf(betStr.toString()) > -1) {
				winCount++;
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}else{
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
	}
	
	/* *********************************下面方法为大小单双********************************* */
	protected WinBean daXiaoDanShuang(String betInfo, int[] openNum,int bit,String poschoose) {
		// Each position's digit becomes a size word (大 for 5–9, 小 for 0–4) plus a parity word (双
		// even, 单 odd). Matching options are counted per position and the counts are multiplied.
		// For example, 7 ("大单") against "大,单,双" gives 2, and 2 ("小双") against "小" gives 1, so
		// winCount is 2.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		String[] betArray=betInfo.split("\\|");
		if (poss.length != bit || betArray.length != bit) {
			logger.error("大小单双开奖错误，下注内容："+ betInfo+"("+bit+")"+poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		// Starts at 1 because it is a product; any position with no matching option returns no win
		// at once.
		int winCount=1;
		for (int i = 0; i < bit; i++) {
			int num=openNum[poss[i]];
			String open=(num >=5?"大":"小")+(num%2 == 0?"双":"单");
			String[] bets=betArray[i].split(",");
			int count=0;
			for (String bet : bets) {
				if (open.indexOf(bet) > -1) {
					count++;
				}
			}
			if (count == 0) {
				return new WinBean(BetResult.NOT_WIN.getValue(), 0);
			}else{
				winCount=winCount*count;
			}
		}
		return new WinBean(BetResult.WIN.getValue(), winCount);
	}
	/* *********************************下面为任二开奖********************************* */
	/**
	 * 任选二、三直选通算法
	 * @param betInfo 下注内容
	 * @param openNum 开奖号码
	 * @param bit 位数，任选二为2，任选三为3
	 * @param poschoose 固定位置 ，如“0,1,2,3,4”
	 * @param type 1:直选复式 2:直选单式 3：直选和值
	 * @return
	 */
	protected WinBean rZhiXuan(String betInfo, int[] openNum, int bit,String poschoose,int type) {
		
		// Any-position direct play over bit-sized combinations of the chosen positions. Each
		// winning combination adds one unit, using the rule that type selects.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		// Sorting lets binarySearch find each position's index, so compound bet segments line up
		// with the positions in ascending order.
		Arrays.sort(poss);
		String[] betArray=betInfo.split("\\|");
		// Compound bets need one segment per chosen position and at least bit positions.
		if(type == 1 && (poss.length != betArray.length || poss.length < bit)){
			logger.error("任选直选复式单式开奖错误，下注内容："+betInfo+"("+bit+")" + poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(),0);
		}
		Set<int[]> posCombine;
		try {
			// Exactly bit positions form a single combination without calling combineArrays.
			if (bit == poss.length) {
					posCombine=new HashSet<>();
					posCombine.add(poss);
			}else{
				posCombine = ArrayUtils.combineArrays(poss, bit);	
			}
		} catch (Exception e) {
			logger.error("任选直选复式单式开奖错误，下注内容："+betInfo+"("+bit+")" + poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(),0);
		}
		int winCount=0;
		for (int[] com1 : posCombine) {
			if (type == 1) {//直选复式
				boolean win=true;
				for (int pos : com1) {
					String bet=betArray[Arrays.binarySearch(poss, pos)];
					int open=openNum[pos];
					if (bet.indexOf(String.valueOf(open)) < 0) {
						win=false;
						break;
					}
				}
				if (win) {
					winCount++;
				}
			} else if (type == 2) {//直选单式
				boolean win=false;
				int[] open=new int[bit];
				// Drawn digits are taken in combination order and compared element by element with
				// the ticket's comma-separated digits.
				for (int i = 0; i < com1.length; i++) {
					open[i]=openNum[com1[i]];
				}
				for (String betStr : betArray) {
					int[] bet=IntegerArrayUtils.split2IntArray(betStr, ",");
					if (Arrays.equals(bet, open)) {
						win=true;
						break;
					}
				}
				if (win) {
					winCount++;
				}
			} else if (type == 3) {//直选和值
				int open=0;
				for (int pos : com1) {
					open+=openNum[pos];
				}
				boolean win=false;
				for (String bet : betArray) {
					// One non-numeric sum bet aborts the whole settlement as no win.
					try {
						if (open == Integer.parseInt(bet)) {
							win=true;
							break;
						}
					} catch (NumberFormatException e) {
						logger.error("任选直选和值开奖错误，下注内容：" + betInfo+"("+bit+")" + poschoose);
						return new WinBean(BetResult.NOT_WIN.getValue(), 0);
					}
				}
				if(win){
					winCount++;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(),winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	
	/* *********************************以下方法为任二组选********************************* */
	/**
	 * 任二组选复式
	 */
	protected WinBean r2ZuXuanFuShi(String betInfo, int[] openNum, String poschoose) {

		// Unordered two-number match: each position pair's sorted digits are compared with every
		// sorted pair of bet numbers, and a position pair counts at most once. For example,
		// "0,1,2" against 3,5,3 with bet "3|5" matches (0,1) and (1,2), giving 2.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int[] betArray=IntegerArrayUtils.split2IntArray(betInfo, "\\|");
		Set<int[]> posCombine;
		Set<int[]> betsSet;
		try {
			posCombine = ArrayUtils.combineArrays(poss, 2);
			betsSet = ArrayUtils.combineArrays(betArray, 2);
		} catch (Exception e) {
			logger.error("任选2组选复式开奖错误，下注内容：" + betInfo +"|"+ poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int[] open=new int[2];
		int winCount=0;
		for (int[] pos : posCombine) {
			open[0]=openNum[pos[0]];
			open[1]=openNum[pos[1]];
			Arrays.sort(open);
			for (int[] bet : betsSet) {
				// Sorting the bet pair again on later passes is harmless because it is already
				// sorted.
				Arrays.sort(bet);
				if (Arrays.equals(bet, open)) {
					winCount++;
					break;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(),winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 任二组选单式
	 */
	protected WinBean r2ZuXuanDanShi(String betInfo, int[] openNum, String poschoose) {
		
		// Each '|'-separated ticket is "a,b" in either order; after sorting both sides, a position
		// pair counts once if any ticket equals it.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		String[] betArray=betInfo.split("\\|");
		Set<int[]> posCombine;
		try {
			posCombine = ArrayUtils.combineArrays(poss, 2);
		} catch (Exception e) {
			logger.error("任选2组选复式开奖错误，下注内容：" + betInfo +"|"+ poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int[] open=new int[2];
		int winCount=0;
		for (int[] pos : posCombine) {
			open[0]=openNum[pos[0]];
			open[1]=openNum[pos[1]];
			Arrays.sort(open);
			for (String betStr : betArray) {
				int[] bet=IntegerArrayUtils.split2IntArray(betStr, ",");
				Arrays.sort(bet);
				if (Arrays.equals(bet, open)) {
					winCount++;
					break;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(),winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 任二组选和值，开出对子不计中奖
	 */
	protected WinBean r2ZuXuanHe(String betInfo, int[] openNum, String poschoose) {
		// Position pairs showing the same digit are skipped, so pairs never win. Each remaining
		// pair whose sum equals any bet adds one unit; for example, 4 and 6 against bet "10" win.
		int[] poss = IntegerArrayUtils.split2IntArray(poschoose, ",");
		int[] betArray=IntegerArrayUtils.split2IntArray(betInfo, "\\|");
		Set<int[]> posCombine;
		try {
			if (poss.length == 2) {
				posCombine=new HashSet<>();
				posCombine.add(poss);
			}else{
				posCombine = ArrayUtils.combineArrays(poss, 2);
			}
		} catch (Exception e) {
			logger.error("任选2组选和值开奖错误，下注内容：" + betInfo +"|"+ poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int open=0;
		int winCount=0;
		for (int[] pos : posCombine) {
			if (openNum[pos[0]] == openNum[pos[1]]) {
				continue;
			}
			open=openNum[pos[0]]+openNum[pos[1]];
			for (int bet : betArray) {
				if (bet == open) {
					winCount++;
					break;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(),winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}

	/* *********************************以下方法为任三组选********************************* */
	/**
	 * 任三组选组三
	 * 对所选位置的每个三位组合，以投注号码的每两个号码组合按组三规则判断
	 * @param betInfo
	 * @param openNum
	 * @param poschoose
	 * @return
	 */
	protected WinBean r3ZuXuan3(String betInfo, int[] openNum, String poschoose) {
		// Every three-position combination is checked against every two-number bet combination
		// with the group-three rule. There is no break, so each matching bet combination adds a
		// unit.
		String[] possArray = poschoose.split(",");
		String[] betArray = betInfo.split("\\|");
		Set<String[]> posCombine;
		Set<String[]> betsSet;
		try {
			posCombine = ArrayUtils.combineArrays(possArray, 3);
			betsSet = ArrayUtils.combineArrays(betArray, 2);
		} catch (Exception e) {
			logger.error("任选3组3开奖错误，下注内容：" + betInfo + "|" + poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount = 0;
		for (String[] poss : posCombine) {
			String pos = StringArrayUtils.tranToString(poss, ",");
			for (String[] bet : betsSet) {
				String betStr = StringArrayUtils.tranToString(bet, ",");
				WinBean win = zuXuanSan(betStr, openNum, pos);
				if (win.getWinType() == BetResult.WIN.getValue()) {
					winCount++;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}


	/**
	 * 任三组选组六
	 * 对所选位置的每个三位组合，开出三个不同号码且都在投注号码中即中一注
	 */
	protected WinBean r3ZuXuan6(String betInfo, int[] openNum, String poschoose) {
		// Every three-position combination is checked against three-number bet combinations with
		// the group-six rule, and the break limits each position combination to one unit.
		String[] possArray = poschoose.split(",");
		String[] betArray = betInfo.split("\\|");
		Set<String[]> posCombine;
		Set<String[]> betCombine;
		try {
			posCombine = ArrayUtils.combineArrays(possArray, 3);
			betCombine = ArrayUtils.combineArrays(betArray, 3);
		} catch (Exception e) {
			logger.error("任选3组3开奖错误，下注内容：" + betInfo + "|" + poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount = 0;
		for (String[] pos : posCombine) {
			String posStr = StringArrayUtils.tranToString(pos, ",");
			for (String[] bet : betCombine) {
				String betStr = StringArrayUtils.tranToString(bet, ",");
				WinBean win = zuXuan6(betStr, openNum, posStr);
				if (win.getWinType() == BetResult.WIN.getValue()) {
					winCount++;
					break;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(), winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/**
	 * 任三组选和值
	 * @param betInfo
	 * @param openNum
	 * @param poschoose
	 * @return
	 */
	protected WinBean r3ZuXuanHe(String betInfo, int[] openNum, String poschoose,String odds,int multi) {
		// Runs the group-sum pricing on each three-position combination and adds up both the units
		// won and the money each combination set.
		String[] possArray = poschoose.split(",");
		Set<String[]> posCombine;
		try {
			if (possArray.length == 3) {
				posCombine = new HashSet<>();
				posCombine.add(possArray);
			}else{
				posCombine = ArrayUtils.combineArrays(possArray, 3);
			}
		} catch (Exception e) {
			logger.error("任选3组选和值开奖错误，下注内容：" + betInfo +"|"+ poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount=0;
		double winMoney=0;
		for (String[] pos : posCombine) {
			String posStr = StringArrayUtils.tranToString(pos, ",");
			WinBean win=zuXuanHeZhi(betInfo, openNum, posStr, odds ,multi);
			if (win.getWinType() == BetResult.WIN.getValue()) {
				winCount++;
				winMoney+=win.getWinMoney();
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(),winMoney,winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
	/* *********************************以下方法为任四开奖********************************* */
	/**
	 * 任四组选，通用算法
	 * @param type 1：组选24,2：组选12,3：组选6 ,4:组选4
	 * @return
	 */
	protected WinBean r4ZuXuan(String betInfo, int[] openNum, String poschoose,int type) {
		// Splits more than four positions into four-position combinations. Each combination is
		// settled by the four-digit group helper chosen by type and adds one unit when it wins.
		String[] posArray = poschoose.split(",");
		Set<String[]> posCombine;
		try {
			if (4 < posArray.length) {//位数多于四位时取位置组合，否则直接进行判断
				  posCombine = ArrayUtils.combineArrays(posArray, 4);
			} else {
				posCombine=new HashSet<>();
				posCombine.add(posArray);
			}
		} catch (Exception e) {
			logger.error("任选4组选开奖错误，下注内容：" + betInfo +"|"+ poschoose);
			return new WinBean(BetResult.NOT_WIN.getValue(), 0);
		}
		int winCount=0;
		if (type == 1) {//四个不同号码，用组选N中N算法
			for (String[] pos : posCombine) {
				String posStr = StringArrayUtils.tranToString(pos, ",");
				WinBean win=zuXuanNzN(betInfo, openNum, posStr);
				if (win.getWinType() == BetResult.WIN.getValue()) {
					winCount++;
				}
			}
		}else if (type == 3) {//任四组选六，用四星组选六算法
			for (String[] pos : posCombine) {
				String posStr = StringArrayUtils.tranToString(pos, ",");
				WinBean win=siXingZuXuan6(betInfo, openNum, posStr);
				if (win.getWinType() == BetResult.WIN.getValue()) {
					winCount++;
				}
			}
		}else{
			int times,repeats,single;
			if (type == 2) {
				times=2;repeats=1;single=2;
			}else{//type=4
				times=3;repeats=1;single=1;
			}
			for (String[] pos : posCombine) {
				String posStr = StringArrayUtils.tranToString(pos, ",");
				WinBean win=zuXuan(betInfo, openNum, posStr,4,times,repeats,single);
				if (win.getWinType() == BetResult.WIN.getValue()) {
					winCount++;
				}
			}
		}
		if (winCount > 0) {
			return new WinBean(BetResult.WIN.getValue(),winCount);
		}
		return new WinBean(BetResult.NOT_WIN.getValue(), 0);
	}
	
}
