/*
 * Collects an avatar, name, position and introduction for a business card, then moves on to
 * PerfectInfoTwoActivity. The account, password and phone from the launching intent are kept and
 * passed along. On start the screen queries the existing card, and setCardData fills the fields
 * from it and picks between type 0 and type 1. Tapping the avatar checks permissions, opens the
 * picture selector, and onActivityResult stores the cropped image path. The toolbar button
 * validates the inputs, then either uploads the fields with the image file or sends only the
 * fields through the presenter, and calls toInfoTwo on success.
 */
package com.raldelor.shiyi.module.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.ParamsFactory
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.card.CardBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg
import kotlinx.android.synthetic.main.activity_perfect_info.*
import java.io.File

class PerfectInfoActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    /**
     * Stays false until setCardData finds no card or a blank card number, and is never set back.
     * It is sent as type 0 when true and type 1 otherwise.
     */
    private var isCardAdd = false
    /**
     * The last card loaded. Its headurl lets validation pass without a new picture, and its
     * businessCardNo is sent with type 1 requests.
     */
    private var mCardBean: CardBean? = null
    private var userAccount: String? = null //用户账号
    private var userPwd: String? = null //用户密码
    private var userPhone: String? = null //用户手机号


    //头像图片路径
    private var mAvatarPath = ""

    override fun initPresenter(): QuickPresenter = QuickPresenter()


    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        tv_toolbar_right.text = "下一步"
    }

    override fun setListener() {
        super.setListener()
        // Camera permission is checked before storage permission. Confirming a dialog only
        // requests that permission, so the user must tap the avatar again before the selector
        // opens.
        perfect_img.setOnClickListener {
            if (!AppUtil.isTakePic()) {
                showTipDialog("需要相机拍照权限").setOnAffirmClickListener {
                    AppUtil.getTakePic(this@PerfectInfoActivity)
                }
            } else if (!AppUtil.isReadPermissions()) {
                showTipDialog("需要文件读写权限")
                        .setOnAffirmClickListener {
                            AppUtil.getReadPermission(this@PerfectInfoActivity)
                        }
            } else {
                // Opens the selector for one PNG image that can be cropped freely from a 4:3 start
                // and then compressed. The result comes back under request code 188.
                PictureSelector.create(this@PerfectInfoActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)//是否预览图片
                        .isCamera(true)//是否显示拍照按钮
                        .imageFormat(PictureMimeType.PNG)
                        .enableCrop(true)// 是否裁剪
                        .compress(true)// 是否压缩
                        .withAspectRatio(4, 3)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .isGif(false)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .minimumCompressSize(60)// 小于60kb
                        .synOrAsy(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .isDragFrame(true)
                        .forResult(188)
            }
        }

        tv_toolbar_right.setOnClickListener({
            // An avatar exists if either the loaded card has a headurl or a new file was picked.
            // For example, a loaded card with a headurl and no new pick passes this check and
            // later takes the presenter branch.
            if (mCardBean?.headurl == null && TextUtils.isEmpty(mAvatarPath)) {
                ToastUtil.showToast("请选择头像")
                return@setOnClickListener
            }
            // The inputs are trimmed before checking, so fields holding only spaces count as
            // empty.
            if (TextUtils.isEmpty(edt_per_info_name.text.trim().toString())
            ) {
                ToastUtil.showToast("请输入姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(edt_per_info_position.text.trim().toString())) {
                ToastUtil.showToast("请输入职位")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(edt_per_info_text.text.trim().toString())) {
                ToastUtil.showToast("请输入简介")
                return@setOnClickListener
            }

            // A newly picked image has to be sent as a file, so it takes the multipart path.
            // Otherwise only the text fields are sent.
            if (!mAvatarPath.isNullOrBlank()) {
                var factory = ParamsFactory()
                factory.add("type", if (isCardAdd) 0 else 1)
                        .add("name", edt_per_info_name.text.trim().toString())
                        .add("text", edt_per_info_text.text.trim().toString())
                        .add("job", edt_per_info_position.text.trim().toString())
                // Only an update carries businessCardNo, and only when a loaded card has a
                // number.
                if (!isCardAdd) {
                    mCardBean?.businessCardNo?.let { factory.add("businessCardNo", it) }
                }
                val file = File(mAvatarPath)
                // Sends the string map as form fields with the image as the part "headPicture".
                // The callback receives the raw response text.
                RetrofitHelper.postAndFile("https://www.app.example/user-management/businessCard/addOrUpdateBusinessCard",
                        factory.buildStrMap(),
                        { runOnUiThread {
                            // A null parse result throws at the !! and is reported through
                            // onFailed, like any other parse error. The answer comes on OkHttp's
                            // thread, so this runs on the main thread.
                            try {
                                val result: BaseBean = GsonUtil.GsonToBean<BaseBean>(it, BaseBean::class.java)!!
                                if (result.isSuccess()) {
                                    toInfoTwo()
                                } else {
                                    // A parsed response that reports failure is passed to onFailed
                                    // with its detail and error code.
                                    onFailed(result.failureDetail, result.errorCode)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                onFailed(e.message.toString())
                            }
                        } },
                        "headPicture", file)
            } else {
                // In type 1 mode, the card number is queued on the presenter before the shared
                // fields are added.
                if (!isCardAdd)
                    mPresenter.add("businessCardNo", mCardBean?.businessCardNo!!)
                mPresenter.add("type", if (isCardAdd) 0 else 1)
                        .add("name", edt_per_info_name.text.trim().toString())
                        .add("text", edt_per_info_text.text.trim().toString())
                        .add("job", edt_per_info_position.text.trim().toString())
                // The card endpoint is passed by reference with a callback that continues to
                // toInfoTwo.
                mPresenter.get(RetrofitHelper.center::addOrUpdateBusinessCard) {
                    toInfoTwo()
                }
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The launching intent must carry extras, because a missing bundle throws at the !!.
        userAccount = intent.extras!!.getString("account")
        userPwd = intent.extras!!.getString("password")
        userPhone = intent.extras!!.getString("phone")

    }

    public override fun getLayoutRes(): Int {
        return R.layout.activity_perfect_info
    }

    override fun startRequest() {
        super.startRequest()
        // The existing card is queried as soon as the screen starts, and the answer is handled in
        // onSuccess.
        mPresenter.post(RetrofitHelper.center::queryBusinessCard)
    }

    override fun onSuccess(any: Any?) {
        dismissLoadingDialog()
        // Only a CardBean result fills the form. Any other result just closes the loading dialog.
        when (any) {
            is CardBean -> {
                setCardData(any)
            }
        }
    }

    private fun setCardData(bean: CardBean?) {
        mCardBean = bean
        // A missing card, or a card with a blank number, switches to type 0. For example, a card
        // with businessCardNo "" sets isCardAdd to true.
        if (bean == null) {
            isCardAdd = true
        } else if (bean.businessCardNo == null || bean.businessCardNo.isNullOrBlank()) {
            isCardAdd = true
        }
        // A remote avatar is shown with the default head image as its placeholder.
        if (bean?.headurl != null) {
            perfect_img.loadImg(bean?.headurl, R.mipmap.perfert_head)
        }
        // A missing value becomes a single space, which the trimmed checks still treat as empty.
        edt_per_info_name.setText(bean?.name ?: " ")
        edt_per_info_position.setText(bean?.job ?: " ")
        edt_per_info_text.setText(bean?.text ?: " ")

    }

    /**
     * 去下一个界面
     */
    fun toInfoTwo() {
        // The phone is forwarded under the key "userPhone", and the name is taken from the current
        // input rather than from the loaded card.
        val bundle = Bundle()
        bundle.putString("account", userAccount)
        bundle.putString("password", userPwd)
        bundle.putString("userName", edt_per_info_name.text.trim().toString())
        bundle.putString("userPhone", userPhone)
        val intent = Intent(this, PerfectInfoTwoActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. A cancelled pick therefore leaves the previous avatar path in
        // place.
        if (resultCode != -1)
            return
        when (requestCode) {
            // 选择头像返回
            188 -> {
                // Single selection mode means only the first entry is used. Its compressPath is
                // read because compression is enabled in the selector.
                val files = PictureSelector.obtainMultipleResult(data)
                var uriPath = files[0].compressPath
                mAvatarPath = uriPath
                perfect_img.loadImg(mAvatarPath)
            }
        }
    }
}
