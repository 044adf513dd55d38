/*
 * Test double for a document storage provider. serve must run first: it sets the shared root,
 * creates the provider through Robolectric under AUTHORITY, and returns a tree URI naming one
 * folder inside root. After that, query lists the files of a directory and openFile opens one file
 * read-only, and both treat a document id as a path relative to root. A child's id is its parent
 * id plus "/" and its name, so ids handed out by query can be resolved again by the same two
 * methods. MIME types come from file extensions, and directories are marked with the
 * document-directory type.
 */
package com.galdadex.offline

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import java.io.File
import org.robolectric.Robolectric

/**
 * Test helper: serves a folder of real files as a document tree, as a storage provider would for
 * a folder picked with ACTION_OPEN_DOCUMENT_TREE.
 */
class FolderTreeProvider : ContentProvider() {
    /**
     * Returns true with no setup; root comes from serve instead.
     */
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // A null projection falls back to id, display name and MIME type.
        val columns = projection ?: arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE
        )
        val cursor = MatrixCursor(columns)
        // The URI's document id, used below as a directory path under root.
        val parent = DocumentsContract.getDocumentId(uri)
        // listFiles returns null for a missing path or a plain file, so such queries return an
        // empty cursor rather than failing.
        File(root, parent).listFiles()?.forEach { file ->
            val values = mapOf(
                DocumentsContract.Document.COLUMN_DOCUMENT_ID to "$parent/${file.name}",
                DocumentsContract.Document.COLUMN_DISPLAY_NAME to file.name,
                DocumentsContract.Document.COLUMN_MIME_TYPE to mimeOf(file)
            )
            // Values follow the requested column order. A requested column other than the three
            // known ones gets null.
            cursor.addRow(columns.map { values[it] })
        }
        return cursor
    }

    /**
     * Always opens read-only, whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String = mimeOf(File(DocumentsContract.getDocumentId(uri)))
    /**
     * The tree cannot be changed: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.galdadex.offline.test.documents"
        /**
         * Static and shared by every provider instance; reading it before serve has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var root: File

        /** Registers the provider over [folderRoot]; returns the tree URI of [folder] in it. */
        fun serve(folderRoot: File, folder: String): Uri {
            root = folderRoot
            Robolectric.buildContentProvider(FolderTreeProvider::class.java)
                .create(ProviderInfo().apply { authority = AUTHORITY })
            return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder)
        }

        /**
         * Known extensions are matched without regard to case, e.g. "PHOTO.JPG" gives image/jpeg.
         * Every unknown extension gives text/plain.
         */
        private fun mimeOf(file: File): String = when {
            file.isDirectory -> DocumentsContract.Document.MIME_TYPE_DIR
            else -> when (file.extension.lowercase()) {
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                "mp4" -> "video/mp4"
                "mp3" -> "audio/mpeg"
                else -> "text/plain"
            }
        }
    }
}
