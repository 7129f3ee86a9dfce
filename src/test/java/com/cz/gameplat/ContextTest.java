package com.cz.gameplat;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * The program as its start joins it, against the real MariaDB and Redis and the stand-ins of
 * stubs/. Every test of a job extends this class, so they all share one started context. The
 * schedules are off: a test runs the job itself.
 */
@SpringBootTest(classes = GameplatApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE,
        properties = "gameplat.scheduling.enabled=false")
public abstract class ContextTest {
}
