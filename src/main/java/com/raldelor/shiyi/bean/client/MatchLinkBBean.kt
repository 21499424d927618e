/*
 * Carries a matching result as nullable string fields plus a list of per-star entries, and lets it
 * pass between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the string fields and then starConsts in exactly the same order, because a parcel stores
 * values by position, not by name. StarConstsBean is parcelled the same way and turns its star
 * code into a display label.
 */
package com.raldelor.shiyi.bean.client

import android.os.Parcel
import android.os.Parcelable

/**
 * 配对数据
 */
class MatchLinkBBean() : Parcelable {

    var signatureInfo: String? = null
    var responseTime: String? = null
    var success: String? = null
    var failureDetail: String? = null
    var errorCode: String? = null
    var constellationSymbolUrl: String? = null
    var constellationName: String? = null
    var cons: String? = null
    var upConst: String? = null
    var attr: String? = null
    var constellationNoOne: String? = null
    var constellationNoTwo: String? = null
    var pair: String? = null
    var fit: String? = null
    var sportResp: Any? = null
    var inTune: String? = null
    var complementary: Any? = null
    var tags: List<*>? = null
    /**
     * A null list stays null through a parcel, because writeTypedList marks a null list and
     * createTypedArrayList returns null for that mark.
     */
    var starConsts: List<StarConstsBean>? = null
    var textOne: String? = null
    var textTwo: String? = null

    /**
     * Each read must line up with the write at the same position in writeToParcel, so adding or
     * moving a field means changing both together, or every later value lands in the wrong
     * property.
     */
    constructor(parcel: Parcel) : this() {
        signatureInfo = parcel.readString()
        responseTime = parcel.readString()
        success = parcel.readString()
        failureDetail = parcel.readString()
        errorCode = parcel.readString()
        constellationSymbolUrl = parcel.readString()
        constellationName = parcel.readString()
        cons = parcel.readString()
        upConst = parcel.readString()
        attr = parcel.readString()
        constellationNoOne = parcel.readString()
        constellationNoTwo = parcel.readString()
        pair = parcel.readString()
        fit = parcel.readString()
        inTune = parcel.readString()
        textOne = parcel.readString()
        textTwo = parcel.readString()
        // Read last because it is written last; each entry is built through
        // StarConstsBean.CREATOR.
        starConsts = parcel.createTypedArrayList(StarConstsBean.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(signatureInfo)
        parcel.writeString(responseTime)
        parcel.writeString(success)
        parcel.writeString(failureDetail)
        parcel.writeString(errorCode)
        parcel.writeString(constellationSymbolUrl)
        parcel.writeString(constellationName)
        parcel.writeString(cons)
        parcel.writeString(upConst)
        parcel.writeString(attr)
        parcel.writeString(constellationNoOne)
        parcel.writeString(constellationNoTwo)
        parcel.writeString(pair)
        parcel.writeString(fit)
        parcel.writeString(inTune)
        parcel.writeString(textOne)
        parcel.writeString(textTwo)
        parcel.writeTypedList(starConsts)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<MatchLinkBBean> {
        override fun createFromParcel(parcel: Parcel): MatchLinkBBean {
            return MatchLinkBBean(parcel)
        }

        /**
         * Returns empty slots for the framework to fill when it unparcels an array.
         */
        override fun newArray(size: Int): Array<MatchLinkBBean?> {
            return arrayOfNulls(size)
        }
    }


    class StarConstsBean() : Parcelable {
        // 星群名称 示例值(Sun)
        var starNo: String? = ""
        var text: String? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(starNo)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads starNo and then text, matching writeToParcel; a parcelled null starNo comes back
         * as null and replaces the empty default.
         */
        constructor(parcel: Parcel) : this() {
            starNo = parcel.readString()
            text = parcel.readString()
        }
        /**
         * Maps a known star code to its section label and otherwise falls back to the code itself:
         * "Sun" gives "个性分析", "Pluto" gives "Pluto", and a null starNo gives an empty string.
         */
        fun getStarNameByNo(): String {
            var str=""
            when(starNo){
                "Sun"->{
                    str="个性分析"//太阳
                }
                "Merc"->{
                    str="沟通分析"//可能是水星
                }
                "Venu"->{
                    str="感性分析"//可能是金星
                }
                "Mars"->{
                    str="行动分析"//可能是火星
                }
                "Jupi"->{
                    str="兴趣分析"//可能是木星
                }
                "Satu"->{
                    str="痛点与雷区"//可能是土星
                }
                "Moon"->{
                    str="潜意识"//可能是月亮
                }
            }
            // An empty str means no branch matched, because every mapped label is non-empty.
            if(str==""){
                str=starNo ?:""
            }
            return str
        }
        companion object CREATOR : Parcelable.Creator<StarConstsBean> {
            override fun createFromParcel(parcel: Parcel): StarConstsBean {
                return StarConstsBean(parcel)
            }

            override fun newArray(size: Int): Array<StarConstsBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
