/*
 * Shows one customer's detail screen: a header loaded from the server, a strip of tag chips, three
 * tabbed fragments, and buttons for calling, chatting and opening record screens. initView finds
 * the pager and binds the tab indicator to it, then sets up the tag list. initData reads the
 * customer from the intent and fills the pager, so it depends on the pager that initView found.
 * getData posts the customer number, and a TopBean handed to onSuccess fills the header, the tags,
 * the phone number and the chat partner. The companion fields are shared by every instance of this
 * activity, so opening another customer overwrites them.
 */
package com.raldelor.shiyi.module.customer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseFragmentPagerAdapter
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.module.TipDialog
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.customer.TopBean
import com.raldelor.shiyi.bean.customer.TopTagBean
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.module.chat.ChatActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.SpacesItemDecoration

import de.hdodenhof.circleimageview.CircleImageView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

import android.support.v4.content.ContextCompat
import android.graphics.Color
import com.raldelor.shiyi.R
import com.raldelor.shiyi.utils.ToastUtil

class CustomerDetActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Read from the "userNo" extra and passed to all three fragments and to each request; if the
     * extra is missing, toString() turns it into the text "null".
     */
    var userNo: String? = null
    private var userBean: UserBean? = null
    /**
     * These live on the class, not the instance, so they can be read without a reference to this
     * activity, and the most recently opened customer overwrites them.
     */
    companion object {
        var userDataBean: UserBean? = null
        var userPhone: String? = null
    }
    var viewPager: ViewPager? = null
    var phoneDiaog: TipDialog? = null
    /**
     * Latest header from the server; it supplies the other side of the chat, so tapping chat
     * before the first response sends null partner extras.
     */
    private var imOtherBean: TopBean? = null

    /**
     * Order must match the fragments added in initData, because the indicator maps index 0..2 onto
     * pages 0..2.
     */
    private val mViewPagerTitles = arrayOf("营销轨迹", "AI客户分析", "营销信息")


    /**
     * Stops onResume from repeating the fetch that startRequest already makes. It turns false only
     * when a TopBean arrives, so if the first request fails, resuming does not retry.
     */
    private var isFirstData = true

    override fun initView() {
        super.initView()

        viewPager = findViewById(R.id.cus_det_viewPager)
        initMagicIndicator()

        val repcyTag = findViewById<RecyclerView>(R.id.recy_cus_det_tag)
        repcyTag.setHasFixedSize(true)
        val linearLayout = LinearLayoutManager(this)
        linearLayout.orientation = LinearLayoutManager.HORIZONTAL
        repcyTag.layoutManager = linearLayout
        // Adds a 4dp gap between chips, converted to pixels for the current screen density.
        repcyTag.addItemDecoration(SpacesItemDecoration(SpacesItemDecoration.IsGridView.Horizontal, DisplayUtil.dip2px(this, 4f)))
        // First access to the lazy tagAdapter, so the adapter is created here.
        repcyTag.adapter = tagAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        userNo = intent?.extras?.getString("userNo")
        // Drops the number of a previously opened customer until this one's header arrives.
        userPhone = null
        // The same extra is stored twice, once per instance and once in the shared companion; if
        // it is absent, userBean!! on the next lines throws.
        userBean = intent?.extras?.getSerializable("userBean") as UserBean?
        userDataBean = intent?.extras?.getSerializable("userBean") as UserBean?
        val listFragments = ArrayList<Fragment>()
        listFragments.run {
            add(RecordFragment.instance(userNo.toString(), userBean!!))
            add(AnalyzeFragment.instance(userNo.toString()))
            add(InfoFragment.instance(userNo.toString()))
        }
        // The limit counts pages on each side of the current one, so 3 with only three pages keeps
        // every fragment alive while tabs change.
        viewPager?.offscreenPageLimit = 3
        viewPager?.adapter = BaseFragmentPagerAdapter.Holder(supportFragmentManager).addAll(listFragments).build()
    }

    private fun initMagicIndicator() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.cus_det_magicIndicator)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode splits the width equally among the three titles instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mViewPagerTitles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // The colour-changing title is wrapped in a badge container, and the wrapper is
                // what the navigator shows.
                val badgePagerTitleView = BadgePagerTitleView(commonNavigator.context.applicationContext)
                val simplePagerTitleView = ColorTransitionPagerTitleView(badgePagerTitleView.context.applicationContext)
                simplePagerTitleView.text = mViewPagerTitles[index]
                simplePagerTitleView.normalColor = Color.parseColor("#8D90A4")
                simplePagerTitleView.selectedColor = ContextCompat.getColor(simplePagerTitleView.context.applicationContext, R.color.blue)
                // Tapping a title moves the pager, and the bind below moves the indicator when the
                // user swipes.
                simplePagerTitleView.setOnClickListener { viewPager?.currentItem = index }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(commonNavigator.context.applicationContext)
                indicator.setColors(ContextCompat.getColor(indicator.context.applicationContext, R.color.blue))
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }

        magicIndicator.navigator = commonNavigator
        // Looks up the same MagicIndicator again. viewPager was assigned just before
        // initMagicIndicator ran, so the bind gets a real pager.
        ViewPagerHelper.bind(findViewById(R.id.cus_det_magicIndicator), viewPager)
    }


    override fun setListener() {
        super.setListener()
        findViewById<LinearLayout>(R.id.lin_cus_tag).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("userNo", userNo)
            // userToType picks the mode of InfoRecordActivity: 0 from the tag row here, 1 from the
            // evaluation row below.
            bundle.putInt("userToType", 0)
            startActivity(Intent(this, InfoRecordActivity::class.java).putExtras(bundle))
        }
        findViewById<LinearLayout>(R.id.lin_cus_eval).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("userNo", userNo)
            bundle.putInt("userToType", 1)
            startActivity(Intent(this, InfoRecordActivity::class.java).putExtras(bundle))
        }

        findViewById<FrameLayout>(R.id.frame_cus_call_phone).setOnClickListener {
            // isEmpty treats both null and "" as no number, so the dialog opens only after a
            // header with a phone number has arrived.
            if (!TextUtils.isEmpty(userPhone)) {
                if (phoneDiaog == null) {
                    phoneDiaog = TipDialog
                }
                // The dialog object is kept and reused, so each tap sets its text, buttons and
                // colours again before showing it.
                phoneDiaog!!.instance(userPhone.toString(), "", false, true)
                phoneDiaog!!.setViewShow(true, false, "呼叫", "取消", R.color.blue, R.color.blue)
                phoneDiaog!!.show(fragmentManager, "CustomerDetActivity")
                // The confirm action dials whatever userPhone holds when the user confirms.
                phoneDiaog!!.setOnAffirmClickListener { call(userPhone!!) }
            } else {
                ToastUtil.showToast("该客户暂未设置电话号码")
            }
        }

        findViewById<FrameLayout>(R.id.frame_cus_send_message).setOnClickListener {
            val bundle = Bundle()
            // The current user's fields come from CommonVariable, and the partner's fields come
            // from the last TopBean.
            bundle.putString("meNo", CommonVariable.user?.userNo)
            bundle.putString("meName", CommonVariable.user?.name)
            bundle.putString("meHeadUrl", CommonVariable.user?.headimgurl)
            bundle.putString("otherNo", imOtherBean?.cusUserNo)
            bundle.putString("otherName", imOtherBean?.nickname)
            bundle.putString("otherHeadUrl", imOtherBean?.headimgurl)
            startActivity(Intent(this, ChatActivity::class.java).putExtras(bundle))
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call,
     * e.g. "tel:123" shows 123 ready to dial.
     */
    fun call(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phone")
        intent.data = data
        startActivity(intent)
    }

    override fun startRequest() {
        super.startRequest()
        getData()
    }

    override fun onResume() {
        super.onResume()
        // After the first header has loaded, each return to this screen, for example from chat or
        // a record screen, fetches the header again so edits made elsewhere show up.
        if (!isFirstData) {
            getData()
        }
    }

    private fun getData() {
        // Sends the customer number and domain to findClientTop; the result is delivered to
        // onSuccess.
        mPresenter.add("cusUserNo", userNo.toString())
            .add("domainName", CommonVariable.domainName)
            .post(RetrofitHelper.center::findClientTop)
    }

    override fun onSuccess(data: Any?) {
        // Only TopBean is handled; any other result type is ignored.
        when (data) {
            is TopBean -> {
                imOtherBean = data
                isFirstData = false
                val imgHead = findViewById<CircleImageView>(R.id.img_cus_det_head)
                imgHead.loadImg(data.headimgurl)
                findViewById<TextView>(R.id.tv_cus_det_name).text = data.nickname
                findViewById<TextView>(R.id.tv_cus_det_inte).text = data.lastInteractiveTime
                findViewById<TextView>(R.id.tv_cus_det_age).text = data.age.toString()
                userPhone = data.phoneNo
                // Only the exact value "M" shows male; any other value, null included, shows
                // female. For example, sex "M" with city "Beijing" gives "男-Beijing".
                if (data.sex == "M") {
                    findViewById<TextView>(R.id.tv_cus_det_sorce).text = "男-${data.city}"
                } else {
                    findViewById<TextView>(R.id.tv_cus_det_sorce).text = "女-${data.city}"
                }
                findViewById<TextView>(R.id.tv_cus_det_eval).text = data.customerRemarks

                // Tags are built in a fixed order, and each empty or null field is skipped; if
                // only userStatusCn and levelCn are set, two chips appear in that order.
                val bean = ArrayList<TopTagBean>()
                if (!TextUtils.isEmpty(data.userStatusCn)) {
                    val tagBean = TopTagBean()
                    tagBean.tagText = data.userStatusCn
                    bean.add(tagBean)
                }
                if (!TextUtils.isEmpty(data.professionalCn)) {
                    val tagBean = TopTagBean()
                    tagBean.tagText = data.professionalCn
                    bean.add(tagBean)
                }
                if (!TextUtils.isEmpty(data.demandReasonCn)) {
                    val tagBean = TopTagBean()
                    tagBean.tagText = data.demandReasonCn
                    bean.add(tagBean)
                }
                if (!TextUtils.isEmpty(data.spendHabitsCn)) {
                    val tagBean = TopTagBean()
                    tagBean.tagText = data.spendHabitsCn
                    bean.add(tagBean)
                }
                if (!TextUtils.isEmpty(data.spendAttentionCn)) {
                    val tagBean = TopTagBean()
                    tagBean.tagText = data.spendAttentionCn
                    bean.add(tagBean)
                }
                if (!TextUtils.isEmpty(data.levelCn)) {
                    val tagBean = TopTagBean()
                    tagBean.tagText = data.levelCn
                    bean.add(tagBean)
                }
                if (!TextUtils.isEmpty(data.intentionPartCn)) {
                    val tagBean = TopTagBean()
                    tagBean.tagText = data.intentionPartCn
                    bean.add(tagBean)
                }
                // setNewData replaces the whole list, so each refresh shows the latest tags
                // instead of adding to the old ones.
                tagAdapter.setNewData(bean)
                tagAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Calls setViewShow with the two flags reversed from the tap handler and blank labels and
        // colours; phoneDiaog stays null until the call button has been tapped with a number.
        phoneDiaog?.setViewShow(false, true, "", "", 0, 0)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_customer_det
    }

    /**
     * Lazy, so the adapter is built on first use in initView; each item binds only its tagText to
     * the chip's text view.
     */
    private val tagAdapter: BaseQuickAdapter<TopTagBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<TopTagBean, BaseViewHolder>(R.layout.item_cus_tag) {
            override fun convert(helper: BaseViewHolder?, item: TopTagBean?) {
                helper?.setText(R.id.tv_cus_tag_text, item?.tagText)
            }
        }
    }

}
