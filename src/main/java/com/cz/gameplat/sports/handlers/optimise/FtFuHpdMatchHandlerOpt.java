package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.FtFuHpd;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtFuHpd 赛事处理：ft_fu_hpd
 * </p>
 *
 */
@Component("ft_fu_hpd_handler_opt")
public class FtFuHpdMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtFuHpd> {
}
