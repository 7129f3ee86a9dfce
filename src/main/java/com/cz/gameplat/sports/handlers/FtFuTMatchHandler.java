package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtFuT;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-未来赛事-综合过关（赛事）处理的handler
 */
@Component
public class FtFuTMatchHandler extends AbstractMatchHandler<FtFuT> {

}
