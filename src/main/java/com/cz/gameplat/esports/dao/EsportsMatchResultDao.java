/*
 * Stores and reads the per-round results of matches in esports_match_result. syncResults writes a
 * batch with MySQL REPLACE and returns what batchUpdate returns. The reads return unfinished
 * recent results, results by id or by example, and a count of the settled rounds of a match.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.entity.EsportsMatchResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class EsportsMatchResultDao extends MysqlBaseDaoImpl<EsportsMatchResult,Integer> {
	

	/**
	 * 同步赛果信息
	 *
	 * @param matchResultList
	 */
	public int[] syncResults(List<EsportsMatchResult> matchResultList) {
		List<Object[]> listData = new ArrayList<>();
		matchResultList.forEach(e -> {
			// The array holds 29 values. Their order must follow the column list of the REPLACE
			// statement exactly.
			Object[] matchArray = new Object[]{e.getId(), e.getMatchId(), e.getTeamH(), e.getTeamC(), e.getRound(),
				e.getMatchDate(), e.getAvaiable(),e.getEndStatus(), e.getNotShowType(), e.getValid(),e.getDuration(),
				e.getWinTeam(),e.getScoreH(), e.getScoreC(), e.getFirstBloodTeam(),e.getFirstTowerTeam(),
				e.getFirstBigDragonTeam(), e.getFirstSmallDragonTeam(), e.gethKillers(), e.getcKillers(),
				e.gethAssists(),e.getcAssists(), e.gethTowers(), e.getcTowers(),e.gethMoney(), e.getcMoney(),
				e.getFirstArriveKillNum(),e.getTeamMemberKillWin(),e.getCloseDate()};
			listData.add(matchArray);
		});
		return this.batchUpdate(
			"replace into `esports_match_result`(`id`,`match_id`,`team_h`,`team_c`,`round`,`match_date`,`avaiable`,`end_status`,`not_show_type`,`valid`,`duration`,`win_team`,`score_h`,"
					+ "`score_c`,`first_blood_team`,`first_tower_team`,`first_big_dragon_team`,`first_small_dragon_team`,"
					+ "`h_killers`,`c_killers`,`h_assists`,`c_assists`,`h_towers`,`c_towers`,`h_money`,`c_money`,"
					+ "`first_arrive_kill_num`,`team_member_kill_win`,`close_date`) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
			listData);
	}


	/**
	 * 获取比赛结果信息
	 */
	public List<EsportsMatchResult> getNotFinishedResult() {
		// Returns unfinished results whose match_date is later than two days before now, which
		// includes future ones.
		return buildSelect().addSql(" where end_status = 0 and match_date > DATE_SUB(now(),INTERVAL 2 DAY)").queryList();
	}

	public List<EsportsMatchResult> getResultByIds(List<Integer> resultIds) {
		return buildSelect().addSqlIn(" where id in",resultIds).queryList();
	}

	public List<EsportsMatchResult> get(EsportsMatchResult result) throws Exception {
		return this.getByExample(result);
	}

	public int getValidRounds(Integer matchResultId) {
		StringBuilder builder = new StringBuilder("select count(1) from esports_match_result emr where emr.valid=1 and ");
		// The subquery finds the match of the given result. The count covers every valid, ended
		// result of that match except round 0. A COUNT query always returns one row, so
		// queryForObject gets a number.
		builder.append(" emr.end_status=1 and emr.round != 0 and emr.match_id=(select match_id from esports_match_result where id=?)");
		return getJdbcTemplate().queryForObject(builder.toString(),Integer.class,matchResultId);
	}
}
