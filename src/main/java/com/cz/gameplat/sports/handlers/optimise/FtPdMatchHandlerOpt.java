package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtPD;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtPD 赛事处理：ft_pd
 * </p>
 */
@Component("ft_pd_handler_opt")
public class FtPdMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtPD> {
}
