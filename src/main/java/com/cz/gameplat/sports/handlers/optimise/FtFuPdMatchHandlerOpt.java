package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtFuPd;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtFuPd 赛事处理：ft_fu_pd
 * </p>
 *
 */
@Component("ft_fu_pd_handler_opt")
public class FtFuPdMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtFuPd> {
}
