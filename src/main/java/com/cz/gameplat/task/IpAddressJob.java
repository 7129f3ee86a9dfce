/*
 * Fills in the login address of login-log rows by resolving their IP. A scheduled job resolves up
 * to 10 distinct IPs whose address is still null, every 60 seconds by default. When the root
 * context refreshes and rows from before the new version exist, a background thread also runs a
 * batch loop. Each pass asks the parse service for a batch provider, loads up to that provider's
 * maxSize old IPs, resolves them in one batch, writes each result and sleeps a minute. The loop
 * stops when there is no provider, the size is not positive, no IPs remain, or the thread is
 * interrupted.
 */
package com.cz.gameplat.task;

import com.cz.gameplat.sys.manager.BatchIpParserProvider;
import com.cz.gameplat.sys.manager.IpParseService;
import com.cz.gameplat.sys.service.LogService;

import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * ip地址获取任务
 */
@Component("ipAddressJob")
public class IpAddressJob implements ApplicationListener<ContextRefreshedEvent> {

  private static final Logger LOGGER = LoggerFactory.getLogger(IpAddressJob.class);

  @Resource
  private LogService logService;

  @Resource
  private IpParseService ipParseService;

  @Override
  public void onApplicationEvent(ContextRefreshedEvent event) {
    // Contexts that have a parent also publish refresh events; returning here keeps a child
    // context from starting a second history thread.
    if (event.getApplicationContext().getParent() != null) {
      return;
    }
    tryStartHistoryHandleThread();
  }


  @Scheduled(fixedDelayString = "${gameplat.jobs.sys.fetch-login-ip-address:60000}")
  public void fetchLoginIpAddress() {
    Set<String> ipSet = queryNewVersion();
    if (CollectionUtils.isEmpty(ipSet)) {
      return;
    }
    for (String ip : ipSet) {
      // Each IP is resolved and written one at a time, and the update is keyed by IP, so every
      // null-address row sharing that IP gets the same address.
      logService.updateLoginAddress(ip, ipParseService.fetchIpAddress(ip, 1, 0));
    }
  }

  /**
   * 获取 登录ip地址字段loginAddress为空的 Top 10的ip
   * 
   * @return ip集合
   */
  private Set<String> queryNewVersion() {
    // Collecting into a set drops repeated IPs, so the result can hold fewer than 10 entries when
    // several rows share one IP.
    return logService.queryLoginIpByLoginAddressIsNull(10).stream().map(l -> l.getLoginIp())
        .collect(Collectors.toSet());
  }

  /**
   * 尝试启动线程用于将新版本前的访问日志补齐
   */
  private void tryStartHistoryHandleThread() {
    // With no pre-version rows there is no backlog, so no thread is started.
    if (logService.countBeforeNewVersion() == 0) {
      return;
    }
    new Thread(() -> {
      BatchIpParserProvider provider;
      // The service hands out providers one after another; a null provider ends the backfill.
      while ((provider = ipParseService.nextBatchIpParserProvider()) != null) {
        int maxSize = provider.maxSize();
        if (maxSize <= 0) {
          break;
        }
        Set<String> ipSet = queryBeforeNewVersion(maxSize);
        if (CollectionUtils.isNotEmpty(ipSet)) {
          ipParseService.batchFetchIpAddress(provider, ipSet, 0).entrySet().forEach(
              (entity) -> logService.updateLoginAddressBeforeNewVersion(entity.getKey(), entity.getValue()));
        } else {
          // An empty result means the backlog is done, so the thread ends instead of sleeping.
          break;
        }
        try {
          // 暂停1分钟
          Thread.sleep(1000 * 60);
        } catch (InterruptedException e) {
          // An interrupt during the pause ends the backfill, and unprocessed rows stay unfilled.
          LOGGER.error("history handle thread was interrupted.", e);
          break;
        }
      }
    }).start();
  }

  /**
   * 获取新版本前的 rows 条登录ip
   * 
   * @return ip集合
   */
  private Set<String> queryBeforeNewVersion(int rows) {
    return logService.queryBeforeNewVersion(rows).stream().map(l -> l.getLoginIp())
        .collect(Collectors.toSet());
  }
}
