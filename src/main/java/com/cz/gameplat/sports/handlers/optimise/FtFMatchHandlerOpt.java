package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtF;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtF 赛事处理：ft_f
 * </p>
 *
 */
@Component("ft_f_handler_opt")
public class FtFMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtF> {
}
