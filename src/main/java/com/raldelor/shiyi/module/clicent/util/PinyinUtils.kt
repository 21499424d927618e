package com.raldelor.shiyi.module.clicent.util

import com.raldelor.shiyi.bean.client.ClientListBean.OneConnectionsBean
import net.sourceforge.pinyin4j.PinyinHelper

/**
 * Fills each contact's sort key (letters) with the upper-case first pinyin letter of its shown
 * name (the nickname, else the real name), or "#" when that name does not start with a letter or
 * a Chinese character.
 */
object PinyinUtils {

    fun filledData(list: List<OneConnectionsBean>): MutableList<OneConnectionsBean> {
        val result = ArrayList<OneConnectionsBean>(list.size)
        list.forEach {
            it.letters = getFirstLetter(if (it.nickName.isNullOrBlank()) it.name else it.nickName)
            result.add(it)
        }
        return result
    }

    fun getFirstLetter(text: String?): String {
        val first = text?.trim()?.firstOrNull() ?: return "#"
        val letter = if (first in 'a'..'z' || first in 'A'..'Z') {
            first
        } else {
            PinyinHelper.toHanyuPinyinStringArray(first)?.firstOrNull()?.firstOrNull()
        }
        return if (letter != null && letter.toUpperCase() in 'A'..'Z') letter.toUpperCase().toString() else "#"
    }
}
