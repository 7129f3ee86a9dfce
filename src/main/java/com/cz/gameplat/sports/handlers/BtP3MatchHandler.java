package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.BtP3;

import org.springframework.stereotype.Component;

/**
 * 棒球 滚球 独赢与大小，让分
 * 
 */

@Component
public class BtP3MatchHandler extends AbstractMatchHandler<BtP3> {

}
