package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.BtP3;

import org.springframework.stereotype.Component;

/**
 * <p>
 * BtP3 赛事处理：bk_p3
 * </p>
 *
 */
@Component("bk_p3_handler_opt")
public class BtP3MatchHandlerOpt extends AbstractMatchHandlerOptimise<BtP3> {
}
