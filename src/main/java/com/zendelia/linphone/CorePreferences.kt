package com.zendelia.linphone

import android.content.Context
import java.io.File

/**
 * linphone 的配置文件与证书目录，都放在应用的 files 目录下
 */
class CorePreferences(private val context: Context) {

    val configPath: String get() = File(context.filesDir, ".linphonerc").absolutePath

    val factoryConfigPath: String get() = File(context.filesDir, "linphonerc").absolutePath

    val defaultConfigXmlPath: String get() = File(context.filesDir, "assistant_default_values").absolutePath

    val userCertificatesPath: String get() = File(context.filesDir, "user-certs").absolutePath

    /** 首次使用时建好配置文件，之后保留已有内容 */
    fun prepare() {
        for (path in listOf(configPath, factoryConfigPath, defaultConfigXmlPath)) {
            val file = File(path)
            if (!file.exists()) file.createNewFile()
        }
    }
}
