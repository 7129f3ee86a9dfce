/*
 * Builds and fills the per-market bet summaries attached to an InstantNoteDto, and checks betting
 * rules for a user and a set of parlay legs. initBetResult picks a set of BetResultDto rows from
 * the event type and the odds entity, then stores them on the note. setBetResult then writes bet
 * counts and totals into those same rows in place, so it must run after initBetResult.
 * checkUserInBlackList tests an account against a comma-separated list. The leg-count checks share
 * the static COMPREHENSIVEENUMS list through hasComprehensive, isSameComprehensive and the
 * checkComprehensive overloads.
 */
package com.cz.gameplat.sports.util;

import com.cz.framework.ObjectConverter;
import com.cz.framework.StringUtil;
import com.cz.gameplat.sports.bean.BetItemParam;
import com.cz.gameplat.sports.bean.BetResultDto;
import com.cz.gameplat.sports.bean.InstantNoteDto;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.BkRbRe;
import com.cz.gameplat.sports.entity.BtAll;
import com.cz.gameplat.sports.entity.BtFuAll;
import com.cz.gameplat.sports.entity.BtFuP3;
import com.cz.gameplat.sports.entity.BtP3;
import com.cz.gameplat.sports.entity.FtF;
import com.cz.gameplat.sports.entity.FtFuHpd;
import com.cz.gameplat.sports.entity.FtFuP3;
import com.cz.gameplat.sports.entity.FtFuPd;
import com.cz.gameplat.sports.entity.FtFuR;
import com.cz.gameplat.sports.entity.FtFuT;
import com.cz.gameplat.sports.entity.FtHpd;
import com.cz.gameplat.sports.entity.FtP3;
import com.cz.gameplat.sports.entity.FtPD;
import com.cz.gameplat.sports.entity.FtR;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.FtT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Has only static members and no state beyond COMPREHENSIVEENUMS, so every method works only on
 * its arguments and that shared list.
 */
public class Helper {
	/**
	 * Public, mutable and shared by every caller; both checkComprehensive overloads scan it item
	 * by item, so anything added to it at runtime changes which sport types count as comprehensive
	 * everywhere. It is a plain ArrayList filled once when the class loads.
	 */
	public static final List<SportTypeEnum> COMPREHENSIVEENUMS = new ArrayList<>();

	static{
		// The four entries are looked up by name or by type code, and any match ends the scan, so
		// their order does not change any result.
		COMPREHENSIVEENUMS.add(SportTypeEnum.BK_FT_P3);
		COMPREHENSIVEENUMS.add(SportTypeEnum.BK_FU_P3);
		COMPREHENSIVEENUMS.add(SportTypeEnum.FT_FT_P3);
		COMPREHENSIVEENUMS.add(SportTypeEnum.FT_FU_P3);
	}

	/**
	 * 根据投注项设置投中的金额和笔数
	 *
	 * @param ind
	 * @param list
	 */
	public static void setBetResult(InstantNoteDto ind,List list,Object o) {
		// The rows come from the list initBetResult stored with setBrds, so that call must come
		// first; this method changes those rows in place and returns nothing.
		List<BetResultDto> brds = ind.getBrds();
		// A null or empty list leaves every row exactly as initBetResult built it.
		if(list!=null) {
			for (Object item : list) {
				@SuppressWarnings("unchecked")
				Map<String,Object> map = (Map<String, Object>) item;
				Integer betType = ObjectConverter.objToInt(map.get("type"));
				Integer count = ObjectConverter.objToInt(map.get("num"));
				Float total = ObjectConverter.objToFloat(map.get("total"));
				// The numeric type is turned into a BetTypeEnum, and that enum's name is the
				// string compared with the type keys on each row.
				BetTypeEnum bte = BetTypeEnum.getBetType(betType);
				// Rows are checked in list order and, within each row, in the order host, custom,
				// then drawn; the first match is written and the break stops the search. A name
				// held by two rows only updates the earlier one. Because each row's values are set
				// rather than added, a later map with the same type replaces an earlier one. For
				// example, a type whose name equals the "ior_RH" host key that initBetResult sets
				// for handicap writes its num and total into that row's host count and total.
				for (BetResultDto brd : brds) {
					// Calling equals on the enum name means a row whose custom or drawn key is
					// null just fails that comparison.
					if (bte.getName().equals(brd.getHostTeamType())) {
						brd.setHostTeamBetCount(count);
						brd.setHostTeamBetTotal(total);
						break;
					} else if (bte.getName().equals(brd.getCustomTeamType())) {
						brd.setCustomTeamBetCount(count);
						brd.setCustomTeamBetTotal(total);
						break;
					} else if (bte.getName().equals(brd.getDrawnGameType())) {
						brd.setDrawnGameBetCount(count);
						brd.setDrawnGameBetTotal(total);
						break;
					}
				}
			}
		}
	}

	/**
	 * 根据赛事初始化投注项
	 *
	 * @param ind 赛事的即时注单
	 */
	public static void initBetResult(InstantNoteDto ind,Object o) {
		// eventType is unboxed for the switch, so a null event type throws a NullPointerException
		// before any row is built.
		Integer sportType = ind.getEventType();
		// A fresh list is always built and stored, so counts written by an earlier setBetResult
		// call are discarded and must be filled again.
		List<BetResultDto> brds = new ArrayList<>();
		// Each case accepts only one entity class for o. If o is some other class, or the event
		// type matches no case (for example 12), the empty list is still stored on the note.
		switch (sportType) {
			case 1:
				if(o instanceof BtAll){
					BtAll frr = (BtAll) o;
					// The first three arguments are the host, custom and drawn type keys that
					// setBetResult matches, the fourth is the label shown, and the last three are
					// the matching odds; null fills the third slots where a market has no draw
					// outcome.
					BetResultDto brd1 = new BetResultDto("ior_RH", "ior_RC", null, "让球", frr.getIor_MH(), frr.getIor_MC(), null);
					BetResultDto brd2 = new BetResultDto("ior_OUH", "ior_OUC", null, "大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					BetResultDto brd3 = new BetResultDto("ior_EOO", "ior_EOE", null, "单双", frr.getIor_EOO(), frr.getIor_EOE(), null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
				}
				break;
			case 2:
				// Two rows, handicap and over/under, with odds read from the entity's P-prefixed
				// getters.
				if(o instanceof BtP3){
					BtP3 frr = (BtP3) o;
					BetResultDto brd1 = new BetResultDto("ior_RH", "ior_RC", null, "让球", frr.getIor_PRH(), frr.getIor_PRC(), null);
					BetResultDto brd2 = new BetResultDto("ior_OUH", "ior_OUC", null, "大小", frr.getIor_POUH(), frr.getIor_POUC(), null);
					brds.add(brd1);
					brds.add(brd2);
				}
			break;
			case 3:
				// The same three rows as case 1, but the handicap odds here come from the RH and
				// RC getters.
				if(o instanceof BtFuAll){
					BtFuAll frr = (BtFuAll) o;
					BetResultDto brd1 = new BetResultDto("ior_RH", "ior_RC", null, "让球", frr.getIor_RH(), frr.getIor_RC(), null);
					BetResultDto brd2 = new BetResultDto("ior_OUH", "ior_OUC", null, "大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					BetResultDto brd3 = new BetResultDto("ior_EOO", "ior_EOE", null, "单双", frr.getIor_EOO(), frr.getIor_EOE(), null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
				}
				break;
			case 4:
				if(o instanceof BtFuP3){
					BtFuP3 frr = (BtFuP3) o;
					BetResultDto brd1 = new BetResultDto("ior_RH", "ior_RC", null, "让球", frr.getIor_PRH(), frr.getIor_PRC(), null);
					BetResultDto brd2 = new BetResultDto("ior_OUH", "ior_OUC", null, "大小", frr.getIor_POUH(), frr.getIor_POUC(), null);
					brds.add(brd1);
					brds.add(brd2);
				}
				break;
			// Two rows, handicap and over/under; there is no odd/even row for this type.
			case 5://篮球赛事
				if(o instanceof BkRbRe){
					BkRbRe frr = (BkRbRe) o;
					BetResultDto brd1 = new BetResultDto("ior_RH", "ior_RC", null, "让球", frr.getIor_MH(), frr.getIor_MC(), null);
					BetResultDto brd2 = new BetResultDto("ior_OUH", "ior_OUC", null, "大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					brds.add(brd1);
					brds.add(brd2);
				}
				break;
			case 6://足球半全场投注项
				if(o instanceof FtF){
					FtF frr = (FtF) o;
					// Nine rows, one for each half-time and full-time outcome pair. Only the host
					// key and odds are set, so setBetResult can match these rows only through
					// their host type.
					BetResultDto brd1 = new BetResultDto("ior_FHH", null, null, "主主", frr.getIor_FHH(), null, null);
					BetResultDto brd2 = new BetResultDto("ior_FHN", null, null, "主和", frr.getIor_FHN(), null, null);
					BetResultDto brd3 = new BetResultDto("ior_FHC", null, null, "主客", frr.getIor_FHC(), null, null);

					BetResultDto brd4 = new BetResultDto("ior_FNH", null, null, "和主", frr.getIor_FNH(), null, null);
					BetResultDto brd5 = new BetResultDto("ior_FNN", null, null, "和和", frr.getIor_FNN(), null, null);
					BetResultDto brd6 = new BetResultDto("ior_FNC", null, null, "和客", frr.getIor_FNC(), null, null);

					BetResultDto brd7 = new BetResultDto("ior_FCH", null, null, "客主", frr.getIor_FCH(), null, null);
					BetResultDto brd8 = new BetResultDto("ior_FCN", null, null, "客和", frr.getIor_FCN(), null, null);
					BetResultDto brd9 = new BetResultDto("ior_FCC", null, null, "客客", frr.getIor_FCC(), null, null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
					brds.add(brd8);
					brds.add(brd9);
				}
				break;
			case 7://足球半场波胆
				if(o instanceof FtHpd){
					FtHpd frr = (FtHpd) o;
					// Each non-draw score is paired with its mirror in one row: for example, label
					// "1:0" holds HH1C0 as the host key and HH0C1 as the custom key. Draw scores
					// and "其他" then get one single-key row each, giving eleven rows in all.
					BetResultDto brd1 = new BetResultDto("ior_HH1C0", "ior_HH0C1", null, "1:0", frr.getIor_HH1C0(), frr.getIor_HH0C1(), null);
					BetResultDto brd2 = new BetResultDto("ior_HH2C0", "ior_HH0C2", null, "2:0", frr.getIor_HH2C0(), frr.getIor_HH0C2(), null);
					BetResultDto brd3 = new BetResultDto("ior_HH2C1", "ior_HH1C2", null, "2:1", frr.getIor_HH2C1(), frr.getIor_HH1C2(), null);
					BetResultDto brd4 = new BetResultDto("ior_HH3C0", "ior_HH0C3", null, "3:0", frr.getIor_HH3C0(), frr.getIor_HH0C3(), null);
					BetResultDto brd5 = new BetResultDto("ior_HH3C1", "ior_HH1C3", null, "3:1", frr.getIor_HH3C1(), frr.getIor_HH1C3(), null);
					BetResultDto brd6 = new BetResultDto("ior_HH3C2", "ior_HH2C3", null, "3:2", frr.getIor_HH3C2(), frr.getIor_HH2C3(), null);

					// The draw scores have no mirror, so they use only the host slot.
					BetResultDto brd11 = new BetResultDto("ior_HH0C0", null, null, "0:0", frr.getIor_HH0C0(), null, null);
					BetResultDto brd12 = new BetResultDto("ior_HH1C1", null, null, "1:1", frr.getIor_HH1C1(), null, null);
					BetResultDto brd13 = new BetResultDto("ior_HH2C2", null, null, "2:2", frr.getIor_HH2C2(), null, null);
					BetResultDto brd14 = new BetResultDto("ior_HH3C3", null, null, "3:3", frr.getIor_HH3C3(), null, null);
					BetResultDto brd16 = new BetResultDto("ior_HOVH", null, null, "其他", frr.getIor_HOVH(), null, null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd11);
					brds.add(brd12);
					brds.add(brd13);
					brds.add(brd14);
					brds.add(brd16);
				}
				break;
			case 8://足球综合过关
				if(o instanceof FtP3){
					FtP3 frr = (FtP3) o;
					// Seven rows: full-time 1X2 with its draw key in the third slot, full-time
					// handicap, over/under and odd/even, then half-time 1X2, handicap and
					// over/under.
					BetResultDto brd1 = new BetResultDto("ior_MH", "ior_MC", "ior_MN", "全场独赢", frr.getIor_MH(), frr.getIor_MC(), frr.getIor_MN());
					BetResultDto brd2 = new BetResultDto("ior_RH", "ior_RC", null, "全场让球", frr.getIor_RH(), frr.getIor_RC(), null);
					BetResultDto brd3 = new BetResultDto("ior_OUH", "ior_OUC", null, "全场大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					BetResultDto brd4 = new BetResultDto("ior_EOO", "ior_EOE", null, "单双", frr.getIor_EOO(), frr.getIor_EOE(), null);

					BetResultDto brd5 = new BetResultDto("ior_HMH", "ior_HMC", "ior_HMN", "半场独赢", frr.getIor_HMH(), frr.getIor_HMC(), frr.getIor_HMN());
					BetResultDto brd6 = new BetResultDto("ior_HRH", "ior_HRC", null, "半场让球", frr.getIor_HRH(), frr.getIor_HRC(), null);
					BetResultDto brd7 = new BetResultDto("ior_HOUH", "ior_HOUC", null, "半场大小", frr.getIor_HOUH(), frr.getIor_HOUC(), null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
				}
				break;
			case 9://足球波胆
				if(o instanceof FtPD){
					FtPD frr = (FtPD) o;
					// Sixteen rows. Ten mirrored score pairs run up to 4:3 and five draw scores up
					// to 4:4, each in its own single-key row, and "其他" is the last row.
					BetResultDto brd1 = new BetResultDto("ior_H1C0", "ior_H0C1", null, "1:0", frr.getIor_H1C0(), frr.getIor_H0C1(), null);
					BetResultDto brd2 = new BetResultDto("ior_H2C0", "ior_H0C2", null, "2:0", frr.getIor_H2C0(), frr.getIor_H0C2(), null);
					BetResultDto brd3 = new BetResultDto("ior_H2C1", "ior_H1C2", null, "2:1", frr.getIor_H2C1(), frr.getIor_H1C2(), null);
					BetResultDto brd4 = new BetResultDto("ior_H3C0", "ior_H0C3", null, "3:0", frr.getIor_H3C0(), frr.getIor_H0C3(), null);
					BetResultDto brd5 = new BetResultDto("ior_H3C1", "ior_H1C3", null, "3:1", frr.getIor_H3C1(), frr.getIor_H1C3(), null);
					BetResultDto brd6 = new BetResultDto("ior_H3C2", "ior_H2C3", null, "3:2", frr.getIor_H3C2(), frr.getIor_H2C3(), null);
					BetResultDto brd7 = new BetResultDto("ior_H4C0", "ior_H0C4", null, "4:0", frr.getIor_H4C0(), frr.getIor_H0C4(), null);
					BetResultDto brd8 = new BetResultDto("ior_H4C1", "ior_H1C4", null, "4:1", frr.getIor_H4C1(), frr.getIor_H1C4(), null);
					BetResultDto brd9 = new BetResultDto("ior_H4C2", "ior_H2C4", null, "4:2", frr.getIor_H4C2(), frr.getIor_H2C4(), null);
					BetResultDto brd10 = new BetResultDto("ior_H4C3", "ior_H3C4", null, "4:3", frr.getIor_H4C3(), frr.getIor_H3C4(), null);
					BetResultDto brd11 = new BetResultDto("ior_H0C0", null, null, "0:0", frr.getIor_H0C0(), null, null);
					BetResultDto brd12 = new BetResultDto("ior_H1C1", null, null, "1:1", frr.getIor_H1C1(), null, null);
					BetResultDto brd13 = new BetResultDto("ior_H2C2", null, null, "2:2", frr.getIor_H2C2(), null, null);
					BetResultDto brd14 = new BetResultDto("ior_H3C3", null, null, "3:3", frr.getIor_H3C3(), null, null);
					BetResultDto brd15 = new BetResultDto("ior_H4C4", null, null, "4:4", frr.getIor_H4C4(), null, null);
					BetResultDto brd16 = new BetResultDto("ior_OVH", null, null, "其他", frr.getIor_OVH(), null, null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
					brds.add(brd8);
					brds.add(brd9);
					brds.add(brd10);
					brds.add(brd11);
					brds.add(brd12);
					brds.add(brd13);
					brds.add(brd14);
					brds.add(brd15);
					brds.add(brd16);
				}
				break;
			case 10:
				// Builds the same seven rows, with the same keys and labels, as case 8.
				if(o instanceof FtR){
					FtR frr = (FtR) o;
					BetResultDto brd1 = new BetResultDto("ior_MH", "ior_MC", "ior_MN", "全场独赢", frr.getIor_MH(), frr.getIor_MC(), frr.getIor_MN());
					BetResultDto brd2 = new BetResultDto("ior_RH", "ior_RC", null, "全场让球", frr.getIor_RH(), frr.getIor_RC(), null);
					BetResultDto brd3 = new BetResultDto("ior_OUH", "ior_OUC", null, "全场大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					BetResultDto brd4 = new BetResultDto("ior_EOO", "ior_EOE", null, "单双", frr.getIor_EOO(), frr.getIor_EOE(), null);

					BetResultDto brd5 = new BetResultDto("ior_HMH", "ior_HMC", "ior_HMN", "半场独赢", frr.getIor_HMH(), frr.getIor_HMC(), frr.getIor_HMN());
					BetResultDto brd6 = new BetResultDto("ior_HRH", "ior_HRC", null, "半场让球", frr.getIor_HRH(), frr.getIor_HRC(), null);
					BetResultDto brd7 = new BetResultDto("ior_HOUH", "ior_HOUC", null, "半场大小", frr.getIor_HOUH(), frr.getIor_HOUC(), null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
				}
				break;
			case 11://足球入球数
				if(o instanceof FtT){
					FtT frr = (FtT) o;
					// Four single-key rows, one for each total-goals band; the last band is
					// open-ended.
					BetResultDto brd1 = new BetResultDto("ior_T01", null, null, "总入球 0~1", frr.getIor_T01(), null, null);
					BetResultDto brd2 = new BetResultDto("ior_T23", null, null, "总入球 2~3", frr.getIor_T23(), null, null);
					BetResultDto brd3 = new BetResultDto("ior_T46", null, null, "总入球 4~6", frr.getIor_T46(), null, null);
					BetResultDto brd4 = new BetResultDto("ior_OVER", null, null, "总入球 7+", frr.getIor_OVER(), null, null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
				}
				break;
			case 13://未来足球半场波胆
				if(o instanceof FtFuHpd){
					FtFuHpd frr = (FtFuHpd) o;
					// Builds the same eleven half-time score rows, with the same keys, as case 7.
					BetResultDto brd1 = new BetResultDto("ior_HH1C0", "ior_HH0C1", null, "1:0", frr.getIor_HH1C0(), frr.getIor_HH0C1(), null);
					BetResultDto brd2 = new BetResultDto("ior_HH2C0", "ior_HH0C2", null, "2:0", frr.getIor_HH2C0(), frr.getIor_HH0C2(), null);
					BetResultDto brd3 = new BetResultDto("ior_HH2C1", "ior_HH1C2", null, "2:1", frr.getIor_HH2C1(), frr.getIor_HH1C2(), null);
					BetResultDto brd4 = new BetResultDto("ior_HH3C0", "ior_HH0C3", null, "3:0", frr.getIor_HH3C0(), frr.getIor_HH0C3(), null);
					BetResultDto brd5 = new BetResultDto("ior_HH3C1", "ior_HH1C3", null, "3:1", frr.getIor_HH3C1(), frr.getIor_HH1C3(), null);
					BetResultDto brd6 = new BetResultDto("ior_HH3C2", "ior_HH2C3", null, "3:2", frr.getIor_HH3C2(), frr.getIor_HH2C3(), null);

					BetResultDto brd11 = new BetResultDto("ior_HH0C0", null, null, "0:0", frr.getIor_HH0C0(), null, null);
					BetResultDto brd12 = new BetResultDto("ior_HH1C1", null, null, "1:1", frr.getIor_HH1C1(), null, null);
					BetResultDto brd13 = new BetResultDto("ior_HH2C2", null, null, "2:2", frr.getIor_HH2C2(), null, null);
					BetResultDto brd14 = new BetResultDto("ior_HH3C3", null, null, "3:3", frr.getIor_HH3C3(), null, null);
					BetResultDto brd16 = new BetResultDto("ior_HOVH", null, null, "其他", frr.getIor_HOVH(), null, null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd11);
					brds.add(brd12);
					brds.add(brd13);
					brds.add(brd14);
					brds.add(brd16);
				}
				break;
			case 14://未来足球综合过关
				if(o instanceof FtFuP3){
					FtFuP3 frr = (FtFuP3) o;
					// Builds the same seven rows as cases 8 and 10.
					BetResultDto brd1 = new BetResultDto("ior_MH", "ior_MC", "ior_MN", "全场独赢", frr.getIor_MH(), frr.getIor_MC(), frr.getIor_MN());
					BetResultDto brd2 = new BetResultDto("ior_RH", "ior_RC", null, "全场让球", frr.getIor_RH(), frr.getIor_RC(), null);
					BetResultDto brd3 = new BetResultDto("ior_OUH", "ior_OUC", null, "全场大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					BetResultDto brd4 = new BetResultDto("ior_EOO", "ior_EOE", null, "单双", frr.getIor_EOO(), frr.getIor_EOE(), null);

					BetResultDto brd5 = new BetResultDto("ior_HMH", "ior_HMC", "ior_HMN", "半场独赢", frr.getIor_HMH(), frr.getIor_HMC(), frr.getIor_HMN());
					BetResultDto brd6 = new BetResultDto("ior_HRH", "ior_HRC", null, "半场让球", frr.getIor_HRH(), frr.getIor_HRC(), null);
					BetResultDto brd7 = new BetResultDto("ior_HOUH", "ior_HOUC", null, "半场大小", frr.getIor_HOUH(), frr.getIor_HOUC(), null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
				}
				break;
			case 15://未来足球波胆
				if(o instanceof FtFuPd){
					FtPD frr = (FtPD) o;
					// Builds the same sixteen score rows, with the same keys and labels, as case
					// 9.
					BetResultDto brd1 = new BetResultDto("ior_H1C0", "ior_H0C1", null, "1:0", frr.getIor_H1C0(), frr.getIor_H0C1(), null);
					BetResultDto brd2 = new BetResultDto("ior_H2C0", "ior_H0C2", null, "2:0", frr.getIor_H2C0(), frr.getIor_H0C2(), null);
					BetResultDto brd3 = new BetResultDto("ior_H2C1", "ior_H1C2", null, "2:1", frr.getIor_H2C1(), frr.getIor_H1C2(), null);
					BetResultDto brd4 = new BetResultDto("ior_H3C0", "ior_H0C3", null, "3:0", frr.getIor_H3C0(), frr.getIor_H0C3(), null);
					BetResultDto brd5 = new BetResultDto("ior_H3C1", "ior_H1C3", null, "3:1", frr.getIor_H3C1(), frr.getIor_H1C3(), null);
					BetResultDto brd6 = new BetResultDto("ior_H3C2", "ior_H2C3", null, "3:2", frr.getIor_H3C2(), frr.getIor_H2C3(), null);
					BetResultDto brd7 = new BetResultDto("ior_H4C0", "ior_H0C4", null, "4:0", frr.getIor_H4C0(), frr.getIor_H0C4(), null);
					BetResultDto brd8 = new BetResultDto("ior_H4C1", "ior_H1C4", null, "4:1", frr.getIor_H4C1(), frr.getIor_H1C4(), null);
					BetResultDto brd9 = new BetResultDto("ior_H4C2", "ior_H2C4", null, "4:2", frr.getIor_H4C2(), frr.getIor_H2C4(), null);
					BetResultDto brd10 = new BetResultDto("ior_H4C3", "ior_H3C4", null, "4:3", frr.getIor_H4C3(), frr.getIor_H3C4(), null);
					BetResultDto brd11 = new BetResultDto("ior_H0C0", null, null, "0:0", frr.getIor_H0C0(), null, null);
					BetResultDto brd12 = new BetResultDto("ior_H1C1", null, null, "1:1", frr.getIor_H1C1(), null, null);
					BetResultDto brd13 = new BetResultDto("ior_H2C2", null, null, "2:2", frr.getIor_H2C2(), null, null);
					BetResultDto brd14 = new BetResultDto("ior_H3C3", null, null, "3:3", frr.getIor_H3C3(), null, null);
					BetResultDto brd15 = new BetResultDto("ior_H4C4", null, null, "4:4", frr.getIor_H4C4(), null, null);
					BetResultDto brd16 = new BetResultDto("ior_OVH", null, null, "其他", frr.getIor_OVH(), null, null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
					brds.add(brd8);
					brds.add(brd9);
					brds.add(brd10);
					brds.add(brd11);
					brds.add(brd12);
					brds.add(brd13);
					brds.add(brd14);
					brds.add(brd15);
					brds.add(brd16);
				}
				break;
			case 16:
				if(o instanceof FtFuR){
					FtFuR frr = (FtFuR) o;
					// Builds the same seven full-time and half-time rows as case 8.
					BetResultDto brd1 = new BetResultDto("ior_MH", "ior_MC", "ior_MN", "全场独赢", frr.getIor_MH(), frr.getIor_MC(), frr.getIor_MN());
					BetResultDto brd2 = new BetResultDto("ior_RH", "ior_RC", null, "全场让球", frr.getIor_RH(), frr.getIor_RC(), null);
					BetResultDto brd3 = new BetResultDto("ior_OUH", "ior_OUC", null, "全场大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					BetResultDto brd4 = new BetResultDto("ior_EOO", "ior_EOE", null, "单双", frr.getIor_EOO(), frr.getIor_EOE(), null);

					BetResultDto brd5 = new BetResultDto("ior_HMH", "ior_HMC", "ior_HMN", "半场独赢", frr.getIor_HMH(), frr.getIor_HMC(), frr.getIor_HMN());
					BetResultDto brd6 = new BetResultDto("ior_HRH", "ior_HRC", null, "半场让球", frr.getIor_HRH(), frr.getIor_HRC(), null);
					BetResultDto brd7 = new BetResultDto("ior_HOUH", "ior_HOUC", null, "半场大小", frr.getIor_HOUH(), frr.getIor_HOUC(), null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
				}
				break;
			case 17://未来足球入球数
				if(o instanceof FtFuT){
					FtFuT frr = (FtFuT) o;
					// Builds the same four total-goals rows as case 11.
					BetResultDto brd1 = new BetResultDto("ior_T01", null, null, "总入球 0~1", frr.getIor_T01(), null, null);
					BetResultDto brd2 = new BetResultDto("ior_T23", null, null, "总入球 2~3", frr.getIor_T23(), null, null);
					BetResultDto brd3 = new BetResultDto("ior_T46", null, null, "总入球 4~6", frr.getIor_T46(), null, null);
					BetResultDto brd4 = new BetResultDto("ior_OVER", null, null, "总入球 7+", frr.getIor_OVER(), null, null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
				}
				break;
			case 18://足球滚球赛事
				if(o instanceof FtRbRe){
					FtRbRe frr = (FtRbRe) o;
					// Builds the same seven rows as case 8, here read from the live odds entity.
					BetResultDto brd1 = new BetResultDto("ior_MH", "ior_MC", "ior_MN", "全场独赢", frr.getIor_MH(), frr.getIor_MC(), frr.getIor_MN());
					BetResultDto brd2 = new BetResultDto("ior_RH", "ior_RC", null, "全场让球", frr.getIor_RH(), frr.getIor_RC(), null);
					BetResultDto brd3 = new BetResultDto("ior_OUH", "ior_OUC", null, "全场大小", frr.getIor_OUH(), frr.getIor_OUC(), null);
					BetResultDto brd4 = new BetResultDto("ior_EOO", "ior_EOE", null, "单双", frr.getIor_EOO(), frr.getIor_EOE(), null);

					BetResultDto brd5 = new BetResultDto("ior_HMH", "ior_HMC", "ior_HMN", "半场独赢", frr.getIor_HMH(), frr.getIor_HMC(), frr.getIor_HMN());
					BetResultDto brd6 = new BetResultDto("ior_HRH", "ior_HRC", null, "半场让球", frr.getIor_HRH(), frr.getIor_HRC(), null);
					BetResultDto brd7 = new BetResultDto("ior_HOUH", "ior_HOUC", null, "半场大小", frr.getIor_HOUH(), frr.getIor_HOUC(), null);
					brds.add(brd1);
					brds.add(brd2);
					brds.add(brd3);
					brds.add(brd4);
					brds.add(brd5);
					brds.add(brd6);
					brds.add(brd7);
				}
				break;
			default:
				break;
		}
		// The list is stored even when it is empty, so callers always get a list from getBrds
		// after this call.
		ind.setBrds(brds);
	}
	/**
	 * 校验用户是否存在于黑名单中
	 * @param account
	 * @param blackList
	 * @return
	 */
	public static boolean checkUserInBlackList(String account, String blackList) {
		// A blank list or a blank account always gives false, with blankness judged by StringUtil.
		if (StringUtil.isNotBlank(blackList) && StringUtil.isNotBlank(account)) {
			// Entries are not trimmed and the match is exact and case-sensitive. With "u1,u2",
			// account "u2" gives true, but with "u1, u2" the entry is " u2", so account "u2" gives
			// false.
			String[] blackListArray = blackList.split(",");
			if (blackListArray != null) {
				List<String> balcks = Arrays.asList(blackListArray);
				if (balcks.contains(account)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 字母综合玩法不能小于某个值
	 * @param param
	 * @param comprehensiveMinLimit
	 * @return
	 */
	public static boolean checkComprehensive(BetItemParam[] param, Integer comprehensiveMinLimit) {
		// A true result means the bet breaks the minimum. A null leg array is treated as breaking
		// it.
		if(param == null)
			return true;
		// The limit applies only when at least one leg is a comprehensive type and every leg
		// shares one sport type. Mixed or empty sets return false and are let through.
		if(hasComprehensive(param) && isSameComprehensive(param)) {

			//同一个综合过关方式，判断是否小于某个值，不让投注
			if(param.length < comprehensiveMinLimit) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 字母综合玩法不能大于某个值
	 * @param param
	 * @param comprehensiveMinLimit
	 * @return
	 */
	public static boolean checkMaxComprehensive(BetItemParam[] param, Integer comprehensiveMinLimit) {
		// A true result means the bet breaks the maximum, and a null array counts as breaking it.
		// Here comprehensiveMinLimit serves as the upper bound.
		if(param == null)
			return true;
		// The same gate as the minimum check: at least one comprehensive leg, and all legs share
		// one sport type. Mixed sets fall through to false.
		if(hasComprehensive(param) && isSameComprehensive(param)) {
			//同一个综合过关方式，判断是否大于某个值，不让投注
			if(param.length > comprehensiveMinLimit) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否存在综合过关的投注
	 * @param param
	 * @return
	 */
	public static boolean hasComprehensive(BetItemParam[] param) {
		// A null array has no legs, so it has no comprehensive leg.
		if(param == null)
			return false;
		// Returns at the first leg whose sport type name is in COMPREHENSIVEENUMS; an empty array
		// gives false.
		for (BetItemParam bip : param) {
			String sportTypeCode = bip.getSportType();
			if (checkComprehensive(sportTypeCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为某个综合过关
	 * @param sportTypeCode
	 * @return
	 */
	public static boolean checkComprehensive(String sportTypeCode) {
		// Null, empty and other blank codes, as StringUtil judges them, are never comprehensive.
		if(StringUtil.isBlank(sportTypeCode)) {
			return false;
		}
		for (SportTypeEnum ste : COMPREHENSIVEENUMS) {
			// The code is compared with each enum's name, exactly and case-sensitively, so it must
			// be the enum name string, not its numeric type.
			if(ste.getName().equals(sportTypeCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Numeric form of the lookup: it compares against each enum's getType() value instead of its
	 * name, so there is no blank case to handle.
	 */
	public static boolean checkComprehensive(int sportType) {
		for (SportTypeEnum ste : COMPREHENSIVEENUMS) {
			if(ste.getType() == sportType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 所有的综合过关是否都为同种过关
	 * @param param
	 * @return
	 */
	public static boolean isSameComprehensive(BetItemParam[] param) {
		// A null array gives false, while an empty array skips the loop and gives true; callers
		// pair this with hasComprehensive, which is false for an empty array.
		if(param == null)
			return false;
		// Starting from an empty string lets the first non-blank sport type become the reference
		// that every later leg is compared with.
		String sportType = "";
		for(BetItemParam bip : param) {
			// Items with a blank sport type are passed over until the first non-blank one sets the
			// reference. For example, ["", "X", "X"] returns true.
			if(StringUtil.isBlank(sportType)) {
				sportType = bip.getSportType();
			}else {
				// After the reference is set, any item that differs, including a later blank or
				// null sport type, makes the set mixed. For example, ["X", "Y"] returns false.
				if(!sportType.equals(bip.getSportType())) {
						return false;
				}
			}
		}
		// Reached when no leg after the reference differed, which also covers arrays whose sport
		// types are all blank.
		return true;
	}
}
