/*
 * Reads a JDB zip export line by line into bet data, then stages it in a temp table and merges it
 * into the bet table. save ties the two steps together and logs the elapsed time. batchSave clears
 * the temp table before staging, and the returned stat-time rows come from the temp table after
 * the merge. No work-info update happens here.
 */
package com.cz.gameplat.live.core.service;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.live.core.api.jdb.bean.JdbBetData;
import com.cz.gameplat.live.core.api.jdb.bean.JdbBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.JdbBetRecordDao;
import com.cz.gameplat.live.core.entity.JdbBetRecord;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class JdbBetRecordService {

    private static final Logger logger = LoggerFactory.getLogger(JdbBetRecordService.class);

    @Resource
    private JdbBetRecordDao jdbBetRecordDao;
    @Resource
    private LiveDmlService liveDmlService;

    /**
     * A null or empty list returns null without touching the temp table.
     */
    public List<JdbBetRecord> batchSave(List<JdbBetData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        //删除之前临时表中的数据
        jdbBetRecordDao.deleteTemp();

        //保存到临时表
        jdbBetRecordDao.batchSaveTemp(list);

        liveDmlService.liveDml(LiveGame.JDB);
        //临时表数据保存到注单表
        jdbBetRecordDao.batchSaveByTemp();

        return jdbBetRecordDao.getTempStatTime();
    }

    /**
     * 读取指定zip文件中的下注数据并保存
     * @return
     */
    public List<JdbBetRecord> save(String filePath) {
        List<JdbBetRecord> betRecord = null;
        long startTime = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("start 同步JDB下注记录，filePath:" + filePath);
        }
        // readZipFile never throws. A failure partway through gives null, so no part of that file
        // is saved.
        List<JdbBetData> betData = readZipFile(filePath);
        // An empty or failed read skips batchSave, so save returns null.
        if (betData != null && betData.size() > 0) {
            betRecord = batchSave(betData);
        }

        if (logger.isInfoEnabled()) {
            logger.info("end 同步JDB下注记录, 耗时:"+(System.currentTimeMillis() - startTime)+", filePath:" + filePath);
        }
        return betRecord;
    }

    /**
     * 解析下载到本地的zip文件，并获取其下注数据
     * @param filePath
     */
    public List<JdbBetData> readZipFile (String filePath) {
        // Errors are logged and give null, so a list returned holds the whole file.
        List<JdbBetData> betData = new ArrayList<>();
        // The file is opened twice. ZipInputStream walks the entries in order, while ZipFile
        // supplies each entry's content stream.
        try (
            //打开压缩文件
            ZipFile zf = new ZipFile(filePath);
            InputStream in = new BufferedInputStream(new FileInputStream(filePath));
            ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry ze;
            //依次读取压缩文件夹中的文件
            while ((ze = zin.getNextEntry()) != null) {
                // Only file entries are read, and every line of every file lands in one combined
                // list.
                if (!ze.isDirectory()) { //排除目录文件
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze), "utf-8"))) {
                    String line = null; //一次读取一行
                    while ((line = br.readLine()) != null) {
                        StringBuilder sb = new StringBuilder();
                        // Each line is wrapped as the data value of an object with a fixed status
                        // so that it parses as JdbBetRecordRep. The line must be JSON that fits
                        // the data field.
                        sb.append("{").append("\"status\":\"0000\",").append("\"data\":").append(line).append("}");
                        JdbBetRecordRep betRep = JSON.parseObject(sb.toString(), JdbBetRecordRep.class);
                        // Lines whose data is null add nothing.
                        if (betRep.getData() != null) {
                            betData.addAll(betRep.getData());
                        }
                    }
                    br.close();
                    }
                }
                zin.closeEntry();
            }

            zf.close();
            in.close();
            zin.close();
        } catch (Exception e) {
            logger.error("解析jdb下注文件异常，文件路径："+filePath, e);
            e.printStackTrace();
            // The whole file yields null even if earlier entries parsed.
            return null;
        }
        return betData;
    }

}
