/*
 * frame turns one JSON message into delimited bytes, and FrameSplitter reverses this for a stream
 * of reads. The splitter keeps unconsumed bytes between feed calls, so each stream needs its own
 * instance, fed in read order from one thread.
 */
package com.telletro.frontkiosk.transfer.netty

import com.evrivex.clientlib.Constant
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Wire format of the store host link: each message is UTF-8 JSON text followed by
 * Constant.MSG_DELIMITER. Request {"label", "sn", "data": params}; answer {"label", "sn", "code", "msg", "data"}.
 */
private val gson = Gson()
private val DELIMITER = Constant.MSG_DELIMITER.toByteArray(Charsets.UTF_8)

/**
 * One message as bytes. '&' only occurs inside JSON strings, so writing it as \u0026 keeps the
 * delimiter "$-&" out of every message body.
 */
internal fun frame(message: JsonElement): ByteArray =
    (gson.toJson(message).replace("&", "\\u0026") + Constant.MSG_DELIMITER).toByteArray(Charsets.UTF_8)

/**
 * Cuts the incoming byte stream into messages on the literal delimiter (no regex); an unfinished
 * message waits for the next read. Splitting bytes, not chars, keeps a UTF-8 char cut by a read whole.
 */
internal class FrameSplitter {
    private var buffer = ByteArray(0)

    fun feed(bytes: ByteArray, count: Int = bytes.size): List<String> {
        // copyOf(count) takes only the bytes this read filled, since the caller reuses its read
        // buffer.
        buffer += bytes.copyOf(count)
        val messages = ArrayList<String>()
        var start = 0
        var end = indexOfDelimiter(start)
        while (end >= 0) {
            val text = String(buffer, start, end - start, Charsets.UTF_8)
            // Blank pieces, such as those from two delimiters in a row, are dropped.
            if (text.isNotBlank()) messages.add(text)
            start = end + DELIMITER.size
            end = indexOfDelimiter(start)
        }
        buffer = buffer.copyOfRange(start, buffer.size)
        return messages
    }

    private fun indexOfDelimiter(from: Int): Int {
        // The range is empty while the buffer is shorter than the delimiter, giving -1.
        for (i in from..buffer.size - DELIMITER.size) {
            if (DELIMITER.indices.all { buffer[i + it] == DELIMITER[it] }) return i
        }
        return -1
    }
}
