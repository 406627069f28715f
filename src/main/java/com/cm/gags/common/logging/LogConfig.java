/*
 * Mutable settings for Logger, with defaults set in the constructor and overridable through a
 * ConfigSource such as LogConfigFileLoader. Per-module switches and labels are arrays indexed by
 * LogType.ordinal(), so they always match the enum's order and size. By default logLevel is 5,
 * above LEVEL_WARN, which makes Logger.start skip creating a writer, and every module type is off.
 */
package com.cm.gags.common.logging;

/**
 * log配置
 */
public class LogConfig {

    public static final boolean ENABLED = true;

    /**
     * log等级
     */
    //verbose
    public static final int LEVEL_VERBOSE = 1;
    //默认
    public static final int LEVEL_DEFAULT = 1;
    //debug
    public static final int LEVEL_DEBUG = 2;
    //info
    public static final int LEVEL_INFO = 3;
    //warned
    public static final int LEVEL_WARN = 4;
    ////error
    public static final int LEVEL_ERROR = 4;


    //控制bussiness_sdk库中各模块的log流程
    public static enum LogType {LOG_TYPE_COMMON, LOG_TYPE_PLAYER, LOG_TYPE_DOWNLOAD,LOG_TYPE_ALL_HTTP,LOG_TYPE_DB,LOG_TYPE_MAIN_UI,LOG_TYPE_UPDATE,LOG_TYPE_REPORT};

    /**
     * Logger uses logcat only when this is 2; every other value, including the default 1, writes
     * to logFilePath.
     */
    private int consoleMode;         //输出方式，2·logcat，其他 文件
    private String logFilePath;      //文件输出路径
    private boolean fileAppend;      //是否追加写
    private int logLevel;            //log日志等级
    /**
     * Filled with false in the constructor so unboxing in isTypeEnabled never meets null.
     */
    private Boolean[] typeEnabled;   //各模块判断log打印的变量
    /**
     * Set by Logger from the process name part after ":"; LogConfigParser inserts it into the log
     * file name and the pid prefix uses it too.
     */
    private String fileSuffix;       //后缀名
    private boolean prefixTime;      //前缀
    private boolean prefixPid;
    private boolean prefixTid;
    private boolean prefixLogType;
    /**
     * Holds each LogType's name, the text printed when prefixLogType is on.
     */
    private String[] typeLabels;

    public LogConfig() {
        consoleMode = 1;
        logFilePath = "/sdcard/business_sdk.log";
        fileAppend = false;         //默认为false
        logLevel    = 5;            //默认log等级为5，log不打印
        prefixTime  = true;
        prefixPid   = false;
        prefixTid   = true;
        prefixLogType = false;
        int length = LogType.values().length;
        typeEnabled = new Boolean[length];
        for (int i = 0; i < length; i++) {
            typeEnabled[i] = false;
        }
        initTypeLabels();

    }

    private void initTypeLabels() {
        LogType[] types = LogType.values();
        typeLabels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeLabels[i] = types[i].toString();
        }
    }

    public int getConsoleMode() {
        return consoleMode;
    }

    public void setConsoleMode(int  mode) {
        consoleMode = mode;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String filePath) {
        logFilePath = filePath;
    }

    public boolean isFileAppend() {
        return fileAppend;
    }

    public void setFileAppend(boolean value) {
        fileAppend = value;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    /**
     * Fills a LogConfig from some source and reports whether anything was loaded.
     */
    public interface ConfigSource {
        public boolean load(LogConfig config);
    }

    /**
     * A null source leaves every field unchanged and returns false.
     */
    public boolean loadFrom(ConfigSource source) {
        if (source != null) {
            return source.load(this);
        }
        return false;
    }

    public void setTypeEnabled(LogType type, boolean enabled) {
        this.typeEnabled[type.ordinal()] = enabled;
    }

    public boolean isTypeEnabled(LogType type) {
        return typeEnabled[type.ordinal()];
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String suffix) {
        this.fileSuffix = suffix;
    }

    public boolean isPrefixTime() {
        return prefixTime;
    }

    public void setPrefixTime(boolean prefixTime) {
        this.prefixTime = prefixTime;
    }

    public boolean isPrefixPid() {
        return prefixPid;
    }

    public void setPrefixPid(boolean prefixPid) {
        this.prefixPid = prefixPid;
    }

    public boolean isPrefixTid() {
        return prefixTid;
    }

    public void setPrefixTid(boolean prefixTid) {
        this.prefixTid = prefixTid;
    }

    public boolean isPrefixLogType() {
        return prefixLogType;
    }

    public void setPrefixLogType(boolean prefixLogType) {
        this.prefixLogType = prefixLogType;
    }

    public String labelOf(LogType type) {
        return typeLabels[type.ordinal()];
    }
}
