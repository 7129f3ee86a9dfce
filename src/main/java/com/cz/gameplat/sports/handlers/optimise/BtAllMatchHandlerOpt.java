package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.BtAll;

import org.springframework.stereotype.Component;

/**
 * <p>
 * BtAll 赛事处理：bk_r
 * </p>
 */
@Component("bk_r_handler_opt")
public class BtAllMatchHandlerOpt extends AbstractMatchHandlerOptimise<BtAll> {
}
