package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtT;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtT 赛事处理：ft_t
 * </p>
 *
 */
@Component("ft_t_handler_opt")
public class FtTMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtT> {
}
