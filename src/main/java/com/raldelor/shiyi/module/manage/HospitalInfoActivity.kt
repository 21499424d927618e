/*
 * Shows one organization's profile (logo, QR code image, brief intro and approval status), fetched
 * through the presenter, and lets the user edit and save it. The same activity runs in two modes,
 * read from the launching intent. Display mode disables the inputs and, once an approved profile
 * loads, offers a toolbar action that relaunches this activity in edit mode. Edit mode enables
 * image picking and the intro field. Picked image paths are kept in mLogoPath and mCodePath, and
 * on save they decide between a plain field update and a multipart upload; a successful save
 * returns RESULT_OK, which makes the display instance query the profile again.
 */
package com.raldelor.shiyi.module.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.CommonVariable.PageEditType
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.mine.OrganizationInfoBean
import com.raldelor.shiyi.bean.mine.OrganizationInfoBean.OrganizationBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.FileUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.limitMaxCount
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible

class HospitalInfoActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Set only when the query returns a non-null organization; the toolbar action checks it, and
     * the save request reads the organization number, name and address from it.
     */
    private var mOrganizationBean: OrganizationBean? = null
    /**
     * Empty means no new logo was picked; a non-empty path from the picker sends the save through
     * the multipart branch.
     */
    private var mLogoPath = ""
    /**
     * Same rule as mLogoPath, for the QR code image.
     */
    private var mCodePath = ""
    /**
     * Defaults to Display but is overwritten in initData from the "intent_pageType" extra.
     */
    private var mPageEditType = PageEditType.Display

    /**
     * Handles only an OrganizationInfoBean result. A missing organization shows a non-cancelable
     * dialog whose confirm button closes the page.
     */
    override fun onSuccess(any: Any?) {
        if (any is OrganizationInfoBean) {
            val organization = any.organization ?: run {
                showTipSingleNoCancelableDialog("数据获取失败").setOnAffirmClickListener { finish() }
                return
            }
            mOrganizationBean = organization
            findViewById<ImageView>(R.id.image_logo).loadImg(organization.organizationLogoUrl, R.mipmap.icon_addimage)
            findViewById<ImageView>(R.id.image_code).loadImg(organization.qrCodeUrl, R.mipmap.icon_addimage)
            findViewById<EditText>(R.id.edt_doctor_intro).setText(organization.orgBriefInfo)
            // Three status codes map to three labels; any other value leaves the label as it was.
            when (organization.approvalStatus) {
                "N" -> findViewById<TextView>(R.id.tv_org_state).setText("审核中")
                "P" -> {
                    findViewById<TextView>(R.id.tv_org_state).setText("已通过")
                    // Only an approved profile in display mode gets the edit label. In edit mode
                    // initData clears this text, and the mode check keeps it from coming back.
                    if (mPageEditType == PageEditType.Display) findViewById<TextView>(R.id.tv_toolbar_right).setText("编辑")
                }
                "NP" -> findViewById<TextView>(R.id.tv_org_state).setText("未通过")
            }
        }
    }

    override fun getLayoutRes() = R.layout.activity_hospital_info

    override fun setListener() {
        super.setListener()
        // Guarded by mOrganizationBean, so the edit page can be opened only after the profile has
        // loaded.
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            if (mOrganizationBean != null) {
                val intent = Intent(this@HospitalInfoActivity, HospitalInfoActivity::class.java)
                val bundle = Bundle().apply { putSerializable("intent_pageType", PageEditType.Edit) }
                intent.putExtras(bundle)
                // 666: reopen this page in edit mode and reload on return
                startActivityForResult(intent, 666)
            }
        }
        // Request code 1 marks a logo pick. Without read permission, a dialog offers to request it
        // and nothing is launched, so the user must tap again once permission is granted.
        findViewById<FrameLayout>(R.id.fl_logo).setOnClickListener {
            if (!AppUtil.isReadPermissions()) {
                showTipDialog("选择图片需要先获取读写权限").setOnAffirmClickListener { AppUtil.getReadPermission(this@HospitalInfoActivity) }
                return@setOnClickListener
            }
            val picture = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(picture, 1)
        }
        // Same as the logo picker, but request code 2 marks the QR code image.
        findViewById<FrameLayout>(R.id.fl_code).setOnClickListener {
            if (!AppUtil.isReadPermissions()) {
                showTipDialog("选择图片需要先获取读写权限").setOnAffirmClickListener { AppUtil.getReadPermission(this@HospitalInfoActivity) }
                return@setOnClickListener
            }
            val picture = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(picture, 2)
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            val intro = findViewById<EditText>(R.id.edt_doctor_intro).text.toString().trim()
            if (intro.isEmpty()) {
                ToastUtil.showToast("机构介绍不能为空")
                return@setOnClickListener
            }
            // These fields are added before the request kind is chosen, so both branches send the
            // organization number, intro, name and address.
            mPresenter.add("organizationNo", "${mOrganizationBean?.organizationNo}")
                    .add("orgBriefIntro", intro).add("organizationName", "${mOrganizationBean?.organizationName}")
                    .add("addressDetails", "${mOrganizationBean?.addressDetails}")
            // With no new images, a plain request is sent with domainName added; otherwise
            // domainName is not added and the multipart route is used.
            if (mLogoPath.isEmpty() && mCodePath.isEmpty()) {
                mPresenter.add("domainName", CommonVariable.domainName)
                        .get(RetrofitHelper.center::updateOrganizationInfo) {
                            showTipSingleNoCancelableDialog("修改成功")
                                    .setOnAffirmClickListener { setResult(Activity.RESULT_OK, Intent());finish() }
                        }
            } else {
                // The multipart body is created before any addFile call. Each picked image is
                // decoded with sampling and compressed to a file before it is attached; an image
                // that was not picked is left out.
                mPresenter.createMultipartBody()
                if (mLogoPath.isNotEmpty()) {
                    val file = BitmapUtil.compressBitmap(this@HospitalInfoActivity, BitmapUtil.decodeSampledBitmap(mLogoPath))
                    mPresenter.addFile("organizationLogo", file.absolutePath)
                }
                if (mCodePath.isNotEmpty()) {
                    val file = BitmapUtil.compressBitmap(this@HospitalInfoActivity, BitmapUtil.decodeSampledBitmap(mCodePath))
                    mPresenter.addFile("qrCodePicture", file.absolutePath)
                }
                mPresenter.postAndFile(RetrofitHelper.center::updateOrganizationInfoAndImg) {
                    showTipSingleNoCancelableDialog("修改成功")
                            .setOnAffirmClickListener { setResult(Activity.RESULT_OK, Intent());finish() }
                }
            }
        }
    }

    /**
     * Also called from onActivityResult when the edit page returns RESULT_OK, so the display
     * re-queries the profile and shows the saved values.
     */
    override fun startRequest() {
        super.startRequest()
        mPresenter.post(RetrofitHelper.center::queryOrganizationInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a cancelled edit page changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 666) {
            startRequest()
            return
        }
        // For request codes 1 and 2, the picker's content URI is resolved to a file path. A null
        // result becomes "" and stops here with a toast.
        val path = FileUtil.getRealFilePath(this@HospitalInfoActivity, data!!.data!!) ?: ""
        if (path.isEmpty()) {
            ToastUtil.showToast("图片路径为空")
            return
        }
        // The picked image is previewed at once, but it is uploaded only when save is pressed.
        when (requestCode) {
            1 -> {
                mLogoPath = path
                findViewById<ImageView>(R.id.image_logo).loadImg(mLogoPath, R.mipmap.icon_addimage)
            }

            2 -> {
                mCodePath = path
                findViewById<ImageView>(R.id.image_code).loadImg(mCodePath, R.mipmap.icon_addimage)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent?.extras
        // This cast needs the extra to be present; the toolbar action supplies Edit when it
        // relaunches the page.
        @Suppress("DEPRECATION") mPageEditType = bundle?.getSerializable("intent_pageType")
                as PageEditType
        // Display locks the image frames and the intro field and hides the save button and both
        // text views. Edit clears the toolbar label and turns all of them back on.
        when (mPageEditType) {
            PageEditType.Display -> {
                findViewById<FrameLayout>(R.id.fl_logo).isEnabled = false
                findViewById<FrameLayout>(R.id.fl_code).isEnabled = false
                findViewById<EditText>(R.id.edt_doctor_intro).isEnabled = false
                findViewById<Button>(R.id.btn_save).setVisible(false)
                findViewById<TextView>(R.id.tv_intro_number).setVisible(false)
                findViewById<TextView>(R.id.tv_remark).setVisible(false)
            }

            PageEditType.Edit -> {
                findViewById<TextView>(R.id.tv_toolbar_right).text = ""
                findViewById<FrameLayout>(R.id.fl_logo).isEnabled = true
                findViewById<FrameLayout>(R.id.fl_code).isEnabled = true
                findViewById<EditText>(R.id.edt_doctor_intro).isEnabled = true
                findViewById<Button>(R.id.btn_save).setVisible(true)
                findViewById<TextView>(R.id.tv_intro_number).setVisible(true)
                findViewById<TextView>(R.id.tv_remark).setVisible(true)
                // Passes a limit of 150 and the tv_intro_number view to limitMaxCount; this runs
                // only in edit mode, where that view is shown.
                findViewById<EditText>(R.id.edt_doctor_intro).limitMaxCount(150, findViewById(R.id.tv_intro_number))
            }

            else -> {
            }
        }
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()
}
