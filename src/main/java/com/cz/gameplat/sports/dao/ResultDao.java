/*
 * Pages through match results of one sport and wraps each row in a Result tagged with the DAO it
 * came from. The total count is copied unchanged from the source page, so the wrapper pages
 * exactly like the source.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sports.bean.QueryResult;
import com.cz.gameplat.sports.bean.Result;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ResultDao {

    @Resource
    JdbcTemplate jdbcTemplate;

    @Resource
    BkResultDao bkResultDao;

    @Resource
    FtResultDao ftResultDao;

    public PageData<Result> queryPageData(PageBean pageBean, QueryResult queryResult) {
        PageData ftPageData = null;
        PageData bkPageData = null;
        PageData<Result> resultPageData = new PageData<>();
        List<Result> reList = new ArrayList<>();
        int count;
        // Game type 1 reads from bkResultDao and tags rows with objType 1. Any other value, e.g. 0
        // or 2, reads from ftResultDao and tags rows with objType 0.
        if (queryResult.getGameType() == 1) {
            bkPageData = bkResultDao.queryResultForVue(pageBean, queryResult);
            count = bkPageData.getTotalCount();
            // Rows keep the order of the source page, and each source row becomes the payload o of
            // its own Result.
            bkPageData.getData().stream().forEach( e -> {
                Result result = new Result();
                result.setO(e);
                result.setObjType(1);
                reList.add(result);
            });
        } else {
            ftPageData = ftResultDao.queryResultForVue(pageBean, queryResult);
            count = ftPageData.getTotalCount();
            ftPageData.getData().stream().forEach( e -> {
                Result result = new Result();
                result.setO(e);
                result.setObjType(0);
                reList.add(result);
            });
        }
        resultPageData.setTotalCount(count);
        resultPageData.setData(reList);
        return resultPageData;
    }
}
