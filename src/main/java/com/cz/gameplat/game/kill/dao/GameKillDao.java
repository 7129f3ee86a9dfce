package com.cz.gameplat.game.kill.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.kill.entity.KillInfo;

import java.sql.SQLException;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class GameKillDao extends MysqlBaseDaoImpl<KillInfo,Integer>{
	
	@CacheEvict(value = "kill", key = "'gameid_'+#info.gameId")
	public void update(KillInfo info) {
		try {
			super.updateObject(info);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	 @Cacheable(value = "kill", key = "'gameid_'+#gameId")
	 @Override
	 public KillInfo get(Integer gameId) {
		 return super.get(gameId);
	 }
	
}
