/*
 * Stores and reads esports matches. syncMatch writes a batch with MySQL REPLACE. queryMatchPage
 * builds a paged list in one of two modes, chosen by the query type, within a date window.
 * queryValidMatchDate lists the days, today or later, that have open matches. getMapByIds and the
 * other reads go through the inherited SQLUtil builder.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.bean.EsportsMatchQueryVO;
import com.cz.gameplat.esports.entity.EsportsMatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class EsportsMatchDao extends MysqlBaseDaoImpl<EsportsMatch,Integer> {
	

	public void syncMatch(List<EsportsMatch> data) {
		List<Object[]> listData = new ArrayList<>();
		data.forEach(e -> {
			// Array order must follow the column list of the REPLACE statement; the logos come
			// last.
			Object[] matchArray = new Object[]{e.getId(), e.getMatchTypeId(), e.getRulesName(), e.getBo(),
				e.getMatchName(), e.getMatchDate(),e.getTeamH(), e.getTeamC(), e.getScoreH(), e.getScoreC(),
				e.gethLogo(),e.getcLogo()};
			listData.add(matchArray);
		});
		this.batchUpdate(
			"replace into `esports_match`(`id`,`match_type_id`,`rules_name`,`bo`,`match_name`,`match_date`,`team_h`,"
					+ "`team_c`,`score_h`,`score_c`,`h_logo`,`c_logo`) values(?,?,?,?,?,?,?,?,?,?,?,?)",
			listData);
	}

	/**
	 * 查询赛程列表
	 *
	 * @param vo
	 * @param page
	 */
	public PageData<EsportsMatch> queryMatchPage(EsportsMatchQueryVO vo, PageBean page) {
		SQLUtil sqlUtil = buildSQL(new StringBuilder(" SELECT em.id,")
				.append("em.`match_type_id`,")
				.append("em.`rules_name`,")
				.append("em.`bo`,")
				.append("em.`match_name`,")
				.append("em.`match_date`,")
				.append("em.`team_h`,")
				.append("em.`team_c`,")
				.append("em.`h_logo`,").append("em.`c_logo`").toString());
		// "m", in any case, lists matches that have an available, valid, unfinished result. Any
		// other value, null included, takes the else branch.
		if ("m".equalsIgnoreCase(vo.getQueryType())){
			sqlUtil.addSql(" FROM esports_match em where 1=1 ");
			sqlUtil.addSql(" AND EXISTS ( SELECT 1 FROM esports_match_result emr " 
					+ "WHERE em.`id` = emr.`match_id`"
					+ " AND emr.`end_status` = 0"
					+ " AND emr.`avaiable` = 1 "
					+ "AND emr.`valid`=1) ");
		}else {
			// These columns extend the SELECT list, so they must be added before the FROM clause.
			// The join on round '0' supplies the scores for each match that has an ended result.
			sqlUtil.addSql(",emr.`score_c`");
			sqlUtil.addSql(",emr.`score_h` ");
			sqlUtil.addSql(",emr.`valid` ");
			sqlUtil.addSql(" FROM esports_match em LEFT JOIN esports_match_result emr ON(em.`id`=emr.`match_id`) WHERE emr.`round`='0'");
			sqlUtil.addSql(" AND EXISTS ( SELECT 1 FROM esports_match_result emr2 " 
					+ "WHERE em.`id` = emr2.`match_id`"
					+ " AND emr2.`end_status` = 1 ) ");
		}

		// The window is inclusive at the start and exclusive at the end. If only the end is given,
		// it becomes the start as well. The end is then replaced by DateUtil.addDate(end or start,
		// 1). The vo is changed in place, so passing the same vo again moves the end once more.
		if(vo.getMatchDateStart()==null){
			vo.setMatchDateStart(vo.getMatchDateEnd());
		}
		vo.setMatchDateEnd(DateUtil.addDate(vo.getMatchDateEnd() != null ? vo.getMatchDateEnd() : vo.getMatchDateStart(), 1));
		sqlUtil.addSqlAndArgs(" and em.match_date >= ? ",vo.getMatchDateStart());
		sqlUtil.addSqlAndArgs(" and em.match_date < ? ",vo.getMatchDateEnd());
		sqlUtil.addSql("  ORDER BY em.match_date ASC");
		return sqlUtil.queryPage(page);
	}

	public List<Date> queryValidMatchDate() {
		// Subtracts the seconds into the day to cut match_date to midnight; 13:30:00 gives 48600
		// seconds, leaving 00:00 of that day. DISTINCT then yields one row per day.
		SQLUtil sqlUtil = buildSQL("SELECT DISTINCT(em.`match_date` - INTERVAL (TIME_TO_SEC(em.`match_date`) MOD (60 * 60 * 24) ) SECOND )" );
		sqlUtil.addSql(" FROM esports_match em where 1=1 ");
		sqlUtil.addSql(" AND EXISTS ( SELECT 1 FROM esports_match_result emr " + "WHERE em.`id` = emr.`match_id`"
			+ " AND emr.`end_status` = 0" + " AND emr.`avaiable` = 1 ) ");
		// Compares the formatted day strings, not timestamps, so matches earlier today still
		// count.
		sqlUtil.addSql(" AND DATE_FORMAT(em.match_date, '%Y-%m-%d')>=DATE_FORMAT(NOW(), '%Y-%m-%d') ");
		sqlUtil.addSql(" ORDER BY em.match_date ASC");

		return sqlUtil.queryRowVal((resultSet,i)->resultSet.getDate(1));
	}

	public Map<Integer, EsportsMatch> getMapByIds(List<Integer> ids) {
		SQLUtil sqlUtil = buildSelect();
		// When the check fails, no WHERE clause is added and every match row is read.
		if(CollectionUtils.isNotEmpty(ids)){
			sqlUtil.addSqlIn(" where id in ",ids);
		}
		return CollectionUtils.changeListToMap(sqlUtil.queryList(),"id");
	}
}
