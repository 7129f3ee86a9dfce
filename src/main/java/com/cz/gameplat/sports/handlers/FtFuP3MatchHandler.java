package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtFuP3;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-未来赛事-滚球赛事处理的handler
 */
@Component
public class FtFuP3MatchHandler extends AbstractMatchHandler<FtFuP3> {

}
