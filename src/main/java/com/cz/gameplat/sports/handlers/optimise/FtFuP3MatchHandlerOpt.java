package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtFuP3;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtFuP3 赛事处理：ft_fu_p3
 * </p>
 *
 */
@Component("ft_fu_p3_handler_opt")
public class FtFuP3MatchHandlerOpt extends AbstractMatchHandlerOptimise<FtFuP3> {
}
