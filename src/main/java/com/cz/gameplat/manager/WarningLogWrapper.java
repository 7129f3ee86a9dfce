/*
 * Queues warnings in memory and posts them one at a time from a background thread as form-encoded
 * HTTP requests to the configured host. init must succeed first with a non-blank apiBaseUrl; until
 * then log writes the warning to the local logger and does not queue it. The sender loop takes
 * entries from the head of the shared list and puts a failed entry back at the tail until it has
 * failed three times. It sleeps one second after each failure or when the list is empty. Callers
 * add entries while the sender thread removes them, so both sides lock on the list itself.
 */
package com.cz.gameplat.manager;

import com.cz.framework.StringUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

public class WarningLogWrapper {
    private static final Logger logger = LoggerFactory.getLogger(WarningLogWrapper.class);

    /**
     * Failures one and two put the entry back in the queue; the third failure logs it locally and
     * drops it, so each entry gets at most three send attempts.
     */
    private static final int MAX_SEND_FAIL_COUNT = 3;
    /**
     * volatile lets getInstance skip the lock once the instance exists and still see it fully
     * built.
     */
    private static volatile WarningLogWrapper instance = null;

    public static WarningLogWrapper getInstance() {
        if (instance == null) {
            synchronized (WarningLogWrapper.class) {
                // Checked again under the class lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new WarningLogWrapper();
                }
            }
        }
        return instance;
    }

    private WarningLogWrapper() {
    }

    /**
     * Queue shared by log callers and the sender thread; it is only touched through pushList and
     * pop, which both lock on this list.
     */
    private List<LogEntity> logList = new ArrayList<LogEntity>();
    private String apiBaseUrl = null;
    private String siteId = null;
    private boolean hasInit = false;

    /**
     * A second call after a successful one is refused. A blank apiBaseUrl leaves hasInit false, so
     * a later init with a real URL can still start the sender.
     */
    public synchronized void init(String apiBaseUrl, String siteId) {
        if (hasInit) {
            logger.error("告警日志重复初始化");
            return;
        }
        if (StringUtil.isBlank(apiBaseUrl)) {
            logger.info("apiBaseUrl 是空，不开启发送告警日志");
            return;
        }
        this.apiBaseUrl = apiBaseUrl;
        this.siteId = siteId;
        // Starts the single consumer thread; its loop never ends, and nothing in this class stops
        // it.
        Thread thread = new Thread(this::sendTask);
        thread.start();
        // Set only after the thread has started; log checks it to decide whether to queue.
        this.hasInit = true;
    }

    public void log(WarningType type, String title, String content) {
        if (hasInit) {
            this.pushList(new LogEntity(type, title, content));
        } else {
            logger.error(String.format("未启动告警日志:%s,%s,%s", type.getName(), title, content));
        }
    }

    /**
     * A failed entry goes to the tail, so with A then B queued and A failing, B is sent next after
     * the one-second pause. A successful send does not sleep, so the next entry goes out at once.
     */
    private void sendTask() {
        while (true) {
            LogEntity log = pop();
            if (log != null) {
                if (!sendLog(log)) {
                    log.sendFailCount++;
                    if (log.sendFailCount < MAX_SEND_FAIL_COUNT) {
                        pushList(log);
                    } else {
                        logger.error(String.format("发送失败告警日志:%s,%s,%s", log.type.getName(), log.title, log.content));
                    }
                    threadSleep();
                }
            } else {
                threadSleep();
            }
        }
    }

    /**
     * An interrupt is printed and swallowed, so sendTask keeps looping.
     */
    private void threadSleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean sendLog(LogEntity entity) {
        HttpClient httpClient = null;
        HttpResponse response = null;
        try {
            HttpPost httpPost = new HttpPost(String.format("http://%s/api/sysWarn/add", apiBaseUrl));
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("typeCode", entity.type.getCode()));
            nameValuePairs.add(new BasicNameValuePair("title", entity.title));
            nameValuePairs.add(new BasicNameValuePair("content", entity.content));
            nameValuePairs.add(new BasicNameValuePair("siteId", siteId));
            String postPrams = URLEncodedUtils.format(nameValuePairs, Charset.forName("utf-8"));
            StringEntity formEntity = new StringEntity(postPrams, ContentType.create("application/x-www-form-urlencoded", "utf-8"));
            httpPost.setEntity(formEntity);
            // A new client per request, closed together with the response in finally.
            httpClient = HttpClients.createDefault();
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() != 200) {
                logger.info(String.format("发送告警日志请求失败:%d %s", response.getStatusLine().getStatusCode(),
                        StreamUtils.copyToString(response.getEntity().getContent(), Charset.forName("utf-8"))));
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }
    }

    /**
     * One queued warning; sendFailCount is raised by sendTask after each failed send.
     */
    private class LogEntity {
        WarningType type;
        String title;
        String content;
        int sendFailCount = 0;

        public LogEntity(WarningType type, String title, String content) {
            this.type = type;
            this.title = title;
            this.content = content;
        }
    }

    private void pushList(LogEntity logEntity) {
        synchronized (logList) {
            logList.add(logEntity);
        }
    }

    /**
     * The size check and removal of index 0 run under the same lock as pushList, so a concurrent
     * add cannot interleave.
     */
    private LogEntity pop() {
        synchronized (logList) {
            if (logList.size() > 0) {
                LogEntity logEntity = logList.get(0);
                logList.remove(0);
                return logEntity;
            } else {
                return null;
            }
        }
    }
}
