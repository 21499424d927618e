/*
 * Builds the one-line coloured labels for marketing-statistics entries and customer-record
 * entries. Each method switches on the entry's type string and fills a fixed format with the
 * entry's name or count. Each type uses the same layout in both methods: a prefix, a space, then a
 * coloured part whose start and end come from the prefix length and the fixed suffix, so changing
 * a format string means changing its span offsets too. Both methods can write back into the object
 * passed in (a placeholder name, an emptied text, a parsed count), and callers see those changes
 * afterwards.
 */
package com.raldelor.shiyi.module

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.raldelor.shiyi.bean.customer.RecordBean.Odata.ListData
import com.raldelor.shiyi.bean.manager.report.FindMarketingBriefingBean.Data.MarketingStatistics

object QuickUI {

    // Styled text for a marketing statistics entry
    fun getMarketingStatisticsSpannableString(data: MarketingStatistics): SpannableString {

        var result: SpannableString
        // A missing textResp is replaced before any branch runs, so the !! reads below find an
        // object; this stores a new TextResp with count 0 and placeholder name and status into the
        // caller's data.
        if (data.textResp == null) {
            data.textResp = MarketingStatistics.TextResp()
            data.textResp!!.count = 0
            data.textResp!!.name = "null"
            data.textResp!!.status = "null"
        }
        // A textResp that exists but has no name gets a placeholder, so the brackets below never
        // print a null name.
        if (data.textResp?.name == null) {
            data.textResp!!.name = "Null"
        }

        when {
            // The span starts at temp.length + 1 to skip the prefix and its space, so the colour
            // covers the bracketed name to the end; for a name AB the text has 10 chars and the
            // span is 6..10.
            data.type.equals("LUCK_DRAW") -> {
                val temp = "抽中了奖品"
                result = SpannableString.valueOf(
                    String.format(
                        "%s 《%s》",
                        temp,
                        data.textResp!!.name
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            data.type.equals("COMMODITY") -> {
                val temp = "购买了商品"
                result = SpannableString.valueOf(
                    String.format(
                        "%s 《%s》",
                        temp,
                        data.textResp!!.name
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Only the fixed prefix is shown and no span is set, so this label stays uncoloured.
            data.type.equals("EXPE_CARD") -> {
                val temp = "领取了体验卡"
                result = SpannableString.valueOf(
                    String.format(
                        "%s",
                        temp
                    )
                )
            }
            // The end offset drops the count's digits and the one trailing character, so only the
            // bracketed name is coloured; with name AB and count 12 the text has 13 chars and the
            // span is 6..10.
            data.type.equals("ARTICLE") -> {
                val temp = "浏览了文章"
                result = SpannableString.valueOf(
                    String.format(
                        "%s 《%s》%d次",
                        temp,
                        data.textResp?.name ?: "",// can null
                        data.textResp?.count ?: 0
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length - data.textResp?.count.toString().length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The colour runs from after the prefix and its space up to the fixed suffix, which
            // covers the number and the space after it; for count 3 the text has 12 chars and the
            // span is 2..4.
            data.type.equals("BUS_CARD") -> {
                val temp = "第"
                result = SpannableString.valueOf(
                    String.format(
                        "%s %d 次浏览了你的名片",
                        temp,
                        data.textResp!!.count
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length - "次浏览了你的名片".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Same shape as BUS_CARD but with a one-character suffix: for count 7 the text has 8
            // chars, and the span 5..7 covers the digit and the space after it.
            data.type.equals("CONSULTATION") -> {
                val temp = "发起咨询"
                result = SpannableString.valueOf(
                    String.format(
                        "%s %d 次",
                        temp,
                        data.textResp!!.count
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length - "次".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The first argument is an empty string, so the text is a space followed by the name,
            // and a span starting at 1 colours only the name, in the second colour.
            data.type.equals("DOCTOR") -> {
                result = SpannableString.valueOf(
                    String.format(
                        "%s %s",
                        "",
                        data.textResp?.name ?: null
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#4D4D5D")),
                    1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Laid out and coloured exactly like DOCTOR.
            data.type.equals("ACTIVITY") -> {
                result = SpannableString.valueOf(
                    String.format(
                        "%s %s",
                        "",
                        data.textResp?.name ?: null
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#4D4D5D")),
                    1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            else -> {
                // Any other type blanks the name in the caller's textResp and returns a single
                // space with no span.
                data.textResp?.name = ""
                result = SpannableString.valueOf(
                    String.format(
                        "%s %s",
                        "",
                        data.textResp?.name ?: null
                    )
                )
            }
        }
        return result
    }

    // Styled text for a record entry
    fun getRecordType(data: ListData): SpannableString {
        var result: SpannableString
        // Uses the same formats and offsets as getMarketingStatisticsSpannableString, but reads
        // from data.text, which holds a plain name, a number or a name,count pair depending on the
        // type; nothing here fills in a missing text, so the branches that use !! need it present.
        when {
            data.type.equals("LUCK_DRAW") -> {
                val temp = "抽中了奖品"
                result = SpannableString.valueOf(
                    String.format(
                        "%s 《%s》",
                        temp,
                        data.text
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            data.type.equals("COMMODITY") -> {
                val temp = "购买了商品"
                result = SpannableString.valueOf(
                    String.format(
                        "%s 《%s》",
                        temp,
                        data.text
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            data.type.equals("EXPE_CARD") -> {
                val temp = "领取了体验卡"
                result = SpannableString.valueOf(
                    String.format(
                        "%s",
                        temp
                    )
                )
            }
            data.type.equals("ARTICLE") -> {
                // A text such as Intro,3 stores 3 into the caller's data.count and shows Intro; if
                // the second comma-separated part is not an integer, toInt throws.
                if(data.text!!.contains(",")) {
                    data.count = data.text!!.split(",")[1].toInt()
                }
                val temp = "浏览了文章"
                result = SpannableString.valueOf(
                    String.format(
                        "%s 《%s》%d次",
                        temp,
                        data.text?.substringBefore(",") ?: "",// can null
                        data.count ?: 0
                    )
                )
                // Same offsets as the ARTICLE case in the first method: the count's digits and the
                // trailing character are left out of the colour.
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length - data.count.toString().length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Here text itself must be a decimal integer: toInt throws on anything else, and a
            // null text throws at the !!.
            data.type.equals("BUS_CARD") -> {
                val temp = "第"
                result = SpannableString.valueOf(
                    String.format(
                        "%s %d 次浏览了你的名片",
                        temp,
                        data.text!!.toInt()
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length - "次浏览了你的名片".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            data.type.equals("CONSULTATION") -> {
                // As in ARTICLE, a name,count text overwrites data.count; without a comma, the
                // count already in data is formatted.
                if(data.text!!.contains(",")) {
                    data.count = data.text!!.split(",")[1].toInt()
                }
                val temp = "发起咨询"
                result = SpannableString.valueOf(
                    String.format(
                        "%s %d 次",
                        temp,
                        data.count
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#65AAFB")),
                    temp.length + 1,
                    result.length - "次".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            data.type.equals("DOCTOR") -> {
                result = SpannableString.valueOf(
                    String.format(
                        "%s %s",
                        "",
                        data.text
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#4D4D5D")),
                    1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            data.type.equals("ACTIVITY") -> {
                result = SpannableString.valueOf(
                    String.format(
                        "%s %s",
                        "",
                        data.text
                    )
                )
                result.setSpan(
                    ForegroundColorSpan(Color.parseColor("#4D4D5D")),
                    1,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            else -> {
                // Unknown types clear the caller's text before formatting, so the result is a
                // single space and the record's text stays empty afterwards.
                data.text = ""
                result = SpannableString.valueOf(
                    String.format(
                        "%s %s",
                        "",
                        data.text
                    )
                )
            }
        }
        return result
    }
}
