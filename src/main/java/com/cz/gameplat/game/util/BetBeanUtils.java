/*
 * Turns validated lottery bet requests into UserBet rows ready for storage, one row per bet item.
 * bet handles a single-turn order by copying user fields, agent-chain fields and each BetContent's
 * details. traceBet expands each chase order into one row per turn, scales the total by that
 * turn's multiple and gives each row a new order number. Both methods look up the agent account
 * names once per call. For blacklisted users they mark every row black and set its rebate to zero,
 * and every row starts in the not-yet-drawn status.
 */
package com.cz.gameplat.game.util;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.DateUtil;
import com.cz.gameplat.game.entity.TraceOrderInfo;
import com.cz.gameplat.game.entity.TraceTurnInfo;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.lottery.bean.BetContent;
import com.cz.gameplat.lottery.bean.LotteryBetBean;
import com.cz.gameplat.lottery.bean.TraceOrderBean;
import com.cz.gameplat.sys.enums.UserBlack;
import com.cz.gameplat.sys.util.OrderUtil;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BetBeanUtils {

    /**
     * 单期转换对象
     * @param bean
     * @param user
     * @param isBlack
     * @return
     */
    public static List<UserBet> bet(LotteryBetBean bean, UserInfo user, boolean isBlack) {
        List<UserBet> betList = new ArrayList<>();
        // Agent account names come from the user's superior path once per call. The four indexes
        // read below mean the array must hold at least four entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] dlAccount = UserDlUtil.getDlAccount(user.getSuperPath());
        for (BetContent bet : bean.getContent()) {
            UserBet ub = new UserBet();
            int black = UserBlack.def.getValue();
            double rebate = bet.getRebate();
            // Blacklisted users still get their row, but with the black flag and a zero rebate
            // instead of the item's rebate.
            if(isBlack){
                black = UserBlack.black.getValue();
                rebate = 0;
            }
            ub.setFk("");
            ub.setUserId(user.getUserId());
            ub.setAccount(user.getAccount());
            ub.setFullName(user.getFullName());
            ub.setDlId(user.getSuperId());
            ub.setUserPaths(user.getSuperPath());
            ub.setUserType(user.getType());
            ub.setDgdName(dlAccount[0]);
            ub.setGdName(dlAccount[1]);
            ub.setZdlName(dlAccount[2]);
            ub.setDlName(dlAccount[3]);
            // This is set from the bean and then replaced further down by the item's own order
            // number, so the bean-level number survives only in billOrderNo.
            ub.setOrderNo(bean.getOrderNo());
            ub.setTurnNum(bean.getTurnNum());
            ub.setGameId(bean.getGameId());
            ub.setBetSrc(bean.getBetSrc());
            ub.setCateCode(bet.getCode());
            ub.setCateName(bet.getCateName());
            ub.setCatePaths(bet.getCatePaths());
            ub.setBetInfo(bet.getBetInfo());
            ub.setTotalNums(bet.getTotalNums());
            ub.setMoney(bet.getMoney());
            ub.setTotalMoney(bet.getTotalMoney());
            ub.setOdds(bet.getOdds());
            ub.setRebate(rebate);
            ub.setStatus(UserBetStatus.NOT_LOTTERY.getStatus());
            ub.setOrderNo(bet.getOrderNo());
            // The stat date must be in yyyy-MM-dd form to parse.
            ub.setStatTime(DateUtil.strToDate(bet.getStatDate(), "yyyy-MM-dd"));
            ub.setLotteryFormula(bet.getLotteryFormula());
            ub.setBetStartTime(bet.getBetStartTime());
            ub.setBetEndTime(bet.getBetEndTime());
            ub.setMultiple(bet.getMultiple());

            ub.setBetModel(bet.getBetModel());
            ub.setModel(bet.getModel());
            ub.setPoschoose(bet.getPoschoose());
            ub.setPoschooseName(bet.getPoschooseName());
            ub.setOddsName(bet.getOddsName());
            // The alias id is the game id and model joined as text and then parsed, e.g. game 12
            // with model 3 gives 123. A non-numeric result, or one beyond int range, throws
            // NumberFormatException.
            ub.setAliasId(Integer.parseInt(bean.getGameId() + "" + bet.getModel()));
            ub.setAddTime(new Date());
            ub.setBlack(black);
            ub.setBillOrderNo(bean.getOrderNo());
            ub.setTrackOrderNo("");
            // The shard table index depends only on the user id, so every row built in one call
            // routes to the same table.
            ub.setTableIndex(CloudatlasShardUtils.getRouteTableIndex(user.getUserId()));
            betList.add(ub);
        }
        return betList;
    }

    /**
     * 追多期转换对象
     * @param traceList
     * @param user
     * @param isBlack
     * @return
     */
    public static List<UserBet> traceBet(List<TraceOrderBean> traceList, UserInfo user, boolean isBlack) {
        List<UserBet> betList = new ArrayList<>();
        String[] dlAccount = UserDlUtil.getDlAccount(user.getSuperPath());
        for (TraceOrderBean trace : traceList) {
            // The rebate and black flag are fixed once per chase order and reused for every turn
            // that order expands into.
            TraceOrderInfo bet = trace.getTraceOrder();
            int black = UserBlack.def.getValue();
            double rebate = bet.getRebate();
            if(isBlack){
                black = UserBlack.black.getValue();
                rebate = 0;
            }
            // Each turn in the chase list becomes its own row, so an order with no turns adds
            // nothing.
            for(TraceTurnInfo info : trace.getTraceTurnList()){
                UserBet ub = new UserBet();
                ub.setFk("");
                ub.setUserId(user.getUserId());
                ub.setAccount(user.getAccount());
                ub.setFullName(user.getFullName());
                ub.setDlId(user.getSuperId());
                ub.setUserPaths(user.getSuperPath());
                ub.setUserType(user.getType());
                ub.setDgdName(dlAccount[0]);
                ub.setGdName(dlAccount[1]);
                ub.setZdlName(dlAccount[2]);
                ub.setDlName(dlAccount[3]);
                ub.setOrderNo(bet.getOrderNo());
                ub.setTurnNum(info.getTurnNum());
                ub.setGameId(bet.getGameId());
                ub.setBetSrc(bet.getBetSrc());
                ub.setCateCode(bet.getCateCode());
                ub.setCateName(bet.getCateName());
                ub.setCatePaths(bet.getCatePaths());
                ub.setBetInfo(bet.getBetInfo());
                ub.setTotalNums(bet.getTotalNums());
                ub.setMoney(bet.getMoney());
                // The order's total is scaled by this turn's multiple, e.g. 2.0 at multiple 5
                // gives 10.0, while the unit money is copied unchanged.
                ub.setTotalMoney(bet.getTotalMoney() * info.getMultiple());
                ub.setOdds(bet.getOdds());
                ub.setRebate(rebate);
                ub.setStatus(UserBetStatus.NOT_LOTTERY.getStatus());
                // This replaces the order number set above with a freshly generated one, so each
                // turn row has its own number. The chase order's number is kept in trackOrderNo,
                // which links the turns together.
                ub.setOrderNo(OrderUtil.getBet(6));
                // The stat date, start and end times and multiple come from the turn rather than
                // the order.
                ub.setStatTime(DateUtil.strToDate(info.getStatDate(), "yyyy-MM-dd"));
                ub.setLotteryFormula(bet.getLotteryFormula());
                ub.setBetStartTime(info.getStartTime());
                ub.setBetEndTime(info.getEndTime());
                ub.setMultiple(info.getMultiple());

                ub.setBetModel(bet.getBetModel());
                ub.setModel(bet.getModel());
                ub.setPoschoose(bet.getPoschoose());
                ub.setPoschooseName(bet.getPoschooseName());
                ub.setOddsName(bet.getOddsName());
                ub.setAliasId(Integer.parseInt(bet.getGameId() + "" + bet.getModel()));
                ub.setAddTime(new Date());
                ub.setBlack(black);
                ub.setTrackOrderNo(bet.getOrderNo());
                ub.setTableIndex(CloudatlasShardUtils.getRouteTableIndex(user.getUserId()));
                betList.add(ub);
            }
        }
        return betList;
    }

}
