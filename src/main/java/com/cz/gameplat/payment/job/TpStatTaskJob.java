/*
 * Once a day on a configurable cron schedule, fetches yesterday's third-party payment report from
 * ReportService and posts it as a form to the host in managerApi.host. The managerApi.siteIdPrefix
 * property must split on underscores into at least two parts. The second part must equal "1" for
 * anything to be sent, and the first part, upper-cased, is sent as siteId. The report list goes as
 * JSON in the data field. Any exception, including one from a missing property, is caught and
 * logged, so the scheduled method always returns normally.
 */
package com.cz.gameplat.payment.job;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cz.framework.DateUtil;
import com.cz.gameplat.report.bean.QueryThirdPartyReportReq;
import com.cz.gameplat.report.bean.ReportThirdPartyVo;
import com.cz.gameplat.report.service.ReportService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

/**
 * @Description: 同步第三方支付统计信息
 */
@Component
public class TpStatTaskJob {

    private static final Logger logger = LoggerFactory.getLogger(TpStatTaskJob.class);

    @Resource
    ReportService reportService;
    @Resource
    private Environment env;

    /**
     * Spring cron with the seconds field first; the default 0 30 0 * * ? fires at 00:30:00 every
     * day unless gameplat.jobs.payment.tp-stat overrides it.
     */
    @Scheduled(cron = "${gameplat.jobs.payment.tp-stat:0 30 0 * * ?}")
    public void uploadTpStatData() {
        try {
            String apiBaseUrl = env.getProperty("managerApi.host");
            String siteIdPrefix = env.getProperty("managerApi.siteIdPrefix");

            // For example, a prefix of ab_1 gives siteId AB and enables the upload, while ab_0
            // skips it. A prefix with no underscore throws on sites[1], and the outer catch logs
            // that.
            String[] sites = siteIdPrefix.split("_");

            if (StringUtils.equals("1", sites[1])) {
                Calendar calendar = Calendar.getInstance();
                // The date is formatted to yyyy-MM-dd and then parsed back, which drops the time
                // of day; begin and end date are both set to that same day.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                String date =  DateUtil.formatDateToStr(calendar.getTime(), "yyyy-MM-dd");
                QueryThirdPartyReportReq thirdPartyReportReq = new QueryThirdPartyReportReq();
                thirdPartyReportReq.setBeginDate(DateUtil.getParseDate(date));
                thirdPartyReportReq.setEndDate(DateUtil.getParseDate(date));
                List<ReportThirdPartyVo> reportThirdPartyVo = reportService.slaveQueryThirdParty(thirdPartyReportReq);

                HttpPost httpPost = new HttpPost(String.format("http://%s/api/tpStat/addList", apiBaseUrl));
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // WriteNonStringKeyAsString makes fastjson write any map keys that are not strings
                // as quoted strings.
                nameValuePairs.add(new BasicNameValuePair("data",  JSON.toJSONString(reportThirdPartyVo, SerializerFeature.WriteNonStringKeyAsString)));
                nameValuePairs.add(new BasicNameValuePair("siteId", sites[0].toUpperCase()));
                // The pairs are URL-encoded as UTF-8 and sent in a StringEntity whose content type
                // is application/x-www-form-urlencoded with charset utf-8.
                String postPrams = URLEncodedUtils.format(nameValuePairs, Charset.forName("utf-8"));
                StringEntity formEntity = new StringEntity(postPrams, ContentType.create("application/x-www-form-urlencoded", "utf-8"));
                httpPost.setEntity(formEntity);
                // Try-with-resources closes the response and the client after each run, so each
                // upload creates a new client.
                try (CloseableHttpClient httpClient = HttpClients.createDefault();
                     CloseableHttpResponse response = httpClient.execute(httpPost)) {
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        logger.info("发送第三方支付统计数据成功");
                    } else {
                        // A reply other than 200 is logged at info level with its status code and
                        // body; it is not retried.
                        logger.info(String.format("发送支付统计数据请求失败:%d %s", response.getStatusLine().getStatusCode(), StreamUtils.copyToString(response.getEntity().getContent(), Charset.forName("utf-8"))));
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("上报支付统计数据失败", ex);
        }

    }
}
