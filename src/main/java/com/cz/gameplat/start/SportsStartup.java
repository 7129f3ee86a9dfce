/*
 * Pushes collector settings and the context into SportManager's static state, declares the
 * sync-task beans, and later starts the warning poster. Spring creates a
 * BeanDefinitionRegistryPostProcessor before ordinary beans and runs its Aware callbacks at that
 * point. As a result, setEnvironment and setApplicationContext finish before any bean that reads
 * SportManager is built. The registry hook adds sixteen Task definitions, one per market entity,
 * plus two task classes of their own. The refresh listener runs in PART_ORDER, after the database
 * upgrade.
 */
package com.cz.gameplat.start;

import com.cz.gameplat.sports.entity.BtAll;
import com.cz.gameplat.sports.entity.BtFuAll;
import com.cz.gameplat.sports.entity.BtFuP3;
import com.cz.gameplat.sports.entity.BtP3;
import com.cz.gameplat.sports.entity.FtF;
import com.cz.gameplat.sports.entity.FtFuF;
import com.cz.gameplat.sports.entity.FtFuHpd;
import com.cz.gameplat.sports.entity.FtFuP3;
import com.cz.gameplat.sports.entity.FtFuPd;
import com.cz.gameplat.sports.entity.FtFuR;
import com.cz.gameplat.sports.entity.FtFuT;
import com.cz.gameplat.sports.entity.FtHpd;
import com.cz.gameplat.sports.entity.FtP3;
import com.cz.gameplat.sports.entity.FtPD;
import com.cz.gameplat.sports.entity.FtR;
import com.cz.gameplat.sports.entity.FtT;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.sync.Task;
import com.cz.gameplat.sports.sync.TaskBkRbRe;
import com.cz.gameplat.sports.sync.TaskFtRbRe;
import com.cz.gameplat.sports.util.CheckWarnQueueManager;

import javax.persistence.Table;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Start-up work of the sports part. Before any bean is built (the match and result handlers copy
 * them when they are built) it hands SportManager the sports data collector's address (setting
 * gameplat.sports.api-base-url), its failover hosts (gameplat.sports.api-slaves, comma-separated)
 * and the context, and it declares the match-list sync tasks, one per market. Once the context is
 * up it starts the thread that posts the queued settlement warnings to the manager API.
 */
@Component
public class SportsStartup implements BeanDefinitionRegistryPostProcessor, ApplicationContextAware, EnvironmentAware {

    /**
     * Serves as the fallback for both the base URL and the slave list, so with neither property
     * set the one slave equals the base URL.
     */
    private static final String COLLECTOR = "http://127.0.0.1:18085";

    @Override
    public void setEnvironment(Environment environment) {
        SportManager.setApiBaseUrl(environment.getProperty("gameplat.sports.api-base-url", COLLECTOR));
        // Each comma-separated entry is trimmed and passed on its own, e.g. "h1:80, h2:80" gives
        // "h1:80" then "h2:80"; String.split drops trailing empty entries, so "h1:80," yields one
        // call.
        for (String slave : environment.getProperty("gameplat.sports.api-slaves", COLLECTOR).split(",")) {
            SportManager.setApiSlaves(slave.trim());
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SportManager.setApplicationContext(applicationContext);
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        // Every class in this array must carry @Table, because its name becomes part of the bean
        // name; without it getAnnotation returns null and startup fails.
        for (Class<?> market : new Class<?>[] {FtR.class, FtP3.class, FtT.class, FtPD.class, FtHpd.class, FtF.class,
                FtFuR.class, FtFuPd.class, FtFuHpd.class, FtFuT.class, FtFuF.class, FtFuP3.class, BtAll.class,
                BtP3.class, BtFuAll.class, BtFuP3.class}) {
            // A class with @Table(name = "x") becomes bean "task_x", built as new Task(thatClass),
            // so one Task class serves every market.
            registry.registerBeanDefinition("task_" + market.getAnnotation(Table.class).name(),
                    BeanDefinitionBuilder.genericBeanDefinition(Task.class).addConstructorArgValue(market).getBeanDefinition());
        }
        // These two get no constructor argument from here, unlike the Task entries above.
        registry.registerBeanDefinition("task_ft_rb_re", new RootBeanDefinition(TaskFtRbRe.class));
        registry.registerBeanDefinition("task_bk_rb_re", new RootBeanDefinition(TaskBkRbRe.class));
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }

    @EventListener(ContextRefreshedEvent.class)
    @Order(GameplatStartup.PART_ORDER)
    public void start(ContextRefreshedEvent event) {
        // Fetching the bean from the event's context, instead of injecting it, keeps it out of the
        // early post-processor phase.
        event.getApplicationContext().getBean(CheckWarnQueueManager.class).startPostSysWarn();
    }
}
