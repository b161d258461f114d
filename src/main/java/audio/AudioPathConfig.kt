package audio

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.zendelia.rxk.util.CallDataStore
import java.io.File

/**
 * 通话录音目录：服务端下发（或用户选择）的相对路径保存在 CallDataStore，相对于外部存储根目录
 */
object AudioPathConfig {

    val instance: AudioPathConfig get() = this

    /** 未配置路径时查找的系统录音目录 */
    private val defaultDirs = listOf("Recordings/Call", "MIUI/sound_recorder/call_rec", "Sounds/CallRecord", "Record/Call")

    fun getUserCallRecordPath(): String = CallDataStore.getCallAudioSavePath().orEmpty()

    fun getConfiguredPath(): File? =
        getUserCallRecordPath().takeIf { it.isNotBlank() }?.let { File(Environment.getExternalStorageDirectory(), it) }

    fun getDefaultPath(): File? =
        defaultDirs.map { File(Environment.getExternalStorageDirectory(), it) }.firstOrNull { it.exists() }

    fun getDisplayPath(): String = getUserCallRecordPath().ifBlank { "未设置" }

    private fun audioDir(): File? = getConfiguredPath()?.takeIf { it.isDirectory } ?: getDefaultPath()

    fun hasAudioAccess(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    fun isAudioFolderReady(context: Context): Boolean = hasAudioAccess(context) && audioDir() != null

    /** 打开授予文件访问权限的设置页 */
    fun openSettings(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.packageName))
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun requestAudioAccess(context: Context) = openSettings(context)

    /**
     * 查找某次通话的录音：文件名含该号码、且在通话开始之后写入，取最早的一个；找不到返回 null
     */
    fun resolve(context: Context, phone: String?, startMillis: Long): String? {
        if (phone.isNullOrBlank() || !hasAudioAccess(context)) return null
        val digits = phone.filter { it.isDigit() }
        return audioDir()?.listFiles()
            ?.filter { it.isFile && it.name.filter { c -> c.isDigit() }.contains(digits) && it.lastModified() >= startMillis }
            ?.minByOrNull { it.lastModified() }
            ?.absolutePath
    }

    /**
     * 删除录音目录下 30 天前的录音文件，逐个回报进度（已处理数, 总数）；目录不存在时返回 null
     */
    fun deleteRecordings(onProgress: (Int, Int) -> Unit): Int? {
        val before = System.currentTimeMillis() - 30L * 24 * 3600 * 1000
        val files = audioDir()?.listFiles()?.filter { it.isFile && it.lastModified() < before } ?: return null
        var deleted = 0
        files.forEachIndexed { index, file ->
            if (file.delete()) deleted++
            onProgress(index + 1, files.size)
        }
        return deleted
    }
}
