package com.cz.gameplat.update.version;

/**
 * 版本后置处理管理类
 * <p>
 * Title: 版本后置处理管理类
 * </p>
 */
public class Manager {

    /**
     * 所有注册后续处理的类
     */
    public static Class[] REGISTER_UPDATE_CLASSES = {
            Version1.class,
            Version3.class,
            Version4.class,
            Version5.class,
            Version7.class,
            Version8.class,
            Version9.class,
            Version10.class,
            Version11.class,
            Version12.class,
            Version13.class,
            Version14.class,
            Version15.class,
            Version16.class,
            Version17.class,
            Version18.class,
            Version19.class,
            Version20.class,
            Version21.class,
            Version22.class,
            Version23.class,
            Version24.class,
            Version25.class,
            Version26.class,
            Version27.class,
            Version28.class,
            Version29.class,
            Version30.class,
            Version31.class,
            Version32.class,
            Version33.class,
            Version34.class,
            Version35.class,
            Version36.class,
            Version37.class,
            Version38.class,
            Version39.class,
            Version40.class,
            Version41.class,
            Version42.class,
            Version43.class,
            Version44.class,
            Version45.class,
            Version46.class,
            Version47.class,
            Version48.class,
            Version49.class,
            Version50.class,
            Version51.class,
            Version52.class,
            Version53.class,
            Version55.class,
			Version56.class,
			Version57.class,
			Version58.class,
    };
}
