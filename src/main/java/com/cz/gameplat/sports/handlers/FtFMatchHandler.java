package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtF;

import org.springframework.stereotype.Component;

/***
 * 类名：FtFMatchHandler 功能：足球 单双盘口 处理器
 */
@Component
public class FtFMatchHandler extends AbstractMatchHandler<FtF> {

}
