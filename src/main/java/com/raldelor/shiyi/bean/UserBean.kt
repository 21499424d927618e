/*
 * Holds a user's profile, account and session fields and moves them between Android components
 * through Parcel. The parcel constructor and writeToParcel must handle the same fields in the same
 * order and with the same read and write types, because a Parcel is read back strictly in
 * sequence. updateUserInfo copies part of this data into the shared CommonVariable.user, and two
 * helpers turn stored codes into display labels.
 */
package com.raldelor.shiyi.bean

import android.os.Parcel
import android.os.Parcelable
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean

class UserBean() :BaseBean(),Parcelable {
    /**
     * Strings start as empty text but are nullable, because a parcel read returns null wherever
     * null was written.
     */
    var deleteInd:String? = ""
    var userNo:String? = ""

    var phoneNo:String? = ""
    var openid:String? = ""
    var nickname:String? = ""
    var sex:String? = ""
    var province:String? = ""
    var city:String? = ""
    var region:String? = ""
    var headimgurl:String? = ""
    var unionid:String? = ""
    var userName:String? = ""
    var userPassword:String? = ""
    var prefixUserNo:String? = ""
    var userType:String? = ""
    var userNode:String? = ""
    var organizationNo:String? = ""
    var birthday:String? = ""
    var tag:String? = ""
    var letterOrder:String? = ""
    var economicPower:String? = ""
    var importanceTag:String? = ""
    var customerRemarks:String? = ""
    var firstLoginFlag:String? = ""
    var name:String? = ""
    var expire:String? = ""
    var startDate:String? = ""
    var endDate:String? = ""
    var token:String? = ""
    var userImPwd:String? = "123456"

    var createTime:Long = 0         //创建时间
    var updateTime:Long = 0         //更新时间
    var bindingPhoneTime:Long = 0   //绑定手机时间
    var expireTime:Int = 0          //剩余过期时间

    /**
     * These two start as null rather than empty text, so readers must handle null even without a
     * parcel round trip.
     */
    var organizationName:String? = null //组织名称
    var superior:String? = null         //上级

    /**
     * Each read takes the next slot written by writeToParcel. Adding, removing or reordering a
     * line here without the same change there shifts every later field, for example a readLong
     * landing on a string slot.
     */
    constructor(parcel: Parcel) : this() {
        deleteInd = parcel.readString()
        createTime = parcel.readLong()
        updateTime = parcel.readLong()
        userNo = parcel.readString()
        phoneNo = parcel.readString()
        openid = parcel.readString()
        nickname = parcel.readString()
        sex = parcel.readString()
        province = parcel.readString()
        city = parcel.readString()
        region = parcel.readString()
        headimgurl = parcel.readString()
        unionid = parcel.readString()
        userName = parcel.readString()
        userPassword = parcel.readString()
        prefixUserNo = parcel.readString()
        userType = parcel.readString()
        userNode = parcel.readString()
        organizationNo = parcel.readString()
        birthday = parcel.readString()
        bindingPhoneTime = parcel.readLong()
        tag = parcel.readString()
        letterOrder = parcel.readString()
        economicPower = parcel.readString()
        importanceTag = parcel.readString()
        customerRemarks = parcel.readString()
        firstLoginFlag = parcel.readString()
        name = parcel.readString()
        expire = parcel.readString()
        startDate = parcel.readString()
        endDate = parcel.readString()
        token = parcel.readString()
        expireTime = parcel.readInt()
        organizationName = parcel.readString()
        superior = parcel.readString()
    }

    /**
     * Copies this user's profile fields onto the global CommonVariable.user and creates an empty
     * user there first if it is null. Only the listed fields are copied. Others on the global
     * object, such as token, openid, userPassword, createTime or expireTime, keep their old
     * values, so a field that must stay current needs its own line here.
     */
    fun updateUserInfo(){
        if (CommonVariable.user == null) CommonVariable.user = UserBean()
        // this@apply is the global target and this@UserBean is the source. The labels are spelled
        // out because a bare name would resolve to the apply receiver.
        CommonVariable.user!!.apply {
            this@apply.userNo = this@UserBean.userNo
            this@apply.sex = this@UserBean.sex
            this@apply.phoneNo = this@UserBean.phoneNo
            this@apply.nickname = this@UserBean.nickname
            this@apply.province = this@UserBean.province
            this@apply.city = this@UserBean.city
            this@apply.headimgurl = this@UserBean.headimgurl
            this@apply.userName = this@UserBean.userName
            this@apply.prefixUserNo = this@UserBean.prefixUserNo
            this@apply.userType = this@UserBean.userType
            this@apply.userNode = this@UserBean.userNode
            this@apply.birthday = this@UserBean.birthday
            this@apply.tag = this@UserBean.tag
            this@apply.importanceTag = this@UserBean.importanceTag
            this@apply.customerRemarks = this@UserBean.customerRemarks
            this@apply.firstLoginFlag = this@UserBean.firstLoginFlag
            this@apply.name = this@UserBean.name
            this@apply.startDate = this@UserBean.startDate
            this@apply.endDate = this@UserBean.endDate
            this@apply.organizationName = this@UserBean.organizationName
            this@apply.organizationNo = this@UserBean.organizationNo
            this@apply.superior = this@UserBean.superior
        }
    }

    /**
     * Maps the role code to its account label, for example "BOSS" gives "总账号". A null or unknown
     * userType gives an empty string.
     */
    fun getUserTypeStr() = when(userType){
        "BOSS" -> "总账号"

        "ADVISER" -> "顾问账号"

        "DIRECTOR" -> "总监账号"

        else -> ""
    }

    /**
     * Writes fields in exactly the order the parcel constructor reads them. The flags argument is
     * not consulted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deleteInd)
        parcel.writeLong(createTime)
        parcel.writeLong(updateTime)
        parcel.writeString(userNo)
        parcel.writeString(phoneNo)
        parcel.writeString(openid)
        parcel.writeString(nickname)
        parcel.writeString(sex)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(region)
        parcel.writeString(headimgurl)
        parcel.writeString(unionid)
        parcel.writeString(userName)
        parcel.writeString(userPassword)
        parcel.writeString(prefixUserNo)
        parcel.writeString(userType)
        parcel.writeString(userNode)
        parcel.writeString(organizationNo)
        parcel.writeString(birthday)
        parcel.writeLong(bindingPhoneTime)
        parcel.writeString(tag)
        parcel.writeString(letterOrder)
        parcel.writeString(economicPower)
        parcel.writeString(importanceTag)
        parcel.writeString(customerRemarks)
        parcel.writeString(firstLoginFlag)
        parcel.writeString(name)
        parcel.writeString(expire)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(token)
        parcel.writeInt(expireTime)
        parcel.writeString(organizationName)
        parcel.writeString(superior)
    }

    /**
     * Zero tells the platform that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the class's static CREATOR field when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<UserBean> {
        override fun createFromParcel(parcel: Parcel): UserBean {
            return UserBean(parcel)
        }

        override fun newArray(size: Int): Array<UserBean?> {
            return arrayOfNulls(size)
        }

        /**
         * Turns a single digit "1" to "9" into its Chinese numeral. Any other value, such as "10"
         * or the default "", comes back unchanged. It sits on the companion, so it reads only its
         * argument and never an instance's userNode.
         */
        fun getUserNodeStr(userNode:String = "") = when (userNode) {
            "1" -> "一"

            "2" -> "二"

            "3" -> "三"

            "4" -> "四"

            "5" -> "五"

            "6" -> "六"

            "7" -> "七"

            "8" -> "八"

            "9" -> "九"

            else -> userNode
        }
    }
}
