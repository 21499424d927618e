/*
 * Holds a Serializable set of filter choices, where most criteria come as a value field plus a
 * matching Num field. Single-choice criteria are empty strings by default, while multi-choice
 * lists and the age range are null. rest() puts every field back to exactly its declared default,
 * so a reset instance matches a fresh one.
 */
package com.raldelor.shiyi.bean.client.filtrate

import java.io.Serializable

class FiltrateBean : Serializable {

    /**
     * level :
     * levelNum :
     * sex :
     * age : {"start":0,"end":0}
     * userStatus :
     * userStatusNum :
     * professional :
     * professionalNum :
     * demandReason :
     * demandReasonNum :
     * intentionParts :
     * intentionPartsNum :
     * spendHabits :
     * spendHabitsNum :
     * spendAttentions :
     * spendAttentionsNum :
     * economicPower :
     */

    var level: String = ""
    var levelNum: String = ""
    var sex: String = ""
    /**
     * Null means no age range was chosen; an AgeBean with start 0 and end 0 is a set range, not an
     * unset one.
     */
    var age: AgeBean? = null
    var userStatus: String = ""
    var userStatusNum: String = ""
    var professional: String = ""
    var professionalNum: String = ""
    var demandReason: String = ""
    var demandReasonNum: String = ""
    /**
     * After rest() these lists are null rather than empty, so callers must check for null before
     * adding items.
     */
    var intentionParts: ArrayList<String>? = null
    var intentionPartsNum: ArrayList<String>? = null
    var spendHabits: String = ""
    var spendHabitsNum: String = ""
    var spendAttentions: ArrayList<String>? = null
    var spendAttentionsNum: ArrayList<String>? = null
    var economicPower: String = ""

    /**
     * Must stay Serializable, since serializing FiltrateBean also writes this field and would
     * otherwise throw NotSerializableException.
     */
    class AgeBean : Serializable {
        /**
         * start : 0
         * end : 0
         */

        var start: Int = 0
        var end: Int = 0
    }

    /**
     * Any field added to the class has to be cleared here too, or it would survive a reset.
     */
    fun rest() {

        level = ""
        levelNum = ""
        sex = ""
        age = null
        userStatus = ""
        userStatusNum = ""
        professional = ""
        professionalNum = ""
        demandReason = ""
        demandReasonNum = ""
        intentionParts = null
        intentionPartsNum = null
        spendHabits = ""
        spendHabitsNum = ""
        spendAttentions = null
        spendAttentionsNum = null
        economicPower = ""
    }

}
