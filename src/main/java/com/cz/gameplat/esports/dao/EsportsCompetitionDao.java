/*
 * Stores and reads betting options, each tied to a match result, in the esports_competition table.
 * syncCompetition writes a batch with MySQL REPLACE, so a row whose key already exists is deleted
 * and reinserted from the entity's values. The query methods build SQL with the inherited SQLUtil
 * builder and return entities. One query joins types, results and matches to list the options of
 * one match that are still open. The others filter by id list, by optional result and type fields,
 * or by rows whose strong and bet_data are both filled.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.entity.EsportsCompetition;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class EsportsCompetitionDao extends MysqlBaseDaoImpl<EsportsCompetition,Integer> {

	/**
	 * 同步赛程的玩法
	 *
	 * @param comList
	 */
	public int[] syncCompetition(List<EsportsCompetition> comList) {
		List<Object[]> listData = new ArrayList<>();
		comList.forEach(e -> {
			// Values are bound by position, so this array must follow the column order of the
			// REPLACE statement; a new column needs an entry in both places.
			Object[] matchArray = new Object[]{e.getId(), e.getTitle(), e.getMatchResultId(),
				e.getCompetitionType(), e.getOdds(), e.getCompetitionTeam(), e.getBetData(),
				e.getRangeStatus(), e.getRangeOne(), e.getRangeTwo(),e.getStrong(),
				e.getEnableStatus(),e.getCoupleId()};
			listData.add(matchArray);
		});
		return this.batchUpdate(
			"replace into `esports_competition`(`id`,`title`,`match_result_id`,`competition_type`,`odds`,`competition_team`,`bet_data`,`range_status`,`range_one`,`range_two`,`strong`,`enable_status`,`couple_id`) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
			listData);
	}

	public List<EsportsCompetition> queryCompetitionByMatchId(Long matchId,Long modelTypeId) throws Exception {
		// The WHERE filters below test ec and emr columns, so the outer joins keep only types that
		// have an enabled competition on a live result and match.
		SQLUtil sqlUtil = buildSQL(
				" SELECT  ec.*, em.bo,emr.`match_id`,emr.valid,  emr.`round`,ect.`app_scope`,ect.`has_pre_set` FROM   esports_competition ec "
				+"   RIGHT JOIN esports_competition_type ect ON (ec.`competition_type`=ect.`type`)   "
				+ " LEFT JOIN esports_match_result emr ON (ec.`match_result_id` = emr.`id`)   "
				+ " LEFT JOIN esports_match em ON (emr.`match_id` = em.`id`)"
				+ "   WHERE 1=1 ");
		sqlUtil.addSql(" AND emr.`end_status` = '0' ");
		sqlUtil.addSql(" AND emr.`avaiable`= '1' ");
		// A result is offered only while its match_date is still ahead and its close_date is unset
		// or also ahead.
		sqlUtil.addSql(" and emr.match_date  > CURRENT_TIMESTAMP() ");
		sqlUtil.addSql(" and ( emr.close_date is null or emr.close_date > CURRENT_TIMESTAMP() ) ");
		sqlUtil.addSql(" AND ect.`avaiable`= '1' ");
		sqlUtil.addSql(" AND ec.`enable_status`= '1' ");
		sqlUtil.addSqlAndArgs(" AND em.`id` = ? ", matchId);
		sqlUtil.addSqlAndArgs(" AND ec.`competition_type` = ? ", modelTypeId);

		// Orders by round first, then by play type, then by competition id, so the options of each
		// round stay together.
		sqlUtil.addSql(" ORDER BY emr.`round`, ect.`type`,ec.`id` ASC ");
		
		return sqlUtil.queryList();
	}

	public List<EsportsCompetition> queryCompetitionByIds(List<Integer> competitionIds){
		SQLUtil sqlUtil = buildSelect();
		sqlUtil.addSqlIn(" where id in ", competitionIds);
		return sqlUtil.queryList();
	}

	/**
	 * 通过比赛id查询竞猜列表
	 *
	 * @param esportsCompetition EsportsCompetition
	 * @return List<EsportsCompetition>
	 */
	public List<EsportsCompetition> queryList(EsportsCompetition esportsCompetition) {
		SQLUtil sqlUtil = buildSelect();
		// "where 1=1" lets each optional filter begin with "and"; if both fields are null, every
		// competition row is returned.
		sqlUtil.addSql(" where 1=1");
		if(esportsCompetition.getMatchResultId() != null){
			sqlUtil.addSqlAndArgs(" and match_result_id=?", esportsCompetition.getMatchResultId());
		}
		if(esportsCompetition.getCompetitionType() != null){
			sqlUtil.addSqlAndArgs(" and competition_type=?", esportsCompetition.getCompetitionType());
		}
		return sqlUtil.queryList();
	}


	/**
	 * 查询包含让分固定值的玩法
	 *
	 * @param matchResultId
	 * @param type
	 */
	public EsportsCompetition queryForLetPoint(Integer matchResultId,Integer type) {
		SQLUtil sqlUtil = buildSelect();
		// Only options with a non-empty strong value and non-empty bet_data are matched.
		sqlUtil.addSql(" where strong is not null and strong != '' and bet_data is not null and bet_data != '' ");
		sqlUtil.addSqlAndArgs(" and match_result_id= ? ", matchResultId);
		sqlUtil.addSqlAndArgs(" and competition_type= ? ", type);
		return sqlUtil.queryOne();
	}
}
