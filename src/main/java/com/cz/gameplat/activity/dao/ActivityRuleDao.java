package com.cz.gameplat.activity.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.activity.bean.ActivityRuleQueryBean;
import com.cz.gameplat.activity.enity.ActivityRule;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ActivityRuleDao extends MysqlBaseDaoImpl<ActivityRule, Integer>{
	
	/**
	 * Pages through rules with two optional filters, status and title. A blank value leaves its
	 * filter out.
	 */
	public PageData<ActivityRule> getActivityRule(PageBean pageBean,ActivityRuleQueryBean arb){
		SQLUtil sql = super.buildSelect();
		// The always-true condition lets every optional filter below begin with AND, whichever
		// filters are present.
		sql.addSql(" WHERE 1=1 ");
		if(StringUtil.isNotBlank(arb.getActivityRuleStatus())){
			sql.addSqlAndArgs(" AND activity_rule_status = ? ", arb.getActivityRuleStatus());
		}
		if(StringUtil.isNotBlank(arb.getRuleName())){
			sql.addSqlLikeAll(" AND activity_rule_title like ? ", arb.getRuleName());
		}
		return sql.queryPage(pageBean);
	}
	/**
	 * 查询活动对应 配置的规则
	 */
	public List<ActivityRule> getActivityRuleByActivityId(Integer activityId) {
		StringBuilder sb = new StringBuilder();
		// A rule matches when its id is one of the ;-separated entries of the activity record's rule_id.
		// If no record has that id, the subquery yields NULL and no rows come back.
		sb.append("select * from activity_rule where find_in_set(id,(select replace(a.rule_id,';',',') from activity_record a where a.id=?))>0");
		List<Object> args = new ArrayList<>();
		args.add(activityId);
		return this.getJdbcTemplate().query(sb.toString(), 
				new BeanPropertyRowMapper<ActivityRule>(ActivityRule.class),args.toArray());
	}
	
}
