package com.cz.gameplat.sports.handlers.optimise;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.entity.BkRbRe;

import org.springframework.stereotype.Component;

/**
 * <p>
 * BkRbRe 赛事处理：bk_re
 * </p>
 */
@Component("bk_re_handler_opt")
public class BkRbReMatchHandlerOpt extends AbstractMatchHandlerOptimise<BkRbRe> {
}
