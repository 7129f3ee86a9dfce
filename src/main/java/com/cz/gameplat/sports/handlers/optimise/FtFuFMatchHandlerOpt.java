package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtFuF;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtFuF 赛事处理：ft_fu_f
 * </p>
 *
 */
@Component("ft_fu_f_handler_opt")
public class FtFuFMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtFuF> {
}
