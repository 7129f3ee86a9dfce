/*
 * Keeps export task records in Redis under "export_task_" plus the task id. Each record expires
 * 1800 seconds after its latest add or update. add fills in a missing id and file path before
 * storing, and update rewrites the record and restarts the expiry. get returns null once the key
 * has expired or been removed.
 */
package com.cz.gameplat.core.export;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ExportCache {
	public static final String Prefix = "export_task_";

	@SuppressWarnings("rawtypes")
	@Resource
	RedisTemplate<String, Task> redisTemplate;

	public String add(Task taskInfo, HttpServletRequest request) {
		if (StringUtil.isBlank(taskInfo.getId())) {
			// A generated id joins a DateUtil timestamp, the user id and 4 random characters with
			// underscores.
			taskInfo.setId(DateUtil.dateToYMDHMSNo(new Date()) + "_" + taskInfo.getUserId() + "_"
					+ StringUtil.randomStr(4));
		}

		if (StringUtil.isBlank(taskInfo.getExportFilePath())) {
			taskInfo.setExportFilePath(Export.getExportFilePath(request, taskInfo.getId()));
		}

		// Overwrites any task already stored under the same id.
		redisTemplate.opsForValue().set(Prefix + taskInfo.getId(), taskInfo, 1800, TimeUnit.SECONDS);

		return taskInfo.getId();
	}
	
	public String update(Task taskInfo) {
		redisTemplate.opsForValue().set(Prefix + taskInfo.getId(), taskInfo, 1800, TimeUnit.SECONDS);
		
		return taskInfo.getId();
	}

	public Task get(String taskId) {
		return redisTemplate.opsForValue().get(Prefix + taskId);
	}

	public void remove(String taskId) {
		redisTemplate.delete(Prefix + taskId);
	}
}
