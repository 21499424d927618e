package com.raldelor.shiyi.module.manage.msg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable.MsgTemplateType
import com.raldelor.shiyi.base.CommonVariable.PageEditType
import com.raldelor.shiyi.base.GlideApp
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.msg.MsgTemplateDetailBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.FileUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.limitMaxCount
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible

import kotlinx.android.synthetic.main.activity_msg_template_detail.*

class MsgTemplateDetailActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    companion object {
        /**
         * 定义key
         */
        const val intent_createType = "intent_createType"
    }

    /**
     * 图片地址
     */
    var mImagePath: String? = null


    /**
     * 模板类型(默认文字)
     */
    var mTemplateType = MsgTemplateType.Text

    var mPageType = PageEditType.Add

    var mMsgNo: String = ""

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each extra is optional. Missing ones keep the defaults: Text type, Add page and an empty
        // mMsgNo.
        if (null != intent && null != intent.extras) {
            if (intent.extras.containsKey(intent_createType)) {
                mTemplateType = intent.extras.get(intent_createType) as MsgTemplateType
            }
        }
        if (null != intent && null != intent.extras) {
            if (intent.extras.containsKey("intent_pageType")) {
                mPageType = intent.extras.get("intent_pageType") as PageEditType
            }
        }
        if (null != intent && null != intent.extras) {
            if (intent.extras.containsKey("msgNo")) {
                mMsgNo = intent.extras.getString("msgNo")
            }
        }
        ll_template_content.setVisible(mTemplateType == MsgTemplateType.Text)
        ll_template_image.setVisible(mTemplateType == MsgTemplateType.Img)

        //界面类型Display 显示无法编辑
        setEnabled(mPageType != PageEditType.Display)

        title = when (mPageType) {
            PageEditType.Add -> "新建模板"
            PageEditType.Display -> "查看模板"
            PageEditType.Edit -> "修改模板"
        }
    }

    /**
     * 是否允许编辑
     */
    private fun setEnabled(enable: Boolean) {
        edit_name.isEnabled = enable
        edit_mark.isEnabled = enable
        edit_content.isEnabled = enable
        fly_upload_content.isEnabled = enable
        btn_save_submit.setVisible(enable)
        // Content is capped at 130 characters, with the count shown in tv_content_num. The enable
        // flag is passed along so Display pages apply the limit without allowing edits.
        edit_content.limitMaxCount(130, tv_content_num, enable)
    }

    override fun setListener() {
        super.setListener()
        // A Display page only offers a toolbar button that opens an Edit copy of this page. The
        // image picker is registered only for Add and Edit.
        if (mPageType == PageEditType.Display) {
            tv_toolbar_right.text = "编辑"
            tv_toolbar_right.setOnClickListener {
                val bundle = Bundle().apply {
                    putSerializable("intent_pageType", PageEditType.Edit)
                    putSerializable(intent_createType, mTemplateType)
                    putString("msgNo", mMsgNo)
                }
                val intent = Intent(this@MsgTemplateDetailActivity, MsgTemplateDetailActivity::class.java).apply {
                    putExtras(bundle)
                }
                // Request code 12 makes onActivityResult call startRequest again, so this
                // read-only page reloads the template after the edit page finishes with RESULT_OK.
                startActivityForResult(intent, 12)
            }
        } else {
            if (mTemplateType == MsgTemplateType.Img) {
                fly_upload_content.setOnClickListener {
                    // Without read permission, the dialog only requests it. The picker does not
                    // open, so the user must tap again once permission is granted.
                    if (!AppUtil.isReadPermissions()) {
                        showTipDialog("上传图片需要先获取读写权限").setOnAffirmClickListener {
                            AppUtil.getReadPermission(this)
                        }
                        return@setOnClickListener
                    }
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                        // Request code 1 is handled in onActivityResult, which stores the picked
                        // file path and shows a preview.
                        startActivityForResult(this, 1)
                    }
                }
            }
        }
        btn_save_submit.setOnClickListener {
            // Trimmed text is what gets validated and sent, so whitespace-only input counts as
            // empty.
            val name = edit_name.text.trim().toString()
            val mark = edit_mark.text.trim().toString()
            val content = edit_content.text.trim().toString()

            val isAdd = mPageType == PageEditType.Add
            val isTxt = mTemplateType == MsgTemplateType.Text

            if (name.isBlank()) {
                ToastUtil.showToast("模板名称不能为空")
                return@setOnClickListener
            }
            if (mark.isBlank()) {
                ToastUtil.showToast("模板备注不能为空")
                return@setOnClickListener
            }
            if (isTxt && content.isBlank()) {
                ToastUtil.showToast("模板内容不能为空")
                return@setOnClickListener
            }
            // An edited image template keeps its loaded picture when no new one is picked.
            if (!isTxt && isAdd && (mImagePath ?: "").isBlank()) {
                ToastUtil.showToast("模板图片不能为空")
                return@setOnClickListener
            }

            updateTemplate(isAdd, isTxt, name, mark, content)

        }

    }

    /**
     * isAdd 是否添加模板
     * isTxt 是否文字模板
     */
    private fun updateTemplate(isAdd: Boolean, isTxt: Boolean, name: String, mark: String, txtContent: String) {

        val dialogMsg = if (mPageType == PageEditType.Edit) "修改成功" else "新增成功"
        //type0添加，1 修改
        if (isAdd) {
            // Type "0" adds a new template with name and remark. Type "1" updates the template
            // identified by mMsgNo.
            mPresenter.add("type", "0")
                    .add("templName", name)
                    .add("templRemark", mark)
        } else {
            mPresenter
                    .add("type", "1")
                    .add("advertTemplNo", mMsgNo)
                    .add("templName", name)
                    .add("templRemark", mark)
        }

        // 文字模板, or an image template saved without a new picture
        if (isTxt || mImagePath.isNullOrBlank()) {
            mPresenter
                    .add("templText", txtContent)
                    .add("templType", if (isTxt) "WORDS" else "IMA_TEXT")
                    .get(RetrofitHelper.center::addOrUpdateAdvertTempl) {
                        showTipSingleNoCancelableDialog(dialogMsg)
                                .setOnAffirmClickListener {
                                    // RESULT_OK lets the page that started this one reload. A
                                    // Display page waiting on request code 12 refetches the
                                    // template.
                                    setResult(Activity.RESULT_OK, Intent())
                                    finish()
                                }
                    }
        } else {
            // The non-null assertion holds because a null or blank mImagePath takes the branch
            // above. The picked image is sampled, then compressed to a file before upload.
            val bitmap = BitmapUtil.decodeSampledBitmap(mImagePath!!)
            val imgFile = BitmapUtil.compressBitmap(this, bitmap)
            mPresenter.add("templType", "IMA_TEXT")
                    .add("templText", "")
                    .createMultipartBody()
                    .addFile("templPicture", imgFile.absolutePath)
                    .postAndFile(RetrofitHelper.center::addOrUpdateAdvertTemplAndImg) {
                        showTipSingleNoCancelableDialog(dialogMsg)
                                .setOnAffirmClickListener {
                                    setResult(Activity.RESULT_OK, Intent())
                                    finish()
                                }
                    }
        }
    }

    private fun setData(bean: MsgTemplateDetailBean.OBean?) {
        // A missing detail object leaves the fields as they are.
        bean ?: return
        if (bean.isText) {
            edit_content.setText(bean.templText)
        } else {
            fly_upload_content.findViewById<ImageView>(R.id.img_content)
                    .loadImg(bean.templPictureUrl)
        }
        edit_name.setText(bean.templName)
        edit_mark.setText(bean.templRemark)
    }


    override fun startRequest() {
        super.startRequest()
        // An Add page has no existing template to load. Display and Edit fetch theirs by mMsgNo.
        if (mPageType != PageEditType.Add) {
            mPresenter.add("advertTemplNo", mMsgNo)
                    .post(RetrofitHelper.center::queryAdvertTempl) {
                        it as MsgTemplateDetailBean
                        setData(it.o)
                    }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or edit leaves the current state unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 1) {
            //获取图片路径
            val selectedImage = data?.data
            val path = FileUtil.getRealFilePath(this, selectedImage!!) ?: ""
            // An unresolvable path keeps any previously picked image, so the save check still
            // rejects an empty selection.
            if (path.isEmpty()) {
                ToastUtil.showToast("图片路径为空")
                return
            }
            mImagePath = path
            //显示图片
            fly_upload_content.findViewById<ConstraintLayout>(R.id.ly_upload).setVisible(false)
            fly_upload_content.findViewById<RelativeLayout>(R.id.ly_content).setVisible(true)
            GlideApp.with(this)
                    .load(path)
                    .into(fly_upload_content.findViewById<RelativeLayout>(R.id.ly_content).findViewById<ImageView>(R.id.img_content))

        } else if (requestCode == 12) {
            //编辑完成
            startRequest()
        }
    }

    // Results are handled in each request's own callback.
    override fun onSuccess(any: Any?) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_msg_template_detail
    }
}
