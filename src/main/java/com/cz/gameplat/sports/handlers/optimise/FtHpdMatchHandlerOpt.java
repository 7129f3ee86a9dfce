package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtHpd;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtHpd 赛事处理：ft_hpd
 * </p>
 *
 */
@Component("ft_hpd_handler_opt")
public class FtHpdMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtHpd> {
}
