/*
 * Raises settlement warnings for unsettled sports orders and can post a warning to a manager API
 * over HTTP. slaveCheckSettle reads unsettled orders from OrdersDao and formats one message per
 * row. The public addSysWarn builds a PostSysWarn (site ID, title, type code, content) and puts it
 * on CheckWarnQueueManager's queue instead of sending it. postSysWarn is a separate HTTP path that
 * reads its host from configuration.
 */
package com.cz.gameplat.sports.service;

import com.cz.framework.MapUtils;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.sports.constants.PostSysWarnGroupEnum;
import com.cz.gameplat.sports.dao.BkResultDao;
import com.cz.gameplat.sports.dao.FtResultDao;
import com.cz.gameplat.sports.dao.OrdersDao;
import com.cz.gameplat.sports.util.CheckWarnQueueManager;
import com.cz.gameplat.sys.bean.PostSysWarn;
import com.cz.gameplat.sys.enums.SysWarnTypeEnums;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * 检查任务
 */
@Service
public class CheckService {

    @Autowired
    private Environment environment;

    @Resource
    OrdersDao ordersDao;

    @Resource
    FtResultDao ftResultDao;

    @Resource
    BkResultDao bkResultDao;

    /**
     * Site ID prefix from the managerApi.siteIdPrefix property, joined with the group value in
     * addSysWarn.
     */
    private String getPlatformKey() {
        return environment.getProperty("managerApi.siteIdPrefix");
    }

    public boolean postSysWarn(PostSysWarn sysWarn) {
        String host = environment.getProperty("managerApi.host");
        // With no host configured nothing is sent and the call reports success.
        if (host == null || host.equals("")) {
            return true;
        }

        String apiUrl = "http://" + host + "/api/sysWarn/add";
        HttpClient client = HttpClient.build();
        HttpRespBean respBean = null;
        try {
            // MapUtils.toMap turns the warning bean's fields into the request parameters.
            respBean = client.post(apiUrl)
                    .addHead("ContentType", "application/json")
                    .setPara(MapUtils.toMap(sysWarn)).execute();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // true only when the response status is HTTP 200.
        return respBean.getStatus() == 200 ? true : false;
    }

    /**
     * 告警加入队列
     */
    private void addSysWarn(PostSysWarn postSysWarn) {
        try {
            // Only enqueues; an interrupt while adding is printed and the warning is not retried.
            CheckWarnQueueManager.addQueue(postSysWarn);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void addSysWarn(String content, SysWarnTypeEnums sysWarnTypeEnums, PostSysWarnGroupEnum groupEnum) {
        PostSysWarn warn = new PostSysWarn();
        // Site ID is the prefix and the group value joined by an underscore, e.g. prefix P and
        // group value G give "P_G".
        warn.setSiteId(getPlatformKey() + "_" + groupEnum.getValue());
        warn.setTitle(sysWarnTypeEnums.getName());
        warn.setTypeCode(sysWarnTypeEnums.getCode());
        // Fallback titles apply only when the enum's name is null or empty; codes not listed keep
        // that title.
        if(warn.getTitle() == null || warn.getTitle().equals("")){
            switch (sysWarnTypeEnums.getCode()){
                case "collect"://采集告警
                    warn.setTitle("采集告警");
                    break;
                case "lottery"://开奖结果告警
                    warn.setTitle("开奖结果告警");
                    break;
                case "open_turn"://期号告警
                    warn.setTitle("期号告警");
                    break;
                case "sport_settle"://体育结算告警
                    warn.setTitle("体育结算告警");
                    break;
            }
        }
        warn.setContent(content);
        addSysWarn(warn);
    }

    /**
     * 查询未结算订单并添加结算告警
     */
    public void slaveCheckSettle() {
        // Each returned row becomes its own warning with the SPORT_SETTLE type in the ADMIN group;
        // an empty list raises none.
        List<Map> list = ordersDao.queryOrderForCheckSettle();
        if (list.size() > 0) {
            list.forEach(o -> {
                StringBuilder stringBuilder = new StringBuilder();
                String league = "";
                String teamh = "";
                String teamc = "";
                String h_full = "";
                String c_full = "";
                String full_name = "";
                String user_id = "";
                String orderId = "";
                // A missing column is written as an empty string so the message still formats.
                if(o.get("league") != null){
                    league = o.get("league").toString();
                }
                if(o.get("team_h") != null){
                    teamh = o.get("team_h").toString();
                }
                if(o.get("team_c") != null){
                    teamc = o.get("team_c").toString();
                }

                if(o.get("h_full") != null){
                    h_full = o.get("h_full").toString();
                }
                if(o.get("full_name") != null){
                    full_name = o.get("full_name").toString();
                }
                if(o.get("c_full") != null){
                    c_full = o.get("c_full").toString();
                }
                if(o.get("user_id") != null){
                    user_id = o.get("user_id").toString();
                }
                if(o.get("orderId") != null){
                    orderId = o.get("orderId").toString();
                }
                // Message has two lines: league, home and away teams and the h_full/c_full values,
                // then full_name_user_id and the order ID.
                stringBuilder.append(String.format("联赛:%s,[ 主 %s - 客 %s ] | [%s - %s] 未结算\r\n", league, teamh,teamc,h_full,c_full));
                stringBuilder.append(String.format("[%s_%s] 订单ID:%s\r\n", full_name, user_id,orderId));
                addSysWarn(stringBuilder.toString(), SysWarnTypeEnums.SPORT_SETTLE, PostSysWarnGroupEnum.ADMIN);
            });
        }
    }
}
