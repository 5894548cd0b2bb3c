/*
 * Returns a File in the cache directory named by a random UUID, without creating it on disk.
 */
package app.tempfile

import android.content.Context
import java.io.File
import java.util.UUID

internal object TempFileProvider {
    fun newCacheFile(context: Context): File {
        val fileName = UUID.randomUUID().toString()
        return File(context.cacheDir, fileName)
    }
}
