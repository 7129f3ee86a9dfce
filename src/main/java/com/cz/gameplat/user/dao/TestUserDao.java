/*
 * Old test accounts and their dependent data are purged by running raw DELETE statements, each
 * bound to one endTime argument compared against user_info.add_time. Every statement picks users
 * whose type is TEST and whose account starts with "test". The dependent deletes find their users
 * through a subquery on user_info, so deleteTestBet and deleteTestBetBill must run before
 * deleteUserInfo removes the user_info rows. isDelete reports whether any such users remain.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TestUserDao extends MysqlBaseDaoImpl<UserInfo, Long> {
    
    public void deleteUserInfo(String endTime){
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM user_ext_info WHERE ")
           .append("user_id IN (")
           .append("SELECT user_id FROM user_info WHERE ")
           .append("type='TEST' AND account like 'test%' AND ")
           .append("add_time<?)");
        
        StringBuffer sql2 = new StringBuffer();
        sql2.append("DELETE FROM user_info WHERE ")
           .append("type='TEST' AND account like 'test%' AND ")
           .append("add_time<?");
        
        // user_ext_info is cleared first because its subquery reads user_info; if user_info were
        // deleted first, the subquery would match no one and the extension rows would be left
        // behind.
        String[] sqls={sql.toString(),sql2.toString()};
        
        for (String s : sqls) {
            buildSQL(s).addArgs(endTime).execSQL();
        }
        
    }
    
    /**
     * It returns true when at least one matching test user older than endTime still exists; a null
     * or empty result yields false.
     */
    public boolean isDelete(String endTime){
        SQLUtil sqlUtil = buildSQL("SELECT user_id FROM user_info WHERE ")
                          .addSql(" type=? AND account like 'test%' AND add_time<? ")
                          .addArgs(SysUserTypes.TEST.getCode(),endTime);
       List<UserInfo> userList=sqlUtil.queryList();
       if(userList!=null&&!userList.isEmpty()){
           return true;
       }else{
           return false;
       }
    }
    
    
    
    /**
     * The three bet tables are cleared in list order, all before the users themselves are deleted.
     */
    public void deleteTestBet(String endTime) {
        List<String> sqlList=new ArrayList<String>();
        StringBuffer betReport = new StringBuffer();
        betReport.append("DELETE FROM user_bet_report WHERE ")
            .append("user_id IN (")
            .append("SELECT user_id FROM user_info  WHERE ")
            .append("type='TEST' AND account like 'test%' AND ")
            .append("add_time<?)");
        
        StringBuffer betDayReport = new StringBuffer();
        betDayReport.append("DELETE FROM user_bet_day_report WHERE ")
            .append("user_id IN (")
            .append("SELECT user_id FROM user_info  WHERE ")
            .append("type='TEST' AND account like 'test%' AND ")
            .append("add_time<?)");
        
        StringBuffer userBet = new StringBuffer();
        userBet.append("DELETE FROM user_bet WHERE ")
            .append("user_id IN (")
            .append("SELECT user_id FROM user_info  WHERE ")
            .append("type='TEST' AND account like 'test%' AND ")
            .append("add_time<?)");
        
        sqlList.add(betReport.toString());
        sqlList.add(betDayReport.toString());
        sqlList.add(userBet.toString());
        
        for (String s : sqlList) {
            buildSQL(s).addArgs(endTime).execSQL();
        }
    }
    
    public void deleteTestBetBill(String endTime){
        // The loop runs from 0 to TABLE_SIZE inclusive, so with TABLE_SIZE 4 it builds deletes for
        // user_bill_0 through user_bill_4.
        int index=CloudatlasShardUtils.TABLE_SIZE;
        List<String> sqlList=new ArrayList<String>();
        for(int i=0;i<=index;i++){
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM user_bill_" + i )
            .append(" WHERE ")
            .append("user_id IN (")
            .append("SELECT user_id FROM user_info  WHERE ")
            .append("type='TEST' AND account like 'test%' AND ")
            .append("add_time<?)");
            sqlList.add(sql.toString());
        }
        for (String s : sqlList) {
            buildSQL(s).addArgs(endTime).execSQL();
        }
    }
    
    
}
