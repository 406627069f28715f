/*
 * Loads log settings from a fixed file on external storage by reading it whole as UTF-8 and
 * handing the text to LogConfigParser. A missing or unreadable file gives null content, which the
 * parser rejects, so load returns false and the config keeps its defaults.
 */
package com.cm.gags.common.logging;

import java.io.File;
import java.io.FileInputStream;

/**
 * 本类负责从配置文件中读取配置项
 */
public class LogConfigFileLoader implements LogConfig.ConfigSource {

    private final String path;

    public LogConfigFileLoader() {
        path = "/sdcard/sdk_log_config.ini";
    }

    private String readConfigFile(String path) {
        try {
            File file = new File("/sdcard/sdk_log_config.ini");
            FileInputStream stream = new FileInputStream(file);
            // The buffer is sized from the file length, so the whole file is expected in memory at
            // once.
            byte[] buffer = new byte[(int) file.length()];
            stream.read(buffer);
            stream.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从指定配置文件装载配置，路径为 /sdcard/sdk_log_config.ini
     *
     * @param config 装入哪个配置类
     */
    @Override
    public boolean load(LogConfig config) {
        String content = readConfigFile("/sdcard/sdk_log_config.ini");
        return new LogConfigParser(content, config).parse();
    }
}
