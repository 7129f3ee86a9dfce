/*
 * Mirrors one remote FTP directory into a local tree over a single FTPClient held by the instance.
 * Calls must run in order: createConnect sets up the client and logs in, download walks one
 * directory and fetches new or changed files, and closeConnect logs out. Calling download or
 * closeConnect before createConnect throws NullPointerException on the unset client. download
 * returns the local paths fetched in that call, or null when the directory cannot be entered or
 * lists no files.
 */
package com.cz.gameplat.live.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbFtpUtil {

    private static final Logger logger = LoggerFactory.getLogger(JdbFtpUtil.class);

    private FTPClient ftpClient;

    /**
     * Timeouts are 10 s for socket reads, 60 s for connecting and 600 s for data transfers. Every
     * IOException, including a rejected login, is rethrown as a RuntimeException that carries the
     * cause.
     */
    public void createConnect(String host, int port, String username, String password) {
        ftpClient = new FTPClient();
        try {
            ftpClient.setDefaultTimeout(10000);
            ftpClient.setConnectTimeout(60000);
            ftpClient.connect(host, port);
            if (!ftpClient.login(username, password)) {
                throw new IOException("FTP login rejected: " + ftpClient.getReplyString());
            }
            // binary transfer
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setControlEncoding("UTF-8");

            // In passive mode the client opens each data connection to the server, which works for
            // clients behind NAT or firewalls.
            ftpClient.enterLocalPassiveMode();

            ftpClient.setDataTimeout(600000);
            ftpClient.setBufferSize(1024 * 1024);

        } catch (IOException e) {
            throw new RuntimeException("\u83b7\u53d6FTP\u8fde\u63a5\u5931\u8d25\uff01", e);
        }
    }


    public List<String> download(String workingDir, String localDir) throws Exception {

        List<String> fileList = new ArrayList<>();

        FTPFile[] ftpFiles = null;

        boolean cwd = ftpClient.changeWorkingDirectory(workingDir);
        if (!cwd) {
            logger.info("false changeWorkingDirectory=" + workingDir);
            return null;
        }

        logger.info("workingDir=" + workingDir + "," + cwd);

        ftpFiles = ftpClient.listFiles();

        if(ftpFiles != null && ftpFiles.length >= 1) {

            for (FTPFile ff : ftpFiles) {

                // skip files of 176 bytes or less
                if (ff.getSize() > 0x000000B0L) {
                    String fileName = ff.getName();

                    // The path is built by plain concatenation: localDir "/data" and workingDir
                    // "/2020" give "/data/2020/a.txt", so one of them must supply the separator.
                    String localFileName = localDir + workingDir + "/" + fileName;

                    File localFile = new File(localFileName);

                    // Comparing canonical paths skips any name containing .. or separators that
                    // would place the file outside the target directory.
                    if (!isInsideDir(new File(localDir + workingDir), localFile)) {
                        logger.info("skip fileName=" + fileName + ",workingDir=" + workingDir);
                        continue;
                    }

                    // A file is fetched when it is missing locally or its local size differs from
                    // the remote size. An equal size counts as already downloaded, and a local
                    // directory with the same name is skipped.
                    if(!localFile.exists() || (localFile.exists() && localFile.isFile() && localFile.length() != ff.getSize())) {

                        OutputStream is = null;

                        logger.info("fileName" + localFileName + ",localFile="
                                + localFile.length() + ",ff=" + ff.getSize());
                        try {

                            // The result of mkdirs is not checked here; if it fails, the
                            // FileOutputStream that follows throws and ends the whole download.
                            if (!localFile.getParentFile().exists()) {
                                localFile.getParentFile().mkdirs();
                            }
                            is = new FileOutputStream(localFile);

                            // The path is recorded only after retrieveFile reports success; a
                            // failed file keeps a differing size and is fetched again next time.
                            if (ftpClient.retrieveFile(fileName, is)) {
                                fileList.add(localFileName);
                            } else {
                                logger.info("retrieveFile failed, fileName=" + fileName + "," + ftpClient.getReplyString());
                            }
                        } catch (Exception ex) {
                            throw ex;
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                        }
                    }
                }
            }
        }else {
            logger.info("ftpFiles is null...." + workingDir);
            return null;
        }

        return fileList;
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/a2 from matching base /data/a.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    public void closeConnect() {
        try {
            if (ftpClient.isConnected()) {
                ftpClient.logout();
                ftpClient.disconnect();
            }
        } catch (IOException e) {
            throw new RuntimeException("\u9000\u51faFTP\u5931\u8d25\uff01", e);
        }
    }

}
