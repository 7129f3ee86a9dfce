package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtFuF;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-未来赛事-单双盘口 组所有赛事处理的handler
 */
@Component
public class FtFuFMatchHandler extends AbstractMatchHandler<FtFuF> {

}
