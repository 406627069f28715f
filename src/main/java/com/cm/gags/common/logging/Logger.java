/*
 * Process-wide logger. start builds a LogConfig, fills it from the config file and, unless the
 * level is above LEVEL_WARN, wraps a logcat or file writer in an AsyncLogWriter. Each log call
 * filters by level and module type, then builds an optional prefix (suffix-pid, thread, type
 * label, time since start), the formatted message and CRLF, and hands the line to the writer.
 * start must run before any log call, because config is only created there.
 */
package com.cm.gags.common.logging;

/**
 * Log接口类
 */
public class Logger {

    private static Logger instance;

    public static Logger getInstance() {
        if(instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public interface LogWriter {
        void write(String text);
        boolean open();
        boolean close();
    }

    /**
     * Returns the text after the last ":", e.g. "com.app:remote" gives "remote"; with no colon it
     * gives "", so no suffix is used.
     */
    private String extractValue(String input) {
        int pos = input.lastIndexOf(":");
        if(pos == -1) {
            return "";
        }
        return input.substring(pos + 1);
    }

    private LogConfig config;
    LogWriter writer;

    private boolean initConfig(String fileSuffix) {
        config = new LogConfig();
        config.setFileSuffix(extractValue(fileSuffix));
        // The load result is ignored; if the file is absent or lacks the flag header, the
        // constructor defaults remain.
        config.loadFrom(new LogConfigFileLoader());
        return true;
    }

    private boolean initWriter() {
        if(config.getConsoleMode() == 2) {
            writer = new LogcatWriter();
        }else {
            // Console mode 2 selects logcat; any other value writes to the configured file,
            // honouring the append flag.
            writer = new FileLogWriter(config.getLogFilePath(), config.isFileAppend());
        }
        // Every writer is wrapped, so callers only build the string and the real output happens on
        // log_thread.
        writer = new AsyncLogWriter(writer);
        if(!writer.open()) {
            // Dropping the writer on a failed open makes every later log call return early instead
            // of writing.
            writer = null;
            return false;
        }
        return true;
    }

    private long startTime;
    public void start(String fileSuffix) {
        startTime = System.currentTimeMillis();
        initConfig(fileSuffix);
        // With the default level 5 this returns before any writer exists, so all logging stays off
        // until the config file sets LogLevel to 4 or lower.
        if(config.getLogLevel() > LogConfig.LEVEL_WARN) {
            return;
        }
        initWriter();
        // Shows up only if LOG_TYPE_COMMON is enabled and the configured level is 1.
        verbose(LogConfig.LogType.LOG_TYPE_COMMON, "log start...");
    }

    private void appendPrefix(StringBuilder appBuilder, LogConfig.LogType logType, long totalTime) {
        boolean flag = false;
        if(config.isPrefixPid()) {
            String suffix = config.getFileSuffix();
            // With suffix "remote" and pid 1234 this adds "remote-1234 "; an empty suffix leaves
            // just "1234 ".
            if(suffix.length() > 0) {
                appBuilder.append(suffix).append("-");
            }
            int pid = android.os.Process.myPid();
            appBuilder.append(String.format("%d ", pid));
            flag = true;
        }

        if(config.isPrefixTid()) {
            long threadId = Thread.currentThread().getId();
            String threadName = Thread.currentThread().getName();
            appBuilder.append(String.format("%s-%d ",threadName,threadId));
            flag = true;
        }

        if(config.isPrefixLogType()) {
            appBuilder.append(config.labelOf(logType)).append(" ");
            flag = true;
        }

        if(config.isPrefixTime()){
            // Elapsed milliseconds become hours:minutes:seconds.millis; 3723004 ms gives
            // 01:02:03.004, and hours are not wrapped at 24.
            appBuilder.append(String.format("%02d:%02d:%02d.%03d", totalTime / (1000*60*60), totalTime / (1000 * 60) % 60,
                    totalTime / 1000 % 60,totalTime % 1000));
            flag = true;
        }

        //if have substring previous, then append ":"
        if(flag) {
            appBuilder.append(":\t");
        }
    }

    private void appendNewLine(StringBuilder appBuilder) {
        appBuilder.append("\r\n");
    }

    public void log(LogConfig.LogType logType, int level, String format, Object... args) {
        // A message passes only if its level is at least the configured one, the module type is
        // enabled and a writer exists; otherwise nothing is formatted.
        if(level < config.getLogLevel()) {
            return;
        }
        if(!config.isTypeEnabled(logType)) {
            return;
        }
        if(writer == null) {
            return;
        }
        StringBuilder appBuilder = new StringBuilder();
        long totalTime = System.currentTimeMillis() - startTime;    //计算时间
        appendPrefix(appBuilder,logType,totalTime);
        // The message goes through String.format, so a literal "%" in format must be written as
        // "%%".
        appBuilder.append(String.format(format, args));
        appendNewLine(appBuilder);
        writer.write(appBuilder.toString());
    }

    public void verbose(LogConfig.LogType logType, String format, Object... args) {
        log(logType, LogConfig.LEVEL_VERBOSE, format, args);
    }

    public void debug(LogConfig.LogType logType, String format, Object... args) {
        log(logType, LogConfig.LEVEL_DEBUG, format, args);
    }

    public void info(LogConfig.LogType logType, String format, Object... args) {
        log(logType, LogConfig.LEVEL_INFO, format, args);
    }

    public void error(LogConfig.LogType logType, String format, Object... args) {
        log(logType, LogConfig.LEVEL_ERROR, format, args);
    }
}
