/*
 * A scene and a flat string map that LogReportManager.uploadLog flattens into one line; SimpleLog
 * is the only subtype.
 */
package com.telletro.frontkiosk.util.log

/**
 * A log record for LogReportManager: its scene and key/value content.
 */
sealed class UploadLogEntity(val scene: LogScene, val content: Map<String, String>) {
    class SimpleLog(scene: LogScene, content: Map<String, String>) : UploadLogEntity(scene, content)
}
