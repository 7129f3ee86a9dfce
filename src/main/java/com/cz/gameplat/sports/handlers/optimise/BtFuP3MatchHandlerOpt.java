package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.BtFuP3;

import org.springframework.stereotype.Component;

/**
 * <p>
 * BtFuP3 赛事处理：bk_fu_p3
 * </p>
 *
 */
@Component("bk_fu_p3_handler_opt")
public class BtFuP3MatchHandlerOpt extends AbstractMatchHandlerOptimise<BtFuP3> {
}
