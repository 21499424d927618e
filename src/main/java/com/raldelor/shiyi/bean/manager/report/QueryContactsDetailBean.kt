/*
 * Holds new-contact summaries per user, a per-level contact breakdown kept as strings with an
 * integer sum, and user entries whose numeric userNode maps to a Chinese numeral.
 */
package com.raldelor.shiyi.bean.manager.report

import com.raldelor.shiyi.base.entity.BaseBean

class QueryContactsDetailBean : BaseBean() {


    /**
     * Declared val with a null initializer, so Kotlin code cannot assign it; it changes only if
     * set reflectively.
     */
    val comNewContacts: List<ComNewContacts>? = null
    var contactsForm: ContactsForm? = null
    var users: List<UserBean>? = null

    class ComNewContacts {
        val userNo: String? = null
        val nickName: String? = null
        val headimgurl: String? = null
        var name: String = ""
        var totalContacts: Int = 0
        var oneTotalContacts: Int = 0

    }

    class ContactsForm {
        val fiveContacts: String? = null
        val twoContacts: String? = null
        val others: String? = null
        val oneContacts: String? = null
        val threeContacts: String? = null
        val fourContacts: String? = null

        val sixContacts: String? = null
        /**
         * An Int, unlike the String per-level counts above it.
         */
        val sum: Int = 0


    }

    class UserBean {
        val deleteInd: String? = "F"
        val userNo: String? = ""
        val nickname: String? = ""
        var name: String? = null
            /**
             * Private setter, so only code inside UserBean could assign name, and none in UserBean
             * does.
             */
            private set

        val headimgurl: String? = ""
        val importanceTag: String? = "F"
        val userNode: Int? = 1


        // Chinese numeral for the contact level; unknown levels fall back to "一"
        val userNodeStr get() = when (userNode) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "七"
            8 -> "八"
            9 -> "九"
            else -> "一"
        }

    }
}
