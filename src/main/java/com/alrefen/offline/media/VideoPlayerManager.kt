/*
 * Declares an empty singleton object with no members in the media package.
 */
package com.alrefen.offline.media

object VideoPlayerManager
