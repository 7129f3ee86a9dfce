package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtR;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtR 赛事处理：ft_r
 * </p>
 *
 */
@Component("ft_r_handler_opt")
public class FtRMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtR> {
}
