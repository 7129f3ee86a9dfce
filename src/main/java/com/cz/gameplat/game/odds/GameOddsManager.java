/*
 * Turns a bet category and the bettor's rebate choice into the odds shown for a bet. odds picks a
 * calculation by the category's odds formula name, and each formula branch returns a two-element
 * array holding the odds text and a display name. The branches load Play records through
 * PlayService and pass each one through getOdds, which scales between a play's minimum and maximum
 * odds by the rebate the bet leaves unused; tmb alone skips getOdds and uses the maximum odds.
 * validOdds compares a stored odds string with a newly calculated one and allows the last digit to
 * drift by one.
 */
package com.cz.gameplat.game.odds;

import com.cz.framework.ArrayUtils;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.MathUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.entity.Play;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.service.PlayService;
import com.cz.gameplat.lottery.bean.BetContentRule;
import com.cz.gameplat.lottery.enums.BetModel;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GameOddsManager {

	/**
	 * Source of Play rows, looked up either by category code alone or by code plus bet value.
	 */
	@Autowired
	private PlayService playService;
	
	/**
	 * Computes one play's odds; betRebate may not exceed the play's rebate or the user's own
	 * rebate, otherwise REBATE_ERROR is thrown.
	 */
	public double getOdds(Play p,double userRebate, double betRebate,Integer betMode) throws BusinessException{
		if(betRebate > p.getRebate() || betRebate > userRebate){
			throw new BusinessException("GAME/REBATE_ERROR", "返水值设置不正确", null);
		}
		
		// Linear scale: each unit of rebate left unused (userRebate - betRebate) adds (maxOdds -
		// minOdds)/rebate. Example: min 1.9, max 2.0, rebate 10, userRebate 8, betRebate 3 gives
		// 1.9 + 0.01 * 5 = 1.95.
		double od = p.getMinOdds() + (p.getMaxOdds() - p.getMinOdds())/p.getRebate() * (userRebate - betRebate);
		
		// The value is formatted by MathUtil.doubleTrans and parsed back before scaling, so the
		// bet-model factor applies to the formatted figure.
		od = Double.parseDouble(MathUtil.doubleTrans(od));
		
		// Scaled by the factor BetModel returns for betMode.
		double odds =  od * BetModel.getValue(betMode);
		
		return odds;
	}
	
	/**
	 * Dispatches on the category rule's oddsFormula; paired names such as zxl and cqssc_zxl share
	 * one calculation, and heXiao and lian take a flag that chooses their variant.
	 */
	public String[] odds(PlayCate cate,double userRebate, double betRebate,Integer betMode,String value) throws BusinessException{
		String[] odds = null;
		BetContentRule rule = cate.getBetRule();
		
		switch(rule.getOddsFormula()){
		case "defaultOdds":
			odds = defaultOdds(cate,userRebate, betRebate,betMode,value);
			break;
		case "tmb":
			odds = tmb(cate,value,betMode);
			break;
		case "fix":
			odds = fix(cate,userRebate, betRebate,betMode,value);
			break;
		case "zxl":
		case "cqssc_zxl":
			odds = zxl(cate,userRebate, betRebate,betMode,value);
			break;
		case "zxs":
		case "cqssc_zxs":
			odds = zxs(cate,userRebate, betRebate,betMode,value);
			break;
		case "heXiao_buZhong":
			odds = heXiao(cate,userRebate, betRebate,betMode,value,false);
			break;
		case "heXiao_zhong":
			odds = heXiao(cate,userRebate, betRebate,betMode,value,true);
			break;
		case "lianXiao":
			odds = lian(cate,userRebate, betRebate,betMode,value,false);
			break;
		case "lianWei":
			odds = lian(cate,userRebate, betRebate,betMode,value,true);
			break;
		default:
			// An unrecognised formula name fails with a BusinessException that carries no code.
			throw new BusinessException();
		
		}
		
		
		return odds;
	}
	
	/**
	 * 根据玩法赔率结计赔率
	 * 
	 */
	public String[] defaultOdds(PlayCate cate,double userRebate, double betRebate,Integer betMode,String value) throws BusinessException{
		
		// Looks up the single play matching the bet value; a missing play raises ODDS_NOT_EXIT.
		Play p = playService.get(cate.getCode(), value);
		
		if(p != null){

			double odds = getOdds(p, userRebate, betRebate,betMode);
			
			String[] va = new String[]{MathUtil.doubleTrans(odds),p.getAlias()};
			
			return va;
		}else{
			throw new BusinessException("GAME/ODDS_NOT_EXIT", "game.odds_not_exist", null);
		}
	}
	
	/**
	 * 根据玩法赔率结计赔率(特码B)
	 * 
	 */
	public String[] tmb(PlayCate cate,String value,Integer betMode) throws BusinessException{
		Play p = playService.get(cate.getCode(), value);
		
		if(p != null){
			// Uses the play's maximum odds times the bet-model factor and ignores both rebates.
			return new String[]{MathUtil.doubleTrans(p.getMaxOdds()* BetModel.getValue(betMode)),p.getAlias()};
		}else{
			throw new BusinessException("GAME/ODDS_NOT_EXIT", "game.odds_not_exist", null);
		}
	}
	
	/**
	 * 根据固定赔率表结计赔率
	 * 
	 */
	public String[] fix(PlayCate cate,double userRebate, double betRebate,Integer betMode,String value) throws BusinessException{
		

		// Loads every play in the category; the bet value does not filter them.
		List<Play> playList =playService.get(cate.getCode());
		
		if(playList == null ){
			throw new BusinessException("GAME/ODDS_NOT_EXIT", "game.odds_not_exist", null);
		}
		String odds = "";
		String oddsName = "";
		
		// Builds comma-joined odds and alias strings in list order, each with a leading comma that
		// replaceFirst strips afterwards; an empty list yields two empty strings.
		for(Play p : playList){
			double v = getOdds(p, userRebate, betRebate,betMode);
			odds += "," + MathUtil.doubleTrans(v);
			oddsName+="," + p.getAlias();
		}
		odds=odds.replaceFirst(",", "");
		oddsName = oddsName.replaceFirst(",", "");
		
		String[] va = new String[]{odds,oddsName};
		return va;
	}
	
	/**
	 * 根据固定赔率表结计赔率(cqssc_zxl)
	 * @param cate
	 * @param userRebate
	 * @param betRebate
	 * @param betMode
	 * @param value
	 * @return
	 * @throws BusinessException
	 */
	public String[] zxl(PlayCate cate,double userRebate, double betRebate,Integer betMode,String value) throws BusinessException{
		
		// The bet is a comma-separated list of integers whose count, not content, sets the
		// divisor.
		int[] betAry = IntegerArrayUtils.split2IntArray(value, ",");
		
		List<Play> playList =playService.get(cate.getCode());
		
		// The category must hold exactly one play; its odds are computed before the count check,
		// so a rebate error is raised ahead of a count error.
		if(playList.size() != 1){
			throw new BusinessException("GAME/ODDS_NOT_EXIST", "game.odds_not_exist", null);
		}
		
		Play play = playList.get(0);

		double odds = getOdds(play, userRebate, betRebate,betMode);
		
		if(betAry.length  < 5){
			throw new BusinessException("GAME/BET_INFO_INVALID", "game.bet_info_invalid", null);
		}else if(betAry.length > 8){
			throw new BusinessException("GAME/BET_INFO_INVALID", "game.bet_info_invalid", null);
		}else{
			// Accepted counts are 5 to 8; the single play's odds are divided by the integer value
			// of ArrayUtils.cNxN(count, 3).
			String o = MathUtil.doubleTrans(odds / ArrayUtils.cNxN(betAry.length, 3).intValue());
			String[] vs = new String[]{o,play.getCateName()};
			return vs;
		}
		
	}
	
	/**
	 * 根据固定赔率表结计赔率(cqssc_zxs)
	 * @param cate
	 * @param userRebate
	 * @param betRebate
	 * @param betMode
	 * @param value
	 * @return
	 * @throws BusinessException
	 */
	public String[] zxs(PlayCate cate,double userRebate, double betRebate,Integer betMode,String value) throws BusinessException{
		
		// Same scheme as zxl, but it accepts 5 to 10 numbers and divides by ArrayUtils.cNxN(count,
		// 2).
		int[] betAry = IntegerArrayUtils.split2IntArray(value, ",");
		
		List<Play> playList =playService.get(cate.getCode());
		
		if(playList.size() != 1){
			throw new BusinessException("GAME/ODDS_NOT_EXIST", "game.odds_not_exist", null);
		}
		
		Play play = playList.get(0);
		
		double odds = getOdds(play, userRebate, betRebate,betMode);
		
		String o = "";
		
		if(betAry.length  < 5){
			throw new BusinessException("GAME/BET_INFO_INVALID", "game.bet_info_invalid", null);
		}else if(betAry.length > 10){
			throw new BusinessException("GAME/BET_INFO_INVALID", "game.bet_info_invalid", null);
		}else{
			o = MathUtil.doubleTrans(odds / ArrayUtils.cNxN(betAry.length, 2).intValue());
			
			String[] vs = new String[]{o,play.getCateName()};
			return vs;
		}
		
	}

	/**
	 * Sums the odds over a set of plays and divides by the set size twice; zhong chooses whether
	 * the set is the picked values or the plays not picked.
	 */
	public String[] heXiao(PlayCate cate,double userRebate, double betRebate,Integer betMode,String value,boolean zhong) throws BusinessException{
		String[] vs = value.split(",");
		double rate = 0.0;
		List<Play> list = playService.get(cate.getCode());
		
		if(list == null || list.isEmpty()){
			throw new BusinessException("GAME/ODDS_NOT_EXIT", "game.odds_not_exist", null);
		}
		
		
		List<String> vsList = Arrays.asList(vs);
		
		
		
		// Not-hit variant: sums the odds of plays whose value is absent from the picks.
		if(zhong == false ){
			for(Play p : list){
				if(!vsList.contains(p.getValue())){
					rate+= getOdds(p, userRebate, betRebate,betMode);
				}
			}
			// Twelve picks would make the divisor 12 - picks zero, so they are rejected; this
			// check runs after the summing loop.
			if(vs.length == 12){
				throw new BusinessException("GAME/BET_INFO_INVALID", "game.bet_info_invalid", null);
			}
			// Example: 3 picks leave 9; if nine unpicked plays each have odds 18, then 162 / 9 / 9
			// = 2.
			rate = rate/(12-vs.length) /(12-vs.length);
		}else{
			for(Play p : list){
				if(vsList.contains(p.getValue())){
					rate+= getOdds(p, userRebate, betRebate,betMode);
				}
			}
			// Hit variant: 2 picked plays with odds 10 each give 20 / 2 / 2 = 5.
			rate = rate / vs.length / vs.length;
		}

		// The display name comes from the first play in the category.
		String[] va = new String[]{MathUtil.doubleTrans(rate)+"",list.get(0).getCateName()};
		return va;
	}
	

	
	/**
	 * Looks up a play for each picked value and keeps the highest odds when isMaxOdds (lianWei) or
	 * the lowest otherwise (lianXiao); any value without a play aborts with ODDS_NOT_EXIT.
	 */
	public String[] lian(PlayCate cate,double userRebate, double betRebate,Integer betMode,String value,boolean isMaxOdds) throws BusinessException{
		String[] vs = value.split(",");
		
		Double odds = null;
		String oddsName = "";
		for(String v : vs){
			Play p = playService.get(cate.getCode(), v);
			if(p == null){
				throw new BusinessException("GAME/ODDS_NOT_EXIT", "game.odds_not_exist", null);
			}
			// Overwritten on each pass, so the category name of the last picked play is returned.
			oddsName = p.getCateName();
			double ov =	getOdds(p, userRebate, betRebate,betMode);
			// Example: odds 2.1, 1.8 and 2.5 give 2.5 with isMaxOdds and 1.8 without.
			if(odds == null){
				odds = ov;
			}else if(isMaxOdds && odds < ov){
				odds = ov;
			}else if(!isMaxOdds && odds > ov){
				odds = ov;
			}
		}
		String[] va = new String[]{MathUtil.doubleTrans(odds),oddsName};
		return va;
	}
	
	/**
	 * Accepts a new comma-separated odds string when it equals the original, or when each element
	 * shares all but its last character with the original element at the same position and those
	 * last digits differ by at most one.
	 */
	public boolean validOdds(String orgOdds,String newOdds){
		if(orgOdds.equals(newOdds)){
			return true;
		}
		// A new value with no decimal point anywhere is rejected unless it equalled the original.
		if(newOdds.indexOf(".") < 0){
			return false;
		}
		String[] orgOddsArry = orgOdds.split(",");
		String[] newOddsArry = newOdds.split(",");
		
		for(int i = 0;i < newOddsArry.length;i++){
			String org = orgOddsArry[i];
			String newV2 = newOddsArry[i];
			Integer v1 = Integer.valueOf(org.substring(org.length()-1));
			Integer v2 = Integer.valueOf(newV2.substring(newV2.length()-1));
			
			// Example: 1.95 against 1.96 passes, 1.95 against 1.97 fails on the digit, and 1.95
			// against 2.95 fails on the prefix.
			if(!newV2.substring(0, newV2.length()-1).equals(org.substring(0, org.length()-1)) 
					|| Math.abs(v1 - v2) > 1){
				return false;
			}
		}
		
		
		return true;
	}
	
	/**
	 * Prints true, because the prefixes 0. match and 9 and 8 differ by one.
	 */
	public static void main(String[] args) {
		GameOddsManager m = new GameOddsManager();
		System.out.println(m.validOdds("0.9", "0.8"));
	}

}
