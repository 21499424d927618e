/*
 * On click, collects the client's editable fields and the current record's Cn values into the
 * fragment's presenter, then posts them through updateUserInfoRecord. Plain fields come from
 * fragment properties. The Cn fields come from mBean.o, each defaulting to "" when missing. On
 * success it shows a toast, broadcasts a MessageEvent tagged with ClientFragment's simple name,
 * and reloads this fragment.
 */
package com.raldelor.shiyi.module.clicent

import android.view.View
import com.raldelor.shiyi.base.MessageEvent
import com.raldelor.shiyi.bean.client.filtrate.UserInfoRecordBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * Describe: UpdateRecordClickListener
 * @property fragment ClientRecordFragment
 * @constructor
 */
internal class UpdateRecordClickListener(private val fragment: ClientRecordFragment) : View.OnClickListener {
    /**
     * On click
     * @param v View
     */
    override fun onClick(v: View) {
        fragment.run {

            // getPlace is called before any parameter is read.
            getPlace()

            // o is null when mBean or its o is null, and every Cn field then falls back to its
            // default.
            val o: UserInfoRecordBean.OBean? = mBean?.o

            val pre = presenter

            // These two parameters are added on pre in their own statement, ahead of the main
            // chain that also starts from pre.
            pre.add("intentionPartCn", o?.intentionPartCn ?: "")
                .add("spendAttentionCn", o?.spendAttentionCn ?: "")

            // economicPower is the only field whose fallback is "NOTHING" rather than "".
            pre.add("cusUserNo", fragment.cusUserNo)
                .add("name", fragment.name)
                .add("sex", fragment.sex)
                .add("birthday", fragment.birthday)
                .add("city", fragment.getCity)
                .add("province", fragment.getProvince)
                .add("phoneNo", fragment.phoneNo)
                .add("customerRemarks", fragment.customerRemarks)
                .add("levelCn", o?.levelCn ?: "")
                .add("userStatusCn", o?.userStatusCn ?: "")
                .add("professionalCn", o?.professionalCn ?: "")
                .add("demandReasonCn", o?.demandReasonCn ?: "")
                .add("spendHabitsCn", o?.spendHabitsCn ?: "")
                .add("economicPower", o?.economicPower ?: "NOTHING")
                .post(
                    RetrofitHelper.center::updateUserInfoRecord,
                    {
                        // This lambda is the success callback given to post. The toast, the event
                        // and the reload run in that order only there.
                        ToastUtil.showToast("修改成功")
                        // Let the client list refresh itself
                        EventBus.getDefault().post(
                            MessageEvent(
                                ClientFragment::class.java.simpleName
                            )
                        )
                        // The reload happens after the event is posted, so the list is told to
                        // refresh before this fragment reloads.
                        fragment.lazyLoad()
                    }
                )

        }
    }
}
