/*
 * Scenes that name reported log lines; LogReportManager passes the enum name as the line's title.
 */
package com.telletro.frontkiosk.util.log

/**
 * Where in the app a reported log was written.
 */
enum class LogScene {
    SETTING,
    PAY_PROCESSING,
    LONG_CONNECT,
    OTHER,
}
