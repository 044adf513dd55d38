/*
 * Inserts one MediaFolder into media_folders, binding its id, the three folder URI strings and
 * selectedMode as text at placeholders 1 to 5 in the order the query lists them. There is no
 * conflict clause, so a clash fails the insert.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.MediaFolder

public class MediaFolderInsertAdapter : EntityInsertAdapter<MediaFolder>() {
  protected override fun createQuery(): String =
      "INSERT INTO `media_folders` (`id`,`imageFolderUri`,`videoFolderUri`,`audioFolderUri`,`selectedMode`) VALUES (?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MediaFolder) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.imageFolderUri)
    statement.bindText(3, entity.videoFolderUri)
    statement.bindText(4, entity.audioFolderUri)
    statement.bindText(5, entity.selectedMode)
  }
}
