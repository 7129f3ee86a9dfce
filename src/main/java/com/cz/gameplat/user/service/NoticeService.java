package com.cz.gameplat.user.service;

import com.cz.gameplat.user.dao.NoticeDao;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 公告 as the web front shows them (notice.json, notice_list.json).
 */
@Service
public class NoticeService {

    @Resource
    private NoticeDao noticeDao;

    /**
     * The newest shown notice of each type, keyed by MessageEnum.NOTICE_TYPE_TO_KEY_MAP.
     */
    public Map<String, Object> getNoticeJsonWeb() {
        return noticeDao.getNoticeJson();
    }

    /**
     * Every shown notice, grouped by type under the same keys.
     */
    public Map<String, Object> getNoticeListJsonWeb() {
        return noticeDao.getNoticeListJson();
    }
}
