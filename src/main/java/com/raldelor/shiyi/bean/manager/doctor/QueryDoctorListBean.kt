/*
 * Holds a doctor list response as a BaseBean whose doctorListResps holds the entries.
 */
package com.raldelor.shiyi.bean.manager.doctor

import com.raldelor.shiyi.base.entity.BaseBean

import java.io.Serializable

/**
 * 查询医生列表
 */
class QueryDoctorListBean : BaseBean() {

    var doctorListResps: List<DoctorListRespsBean>? = null

    /**
     * Holds one doctor entry, with number, name, level, picture URL, skills and intro text.
     */
    class DoctorListRespsBean : Serializable {

        var doctorNo: String? = null
        var doctorName: String? = null
        var doctorLevelCn: String? = null
        var doctorPictureUrl: String? = null
        var skillProject: String? = null
        var doctorIntro: String? = null
    }
}
