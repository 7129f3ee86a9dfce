package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtP3;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtP3 赛事处理：ft_p3
 * </p>
 *
 */
@Component("ft_p3_handler_opt")
public class FtP3MatchHandlerOpt extends AbstractMatchHandlerOptimise<FtP3> {
}
