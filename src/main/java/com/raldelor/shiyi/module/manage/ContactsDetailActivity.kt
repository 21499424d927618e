/*
 * Shows a contacts-detail screen with a header of contact totals and per-degree proportion bars,
 * followed by a list of either organization entries or personal contacts, chosen by a boolean
 * intent extra. startRequest calls setPostData, which adds a type of ORG or PERSONAL plus the
 * time-range entries from the time select view, picks the matching RetrofitHelper.center call and
 * hands it to the presenter to post. onSuccess rebuilds the shared mData list as one type-1 header
 * item followed by type-2 rows, then refreshes the adapter, whose convert dispatches on item type
 * and on mIsOrg. mIsOrg is read in initData and drives the request type, the casts in convert and
 * the row click targets, so it has to agree with the data already in mData. Picking a time in the
 * select view hides it, reissues the request and updates the time label.
 */
package com.raldelor.shiyi.module.manage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.bean.manager.report.QueryContactsDetailBean
import com.raldelor.shiyi.module.clicent.ClientActivity
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.module.manage.widget.ContactsTimeSelectView
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible

import io.reactivex.Observable

import okhttp3.RequestBody

/**
 * 人脉详情
 */
class ContactsDetailActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {


  companion object {
    /**是否是机构*/
    const val intent_isOrg = "intent_isOrg"
  }


  override fun initPresenter() = QuickPresenter()

  /**
   * Set once from the intent extra in initData; type-2 items in mData are cast by this flag, so it
   * must match the kind of list the last response filled in.
   */
  var mIsOrg = false
  /**
   * Handed to the adapter by reference, so onSuccess changes it in place (clear and refill) and
   * then notifies rather than replacing the list.
   */
  private var mData = mutableListOf<MyMuliItemData>()

  private val mAdapter by lazy {
    object : BaseMultiItemQuickAdapter<MyMuliItemData, BaseViewHolder>(mData) {
      /**
       * Slot i − 1 holds the view id for degree i, so the order in which initTopItems() adds ids
       * must stay 1 through 6.
       */
      var topItems = mutableListOf<Int>()

      init {
        // Item types 1 and 2 match the types onSuccess gives MyMuliItemData: 1 is the single
        // header, 2 is each contact row.
        addItemType(1, R.layout.layout_contacts_detail_top_list)
        addItemType(2, R.layout.layout_contacts_detail_list)
        // initTopItems() fills topItems before any bind, so disposeTop can index slots 0 to 5.
        initTopItems()

      }

      override fun convert(helper: BaseViewHolder?, item: MyMuliItemData?) {
        item?.also {
          val type = item.type
          when (type) {
            1 -> {
              val bean = item.any as QueryContactsDetailBean
              disposeTop(bean, helper)
            }
            2 -> {
              if (mIsOrg) {
                val bean = item.any as QueryContactsDetailBean.ComNewContacts
                setOrgData(helper, bean)
              } else {
                val bean = item.any as QueryContactsDetailBean.UserBean
                setPersonalData(helper, bean)
              }
            }

          }
        }
      }

      fun initTopItems() {
        topItems.add(R.id.item_pro_1)
        topItems.add(R.id.item_pro_2)
        topItems.add(R.id.item_pro_3)
        topItems.add(R.id.item_pro_4)
        topItems.add(R.id.item_pro_5)
        topItems.add(R.id.item_pro_6)
            }

      /**
       * Maps degree 1 to 6 to its bar color; any other value falls back to the degree-1 color.
       */
      fun getItemColor(idx: Int): Int {
        return when (idx) {
          1 -> ContextCompat.getColor(baseContext, R.color.item_top1)
          2 -> ContextCompat.getColor(baseContext, R.color.item_top2)
          3 -> ContextCompat.getColor(baseContext, R.color.item_top3)
          4 -> ContextCompat.getColor(baseContext, R.color.item_top4)
          5 -> ContextCompat.getColor(baseContext, R.color.item_top5)
          6 -> ContextCompat.getColor(baseContext, R.color.item_top6)
          else -> ContextCompat.getColor(baseContext, R.color.item_top1)

        }
      }

      /**
       * Returns the raw percentage text for degree idx from contactsForm, or null outside 1 to 6;
       * disposeTop calls it only after confirming contactsForm is non-null.
       */
      fun prostring(bean: QueryContactsDetailBean?, idx: Int): String? {
        return when (idx) {
          1 -> bean!!.contactsForm!!.oneContacts
          2 -> bean!!.contactsForm!!.twoContacts
          3 -> bean!!.contactsForm!!.threeContacts
          4 -> bean!!.contactsForm!!.fourContacts
          5 -> bean!!.contactsForm!!.fiveContacts
          6 -> bean!!.contactsForm!!.sixContacts
          else -> null
        }

      }
      /**
       * Splits the row between the bar and the text by weights that add up to 100; for example f =
       * 40 gives the left view weight 40 and the right view 60.
       */
      fun setViewPro(left:View,right:View,f:Double){
        var leftParams=left.layoutParams as LinearLayout.LayoutParams
        leftParams.weight=f.toFloat()
        left.layoutParams=leftParams
        var rightParams=right.layoutParams as LinearLayout.LayoutParams
        rightParams.weight=(100-f.toFloat())
        right.layoutParams=rightParams
      }

      /**
       * Fills the header: with no contactsForm it shows a zero total, hides all six degree bars
       * and shows the no-data text; otherwise each degree's bar is shown or hidden by its
       * percentage.
       */
      @SuppressLint("SetTextI18n")
      fun disposeTop(bean: QueryContactsDetailBean?, helper: BaseViewHolder?) {
        if (!mIsOrg) helper?.setText(R.id.tv_ygrmxz, "顾客人脉新增")
        val form = bean?.contactsForm
        if (form == null) {

          helper?.setText(R.id.tv_rmzs, "人脉总数:0人")
          for (i in 1..6) {
            helper?.setGone(topItems[i - 1], false)
          }

          helper?.setGone(R.id.tv_nodata,true)


        } else {
          helper?.setText(R.id.tv_rmzs, "人脉总数:${form?.sum}人")

          helper?.setGone(R.id.tv_nodata,false)

          // Each degree has its own fixed slot in topItems, so counting down does not change where
          // a bar appears.
          for (i in 6 downTo 1) {
            var itemCfg = prostring(bean, i)
            if(itemCfg==null)
            { helper?.setGone(topItems[i - 1], false)
              continue
            }


            // Strips the percent sign and truncates, so "37.5%" becomes 37; text that still fails
            // to parse throws NumberFormatException.
            val cfg=itemCfg.replace("%","").toFloat().toInt()

            // A zero percentage, or one that truncates to zero such as "0.4%", hides that degree's
            // bar.
            if(cfg!= 0){
            helper?.setGone(topItems[i - 1], true)
              var itemView=helper!!.getView<View>(topItems[i - 1])
              itemView!!.findViewById<TextView>(R.id.item_right)!!.text=itemCfg
              itemView!!.findViewById<TextView>(R.id.item_node)!!.text=i.toString()+"度"
              itemView!!.findViewById<View>(R.id.item_color_tv)!!.setBackgroundColor(getItemColor(i))
              val left=itemView!!.findViewById<View>(R.id.item_left)
              val right=itemView!!.findViewById<View>(R.id.item_right)
              // 80 / (100 / cfg) equals 0.8 × cfg, so cfg 50 gives the bar weight 40 against 60
              // for the text, and even 100 percent leaves 20 of the width for the text.
              setViewPro(left,right,80.0/(100.0/cfg.toDouble()))

            }

            else{
              helper?.setGone(topItems[i-1], false)
            }

          }


        }

      }

      /**
       * An org row hides the option icon and shows total and new contact counts; tapping opens
       * ClientActivity for that organization's userNo only when it has at least one contact.
       */
      private fun setOrgData(helper: BaseViewHolder?, data: QueryContactsDetailBean.ComNewContacts) {
        helper?.setVisible(R.id.img_option, false)
        helper?.getView<ImageView>(R.id.img_head)?.loadImg(data.headimgurl)
        helper?.setText(R.id.tv_rmxz, "人脉总数  ${data.totalContacts}")
        helper?.setText(R.id.tv_rmzs, "人脉新增  ${data.oneTotalContacts}")
        helper?.setText(R.id.tv_name, data.name)

        helper?.itemView?.setOnClickListener {
          if (mIsOrg) {
            if (data.totalContacts <= 0) return@setOnClickListener
            val bundle = Bundle()
            bundle.putInt("userNode", 2)
            bundle.putBoolean("isOrg", true)
            bundle.putString("cusUserNo", data.userNo)
            val intent = Intent(this@ContactsDetailActivity, ClientActivity::class.java)
            intent.putExtras(bundle)
            this@ContactsDetailActivity.startActivity(intent)

          }
        }
      }

      /**
       * A personal row shows the degree instead of counts and clears tv_rmxz, because the row
       * layout is shared with org rows.
       */
      private fun setPersonalData(helper: BaseViewHolder?, data: QueryContactsDetailBean.UserBean) {
        helper?.setVisible(R.id.img_option, true)
        helper?.getView<ImageView>(R.id.img_head)?.loadImg(data?.headimgurl)
        helper?.setText(R.id.tv_rmxz, "")
        helper?.setText(R.id.tv_rmzs, "${data?.userNodeStr}度人脉")
        if (!TextUtils.isEmpty(data.name))
          // A non-empty real name is appended in parentheses after the nickname, for example
          // "Amy(Li)"; otherwise only the nickname shows.
          helper?.setText(R.id.tv_name, "${data?.nickname}(${data.name})")
        else
          helper?.setText(R.id.tv_name, data.nickname)

        // Builds a UserBean from this row and opens CustomerDetActivity for a result with request
        // code 0, which onActivityResult does not act on unless it equals the time selector's
        // request code.
        helper?.itemView?.setOnClickListener {
          var bean = UserBean()
          bean.nickName = data.nickname
          bean.userNo = data.userNo
          bean.headimgurl = data.headimgurl
          val bundle = Bundle()
          bundle.putString("userNo", data.userNo)
          bundle.putSerializable("userBean", bean)
          val intent = Intent(this@ContactsDetailActivity, CustomerDetActivity::class.java)
          intent.putExtras(bundle)
          this@ContactsDetailActivity.startActivityForResult(intent, 0)
        }

      }
    }
  }

  override fun initView() {
    super.initView()

    val common_RecyclerView = findViewById<RecyclerView>(R.id.common_RecyclerView)
    common_RecyclerView.setHasFixedSize(true)
    common_RecyclerView.layoutManager = LinearLayoutManager(this)

    initTopTimeView()
  }

  override fun initData(savedInstanceState: Bundle?) {
    mIsOrg = intent.extras.getBoolean(intent_isOrg)

    val common_RecyclerView = findViewById<RecyclerView>(R.id.common_RecyclerView)
    common_RecyclerView.adapter = mAdapter

  }

  override fun setListener() {
    super.setListener()
    // The whole list comes from one response, so any load-more request is ended at once.
    mAdapter.setOnLoadMoreListener({

      mAdapter.loadMoreEnd()
    }, findViewById<RecyclerView>(R.id.common_RecyclerView))
  }

  /**
   * Also called from the time selector after each choice, so each call rebuilds the parameters
   * from the current selection.
   */
  override fun startRequest() {
    super.startRequest()
    val function = setPostData()
    mPresenter.post(function)
  }

  private fun setPostData(): (RequestBody) -> Observable<*> {
    var function: (RequestBody) -> Observable<*>
    if (mIsOrg) {
      mPresenter.add("type", "ORG")
      function = RetrofitHelper.center::queryCompanyContactsDetail
    } else {
      mPresenter.add("type", "PERSONAL")
      function = RetrofitHelper.center::queryContactsDetail
    }

    // Every entry of the selector's current map is added as a request parameter next to the type.
    findViewById<ContactsTimeSelectView>(R.id.select_time_view).currentSelectMap.forEach { (key, value) ->
      mPresenter.add(key, value)
    }

    return function
  }

  override fun onSuccess(any: Any?) {
    val bean = any as QueryContactsDetailBean

    mData.clear()
    // The header goes first even when no rows follow, so disposeTop still runs and can show the
    // zero total or the no-data state.
    mData.add(MyMuliItemData(1, bean))

    // Org mode reads comNewContacts and personal mode reads users; a null or empty list leaves
    // only the header.
    if (mIsOrg) {
      if (null != bean.comNewContacts && !bean.comNewContacts.isEmpty()) {
        bean.comNewContacts.forEach {
          mData.add(MyMuliItemData(2, it))
        }
      }
    } else {
      bean.users?.also {
        it.forEach {
          mData.add(MyMuliItemData(2, it))
        }
      }
    }

    mAdapter.notifyDataSetChanged()

  }


  /**
   * The selector starts hidden; tapping the top bar or the selector itself toggles it.
   */
  private fun initTopTimeView() {
    findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(false)
    findViewById<RelativeLayout>(R.id.rl_top_view).setOnClickListener {
      onClickTopView()
    }
    findViewById<ContactsTimeSelectView>(R.id.select_time_view).setOnClickListener {
      onClickTopView()
    }
    findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectListener(object : ContactsTimeSelectView.SelectTimeListener {
      override fun getActivity(): Activity {
        return this@ContactsDetailActivity
      }

      @SuppressLint("SetTextI18n")
      override fun selectTime(param: Map<String, String>) {
        // Hides the open selector, requests again with the new range, then shows the selector's
        // current text as the time label.
        onClickTopView()
        startRequest()
        findViewById<TextView>(R.id.tv_select_time).text = "时间：${findViewById<ContactsTimeSelectView>(R.id.select_time_view).currnetStr}"

      }
    })
  }

  /**
   * Only the range picked in SelectTimeRangeActivity is handled; its start and end are passed to
   * the selector.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == ContactsTimeSelectView.requestCode && resultCode == SelectTimeRangeActivity.intent_resultCode) {
      val startTime = data?.getStringExtra(SelectTimeRangeActivity.intent_startTime)
      val endTime = data?.getStringExtra(SelectTimeRangeActivity.intent_endTime)
      findViewById<ContactsTimeSelectView>(R.id.select_time_view).setSelectTimes(startTime!!, endTime!!)
    }
  }

  private fun onClickTopView() {
    // Only GONE counts as hidden here; any other visibility leads to setVisible(false).
    if (findViewById<ContactsTimeSelectView>(R.id.select_time_view).visibility == View.GONE) {
      findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(true)
    } else {
      findViewById<ContactsTimeSelectView>(R.id.select_time_view).setVisible(false)
    }
  }

  override fun getLayoutRes(): Int {
    return R.layout.activity_marketing_contacts_detail
  }

  /**
   * Type 1 holds the whole QueryContactsDetailBean; type 2 holds a ComNewContacts or a UserBean
   * depending on mIsOrg, and getItemType returns the type so the adapter can choose the layout.
   */
  class MyMuliItemData(tpe: Int, any: Any?) : MultiItemEntity {
    override fun getItemType(): Int {
      return type
    }

    var type = 0
    var any: Any? = null

    init {
      this.type = tpe
      this.any = any
    }
  }

}
