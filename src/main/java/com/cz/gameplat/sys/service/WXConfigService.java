/*
 * Passes WeChat configuration operations straight to the DAO without extra logic. Status changes
 * go through update and full edits go through modify, and both are DAO methods.
 */
package com.cz.gameplat.sys.service;

import com.cz.gameplat.sys.dao.WXConfigDao;
import com.cz.gameplat.sys.entity.WxConfig;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WXConfigService {

    @Resource
    WXConfigDao wxConfigDao;

    public void addPublicInfo(WxConfig wxConfig) {
        wxConfigDao.save(wxConfig);
    }

    public List<WxConfig> query() {
       return wxConfigDao.query();
    }

    public void updateStatus(WxConfig wxConfig) {
        wxConfigDao.update(wxConfig);
    }

    public void modify(WxConfig wxConfig) {
        wxConfigDao.modify(wxConfig);
    }

    public WxConfig queryOne(){
        return wxConfigDao.queryOne();
    }

    public void delete(WxConfig wxConfig){
        wxConfigDao.deletePublic(wxConfig);
    }
}
