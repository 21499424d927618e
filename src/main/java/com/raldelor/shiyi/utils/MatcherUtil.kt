package com.raldelor.shiyi.utils

object MatcherUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    fun isPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    fun isNumber(text: String): Boolean = Regex("^\\d+$").matches(text)
}
