/*
 * Turns a stored folder string into a sorted list of its files for the media managers. A string
 * starting with a slash is read as a device path through java.io.File. Anything else is treated as
 * a document-tree URI, and its direct children are queried through the content resolver.
 */
package com.galdadex.offline.media

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.core.net.toUri
import com.galdadex.offline.service.FileNameComparator
import java.io.File

/**
 * Lists the files directly inside a folder picked through the document-tree intent, or inside a
 * local path on the device, sorted by name with FileNameComparator. A blank or unreadable folder
 * gives an empty list.
 */
internal fun listFolderFiles(context: Context, folderUri: String): List<LocalMediaFile> {
    if (folderUri.isBlank()) return emptyList()
    if (folderUri.startsWith("/")) {
        // listFiles gives null for an unreadable path, read here as empty; mimeType stays empty,
        // so callers filter these files by extension.
        return File(folderUri).listFiles().orEmpty().filter { it.isFile }.sortedWith(FileNameComparator())
            .map { LocalMediaFile(uri = Uri.fromFile(it), name = it.name, mimeType = "") }
    }
    return try {
        val treeUri = folderUri.toUri()
        // getTreeDocumentId throws for a URI that is not a tree, and the catch turns that into an
        // empty list.
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            treeUri,
            DocumentsContract.getTreeDocumentId(treeUri)
        )
        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE
        )
        val files = mutableListOf<LocalMediaFile>()
        context.contentResolver.query(childrenUri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Indices 0 to 2 follow the projection order; rows without an id are skipped.
                val documentId = cursor.getString(0) ?: continue
                val mimeType = cursor.getString(2).orEmpty()
                if (mimeType == DocumentsContract.Document.MIME_TYPE_DIR) continue
                files += LocalMediaFile(
                    uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId),
                    name = cursor.getString(1).orEmpty(),
                    mimeType = mimeType
                )
            }
        }
        val byName = FileNameComparator()
        // Names are wrapped in File so FileNameComparator, which compares files, can order them.
        files.sortedWith { a, b -> byName.compare(File(a.name), File(b.name)) }
    } catch (_: Exception) {
        emptyList()
    }
}

/**
 * song.MP3 yields mp3; a name without a dot never matches.
 */
internal fun LocalMediaFile.hasExtension(extensions: Set<String>): Boolean =
    name.substringAfterLast('.', "").lowercase() in extensions
