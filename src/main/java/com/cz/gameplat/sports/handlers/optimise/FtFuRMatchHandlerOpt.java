package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtFuR;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtFuR 赛事处理：ft_fu_r
 * </p>
 */
@Component("ft_fu_r_handler_opt")
public class FtFuRMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtFuR> {
}
