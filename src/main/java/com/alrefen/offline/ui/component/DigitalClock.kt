/*
 * Declares an empty singleton object with no members in this UI component package.
 */
package com.alrefen.offline.ui.component

object DigitalClock
