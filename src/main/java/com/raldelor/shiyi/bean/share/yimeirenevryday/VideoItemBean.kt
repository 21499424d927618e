/*
 * Holds one page of a video list: totalElements and totalPage give the paging counts and data
 * holds the entries. Each DataBean entry can be passed between Android components as a Parcelable.
 * writeToParcel flattens its fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.raldelor.shiyi.bean.share.yimeirenevryday

import android.os.Parcel
import android.os.Parcelable

import com.raldelor.shiyi.base.entity.BaseBean

/**
 * 视频列表
 */
class VideoItemBean : BaseBean() {

    var totalElements = 0
    var totalPage = 0
    var data: List<DataBean>? = null

    class DataBean : Parcelable {

        var deleteInd: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        var videoNo: String? = null
        var videoTitle: String? = null
        var videoAbstract: String? = null
        var videoPictrueUrl: String? = null
        var videoUrl: String? = null
        var releaseInd: String? = null
        var clickCount = 0
        var organizationNo: String? = null
        var headquarters: String? = null
        var authorNo: String? = null
        var fabulous = 0
        var review = 0
        var position: String? = null
        /**
         * articleTypeNo is neither written by writeToParcel nor read back, so a copy rebuilt from
         * a Parcel keeps it null.
         */
        var articleTypeNo: Any? = null

        /**
         * The empty constructor leaves strings null and numbers at 0.
         */
        constructor() {}

        /**
         * Each read must match writeToParcel in type and order; adding or moving a field means
         * changing both, or every later value is read from the wrong position.
         */
        constructor(parcel: Parcel) {
            deleteInd = parcel.readString()
            createTime = parcel.readLong()
            updateTime = parcel.readLong()
            videoNo = parcel.readString()
            videoTitle = parcel.readString()
            videoAbstract = parcel.readString()
            videoPictrueUrl = parcel.readString()
            videoUrl = parcel.readString()
            releaseInd = parcel.readString()
            clickCount = parcel.readInt()
            organizationNo = parcel.readString()
            headquarters = parcel.readString()
            authorNo = parcel.readString()
            fabulous = parcel.readInt()
            review = parcel.readInt()
            position = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deleteInd)
            parcel.writeLong(createTime)
            parcel.writeLong(updateTime)
            parcel.writeString(videoNo)
            parcel.writeString(videoTitle)
            parcel.writeString(videoAbstract)
            parcel.writeString(videoPictrueUrl)
            parcel.writeString(videoUrl)
            parcel.writeString(releaseInd)
            parcel.writeInt(clickCount)
            parcel.writeString(organizationNo)
            parcel.writeString(headquarters)
            parcel.writeString(authorNo)
            parcel.writeInt(fabulous)
            parcel.writeInt(review)
            parcel.writeString(position)
        }

        /**
         * Returning 0 declares that the flattened contents hold no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks up the static CREATOR field that this named companion provides; newArray
         * returns an array of the requested size with every slot null.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                return DataBean(parcel)
            }

            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
