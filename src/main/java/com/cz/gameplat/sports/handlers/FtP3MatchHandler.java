package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtP3;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-今日赛事-滚球 handler
 */
@Component
public class FtP3MatchHandler extends AbstractMatchHandler<FtP3> {

}
