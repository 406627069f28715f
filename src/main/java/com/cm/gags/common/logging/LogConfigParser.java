/*
 * Parses a simple "key=value" text into a LogConfig. The text must start (after trimming) with
 * "[sdk_log_flag]" or nothing is applied. Each line has anything from "//" onward removed, then
 * known keys set their field and remaining keys that name a LogType switch that module on ("1") or
 * off. A file like "[sdk_log_flag]\nLogLevel=2\nLOG_TYPE_PLAYER=1" enables player logs at debug
 * level and higher. After all lines, a set file suffix is spliced into the log path.
 */
package com.cm.gags.common.logging;

/**
 * log配置的解析类
 */
public class LogConfigParser {

    private String content;

    private LogConfig config;

    LogConfigParser(String content, LogConfig config) {
        this.content = content;
        this.config = config;
    }

    /**
     * Used with default 1 for both LogConsole and LogLevel, so an unparsable value means file
     * output and the most verbose level.
     */
    private int strToInt(String value, int default_val) {
        int res;
        try {
            res = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            res = default_val;
        }
        return res;
    }

    private boolean parseBool(String value) {
        // Only the exact text "1" counts as true; "true", "yes" or "2" all become false.
        return value.trim().equals("1");
    }

    private boolean startWithFlag() {
        if (content != null && content.length() != 0) {
            if (content.trim().startsWith("[sdk_log_flag]")) {
                return true;
            }
        }
        return false;
    }

    private boolean parseLine(String key, String value) {
        // Keys match case-insensitively here, while LogType names below must match exactly.
        if (key.equalsIgnoreCase("LogConsole")) {
            config.setConsoleMode(strToInt(value, 1));
        } else if (key.equalsIgnoreCase("LogFilePath")) {
            // An empty path keeps the previous one.
            if (value.trim().length() > 0) {
                config.setLogFilePath(value);
            }
        } else if (key.equalsIgnoreCase("FileAppendMode")) {
            config.setFileAppend(parseBool(value));
        } else if (key.equalsIgnoreCase("LogLevel")) {
            config.setLogLevel(strToInt(value, 1));
        }else if(key.equalsIgnoreCase("PrefixTime")) {
            config.setPrefixTime(parseBool(value));
        }else if(key.equalsIgnoreCase("PrefixPid")) {
            config.setPrefixPid(parseBool(value));
        }else if(key.equalsIgnoreCase("PrefixTid")) {
            config.setPrefixTid(parseBool(value));
        }else if(key.equalsIgnoreCase("PrefixLogType")) {
            config.setPrefixLogType(parseBool(value));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Repeatedly cutting at the last "//" leaves the text before the first one: "LogLevel=2 //
     * note // x" becomes "LogLevel=2". A value containing "//" is cut there too.
     */
    private String getContentWithoutComment(String str) {
        int ret = str.lastIndexOf("//");
        while (ret != -1) {
            str = str.substring(0, ret);
            ret = str.lastIndexOf("//");
        }
        return str.trim();
    }

    /**
     * Inserts "_" + suffix before a ".txt" or ".log" extension, or appends it otherwise:
     * "/sdcard/business_sdk.log" with suffix "push" becomes "/sdcard/business_sdk_push.log", and
     * "/x/app" becomes "/x/app_push". Nothing changes when suffix or path is empty.
     */
    private void processPath() {
        String suffix = config.getFileSuffix();
        if (suffix != null && suffix.trim().length() != 0) {
            String path = config.getLogFilePath();
            if (path == null || path.trim().length() == 0) {
                return;
            }
            StringBuilder newPathBuilder = new StringBuilder();
            int pos = -1;
            if (path.endsWith(".txt") || path.endsWith(".log")) {
                pos = path.length() - 4;
                newPathBuilder.append(path.substring(0, path.length() - 4));
            }
            //拼接path
            newPathBuilder.append("_");
            newPathBuilder.append(suffix);
            if (pos != -1) {
                newPathBuilder.append(path.substring(path.length() - 4));
            }
            config.setLogFilePath(newPathBuilder.toString());
        }
    }

    public boolean parse() {
        if (!this.startWithFlag()) {
            return false;
        }
        String[] tempArr;
        // Splitting on "\n" leaves a trailing "\r" on CRLF lines, which the trim in
        // getContentWithoutComment removes.
        String[] lines = content.split("\n");
        for (String line : lines) {
            line = getContentWithoutComment(line);
            tempArr = line.split("=");
            // Lines without exactly one "=" are skipped, including the "[sdk_log_flag]" header,
            // "a=b=c", and "key=" (split drops the empty trailing part).
            if (tempArr != null && tempArr.length == 2) {
                tempArr[0] = tempArr[0].trim();
                tempArr[1] = tempArr[1].trim();
                if (this.parseLine(tempArr[0], tempArr[1])) {
                    continue;
                }
                try {
                    // valueOf throws for any name that is not a LogType constant; such lines are
                    // ignored.
                    LogConfig.LogType type = LogConfig.LogType.valueOf(tempArr[0]);
                    config.setTypeEnabled(type, tempArr[1].equals("1"));
                } catch (Exception e) {
                }
            }
        }
        this.processPath();
        return true;
    }
}
