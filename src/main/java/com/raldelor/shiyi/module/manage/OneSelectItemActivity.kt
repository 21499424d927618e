/*
 * Shows a list of strings passed in the intent and returns the index of the tapped row. The caller
 * supplies the rows under intent_selectItems and the title under intent_title. If either is
 * missing, the `!!` checks throw. A tap sets intent_resultCode as the result, puts the position
 * under intent_resultIndex and finishes.
 */
package com.raldelor.shiyi.module.manage

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import kotlinx.android.synthetic.main.layout_one_select_item.*

class OneSelectItemActivity : BaseAppCompatActivity() {

    // These are the extra keys and the result code that callers use to start this screen and to
    // read its result.
    companion object {
        val intent_selectItems = "intent_selectItems"
        val intent_title = "intent_title"
        val intent_resultIndex = "intent_resultIndex"
        val intent_resultCode = 0x164
    }


    val list = arrayListOf<String>()

    override fun getLayoutRes() = R.layout.layout_one_select_item

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setToolbar() {
        super.setToolbar()

        val parms = intent.extras
        // Throws if the activity was started without extras.
        setTitle(parms!!.getString(intent_title))
    }

    override fun initView() {
        super.initView()
        common_RecyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@OneSelectItemActivity)
        }


        val parms = intent.extras
        val items = parms!!.getStringArrayList(intent_selectItems)!!
        // The rows are added before the adapter is attached, so the first layout already shows
        // them.
        list.addAll(items)

        common_RecyclerView.adapter = mAdapter
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra(intent_resultIndex, position)
            // The result code is intent_resultCode, not RESULT_OK, so callers must compare against
            // this constant.
            setResult(intent_resultCode, intent)
            finish()
        }
    }

    // Built over the shared list, so the rows added in initView are the ones shown.
    private val mAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_one_select, list) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper?.run {
                    setText(R.id.tv_one_item, item)
                }
            }
        }
    }
}
