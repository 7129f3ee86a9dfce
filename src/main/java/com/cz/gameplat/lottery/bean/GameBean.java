/*
 * Request body carrying the ids of the games that one batch action applies to. The list is stored
 * as given, with no check for null or duplicates.
 */
package com.cz.gameplat.lottery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 批量操作的游戏
 */
public class GameBean implements Serializable {

	private static final long serialVersionUID = 1172594267244443322L;

	private List<Integer> gameIdList;

	public List<Integer> getGameIdList() {
		return gameIdList;
	}

	public void setGameIdList(List<Integer> gameIdList) {
		this.gameIdList = gameIdList;
	}

}
