/*
 * Screen for adding, editing or just viewing one doctor entry; the launching intent sets the mode
 * and, outside Add mode, supplies the record that pre-fills the form. Child screens started for
 * result return the level, the skill projects and a gallery image that is then cropped, and
 * onActivityResult writes each back into the views and into mProjects, mDoctorTypeIndex or
 * mAvatarPath. saveDoctor validates the form, joins the projects with "-" and sends everything
 * through the presenter, with a compressed image file or without one. In Display mode the toolbar
 * action opens a popup that relaunches this screen in Edit mode or deletes the doctor.
 */
package com.raldelor.shiyi.module.manage

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.GlideApp
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.doctor.QueryDoctorListBean.DoctorListRespsBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.FileUtil
import com.raldelor.shiyi.utils.ImageUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.limitMaxCount
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.circlehead.ClipActivity

import kotlinx.android.synthetic.main.manage_marketing_settings_doctor_add_activity.*

import java.io.File

class DoctorAddActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    /**
     * Record passed in for Edit and Display; it stays null in Add mode, and the edit relaunch,
     * delete and update paths unwrap it and its doctorNo with !!.
     */
    var mDoctorData: DoctorListRespsBean? = null


    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Level choices handed to the selection list; the index it returns is looked up here, so the
     * order must match what the selector shows.
     */
    private val mDoctorTypes = ArrayList<String>().apply {
        add("专家")
        add("副院长")
        add("院长")
        add("副主任医师")
        add("主治医师")
        add("医师")
    }

    /**
     * Position in mDoctorTypes of the last selection, -1 until one comes back; saving sends the
     * field text, not this index.
     */
    private var mDoctorTypeIndex = -1

    override fun initView() {
        super.initView()

        // Opens the single-choice list with request code 20; the reply is recognised by that code
        // together with the selector's own result code.
        ll_doctor_level.setOnClickListener {
            var bundle = Bundle()
            bundle.putString(OneSelectItemActivity.intent_title, "选择职级")
            bundle.putStringArrayList(
                OneSelectItemActivity.intent_selectItems,
                mDoctorTypes
            )
            var intent = Intent(this@DoctorAddActivity, OneSelectItemActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 20)
        }

        // The mode is read before any field is filled; without the extra the screen stays in Add
        // mode.
        if (intent != null && intent.extras != null
            && intent.extras!!.containsKey(intent_pageType)
        ) {
            mPageEditType = intent.extras!!.get(intent_pageType) as CommonVariable.PageEditType
        }

        if (mPageEditType != CommonVariable.PageEditType.Add) {
            // Every non-Add mode needs the doctor extra for this cast. The stored skill string is
            // split on "-", the reverse of the join in saveDoctor, so "A-B" becomes [A, B].
            mDoctorData = intent.extras!!.get(intent_DoctorData) as DoctorListRespsBean
            mDoctorData?.let {
                et_doctor_name.setText(it.doctorName)
                et_doctor_intro.setText(it.doctorIntro)
                et_doctor_level.setText(it.doctorLevelCn)
                setProjectItems(it.skillProject!!.split("-"))
                // Only a non-empty picture URL swaps the default image for the loaded avatar.
                if (it.doctorPictureUrl?.isNotEmpty()!!) {
                    image_avatar.loadImg(it.doctorPictureUrl)
                    image_avatar.setVisible(true)
                    image_default.setVisible(false)
                }
            }
        }
        // Display mode hides saving and the counter and disables every input, and the toolbar
        // action is labelled for switching to editing.
        btn_save.setVisible(mPageEditType != CommonVariable.PageEditType.Display)
        if (mPageEditType == CommonVariable.PageEditType.Display) {
            tv_toolbar_right.setText("编辑")
            et_doctor_name.isEnabled = false
            et_doctor_intro.isEnabled = false
            tv_intro_number.setVisible(false)
            ly_bottom.setVisible(false)
            ll_doctor_level.isEnabled = false
        } else {
            ll_doctor_level.isEnabled = true
            et_doctor_name.isEnabled = true
            et_doctor_intro.isEnabled = true
            tv_intro_number.setVisible(true)
            ly_bottom.setVisible(true)
            // Caps the intro at 150 characters and shows the count in tv_intro_number.
            et_doctor_intro.limitMaxCount(150, tv_intro_number)

            ll_project.setOnClickListener {
                // With no projects yet the selector starts empty; otherwise the current list goes
                // under "list" so it can be shown preselected. The reply comes back with result
                // code 990.
                if (mProjects.isNullOrEmpty()) {
                    startActivityForResult(
                        Intent(this, SelectDoctorSkillActivity::class.java), 20
                    )
                } else {
                    var bundle = Bundle()
                    bundle.putStringArrayList("list", ArrayList(mProjects!!))
                    var intent = Intent(this, SelectDoctorSkillActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 20)
                }
            }

            fl_avatar.setOnClickListener {
                // Without read permission the tap only shows a dialog that requests it, so the
                // user has to tap again afterwards to reach the picker.
                if (!AppUtil.isReadPermissions()) {
                    showTipDialog("上传图片需要先获取读写权限")
                        .setOnAffirmClickListener {
                            AppUtil.getReadPermission(this@DoctorAddActivity)
                        }
                } else {
                    // Gallery pick under request code 1; its result is passed on to the crop step.
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, 1)
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        btn_save.setOnClickListener {
            saveDoctor()
        }
        tv_toolbar_right.setOnClickListener {
            // The popup is built on the first tap and reused on every later one.
            if (mCommonPopupWindow == null) {
                mCommonPopupWindow = CommonPopupWindow.Builder(this@DoctorAddActivity)
                    .setView(R.layout.box_select_edit_or_add_doctor)
                    .setWidthAndHeight(1, 0)
                    .setBackGroundAlpha(0.7f)
                    .setOutsideTouchable(false)
                    .setOnChildListener { childView, popupWindow ->
                        childView.findViewById<TextView>(R.id.tv_edit_doctor)
                            .setOnClickListener {
                                // Relaunches this activity in Edit mode with the same record, then
                                // finishes the current one so the Display copy is not left behind
                                // it.
                                var bundle = Bundle()
                                bundle.putSerializable(intent_pageType, CommonVariable.PageEditType.Edit)
                                bundle.putSerializable(intent_DoctorData, mDoctorData)
                                var intent = Intent(this@DoctorAddActivity, DoctorAddActivity::class.java)
                                intent.putExtras(bundle)
                                startActivity(intent)

                                popupWindow.dismiss()
                                finish()
                            }

                        childView.findViewById<TextView>(R.id.tv_del_doctor)
                            .setOnClickListener {
                                showTipDialog("确定删除")
                                    .setOnAffirmClickListener {
                                        // Deletion sends only doctorNo and closes the screen from
                                        // the success callback.
                                        mPresenter.add("doctorNo", mDoctorData!!.doctorNo!!)
                                            .post(RetrofitHelper.center::deleteDoctor,
                                            {
                                                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                                                finish()
                                            })
                                    }
                                popupWindow.dismiss()
                            }
                        childView.findViewById<TextView>(R.id.tv_cancel)
                            .setOnClickListener { popupWindow.dismiss() }
                    }.create()
            }
            mCommonPopupWindow?.showAsDropDown(it)
        }
    }

    private var mCommonPopupWindow: CommonPopupWindow? = null

    private var mProjects: List<String>? = null

    /**
     * Replaces all chips with the given items and keeps the list for saving; null hides the box,
     * while an empty list leaves it visible with no chips.
     */
    private fun setProjectItems(items: List<String>?) {
        mProjects = items
        flex_box_layout.removeAllViews()
        if (items == null) {
            flex_box_layout.setVisible(false)
            return
        }
        items.forEach {
            flex_box_layout.addView(createTextView(baseContext, it))
        }
        flex_box_layout.setVisible(true)
    }

    /**
     * Builds one chip of 26dp height with a 10dp end and bottom margin and 10dp horizontal
     * padding, each converted to pixels through DisplayUtil.
     */
    private fun createTextView(context: Context, content: String): TextView {

        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context,
                26F))
        val margin = DisplayUtil.dip2px(context, 10F)
        layoutParams.setMarginEnd(margin)
        layoutParams.bottomMargin = margin

        val tv = TextView(context)
        tv.text = content
        tv.gravity = Gravity.CENTER
        tv.setPadding(margin, 0, margin, 0)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv.setTextColor(getQuickColor(R.color.font_dark))
        tv.setBackgroundResource(R.drawable.shape_bg_gray_100)
        tv.layoutParams = layoutParams

        return tv
    }

    /**
     * The dialog text depends on the mode, and the activity finishes right after showing it.
     */
    override fun onSuccess(any: Any?) {
        if (mPageEditType == CommonVariable.PageEditType.Edit) {
            showTipDialog("保存成功")
        } else {
            showTipDialog("添加成功")
        }
        finish()
    }

    /**
     * File path of the cropped avatar; it stays null until a crop returns and decides which upload
     * call saveDoctor uses.
     */
    private var mAvatarPath: String? = null
    private var mPageEditType: CommonVariable.PageEditType = CommonVariable.PageEditType.Add
    private fun saveDoctor() {
        // Only Add demands a new avatar; Edit may keep the existing picture by leaving this empty.
        if (mPageEditType == CommonVariable.PageEditType.Add) {
            if (mAvatarPath.isNullOrEmpty()) {
                ToastUtil.showToast("请选择头像")
                return
            }
        }

        if (et_doctor_name.text.toString().isEmpty()) {
            ToastUtil.showToast("医生姓名不能为空")
            return
        }

        // The level field is compared with its initial literal text, so this fails until a level
        // is picked or loaded from the record.
        if (et_doctor_level.text.toString() == "请选择") {
            ToastUtil.showToast("请选择医生职级")
            return
        }

        if (et_doctor_intro.text.toString().isEmpty()) {
            ToastUtil.showToast("医生简介不能为空")
            return
        }

        if (mProjects.isNullOrEmpty()) {
            ToastUtil.showToast("请选择展示项目")
            return
        }
        // Join the selected projects with "-"
        var first = mProjects!![0]
        // Joins the list with "-", e.g. ["A", "B", "C"] gives "A-B-C"; a single item stays
        // unchanged.
        for (index in 1 until mProjects!!.size) {
            first = first + "-" + mProjects!![index]
        }
        // The form fields are collected on the presenter first; the request below sends them.
        mPresenter.add("doctorName", et_doctor_name.text.toString())
            .add("doctorLevelCn", et_doctor_level.text.toString())
            .add("skillProject", first)
            .add("doctorIntro", et_doctor_intro.text.toString())

        // Only Edit mode adds doctorNo; Add sends the same fields without it.
        if (mPageEditType == CommonVariable.PageEditType.Edit) {
            mPresenter.add("doctorNo", mDoctorData!!.doctorNo!!)
        }

        if (mAvatarPath.isNullOrEmpty()) {

            // No new image was chosen, so the fields go to the no-image endpoint and confirming
            // the dialog closes the screen.
            mPresenter.createMultipartBody()
                .get(RetrofitHelper.center::addOrUpdateDoctorNoImage, {
                    showTipSingleNoCancelableDialog("保存成功")
                        .setOnAffirmClickListener {
                            finish()
                        }
                })
        } else {
            // The chosen image is decoded with sampling and compressed into a file whose path is
            // attached as doctorPicture.
            var bit: Bitmap = BitmapUtil.decodeSampledBitmap(mAvatarPath!!)
            val newBitmap: File = BitmapUtil.compressBitmap(this@DoctorAddActivity, bit)

            mPresenter.createMultipartBody()
                .addFile("doctorPicture", newBitmap.absolutePath)
                .postAndFile(RetrofitHelper.center::addOrUpdateDoctor,
                {
                    showTipSingleNoCancelableDialog("保存成功")
                        .setOnAffirmClickListener {
                            finish()
                        }
                })
        }
    }


    // 1: image picked from gallery, 11: cropped avatar, 20: level selection, 990: skill selection
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Gallery result: the URI is resolved to a file path, an empty path stops with a toast,
        // and otherwise the crop screen gets it under "path" with request code 11.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                val uri = data?.data
                val photoPath = FileUtil.getRealFilePath(this, uri!!) ?: ""
                if (photoPath.isEmpty()) {
                    ToastUtil.showToast("图片路径为空")
                    return
                }

                val bundle = Bundle()
                bundle.putString("path", photoPath)
                val intent = Intent(this, ClipActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 11)
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // The cropped file's path becomes mAvatarPath and replaces the default image through
            // Glide.
            val photoPath = ImageUtil.getRealFilePath(this, data?.data) ?: ""
            if (photoPath.isEmpty()) {
                ToastUtil.showToast("图片路径为空")
                return
            }
            mAvatarPath = photoPath

            image_default.setVisible(false)
            image_avatar.setVisible(true)

            GlideApp.with(this).load(photoPath).into(image_avatar)
        } else if (requestCode == 20 && resultCode == OneSelectItemActivity.intent_resultCode) {
            // A missing index extra falls back to 0, the first level in mDoctorTypes.
            mDoctorTypeIndex =
                data!!.getIntExtra(OneSelectItemActivity.intent_resultIndex, 0)
            et_doctor_level.text = mDoctorTypes[mDoctorTypeIndex]
        } else if (resultCode == 990) {
            // The skill reply is matched on result code 990 alone, whatever the request code was,
            // and its array replaces the current chips.
            setProjectItems(data!!.getStringArrayExtra("list")!!.toList())
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.manage_marketing_settings_doctor_add_activity
    }

    /**
     * Extra keys used both when reading the launch intent and when building the Edit relaunch.
     */
    companion object {
        const val intent_pageType = "intent_pageType"
        const val intent_DoctorData = "intent_DoctorData"
    }
}
