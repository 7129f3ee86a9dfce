package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.BtAll;

import org.springframework.stereotype.Component;

/**
 * 棒球 全场 独赢与大小，让分
 * 
 */
@Component
public class BtAllMatchHandler extends AbstractMatchHandler<BtAll> {
}
