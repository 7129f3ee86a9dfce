/*
 * Reads and writes lottery bet rows in user_bet, the history table user_bet_his, a per-user shard
 * table user_bet_<index> and a daily report table, using the SQL builder inherited from
 * MysqlBaseDaoImpl. Settlement moves a turn's bets from the not-drawn status to the drawn status
 * in a fixed order: winning and draw rows first, then the rest of each settled play code as not
 * won. recallUserBet moves drawn bets back. Queries spanning the current and shard tables join two
 * identically filtered halves with UNION ALL, passing their arguments in the same order.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.HeelBetBean;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.bean.UserBetSummary;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.LhcBetRep;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.entity.UserBetAnalysis;
import com.cz.gameplat.game.entity.UserBetQueryReq;
import com.cz.gameplat.game.entity.UserBetRep;
import com.cz.gameplat.game.entity.UserBetReport;
import com.cz.gameplat.game.enums.BetResult;
import com.cz.gameplat.game.enums.LotteryFormulas;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.push.CPWinMessage;
import com.cz.gameplat.push.strategy.bean.PushCPWin;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.enums.UserBlack;
import com.cz.gameplat.user.dao.UserInfoDao;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bound to UserBet rows keyed by a String id; every method builds its own
 * statement on the inherited SQL helpers and holds no state between calls.
 */
@Repository
public class UserBetDao extends MysqlBaseDaoImpl<UserBet, String> {

    @Resource
    private UserInfoDao userInfoDao;

    public List<UserBet> getHeel(HeelBetBean betBean) throws DataAccessException {

        // The bean's order number is matched against bill_order_no and its play code against
        // cate_code, so the rows returned are the bets of one bill for one play.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = this.buildSQL("SELECT * FROM user_bet where user_id = ? and bill_order_no = ? and cate_code = ? ")
                .addArgs(new Object[]{betBean.getUserId(), betBean.getOrderNo(), betBean.getPlayCode()});
        return sqlUtil.queryList();

    }

    public List<CPWinMessage> getPushWin(Integer gameId, String turnNum, PushCPWin po) throws DataAccessException {

        // The column aliases follow the property names CPWinMessage is populated from, so renaming
        // an alias here breaks that mapping.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = this.buildSQL("SELECT user_id as userId,game_id as gameId,turn_num as turnNum,reward as winMoney,bet_info as betContent,cate_code as playCode,cate_name as playName FROM user_bet where game_id = ? and turn_num = ? ")
                .addArgs(new Object[]{gameId, turnNum});
        // Test accounts are left out, and only rewards strictly above the configured amount are
        // kept; a bet whose reward equals the threshold is not pushed.
        sqlUtil.addSqlAndArgs(" and user_type != ? ", SysUserTypes.TEST.getCode());
        sqlUtil.addSqlAndArgs(" and reward > ? ", po.getWinMoney());
        // Sorting by reward before the limit makes the list the top N winners, with N taken from
        // the push settings.
        sqlUtil.addSql(" order by reward desc limit 0, "+po.getTopNum());

        return sqlUtil.queryList(CPWinMessage.class);

    }

    public List<String> getCateCode(Integer gameId, String turnNum) throws DataAccessException {

        // DISTINCT yields one row per play code; the rows are read as UserBet so the code can be
        // pulled out through the cateCode property.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = this.buildSQL("SELECT DISTINCT cate_code FROM user_bet where game_id = ? AND turn_num = ? ")
                .addArgs(new Object[]{gameId, turnNum});
        List<UserBet> list = sqlUtil.queryList();
        List<String> result= CollectionUtils.getPropertyList(list, "cateCode");
        return result;
    }

    public void updateByGameIdTurnNumBetTime(Integer gameId, String turnNum, Date openStartDate, Date openEndDate) throws DataAccessException {
        // stat_time is derived from the end date cut to year-month-day, so every bet of the turn
        // is counted under the day its betting window closes. All bets of the game and turn are
        // updated, whatever their status.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = this.buildSQL("update user_bet set bet_start_time=?,bet_end_time=?,stat_time=? where game_id = ? AND turn_num = ? ")
                .addArgs(new Object[]{openStartDate, openEndDate, DateUtil.dateToYMD(openEndDate), gameId, turnNum});
        sqlUtil.execSQL();
    }


    /**
     * 按玩法更新投注信息
     */
    public void updateByPlayCate(Game game, Lottery bean, List<PlayWinBean> list) {
        // One UPDATE statement per winning entry is collected here and sent as one batch before
        // the sweep for the rest of each play code.
        List<String> sqlList = new ArrayList<>();
        // A set, so a play code with several winning values appears once in the IN list of the
        // final sweep.
        Set<String> cateList = new HashSet<>(); //本次更新的玩法代码
        for (PlayWinBean w : list) {
            StringBuilder sqlSet = new StringBuilder();
            StringBuilder sqlWhere = new StringBuilder();
            // Limiting every statement to not-drawn bets means a bet settled by an earlier
            // statement in the batch is not touched again by a later one or by the final sweep.
            sqlWhere.append(" WHERE game_id=").append(game.getId())
                    .append(" AND turn_num='").append(bean.getTurnNum()).append("'")
                    .append(" AND `status`=").append(UserBetStatus.NOT_LOTTERY.getStatus())
                    .append(" AND cate_code=").append(w.getCateCode());

            sqlSet.append("UPDATE user_bet")
                    .append(" SET `status`=" + UserBetStatus.LOTTERY.getStatus());

            // A draw entry has no bet_info condition, so every not-drawn bet of that play code
            // becomes a draw: the whole stake goes to draw_money and no reward or rebate is paid.
            if (BetResult.DRAW.getValue() == w.getWinType()) {
                //不算赢不算输
                sqlSet.append(",result=").append(BetResult.DRAW.getValue())
                        .append(",draw_money= total_money,reward=0,rebate_money=0 ");

            } else {
                //中奖
                sqlSet.append(",result=").append(BetResult.WIN.getValue())
                        .append(",reward= multiple * odds,win_count=1,rebate_money=total_money * rebate/100,draw_money= 0 ");

                // Only a win narrows on bet_info, so a winning value "3" settles the bets whose
                // content is exactly '3' and leaves the others of the play code for the sweep.
                sqlWhere.append(" AND bet_info='").append(w.getValue()).append("'");

            }
            sqlSet.append(",open_num='").append(bean.getOpenNum()).append("'")
                    .append(",open_time='").append(DateUtil.getFormatDate(bean.getOpenTime())).append("'");

            cateList.add(w.getCateCode());
            sqlList.add(sqlSet.toString() + sqlWhere.toString());
        }

        // With no winning entries nothing runs, and the turn is left not drawn;
        // updateNotWinningInfo covers a turn in which nothing wins.
        if (!sqlList.isEmpty()) {
            // The batch must run before the sweep below; in the other order every bet of these
            // play codes would be marked not won before the winners were set.
            this.batchUpdate(sqlList.toArray(new String[sqlList.size()]));

            //剩余未开奖的都是不中奖
            SQLUtil sqlUtil = this.buildSQL("UPDATE user_bet");

            // The sweep sets status, result and rebate but does not write reward or draw_money. It
            // reaches only play codes that had a winning entry; bets of other play codes stay not
            // drawn.
            sqlUtil.addSqlAndArgs(" SET rebate_money=total_money * rebate/100,`status`=?,result=?,open_num=?,open_time=? ",
                    new Object[]{UserBetStatus.LOTTERY.getStatus(), BetResult.NOT_WIN.getValue(), bean.getOpenNum(), bean.getOpenTime()})
                    .addSqlAndArgs(" WHERE game_id=? AND turn_num=? AND status=? ",
                            new Object[]{game.getId(), bean.getTurnNum(), UserBetStatus.NOT_LOTTERY.getStatus()})
                    .addSqlIn(" AND cate_code in ", new ArrayList<>(cateList));

            sqlUtil.execSQL();
        }

    }


    /**
     * 该期全部不中奖
     */
    public void updateNotWinningInfo(Game game, Lottery bean) {
        // Settles every not-drawn bet of the turn, over all play codes, as not won: reward, draw
        // and win count are zeroed and only the rebate percentage of the stake is paid.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE user_bet ")
                .append(" SET `status` = ?,`open_num` = ?, reward=0,draw_money=0,rebate_money=total_money*rebate/100, `result` = ?, win_count=0, open_time=? ")
                .append("WHERE game_id=? and  `turn_num` = ? and `status` = ?");

        this.buildSQL(sql.toString())
                .addArgs(UserBetStatus.LOTTERY.getStatus(), bean.getOpenNum(), BetResult.NOT_WIN.getValue(), bean.getOpenTime(),
                        game.getId(), bean.getTurnNum(), UserBetStatus.NOT_LOTTERY.getStatus())
                .execSQL();
    }

    /**
     * 投注撤销
     *
     */
    public void revocation(String orderNo) throws BusinessException {
        // The status condition turns the update into a check-and-set, so of two concurrent
        // revocations of the same order only one can change a row.
        StringBuffer sql = new StringBuffer();
        //只有正常状态的才能撤销
        sql.append("UPDATE user_bet SET `status` = ? WHERE `order_no` = ? AND status = 0");
        int count = this.buildSQL(sql.toString())
                .addArgs(UserBetStatus.REVOCATION.getStatus(), orderNo)
                .execSQL();
        // Zero rows means the order number matched no bet still in status 0, whether unknown,
        // already revoked or already settled; all of these raise the same busy-operation error.
        if (count == 0) {
            throw new BusinessException("UC/UP_MONEY_FREQUENTLY", "操作太频繁", null);
        }
    }

    /**
     * Copies the settlement fields of many bets in one round trip: drop and recreate a temporary
     * table, bulk insert one row per bet, then update user_bet through a join on order_no. The
     * list must be non-empty, since the trim of the last comma assumes at least one row was
     * appended.
     */
    public void updateUserBetInfo(Game game, List<UserBet> userBets) {
        // The table name carries the game id, so settlements of different games use different
        // temporary tables.
        String tmpTable = "tmp_cp_user_bet_" + game.getId();
        StringBuffer sql1 = new StringBuffer();
        sql1.append("DROP TABLE IF EXISTS ")
                .append(tmpTable);

        StringBuffer sql2 = new StringBuffer();
        // A MySQL temporary table exists only in the session that created it, so the create,
        // insert and join update below depend on running on one connection, in this order.
        sql2.append("CREATE TEMPORARY TABLE " + tmpTable + " (order_no varchar(50) PRIMARY KEY,")
                .append("`status` INT (4),`reward` double(20,3),`draw_money` double(20,3),")
                .append("`open_num` VARCHAR (80),`result` INT (4),`open_time` VARCHAR (50),`win_count` int(4),`rebate_money` double(20,3))");

        StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append(tmpTable).append(" values ");
        // In a MessageFormat pattern a doubled quote prints one quote, so {0}, {4} and {6} become
        // quoted SQL strings while the other placeholders are written bare as numbers. Every tuple
        // ends with a comma that is trimmed later.
        MessageFormat form = new MessageFormat(" (''{0}'', {1}, {2}, {3}, ''{4}'', {5}, ''{6}'', {7}, {8} ),");
        for (UserBet userBet : userBets) {
            // Each value is turned into a String first, so MessageFormat prints it as it stands
            // and does not format numbers by locale, which would write 1234567 as 1,234,567.
            String[] args = new String[]{userBet.getOrderNo() + "", userBet.getStatus() + "",
                    userBet.getReward() + "", userBet.getDrawMoney()+"",  userBet.getOpenNum(),
                    userBet.getResult() + "", DateUtil.dateToYMDHMS(userBet.getOpenTime()), userBet.getWinCount() + "",
                    userBet.getRebateMoney() + ""
            };
            for (int i = 0; i < args.length; i++) {
                // Every value, numeric or not, is escaped before it is put into the SQL text.
                args[i] = escapeSqlValue(args[i]);
            }
            sb.append(form.format(args));
        }
        String sql3 = sb.toString();
        // Removes the comma that follows the last tuple.
        sql3 = sql3.substring(0, sql3.length() - 1);
        String table = "user_bet";
        StringBuffer sql4 = new StringBuffer();
        // Multi-table UPDATE joined on order_no: each user_bet row with a matching temporary row
        // takes its eight settlement fields. Bets missing from the list are not changed.
        sql4.append("update ").append(table).append(", ").append(tmpTable)
                .append(" set ").append(table).append(".status=").append(tmpTable).append(".status,")
                .append(table).append(".reward=").append(tmpTable).append(".reward,")
                .append(table).append(".draw_money=").append(tmpTable).append(".draw_money,")
                .append(table).append(".open_num=").append(tmpTable).append(".open_num,")
                .append(table).append(".result=").append(tmpTable).append(".result,")
                .append(table).append(".open_time=").append(tmpTable).append(".open_time,")
                .append(table).append(".win_count=").append(tmpTable).append(".win_count,")
                .append(table).append(".rebate_money=").append(tmpTable).append(".rebate_money")
                .append(" where ").append(table).append(".order_no=").append(tmpTable).append(".order_no");

        this.batchUpdate(new String[] {
                sql1.toString(),
                sql2.toString(),
                sql3,
                sql4.toString()
        });
    }

    /**
     * 保存投注信息
     */
    public void saveBatch(List<UserBet> betList) {
        // Index 0 is the INSERT head with its column list, and index 1 is the per-row pattern,
        // which is formatted once per bet.
        String[] sqls = saveSql();
        MessageFormat form = new MessageFormat(sqls[1]);
        StringBuilder sb = new StringBuilder(sqls[0]);
        for (UserBet bet : betList) {

            // The 42 values must keep the exact order of the column list in saveSql, since {n} in
            // the pattern binds by position. The account fills both user_name ({1}) and account
            // ({25}).
            String[] args = new String[]{bet.getUserId() + "", bet.getAccount(), bet.getFullName(), bet.getDlId() + "",
                    bet.getDlName(), bet.getUserPaths(), bet.getCateCode() + "", bet.getCateName(), bet.getCatePaths(),
                    bet.getBetInfo(), bet.getTotalNums() + "", bet.getMoney() + "", bet.getTotalMoney() + "",
                    bet.getOdds(), bet.getRebate() + "", DateUtil.dateToYMDHMS(bet.getAddTime()), bet.getTurnNum(), bet.getGameId() + "",
                    bet.getStatus() + "", bet.getBetSrc() + "", bet.getOrderNo(), bet.getFk(),
                    DateUtil.dateToYMD(bet.getStatTime()), bet.getUserType(), bet.getBillOrderNo(), bet.getAccount(),
                    bet.getLotteryFormula(), bet.getZdlName(), bet.getGdName(), bet.getDgdName(),
                    bet.getTableIndex() + "", DateUtil.dateToYMDHMS(bet.getBetStartTime()), DateUtil.dateToYMDHMS(bet.getBetEndTime()),
                    bet.getMultiple() + "", bet.getBetModel() + "", bet.getTrackOrderNo(), bet.getModel() + "",
                    StringUtil.trim(bet.getPoschoose()), bet.getOddsName(), bet.getAliasId() + "",
                    StringUtil.trim(bet.getPoschooseName()), bet.getBlack() + ""
            };
            for (int i = 0; i < args.length; i++) {
                args[i] = escapeSqlValue(args[i]);
            }

            // All bets go into one multi-row INSERT, so a single update call writes the whole
            // list.
            sb.append(form.format(args));

        }

        String sql = sb.toString();
        // Strips the trailing comma the row pattern leaves after the last tuple; as in
        // updateUserBetInfo, the list must be non-empty.
        sql = sql.substring(0, sql.length() - 1);

        this.update(sql);
    }

    private String[] saveSql() {
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();
        sb.append("INSERT INTO `user_bet");
        sb.append("` (`user_id`, `user_name`, `full_name`, `dl_id`,  `dl_name`, `user_paths`, `cate_code`, ");
        sb.append(" `cate_name`, `cate_paths`, `bet_info`, `total_nums`, `money`, ");
        sb.append(" `total_money`, `odds`, `rebate`, ");
        sb.append(" `add_time`, `turn_num`, `game_id`, `status`,  `bet_src`, `order_no`, `fk`,`stat_time`, `user_type`");
        sb.append(", `bill_order_no`, `account`, `lottery_formula`,`zdl_name`,`gd_name`,`dgd_name`,`table_index`");
        sb.append(",`bet_start_time`,`bet_end_time`,`multiple`,`bet_model`,`track_order_no`,`model`,`poschoose`,odds_name");
        sb.append(",`alias_id`,`poschoose_name`,`black`");
        sb.append(" ) VALUES ");
        // Placeholders 0, 3, 10, 11, 12, 14, 17, 18 and 41 are written without quotes; every other
        // value is quoted. Each row ends with "),", which saveBatch trims from the last one.
        formSb.append("( {0},''{1}'',''{2}'',{3},''{4}'',''{5}'',''{6}'',");
        formSb.append(" ''{7}'', ''{8}'',''{9}'',{10},{11},");
        formSb.append(" {12},''{13}'',{14},");
        formSb.append(" ''{15}'',''{16}'',{17},{18},''{19}'',''{20}'',''{21}'',''{22}'',''{23}''")
                .append(",''{24}'',''{25}'',''{26}'',''{27}'',''{28}'',''{29}'',''{30}''")
                .append(",''{31}'',''{32}'',''{33}'',''{34}'',''{35}'',''{36}'',''{37}'',''{38}'',''{39}'',''{40}'',{41}),");

        String[] sql = {sb.toString(), formSb.toString()};
        return sql;
    }

    /**
     * 查询追号注单
     */
    public List<UserBet> queryTraceBet(Integer gameId, String turnNum) {
        // Returns settled bets of the turn that belong to a tracking order, for deciding which
        // tracks stop after a win.
        return this.buildSQL("select * from user_bet ")
                .addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? and `status`= ? ", new Object[]{turnNum, UserBetStatus.LOTTERY.getStatus()})
                .addSql(" AND track_order_no !='' ")
                .queryList();
    }

    /**
     * 更新追号的余下期为中奖停追状态
     */
    public void updateStopAfterWin(Integer gameId, String turnNum, List<String> trackOrderNoList) {
        // The SET placeholder gets its value from the next call: STOP status and gameId are
        // appended together, in the order of the two placeholders they fill.
        this.buildSQL("UPDATE user_bet SET `status`= ? ")
                .addSqlAndArgs(" WHERE game_id=? ", new Object[]{UserBetStatus.STOP.getStatus(), gameId})
                .addSqlAndArgs(" and turn_num > ? ", turnNum)
                .addSqlAndArgs("and `status`= ?", UserBetStatus.NOT_LOTTERY.getStatus())
                .addSqlIn(" and track_order_no IN ", trackOrderNoList)
                .execSQL();
    }

    /**
     * 查询追号中奖停追列表
     */
    public List<UserBet> queryStopAfterWin(Integer gameId, List<String> trackOrderNoList) {
        // One row per user and tracking order: the stake summed over the stopped bets, and in
        // win_count the number of stopped bets rather than a number of wins.
        return this.buildSQL("SELECT SUM(total_money) AS total_money,user_id,account,user_paths,track_order_no,count(1) as win_count  FROM user_bet ")
                .addSqlAndArgs(" WHERE  game_id=? AND `status`= ? ", new Object[]{gameId, UserBetStatus.STOP.getStatus()})
                .addSqlIn(" and track_order_no IN ", trackOrderNoList)
                .addSql("GROUP BY user_id, track_order_no ")
                .queryList();
    }

    /**
     * 查询追号中奖停追列表2
     */
    public List<UserBet> queryStopAfterWinList(Integer gameId, List<String> trackOrderNoList) {
        // Returns the identity of each stopped bet: order number, game and turn.
        return this.buildSQL("SELECT order_no,game_id,turn_num FROM user_bet ")
                .addSqlAndArgs(" WHERE game_id=? AND `status`= ? ", new Object[]{gameId, UserBetStatus.STOP.getStatus()})
                .addSqlIn(" and track_order_no IN ", trackOrderNoList)
                .queryList();
    }

    /**
     * 根据期号得到该期所有该彩种的投注信息
     */
    public List<UserBet> getByTurnNumStatus(Integer gameId, String turnNum, Integer status, int start, int size) throws DataAccessException {
        // A null status leaves out the status filter, so every bet of the turn is returned.
        SQLUtil sql = this.buildSQL("select * from user_bet ")
                .addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? ", turnNum);

        if (status != null) {
            sql.addSqlAndArgs(" and status=? ", status);
        }

        // Ordering by order_no gives a fixed order, so successive pages with start 0, 500, 1000
        // and size 500 neither repeat nor skip rows.
        sql.addSqlAndArgs(" ORDER BY order_no limit ?, ? ", new Object[]{start, size});
        return sql.queryList();
    }

    /**
     * 按期统计
     */
    public List<UserBet> getTotalByturnNum(Game game, String turnNum) {
        // IFNULL inside SUM counts a null amount as 0 per row. Grouping is by user_id only, so the
        // plain columns are read from that user's rows.
        return this.buildSQL(
                "SELECT SUM(IFNULL(total_money,0)) AS total_money, SUM(IFNULL(reward,0)) AS reward,SUM(IFNULL(draw_money,0)) AS draw_money,SUM(IFNULL(rebate_money,0)) AS rebate_money," +
                        " user_id, account, user_name,full_name,dl_id,dl_name,turn_num,game_id,user_type,user_paths" +
                        "  FROM user_bet").addSqlAndArgs(" WHERE game_id=? ", game.getId())
                .addSqlAndArgs(" and turn_num=? ", turnNum)
                .addSqlAndArgs(" and status=? ", UserBetStatus.LOTTERY.getStatus()) //只统计已开奖
                .addSql(" GROUP BY user_id")
                .queryList();
    }

    /**
     * 期号更新投注为未开奖状态
     */
    public void recallUserBet(Integer gameId, String turnNum) {
        // Undoes a settlement: drawn bets of the turn go back to not drawn with open number
        // cleared and every amount zeroed, so they can be settled again; result is set to the
        // not-won value.
        int revocationStatus = UserBetStatus.NOT_LOTTERY.getStatus();

        this.buildSQL("UPDATE `user_bet` SET `status` = ?,`open_num` = NULL,`result` = ?,reward=0,rebate_money=0,win_count=0,draw_money=0 WHERE game_id=? and `turn_num` = ? and status =? ")
                .addArgs(revocationStatus, BetResult.NOT_WIN.getValue(), gameId, turnNum, UserBetStatus.LOTTERY.getStatus())
                .execSQL();
    }

    /**
     * 最近投注信息
     */
    public List<UserBet> getLatelyBetInfo(Integer gameId, Long userId, Integer model, int limit, int status) {
        // Newest bets first; the limit is bound as an argument, so limit 5 returns at most five
        // rows.
        return this.buildSelect().addSqlAndArgs(" where `user_id`=? AND game_id=? AND `model`=? AND `status`=? ORDER BY add_time DESC limit 0, ? ",
                        new Object[]{userId, gameId, model, status, limit})
                .queryList();
    }

    /**
     * 最近投注信息
     */
    public List<UserBet> getLatelyBetInfo(Integer gameId, Long userId, Integer model, int limit) {
        // Same as the overload above, without a status filter.
        return this.buildSelect().addSqlAndArgs(" where `user_id`=? AND game_id=? AND `model`=? ORDER BY add_time DESC limit 0, ? ",
                        new Object[]{userId, gameId, model, limit})
                .queryList();
    }

    /**
     * 投注金额和次数
     */
    public UserBet queryTotal(Integer gameId, Long userId) {
        // Stake and bet count of the user's bets in this game that are not drawn yet. SUM with no
        // GROUP BY yields exactly one row, whose sums are NULL when nothing matches.
        return this.buildSQL("SELECT SUM(total_money) AS total_money, SUM(total_nums) AS total_nums, game_id FROM user_bet WHERE  user_id=? AND game_id=? AND `status`=? ")
                .addArgs(new Object[]{userId, gameId, UserBetStatus.NOT_LOTTERY.getStatus()})
                .queryOne();
    }

    /**
     * 期号统计用户投注金额(仅统计总投注额和有效投注额)
     */
    public List<UserBet> getTotalMoneyByturnNum(Integer gameId, String turnNum) {
        // Counts only drawn bets of regular members on the default black list value, skipping the
        // TMB formula, summed per user.
        return this.buildSQL("SELECT SUM(IFNULL(total_money,0)) AS total_money,SUM(IFNULL(draw_money,0)) AS draw_money,user_paths, user_id,account, game_id, turn_num, stat_time  FROM user_bet")
                .addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? ", turnNum)
                .addSqlAndArgs(" and status=? ", UserBetStatus.LOTTERY.getStatus()) //只统计已开奖
                .addSqlAndArgs(" and black=? ", UserBlack.def.getValue())
                .addSqlAndArgs(" and user_type=? ", SysUserTypes.HY.getCode())
                .addSqlAndArgs(" and lottery_formula != ? ",LotteryFormulas.TMB.getValue())
                .addSql(" GROUP BY user_id")
                .queryList();
    }

    /**
     * 根据期号查询投注总金额和有效投注金额
     */
    public UserBet getTotalBetMoneyByturnNum(Integer gameId, String turnNum, List<String> cateCodeList, boolean isOnline) {

        // isOnline false reads the history table instead of user_bet; the filters are the same.
        String table = "user_bet";
        if(!isOnline) {
            table = "user_bet_his";
        }

        return this.buildSQL("SELECT SUM(IFNULL(total_money,0)) AS total_money,SUM(IFNULL(draw_money,0)) AS draw_money, turn_num  FROM "+table)
                .addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? ", turnNum)
                .addSqlAndArgs(" and status<>2 and user_type=? ", SysUserTypes.HY.getCode())
                .queryOne();
    }

    /**
     * 历史根据期号查询投注总金额和有效投注金额
     */
    public UserBet getHisTotalBetMoneyByturnNum(Integer gameId, String turnNum, List<String> cateCodeList) {
        // Unlike the online variant, this applies no status or user-type filter.
        return this.buildSQL("SELECT SUM(IFNULL(total_money,0)) AS total_money,SUM(IFNULL(draw_money,0)) AS draw_money, turn_num FROM user_bet_his")
                .addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? ", turnNum)
                .queryOne();
    }

    /**
     * 查询投注总额
     */
    public UserBet getCurrentBetMoney(Integer gameId, String turnNum, List<String> cateCodeList, boolean isOnline) {

        String table = "user_bet";
        if(!isOnline) {
            table = "user_bet_his";
        }

        return this.buildSQL("SELECT SUM(IFNULL(total_money,0)) AS total_money,SUM(IFNULL(draw_money,0)) AS draw_money, turn_num FROM "+table)
                .addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? ", turnNum)
                .addSqlAndArgs(" and status<>2 and user_type=? ", SysUserTypes.HY.getCode())
                .addSqlIn(" and cate_code in ", cateCodeList)
                .queryOne();
    }

    /**
     * 取投注总人数和总注数
     */
    public List<UserBet> getBetTotalAccountAndCount(Integer gameId, String turnNum, boolean isOnline) {

        String table = "user_bet";
        if(!isOnline) {
            table = "user_bet_his";
        }

        // Returns one row per matching bet rather than counts; "1=1" lets each optional condition
        // start with "and".
        SQLUtil sql = this.buildSQL("SELECT account,cate_code FROM "+table+" where 1=1");

        // A null game id or a blank turn number drops that filter.
        if (gameId!=null) {
            sql.addSqlAndArgs(" and game_id=? ", gameId);
        }

        if (StringUtil.isNotBlank(turnNum)) {
            sql.addSqlAndArgs(" and turn_num=? ", turnNum);
        }
        sql.addSql("  and status<>2");
        sql.addSqlAndArgs(" and user_type=? ", SysUserTypes.HY.getCode());

        return sql.queryList();
    }

    public PageData<UserBetAnalysis> queryAnalysis(Integer gameId, Long userId, Date startTime, Date endTime, String groupBy, String orderBy, PageBean pageBean) throws BusinessException {

        String table = "user_bet";
        // The WHERE text is built with String.format so it can be reused inside both halves of the
        // UNION ALL below; the ids are formatted with %d, so only numbers enter the SQL text.
        StringBuilder whereSql = new StringBuilder("WHERE 1=1 ");
        if (gameId != null) {
            whereSql.append(String.format("AND game_id=%d ", gameId));
        }
        if (userId != null) {
            whereSql.append(String.format("AND user_id=%d ", userId));
        }
        if (startTime != null && endTime != null) {
            // BETWEEN includes both ends, and both bounds are needed; with one missing, no time
            // filter is added.
            whereSql.append(String.format(" AND add_time BETWEEN '%s' AND '%s' ", DateUtil.dateToStr(startTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.dateToStr(endTime, "yyyy-MM-dd HH:mm:ss")));
        }
        whereSql.append(" AND status=1 AND user_type = 'HY' ");

        //分表支持
        Date todayStart = DateUtil.getDateStart(new Date());
        // Without a user id the shard is unknown, so a range reaching before today is refused.
        // A missing start or end time is not compared.
        if (userId == null) {
            if ((startTime != null && startTime.before(todayStart)) || (endTime != null && endTime.before(todayStart))) {
                throw new BusinessException("历史记录必须输入用户名查询");
            }
        }

        boolean unionAll = false;
        if (userId != null) {
            // The shard index depends only on the user id, so one user's older bets are all read
            // from user_bet_<index>.
            int tb_index = CloudatlasShardUtils.getRouteTableIndex(userId);
            // A range from before today into today reads both tables. WHERE is applied inside each
            // half and left off the outer query, which unionAll signals below.
            if (startTime != null && endTime != null && startTime.before(todayStart) && endTime.after(todayStart)) {
                unionAll = true;
                table = String.format("(SELECT game_id,user_id,account,full_name,cate_code,cate_name,turn_num,total_nums,win_count,total_money,reward FROM user_bet %sUNION ALL " +
                                "SELECT game_id,user_id,account,full_name,cate_code,cate_name,turn_num,total_nums,win_count,total_money,reward FROM user_bet_%d %s) a", whereSql,
                        tb_index, whereSql);
            } else if (endTime != null && endTime.before(todayStart)) {
                table = String.format("user_bet_" + tb_index);
            }
        }
        // Each comma-separated part must be one of four column names; "user_id,cate_code" passes,
        // while "user_id, cate_code" fails because of the space.
        String[] groupByAry = groupBy.split(",");
        for (String groupByStr : groupByAry) {
            if (!"user_id".equals(groupByStr) && !"game_id".equals(groupByStr) && !"turn_num".equals(groupByStr) && !"cate_code".equals(groupByStr)) {
                throw new BusinessException("非法的groupBy:" + groupByStr);
            }
        }

        // String.matches requires a whole-string match, so only these six aliases can be the sort
        // key; "winRate desc" is refused.
        if (!orderBy.matches("winRate|moneyRate|totalBetCount|totalWinCount|betTotalMoney|winTotalMoney")) {
            throw new BusinessException("非法的orderBy:" + orderBy);
        }
        // winRate is wins over bets (3 wins in 12 bets gives 0.25), and moneyRate is reward over
        // stake (150 on 100 gives 1.5). Paging numbers are formatted with %d.
        SQLUtil sqlUtil = this.buildSQL(String.format("SELECT game_id AS gameId,user_id AS userId,account, full_name AS fullName,cate_code AS cateCode,cate_name AS cateName, turn_num AS turnNum,SUM(total_nums) AS totalBetCount,SUM(win_count) AS totalWinCount,SUM(total_money) AS betTotalMoney,SUM(reward) AS winTotalMoney,(SUM(win_count)/SUM(total_nums)) AS winRate,(SUM(reward)/SUM(total_money)) AS moneyRate FROM %s %s GROUP BY %s ORDER BY %s DESC LIMIT %d,%d", table, unionAll ? "" : whereSql, groupBy, orderBy, pageBean.getStart(), pageBean.getRows()));
        List<UserBetAnalysis> list = sqlUtil.queryList(UserBetAnalysis.class);
        // Uses the same FROM, WHERE and GROUP BY without paging, so the count is one row per group
        // rather than per bet.
        SQLUtil sqlCountUtil = this.buildSQL(String.format("SELECT game_id FROM %s %s GROUP BY %s", table, unionAll ? "" : whereSql, groupBy));
        Integer count = sqlCountUtil.queryCount();
        return new PageData<>(list, count);
    }


    public PageData<UserBetAnalysis> queryDuidaAnalysis(Integer gameId, String cateCode, String turnNum, Long userId, Date startTime, Date endTime, String groupBy, String orderBy, PageBean pageBean) throws BusinessException {
        // The passed start and end are replaced by the bounds of today, so this analysis always
        // covers the current day.
        startTime = DateUtil.getDateStart(new Date()) ;
        endTime = DateUtil.getDateEnd(new Date()) ;
        String table = "user_bet";
        StringBuilder whereSql = new StringBuilder("WHERE 1=1 ");
        if (gameId != null) {
            whereSql.append(String.format("AND game_id=%d ", gameId));
        }
        if(StringUtils.isNotBlank(cateCode)){
            // The text filters are escaped and quoted by hand, since this WHERE is built as
            // literal SQL.
            whereSql.append(String.format("AND cate_code='%s' ", escapeSqlValue(cateCode)));
        }
        if(StringUtils.isNotBlank(turnNum)){
            whereSql.append(String.format("AND turn_num='%s' ", escapeSqlValue(turnNum)));
        }
        if (startTime != null && endTime != null) {
            whereSql.append(String.format(" AND add_time BETWEEN '%s' AND '%s' ", DateUtil.dateToStr(startTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.dateToStr(endTime, "yyyy-MM-dd HH:mm:ss")));
        }
        whereSql.append(" AND status=1 AND user_type = 'HY' ");
        //分表支持
        Date todayStart = DateUtil.getDateStart(new Date());
        if (userId == null) {
            // These dates come from the lines above, so they are never null here.
            if (startTime.before(todayStart) || endTime.before(todayStart)) {
                throw new BusinessException("历史记录必须输入用户名查询");
            }
        }

        boolean unionAll = false;
        if (userId != null) {
            int tb_index = CloudatlasShardUtils.getRouteTableIndex(userId);
            if (startTime.before(todayStart) && endTime.after(todayStart)) {
                unionAll = true;
                table = String.format("(SELECT game_id,user_id,account,full_name,cate_code,cate_name,turn_num,total_nums,win_count,total_money,reward FROM user_bet %sUNION ALL " +
                                "SELECT game_id,user_id,account,full_name,cate_code,cate_name,turn_num,total_nums,win_count,total_money,reward FROM user_bet_%d %s) a", whereSql,
                        tb_index, whereSql);
            } else if (endTime.before(todayStart)) {
                table = String.format("user_bet_" + tb_index);
            }
        }
        String[] groupByAry = groupBy.split(",");
        for (String groupByStr : groupByAry) {
            if (!"user_id".equals(groupByStr) && !"game_id".equals(groupByStr) && !"turn_num".equals(groupByStr) && !"cate_code".equals(groupByStr)) {
                throw new BusinessException("非法的groupBy:" + groupByStr);
            }
        }

        if (!orderBy.matches("winRate|moneyRate|totalBetCount|totalWinCount|betTotalMoney|winTotalMoney")) {
            throw new BusinessException("非法的orderBy:" + orderBy);
        }
        SQLUtil sqlUtil = this.buildSQL(String.format("SELECT game_id AS gameId,user_id AS userId,account, full_name AS fullName,cate_code AS cateCode,cate_name AS cateName, turn_num AS turnNum,SUM(total_nums) AS totalBetCount,SUM(win_count) AS totalWinCount,SUM(total_money) AS betTotalMoney,SUM(reward) AS winTotalMoney,(SUM(win_count)/SUM(total_nums)) AS winRate,(SUM(reward)/SUM(total_money)) AS moneyRate FROM %s %s GROUP BY %s ORDER BY %s DESC LIMIT %d,%d", table, unionAll ? "" : whereSql, groupBy, orderBy, pageBean.getStart(), pageBean.getRows()));
        List<UserBetAnalysis> list = sqlUtil.queryList(UserBetAnalysis.class);
        SQLUtil sqlCountUtil = this.buildSQL(String.format("SELECT game_id FROM %s %s GROUP BY %s", table, unionAll ? "" : whereSql, groupBy));
        Integer count = sqlCountUtil.queryCount();
        return new PageData<>(list, count);
    }

    /**
     * 转义拼接进SQL字符串字面量的值
     */
    private String escapeSqlValue(String value) {
        // Null is passed through unchanged, and the callers then format it as text.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, then single quotes: O'Neil\ becomes O''Neil\\, which
        // MySQL reads back as the original text.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 投注记录(实时注单)
     */
    public PageData<UserBet> queryTodayBetRecordList(Long userId, Integer gameId, Integer model, Integer status, PageBean pageBean) {
        // The list, the sums and the valid sum below use the same four filters, so the totals
        // describe the same set of bets as the pages.
        SQLUtil sqlUtil = this.buildSelect().addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND model=?", model)
                .addSqlAndArgs(" AND status=?", status)
                .addSql(" ORDER BY add_time DESC, turn_num DESC");

        PageData<UserBet> pageData = sqlUtil.queryPage(pageBean);
        List<UserBet> sum;

        sqlUtil = this.buildSQL("SELECT SUM(IFNULL(total_money, 0)) AS total_money, " +
                        "SUM(IFNULL(rebate_money, 0)) AS rebate_money, SUM(IFNULL(reward, 0)) AS reward,SUM(IFNULL(draw_money, 0)) AS draw_money " +
                        "FROM user_bet ")
                .addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND model=?", model)
                .addSqlAndArgs(" AND status=?", status);

        // An aggregate with no GROUP BY gives exactly one row, so get(0) is the totals row even
        // when no bet matches.
        sum = sqlUtil.queryList();
        Map<String, Object> otherData = new HashMap<>();
        otherData.put("totalSum", sum.get(0));

        // The valid sum also requires status below 2, so it covers only bets with those statuses.
        sqlUtil = this.buildSQL("SELECT SUM(IFNULL(total_money, 0)) AS total_money  FROM  user_bet")
                .addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND model=?", model).addSqlAndArgs(" AND status=?", status)
                .addSqlAndArgs(" AND status < 2", new Object[0]);

        sum = sqlUtil.queryList();
        otherData.put("validSum", sum.get(0));
        pageData.setOtherData(otherData);
        return pageData;
    }

    /**
     * 投注记录(按日查询主表历史注单)
     */
    public PageData<UserBet> queryHistoryBetRecordInUserBet(Long userId, Date dayDate, Integer gameId, Integer model,
                                                            Integer status, PageBean pageBean) {

        // stat_time holds a year-month-day value, so the day is compared as a formatted day string
        // rather than as a time range.
        SQLUtil sqlUtil = this.buildSelect().addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND stat_time = ?", DateUtil.dateToYMD(dayDate))
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND status=?", status)
                .addSqlAndArgs(" AND model=?", model)
                .addSql(" ORDER BY add_time DESC, turn_num DESC");

        PageData<UserBet> pageData = sqlUtil.queryPage(pageBean);

        sqlUtil = this.buildSQL("SELECT SUM(IFNULL(total_money, 0)) AS total_money, " +
                        "SUM(IFNULL(rebate_money, 0)) AS rebate_money, SUM(IFNULL(reward, 0)) AS reward,SUM(IFNULL(draw_money, 0)) AS draw_money " +
                        "FROM user_bet ")
                .addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND stat_time = ?", DateUtil.dateToYMD(dayDate))
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND status=?", status)
                .addSqlAndArgs(" AND model=?", model);
        List<UserBet> sum = sqlUtil.queryList();
        Map<String, Object> otherData = new HashMap<>();
        otherData.put("totalSum", sum.get(0));

        sqlUtil = this.buildSQL("SELECT SUM(IFNULL(total_money, 0)) AS total_money  FROM  user_bet")
                .addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND stat_time = ?", DateUtil.dateToYMD(dayDate))
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND status=?", status)
                .addSqlAndArgs(" AND model=?", model)
                .addSql(" AND status < 2");

        sum = sqlUtil.queryList();
        otherData.put("validSum", sum.get(0));
        pageData.setOtherData(otherData);
        return pageData;
    }


    /**
     * 投注记录(历史注单)
     */
    public PageData<UserBet> queryHistoryBetRecordList(Long userId, Date dayDate, Integer gameId, Integer model,
                                                       Integer status, PageBean pageBean) {

        // The select is completed by appending "_<index>" to its table name, giving the user's
        // shard table, so this relies on the generated SELECT ending with the table name.
        SQLUtil sqlUtil = this.buildSelect()
                .addSql(String.format("_%d", CloudatlasShardUtils.getRouteTableIndex(userId)))
                .addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND stat_time = ?", DateUtil.dateToYMD(dayDate))
                .addSqlAndArgs(" AND status=?", status)
                .addSqlAndArgs(" AND model=?", model)
                .addSql(" ORDER BY add_time DESC, turn_num DESC");

        PageData<UserBet> pageData = sqlUtil.queryPage(pageBean);

        sqlUtil = this.buildSQL("SELECT SUM(IFNULL(total_money, 0)) AS total_money, " +
                        "SUM(IFNULL(rebate_money, 0)) AS rebate_money, SUM(IFNULL(reward, 0)) AS reward,SUM(IFNULL(draw_money, 0)) AS draw_money " +
                        "FROM user_bet")
                .addSql(String.format("_%d", CloudatlasShardUtils.getRouteTableIndex(userId)))
                .addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND stat_time = ?", DateUtil.dateToYMD(dayDate))
                .addSqlAndArgs(" AND status=?", status)
                .addSqlAndArgs(" AND model=?", model);

        List<UserBet> sum = sqlUtil.queryList();
        Map<String, Object> otherData = new HashMap<>();
        otherData.put("totalSum", sum.get(0));

        sqlUtil = this.buildSQL("SELECT SUM(IFNULL(total_money, 0)) AS total_money  FROM  user_bet")
                .addSql(String.format("_%d", CloudatlasShardUtils.getRouteTableIndex(userId)))
                .addSqlAndArgs(" WHERE user_id=?", userId)
                .addSqlAndArgs(" AND game_id=?", gameId)
                .addSqlAndArgs(" AND stat_time = ?", DateUtil.dateToYMD(dayDate))
                .addSqlAndArgs(" AND status=?", status)
                .addSqlAndArgs(" AND model=?", model)
                .addSqlAndArgs(" AND status < 2", new Object[0]);

        sum = sqlUtil.queryList();
        otherData.put("validSum", sum.get(0));
        pageData.setOtherData(otherData);
        return pageData;
    }


    /**
     * 查询用户投注日报表
     * @param userId
     * @param startDate
     * @param endDate
     * @return
     */
    public List<UserBetReport> queryUserBetDayReport(Long userId,  String startDate, String endDate){
        // BETWEEN includes both days; the dates are bound as strings and compared with stat_time.
        return	this.buildSQL("SELECT stat_time,bet_money,win_money,draw_money,rebate_money FROM user_bet_day_report WHERE user_id=? AND stat_time BETWEEN ? AND  ? ")
                .addArgs(new Object[]{userId, startDate, endDate}).queryList(UserBetReport.class);
    }

    public UserBetRep queryCurrDaySingle(UserBetQueryReq po) {

        String table = "user_bet";

        // The empty argument array adds no binding; the three filters are the only parameters.
        SQLUtil sqlUtil = this.buildSQL("SELECT * FROM " + table + " WHERE 1=1 ")
                .addArgs(new Object[] {})
                .addSqlAndArgs(" AND game_id=? ", po.getGameId())
                .addSqlAndArgs(" AND alias_id=? ", po.getAliasId())
                .addSqlAndArgs(" AND `order_no`=? ", po.getOrderNo());

        List<UserBetRep> list = sqlUtil.queryList(UserBetRep.class);
        // Only the first match is returned, and null when nothing matches.
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询历史下注期号列表
     */
    public List<String> queryHisTurnNums(String aliasId, String cateCode, Integer status) {
        String table = "user_bet";

        // Distinct turn numbers where the user bet on this alias, latest first, for a turn picker.
        SQLUtil sqlUtil = this.buildSQL("SELECT DISTINCT turn_num FROM " + table + " WHERE alias_id=? ")
                .addArg(aliasId)
                .addSqlAndArgs(" AND `cate_code`=? ", cateCode)
                .addSqlAndArgs(" AND `status`=? ", status)
                .addSql(" ORDER BY turn_num DESC ");

        List<UserBet> betList = sqlUtil.queryList();
        List<String> list = CollectionUtils.getPropertyList(betList, "turnNum");
        return list;
    }


    /**
     * 查询历史下注期号列表 六合彩
     */
    public List<String> queryLhcHisTurnNums() {
        String table = "user_bet_his";

        // Lists every distinct turn number in the history table, without any filter.
        SQLUtil sqlUtil = this.buildSQL("SELECT DISTINCT turn_num FROM " + table )
                .addSql(" ORDER BY turn_num DESC ");

        List<UserBet> betList = sqlUtil.queryList();
        List<String> list = CollectionUtils.getPropertyList(betList, "turnNum");
        return list;
    }


    public List<String> queryHisTurnNums(String aliasId, String cateCode, Integer status, Long userId) {
        int shardId = CloudatlasShardUtils.getRouteTableIndex(userId);
        String table = "user_bet";
        String tableShard = "user_bet_"+shardId;
        // The WHERE text and its parameter list are built once and added to both halves of the
        // union, so each half binds its own copy of the parameters.
        StringBuffer whereSql = new StringBuffer(" WHERE 1=1 ");
        List<Object> paramList = new ArrayList<>();
        if(StringUtils.isNotEmpty(aliasId)){
            whereSql.append(" AND alias_id = ? ");
            paramList.add(aliasId);
        }
        // cateCode is checked only for null, so an empty string still adds a filter, unlike
        // aliasId, where an empty string adds none.
        if(cateCode!=null){
            whereSql.append(" AND cate_code = ? ");
            paramList.add(cateCode);
        }
        if(status!=null){
            whereSql.append(" AND status = ? ");
            paramList.add(status);
        }

        SQLUtil sqlUtil = this.buildSQL("select DISTINCT turn_num FROM " + table)
                .addSqlAndArgsList(whereSql.toString(), paramList);

        // UNION ALL keeps duplicates, so a turn found in both tables appears twice; the ORDER BY
        // and limit of 200 apply to the combined result.
        sqlUtil.addSql(" UNION ALL SELECT DISTINCT turn_num FROM " + tableShard)
                .addSqlAndArgsList(whereSql.toString(), paramList)
                .addSql(" ORDER BY turn_num DESC LIMIT 0,200");

        List<UserBet> betList = sqlUtil.queryList();
        List<String> list = CollectionUtils.getPropertyList(betList, "turnNum");
        return list;
    }

    public List<Map<String, String>> queryPlayCate(String aliasId, Integer status, String account) {
        String table = "user_bet";
        StringBuffer whereSql = new StringBuffer(" WHERE 1=1 ");
        List<Object> paramList = new ArrayList<>();
        if(StringUtils.isNotEmpty(account)){
            whereSql.append(" AND account = ? ");
            paramList.add(account);
        }
        if(StringUtils.isNotEmpty(aliasId)){
            whereSql.append(" AND alias_id = ? ");
            paramList.add(aliasId);
        }
        if(status!=null){
            whereSql.append(" AND status = ? ");
            paramList.add(status);
        }

        // Returns distinct pairs of play code and name, each turned into a map with the keys
        // cateCode and cateName.
        SQLUtil sqlUtil = this.buildSQL("select DISTINCT cate_code,cate_name FROM " + table)
                .addSqlAndArgsList(whereSql.toString(), paramList)
                .addSql(" ORDER BY cate_code ");

        List<UserBet> betList = sqlUtil.queryList();
        List<Map<String,String>> list = new ArrayList<>();
        if(betList!=null && !betList.isEmpty()){
            for (UserBet bet : betList) {
                Map<String,String> map = new HashMap<>();
                map.put("cateCode", bet.getCateCode());
                map.put("cateName", bet.getCateName());
                list.add(map);
            }
        }

        return list;
    }

    /**
     * 修改注单状态
     */
    public void changeCurrDayBetStaus(Integer gameId, String orderNo, UserBetStatus status) {
        String table = "user_bet";

        // Sets the status unconditionally, whatever the bet's current status.
        SQLUtil sqlUtil = this.buildSQL("UPDATE "+ table + " SET `status` = ?")
                .addArg(status.getStatus())
                .addSqlAndArgs(" WHERE `game_id` = ? ", gameId)
                .addSqlAndArgs(" AND `order_no`=? ", orderNo);

        sqlUtil.execSQL();
    }

    /**
     * 修改注单信息
     */
    public void updateCurrDayBet(UserBetRep po) {
        String table = "user_bet";

        // Setting game_id to the same value that the WHERE matches changes nothing and only starts
        // the SET list, so each following field can begin with a comma.
        SQLUtil sqlUtil = this.buildSQL("UPDATE "+ table + " SET `game_id` = ?")
                .addArg(po.getGameId())
                .addSqlAndArgs(" , `total_money` = ? ", po.getTotalMoney())
                .addSqlAndArgs(" , `odds` = ?  ", po.getOdds())
                .addSqlAndArgs(" , `bet_info` = ? ", po.getBetInfo())
                .addSqlAndArgs(" , `modified` = ? ", po.isModified())
                .addSqlAndArgs(" WHERE  `game_id` = ? ", po.getGameId())
                .addSqlAndArgs(" AND `order_no` = ?", po.getOrderNo());

        sqlUtil.execSQL();
    }

    /**
     * 期号投注撤销
     */
    public void revocationByTurnNum(Integer gameId, Integer model, String turnNum) {

        String table = "user_bet";
        // Only bets still not drawn in this game, model and turn are revoked; drawn ones keep
        // their status.
        SQLUtil sqlUtil = this.buildSQL("UPDATE "+ table + " SET `status` = ?")
                .addArg(UserBetStatus.REVOCATION.getStatus())
                .addSqlAndArgs(" WHERE `status` = ? AND `game_id` = ? ", new Object[]{UserBetStatus.NOT_LOTTERY.getStatus(), gameId})
                .addSqlAndArgs(" AND `model` = ?", model)
                .addSqlAndArgs(" AND `turn_num` = ?", turnNum);

        sqlUtil.execSQL();
    }


    /**
     * 获取该期未开奖的注单
     */
    public List<UserBet> queryByTurnNum(Integer gameId, Integer model, String turnNum) {

        // One row per user: the total stake still not drawn for this turn, with account and path.
        SQLUtil sqlUtil = this.buildSQL("select user_id,account,user_paths, sum(total_money) as total_money from user_bet ")
                .addSqlAndArgs(" WHERE `status` = ? AND `game_id` = ? ", new Object[]{UserBetStatus.NOT_LOTTERY.getStatus(), gameId})
                .addSqlAndArgs(" AND `model` = ?", model)
                .addSqlAndArgs(" AND `turn_num` = ?", turnNum)
                .addSql(" GROUP BY user_id ");

        return sqlUtil.queryList();
    }

    public List<UserBet> queryTraceByTurnNum(Integer gameId, Integer model, String turnNum) {
        // Returns the bets of the turn that belong to a tracking order and are still not drawn.
        SQLUtil sqlUtil = this.buildSQL("select track_order_no,total_money,turn_num,user_id  from user_bet WHERE track_order_no != '' ")
                .addSqlAndArgs(" AND `status` = ? AND `game_id` = ? ", new Object[]{UserBetStatus.NOT_LOTTERY.getStatus(), gameId})
                .addSqlAndArgs(" AND `model` = ?", model)
                .addSqlAndArgs(" AND `turn_num` = ?", turnNum);

        List<UserBet> betList = sqlUtil.queryList();
        return betList;
    }

    /**
     * 六合彩投注记录查询
     */
    public PageData queryLhcBetsHis(UserBetQueryReq po, PageBean pageBean) {
        // The game id 70 is fixed in the SQL; the other filters come from the request, and the
        // time filter needs both start and end date.
        SQLUtil sql = this.buildSQL("SELECT * FROM user_bet_his WHERE game_id = 70 ")
                .addSqlAndArgs("  AND turn_num = ? ", po.getTurnNum())
                .addSqlAndArgs("  AND STATUS = ? ", po.getStatus())
                .addSqlAndArgs("  AND result = ? ", po.getResult())
                .addSqlAndArgs(" AND user_type = ? ", po.getUserType())
                .addSqlAndArgs("  AND order_no = ? ", po.getOrderNo())
                .addSqlAndArgs("  AND account = ? ", po.getAccount())
                .addSqlAndArgs("  AND cate_code = ? ", po.getCateCode())
                .addSqlAndArgs("  AND add_time BETWEEN ?  AND ? ", new Object[] { po.getStartDate(), po.getEndDate()});

        return sql.queryPage(pageBean);
    }

    public List<LhcBetRep> queryLhcBetsHis(UserBetQueryReq po) {
        SQLUtil sql = this.buildSQL("SELECT * FROM user_bet_his WHERE game_id = 70 ")
                .addSqlAndArgs("  AND turn_num = ? ", po.getTurnNum())
                .addSqlAndArgs("  AND STATUS = ? ", po.getStatus())
                .addSqlAndArgs("  AND result = ? ", po.getResult())
                .addSqlAndArgs(" AND user_type = ? ", po.getUserType())
                .addSqlAndArgs("  AND order_no = ? ", po.getOrderNo())
                .addSqlAndArgs("  AND account = ? ", po.getAccount())
                .addSqlAndArgs("  AND cate_code = ? ", po.getCateCode())
                .addSqlAndArgs("  AND add_time BETWEEN ?  AND ? ", new Object[] { po.getStartDate(), po.getEndDate()});

        return sql.queryList(LhcBetRep.class);
    }

    public List<LhcBetRep> queryLhcCateList(UserBetQueryReq po) {
        // Has the same filters without cate_code, so the choice of play codes is not narrowed by
        // the code already picked.
        SQLUtil sql = this.buildSQL("SELECT distinct cate_code,cate_name FROM user_bet_his WHERE game_id = 70 ")
                .addSqlAndArgs("  AND turn_num = ? ", po.getTurnNum())
                .addSqlAndArgs("  AND STATUS = ? ", po.getStatus())
                .addSqlAndArgs("  AND result = ? ", po.getResult())
                .addSqlAndArgs(" AND user_type = ? ", po.getUserType())
                .addSqlAndArgs("  AND order_no = ? ", po.getOrderNo())
                .addSqlAndArgs("  AND account = ? ", po.getAccount())
                .addSqlAndArgs("  AND add_time BETWEEN ?  AND ? ", new Object[] { po.getStartDate(), po.getEndDate()});

        return sql.queryList(LhcBetRep.class);
    }

    public UserBet queryLhcTotalBets(UserBetQueryReq po) {
        // The four sums use the same filters as the record queries above, so the totals match the
        // listed records.
        SQLUtil sql = this.buildSQL("SELECT SUM(total_money) AS total_money,SUM(draw_money) AS draw_money,SUM(reward) AS reward,SUM(total_nums) AS total_nums FROM  user_bet_his WHERE game_id = 70 ")
                .addSqlAndArgs("  AND turn_num = ? ", po.getTurnNum())
                .addSqlAndArgs("  AND STATUS = ? ", po.getStatus())
                .addSqlAndArgs("  AND result = ? ", po.getResult())
                .addSqlAndArgs(" AND user_type = ? ", po.getUserType())
                .addSqlAndArgs("  AND order_no = ? ", po.getOrderNo())
                .addSqlAndArgs("  AND account = ? ", po.getAccount())
                .addSqlAndArgs("  AND cate_code = ? ", po.getCateCode())
                .addSqlAndArgs("  AND add_time BETWEEN ?  AND ? ", new Object[] { po.getStartDate(), po.getEndDate()});

        return sql.queryOne();
    }



    /**
     * 获取未开奖期号记录
     */
    public List<UserBetAnalysis> queryUnsettleBet() {
        // The inner query counts pending bets per game and turn whose betting window has closed.
        // The middle query counts such turns per game. The outer query keeps games with more than
        // one pending turn: a game with closed turns T1 and T2 still open gives us_count 2 and is
        // returned.
        SQLUtil sqlUtil = this.buildSQL("SELECT * FROM " +
                "(SELECT a.*, COUNT(1) AS us_count FROM " +
                "(SELECT game_id AS gameId,turn_num AS turnNum, COUNT(1) AS totalBetCount FROM user_bet WHERE STATUS = 0  AND bet_end_time < NOW()  GROUP BY game_id,turn_num ORDER BY game_id,turn_num) a " +
                "GROUP BY gameId) b WHERE us_count > 1 ");

        return sqlUtil.queryList(UserBetAnalysis.class);
    }

    /**
     * 删除历史表中指定时间之前的数据
     */
    public int deleteHisBefore(Date historyEndDate) {
        // Strictly before the given date: rows at that exact time are kept. Returns the number of
        // rows deleted.
        return this.buildSQL("DELETE FROM user_bet_his WHERE add_time < ?")
                .addArgs(new Object[] { historyEndDate }).execSQL();
    }

    /**
     * 分页查询用户投注
     */
    public PageData<UserBetRep> queryUserBetPage(UserBetQueryReq params, Integer tableIndex, PageBean pageBean) {
        // Without a shard index only user_bet is read, sorted inside the single query.
        if (tableIndex == null) {
            return buildQueryUserBet(params, "`user_bet`", true).queryPage(pageBean, UserBetRep.class);
        }
        // The halves are built unsorted; the ORDER BY added after the union sorts the combined
        // rows.
        SQLUtil sql = buildQueryUserBet(params, "`user_bet`", false);
        SQLUtil shardSql = buildQueryUserBet(params, String.format("`user_bet_%d`", tableIndex), false);
        SQLUtil totalSql = buildQueryUserBetTotal(params, tableIndex);

        // Arguments are joined in the order of the SQL halves, current first, then shard; swapping
        // them would bind each half's values to the other half's placeholders.
        return buildSQL(String.format("%s UNION ALL %s", sql.getSQL(), shardSql.getSQL()))
                .addSql(formatOrderBy(params.getOrderByField(), params.getOrderBySort()))
                .addArgs(combineArgs(sql.getArgs(), shardSql.getArgs()))
                .queryPageUnion(totalSql, pageBean, UserBetRep.class);
    }

    public List<UserBetRep> queryUserBetList(UserBetQueryReq params, Integer tableIndex) {
        if (tableIndex == null) {
            return buildQueryUserBet(params, "`user_bet`", true).queryList(UserBetRep.class);
        }
        SQLUtil sql = buildQueryUserBet(params, "`user_bet`", false);
        SQLUtil shardSql = buildQueryUserBet(params, String.format("`user_bet_%d`", tableIndex), false);

        // Each half is parenthesised, and the trailing ORDER BY then sorts the whole union.
        return buildSQL(String.format("(%s) UNION ALL (%s)", sql.getSQL(), shardSql.getSQL()))
                .addSql(formatOrderBy(params.getOrderByField(), params.getOrderBySort()))
                .addArgs(combineArgs(sql.getArgs(), shardSql.getArgs()))
                .queryList(UserBetRep.class);
    }

    public PageData<UserBetRep> queryUserBetHisPage(UserBetQueryReq params, PageBean pageBean) {
        return buildQueryUserBet(params, "`user_bet_his`", true).queryPage(pageBean, UserBetRep.class);
    }

    public UserBetSummary queryUserBetSummary(UserBetQueryReq params, Integer tableIndex) {
        double totalMoney = 0;
        double validMoney = 0;
        double drawMoney = 0;
        double reward = 0;
        double rebateMoney = 0;

        // With a single aggregate and IFNULL, each table gives one row of non-null sums.
        String sql = String.format(SQL_TEMPLATE_USER_BET_SUMMARY, "user_bet");
        List<UserBetSummary> list = buildQueryUserBetWhere(buildSQL(sql), params)
                .queryList(UserBetSummary.class);

        if (tableIndex == null) {
            // Only the current table's row is used when no shard is given.
            if (list.size() != 0) {
                UserBetSummary ubs = list.get(0);
                totalMoney = ubs.getTotalMoney();
                validMoney = ubs.getValidMoney();
                drawMoney = ubs.getDrawMoney();
                reward = ubs.getReward();
                rebateMoney = ubs.getRebateMoney();
            }
        } else {
            // The shard's summary row is added to the list, and the rows are summed field by
            // field: a valid money of 80 from the current table and 40 from the shard gives 120.
            sql = String.format(SQL_TEMPLATE_USER_BET_SUMMARY, "user_bet_" + tableIndex);
            list.addAll(buildQueryUserBetWhere(buildSQL(sql), params)
                            .queryList(UserBetSummary.class));

            for (UserBetSummary item : list) {
                totalMoney += item.getTotalMoney();
                validMoney += item.getValidMoney();
                drawMoney += item.getDrawMoney();
                reward += item.getReward();
                rebateMoney += item.getRebateMoney();
            }
        }

        UserBetSummary summary = new UserBetSummary();
        summary.setTotalMoney(totalMoney);
        summary.setValidMoney(validMoney);
        summary.setDrawMoney(drawMoney);
        summary.setReward(reward);
        summary.setRebateMoney(rebateMoney);
        return summary;
    }

    public int countByGameIdAndTurnNum(Integer gameId, String turnNum) {
        return buildSelect()
                .addSql(" WHERE `game_id` = ? AND `turn_num` = ?").addArgs(gameId, turnNum)
                .queryCount();
    }

    private Object[] combineArgs(Object[] args, Object[] shardArgs) {
        // Copies the current-table arguments first, then the shard's, in the same order as the
        // placeholders of "current UNION ALL shard".
        Object[] combineArgs = new Object[args.length + shardArgs.length];
        System.arraycopy(args, 0, combineArgs, 0, args.length);
        System.arraycopy(shardArgs, 0, combineArgs, args.length, shardArgs.length);
        return combineArgs;
    }

    private SQLUtil buildQueryUserBet(UserBetQueryReq params, String table, boolean sort) {
        // valid_money is stake minus draw, and total_reward is reward plus draw plus rebate: stake
        // 100, draw 10, reward 50, rebate 2 gives 90 and 62.
        SQLUtil sql = buildSQL(String.format("SELECT *, `total_money` - `draw_money` AS `valid_money`, `reward` + `draw_money` + `rebate_money` AS `total_reward` FROM %s WHERE 1 = 1", table));
        buildQueryUserBetWhere(sql, params);
        // Union callers pass false and sort once after the union.
        return sort ? sql.addSql(formatOrderBy(params.getOrderByField(), params.getOrderBySort())) : sql;
    }

    private String formatOrderBy(String orderBy, String direction) {
        // 排序字段只允许字段名, 其它情况使用默认排序
        if (StringUtils.isBlank(orderBy) || !orderBy.matches("[A-Za-z0-9_.]+")) {
            return " ORDER BY `add_time` DESC, `turn_num` DESC";
        }

        String formatedOrderBy;
        // The two computed columns exist only as aliases, so their camel-case keys are mapped to
        // those alias names.
        switch (orderBy) {
            case "validMoney":
                formatedOrderBy = "`valid_money`";
                break;
            case "totalReward":
                formatedOrderBy = "`total_reward`";
                break;
            default:
                formatedOrderBy = orderBy;
                break;
        }

        // Any direction other than DESC, in any case, sorts ascending: ("totalReward", "desc")
        // gives " ORDER BY `total_reward` DESC".
        return String.format(" ORDER BY %s %s", formatedOrderBy, StringUtils.equalsIgnoreCase("DESC", direction) ? "DESC" : "ASC");
    }

    private SQLUtil buildQueryUserBetTotal(UserBetQueryReq params, Integer tableIndex) {
        // Each table's count is one row; the outer SUM adds them, so 30 current and 12 shard rows
        // give 42.
        SQLUtil sql = buildQueryUserBetWhere(buildSQL("SELECT COUNT(1) AS `cnt` FROM `user_bet` WHERE 1 = 1"), params);
        SQLUtil shardSql = buildQueryUserBetWhere(buildSQL(String.format("SELECT COUNT(1) AS `cnt` FROM `user_bet_%d` WHERE 1 = 1", tableIndex)), params);

        return buildSQL(String.format("SELECT SUM(t.`cnt`) FROM (%s UNION ALL %s) t", sql.getSQL(), shardSql.getSQL()))
                .addArgs(combineArgs(sql.getArgs(), shardSql.getArgs()));
    }

    private SQLUtil buildQueryUserBetWhere(SQLUtil sql, UserBetQueryReq params) {
        // Adds the request's filters in a fixed order; since both union halves are built here,
        // their placeholders appear in the same order.
        sql
                .addSqlAndArgs(" AND `user_id` = ?", params.getUserId())
                .addSqlAndArgs(" AND `account` = ?", params.getAccount())
                .addSqlAndArgs(" AND `game_id` = ?", params.getGameId())
                .addSqlAndArgs(" AND `turn_num` = ?", params.getTurnNum())
                .addSqlAndArgs(" AND `order_no` = ?", params.getOrderNo())
                .addSqlAndArgs(" AND `status` = ?", params.getStatus())
                .addSqlAndArgs(" AND `status` != ?", (params.getIsBill() != null && params.getIsBill()) ? Integer.valueOf(0) : null)
                .addSqlAndArgs(" AND `cate_code` = ?", params.getCateCode())
                .addSqlAndArgs(" AND `add_time` BETWEEN ? AND ?", new Object[]{params.getStartDate(), params.getEndDate()})
                .addSqlAndArgs(" AND `user_type` = ?", params.getUserType())
                .addSqlLikeRight(" AND `user_paths` LIKE ?", params.getSuperPath())
                .addSqlAndArgs(" AND `model` = ?", params.getModel())
                .addSqlAndArgs(" AND `result` = ?", params.getResult())
                .addSqlLikeAll(" AND `bet_info` LIKE ?", params.getBetInfo());
        if(StringUtils.isNotBlank(params.getAliasId())){
            // Splitting on commas turns "a,b" into an IN list of two values. A string of only
            // commas is not blank yet splits to an empty array, which the length check skips.
            String aliasIds[] = params.getAliasId().split(",");
            if(aliasIds.length>0){
                sql.addSqlIn(" AND alias_id in ", Stream.of(aliasIds).collect(Collectors.toList()));
            }

        }

        return sql;
    }

    /**
     * The table name goes between backticks through %s. Valid money counts stake minus draw only
     * for status below 2, so a status-2 bet adds 0; IFNULL makes every sum 0 when no row matches.
     */
    private static final String SQL_TEMPLATE_USER_BET_SUMMARY = "SELECT IFNULL(SUM(`total_money`), 0) AS `total_money`, IFNULL(SUM(CASE `status` < 2 WHEN TRUE THEN `total_money` - `draw_money` ELSE 0 END), 0) AS `valid_money`, IFNULL(SUM(`draw_money`), 0) AS `draw_money`, IFNULL(SUM(`reward`), 0) AS `reward`, IFNULL(SUM(`rebate_money`), 0) AS `rebate_money` FROM `%s` WHERE 1 = 1";
}
