/*
 * Data access for bk_rb_re rows, registered under the bean name "sport_dao_bk_rb_re", which is
 * "sport_dao_" plus BK_RB_RE's name. Each lookup chains conditions onto the inherited
 * buildSelect() and binds values positionally. queryOne is used where one row is expected, and
 * queryList where a gid may have several rows.
 */
package com.cz.gameplat.sports.dao;

import com.cz.gameplat.sports.entity.BkRbRe;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository(value = "sport_dao_bk_rb_re")
public class BkRbReDao extends BaseSportDao<BkRbRe> {
    @Resource
    SportCtrlDao sportCtrlDao;

    @Override
    protected String queryAvailableMatchCondition() {
        return null;
    }

    @Override
    public String makeTempTableSql(String tableName) {
        // Copies bk_rb_re's column layout. IF NOT EXISTS lets repeated calls in one session reuse
        // the table, and tableName is concatenated as given.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tableName + " LIKE bk_rb_re";
    }

    public BkRbRe queryBkRbReInfo(String league, String team_h, String team_c, Date dateTime) {
        // Only rows whose lastTime is non-empty qualify. The teams, league and exact datetime
        // narrow the result to one match.
        BkRbRe bk = buildSelect()
        .addSqlAndArgs(" where LENGTH(lastTime)>0 and team_h = ?", team_h)
        .addSqlAndArgs(" and team_c = ? and league = ?", team_c, league)
        .addSqlAndArgs(" and datetime = ?", dateTime)
        .queryOne();

        return bk;
    }

    public BkRbRe queryBkRbReMaster(String league, Date dateTime, Long gidm) {
        // Picks the row flagged isMaster = 'Y' for this gidm, and only when both scores are
        // non-null.
        BkRbRe bk = buildSelect()
        .addSqlAndArgs(" where league = ?", league)
        .addSqlAndArgs(" and datetime = ?", dateTime)
        .addSqlAndArgs(" and gidm = ?", gidm)
        .addSql(" and isMaster = 'Y' and scoreH is not null and scoreC is not null")
        .queryOne();

        return bk;
    }

    public List<BkRbRe> queryBkRbReByGid(String league, Date dateTime, Long gid) {
        // Every row sharing league, datetime and gid is returned, not just the master row.
        List<BkRbRe> bkRbReList = buildSelect().addSqlAndArgs(" where league = ?", league)
                .addSqlAndArgs(" and datetime = ?", dateTime)
                .addSqlAndArgs(" and gid = ?", gid).queryList();

        return bkRbReList;
    }
}
