/*
 * Builds one device identifier and keeps it in the "com_yuedui_123" preferences under "dev_id".
 * requestDeviceInfo runs the IMEI, OAID and Android ID lookups one after another through
 * callbacks, and then runs resolveDevId. Each lookup stores either its value or a marker ("not
 * support" or "no permission") under its own key. Later calls reuse those stored values.
 * resolveDevId reads these keys, so it must run after them. When none holds a usable value, an
 * encrypted id is read from a file on external storage, or a random one is created and written
 * there.
 */
package com.zendelia.rxk.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import oaid.OaidCallback
import oaid.OaidHelper
import permissions.PermissionCallback
import permissions.PermissionRequest
import com.blankj.utilcode.util.SPUtils
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.UUID

/**
 * The private constructor means instances come only from getInstance, which creates one shared
 * instance the first time it is called.
 */
class DeviceUUID private constructor() {
    companion object {

        private var cachedInstance: DeviceUUID? = null

        /**
         * Synchronized so that two threads calling at the same moment cannot each create their own
         * instance.
         */
        @Synchronized
        fun getInstance(): DeviceUUID {
            if (cachedInstance == null) {
                cachedInstance = DeviceUUID()
            }
            return cachedInstance!!
        }

        /**
         * Returns false for an empty string and for the two marker strings the lookups store
         * instead of a real value.
         */
        fun isValidValue(text: String) = text.isNotEmpty() && text != "not support" && text != "no permission"

        /**
         * Returns an empty string until resolveDevId has stored an id.
         */
        fun getCachedDevId() = SPUtils.getInstance("com_yuedui_123").getString("dev_id", "").orEmpty()
    }

    // Name of the encrypted device id file on external storage
    private fun certificateName(context: Context) = context.packageName + ".wechat_security_certificate"

    /**
     * Calls back with (decrypted id, true) only when both storage permissions are granted, the
     * file exists, and reading and decrypting do not throw. Every other path calls back with
     * (null, false).
     */
    private fun loadCertificate(activity: FragmentActivity, callback: ((String?, Boolean) -> Unit)?) {
        val permissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionRequest.with(activity).permission(*permissions).request(object : PermissionCallback {
            override fun onDenied(list: List<String>, permanently: Boolean) {
                super.onDenied(list, permanently)
                callback?.invoke(null, false)
            }

            override fun onGranted(list: List<String>, allGranted: Boolean) {
                if (allGranted) {
                    val path = Environment.getExternalStorageDirectory().absolutePath
                    val fCard = File(path)
                    val fFile = File(fCard, certificateName(activity))
                    if (fCard.exists() && fFile.exists()) {
                        try {
                            val fr = FileReader(fFile)
                            val builder = StringBuilder()
                            val buf = CharArray(100)
                            var length: Int
                            fr.use {
                                // Reads the file in chunks of up to 100 characters and appends
                                // only the count actually read, so a short final chunk adds no
                                // stale characters.
                                while (fr.read(buf).also { length = it } > 0) {
                                    builder.append(buf, 0, length)
                                }
                            }
                            // This must match the key used in writeCertificate, or ids written
                            // there cannot be decrypted here.
                            val aesKey = "KK_))(*&"
                            val decrypted = AesCryptoUtils.decryptWithSalt(builder.toString(),aesKey)
                            callback?.invoke(decrypted, true)
                        } catch (e: Exception) {
                            callback?.invoke(null, false)
                        }
                    } else {
                        callback?.invoke(null, false)
                    }
                } else {
                    callback?.invoke(null, false)
                }
            }
        })
    }

    /**
     * A value found in the cache, including a stored marker, is reused without asking the system
     * again. So an id that was rejected once stays "not support".
     */
    private fun resolveAndroidId(context: Context, callback: ((String) -> Unit)?) {
        var androidId = SPUtils.getInstance("com_yuedui_123").getString("android_id", "")
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // TextUtils.isEmpty also treats a null result from Settings.Secure as empty. This one
            // fixed value is also rejected.
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c" == androidId) {
                androidId = "not support"
            } else if (androidId.contains("0000")) {
                androidId = "not support"
            }
        }

        // Stores the result even when it came from the cache, so the key always holds either an id
        // or the marker.
        SPUtils.getInstance("com_yuedui_123").put("android_id", androidId)

        callback?.invoke(androidId)
    }

    // Derives dev_id from the first usable cached id (Android ID, then OAID, then IMEI);
    // otherwise uses the id from the certificate file or a new random one.
    private fun resolveDevId(activity: FragmentActivity, finish: (() -> Unit)?) {

        // Once dev_id is stored, nothing is recomputed and finish runs at once. The same device
        // therefore keeps its id even if a source value changes later.
        var uuid = SPUtils.getInstance("com_yuedui_123").getString("dev_id", "")

        if (TextUtils.isEmpty(uuid)) {

            uuid = SPUtils.getInstance("com_yuedui_123").getString("android_id", "")

            if (uuid == "no permission" || uuid == "not support" || TextUtils.isEmpty(uuid)) {

                uuid = SPUtils.getInstance("com_yuedui_123").getString("dev_oaid", "")

                if (uuid == "no permission" || uuid == "not support" || TextUtils.isEmpty(uuid)) {

                    uuid = SPUtils.getInstance("com_yuedui_123").getString("dev_imei", "")

                    if (!(uuid == "no permission" || uuid == "not support" || TextUtils.isEmpty(uuid))) {
                        // A source id is turned into a name-based UUID from its UTF-8 bytes and
                        // then passed through Md5Utils.md5. For example, the same IMEI always
                        // gives the same dev_id.
                        SPUtils.getInstance("com_yuedui_123").put("dev_id", Md5Utils.md5(UUID.nameUUIDFromBytes(uuid.orEmpty().toByteArray(Charset.forName("utf8"))).toString()))
                        if (finish != null) {
                            finish()
                        }
                    } else {

                        // This branch is asynchronous. finish runs only after the storage
                        // permission flow and the file read have returned.
                        readOrCreateUuid(activity) { randomUUID ->
                            uuid = randomUUID
                            // An id from the file or a newly created one is stored as it is,
                            // without the UUID and md5 step used for source ids.
                            SPUtils.getInstance("com_yuedui_123").put("dev_id", uuid)
                            if (finish != null) {
                                finish()
                            }
                        }

                    }

                } else {
                    SPUtils.getInstance("com_yuedui_123").put("dev_id", Md5Utils.md5(UUID.nameUUIDFromBytes(uuid.orEmpty().toByteArray(Charset.forName("utf8"))).toString()))
                    if (finish != null) {
                        finish()
                    }
                }
            } else {
                SPUtils.getInstance("com_yuedui_123").put("dev_id", Md5Utils.md5(UUID.nameUUIDFromBytes(uuid.orEmpty().toByteArray(Charset.forName("utf8"))).toString()))
                if (finish != null) {
                    finish()
                }
            }

        } else {
            if (finish != null) {
                finish()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun resolveImei(activity: FragmentActivity, shouldRequestPermission: Boolean, listenDenied: Boolean, onPermissionDenied: ((Boolean) -> Unit)?, launchNext: ((String) -> Unit)?) {

        // On Android 10 (API 29) and above, the marker is stored and the chain goes on without
        // asking for any permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SPUtils.getInstance("com_yuedui_123").put("dev_imei", "not support")
            launchNext?.invoke("not support")
            return
        }

        val imeiCache = SPUtils.getInstance("com_yuedui_123").getString("dev_imei", "")

        // Only a real cached IMEI is reused. A stored marker fails this check, so a later call
        // asks for the permission again.
        if (isValidValue(imeiCache)) {

            launchNext?.invoke(imeiCache)

        } else {

            if (shouldRequestPermission) {

                PermissionRequest.with(activity).permission(android.Manifest.permission.READ_PHONE_STATE).request(object : PermissionCallback {

                    // When listenDenied is true, only onPermissionDenied is called and launchNext
                    // is not. The rest of the chain, including finish, then does not run.
                    override fun onDenied(list: List<String>, permanently: Boolean) {
                        super.onDenied(list, permanently)
                        if (listenDenied) {
                            onPermissionDenied?.invoke(permanently)
                        } else {
                            SPUtils.getInstance("com_yuedui_123").put("dev_imei", "no permission")
                            launchNext?.invoke("no permission")
                        }
                    }

                    override fun onGranted(list: List<String>, allGranted: Boolean) {
                        if (allGranted) {
                            var deviceId: String
                            try {
                                val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                // If deviceId is null, assigning it to a non-null String throws
                                // inside the try. That case, like a thrown lookup, becomes "" and
                                // then "not support".
                                deviceId = tm.deviceId
                            } catch (e: Exception) {
                                deviceId = ""
                            }
                            if (deviceId.isEmpty()) {
                                deviceId = "not support"
                            }
                            SPUtils.getInstance("com_yuedui_123").put("dev_imei", deviceId)
                            launchNext?.invoke(deviceId)
                        } else {
                            if (listenDenied) {
                                // allGranted is always false in this branch, so the handler
                                // receives false here.
                                onPermissionDenied?.invoke(allGranted)
                            } else {
                                SPUtils.getInstance("com_yuedui_123").put("dev_imei", "no permission")
                                launchNext?.invoke("no permission")
                            }
                        }
                    }
                })

            } else {

                // When the caller chooses not to ask for permission, the marker is stored and the
                // chain goes on.
                SPUtils.getInstance("com_yuedui_123").put("dev_imei", "no permission")
                launchNext?.invoke("no permission")

            }

        }

    }

    /**
     * A cached value, including "not support", is passed on without calling OaidHelper again.
     */
    private fun resolveOaid(context: Context, callback: ((String) -> Unit)?) {
        val oaidCache = SPUtils.getInstance("com_yuedui_123").getString("dev_oaid", "")

        if (TextUtils.isEmpty(oaidCache)) {
            if (OaidHelper.isSupported(context)) {
                OaidHelper.getOaid(
                    context,
                    object : OaidCallback {

                        override fun onSuccess(value: String?) {
                            // A null or empty OAID, or one that contains "0000", is stored as
                            // unsupported instead of being used.
                            if (value.isNullOrEmpty() || value.contains("0000")) {
                                SPUtils.getInstance("com_yuedui_123").put("dev_oaid", "not support")
                                callback?.invoke("not support")
                            }else{
                                SPUtils.getInstance("com_yuedui_123").put("dev_oaid", value)
                                callback?.invoke(value)
                            }
                        }

                        override fun onFailure(e: Exception?) {
                            SPUtils.getInstance("com_yuedui_123").put("dev_oaid", "not support")
                            callback?.invoke("not support")
                        }
                    }
                )
            } else {
                SPUtils.getInstance("com_yuedui_123").put("dev_oaid", "not support")
                callback?.invoke("not support")
            }
        } else {
            callback?.invoke(oaidCache)
        }
    }

    /**
     * If loading fails, a new id is made by passing a random UUID through Md5Utils.md5. The
     * callback runs right after writeCertificate is started, without waiting for the write or
     * checking whether it worked.
     */
    private fun readOrCreateUuid(activity: FragmentActivity, callback: ((String) -> Unit)?) {
        loadCertificate(activity) { text, success ->
            if (success) {
                callback?.invoke(text!!)
            } else {
                val uuidSeed = UUID.randomUUID().toString()
                val randomUUID = Md5Utils.md5(uuidSeed)
                writeCertificate(activity, randomUUID) {}
                callback?.invoke(randomUUID)
            }
        }
    }

    /**
     * Writes the id encrypted with the same key that loadCertificate uses. It calls back true only
     * after the write and flush finish without an exception.
     */
    private fun writeCertificate(activity: FragmentActivity, text: String, callback: ((Boolean) -> Unit)?) {
        val permissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionRequest.with(activity).permission(*permissions).request(object : PermissionCallback {
            override fun onDenied(list: List<String>, permanently: Boolean) {
                super.onDenied(list, permanently)
                callback?.invoke(false)
            }

            override fun onGranted(list: List<String>, allGranted: Boolean) {
                if (allGranted) {
                    val path = Environment.getExternalStorageDirectory().absolutePath
                    val fTrueCertificate = File(path, certificateName(activity))
                    fTrueCertificate.deleteOnExit()
                    try {
                        fTrueCertificate.createNewFile()
                        // FileOutputStream truncates an existing file, so an older id is replaced
                        // even when createNewFile finds the file already there.
                        OutputStreamWriter(FileOutputStream(fTrueCertificate), "utf-8").use { out ->
                            val aesKey = "KK_))(*&"
                            val encryptedText = AesCryptoUtils.encryptWithSalt(text, aesKey)
                            out.write(encryptedText)
                            out.flush()
                        }
                        callback?.invoke(true)
                    } catch (e: Exception) {
                        fTrueCertificate.deleteOnExit()
                        callback?.invoke(false)
                    }
                } else {
                    callback?.invoke(false)
                }
            }
        })
    }

    /**
     * The lock is held only while the chain is started. The callbacks run later, after the method
     * has returned, so the lock does not keep two chains from overlapping.
     */
    @Synchronized
    public fun requestDeviceInfo(context: FragmentActivity, shouldRequestPermission: Boolean = true, listenDenied: Boolean = true, onPermissionDenied: ((Boolean) -> Unit)? = null, finish: (() -> Unit)? = null) {
        // The order matters because resolveDevId reads the keys that the three earlier steps
        // store.
        resolveImei(context, shouldRequestPermission, listenDenied, onPermissionDenied) {
            resolveOaid(context) {
                resolveAndroidId(context) {
                    resolveDevId(context) {
                        if (finish != null) {
                            finish()
                        }
                    }
                }
            }
        }
    }

}
