package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.BtFuAll;

import org.springframework.stereotype.Component;

/**
 * <p>
 * BtFuAll 赛事处理：bk_fu_r
 * </p>
 */
@Component("bk_fu_r_handler_opt")
public class BtFuAllMatchHandlerOpt extends AbstractMatchHandlerOptimise<BtFuAll> {
}
