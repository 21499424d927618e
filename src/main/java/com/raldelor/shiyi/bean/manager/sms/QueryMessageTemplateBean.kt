/*
 * Carries a list of SMS templates; each template turns its raw audit status string into an enum
 * and into a Chinese label through two computed properties.
 */
package com.raldelor.shiyi.bean.manager.sms

import com.raldelor.shiyi.base.entity.BaseBean
import java.io.Serializable

class QueryMessageTemplateBean : BaseBean() {

    var shortMessTemls: List<SMSTemplateModel>? = null

    companion object {


        class SMSTemplateModel : Serializable{
            var shortMessTilte: String? = null //标题
            var shortMessText: String? = null //短信正文
            var shortMessTemlNo: String? = null //短信模板编号
            var shortMessRemark: String? = null //短信备注
            var auditStatus: String? = null //审核状态 PENDING_AUDIT：待审核 AUDITING:审核中 PASS_AUDIT:审核通过 NOT_AUDIT：审核不通过
            var createTime: Long = 0L
            var applyExplain: String? = null//申请说明
            var name: String? = null //我的昵称

            /**
             * PASS_AUDIT gives Pass and NOT_AUDIT gives Not; any other value, including
             * PENDING_AUDIT, AUDITING or null, gives Ing.
             */
            val auditState: AuditState
                get() {
                    return if (auditStatus.equals("PASS_AUDIT"))
                        AuditState.Pass
                    else if (auditStatus.equals("NOT_AUDIT"))
                        AuditState.Not
                    else
                        AuditState.Ing
                }

            /**
             * Only PASS_AUDIT and AUDITING get their own labels; every other value, null included,
             * falls to 未通过.
             */
            val auditStateChinaString: String
                get() {
                    return if (auditStatus.equals("PASS_AUDIT"))
                        "已通过"
                    else if (auditStatus.equals("AUDITING"))
                        "审核中"
                    else
                        "未通过"
                }

             /**
              * The three states that auditState can return.
              */
             enum class AuditState constructor() {
                Not(),
                Ing(),
                Pass()
            }
        }
    }
}
