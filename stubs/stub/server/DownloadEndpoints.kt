/*
 * Stand-in server part (not part of the app): the files the app downloads, sent as they are.
 * The update package is an archive in the APK's (zip) format that names the version the app
 * settings announce; it installs nothing.
 */
package stub.server

import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object DownloadEndpoints {
    fun register(server: ApiServer) {
        server.file("/download/app.apk") { store -> updatePackage(store) }
    }

    private fun updatePackage(store: Store): ByteArray {
        val upgrade = store.obj("appSettings").getAsJsonObject("upgrade")
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("assets/update.txt"))
            zip.write("versionCode=${upgrade?.get("versionCode")}\n".toByteArray())
            zip.closeEntry()
        }
        return out.toByteArray()
    }
}
