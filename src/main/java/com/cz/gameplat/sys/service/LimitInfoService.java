/*
 * Stores named limit settings and mirrors each value into a JSON file named after the setting.
 * save inserts or updates by name and then rewrites that one file. initLimitJson rewrites the
 * files for all stored settings. Both reach the file through createJsonFile, which builds the path
 * from the application root and the configured JSON directory. Reads go straight to the DAO, not
 * to the files.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.AppContext;
import com.cz.framework.FileUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.dao.LimitInfoDao;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.enums.LimitEnums;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/***
 * 限制参数生成
 */
@Service
public class LimitInfoService {
    private static final Logger logger = LoggerFactory.getLogger(LimitInfoService.class);

    @Resource
    private LimitInfoDao limitInfoDao;

    @Resource
    private ConfigService configService;

    /***
     * 保存数据
     * @param po
     * @return
     * @throws BusinessException
     */
    public LimitInfo save(LimitInfo po) throws BusinessException {
        // The name is the key. An existing row is updated; otherwise a new row is added.
        LimitInfo info = limitInfoDao.get(po.getName());
        if(info != null){
            po.setUpdteTime(new Date());
            info = limitInfoDao.update(po);
        }else {
            // The value class is fixed only on insert, from the enum entry for this name, and an
            // update does not change it.
            po.setValueClass(LimitEnums.getClass(po.getName()).getName());
            po.setAddTime(new Date());
            info = limitInfoDao.add(po);
        }
        // Runs after the database write, so the file holds the value that was just saved.
        createJsonFile(info.getName(), info.getValue());
        return info;
    }

    /***
     * 返回界面json数据
     * @param name
     * @return json数据
     * @throws BusinessException
     */
    public LimitInfo<?> get(String name) throws BusinessException {
        return limitInfoDao.get(name);
    }

    /**
     * The class argument only fixes the return type. The cast is unchecked, so a mismatched type
     * fails where the caller uses the result. Null is returned when there is no row or no parsed
     * limit.
     */
    public <T> T get(String name, Class<T> clazz) throws BusinessException {
        LimitInfo<?> info = limitInfoDao.get(name);
        if(info != null && info.getLimit()!= null){
            return (T)info.getLimit();
        }else{
            return null;
        }
    }


    /***
     * 生成文件
     */
    public void initLimitJson() {
        if(logger.isInfoEnabled()){
            logger.info("start 初使化limit配置....");
        }
        long time = System.currentTimeMillis();
        List<LimitInfo> limitList = limitInfoDao.queryAll();
        // Rewrites one file per stored row. The log reports the elapsed time in milliseconds.
        for(LimitInfo info : limitList){
            createJsonFile(info.getName(), info.getValue());
        }
        if(logger.isInfoEnabled()){
            logger.info("end 初使化limit配置....耗时："+(System.currentTimeMillis() - time));
        }
    }

    /***
     * json生成数据
     * @param fileName 文件名
     * @param value
     */
    private void createJsonFile(String fileName, String value){
        // The path is the real path, then the default JSON directory, then "limit/" and the name.
        // For example, the name "bet" gives ".../limit/bet.json".
        String gamePath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"limit/" + fileName + ".json";
        try {
            FileUtil.createFile(gamePath, value);
        } catch (Exception e) {
            // File errors are logged and not rethrown, so save still returns the stored row when
            // the file write fails.
            logger.error("" + e);
        }

    }
}
