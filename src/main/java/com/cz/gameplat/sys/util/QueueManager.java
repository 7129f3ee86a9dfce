/*
 * Buffers operation logs, login logs and chat red-packet messages in static unbounded queues that
 * any thread can fill through push and createQueue. Each start method launches a background thread
 * that loops over one queue: it sleeps 30 seconds while the queue is empty, otherwise it hands the
 * whole queue to a service. An interrupt ends a loop; any other exception is logged and the loop
 * goes on. Each call to a start method launches another thread, so calling one twice gives two
 * consumers on the same queue.
 */
package com.cz.gameplat.sys.util;

import com.cz.framework.CollectionUtils;
import com.cz.gameplat.activity.message.Message;
import com.cz.gameplat.activity.service.ActivityChatRedpacketService;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.LogUserLogin;
import com.cz.gameplat.sys.service.LogService;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("queueManager")
public class QueueManager {

	private static Logger logger = LoggerFactory.getLogger(QueueManager.class);
	@Resource
	private LogService logService;
	@Resource
	private ActivityChatRedpacketService activityChatRedpacketService;
	// 后端日志
	private static Queue<LogOperate> operateQueue = new ConcurrentLinkedQueue<LogOperate>();
	// 会员登陆日志
	private static Queue<LogUserLogin> userLoginQueue = new ConcurrentLinkedQueue<LogUserLogin>();
	//聊天室发送红包
	private static Queue<Message> messageQueue = new ConcurrentLinkedQueue<Message>();
	/**
	 * 开启红包发送线程
	 */
	public void startChatMessageThread(String code) {
		try {
			// 线程
			new Thread(() -> {
				while (true) {
					try {
						// ConcurrentLinkedQueue lets request threads offer items while this loop
						// reads the queue without locking.
						if (CollectionUtils.isEmpty(messageQueue)) {
							Thread.sleep(30000);
						} else {
							// The loop only sleeps when the queue is empty, so if send leaves
							// items in it, send is called again at once with no pause.
							activityChatRedpacketService.send(messageQueue,code);
						}
					} catch (InterruptedException e) {
						// An interrupt ends the thread.
						Thread.currentThread().interrupt();
						return;
					} catch (Exception e) {
						// Any other exception is logged and the loop continues.
						logger.error(e.toString());
					}
				}
			}).start();
		} catch (Exception e) {
			logger.error("向聊天室发送红包消息失败{}",e);
			// Only failures while creating or starting the thread reach here; errors inside the
			// loop are caught within it.
			throw new RuntimeException("ThreadSysLog new Thread Exception");
		}
	}
	public static void push(Message crpm) {
		// offer on a ConcurrentLinkedQueue never blocks or rejects, but a null message throws
		// NullPointerException.
		messageQueue.offer(crpm);
	}

	/**
	 * 生成后端队列日志
	 * 
	 * @param logOperate
	 */
	public static void createQueue(LogOperate logOperate) {
		// The add time is stamped when the entry is queued, so it can be up to the 30-second poll
		// interval earlier than the save.
		logOperate.setAddTime(new Date());
		operateQueue.offer(logOperate);
	}

	/**
	 * 生成登录日志队列
	 * 
	 * @param equipment
	 * @param userInfo
	 */
	public static void createQueue(UserEquipmentVO equipment, UserInfo userInfo) {
		LogUserLogin logUserLogin = new LogUserLogin();
		// A null equipment or userInfo throws NullPointerException here, before anything is
		// queued.
		logUserLogin.setIpInfo(equipment.getBaseURL());
		logUserLogin.setLoginIp(equipment.getIpAddress());
		logUserLogin.setUserId(userInfo.getUserId());
		logUserLogin.setLoginSource(equipment.getMacOs());
		logUserLogin.setAccount(userInfo.getAccount());
		logUserLogin.setUserName(userInfo.getFullName());
		logUserLogin.setType(userInfo.getType());
		logUserLogin.setUserAgent(equipment.getUserAgent());
		logUserLogin.setLoginTime(new Date());
		userLoginQueue.offer(logUserLogin);
	}

	/**
	 * 后端日志队列
	 */
	public void startLogOperateThread() {
		try {
			// 线程
			new Thread(() -> {
				while (true) {
					try {
						if (CollectionUtils.isEmpty(operateQueue)) {
							Thread.sleep(30000);
						} else {
							// The whole queue is passed in, so which entries get removed depends
							// on saveLogOperate.
							logService.saveLogOperate(operateQueue);
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					} catch (Exception e) {
						logger.error(e.toString());
					}
				}
			}).start();
		} catch (Exception e) {
			logger.error(e.toString());
			throw new RuntimeException("ThreadSysLog new Thread Exception");
		}
	}

	/**
	 * 登录日志队列
	 */
	public void startLogUserLoginThread() {
		try {
			// 线程
			new Thread(() -> {
				while (true) {
					try {
						if (CollectionUtils.isEmpty(userLoginQueue)) {
							Thread.sleep(30000);
						} else {
							// Works like the operation-log loop, passing the login queue to
							// saveLogUserLogin.
							logService.saveLogUserLogin(userLoginQueue);
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					} catch (Exception e) {
						logger.error(e.toString());
					}
				}
			}).start();
		} catch (Exception e) {
			logger.error(e.toString());
			throw new RuntimeException("ThreadSysLog new Thread Exception");
		}
	}
}
