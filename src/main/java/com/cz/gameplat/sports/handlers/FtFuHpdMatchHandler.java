package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtFuHpd;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-未来赛事-半场独赢与大小盘口（赛事）处理的handler
 */
@Component
public class FtFuHpdMatchHandler extends AbstractMatchHandler<FtFuHpd> {

}
