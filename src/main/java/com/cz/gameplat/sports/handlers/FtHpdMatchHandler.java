package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtHpd;

import org.springframework.stereotype.Component;

/**
 * 类描述 :足球-今日赛事-半场独赢与大小处盘口(赛事)处理的handler
 */
@Component
public class FtHpdMatchHandler extends AbstractMatchHandler<FtHpd> {

}
