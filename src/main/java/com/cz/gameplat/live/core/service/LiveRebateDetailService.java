package com.cz.gameplat.live.core.service;

import org.springframework.stereotype.Service;

/**
 * 真人退水明细. The daily report job holds this service but calls none of it yet.
 */
@Service
public class LiveRebateDetailService {
}
