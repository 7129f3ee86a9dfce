/*
 * Keeps quick response messages and caches the list for each message type in the "activity" cache
 * under "getQuickMessage_type_" plus the type. getQuickMessage always queries and refreshes that
 * entry. The change methods evict the entries they affect.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sys.bean.QuickResponseBean;
import com.cz.gameplat.sys.dao.QuickResponseConfigDao;
import com.cz.gameplat.sys.entity.QuickResponseConfig;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Service;

@Service
public class QuickResponseService {

    @Resource
    private QuickResponseConfigDao quickResponseConfigDao;

    public PageData<QuickResponseConfig> slaveGetQuickMessage(QuickResponseBean b, PageBean page) {
        return quickResponseConfigDao.queryQuickResponse(b, page);
    }

    /**
     * CachePut always runs the method and then stores its result. The page argument is not used.
     * totalCount is the list size, or 0 for a null list, so the condition always holds.
     */
    @CachePut(value ="activity",key = "'getQuickMessage_type_'+#b.type",condition = "#result.totalCount>=0")
    public PageData<QuickResponseConfig> getQuickMessage(QuickResponseBean b,PageBean page){
        List<QuickResponseConfig> quickResponses = quickResponseConfigDao.queryQuickResponse(b);
        PageData<QuickResponseConfig> result = new PageData<>();
        result.setTotalCount(quickResponses==null ? 0 :quickResponses.size());
        result.setData(quickResponses);
        return result;
    }

    /**
     * Evicts types 1 and 2 whatever the type of the deleted row, because the id alone does not
     * give the type.
     */
    @Caching(
            evict = {
                    @CacheEvict(value = "activity",key = "'getQuickMessage_type_1'"),
                    @CacheEvict(value = "activity",key = "'getQuickMessage_type_2'")
            }
    )

    public void removeQuickMessage(Long id) {
        quickResponseConfigDao.delete( id.intValue());
    }

    /**
     * Only the entry for the row's messageType is evicted, and nothing is evicted when that type
     * is null.
     */
    @CacheEvict(value = "activity",key = "'getQuickMessage_type_'+#bean.messageType",condition = "#bean.messageType!=null")
    public void updateQuickMessage(QuickResponseConfig bean) throws Exception {
        quickResponseConfigDao.updateObject(bean);
    }
    @CacheEvict(value = "activity",key = "'getQuickMessage_type_'+#bean.type",condition = "#bean.type!=null")
    public void addQuickMessage(QuickResponseBean bean) {
        // New messages are saved with status "1". bean.type becomes messageType, and the same type
        // selects the evicted key; for example, type 2 evicts "getQuickMessage_type_2".
        QuickResponseConfig saveBean = new QuickResponseConfig();
        saveBean.setMessage(bean.getMessage());
        saveBean.setMessageStatus("1");
        saveBean.setMessageType(bean.getType());
        quickResponseConfigDao.save(saveBean);
    }
}
