/*
 * Names the three kinds of media folder the app can read.
 */
package com.galdadex.offline.media

enum class MediaFolderType {
    IMAGE,
    VIDEO,
    AUDIO
}
