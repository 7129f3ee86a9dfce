/*
 * Settles one sports bet from its stored scores, returning the text "true" for a win, "false" for
 * a loss, or "null" when nothing is settled (non-normal result, missing score, push, blank line or
 * unlisted bet type). isWin filters the order first, then dispatches on rType and, in the default
 * branch, on betType to one helper per market. The caller's SettlesOptArgsBean is shared scratch
 * state: parseRatio writes the line into it, and the over/under and handicap helpers leave its
 * half flag set when only half the stake is decided.
 */
package com.cz.gameplat.sports.manager;

import com.cz.framework.StringUtil;
import com.cz.gameplat.sports.bean.SettlesOptArgsBean;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.ResultTypeEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.OrdersBase;

import java.util.Objects;

public class WinManager {

	/**
	 * The half flag is cleared first so a reused bean never carries an earlier order's half result
	 * into an order whose market never touches it.
	 */
	public static String isWin(Object orders, SettlesOptArgsBean isHalfBean) {
		OrdersBase order = (OrdersBase) orders;
		isHalfBean.setHalf(Boolean.FALSE);
		// A null result type counts as normal; any other non-NORMAL value settles as "null" before
		// scores are read.
		if(order.getResultType() != null && order.getResultType() != ResultTypeEnum.NORMAL.getVal()){ return "null";}
		// A score of -1 on either side marks the result as not available.
		if (order.getRscore_h() == -1 || order.getRscore_c() == -1){ return "null";}
		int type = order.getRType().intValue();
		switch (type) {
			case 4:
			case 10:
				boolean _t = isTWin(order.getBetType(), order.getRscore_h() + order.getRscore_c());
				return _t ? "true" : "false";
			case 2:
			case 3:
			case 8:
			case 9:
				boolean _pdw = isPDWin(order.getBetType(), order.getRscore_h(), order.getRscore_c());
				return _pdw ? "true" : "false";
			case 5:
			case 11:
				return isFWin(order.getBetType(), order.getScore_h(), order.getScore_c(), order.getRscore_h(), order.getRscore_c());
			default:
				//滚球：赛果比分减去 score_h / score_c
				if(order.getSportsType() == SportTypeEnum.FT_RB_RE.getType()
					&& (order.getBetType() == BetTypeEnum.ior_RH.getValue()
					|| order.getBetType() == BetTypeEnum.ior_RC.getValue()
					|| order.getBetType() == BetTypeEnum.ior_HRH.getValue()
					|| order.getBetType() == BetTypeEnum.ior_HRC.getValue())){
				    // In-play handicap bets on FT_RB_RE count only goals after the bet, so the
				    // score at bet time is subtracted. This writes the reduced scores back into
				    // the order, so later reads of the order see them. Example: result 3-1 with
				    // the bet placed at 1-0 settles on 2-1.
				    order.setRscore_h(order.getRscore_h() - order.getScore_h());
				    order.setRscore_c(order.getRscore_c() - order.getScore_c());
                }
				int betType = order.getBetType();
				switch (betType) {
					// 主队胜
					case 0:
					case 12:
						return order.getRscore_h() > order.getRscore_c() ? "true" : "false";
					// 客队胜
					case 1:
					case 13:
						return order.getRscore_h() < order.getRscore_c() ? "true" : "false";
					// 大
					case 4:
					case 11:
						// Over (4, 11) and under (5, 55) compare total goals with the ratio's
						// line; a blank ratio gives "null" without parsing.
						return StringUtil.isBlank(order.getRatio()) ? "null" : isOUWin(true, order.getRscore_h() + order.getRscore_c(), order.getRatio(), isHalfBean);
					//小
					case 5:
					case 55:
						return StringUtil.isBlank(order.getRatio()) ? "null" : isOUWin(false, order.getRscore_h() + order.getRscore_c(), order.getRatio(), isHalfBean);
					//单
					case 6:
						boolean _eoow = isOEWin(order.getRscore_h() + order.getRscore_c(), false);
						return _eoow ? "true" : "false";
					//双
					case 7:
						boolean _eow = isOEWin(order.getRscore_h() + order.getRscore_c(), true);
						return _eow ? "true" : "false";
					//和局
					case 8:
					case 14:
						// Objects.equals compares the boxed scores by value, where == on two Long
						// objects would compare references.
						return Objects.equals(order.getRscore_h(), order.getRscore_c()) ? "true" : "false";
					//波胆
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
						boolean _pdwall = isPDWin(order.getBetType(), order.getRscore_h(), order.getRscore_c());
						return _pdwall ? "true" : "false";
					//总入球
					case 42:
					case 43:
					case 44:
					case 45:
						boolean _t2 = isTWin(order.getBetType(), order.getRscore_h() + order.getRscore_c());
						return _t2 ? "true" : "false";
					//半场/全场
					case 46:
					case 47:
					case 48:
					case 49:
					case 50:
					case 51:
					case 52:
					case 53:
					case 54:
						// Half-time/full-time reads score_h/score_c as the half-time score and the
						// result scores as full time.
						return isFWin(order.getBetType(), order.getScore_h(), order.getScore_c(), order.getRscore_h(), order.getRscore_c());
					//让球
					case 9:
					case 15:
						// Types 9 and 15 pass isOver false, 10 and 16 pass true; strong decides
						// whether the line is taken from or added to the home score.
						return StringUtil.isBlank(order.getRatio()) ? "null" : isRwin(order.getStrong(), false, order.getRscore_h(), order.getRscore_c(), order.getRatio(), isHalfBean);
					case 10:
					case 16:
						return StringUtil.isBlank(order.getRatio())? "null" : isRwin(order.getStrong(), true, order.getRscore_h(), order.getRscore_c(), order.getRatio(), isHalfBean);
					default:
						return "null";
				}
		}
	}

	/**
	 * 让球 计算
	 */
	private static String isRwin(Boolean strong, boolean isOver, Long rscore_h, Long rscore_c, String ratio, SettlesOptArgsBean isHalfBean) {
		isHalfBean.setHalf(Boolean.FALSE);
		// parseRatio returns the line's first part and puts the second in max, or -1 when there is
		// one part; both are then replaced by the home score adjusted by that part.
		isHalfBean.setMin(parseRatio(ratio, isHalfBean));
		if (isHalfBean.getMax() == -1) {
			if(strong){
				isHalfBean.setMin(rscore_h - isHalfBean.getMin());
			}else{
				isHalfBean.setMin(rscore_h + isHalfBean.getMin());
			}
			// With a single line, an away score equal to the adjusted home score is a push.
			// Example: strong, ratio "1", score 2-1 gives min = 2 - 1 = 1, equal to the away 1, so
			// "null".
			if (rscore_c == isHalfBean.getMin()) { return "null"; }
			if (isOver) {
				return rscore_c > isHalfBean.getMin() ? "true" : "false";
			} else {
				return rscore_c < isHalfBean.getMin() ? "true" : "false";
			}
		} else {
			// A split line settles each half of the stake against one part, and Math.min/max keep
			// the result independent of which part is larger. Example: strong, "0.5/1", score 2-1
			// gives min 1.5 and max 1.0; with isOver false, 1 is not below 1.0 but is below 1.5,
			// so half and "true".
			if(strong){
				isHalfBean.setMin(rscore_h - isHalfBean.getMin());
				isHalfBean.setMax(rscore_h - isHalfBean.getMax());
			}else{
				isHalfBean.setMin(rscore_h + isHalfBean.getMin());
				isHalfBean.setMax(rscore_h + isHalfBean.getMax());
			}
			if (isOver) {
				if (rscore_c > Math.max(isHalfBean.getMin(), isHalfBean.getMax())) {
					return "true";
				} else if (rscore_c > Math.min(isHalfBean.getMin(), isHalfBean.getMax())) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "true";
				} else if (rscore_c == Math.min(isHalfBean.getMin(), isHalfBean.getMax())) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "false";
				}
			} else {
				if (rscore_c < Math.min(isHalfBean.getMin(), isHalfBean.getMax())) {
					return "true";
				} else if (rscore_c < Math.max(isHalfBean.getMin(), isHalfBean.getMax())) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "true";
				} else if (rscore_c == Math.max(isHalfBean.getMin(), isHalfBean.getMax())) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "false";
				}
			}
		}
		// Reached only on a split line with neither a win nor a half result, so a full loss with
		// half still false.
		return "false";
	}

	private static String isOUWin(boolean u, long totolscore, String ratio, SettlesOptArgsBean isHalfBean) {
		isHalfBean.setHalf(Boolean.FALSE);
		isHalfBean.setMin(parseRatio(ratio, isHalfBean));

		// Single line: a total equal to the line falls through to "null" as a push.
		if (isHalfBean.getMax() == -1) {
			if (u) {
				if (totolscore > isHalfBean.getMin()) {
					return "true";
				} else if (totolscore < isHalfBean.getMin()) {
					return "false";
				}
			} else {
				if (totolscore < isHalfBean.getMin()) {
					return "true";
				} else if (totolscore > isHalfBean.getMin()) {
					return "false";
				}
			}
			return "null";
		} else {
			// Unlike isRwin, min is taken as the lower part and max as the upper, so the ratio's
			// first part must be the smaller. Example "2.5/3" with 3 goals: over gives half
			// "true", under gives half "false" since 3 equals max.
			if (u) {
				if (totolscore > isHalfBean.getMax()) {
					return "true";
				} else if (totolscore > isHalfBean.getMin()) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "true";
				} else if (totolscore == isHalfBean.getMin()) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "false";
				}
			} else {
				if (totolscore < isHalfBean.getMin()) {
					return "true";
				} else if (totolscore < isHalfBean.getMax()) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "true";
				} else if (totolscore == isHalfBean.getMax()) {
					isHalfBean.setHalf(Boolean.TRUE);
					return "false";
				}
			}
		}
		return "false";
	}

	private static boolean isOEWin(long totolscore, boolean isE) {
		if (isE) {
			return totolscore % 2 == 0;
		} else {
			return totolscore % 2 == 1;
		}
	}

	private static String isFWin(int type, Long h, Long c, Long fh, Long fc) {
		// Types 46 to 54 form a 3 by 3 grid of half-time home ahead, level or behind (h against c)
		// crossed with the same at full time (fh against fc); any other type stays "null".
		String ret ="null";
		switch (type) {
			case 46:
				ret = (h > c && fh > fc) ? "true" : "false";
				break;
			case 47:
				ret = (h > c && Objects.equals(fh, fc)) ? "true" : "false";
				break;
			case 48:
				ret = (h > c && fh < fc) ? "true" : "false";
				break;
			case 49:
				ret = (Objects.equals(h, c) && fh > fc) ? "true" : "false";
				break;
			case 50:
				ret = (Objects.equals(h, c) && Objects.equals(fh, fc)) ? "true" : "false";
				break;
			case 51:
				ret = (Objects.equals(h, c) && fh < fc) ? "true" : "false";
				break;
			case 52:
				ret =(h < c && fh > fc) ? "true" : "false";
				break;
			case 53:
				ret = (h < c && Objects.equals(fh, fc)) ? "true" : "false";
				break;
			case 54:
				ret = (h < c && fh < fc) ? "true" : "false";
				break;
			default:
				break;
		}
		return ret;
	}


	/**
	 * Bands: 42 is 0-1 goals, 43 is 2-3, 44 is 4-6, and every other type, including 45, means 7 or
	 * more.
	 */
	private static boolean isTWin(int type, long t) {
		// 总入球：2-3
		if(type == 43){
			return t >=2 && t<=3;
			// 总入球：0-1
		}else if(type == 42){
			return t>=0 && t<=1;
			// 总入球：4-6
		}else if(type == 44){
			return t>=4 && t<=6;
		}
		return t>=7;
	}

	/**
	 * Types 17 to 41 and 57 to 73, except 67, each win on one exact score; 67 wins when either
	 * side has more than 3 goals, and any unlisted type when either side has more than 4.
	 */
	private static boolean isPDWin(int type, Long h, Long c) {
		switch (type) {
			//波胆
			case 17: return 1L == h && 0L == c;
			case 18: return 2L == h && 0L == c;
			case 19: return 2L == h && 1L == c;
			case 20: return 3L == h && 0L == c;
			case 21: return 3L == h && 1L == c;
			case 22: return 3L == h && 2L == c;
			case 23: return 4L == h && 0L == c;
			case 24: return 4L == h && 1L == c;
			case 25: return 4L == h && 2L == c;
			case 26: return 4L == h && 3L == c;
			case 27: return 0L == h && 0L == c;
			case 28: return 1L == h && 1L == c;
			case 29: return 2L == h && 2L == c;
			case 30: return 3L == h && 3L == c;
			case 31: return 4L == h && 4L == c;
			case 32: return 0L == h && 1L == c;
			case 33: return 0L == h && 2L == c;
			case 34: return 1L == h && 2L == c;
			case 35: return 0L == h && 3L == c;
			case 36: return 1L == h && 3L == c;
			case 37: return 2L == h && 3L == c;
			case 38: return 0L == h && 4L == c;
			case 39: return 1L == h && 4L == c;
			case 40: return 2L == h && 4L == c;
			case 41: return 3L == h && 4L == c;

			case 57: return 1L == h && 0L == c;
			case 58: return 2L == h && 0L == c;
			case 59: return 2L == h && 1L == c;
			case 60: return 3L == h && 0L == c;
			case 61: return 3L == h && 1L == c;
			case 62: return 3L == h && 2L == c;
			case 63: return 0L == h && 0L == c;
			case 64: return 1L == h && 1L == c;
			case 65: return 2L == h && 2L == c;
			case 66: return 3L == h && 3L == c;
			//其他
			case 67: return c > 3 || h > 3;
			case 68: return 0L == h && 1L == c;
			case 69: return 0L == h && 2L == c;
			case 70: return 1L == h && 2L == c;
			case 71: return 0L == h && 3L == c;
			case 72: return 1L == h && 3L == c;
			case 73: return 2L == h && 3L == c;
			//其他
			default: return c > 4 || h > 4;
		}
	}

	private static double parseRatio(String ratio, SettlesOptArgsBean optArgsBean) {
		// Callers read a max of -1 as a single line, so the reset must come before the early
		// return.
		optArgsBean.setMax(-1.0);
		if (ratio == null){ return 0d; }
		// Over/under letters and spaces are stripped so only numbers and the slash remain.
		// Example: "O 2.5/3" gives max 3 and returns 2.5.
		if (ratio.contains("U") || ratio.contains("O")){
			ratio = ratio.replace("U", "").replace("O", "");
		}

		ratio = ratio.replace(" ", "").trim();
		// Only exactly two parts set max; with more, only the first part is used.
		String[] ratios = ratio.split("/");
		if (ratios.length == 2) {
			optArgsBean.setMax(toDouble(ratios[1], -1d));
		}
		return toDouble(ratios[0], -1d);
	}

	private static double toDouble(String d, double defaultDouble) {
		if (d == null) return defaultDouble;
		// Double.valueOf throws NumberFormatException on text that is not a number, so the default
		// applies only to null.
		return Double.valueOf(d);
	}
}
