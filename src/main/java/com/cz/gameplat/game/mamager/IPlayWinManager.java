/*
 * Contract for deriving a play category's winning value from a comma-separated draw string.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.PlayWinBean;
import com.cz.gameplat.game.entity.PlayCate;

public interface IPlayWinManager {
	PlayWinBean handle(PlayCate playCate, String openNum) throws BusinessException;
}
