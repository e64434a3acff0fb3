/*
 * Builds a device id that stays the same for this app across runs. getDeviceId tries the in-memory
 * value first, then the two encrypted copies on external storage, and only then collects fresh
 * phone ids. A new id is written back to both files. On later reads, a missing or differing copy
 * is rewritten from the one that still decodes. Every stored value goes through encrypt twice on
 * writing and decrypt twice on reading, and a step that fails yields "" rather than throwing to
 * the caller.
 */
package com.dalvodor.nocheat.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Log
import com.phone.info.TelephoneInfo
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * 识别用户的唯一设备号,用来判断存不存在作弊行为
 */

object DeviceIdGenerator {

    /**
     * Fixed IV, so the same plain text always encrypts to the same string; the stable file names
     * depend on this.
     */
    private val iv = byteArrayOf(0x69, 0x2A, 0x23, 0x2D, 0x3F, 0x01, 0x02, 0x4D)
    private var systemDirPath = "/Android/data/.system/"
    private var appDataDirPath = "/.Application/data/.data/"
    /**
     * Only set to a non-empty value, so an empty result makes the next call try the files and
     * collection again.
     */
    private var cachedDeviceId = ""

    /**
     * An empty return means the files held nothing readable and collection found nothing. In that
     * case nothing is written.
     */
    fun getDeviceId(context: Context): String {

        if (cachedDeviceId.isEmpty()) {
            cachedDeviceId = readDeviceIdFromFiles(context)
        }

        if (cachedDeviceId.isEmpty()) {
            cachedDeviceId = collectDeviceId(context)
            if (cachedDeviceId.isNotEmpty()) {
                saveDeviceIdToFiles(context, cachedDeviceId)
            }
        }

        return cachedDeviceId
    }

    /**
     * DES/CBC with PKCS5 padding and Base64 without line breaks. Empty input or any exception
     * gives "", never an exception.
     */
    private fun encrypt(deviceId: String): String {
        try {
            if (deviceId.isEmpty()) return ""
            val zeroIv = IvParameterSpec(iv)
            val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec("DES_KEY_PLACEHOLDER".toByteArray()))
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv)
            val enc = cipher.doFinal(deviceId.toByteArray())
            return Base64.encodeToString(enc, Base64.NO_WRAP)
        } catch (ex: Exception) {

        }

        return ""
    }

    /**
     * Returns the file contents after one decrypt. I/O errors propagate to readDeviceIdFromFiles,
     * which catches them.
     */
    private fun readEncryptedFile(dirPath: String, fileName: String): String {
        val extPaths = Environment.getExternalStorageDirectory().path
        val path = extPaths + dirPath + fileName
        val file = File(path)
        // A lost copy reads as empty, so the other copy still gives the id and restores this one.
        if (!file.exists()) return ""
        var inputSteam: FileInputStream? = null
        try {
            inputSteam = FileInputStream(file)
            // Sizes the buffer from available() and fills it with one read call.
            val buffer = ByteArray(inputSteam.available())
            inputSteam.read(buffer)
            val encryptedData = String(buffer)
            return decrypt(encryptedData)
        } finally {
            try {
                inputSteam?.close()
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Replaces any existing file, then stores one more encrypt layer over data. Callers pass data
     * that is already encrypted.
     */
    private fun writeEncryptedFile(dirPath: String, fileName: String, data: String) {
        val filePath = File(Environment.getExternalStorageDirectory(), dirPath)
        if (!filePath.exists()) {
            filePath.mkdirs()
        }
        val hideFile = File(filePath, fileName)
        hideFile.delete()
        hideFile.createNewFile()
        hideFile.writeText(encrypt(data))
    }

    /**
     * Writes the same payload, "packageName@deviceId", to two directories so that one surviving
     * copy can restore the other. Returns true only if both writes finished without an exception.
     */
    private fun saveDeviceIdToFiles(context: Context, deviceId: String): Boolean {

        try {
            if (deviceId.isNotEmpty()) {
                // Base64 output may contain "/", which would act as a path separator in the file
                // name, so it is removed.
                val pkgNameMd5 = encrypt(context.packageName).replace("/", "")
                val data = encrypt(context.packageName + "@" + deviceId)
                writeEncryptedFile(
                    systemDirPath,
                    "$pkgNameMd5.dat",
                    data
                )
                writeEncryptedFile(
                    appDataDirPath,
                    "$pkgNameMd5.key",
                    data
                )
                return true
            }
        } catch (ex: Exception) {
            Log.e("uncheat", "Failed to write the device id to file")
        }

        return false
    }

    /**
     * Reverses encrypt. Bad Base64, a wrong key or damaged data all give "".
     */
    private fun decrypt(encStr: String): String {
        try {
            if (encStr.isEmpty()) return ""
            val data = Base64.decode(encStr, Base64.NO_WRAP)
            val zeroIv = IvParameterSpec(iv)
            val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec("DES_KEY_PLACEHOLDER".toByteArray()))
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv)
            val dec = cipher.doFinal(data)
            return String(dec)
        } catch (ex: Exception) {

        }

        return ""
    }

    /**
     * Returns "" when neither copy decodes to text containing "@" or when reading throws.
     */
    private fun readDeviceIdFromFiles(context: Context): String {
        var deviceId = ""

        try {

            // Must build the name exactly as saveDeviceIdToFiles does, or the files are never
            // found.
            val pkgNameMd5 = encrypt(context.packageName).replace("/", "")
            val fromSystemFile =
                decrypt(readEncryptedFile(systemDirPath, "$pkgNameMd5.dat"))
            val fromHiddenFile = decrypt(readEncryptedFile(appDataDirPath, "$pkgNameMd5.key"))

            // The system copy wins when both decode. The part after the first "@" is taken, e.g.
            // "com.x@a|b" gives "a|b".
            if (fromSystemFile.contains("@"))
                deviceId = fromSystemFile.split("@")[1]
            else if (fromHiddenFile.contains("@"))
                deviceId = fromHiddenFile.split("@")[1]

            // Rewrites both copies when one is missing or differs, so the next read finds them
            // identical.
            if (deviceId.isNotEmpty() && fromSystemFile != fromHiddenFile) {
                saveDeviceIdToFiles(context, deviceId)
            }

        } catch (ex: Exception) {
            Log.e("uncheat", "Failed to read the device id from file")
        }

        return deviceId
    }

    /**
     * Skips null values and duplicates, and keeps only values of 14 or 15 characters, the lengths
     * of MEIDs and IMEIs.
     */
    private fun addIfValidId(list: ArrayList<String>, value: String?) {
        val id = value ?: return
        if (list.contains(id)) return
        if (id.length == 14 || id.length == 15) {
            list.add(id)
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    fun collectDeviceId(context: Context): String {
        val ids = ArrayList<String>()

        try {
            // Both variables get the same telephony service. One is read directly, the other
            // through reflection.
            val systemPhone = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val phone = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            addIfValidId(ids, systemPhone.deviceId)

            // getImei(int) is looked up by reflection for slots 0 and 1. If the lookup or a call
            // fails, only those two values are skipped.
            try {
                val getImei = phone.javaClass.getDeclaredMethod(
                    "getImei",
                    *listOf(Int::class.java).toTypedArray()
                )
                addIfValidId(ids, getImei.invoke(phone, 0) as String?)
                addIfValidId(ids, getImei.invoke(phone, 1) as String?)
            } catch (ex: Exception) {

            }

            val telephoneInfo = TelephoneInfo.getInstance()
            telephoneInfo.init(context)

            addIfValidId(ids, telephoneInfo.getImeiSim1())

            addIfValidId(ids, telephoneInfo.getImeiSim2())
        } catch (e: Exception) {
            Log.e("uncheat", "Failed to get the raw device id")
        }

        var deviceId = ""
        try {
            val st = StringBuilder()
            for (i in ids.indices) {
                if (ids[i].isNotEmpty()) {
                    // Ids are joined with "|", the last one has no separator
                    st.append(
                        if (i < ids.size - 1) {
                            st.append(ids[i])
                            "|"
                        } else ids[i]
                    )
                }
            }

            deviceId = st.toString()
        } catch (e: Exception) {
            Log.e("uncheat", "Failed to get the raw device id")
        }

        // Fallback: derive an id from hardware info and the serial
        if (deviceId.isEmpty()) {
            try {
                val sb = StringBuilder()
                sb.run {
                    // Each line adds one digit, a field's length mod 10, e.g. a MODEL of "Pixel 5"
                    // (7 chars) adds "7", so the result is a 14-digit string.
                    append(Build.HARDWARE.length % 10)
                    append(Build.BOARD.length % 10)                 //板子
                    append(Build.BRAND.length % 10)                 //系统定制商
                    append(Build.CPU_ABI.length % 10)               //cpu指令集
                    append(Build.DEVICE.length % 10)                //设备参数
                    append(Build.DISPLAY.length % 10)               //显示的版本号
                    append(Build.HOST.length % 10)                  //主机
                    append(Build.ID.length % 10)                    //版本ID
                    append(Build.MANUFACTURER.length % 10)          //硬件制造商
                    append(Build.MODEL.length % 10)                 //型号
                    append(Build.PRODUCT.length % 10)               //产品名
                    append(Build.TAGS.length % 10)                  //描述Build的标签
                    append(Build.TYPE.length % 10)                  //Build类型
                    append(Build.USER.length % 10)
                }
                var serial: String = if (Build.VERSION.SDK_INT >= 26) {
                    // Needs a permission on SDK 26+. Without it the SecurityException gives "" and
                    // the "serial" default below applies.
                    try { Build.getSerial() } catch (e: SecurityException) { "" }
                } else {
                    Build.SERIAL
                }

                if (serial.isNullOrEmpty()) serial = "serial"

                // The two 32-bit hash codes are widened to Long and become the UUID's high and low
                // halves, so equal build fields and serial give an equal id.
                deviceId = UUID(
                    sb.toString().hashCode().toLong(),
                    serial.hashCode().toLong()
                ).toString()
            } catch (ignored: Exception) {

            }
        }

        return deviceId
    }
}
