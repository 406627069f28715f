/*
 * Severity levels for log; ERR messages are printed even when debug is off.
 */
package com.dordetra.sdk.utils

enum class LogLevel {
    DEBUG, INFO, ERR
}
