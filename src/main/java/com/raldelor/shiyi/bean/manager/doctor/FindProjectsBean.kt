/*
 * Holds one project record, which can be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order. The nested
 * projects list is not written to the parcel, so a rebuilt instance has projects null.
 */
package com.raldelor.shiyi.bean.manager.doctor

import android.os.Parcel
import android.os.Parcelable

class FindProjectsBean() : Parcelable {
    var projectName: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var projectNo: String? = null
    var projectText: String? = null
    var projects: List<FindProjectsBean>? = null
    var parentNo: String? = null
    var deleteInd: String? = ""


    /**
     * Reads the fields in the order writeToParcel writes them, starting with deleteInd. Changing
     * either order alone would put every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        deleteInd = parcel.readString()
        projectName = parcel.readString()
        createTime = parcel.readString()
        updateTime = parcel.readString()
        projectNo = parcel.readString()
        projectText = parcel.readString()
        parentNo = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deleteInd)
        parcel.writeString(projectName)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(projectNo)
        parcel.writeString(projectText)
        parcel.writeString(parentNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework looks up this CREATOR companion to rebuild instances and typed arrays from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<FindProjectsBean> {
        override fun createFromParcel(parcel: Parcel): FindProjectsBean {
            return FindProjectsBean(parcel)
        }

        override fun newArray(size: Int): Array<FindProjectsBean?> {
            return arrayOfNulls(size)
        }
    }


}
