/*
 * Stores and reads play types in esports_competition_type. syncCompetitionType batches a MySQL
 * REPLACE keyed by the row key. queryAll is cached by Spring. queryEnableByMatch returns raw
 * column maps for the enabled play types of one match.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.entity.EsportsCompetitionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class EsportsCompetitionTypeDao extends MysqlBaseDaoImpl<EsportsCompetitionType,Integer> {
	

	/**
	 * 同步赛程的玩法类型
	 *
	 * @param list
	 */
	public void syncCompetitionType(List<EsportsCompetitionType> list) {
		List<Object[]> listData = new ArrayList<>();
		list.forEach(e -> {
			// Array order must follow the column list of the REPLACE statement.
			Object[] objArray = new Object[]{e.getId(), e.getType(), e.getName(), e.getHasPreSet(), e.getAvaiable(),
				e.getAppScope(),e.getRangeStatus()};
			listData.add(objArray);
		});
		this.batchUpdate(
			"replace into `esports_competition_type`(`id`,`type`,`name`,`has_pre_set`,`avaiable`,`app_scope`,`range_status`) values(?,?,?,?,?,?,?)",
			listData);
	}

	public List<EsportsCompetitionType> queryCompetitionList(EsportsCompetitionType e) throws Exception {
		return this.getByExample(e);
	}

	/**
	 * 获取所有玩法类型
	 *
	 * @return List<EsportsCompetitionType>
	 */
	@Override
	@Cacheable(value = "esports_wzry_competition_type")
	public List<EsportsCompetitionType> queryAll() throws DataAccessException {
		return super.queryAll();
	}

	public List<Map<String, Object>> queryEnableByMatch(Integer matchId) {
		// Map keys are the aliases betData, round, resultID, name and type. The WHERE tests on ec
		// and emr drop rows the LEFT JOINs fill with nulls. GROUP BY yields one row per round and
		// type.
		return getJdbcTemplate().queryForList(
				" SELECT DISTINCT ec.`bet_data` as betData,emr.`round`,emr.id as resultID,ect.name,ect.type FROM esports_competition_type ect"
						+ " LEFT JOIN esports_competition ec  ON ( ect.`type` = ec.`competition_type`)"
						+ " LEFT JOIN esports_match_result emr ON (ec.`match_result_id`=emr.`id`)" + " WHERE 1=1"
						+ " AND ec.enable_status =1" + " AND emr.`match_id`=?" + " GROUP BY emr.`round`,ect.`type`",
				new Object[] { matchId });
	}

}
