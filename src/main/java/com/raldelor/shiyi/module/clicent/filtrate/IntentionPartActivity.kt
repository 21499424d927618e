/*
 * Shows tags fetched for the "type" extra, groups them by their first-level title, and returns the
 * user's picks to the caller. startRequest asks the presenter for tag configs and turns the
 * response into one IntentionPartItemBean per title in mData. The adapter then draws each section
 * as a FlexboxLayout of toggle buttons. Every toggle reads and writes the shared mChoiceLabel,
 * which caps the choice at five. The submit button sends that list back with RESULT_OK under
 * "data".
 */
package com.raldelor.shiyi.module.clicent.filtrate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.Button
import android.widget.ToggleButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.widget.SpacesItemDecoration

//意向部位
class IntentionPartActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Backs the adapter. It is cleared and rebuilt on every response.
     */
    val mData = mutableListOf<IntentionPartItemBean>()

    override fun initPresenter(): QuickPresenter = QuickPresenter()


    //选中的标签列表
    val mChoiceLabel: ArrayList<FiltrateCommonBean.OBean> = arrayListOf()

    private val mAdapter: BaseQuickAdapter<IntentionPartItemBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<IntentionPartItemBean, BaseViewHolder>(R.layout.manage_msg_template_mass_label_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: IntentionPartItemBean?) {
                helper?.apply {
                    setText(R.id.tv_title, item?.parentTile)

                    val flexboxLayout = getView<FlexboxLayout>(R.id.layout)
                    // Rows are recycled, so old buttons must be removed first. Otherwise a reused
                    // row would keep the tags of its previous section.
                    flexboxLayout.removeAllViews()


                    item?.child?.forEach {
                        flexboxLayout.addView(createView(it))
                    }
                }
            }

            /**
             * Builds a fresh button for each bind. Its checked state comes from mChoiceLabel, so
             * selections survive scrolling.
             */
            private fun createView(bean: FiltrateCommonBean.OBean): ToggleButton? {
                val layoutInflater = getQuickLayoutInflater(this@IntentionPartActivity, R.layout.button_gray_hellow_gray)

                val toggleButton = layoutInflater?.findViewById<ToggleButton>(R.id.btn)

                val height = DisplayUtil.dip2px(this@IntentionPartActivity, 30f)
                val margin = DisplayUtil.dip2px(this@IntentionPartActivity, 5f)
                val topMargin = DisplayUtil.dip2px(this@IntentionPartActivity, 6f)

                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height).apply {

                    marginEnd = margin
                    this.topMargin = topMargin
                    this.bottomMargin = topMargin
                }
                toggleButton?.apply {
                    this.layoutParams = layoutParams
                    this.text = bean.tagName
                    this.textOn = bean.tagName
                    this.textOff = bean.tagName
                    // The checked state is set before the listener is attached, so restoring it
                    // never adds the bean to mChoiceLabel a second time.
                    this.isChecked = false

                    // Restore the checked state of tags that were already chosen
                    mChoiceLabel.filter { it.tagName == text }.forEach {
                        isChecked = true
                    }

                    // With five chosen, checking a sixth unchecks it again. That fires this
                    // listener with false, which removes the bean; the bean was never added, so
                    // the list is unchanged.
                    setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked && mChoiceLabel.size >= 5) {
                            this.isChecked = !isChecked
                            ToastUtil.showToast("最多选择五个")
                        } else {
                            if (isChecked) {
                                mChoiceLabel.add(bean)
                            } else {
                                mChoiceLabel.remove(bean)
                            }
                        }
                    }
                }

                return toggleButton
            }
        }
    }


    override fun getLayoutRes(): Int = R.layout.filtrate_intention_part_activity

    override fun initView() {
        super.initView()


        findViewById<RecyclerView>(R.id.filtrate_intention_part_RecyclerView)?.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@IntentionPartActivity)
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@IntentionPartActivity, 10f)))
            adapter = mAdapter
        }
    }

    override fun setListener() {
        super.setListener()
        // Returns whatever is in mChoiceLabel, possibly empty, and closes the screen.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val intent = Intent()
            intent.putExtra("data", mChoiceLabel)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun startRequest() {
        super.startRequest()


        /***
         * 按一级标题把标签分组
         */
        val manage = intent?.extras?.getString("type") ?: ""
        // Sends the intent's "type" extra as tagType. A missing extra is sent as an empty string.
        mPresenter.add("tagType", manage).get(RetrofitHelper.center::getTagConfigs, {
            mData.clear()
            // A LinkedHashMap keeps titles in first-seen order. For example, tags with titles A,
            // B, A give section A with tags 1 and 3, then section B with tag 2.
            val dataList = linkedMapOf<String?, MutableList<FiltrateCommonBean.OBean>>()

            if (it is FiltrateCommonBean) {

                it.o?.forEach {
                    // Tags without oneTitle are grouped under the empty title.
                    val title = it.oneTitle ?: ""
                    if (dataList.containsKey(title)) {
                        dataList[title]?.add(it)
                    } else {
                        val newData = mutableListOf<FiltrateCommonBean.OBean>()
                        newData.add(it)
                        dataList[title] = newData
                    }
                }

                // mapKeys is used only to walk the entries. Its returned map is discarded.
                dataList.mapKeys {
                    val itemBean = IntentionPartItemBean()
                    itemBean.parentTile = it.key ?: ""
                    itemBean.child = it.value
                    mData.add(itemBean)
                }
            }

            // Runs even when the response is not a FiltrateCommonBean, so the list then shows
            // empty after the clear.
            mAdapter.notifyDataSetChanged()
        })
    }


    override fun onSuccess(any: Any?) {
    }

    /**
     * One section: its title and the tags drawn as toggles beneath it.
     */
    class IntentionPartItemBean {
        var parentTile: String = ""
        var child: List<FiltrateCommonBean.OBean> = arrayListOf()
    }
}
