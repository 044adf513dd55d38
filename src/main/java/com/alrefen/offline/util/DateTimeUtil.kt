/*
 * Declares an empty singleton object with no members in the util package.
 */
package com.alrefen.offline.util

object DateTimeUtil
