/*
 * Spring-managed match handler for BkRbRe that adds nothing to the inherited AbstractMatchHandler
 * behaviour.
 */
package com.cz.gameplat.sports.handlers;

import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
import com.cz.gameplat.sports.entity.BkRbRe;

import org.springframework.stereotype.Component;

@Component
public class BkRbReMatchHandler extends AbstractMatchHandler<BkRbRe>{
	
}
