/*
 * Contract for judging whether one user bet wins against a comma-separated draw string.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WinBean;
import com.cz.gameplat.game.entity.UserBet;

public interface IWinManager {
	WinBean handle(UserBet userBet, String openNum) throws BusinessException;
}
