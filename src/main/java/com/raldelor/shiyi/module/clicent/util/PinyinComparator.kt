package com.raldelor.shiyi.module.clicent.util

import com.raldelor.shiyi.bean.client.ClientListBean.OneConnectionsBean

/**
 * Orders contacts A to Z by their letters, with "#" after Z.
 */
class PinyinComparator : Comparator<OneConnectionsBean> {

    override fun compare(o1: OneConnectionsBean, o2: OneConnectionsBean): Int {
        return when {
            o1.letters == o2.letters -> 0
            o1.letters == "#" -> 1
            o2.letters == "#" -> -1
            else -> o1.letters.compareTo(o2.letters)
        }
    }
}
