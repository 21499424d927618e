/*
 * Mutable holder for one project's texts, image URL, hot flag, click count and times, with a
 * nullable list of McsBean cases attached.
 */
package com.raldelor.shiyi.bean.share

class ProjectBoxDetailBean {
    var projectNo: String? = null
    var medicalProjectNo: String? = null
    var medicalProjectUrl: String? = null
    var medicalProjectTitle: String? = null
    var medicalProjectAbstract: String? = null
    var medicalProjectText: String? = null
    var hotInd: String? = null
    var clickCount: Double = 0.0
    var createTime: Double = 0.0
    var updateTime: Double = 0.0
    var deleteInd: String? = null
    /**
     * Nested case entries; each McsBean repeats a medicalProjectNo field of its own.
     */
    var mcs: List<McsBean>? = null

    /**
     * One case with a title, an abstract and a front and after image URL; its times default to
     * 0.0.
     */
    class McsBean {
        var medicalCaseNo: String? = null
        var medicalProjectNo: String? = null
        var medicalCaseTitle: String? = null
        var medicalCaseAbstract: String? = null
        var medicalCaseFrontUrl: String? = null
        var medicalCaseAfterUrl: String? = null
        var createTime: Double = 0.0
        var updateTime: Double = 0.0
        var deleteInd: String? = null
    }
}
