/*
 * Models a client list response: a client count, an untyped field and a nullable list of
 * connection entries. Each entry can be passed between Android components as a Parcelable. Its
 * fields are written in a fixed order that the Parcel constructor reads back in the same order, so
 * the two must change together. Each entry also derives a node numeral and an importance flag.
 */
package com.raldelor.shiyi.bean.client

import android.os.Parcel
import android.os.Parcelable
import com.raldelor.shiyi.base.entity.BaseBean
import java.io.Serializable

class ClientListBean : BaseBean() {

  var connCount =0//客户数量
    var networkUsers: Any? = null
    var oneConnections: List<OneConnectionsBean>? = null

    class OneConnectionsBean : Parcelable, Serializable {
        private var important: Boolean? = null
        var phoneNo: String? = null
        var userNo: String? = ""//	string	ZZ用户编号
        var nickName: String? = ""//	string	昵称
        var headimgurl: String? = ""//	string	头像地址
        var userNode = 0//	int32	当前用户节点
        var importanceTag: String? = null//	string	重要标识，T表示：重要，默认为不重要
        var subConnectionsCount = -1//	int32	子节点连接用户个数
        var letters :String = ""//	string	排序字段
        var birthday:String?="" //生日
        var sex : String ? =""//	性别
        var age : Int ? = 0//年龄
        var name : String ? = ""//名字
        var createTime :Long ? = 0//创建时间

        constructor() {}
        /**
         * Maps userNode 1 through 9 to its Chinese numeral; any other value, including 0,
         * negatives and 10 or more, keeps the default "零". For example, 3 gives "三" and 12 gives
         * "零".
         */
        fun getUserNodeStr(): String { //用户节点/层级
            var nodeStr = "零";
            when (userNode) {
                1 -> {
                    nodeStr = "一"
                }
                2 -> {
                    nodeStr = "二"
                }
                3 -> {
                    nodeStr = "三"
                }
                4 -> {
                    nodeStr = "四"
                }
                5 -> {
                    nodeStr = "五"
                }
                6 -> {
                    nodeStr = "六"
                }
                7 -> {
                    nodeStr = "七"
                }
                8 -> {
                    nodeStr = "八"
                }
                9 -> {
                    nodeStr = "九"
                }

            }
            return nodeStr
        }

        var tag:Any?=null//标签
        var economicPower:String?=null//经济实力
        var userStatus:String?=null//用户状态
        var professional:String?=null//职业
        var demandReason:String?=null//需求动因
        var spendHabits:String?=null//消费习惯
        var spendAttention:String?=null//消费关注点
        var level:String?=null//等级
        var intentionPart:String?=null//过往咨询部位

        /**
         * 是否是重要客户
         */
        fun getImportant(): Boolean? {
            // Reads only importanceTag: "T" gives true, and any other value or null gives false,
            // so the result is never null.
            return if (importanceTag != null && importanceTag == "T") {
                true
            } else {
                false
            }
        }

        /**
         * 是否是重要客户
         */
        fun setImportant(important: Boolean?) {
            this.important = important
        }

        /**
         * Rebuilds an entry by reading values in exactly the order writeToParcel writes them; a
         * mismatch in order or type shifts every later field. Fields not read here, such as
         * phoneNo and tag, keep their declared defaults.
         */
        constructor(`in`: Parcel) {
            userNo = `in`.readString()
            nickName = `in`.readString()
            headimgurl = `in`.readString()
            userNode = `in`.readInt()
            importanceTag = `in`.readString()
            subConnectionsCount = `in`.readInt()
            // readString can return null, but letters is non-null, so a missing value becomes an
            // empty string.
            letters = `in`.readString() ?: ""
            birthday=`in`.readString()
            sex=`in`.readString()
            age=`in`.readInt()
            economicPower=`in`.readString()
            name=`in`.readString()
            userStatus=`in`.readString()
            professional=`in`.readString()
            demandReason=`in`.readString()
            spendHabits=`in`.readString()
            spendAttention=`in`.readString()
            level=`in`.readString()
            intentionPart=`in`.readString()
            createTime=`in`.readLong()
        }

        /**
         * The first six values are written as they are, so a null userNo or importanceTag comes
         * back null. Later nullable fields get empty-string or zero defaults, so a null birthday
         * returns as "" and a null age as 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userNo)
            dest.writeString(nickName)
            dest.writeString(headimgurl)
            dest.writeInt(userNode)
            dest.writeString(importanceTag)
            dest.writeInt(subConnectionsCount)

            dest.writeString(letters)
            dest.writeString(birthday?:"")
            dest.writeString(sex?:"")
            dest.writeInt(age?:0)
            dest.writeString(economicPower?:"")
            dest.writeString(name?:"")
            dest.writeString(userStatus?:"")
            dest.writeString(professional?:"")
            dest.writeString(demandReason?:"")
            dest.writeString(spendHabits?:"")
            dest.writeString(spendAttention?:"")
            dest.writeString(level?:"")
            dest.writeString(intentionPart?:"")
            dest.writeLong(createTime?:0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Android framework can find it when unparceling; createFromParcel
         * passes the parcel to the Parcel constructor, and newArray returns an array of nulls of
         * the given size.
         */
        companion object CREATOR : Parcelable.Creator<OneConnectionsBean> {
            override fun createFromParcel(parcel: Parcel): OneConnectionsBean {
                return OneConnectionsBean(parcel)
            }

            override fun newArray(size: Int): Array<OneConnectionsBean?> {
                return arrayOfNulls(size)
            }
        }


    }

}
