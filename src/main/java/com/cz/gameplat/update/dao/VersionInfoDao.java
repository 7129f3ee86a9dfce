package com.cz.gameplat.update.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.update.version.VersionInfo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads version_info rows for display, keeping only rows with a description and ordering them by
 * version code, highest first. It serves a paged listing, the single newest row and the newest
 * five rows.
 */
@Repository
public class VersionInfoDao extends MysqlBaseDaoImpl<VersionInfo,Integer>{

	
	public PageData<VersionInfo> queryVersionInfo(PageBean pageBean,VersionInfo aqb){
		SQLUtil sql = buildSelect();
		sql.addSql(" WHERE 1=1 and version_desc is not null order by version_code desc");
		return sql.queryPage(pageBean);
	}
	
	public VersionInfo getLatestVersion(){
		SQLUtil sql = buildSelect();
		sql.addSql(" where version_desc is not null ORDER BY version_code DESC");
		return sql.queryOne();

	}

	public List<VersionInfo> getLatestVersions(){
		SQLUtil sql = buildSelect();
		// At most five rows come back; the update service writes them to the version-record JSON
		// file.
		sql.addSql(" where version_desc is not null ORDER BY version_code DESC limit 0,5");
		return sql.queryList();
	}

}
