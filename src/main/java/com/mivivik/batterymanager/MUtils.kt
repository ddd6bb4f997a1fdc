/*
 * Reads and overwrites small text files such as sysfs nodes, logging errors instead of throwing
 * them.
 */
package com.mivivik.batterymanager

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import kotlin.text.Charsets

object MUtils {

    private const val TAG = "MUtils"
    /**
     * Returns an empty string for a missing file or any read error. Otherwise it returns the UTF-8
     * contents with surrounding whitespace, such as a trailing newline, trimmed.
     */
    fun readFile(path: String): String {
        var result: String = ""
        val dataFile = File(path)
        if (dataFile.exists()) {
            try {
                FileInputStream(dataFile).use { fis ->
                    result = readBytes(fis).toString(Charsets.UTF_8)
                }
            } catch (e: IOException) {
                Log.e(TAG, e.message.toString())
            } catch (e: Exception) {
                Log.e(TAG, e.message.toString())
            }
        } else {
            Log.e(TAG, "File ($path) is not found")
            return ""
        }
        return result.trim().ifEmpty { "" }
    }

    @Throws(IOException::class)
    private fun readBytes(inputStream: InputStream): ByteArray {
        // Reads in 4096-byte chunks until read returns -1, so files of any size are collected
        // whole.
        val buffer = ByteArray(4096)
        val os = ByteArrayOutputStream()
        while (true) {
            val read = inputStream.read(buffer)
            if (read == -1) break
            os.write(buffer, 0, read)
        }
        return os.toByteArray()
    }

    fun writeFile (value: Int, filePath: String) {
        // Writes the number as decimal text.
        writeFile(value.toString(), filePath)
    }

    fun writeFile(content: String, file: String) {
        try {
            // append is false, so each call replaces the file contents. A failure is only logged,
            // so callers cannot tell it happened.
            FileWriter(file, false).use { writer ->
                writer.write(content)
                writer.flush()
            }
        } catch (e: IOException) {
            Log.e(TAG, e.message.toString())
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
    }
}

/**
 * Returns the simple class name of the receiver's static type, for use as a log tag.
 */
internal inline fun <reified T : Any> T.TAG(): String {
    return T::class.java.simpleName
}
