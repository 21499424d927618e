/*
 * Models an approval response that holds a nullable list of applicant account records, each of
 * which can be passed between Android components through a Parcel. The nested record writes its
 * fields in a fixed sequence, and its parcel constructor reads them back in that same sequence, so
 * the two must be edited together. It also turns its one-letter approval status into a display
 * label.
 */
package com.raldelor.shiyi.bean.mine

import android.os.Parcel
import android.os.Parcelable
import com.raldelor.shiyi.base.entity.BaseBean

class ApprovalInfoBean : BaseBean() {

    /**
     * Null when the response carries no list, so callers must handle that case apart from an empty
     * list.
     */
    var applyAccounts: List<ApplyAccountsBean>? = null

    class ApplyAccountsBean: Parcelable {

        var deleteInd: String?=null
        var createTime: Long=0
        var updateTime: Long=0
        var applyAccountNo: String?=null
        var phoneNo: String?=null
        var name: String?=null
        var birthday: String?=null
        var approvalStatus: String?=null
        var headimgurl: String?=null
        var nickname: String?=null
        var sex: String?=null
        var openid: String?=null
        var unionid: String?=null
        var text: String?=null
        var userNo: String?=null


        /**
         * Reads two Longs and thirteen Strings in exactly the order writeToParcel writes them; a
         * mismatch shifts every later field onto the wrong property.
         */
        constructor(parcel: Parcel) : this() {
            deleteInd = parcel.readString()
            createTime = parcel.readLong()
            updateTime = parcel.readLong()
            applyAccountNo = parcel.readString()
            phoneNo = parcel.readString()
            name = parcel.readString()
            birthday = parcel.readString()
            approvalStatus = parcel.readString()
            headimgurl = parcel.readString()
            nickname = parcel.readString()
            sex = parcel.readString()
            openid = parcel.readString()
            unionid = parcel.readString()
            text = parcel.readString()
            userNo = parcel.readString()
        }

        constructor()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deleteInd)
            parcel.writeLong(createTime)
            parcel.writeLong(updateTime)
            parcel.writeString(applyAccountNo)
            parcel.writeString(phoneNo)
            parcel.writeString(name)
            parcel.writeString(birthday)
            parcel.writeString(approvalStatus)
            parcel.writeString(headimgurl)
            parcel.writeString(nickname)
            parcel.writeString(sex)
            parcel.writeString(openid)
            parcel.writeString(unionid)
            parcel.writeString(text)
            parcel.writeString(userNo)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that Kotlin emits the static CREATOR field Android looks up when
         * rebuilding a Parcelable; newArray returns a null-filled array of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<ApplyAccountsBean> {
            override fun createFromParcel(parcel: Parcel): ApplyAccountsBean {
                return ApplyAccountsBean(parcel)
            }

            override fun newArray(size: Int): Array<ApplyAccountsBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Maps the codes F, T and N to fixed labels, and maps null or any other code to an empty
         * string; for example, approvalStatus "X" gives "".
         */
        fun getApprovalStatusStr(): String {
            return when (approvalStatus) {
                "F" -> "待审核"
                "T" -> "已通过"
                "N" -> "已拒绝"
                else -> ""
            }
        }


    }


}
