/*
 * Modules that a LogReport line can be filed under; LogReport sends only the constant's name.
 */
package com.telletro.log.data

/**
 * Module a reported log line belongs to, with its Chinese and English names.
 */
enum class LogModuleEnum(val descriptionZh: String, val descriptionEn: String) {
    OTHER("其他", "Other"),
}
