/*
 * Overwrites the media_folders row whose id equals the object's id. Placeholders 1 to 5 take the
 * same text values as the insert adapter, and placeholder 6 receives the id again for the WHERE
 * clause, so the row's key is rewritten to itself.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.MediaFolder

public class MediaFolderUpdateAdapter : EntityDeleteOrUpdateAdapter<MediaFolder>() {
  protected override fun createQuery(): String =
      "UPDATE `media_folders` SET `id` = ?,`imageFolderUri` = ?,`videoFolderUri` = ?,`audioFolderUri` = ?,`selectedMode` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MediaFolder) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.imageFolderUri)
    statement.bindText(3, entity.videoFolderUri)
    statement.bindText(4, entity.audioFolderUri)
    statement.bindText(5, entity.selectedMode)
    // If this WHERE binding were left out, the placeholder would be NULL and no row would match.
    statement.bindText(6, entity.id)
  }
}
