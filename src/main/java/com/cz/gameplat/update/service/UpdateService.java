/*
 * Brings the database up to the newest registered upgrade and then publishes recent release notes.
 * Each class in Manager.REGISTER_UPDATE_CLASSES is instantiated. The highest version among them is
 * compared with the highest code in version_info. Every newer upgrade then runs its SQL step and
 * Redis step and is recorded. If a path is given, the five newest described versions are written
 * as JSON under it.
 */
package com.cz.gameplat.update.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.update.dao.UpdateDao;
import com.cz.gameplat.update.dao.VersionInfoDao;
import com.cz.gameplat.update.version.Manager;
import com.cz.gameplat.update.version.MysqlUpdate;
import com.cz.gameplat.update.version.VersionInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 升级service
 */
@Service
public class UpdateService {
	
    private Logger logger = Logger.getLogger(getClass());


    @Resource
    private UpdateDao updateDao;

    @Resource
    private VersionInfoDao versionDao;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;


    
    /**
     * 生成数据库升级版本描述对象
     * 
     * @return
     */
    public MysqlUpdate[] makeUpdateBean() {
        // Each registered class needs an accessible no-argument constructor; any failure is
        // rethrown and aborts the whole update.
        MysqlUpdate[] result = new MysqlUpdate[Manager.REGISTER_UPDATE_CLASSES.length];

        for (int i = 0; i < result.length; i++) {
            try {
                result[i] = (MysqlUpdate) Manager.REGISTER_UPDATE_CLASSES[i].newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }


    /**
     * 更新数据库
     */
    public void update(String realPath) {
        MysqlUpdate[] mysqlUpdates = makeUpdateBean();

        // 增量版本更新
        int maxVersionInCode = Stream.of(mysqlUpdates).mapToInt(MysqlUpdate::getVersion).max().orElse(0);

        int maxVersionInDB = updateDao.getLatestVersionCode();

        if (maxVersionInCode > maxVersionInDB) {
            logger.info(String.format("start update[%d -> %d]", maxVersionInDB, maxVersionInCode));
            // Example: the database is at 3 and the code has versions 2, 4 and 5, so only 4 and 5
            // run, in the order of MysqlUpdate's natural ordering, which sorted() requires.
            Stream.of(mysqlUpdates).filter(v -> v.getVersion() > maxVersionInDB).sorted().forEach(version -> {
                logger.info(String.format("start update to [%s]", version.getVersion()));
                // The record is written only after both steps finish. If either step throws, the
                // stream stops, that version stays unrecorded and later versions are skipped, so
                // the next call starts again from it.
                version.update(updateDao.getJdbcTemplate());
                version.updateRedis(redisTemplate);

                // 记录更新版本信息
                updateDao.addUpdateRecord(version);
                
            });
        }
        
		if(StringUtil.isNotBlank(realPath)){
			try {
	        	List<VersionInfo> result = versionDao.getLatestVersions();
	            if(result!=null&&result.size()>0) {
	            	// realPath is joined as is, so it needs a trailing separator: "/app/" gives
	            	// "/app/data/json/version-record.json".
	            	String configPath = realPath +"data/json/version-record.json";
	            	File jsonFile =new File(configPath);
	            	if(!jsonFile.getParentFile().exists()){
	            		jsonFile.getParentFile().mkdirs();
	            	}
                    JSONArray jsonArray = new JSONArray();
                    for(VersionInfo vi :result) {
                    	JSONObject obj = new JSONObject();
                    	obj.put("title",vi.getVersionName());
                    	obj.put("content",vi.getVersionDesc());
                    	jsonArray.add(obj);
                    }
                    ObjectMapper objectMapper = new ObjectMapper();
		            // Overwrites the file with an array of objects holding title and content.
		            objectMapper.writeValue(jsonFile, jsonArray);
	            }
	        } catch (Exception e) {
	            // File-step failures are only logged; database upgrades already applied stay in
	            // place.
	            logger.error(e);
	        }
		}
	}
    
    public PageData<VersionInfo> queryVersionInfo(PageBean page){
        return versionDao.queryVersionInfo(page,null);
       }
    
}
