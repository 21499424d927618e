/*
 * Models an employee list response with a nullable user record and a nullable, mutable list of
 * child entries that can be parcelled. Each child writes and reads only userNo, name and userType,
 * in that order, so the constructor and writeToParcel must change together.
 */
package com.raldelor.shiyi.bean.mine

import android.os.Parcel
import android.os.Parcelable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.bean.UserBean

class EmployeeListBean: BaseBean() {

     var user: UserBean? = null

    var childrenRespEntities: MutableList<ChildrenRespEntitiesBean>? = null

    class ChildrenRespEntitiesBean: Parcelable {

        /**
         * These Any-typed fields and headimgurl are not parcelled, so a child rebuilt from a
         * Parcel has them null.
         */
        var nickName: Any? = null
        var userNo: String? = null
        var name: String? = null
        var prefixName: Any? = null
        var headimgurl: String? = null
        var prefixNickName: Any? = null
        var userType: String? = null

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userNo)
            dest.writeString(name)
            dest.writeString(userType)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Must read the three strings in the same order that writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            userNo=parcel.readString()
            name=parcel.readString()
            userType=parcel.readString()
        }

        constructor()
        companion object CREATOR : Parcelable.Creator<ChildrenRespEntitiesBean> {
            override fun createFromParcel(parcel: Parcel): ChildrenRespEntitiesBean {
                return ChildrenRespEntitiesBean(parcel)
            }

            override fun newArray(size: Int): Array<ChildrenRespEntitiesBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
