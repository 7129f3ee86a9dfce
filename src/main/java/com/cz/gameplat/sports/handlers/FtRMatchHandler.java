package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtR;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-今日赛事-上半滚球-独赢与大小、让球 handler
 */
@Component
public class FtRMatchHandler extends AbstractMatchHandler<FtR> {

}
