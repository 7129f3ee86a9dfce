/*
 * Reads and writes bonus periods and pays out the per-user bonus rows tied to a settled period.
 * Paging and list queries read bonus_periods, and findDatePeriod checks a proposed date range
 * against the other periods. payBonus does the payout: it reads the unpaid bonus rows of one
 * settled period together with each user's balance, then writes bill rows, adds the amounts to
 * user balances in one CASE update, inserts site messages, and marks the bonus rows and the period
 * as paid. deleteRalationBonus removes the bonus rows of a period by period_id.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.BonusPeriods;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.user.enums.MessageEnum;
import com.cz.gameplat.user.enums.ReadStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class BonusPeriodsDao extends MysqlBaseDaoImpl<BonusPeriods,Long> {

    /**
     * 分页查询
     * @param pageBean
     * @return
     */
    public PageData<BonusPeriods> queryPage(PageBean pageBean)throws Exception {
        // Sorted by id descending, so the highest ids appear on the first page.
        return buildSelect().addOrderBy(null,"id","desc").queryPage(pageBean);
    }

    /**
     * 查询列表
     * @param bonusPeriods
     * @return
     */
    public List<BonusPeriods> queryList(BonusPeriods bonusPeriods) throws Exception{
        // Matches periods on the exact begin and end date set on the argument, as built in
        // getBuilderSql.
        return getBuilderSql(bonusPeriods).queryList();
    }



    /**
     * 检查时间段是否与其他周期重叠
     * @param beginDate
     * @param endDate
     * @param periodId 排除的周期id
     * @return
     */
    public  boolean findDatePeriod(String beginDate, String endDate,Long periodId){
        // The three OR branches cover each kind of overlap: the new begin falls inside an existing
        // period, the new end falls inside one, or the new range encloses one. Example: with an
        // existing period 10 to 20, a new range 15 to 25 matches the first branch, while a new
        // range 5 to 25 matches only the third. The id != ? clause keeps the period being edited
        // from matching itself.
        MysqlBaseDaoImpl.SQLUtil sqlUtil =  buildSQL(getSqlSelectAll()).addSql(" WHERE 1 = 1 ")
                .addSqlAndArgs("AND (( ? >= begin_date AND ? <= end_date ) OR ",new Object[]{
                        beginDate,beginDate
                }).addSqlAndArgs(" ( ? >= begin_date AND ? <= end_date ) OR ",new Object[]{
                        endDate,endDate
                }).addSqlAndArgs(" ( ? <= begin_date AND ? >= end_date )) ",new Object[]{
                        beginDate,endDate
                }).addSqlAndArgs(" AND id != ? ",periodId);

         List<BonusPeriods> list= sqlUtil.queryList();

         // An empty result means no other period overlaps, so the method returns false; any
         // matching row makes it return true.
         if(CollectionUtils.isEmpty(list)){
             return false;
         }

        return true;
    }

    private MysqlBaseDaoImpl.SQLUtil getBuilderSql(BonusPeriods bonusPeriods) {
        // The 1=1 lets each added condition start with and.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL(getSqlSelectAll()+" where 1=1").addSqlAndArgs(" and begin_date = ?",bonusPeriods.getBeginDate())
                .addSqlAndArgs(" and end_date = ?",bonusPeriods.getEndDate());
        return sqlUtil;
    }

    /**
     * 发放分红
     * @param id
     */
    public void payBonus(Long id) {

        // Only rows with pay_status 0 or 2 are read, and only for a period whose settle_status is
        // 1. The computed bonus is the sum of the five bonus columns, minus youhui times
        // youhui_ratio percent when both are positive. For example, bonuses totalling 100 with
        // youhui 50 and ratio 10 give 100 - 50*10*0.01 = 95. info.money is read as balance before
        // any money is added.
        MysqlBaseDaoImpl.SQLUtil sql = buildSQL()
                .addSqlAndArgs(" select b.id,b.user_id,b.pay_status, b.cp_bonus + b.sport_bonus + b.live_bonus+b.xglhc_bonus " +
                " + b.dianzi_bonus - if(b.youhui > 0 and b.youhui_ratio > 0,b.youhui*b.youhui_ratio*0.01,0) as  bonus," +
                "b.account,b.user_paths,info.money as balance,b.cp_win,b.sport_win,b.live_win,b.cp_bonus,b.sport_bonus,b.live_bonus " +
                        " ,b.xglhc_win,b.xglhc_bonus, b.cp_cumul,b.cp_cumul_last,b.sport_cumul,b.sport_cumul_last,b.live_cumul,b.live_cumul_last," +
                "b.dianzi_win,b.dianzi_bonus,b.dianzi_cumul,b.dianzi_cumul_last,b.dianzi_status,b.youhui,b.youhui_ratio " +
                "from bonus b " +
                "inner join bonus_periods p on b.periods_name = p.name and p.id=? " +
                "inner join user_ext_info info on b.user_id = info.user_id " +
                        "where p.settle_status = 1 and b.pay_status in (0,2) "
                        ,id
                        );

        List<Map<String,Object>> list = getJdbcTemplate().queryForList(sql.getSQL(),sql.getArgs());

        List<String> users = new ArrayList<>();
        List<String> payIds = new ArrayList<>();
        List<String> staticsIds = new ArrayList<>();

        List<Object[]> datas  = null;
        List<Object[]> messageDatas = null;

        // With no rows, every write below is skipped, but the period is still marked paid at the
        // end.
        if(list.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            // Builds money = money + CASE user_id WHEN id THEN amount ... END, with one WHEN added
            // per paid user below, so all balances change in one statement.
            stringBuilder.append(" update user_ext_info set money = money + case user_id ");
            datas = new ArrayList<Object[]>();
            messageDatas = new ArrayList<Object[]>();

            // The lambda can only capture effectively final locals, and datas and messageDatas are
            // assigned twice, so the lambda adds to these copies instead.
            List<Object[]> finalDatas = datas;
            List<Object[]> finalMessageDatas = messageDatas;
            list.forEach(p->{

                // Status 0 rows are paid now; status 2 rows are only collected for the status 3
                // update below.
                int ps = Integer.valueOf(p.get("pay_status").toString());

                if(ps == 0) {
                    double bonus = Double.valueOf(p.get("bonus").toString());
                    long userId = Long.valueOf(p.get("user_id").toString());

                    // A zero or negative bonus keeps the row out of every write, so its pay_status
                    // stays 0.
                    if(bonus > 0){
                        //保留2位小数
                        String filteredBonus = String.format("%.2f", Double.valueOf(p.get("bonus").toString()));

                        // The rounded filteredBonus is what goes into the CASE update, the bill
                        // row and the message; for example, 95.456 becomes 95.46.
                        users.add(p.get("user_id").toString());
                        payIds.add(p.get("id").toString());

                        //组装SQL
                        stringBuilder.append(" when "+userId+" then "+filteredBonus);

                        // The user's shard table index is stored in the bill row's table_index
                        // column.
                        int tableIndex = CloudatlasShardUtils.getRouteTableIndex(userId);

                        // The totals sum the five win columns and the five bonus columns. The
                        // bonus total subtracts youhui times youhui_ratio percent without the
                        // positivity check the query applies to bonus.
                        String content = String.format(
                                "彩票: %.2f | %.2f, 体育: %.2f | %.2f, 真人: %.2f | %.2f  ,香港六合彩:%.2f | %.2f ,电子:%.2f | %.2f,  总:%.2f | %.2f",
                                Double.valueOf(p.get("cp_win").toString()),
                                Double.valueOf(p.get("cp_bonus").toString()),
                                Double.valueOf(p.get("sport_win").toString()),
                                Double.valueOf(p.get("sport_bonus").toString()),
                                Double.valueOf(p.get("live_win").toString()),
                                Double.valueOf(p.get("live_bonus").toString()),
                                Double.valueOf(p.get("xglhc_win").toString()),
                                Double.valueOf(p.get("xglhc_bonus").toString()),
                                Double.valueOf(p.get("dianzi_win").toString()),
                                Double.valueOf(p.get("dianzi_bonus").toString()),
                                Double.valueOf(p.get("cp_win").toString()) + Double.valueOf(p.get("sport_win").toString())
                                        + Double.valueOf(p.get("live_win").toString()) + Double.valueOf(p.get("xglhc_win").toString()) + Double.valueOf(p.get("dianzi_win").toString()),

                                Double.valueOf(p.get("cp_bonus").toString()) + Double.valueOf(p.get("sport_bonus").toString())
                                        + Double.valueOf(p.get("live_bonus").toString()) + Double.valueOf(p.get("xglhc_bonus").toString()) + Double.valueOf(p.get("dianzi_bonus").toString())
                                        - Double.valueOf(p.get("youhui").toString()) * Double.valueOf(p.get("youhui_ratio").toString())*0.01)
                        ;

                        // The remark prints the unrounded bonus value, while the message text uses
                        // filteredBonus.
                        String remark = "于 "+DateUtil.getDateToString(new Date(),"yyyy-MM-dd HH:mm:ss")+" 用户收到分红，金额为"+ Double.valueOf(p.get("bonus").toString());

                        // Field order must match the ten columns of billSql; the balance here is
                        // the money value from before the payout.
                        finalDatas.add(new Object[]{
                                userId,
                                p.get("account"),
                                p.get("user_paths"),
                                TranTypes.BROKERAGE.getValue(),
                                filteredBonus,
                                Double.valueOf(p.get("balance").toString()),
                                DateUtil.getNowTime(),
                                remark,
                                content,
                                tableIndex,
                        });

                        //发送站内信
                        finalMessageDatas.add(new Object[]{
                                "系统消息",
                                "您于"+DateUtil.getDateToString(new Date(),"yyyy-MM-dd HH:mm:ss")+"收到分红，金额为"+filteredBonus,
                                userId,
                                p.get("account"),
                                "admin",
                                ReadStatus.READ_STATUS_NO.getValue(),
                                new Date(),
                                MessageEnum.MESSAGE_REMOVE_NO.getValue(),
                                MessageEnum.MESSAGE_REMOVE_NO.getValue()
                        });
                    }

                }else if(ps == 2){
                    // Status 2 rows pay nothing now; below they move to status 3 and their youhui
                    // is added to youhui_cumul_last.
                    staticsIds.add(p.get("id").toString());
                }

            });
            // The IN list limits the CASE update to users that have a WHEN branch, since a user
            // with no match would get money + NULL.
            if(users.size() > 0 ){
                stringBuilder.append(" end where user_id in ("+StringUtil.listToStr(users,",")+")");


                String billSql = "insert into user_bill " +
                        "(`user_id`,`account`,`user_paths`,`tran_type`,`money`,`balance`,`add_time`,`remark`,`content`,`table_index`) " +
                        "values( ?,?,?,?,?,?,?,?,?,?)";

                String messageSql =" insert into push_message (`message_title`,`message_content`,`user_id`,`user_account`," +
                        "`operator_account`,`read_status`,`add_time`,`accept_remove_flag`,`send_remove_flag`) " +
                        "values (?,?,?,?,?,?,?,?,?)";

                //插入至账单表
                batchUpdate(billSql,finalDatas);

                //批量修改用户金额
                buildSQL(stringBuilder.toString()).execSQL();

                //插入推送表
                batchUpdate(messageSql,finalMessageDatas);

                //更改分红状态为已发放
                buildSQL(" update bonus set pay_status = 1 ,youhui_cumul_last = 0,add_time=NOW() where id in ("+StringUtil.listToStr(payIds,",")+")").execSQL();

            }

            if(staticsIds.size() > 0){
                // Paid rows reset youhui_cumul_last to 0, whereas these rows carry youhui forward
                // by adding it to youhui_cumul_last.
                buildSQL(" update bonus set pay_status = 3,add_time=NOW(),youhui_cumul_last = youhui_cumul_last + youhui where id in ("+StringUtil.listToStr(staticsIds,",")+")").execSQL();
            }
        }

        //更改周期状态为已发放
        buildSQL(" update bonus_periods set pay_status = 1 where id=?").addArg(id).execSQL();
    }


    /**
     * Deletes every bonus row whose period_id equals the given id; the bonus_periods row itself is
     * left as it is.
     */
    public void deleteRalationBonus(Long id) {
        buildSQL(" delete from bonus where period_id = ? ").addArg(id).execSQL();
    }
}
