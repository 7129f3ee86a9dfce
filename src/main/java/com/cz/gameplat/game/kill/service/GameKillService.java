package com.cz.gameplat.game.kill.service;

import com.cz.gameplat.game.kill.dao.GameKillDao;
import com.cz.gameplat.game.kill.entity.KillInfo;
import com.cz.gameplat.game.service.GameLotteryService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class GameKillService{
	
	private static final Logger logger = LoggerFactory.getLogger(GameLotteryService.class);
	@Resource
	GameKillDao gameKillDao;
	@Resource
	private RedisTemplate<String, Object> redisTemplate;

	/**
	 * 更新
	 * 
	 * @param info
	 */
	public void update(KillInfo info) {
		info.setUpdateTime(new Date());
		gameKillDao.update(info);
	}
	
	public KillInfo get(Integer gameId) {
		return gameKillDao.get(gameId);
	}
	
	/**
	 * 查询所有开奖控制
	 * @return
	 */
	public List<KillInfo> slaveQueryGameKill(){
		return gameKillDao.queryAll();
	}
	
}
