/*
 * Stand-in for the FTP drop on which the JDB platform leaves its bet-record zip files, read by the
 * JDB collection job through live.core.utils.JdbFtpUtil. It is a real FTP server (Apache
 * FtpServer) with the one user of live/jdb-config.properties, whose home is a local directory: a
 * run gives it files by uploading them (the user may write) or by writing them under that home,
 * e.g. <home>/bet/<file>.zip for jdb.ftp.dir=/bet.
 */
package com.cz.standin;

import java.io.File;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class JdbFtpStandIn {

    @Value("${standins.jdb-ftp.port:18093}")
    private int port;

    @Value("${standins.jdb-ftp.home:${java.io.tmpdir}/gameplat-jdb-ftp}")
    private String home;

    @Value("${jdb.ftp.username}")
    private String username;

    @Value("${jdb.ftp.password}")
    private String password;

    private FtpServer server;

    /** The FTP user's home: the files under it are what the server serves. */
    public File getHome() {
        return new File(home);
    }

    @PostConstruct
    public void start() throws FtpException {
        getHome().mkdirs();
        BaseUser user = new BaseUser();
        user.setName(username);
        user.setPassword(password);
        user.setHomeDirectory(getHome().getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    @PreDestroy
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
