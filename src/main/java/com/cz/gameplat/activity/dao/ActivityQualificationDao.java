/*
 * Reads and writes activity qualification rows, each tying a user to an activity record through a
 * status and a count. Lookups use either the inherited select builder or raw SQL on the
 * JdbcTemplate; in the raw SQL, positional arguments are collected in a list in the same order as
 * the placeholders. The paged views join activity_record to add titles and names, then copy the
 * rows into ActivityQualificationVO objects. Writes cover a batch insert, a guarded decrement of
 * count and a purge of rows older than a given time.
 */
package com.cz.gameplat.activity.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.activity.bean.ActivityQualificationBean;
import com.cz.gameplat.activity.constant.ActivityStatus;
import com.cz.gameplat.activity.constant.PointerType;
import com.cz.gameplat.activity.constant.QualificationStatus;
import com.cz.gameplat.activity.enity.ActivityQualification;
import com.cz.gameplat.activity.model.ActivityQualificationVO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ActivityQualificationDao extends MysqlBaseDaoImpl<ActivityQualification, Integer> {

    /**
     * Finds one row by whichever filters are set; arb must not be null, because its fields are
     * read without a check.
     */
    public ActivityQualification getActivityQualification(ActivityQualificationBean arb){

        MysqlBaseDaoImpl<ActivityQualification, Integer>.SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");

        if(StringUtil.isNotBlank(arb.getUserId())){
            sql.addSqlAndArgs(" AND user_id = ? ", arb.getUserId());
        }

        if(arb.getActivityId() != null){
            sql.addSqlAndArgs(" AND activity_id = ? ", arb.getActivityId());
        }

        // Only the calendar day counts: the date is formatted as yyyy-MM-dd and compared with
        // date(create_datetime), so any time on that day matches.
        if(arb.getCreateDatetime() != null){
            String date = DateUtil.dateToStr(arb.getCreateDatetime(),"yyyy-MM-dd");
            sql.addSqlAndArgs(" AND date(create_datetime) = ? " ,date);
        }

        return sql.queryOne();

    }
    /**
     * 批量添加
     *
     * @param activityQualifications
     * @return
     */
    public int[] insertBatch(List<ActivityQualification> activityQualifications) {
        // All rows go in one JDBC batch through the same ten-column statement; the returned array
        // holds one update count per list element, in list order.
        StringBuilder sql = new StringBuilder()
                .append("INSERT INTO activity_qualification ");
        sql.append("(activity_id, create_datetime, status ,user_id,account,count,audit_account,audit_info,audit_date,expand) ");
        sql.append("VALUES ");
        sql.append("(?, ?, ?, ?,?,?,?,?,?,?)");
        int[] result = this.getJdbcTemplate().batchUpdate(
                sql.toString(),
                new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i)
                            throws SQLException {
                        final ActivityQualification aq = activityQualifications.get(i);
                        // activityId and createDatetime must be non-null: setInt unboxes the
                        // Integer and the Timestamp is built from getTime(), so a null in either
                        // throws a NullPointerException.
                        ps.setInt(1, aq.getActivityId());
                        ps.setTimestamp(2, new Timestamp(aq.getCreateDatetime().getTime()));
                        ps.setString(3, aq.getStatus());
                        ps.setString(4, aq.getUserId());
                        ps.setString(5, aq.getAccount());
                        // A null count is stored as 0, while a null auditDate is stored as SQL
                        // NULL.
                        ps.setInt(6, aq.getCount()==null?0:aq.getCount());
                        ps.setString(7, aq.getAuditAccount());
                        ps.setString(8, aq.getAuditInfo());
                        ps.setTimestamp(9,aq.getAuditDate()==null?null:new Timestamp(aq.getAuditDate().getTime()));
                        ps.setString(10, aq.getExpand());
                    }
                    @Override
                    public int getBatchSize() {
                        return activityQualifications.size();
                    }
                });
        return result;
    }


    /**
     * Pages every row, or only one user's rows, in whatever order the database returns, since no
     * ORDER BY is added.
     */
    public PageData<ActivityQualification> getActivityQualifications(PageBean pageBean,ActivityQualificationBean aqb){
        MysqlBaseDaoImpl<ActivityQualification, Integer>.SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        if (aqb != null && aqb.getUserId() != null) {
            sql.addSqlAndArgs(" AND user_id = ? ", aqb.getUserId());
        }
        return sql.queryPage(pageBean);
    }

    /**
     * Both date bounds are strict, so a row created exactly at beginDate or at endDate is left
     * out.
     */
    public List<ActivityQualification> getAllActivityQualifications(ActivityQualificationBean aqb){
        MysqlBaseDaoImpl<ActivityQualification, Integer>.SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        if (aqb != null && aqb.getUserId() != null) {
            sql.addSqlAndArgs(" AND user_id = ? ", aqb.getUserId());
        }
        if(aqb != null && null != aqb.getBeginDate()) {
            sql.addSqlAndArgs("  AND create_datetime > ? ",aqb.getBeginDate());
        }
        if(aqb != null && null != aqb.getEndDate()) {
            sql.addSqlAndArgs("  AND create_datetime < ? ",aqb.getEndDate());
        }
        return  sql.queryList();
    }

    /**
     * Pages one user's or one account's qualifications within optional date limits, then rebuilds
     * each row as a VO. The activity name comes from the caller's map, keyed by the activity id as
     * text; for example, key "7" serves activity 7.
     */
    public PageData<ActivityQualificationVO> queryActivityQualificationsInfo(PageBean pageBean,ActivityQualificationBean aqb,Map<String,String> map){
        PageData pageData=null;
        StringBuilder sb = new StringBuilder();
        sb.append("select a.count,a.id,a.create_datetime as createDateTime,a.status,a.audit_account as auditAccount");
        sb.append(",a.audit_info,a.account,a.use_createtime as useCreatetime,a.audit_date as auditDate,");
        sb.append("b.activity_record_title as activityRecordTitle,b.activity_record_name as activityRecordName,a.activity_id as activityId  ");
        // The constant condition 1=?, paired with the first argument 1, lets every later filter
        // start with "and".
        sb.append("from activity_qualification a left join activity_record b on a.activity_id=b.id where 1=? ");
        List<Object> args=new ArrayList<Object>();
        args.add(1);
        if (aqb != null) {
            if (aqb.getUserId() != null) {
                sb.append("and a.user_id=?");
                args.add(aqb.getUserId());
            }
            if(aqb.getAccount()!=null){
                sb.append("and a.account=?");
                args.add(aqb.getAccount());
            }
            // The three branches cover the date cases. With both dates set, the range runs
            // inclusively from the start of beginDate's day to the end of endDate's day; one date
            // gives a one-sided bound; no date gives no date filter.
            if(aqb.getBeginDate()!=null&&aqb.getEndDate()!=null){
                sb.append(" and a.create_datetime >= ? and a.create_datetime <= ? ");
                args.add(DateUtil.getDateStart(aqb.getBeginDate()));
                args.add(DateUtil.getDateEnd(aqb.getEndDate()));
            }
            if(aqb.getBeginDate()==null&&aqb.getEndDate()!=null){
                sb.append(" and a.create_datetime <= ? ");
                args.add(DateUtil.getDateEnd(aqb.getEndDate()));
            }
            if(aqb.getBeginDate()!=null&&aqb.getEndDate()==null){
                sb.append(" and a.create_datetime >= ? ");
                args.add(DateUtil.getDateStart(aqb.getBeginDate()));
            }
        }
        sb.append(" order by a.create_datetime desc");
        // The page is mapped to ActivityQualification, so the joined title and name columns are
        // not used from here on; only the total and the entity fields are kept.
        PageData<ActivityQualification> pd=buildSQL(sb.toString()).addArgs(args.toArray()).queryPage(pageBean);
        int total=pd.getTotalCount();
        // The mapped rows carry no record title, so the titles are read by activity id.
        Map<Integer,String> titles=new HashMap<>();
        getJdbcTemplate().query("select id,activity_record_title from activity_record",
                (RowCallbackHandler) rs->titles.put(rs.getInt(1),rs.getString(2)));
        List list= new ArrayList();
        //将数据逐条填充到VO中
        pd.getData().stream().forEach(e->{
            ActivityQualificationVO result=new ActivityQualificationVO();
            result.setAccount(e.getAccount());
            result.setId(e.getId());
            if(StringUtil.isNotBlank(e.getActivityId().toString())){
                // The name comes from the caller's map and is null when the map has no entry for
                // that id.
                result.setActivityRecordName(map.get(e.getActivityId().toString()));
            }
            // Reads the title from the map filled above; an activity id that is absent from
            // activity_record gives null.
            result.setActivityRecordTitle(titles.get(e.getActivityId()));
            result.setAuditDate(e.getAuditDate());
            result.setAuditAccount(e.getAuditAccount());
            result.setStatus(e.getStatus());
            result.setCreateDatetime(e.getCreateDatetime());
            result.setUseCreatetime(e.getUseCreatetime());
            result.setAuditInfo(e.getAuditInfo());
            list.add(result);
        });
        // Only the total count and the VO list are set on the returned page.
        PageData resultPageData=new PageData();
        resultPageData.setTotalCount(total);
        resultPageData.setData(list);
        return resultPageData;
    }

    /**
     * Runs the joined query directly with a LIMIT built from pageBean's start and rows, and maps
     * columns onto ActivityQualificationVO by property name through the select aliases.
     */
    public PageData<ActivityQualificationVO> queryActivityQualificationsInfo(PageBean pageBean,ActivityQualificationBean aqb,String type){
        StringBuilder sb = new StringBuilder();
        sb.append("select a.count,a.id,a.create_datetime as createDateTime,a.status,a.audit_account as auditAccount");
        sb.append(",a.audit_info,a.account,a.use_createtime as useCreatetime,a.audit_date as auditDate,");
        sb.append("b.activity_record_title as activityRecordTitle,b.activity_record_name as activityRecordName ");
        sb.append("from activity_qualification a left join activity_record b on a.activity_id=b.id where 1=? ");
        // The count query skips the join but repeats every filter in the same order, so it can
        // reuse the same argument list.
        String sqlCount="select count(1) from activity_qualification a where 1=? ";
        List<Object> args=new ArrayList<Object>();
        args.add(1);
        if (aqb != null) {
            if (aqb.getUserId() != null) {
                sb.append(" and a.user_id=? ");
                sqlCount+=" and a.user_id=? ";
                args.add(aqb.getUserId());
            }
            if(aqb.getBeginDate()!=null){
                sb.append(" and a.create_datetime>=? ");
                sqlCount+=" and a.create_datetime>=? ";
                args.add(DateUtil.getDateStart(aqb.getBeginDate()));
            }
            if(aqb.getEndDate()!=null){
                sb.append(" and a.create_datetime<=? ");
                sqlCount+=" and a.create_datetime<=? ";
                args.add(DateUtil.getDateEnd(aqb.getEndDate()));
            }
        }
        // Only pageBean's page is read. The count query is skipped only when the first page is empty.
        List<ActivityQualificationVO> result=getJdbcTemplate().query(sb.toString()+" limit ?,? ",
                (RowMapper) new BeanPropertyRowMapper(ActivityQualificationVO.class),
                ArrayUtils.addAll(args.toArray(),pageBean.getStart(),pageBean.getRows()));
        int total=0;
        // Example with rows 10: start 0 and an empty result give total 0 with no second query,
        // while start 20 with an empty result still runs the count, so a page past the end reports
        // the real total.
        if((result==null||result.size()==0)&&pageBean.getStart()==0){
            total=result.size();
        }else{
            total = getJdbcTemplate().queryForObject(sqlCount,Integer.class,args.toArray());
        }

        PageData<ActivityQualificationVO> resultBean=new PageData<>();
        resultBean.setData(result);
        resultBean.setTotalCount(total);
        return resultBean;
    }

    /**
     * Lists all rows that match whichever of the user, activity and rule filters are set; arb must
     * not be null.
     */
    public List<ActivityQualification> getActivityQualifications(ActivityQualificationBean arb){

        MysqlBaseDaoImpl<ActivityQualification, Integer>.SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");

        if(StringUtil.isNotBlank(arb.getUserId())){
            sql.addSqlAndArgs(" AND user_id = ? ", arb.getUserId());
        }
        if(arb.getActivityId() != null){
            sql.addSqlAndArgs(" AND activity_id = ? ", arb.getActivityId());
        }
        if(arb.getRuleId() != null){
            sql.addSqlAndArgs(" AND rule_id = ? ", arb.getRuleId());
        }
        return sql.queryList();
    }

    /**
     * 查询用户在指定类型的有效活动下已申请的资格
     * @return
     */
    public List<ActivityQualification> haveQualification(Long userId,PointerType pt) {
        // The nested subqueries keep only qualifications whose activity record is NORMAL and whose
        // rule both has the given pointer type and is itself NORMAL.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT c.* FROM activity_qualification c WHERE c.STATUS = ? ");
        sb.append("AND c.user_id = ? AND c.activity_id IN (");
        sb.append("SELECT id FROM activity_record b WHERE b.activity_record_status = ? ");
        sb.append("AND b.rule_id IN (SELECT id FROM activity_rule a WHERE a.pointer_type = ? AND a.activity_rule_status = ? ))");
        // Arguments follow placeholder order: the qualification status APPLYED, the user, the
        // record status, the pointer code, then the rule status.
        List<Object> args = new ArrayList<>();
        args.add(QualificationStatus.APPLYED.getType());
        args.add(userId);
        args.add(ActivityStatus.NORMAL.getType());
        args.add(pt.getCode());
        args.add(ActivityStatus.NORMAL.getType());
        return getJdbcTemplate().query(sb.toString(), (RowMapper) new BeanPropertyRowMapper(ActivityQualification.class), args.toArray());
    }

    /**
     * MySQL evaluates single-table UPDATE assignments left to right, so the if() sees the already
     * decremented count: a row with count 1 ends with count 0 and status 2, while count 3 becomes
     * 2 and keeps its status. A row with count 0 is not touched, which gives a result of 0, the
     * same as an unknown id; any exception gives null instead of a count.
     */
    public Integer updateQuelifacationById(ActivityQualification acq){
        StringBuffer  sb=new StringBuffer( "update  activity_qualification aq  set aq.count=aq.count-1 ,aq.status=if(aq.count=0,2,aq.status)  where aq.count>0 and  aq.id= ?");
        try{
            int updateResult= buildSQL(sb.toString()).addArgs(new Object[]{acq.getId()}).execSQL();
            return  updateResult;
        }catch (Exception e){
            return  null;
        }
     }

    /**
     * 清除在endTime之前的所有数据
     * @param endTime
     */
     public  void  clear(Date endTime){
        // Deletes every row whose create_datetime is strictly earlier than endTime; a row created
        // exactly at endTime stays.
        SQLUtil sqlUtil= buildSQL("delete from " + this.getTableName()+ " where create_datetime<? ").addArgs(new Object[]{endTime});
        sqlUtil.execSQL();
    }
}
