/*
 * Builds filtered queries over activity_welfare_detail joined to activity_record on the activity
 * id: one returns a page of rows carrying the activity's name, one sums the money of the same
 * rows, and one deletes a row by id. Both queries apply the same optional filters, each added only
 * when its value on the query bean is set, so the sum covers exactly the rows the list would show
 * for that bean.
 */
package com.cz.gameplat.activity.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailQueryBean;
import com.cz.gameplat.activity.enity.ActivityWelfareDetail;
import com.cz.gameplat.activity.model.ActivityWelfareDetailVO;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 
 * @desc 类描述：用户领取表
 *
 */
@Repository
public class ActivityWelfareDetailDao extends	MysqlBaseDaoImpl<ActivityWelfareDetail, Integer> {
	
	/**
	 * Description:分页查询活动信息
	 * @param pageBean
	 * @param awdqb
	 * @return com.cz.framework.bean.PageData<com.cz.gameplat.activity.model.ActivityWelfareDetailVO>
	 */
	public PageData<ActivityWelfareDetailVO> queryActivityWelfareDetailList(PageBean pageBean,ActivityWelfareDetailQueryBean awdqb) {
		// 返回数据用
		StringBuffer sb = new StringBuffer("select a.*,c.activity_record_name as activityRecordName from  activity_welfare_detail a,activity_record c where a.activity_id=c.id");
		// 构建SQL
		SQLUtil sqlUtil = super.buildSQL(sb.toString());
		
		// 查询条件
		
		if(null!=awdqb.getActivityId()){
			sqlUtil.addSqlAndArgs(" and activity_id=?", awdqb.getActivityId());
		}
		if(StringUtil.isNotBlank(awdqb.getUserId())){
			sqlUtil.addSqlAndArgs(" and user_id=?", awdqb.getUserId());
		}
		// A null rule id becomes an empty string so the filter is skipped; any set id is compared
		// with the detail table's rule_id.
		if(StringUtil.isNotBlank(awdqb.getRuleId()==null?"":awdqb.getRuleId().toString())){
			sqlUtil.addSqlAndArgs(" and a.rule_id=?", awdqb.getRuleId());
		}
		if(StringUtil.isNotBlank(awdqb.getAccount())){
			sqlUtil.addSqlLikeAll(" and account like ?", awdqb.getAccount());
		}
		// Dates are bounded on both ends, on one end, or not at all: with only an end date every
		// earlier row matches, with only a start date every later row matches, and with neither no
		// date condition is added.
		if (awdqb.getStartDate() != null && awdqb.getEndDate() != null) {
			sqlUtil.addSqlAndArgs(" and a.create_datetime >= ? and a.create_datetime <= ? ", new Object[]{DateUtil.getDateStart(awdqb.getStartDate()),DateUtil.getDateEnd(awdqb.getEndDate())});
		}
		if (awdqb.getStartDate() == null && awdqb.getEndDate() != null) {
			sqlUtil.addSqlAndArgs(" and a.create_datetime <= ?", DateUtil.getDateEnd(awdqb.getEndDate()));
		}
		if (awdqb.getStartDate() != null && awdqb.getEndDate() == null) {
			sqlUtil.addSqlAndArgs(" and a.create_datetime >= ?", DateUtil.getDateStart(awdqb.getStartDate()));
		}
		if(StringUtil.isNotBlank(awdqb.getRequestIp())){
			sqlUtil.addSqlAndArgs(" and request_ip=?", awdqb.getRequestIp());
		}
		// Newest rows come first.
		sqlUtil.addOrderBy("a.create_datetime",null,"DESC");
		Map<String, Object> map = new HashMap<>();
		
		// The joined activity name comes back under the alias activityRecordName.
		return sqlUtil.queryPage(pageBean, ActivityWelfareDetailVO.class);
	}
	/**
	 * @Desc 根据id删除数据
	 * @param ids msg
	 * @return int
	 */
	public int deleteById(String ids){
		String sql = " where id = ?";
		DeleteUtil del = super.buildDelete();
		// The whole ids string is bound as a single parameter compared with id.
		return del.addSql(sql).addArgs(new Object[]{ids}).execSQL();
	}
	
	/**
	 * Description:统计用户领取的金额
	 * @param awdqb
	 * @return com.cz.gameplat.activity.enity.ActivityWelfareDetail
	 */
	public ActivityWelfareDetail sumSueryActivityWelfare(ActivityWelfareDetailQueryBean awdqb) {
		// 返回数据用
		StringBuffer sb = new StringBuffer("select sum(a.money) as totalMoney from  activity_welfare_detail a,activity_record c where a.activity_id=c.id");
		// 构建SQL
		SQLUtil sqlUtil = super.buildSQL(sb.toString());
		
		// 查询条件
		
		if(null!=awdqb.getActivityId()){
			// These filters repeat those of the list query one for one; a change to one method
			// must be mirrored in the other, or the total and the list will disagree.
			sqlUtil.addSqlAndArgs(" and activity_id=?", awdqb.getActivityId());
		}
		if(StringUtil.isNotBlank(awdqb.getUserId())){
			sqlUtil.addSqlAndArgs(" and user_id=?", awdqb.getUserId());
		}
		if(StringUtil.isNotBlank(awdqb.getRuleId()==null?"":awdqb.getRuleId().toString())){
			sqlUtil.addSqlAndArgs(" and a.rule_id=?", awdqb.getRuleId());
		}
		if(StringUtil.isNotBlank(awdqb.getAccount())){
			sqlUtil.addSqlLikeAll(" and account like ?", awdqb.getAccount());
		}
		if (awdqb.getStartDate() != null && awdqb.getEndDate() != null) {
			sqlUtil.addSqlAndArgs(" and a.create_datetime >= ? and a.create_datetime <= ? ", new Object[]{DateUtil.getDateStart(awdqb.getStartDate()),DateUtil.getDateEnd(awdqb.getEndDate())});
		}
		if (awdqb.getStartDate() == null && awdqb.getEndDate() != null) {
			sqlUtil.addSqlAndArgs(" and a.create_datetime <= ?", DateUtil.getDateEnd(awdqb.getEndDate()));
		}
		if (awdqb.getStartDate() != null && awdqb.getEndDate() == null) {
			sqlUtil.addSqlAndArgs(" and a.create_datetime >= ?", DateUtil.getDateStart(awdqb.getStartDate()));
		}
		if(StringUtil.isNotBlank(awdqb.getRequestIp())){
			sqlUtil.addSqlAndArgs(" and request_ip=?", awdqb.getRequestIp());
		}
		// SQL SUM returns one row even when nothing matches, with a NULL total in that case; the
		// value comes back under the alias totalMoney.
		ActivityWelfareDetail aw = sqlUtil.queryOne();
		return aw;
	}
}
