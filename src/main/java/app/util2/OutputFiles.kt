/*
 * Resolves the app's storage folders and file paths, and copies images into the public gallery.
 * Folders sit under one storage root: the external app files directory when storage is mounted,
 * otherwise the internal files directory. getSubDir creates each relative path once and caches it
 * in pathCache; getDocumentsDir reads the same cache but never creates anything. The path helpers
 * return strings ending in a slash, so callers can append a file name.
 */
package app.util2

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object OutputFiles {

    // 可选的配置参数
    var filesDirOverride: File? = null
    var externalDirOverride: File? = null

    /**
     * Goes through getDocumentsDir, so nothing is created. subDir outputs with fileName a.png
     * targets <root>/Documents/outputs/a.png, and a missing file is ignored.
     */
    fun deleteFileIn(subDir: String, fileName: String) {
        val subDirFile = getDocumentsDir(subDir)
        val file = File(subDirFile, fileName)
        if (file.exists()) {
            deleteFile(file.getAbsolutePath())
        }
    }

    /**
     * A null or empty subDirName uses parentPath alone. Cache keys are relative paths, so
     * getSubDir("Documents", "outputs") and getDocumentsDir("outputs") share the key
     * Documents/outputs.
     */
    fun getSubDir(parentPath: String, subDirName: String?): File {
        val fullPath = if (subDirName == null || subDirName.isEmpty()) {
            parentPath
        } else {
            "$parentPath/$subDirName"
        }

        // 先从缓存获取
        val cachedPath = pathCache[fullPath]
        // A cached path is returned without checking that the directory still exists.
        if (cachedPath != null) {
            return File(cachedPath)
        }

        // 获取或创建目录
        val storageRoot = getStorageRoot()
        val directory = File(storageRoot, fullPath)

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                if (!directory.exists()) {
                    directory.absolutePath
                }
            }
        }

        // Cached after the creation attempt, so the root chosen on first use stays for this key
        // even if the storage state changes later.
        pathCache[fullPath] = directory.absolutePath

        return directory
    }
    /**
     * v2 maps to Documents/tasks; any other version, such as v3, maps to Documents/tasks_v3.
     */
    fun getTasksDirPath(version: String): String {
        val subDirName = if (version == "v2") "tasks" else "tasks_$version"
        val tasksDir = getSubDir("Documents", subDirName)
        return tasksDir.absolutePath + "/"
    }

    /**
     * Unlike tasks, no version is special here: v2 gives Documents/zips_v2.
     */
    fun getZipsDirPath(version: String): String {
        val zipsDir = getSubDir("Documents", "zips_$version")
        return zipsDir.absolutePath + "/"
    }
    /**
     * A missing source is a no-op. The destination directory is created, then the file is moved by
     * rename under fileName.
     */
    fun moveFile(filePath: String, destDirPath: String, fileName: String) {
        val sourceFile = File(filePath)
        if (!sourceFile.exists()) {
            return
        }

        val destDir = File(destDirPath)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }

        val destFile = File(destDir, fileName)
        sourceFile.renameTo(destFile)
    }

    /**
     * Null or empty paths are ignored and exceptions are swallowed. File.delete removes only a
     * file or an empty directory.
     */
    fun deleteFile(filePath: String?) {
        if (filePath == null || filePath.isEmpty()) return
        try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 获取存储根目录，不做任何写入
     */
    fun getStorageRoot(): File {
        // The app context CustomApp stores at start; read only when a directory is not set yet.
        val context by lazy { DrawableCache.appContext!! }

        // An exception here leaves null, which is not MEDIA_MOUNTED, so the internal files
        // directory is used.
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: Exception) {
            null
        }

        if (state == Environment.MEDIA_MOUNTED) {
            // getExternalFilesDir can return null when that storage is unavailable, which falls
            // through to the internal directory.
            val extDir = externalDirOverride ?: context.getExternalFilesDir(null)
            if (extDir != null) {
                return extDir
            }
        }

        val fileDir = filesDirOverride ?: context.filesDir
        if (fileDir != null) {
            return fileDir
        }

        // 最终回退（正常情况下不会到这里）
        return File(context.applicationInfo.dataDir, "files")
    }

    /**
     * An empty path means Documents itself. Unlike getSubDir, a cache miss neither creates nor
     * caches the directory, so the result may not exist yet.
     */
    fun getDocumentsDir(path: String): File {
        val fullPath = if (path.isEmpty()) {
            "Documents"
        } else {
            "Documents/$path"
        }

        // 先从缓存获取
        val cachedPath = pathCache[fullPath]
        if (cachedPath != null) {
            return File(cachedPath)
        }

        // 获取目录（不写入缓存）
        val directory = File(getStorageRoot(), fullPath)
        return directory
    }

    fun getOutputDirPath(): String {
        val outputsDir = getSubDir("Documents", "outputs")
        return outputsDir.absolutePath + "/"
    }

    /**
     * For workId w1 and version v2 this gives <root>/Documents/zips_v2/w1.zip.
     */
    fun getZipPath(workId: String, version: String): String {
        return getZipsDirPath(version) + workId + ".zip"
    }

    fun getPngPath(workId: String): String {
        return getOutputDirPath() + workId + ".png"
    }

    /**
     * 将图片保存到相册
     * @param context 应用上下文
     * @param filePath 图片文件路径
     * @param fileName 图片文件名
     * @return 是否保存成功
     */
    fun saveImageToGallery(context: Context, filePath: String?, fileName: String): Boolean {
        // Rejects a null or empty path, a missing file or a directory before any storage API is
        // used.
        if (filePath == null || filePath.isEmpty()) {
            return false
        }

        val sourceFile = File(filePath)
        if (!sourceFile.exists() || !sourceFile.isFile) {
            return false
        }

        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore
                saveImageViaMediaStore(context, fileName, sourceFile)
            } else {
                // Android 9 及以下使用传统方式
                saveImageToPublicPictures(context, fileName, sourceFile)
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Android 10+ 使用 MediaStore 保存图片
     */
    private fun saveImageViaMediaStore(context: Context, fileName: String, sourceFile: File): Boolean {
        val resolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // IS_PENDING 1 keeps the new entry hidden until the copy finishes. The MIME type is
            // always image/png, whatever the source file holds.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ArtNumberColoring")
        }

        val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false

        try {
            resolver.openOutputStream(imageUri)?.use { outputStream ->
                sourceFile.inputStream().use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            // Clearing first means the update changes only IS_PENDING, which publishes the
            // finished image.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(imageUri, contentValues, null, null)
            return true
        } catch (e: Exception) {
            // Removes the pending entry, so a failed copy leaves no broken image in the gallery.
            resolver.delete(imageUri, null, null)
            return false
        }
    }

    /**
     * Android 9 及以下保存图片到公共图片目录
     */
    private fun saveImageToPublicPictures(context: Context, fileName: String, sourceFile: File): Boolean {
        return try {
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val appDir = File(picturesDir, "ArtNumberColoring")
            if (!appDir.exists()) {
                appDir.mkdirs()
            }

            val destFile = File(appDir, fileName)
            
            sourceFile.inputStream().use { inputStream ->
                destFile.outputStream().use { outputStream ->
                    val channel = inputStream.channel
                    channel.transferTo(0, channel.size(), outputStream.channel)
                }
            }

            // 通知媒体扫描器更新图库
            MediaScannerConnection.scanFile(
                context,
                arrayOf(destFile.absolutePath),
                arrayOf("image/png"),
                MediaScanCompletionListener()
            )
            // Returns true once the copy is done; the media scan that adds the file to the gallery
            // completes asynchronously.
            true
        } catch (e: Exception) {
            false
        }
    }

    // 缓存常用路径
    private val pathCache = ConcurrentHashMap<String, String>()
}
