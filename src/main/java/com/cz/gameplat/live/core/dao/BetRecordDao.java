/*
 * Contract for paging bet records and summing their amounts under the same query parameters;
 * BBinBetRecordDao implements it.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;

/**
 * 注单标的Dao
 *
 */
public interface BetRecordDao {

    PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean);

    GameBetRecord queryBetRecordTotal(QueryBetRecordParam param);

}
