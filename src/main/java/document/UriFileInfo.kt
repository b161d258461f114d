package document

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * Display name and size in bytes of a picked content uri, as its provider reports them.
 */
class UriFileInfo(val name: String?, val size: Long) {
    companion object {
        /**
         * Null when the provider has no row for the uri or the query fails. An unknown size is 0.
         */
        fun from(context: Context, uri: Uri): UriFileInfo? {
            return try {
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (!cursor.moveToFirst()) return null
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    UriFileInfo(
                        if (nameIndex >= 0) cursor.getString(nameIndex) else uri.lastPathSegment,
                        if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) cursor.getLong(sizeIndex) else 0L
                    )
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
