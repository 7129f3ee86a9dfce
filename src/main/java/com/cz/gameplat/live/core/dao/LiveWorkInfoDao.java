/*
 * Reads and writes live_work_info rows keyed by the live string, storing a last_time per key.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.entity.LiveWorkInfo;

import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class LiveWorkInfoDao extends MysqlBaseDaoImpl<LiveWorkInfo, String> {

	/**
	 * Updates only last_time. If no row has this key, nothing changes and no row is created.
	 */
	public void update(String live, Date lastTime) {

		SQLUtil sqlUtil = buildSQL("update live_work_info set last_time = ? WHERE live = ? ");
		sqlUtil.addArgs(lastTime, live).execSQL();
	}

	@Override
	public String save(LiveWorkInfo t) throws DataAccessException {
		return super.save(t);
	}

	@Override
	public LiveWorkInfo get(String live){
		MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("SELECT * FROM live_work_info WHERE live = ? ");
		return  (LiveWorkInfo)sqlUtil.addArg(live).queryOne();
	}
}
