/*
 * Finds the app's audio working folders under the cache directory and the folder where recordings
 * are backed up. Converted files go in a convert folder that has one yyyyMMdd subfolder per day.
 * Each call to getConvertFile creates today's subfolder and, in the same pass, prunes the convert
 * folder. The backup lookup tries the configured recording path first and then the default path.
 * It returns a pair only when a usable parent folder exists, and it creates a BackupAudio folder
 * beside the recordings.
 */
package com.zendelia.rxk.util

import android.content.Context
import app.logging2.LogSink
import app.util.parseIntOrDefault
import audio.AudioPathConfig
import com.blankj.utilcode.util.TimeUtils
import java.io.File

object AudioFileHelper {

    /**
     * 获取应用音频缓存目录
     * @param context 应用上下文
     * @return 音频缓存目录（File对象，确保目录存在）
     */
    fun getAudioCacheDir(context: Context): File {
        // 获取应用专属缓存目录（优先使用内部存储，无需额外权限）
        val cacheDir = context.cacheDir
        val audioDir = File(cacheDir, "audio")
        if (!audioDir.exists()) {
            // mkdirs also creates the parent cache directory if it is missing. Its boolean result
            // is not checked, so the path is returned either way.
            audioDir.mkdirs() // 创建多级目录
        }
        return audioDir
    }

    fun getConvertFile(context: Context, targetFileName: String): File {
        // 按日期生成转换文件目录，并清理散落文件和过期的日期目录
        val convert = File(getAudioCacheDir(context), "convert")
        if (!convert.exists()) {
            convert.mkdirs()
        }
        val now = System.currentTimeMillis()
        val today = TimeUtils.millis2String(now, "yyyyMMdd")
        // A fixed 24 hours is subtracted from the same instant used for today, so both labels come
        // from one clock reading and share the yyyyMMdd format.
        val yesterday = TimeUtils.millis2String(now - 24 * 60 * 60 * 1000L, "yyyyMMdd")
        val cacheDir = File(convert, today)
        if (!cacheDir.exists()) {
            cacheDir.mkdirs() // 创建多级目录
        }
        // The folder is listed after today's folder is created, so today's folder is in the list.
        // It survives because its number is not less than yesterday's.
        val listFiles = convert.listFiles()
        listFiles?.let {
            listFiles.forEach {
                if (it.isFile) {
                    // Loose files sitting directly in convert are removed on every call. Only
                    // dated subfolders are meant to hold converted files.
                    it.delete()
                } else if (it.isDirectory) {
                    // Names are compared as plain integers against yesterday's date, so today's and
                    // the previous day's folders are kept. A parsed value of 0 is never
                    // deleted.
                    it.name.parseIntOrDefault().takeIf { r ->
                        r != 0 && r < yesterday.parseIntOrDefault()
                    }?.let { _ ->
                        try {
                            // Exceptions from recursive deletion are swallowed, so one folder that
                            // can't be deleted does not stop the loop or the returned path.
                            it.deleteRecursively()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        // Only the day folder is created; the returned file itself is not.
        return File(cacheDir, targetFileName)
    }

    /**
     * 获取录音备份路径
     * @return 备份目录与录音源路径，获取失败返回null
     */
    fun getBackupPaths(): Pair<File, File>? {
        // The configured path is accepted only if the path and its parent folder both exist.
        // Otherwise parentDir is reset so that the default path is tried.
        var sAudioPath: File? = AudioPathConfig.getConfiguredPath()
        var parentDir: File? = null
        if (sAudioPath != null) {
            parentDir = sAudioPath.parentFile
            if (parentDir != null && sAudioPath.exists() && parentDir.exists()) {
                LogSink.logEventWithParam("AudioBackup", "使用配置的路径：$sAudioPath")
            } else {
                parentDir = null
            }
        }

        //如果没有选中的路径或者无效  就使用默认录音目录
        if (parentDir == null) {
            // sAudioPath is overwritten here. So whenever the configured path was rejected, the
            // second element of the result is the default path.
            sAudioPath = AudioPathConfig.getDefaultPath()
            if (sAudioPath != null && sAudioPath.exists()) {
                parentDir = sAudioPath.parentFile
                if (parentDir != null && parentDir.exists()) {
                    LogSink.logEventWithParam("AudioBackup", "使用默认的路径：$sAudioPath")
                } else {
                    parentDir = null
                }
            }
        }

        // Neither the configured path nor the default path produced an existing parent folder.
        if (parentDir == null) {
            return null
        }

        // Every route to this point leaves sAudioPath non-null. exists() is checked once more, and
        // the else branch also logs and returns null.
        val source =
            if (parentDir.exists() && sAudioPath != null) {
                File(parentDir, "BackupAudio").apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }.also {
                    LogSink.logEventWithParam("AudioBackup", "录音备份路径获取成功：${it}")
                }
            } else {
                LogSink.logEventWithParam("AudioBackup", "录音备份路径获取失败 $sAudioPath")
                return null
            }
        // The first element is the BackupAudio folder and the second is the recording source path
        // it was derived from.
        return Pair(source, sAudioPath)
    }
}
