/*
 * Loads a list of FindProjectsBean, which onSuccess turns into one ItemDoctorSkillView per entry
 * in the flexbox, and lets the user pick up to five of them in click order. mSelectIndexs and each
 * view's selectIndex are kept in step by onClickItem. Names passed in the "list" extra are
 * pre-selected through the same click path. okSelect maps the chosen positions back to project
 * names and returns them as a String array with result code 990.
 */
package com.raldelor.shiyi.module.manage

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.doctor.FindProjectsBean
import com.raldelor.shiyi.module.manage.widget.ItemDoctorSkillView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_select_doctor_skill.*

class SelectDoctorSkillActivity : BaseMVPAppCompatActivity<IBaseView,QuickPresenter>()  {

    // Child positions (myOrder values) in the order they were picked; a selected view's
    // selectIndex is its 1-based place in this list, and -1 means unselected.
    val mSelectIndexs: MutableList<Int> = mutableListOf()

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter.get(RetrofitHelper.center::findProjects)
    }

    override fun getLayoutRes(): Int = R.layout.activity_select_doctor_skill

    override fun setToolbar() {
        super.setToolbar()
        tv_toolbar_right.text = "确认选择"
        tv_toolbar_right.setOnClickListener {
            okSelect()
        }
    }

    var mDatas: List<FindProjectsBean>? = null
    override fun onSuccess(any: Any?) {
        // Child position equals list index, so later mDatas!![index] lookups match flexbox
        // children.
        mDatas=any as List<FindProjectsBean>
        mDatas!!.forEachIndexed{index, bean->
            var childView = ItemDoctorSkillView(this)
            var tv_skill: TextView=childView.findViewById(R.id.tv_skill)
            tv_skill.text=bean.projectName
            childView.myOrder=index
            flex_box_layout.addView(childView)
            childView.setOnClickListener {
                onClickItem(index)
            }
        }

        if(intent==null||intent.extras==null)return

        // Pre-select the skills passed in by the caller
        if(!intent.extras.containsKey("list"))return
        // Each passed name is compared with every chip, so a name listed twice toggles its chip on
        // and then off again.
        intent.extras.getStringArrayList("list").forEach {
            for (index in 0 until flex_box_layout.childCount) {
                if(mDatas!![index].projectName.equals(it)){
                    onClickItem(index)
                }
            }
        }
    }




    private fun onClickItem(index:Int){

        var itemView =flex_box_layout.getChildAt(index) as ItemDoctorSkillView
        if(itemView.selectIndex==-1) {
            // The cap is checked before adding, so a sixth pick is refused and nothing changes.
            if(mSelectIndexs.size==5){
                ToastUtil.showToast("最多展示5个!")
                return
            }
            mSelectIndexs.add(itemView.myOrder)
            // The third pick, for example, gets selectIndex 3.
            itemView.selectIndex = mSelectIndexs.size
        }else {
            // With selections [4,1,7], deselecting child 1 (selectIndex 2) removes entry 1,
            // leaving [4,7]; the renumbering then gives child 7 selectIndex 2.
            mSelectIndexs.removeAt(itemView.selectIndex - 1)
            itemView.selectIndex = -1
            // Renumber the remaining selections
            mSelectIndexs.forEachIndexed { index, i ->
                var itemView =flex_box_layout.getChildAt(mSelectIndexs[index]) as ItemDoctorSkillView
                // Each remaining view gets its new 1-based place, so selectIndex always points at
                // its entry in mSelectIndexs.
                itemView.selectIndex = index + 1
            }

        }
    }

    private fun okSelect(){
        // Confirming with no selection only shows a toast and keeps the screen open.
        if(mSelectIndexs.size==0){
            ToastUtil.showToast("至少选择一个展示项目")
            return
        }
        var listSkill:MutableList<String> = mutableListOf()
        mSelectIndexs.forEach {
            // Names are collected in pick order, so the caller gets them in that order rather than
            // in list order.
            listSkill.add(mDatas!![it].projectName!!)
        }
        var intent = Intent()
        intent.putExtra("list",listSkill.toTypedArray())
        setResult(990,intent)
        finish()
    }
}
