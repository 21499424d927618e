/*
 * Formats epoch milliseconds as date and time strings, parses date strings back into Date objects,
 * and turns the gap between two moments into a readable duration, many with Chinese unit labels.
 * Parsing always goes through getSimpleDateFormatType, so the type code and separator given when
 * parsing decide which string shapes are accepted. parseDateTimeChange, friendlyTime,
 * getTimeDifference and getTimeDiffCe all build on that parse step. Each call builds its own
 * SimpleDateFormat with the default locale and uses the default time zone. The duration helpers
 * split a millisecond gap into days, hours, minutes and seconds with integer division and
 * remainders.
 */
package com.raldelor.shiyi.utils

import android.annotation.SuppressLint

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

object TimeUtil {

    /**
     * Zero millis is treated as no value and gives an empty string. Codes outside 0 to 7 fall back
     * to the full date-and-seconds pattern of code 0.
     */
    fun parseDateTime(timeInMillis: Long, type: Int = 0): String {
        if (timeInMillis == 0L) {
            return ""
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeInMillis
            val date = calendar.time
            var format: SimpleDateFormat? = null
            when (type) {
                0 -> {
                    format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                }
                1 -> {
                    format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                }
                2 -> {
                    format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                }
                3 -> {
                    format = SimpleDateFormat("MM-dd", Locale.getDefault())
                }
                4 -> {
                    format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                }
                5 -> {
                    format = SimpleDateFormat("HH:mm", Locale.getDefault())
                }
                6 -> {
                    format = SimpleDateFormat("HH小时mm分", Locale.getDefault())
                }
                7 -> {
                    format = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                }
                else -> {
                    format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                }
            }
            return format!!.format(date)
        }
    }

    /**
     * Uses the same zero rule. Codes 0 and 2 and any unknown code show hours, minutes and seconds,
     * and only code 1 drops the seconds. The input is a point in time, so the hour shown is the
     * local clock hour.
     */
    fun parseDateTimeHms(timeInMillis: Long, type: Int): String {
        if (timeInMillis == 0L) {
            return ""
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeInMillis
            val date = calendar.time
            var format: SimpleDateFormat? = null
            when (type) {
                0 -> {
                    format = SimpleDateFormat("HH小时mm分ss秒", Locale.getDefault())
                }
                1 -> {
                    format = SimpleDateFormat("HH小时mm分", Locale.getDefault())
                }
                2 -> {
                    format = SimpleDateFormat("HH小时mm分ss秒", Locale.getDefault())
                }
                else -> {
                    format = SimpleDateFormat("HH小时mm分ss秒", Locale.getDefault())
                }
            }
            return format!!.format(date)
        }
    }

    /**
     * Parses dateStr with the same type and separator, then rebuilds the text from calendar
     * fields. A null, blank or unparsable input gives an empty string, and so does a code outside
     * 0 to 5.
     */
    fun parseDateTimeChange(dateStr: String?, type: Int = 0, separator: String = "-"): String {
        val date = parseDateTime(dateStr, type, separator)
        if (date != null) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.time
            val year = calendar.get(Calendar.YEAR)
            var month = (calendar.get(Calendar.MONTH) + 1).toString()
            var day = calendar.get(Calendar.DAY_OF_MONTH).toString()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val min = calendar.get(Calendar.MINUTE)
            val second = calendar.get(Calendar.SECOND)
            // Only month and day get a leading zero, while hour, minute and second stay plain
            // numbers, so 09:05:07 comes out as 9:5:7.
            if (month.toInt() < 10) {
                month = "0$month"
            }
            if (day.toInt() < 10) {
                day = "0$day"
            }
            var time = ""
            when (type) {
                0 -> {
                    time = "$year-$month-$day $hour:$min:$second"
                }
                1 -> {
                    time = "$year-$month-$day $hour:$min"
                }
                2 -> time = "$year-$month-$day"
                3 -> time = "$month-$day"
                4 -> time = "$hour:$min:$second"
                5 -> time = "$hour:$min"
            }
            return time
        }
        return ""
    }

    /**
     * Returns null for null or blank text and for text that does not match the pattern; the
     * ParseException is printed, not rethrown.
     */
    fun parseDateTime(dateStr: String?, type: Int = 0, separator: String = "-"): Date? {
        if (dateStr == null || dateStr.isBlank()) {
            return null
        } else {
            try {
                return getSimpleDateFormatType(type, separator).parse(dateStr)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * Year, month and day are joined by separator. Codes 2 and 3 stop at the day, codes 1 and 5
     * stop at minutes, and 0, 4 or any other code use the full pattern with seconds.
     */
    private fun getSimpleDateFormatType(type: Int, separator: String = "-"): SimpleDateFormat {
        var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd HH:mm:ss", Locale.getDefault())

        when (type) {
            0 -> {
                simpleDateFormat = SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd HH:mm:ss", Locale.getDefault())

            }
            1 -> simpleDateFormat = SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd HH:mm", Locale.getDefault())
            2 -> simpleDateFormat = SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd", Locale.getDefault())
            3 -> simpleDateFormat = SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd", Locale.getDefault())
            5 -> simpleDateFormat = SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd HH:mm", Locale.getDefault())
        }
        return simpleDateFormat
    }

    /**
     * sdate is parsed with the dateType pattern, and the result is "Unknown" when that fails.
     */
    fun friendlyTime(sdate: String, dateType: Int = 0): String {
        var time = ""
        val simpleD = getSimpleDateFormatType(dateType)
        val date = parseDateTime(sdate, dateType)
        // 今天显示为分钟差或小时差，昨天显示为“昨天”，更早的显示为日期
        if (date != null) {
            var cCal = Calendar.getInstance()  //当前时间
            cCal.timeInMillis = System.currentTimeMillis()
            var tCal = Calendar.getInstance()   //传入时间
            tCal.timeInMillis = date.time
            // This branch applies when both instants format to the same text under the parse
            // pattern. It gives whole minutes (never less than 1) for a gap under an hour,
            // otherwise whole hours: a gap of 30 minutes gives "30分钟前", and one of 150 minutes
            // gives "2小时前".
            if (simpleD.format(cCal.time) == simpleD.format(tCal.time)) { //是同一天
                val hourDiff = (cCal.timeInMillis - date.time) / (60 * 60 * 1000)
                if (hourDiff == 0L) {
                    var timeDiff = (cCal.timeInMillis - date.time) / (60 * 1000)
                    if (timeDiff < 1)
                        timeDiff = 1
                    time = "$timeDiff" + "分钟前"
                } else {
                    time = "$hourDiff" + "小时前"
                }
            } else {
                // Days are counted from local midnights. In a UTC+8 zone, 23:00 and 09:00 the next
                // day local fall on different local days, so days is 1 and the result is "昨天".
                val dayDiff = (cCal.timeInMillis + cCal.get(Calendar.ZONE_OFFSET) + cCal.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000) -
                        (date.time + tCal.get(Calendar.ZONE_OFFSET) + tCal.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000)
                // A count of 0 repeats the minute or hour text, 1 gives "昨天", and above 1 gives
                // the date. A parsed time on a later local day than now gives a negative count,
                // which matches no branch and returns an empty string.
                var days = (dayDiff).toInt()
                if (days == 0) {
                    val hourDiff = (cCal.timeInMillis - date.time) / (60 * 60 * 1000)
                    if (hourDiff == 0L) {
                        var timeDiff = (cCal.timeInMillis - date.time) / (60 * 1000)
                        if (timeDiff < 1)
                            timeDiff = 1
                        time = "$timeDiff" + "分钟前"
                    } else {
                        time = "$hourDiff" + "小时前"
                    }
                } else if (days == 1) {
                    time = "昨天"
                } else if (days > 1) {
                    time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                }
                return time
            }
        } else {
            time = "Unknown"
        }
        return time
    }

    fun getTimeDifference(starTime: String, endTime: String, dateType: Int = 0, type: Int = -1): String {
        var time = ""
        try {
            // Parsing failures come back as null, so the !! below throws a NullPointerException,
            // which the ParseException catch does not handle.
            var d1 = parseDateTime(starTime, dateType)
            var d2 = parseDateTime(endTime, dateType)

            //毫秒ms
            val diff = d2!!.time - d1!!.time
            val diffSeconds = diff / 1000 % 60
            val diffMinutes = diff / (60 * 1000) % 60
            val diffHours = diff / (60 * 60 * 1000) % 24
            val diffDays = diff / (24 * 60 * 60 * 1000)

            // Code 0 gives days plus hours, 1 gives rounded years, 2 gives total hours plus
            // minutes and seconds, and any other code gives the day count.
            when (type) {
                0 -> time = diffDays.toString() + "天" + diffHours + "小时"
                1 -> {
                    var years = (diffDays / 365).toString()
                    // Years round at 180 leftover days: 545 days is 1 year with 180 days left, so
                    // the result is "2"; 544 days gives "1".
                    if (diffDays % 365 >= 180) {
                        years = (diffDays / 365 + 1).toString()
                    }
                    time = years
                }
                2 -> time = (diffDays * 24 + diffHours).toString() + "小时" + diffMinutes + "分" + diffSeconds + "秒"
                else -> time = diffDays.toString()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return time
    }

    /**
     * Both strings must match the code-0 pattern with seconds. For a 50-hour gap, days is 2 and
     * hours is 2, so code 0 returns 2 while code 2 returns 50.
     */
    fun getTimeDiffCe(starTime: String, endTime: String, type: Int): Long {
        var d1 = parseDateTime(starTime, 0)
        var d2 = parseDateTime(endTime, 0)

        var time = 0L
        //毫秒ms
        val diff = d2!!.time - d1!!.time
        val diffSeconds = diff / 1000 % 60
        val diffMinutes = diff / (60 * 1000) % 60
        val diffHours = diff / (60 * 60 * 1000) % 24
        val diffDays = diff / (24 * 60 * 60 * 1000)

        when (type) {
            0 -> time = diffHours
            1 -> time = diffDays
            2 -> time = diffDays * 24 + diffHours
            3 -> time = diffMinutes
            4 -> time = diffSeconds
            else -> time = diffHours
        }
        return time
    }

    /**
     * curr_time is a length in milliseconds, not a point in time: 90061000 gives "1天1小时1分钟1秒" for
     * code 0 and "25小时1分钟1秒" for code 1.
     */
    fun getTimeInter(curr_time: Long, type: Int): String {
        var time = ""
        //毫秒ms

        val diffSeconds = curr_time / 1000 % 60
        val diffMinutes = curr_time / (60 * 1000) % 60
        val diffHours = curr_time / (60 * 60 * 1000) % 24
        val diffDays = curr_time / (24 * 60 * 60 * 1000)


        when (type) {
            0 -> time = diffDays.toString() + "天" + diffHours + "小时" + diffMinutes + "分钟" + diffSeconds + "秒"
            1 -> time = (diffDays * 24 + diffHours).toString() + "小时" + diffMinutes + "分钟" + diffSeconds + "秒"
            else -> time = diffDays.toString() + "天" + diffHours + "小时" + diffMinutes + "分钟" + diffSeconds + "秒"
        }
        return time
    }

    fun getWeek(date: Date): String {
        val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

        var cal = Calendar.getInstance()
        cal.time = date

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array starting at 周日.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0) {
            w = 0
        }
        return weekDays[w]
    }

    /**
     * Moves from now by day days and keeps the current time of day. Negative values go back, and
     * Calendar carries across month and year ends.
     */
    fun getTimeWithIntervalDay(day: Int): Date {
        var cal = Calendar.getInstance()
        cal.time = Date()
        cal.add(Calendar.DAY_OF_MONTH, day)
        return cal.time
    }

    /**
     * Minutes are the total minutes left after whole days and hours. A 90-minute gap gives
     * "1小时30分", and 1500 minutes gives 1 day and 1 hour, shown as "1小时0分" with the day dropped.
     */
    fun getTimeDiff(endTime: Date, starTime: Date): String {
        var time = ""

        val diff = endTime.time - starTime.time

        val diffMinutes = diff / (60 * 1000)
        val diffHours = diff / (60 * 60 * 1000) % 24
        val diffDays = diff / (24 * 60 * 60 * 1000)

        time = diffHours.toString() + "小时" + (diffMinutes - (diffDays * 24) * 60 - 60 * diffHours) + "分"

        return time
    }

    /**
     * 获取本月第一天和最后一天日期
     */
    @SuppressLint("SimpleDateFormat")
    fun getThisMonthOneAndLastDay(): Map<String, String> {
        val dateMap = HashMap<String, String>()

        val format = SimpleDateFormat("yyyy-MM-dd")
        // 获取本月的第一天
        val cal_1 = Calendar.getInstance()//获取当前日期
        cal_1.set(Calendar.DAY_OF_MONTH, 1)
        dateMap["start"] = format.format(cal_1.time)// 获取本月第一天

        // 获取本月的最后一天
        val cal_2 = Calendar.getInstance()//获取当前日期
        // getActualMaximum gives the real last day of the current month, from 28 to 31. Only the
        // date part is printed, so the time of day kept from now has no effect.
        cal_2.set(Calendar.DAY_OF_MONTH, cal_2.getActualMaximum(Calendar.DAY_OF_MONTH))
        dateMap["end"] = format.format(cal_2.time)// 获取本月最后一天

        return dateMap
    }


    /**
     * Always shows two decimal places and at least one integer digit: 3.14159 gives "3.14" and 0.5
     * gives "0.50".
     */
    fun doubleToString(number: Double): String {
        val f = "0.00"
        val decimal = DecimalFormat(f)
        return decimal.format(number)
    }

    fun getTimeDate(time: String, format: String): Date {
        //format  "yyyy-MM-dd HH:mm:ss"
        val simp = SimpleDateFormat(format, Locale.getDefault())
        // Throws ParseException when time does not match format.
        return simp.parse(time)
    }

    /**
     * For example, 1 hour, 30 minutes and 0 seconds give 5400000.
     */
    fun getTimeMills(hour: Long, min: Long, seconds: Long): Long {
        return hour * 60 * 60 * 1000 + min * 60 * 1000 + seconds * 1000
    }
}
