/*
 * Keeps a league list in sport_league, with type 0 for leagues from ft_ft_r and type 1 for leagues
 * from bk_ft_all, and pages through it with optional filters.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.entity.SportLeague;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class SportLeagueDao extends MysqlBaseDaoImpl<SportLeague, Integer> {

    public void saveSportLeague() {
        SQLUtil sql = this.buildSQL();
        // Each NOT EXISTS skips leagues already listed for that type, so repeated calls add only
        // new ones. A name found in both source tables gets two rows, one per type.
        sql.addSql("insert into sport_league(`league`,`type`) select r.league,r.type from (");
        sql.addSql("select distinct f.league,0 as type from ft_ft_r f where not EXISTS(select 1 from sport_league s where f.league=s.league and s.type=0) union ");
        sql.addSql("select distinct b.league,1 as type from bk_ft_all b where not EXISTS(select 1 from sport_league s where b.league=s.league and s.type=1)) r ");
        sql.execSQL();
    }

    public PageData<SportLeague> query(PageBean pageBean, SportLeague sportLeague) {
        SQLUtil sql = buildSelect();
        // The constant condition lets each optional filter start with " and". A null filter
        // object, or a null type with a blank league, lists every league.
        sql.addSql(" where 1=1");
        if(sportLeague!=null){
            if(sportLeague.getType()!=null){
                sql.addSqlAndArgs(" and type=?",sportLeague.getType());
            }
            if(StringUtils.isNotBlank(sportLeague.getLeague())){
                sql.addSqlLikeAll(" and league like ?",sportLeague.getLeague());
            }
        }
        PageData<SportLeague> pageData = sql.queryPage(pageBean);
        return pageData;
    }

}
