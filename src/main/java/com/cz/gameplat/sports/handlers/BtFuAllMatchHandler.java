package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.BtFuAll;

import org.springframework.stereotype.Component;

/**
 * 类描述：棒球-未来赛事-全场-独赢与大小，让分
 */
@Component
public class BtFuAllMatchHandler extends AbstractMatchHandler<BtFuAll> {

}
