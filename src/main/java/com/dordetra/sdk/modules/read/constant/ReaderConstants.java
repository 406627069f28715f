/*
 * Shared text measures for page layout: a text size that can be changed and the punctuation marks
 * allowed at the end of a line.
 */
package com.dordetra.sdk.modules.read.constant;

/**
 * The reader's text measures: the text size in pixels and the marks that may close a line.
 */
public class ReaderConstants {

    public static float textSize = 48f;

    public static final char[] punctuations = {'，', '。', '！', '？', '；', '：', '、', '”', '’', '）', '》', ',', '.', '!', '?', ';', ':'};
}
