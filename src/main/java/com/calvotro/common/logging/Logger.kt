/*
 * Each call looks up a java.util.logging logger by the source's runtime class name, so a subclass
 * instance logs under the subclass; info maps to INFO and error to SEVERE.
 */
package com.calvotro.common.logging

import java.util.logging.Level

/**
 * Logs under the class name of the given source through java.util.logging, so the same calls work
 * on the device and in plain JVM runs.
 */
object Logger {

    @JvmStatic
    fun info(source: Any, message: String) = log(source, Level.INFO, message)

    @JvmStatic
    fun error(source: Any, message: String) = log(source, Level.SEVERE, message)

    private fun log(source: Any, level: Level, message: String) {
        java.util.logging.Logger.getLogger(source.javaClass.name).log(level, message)
    }
}
