/*
 * Formats epoch milliseconds in the device time zone as year-month-day_hour:minute:second, with US
 * digits.
 */
package com.gartavio.imagetocatalogue.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppDateUtils {
    fun convertLongToAppDateFormatWithSeconds(millis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(Date(millis))
    }
}
