package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtPD;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-今日赛事-独赢与大小、让球盘口（赛事）处理的handler
 */
@Component
public class FtPdMatchHandler extends AbstractMatchHandler<FtPD> {

}
