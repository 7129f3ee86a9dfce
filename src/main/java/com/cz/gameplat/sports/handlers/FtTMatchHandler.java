/*
 * Spring component binding AbstractMatchHandler to FtT; all behavior is inherited.
 */
package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.FtT;

import org.springframework.stereotype.Component;

@Component
public class FtTMatchHandler extends AbstractMatchHandler<FtT> {
}
