package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtFuPd;

import org.springframework.stereotype.Component;

/**
 * 类描述：足球-未来赛事-独赢与大小、让球（赛事）处理的handler
 */
@Component
public class FtFuPdMatchHandler extends AbstractMatchHandler<FtFuPd> {

}
