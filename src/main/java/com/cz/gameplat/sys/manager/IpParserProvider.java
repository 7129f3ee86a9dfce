/*
 * Defines the single-IP lookup contract, plus a main method that tries every concrete lookup class
 * in this package once and prints each result.
 */
package com.cz.gameplat.sys.manager;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.stream.Stream;

public interface IpParserProvider {

    String parseIp(String ip, int retryTimes) throws Exception;

    static void main(String[] args) throws Exception {
        Class clazz = IpParserProvider.class;
        String packageName = clazz.getPackage().getName();
        // Finds the package directory through the class loader, which works only when the classes
        // sit on disk as files; inside a jar, the path names no directory.
        File dir = new File(clazz.getClassLoader().getResource(packageName.replace(".", "/")).getFile());
        Stream.of(dir.list())
                .map(f -> {
                    try {
                        // The class name is the file name up to its first dot, so Foo$Bar.class
                        // maps to the nested class Foo$Bar.
                        return Class.forName(String.format("%s.%s", packageName, f.split("\\.")[0]));
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                })
                .filter(c -> clazz.isAssignableFrom(c)
                        && c != clazz
                        && !Modifier.isInterface(c.getModifiers())
                        && !Modifier.isAbstract(c.getModifiers()))
                .forEach(c -> {
                    try {
                        // Instances are built with their no-argument constructors outside Spring,
                        // so lookupUrl stays null and each request goes straight to its site.
                        IpParserProvider provider = (IpParserProvider)c.newInstance();
                        System.out.println(provider.parseIp("203.0.113.118", 0));
                    } catch (Exception e) {
                        // A failing lookup only prints its stack trace, and the remaining classes
                        // are still tried.
                        e.printStackTrace();
                    }
                });
    }
}
