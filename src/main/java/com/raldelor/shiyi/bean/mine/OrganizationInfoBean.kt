/*
 * Models an organization approval response that Android can pass through a Parcel: a nullable
 * nested organization record plus an approval remark string. The outer writeToParcel stores the
 * nested record with writeParcelable, which hands off to the nested record's own writeToParcel.
 * The outer parcel constructor reverses this with readParcelable and then reads the remark. Every
 * read sequence mirrors its write sequence field for field, so adding or moving a parcelled field
 * means editing both sides.
 */
package com.raldelor.shiyi.bean.mine

import android.os.Parcel
import android.os.Parcelable
import com.raldelor.shiyi.base.entity.BaseBean

/**
 * The empty primary constructor lets the Parcel constructor delegate to it, so property
 * initializers run before parcel values overwrite them.
 */
class OrganizationInfoBean(): BaseBean(),Parcelable {

    /**
     * organization : {"deleteInd":null,"createTime":null,"updateTime":null,"organizationNo":null,"organizationName":null,"corporationName":null,"telphone":null,"businessLicenseUrl":null,"medicalLicenseUrl":null,"idCardUrl":null,"organizationType":null,"approvalStatus":null,"organizationAddress":null,"addressDetails":null,"organizationLogoUrl":null,"hospitalApprovalStatus":null,"orgBriefInfo":null,"startTime":null,"endTime":null,"pointInd":null,"qrCodeUrl":null}
     */

    var organization: OrganizationBean? = null
    /**
     * Nullable and carried with writeString/readString, so a null remark survives a round trip as
     * null.
     */
    var approvalRemark: String? = null


    class OrganizationBean : Parcelable {
        /**
         * deleteInd : null
         * createTime : null
         * updateTime : null
         * organizationNo : null
         * organizationName : null
         * corporationName : null
         * telphone : null
         * businessLicenseUrl : null
         * medicalLicenseUrl : null
         * idCardUrl : null
         * organizationType : null
         * approvalStatus : null
         * organizationAddress : null
         * addressDetails : null
         * organizationLogoUrl : null
         * hospitalApprovalStatus : null
         * orgBriefInfo : null
         * startTime : null
         * endTime : null
         * pointInd : null
         * qrCodeUrl : null
         */

        var deleteInd: String? = null
        /**
         * Non-null Longs with a default of 0, written with writeLong; unlike the String fields,
         * they can never be null.
         */
        var createTime: Long = 0
        var updateTime: Long = 0
        var organizationNo: String? = null
        var organizationName: String? = null
        var corporationName: String? = null
        var telphone: String? = null
        var businessLicenseUrl: String? = null
        var medicalLicenseUrl: String? = null
        var idCardUrl: String? = null
        var organizationType: String? = null
        var approvalStatus: String? = null
        var organizationAddress: String? = null
        var addressDetails: String? = null
        var organizationLogoUrl: String? = null
        var hospitalApprovalStatus: String? = null
        var orgBriefInfo: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var pointInd: String? = null
        /**
         * Defaults to an empty string rather than null, but a null written to the parcel is read
         * back as null and replaces that default.
         */
        var qrCodeUrl: String? = ""
        /**
         * wechatName, recommName and domainName are never parcelled, so after a round trip they
         * hold the empty-string defaults set through the delegated no-arg constructor.
         */
        var wechatName: String? = ""
        var recommName: String? = ""
        var domainName: String? = ""

        /**
         * Reads 21 values, two Longs and nineteen Strings, in writeToParcel's order; any change in
         * sequence misassigns every later field.
         */
        constructor(parcel: Parcel) : this() {
            deleteInd = parcel.readString()
            createTime = parcel.readLong()
            updateTime = parcel.readLong()
            organizationNo = parcel.readString()
            organizationName = parcel.readString()
            corporationName = parcel.readString()
            telphone = parcel.readString()
            businessLicenseUrl = parcel.readString()
            medicalLicenseUrl = parcel.readString()
            idCardUrl = parcel.readString()
            organizationType = parcel.readString()
            approvalStatus = parcel.readString()
            organizationAddress = parcel.readString()
            addressDetails = parcel.readString()
            organizationLogoUrl = parcel.readString()
            hospitalApprovalStatus = parcel.readString()
            orgBriefInfo = parcel.readString()
            startTime = parcel.readString()
            endTime = parcel.readString()
            pointInd = parcel.readString()
            qrCodeUrl = parcel.readString()
        }

        constructor()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deleteInd)
            parcel.writeLong(createTime)
            parcel.writeLong(updateTime)
            parcel.writeString(organizationNo)
            parcel.writeString(organizationName)
            parcel.writeString(corporationName)
            parcel.writeString(telphone)
            parcel.writeString(businessLicenseUrl)
            parcel.writeString(medicalLicenseUrl)
            parcel.writeString(idCardUrl)
            parcel.writeString(organizationType)
            parcel.writeString(approvalStatus)
            parcel.writeString(organizationAddress)
            parcel.writeString(addressDetails)
            parcel.writeString(organizationLogoUrl)
            parcel.writeString(hospitalApprovalStatus)
            parcel.writeString(orgBriefInfo)
            parcel.writeString(startTime)
            parcel.writeString(endTime)
            parcel.writeString(pointInd)
            parcel.writeString(qrCodeUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR to provide the static field Android uses to rebuild OrganizationBean,
         * including when the outer readParcelable resolves it.
         */
        companion object CREATOR : Parcelable.Creator<OrganizationBean> {
            override fun createFromParcel(parcel: Parcel): OrganizationBean {
                return OrganizationBean(parcel)
            }

            override fun newArray(size: Int): Array<OrganizationBean?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * A null organization is written as a null marker and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(organization, flags)
        // The remark is written after the organization, and the parcel constructor reads it in
        // that same position.
        parcel.writeString(approvalRemark)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // Uses OrganizationBean's class loader to resolve the class name that writeParcelable
        // stored ahead of the record's fields.
        organization = parcel.readParcelable(OrganizationBean::class.java.classLoader)
        approvalRemark = parcel.readString()
    }

    /**
     * Rebuilds OrganizationInfoBean through its Parcel constructor; newArray gives a null-filled
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<OrganizationInfoBean> {
        override fun createFromParcel(parcel: Parcel): OrganizationInfoBean {
            return OrganizationInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<OrganizationInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
