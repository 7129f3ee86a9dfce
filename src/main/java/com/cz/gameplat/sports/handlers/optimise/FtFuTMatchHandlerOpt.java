package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtFuT;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtFuT 赛事处理：ft_fu_t
 * </p>
 *
 */
@Component("ft_fu_t_handler_opt")
public class FtFuTMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtFuT> {
}
