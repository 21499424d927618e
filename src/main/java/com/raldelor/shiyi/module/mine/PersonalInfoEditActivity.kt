/*
 * Edits the signed-in user's profile: fields are filled from CommonVariable.user, and the user can
 * change the avatar, birthday and sex before saving from the toolbar button. Picking an avatar
 * takes two activity results in a row: request 1 returns a gallery Uri that is handed to
 * ClipActivity, and request 11 returns the cropped image, whose path is stored in mAvatarPath.
 * Saving goes one of two ways. With an avatar path set, it sends a multipart request carrying the
 * compressed image and the form fields; otherwise it adds the fields to the presenter. Either way,
 * on success a dialog's confirm sets RESULT_OK and finishes.
 */
package com.raldelor.shiyi.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.ParamsFactory
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.module.mine.dialog.SelectSexDialog
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.FileUtil
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.ImageUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.restSex
import com.raldelor.shiyi.widget.circlehead.ClipActivity
import kotlinx.android.synthetic.main.mine_personal_info_edit_activity.*

class PersonalInfoEditActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {
    // Stays empty until request 11 yields a usable path; a non-empty value is what routes saving
    // to the upload request.
    private var mAvatarPath: String = ""

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initView() {
        super.initView()
        tv_toolbar_right.text = "保存"
    }

    override fun initData(savedInstanceState: Bundle?) {
        img_head.loadImg(CommonVariable.user?.headimgurl ?: "")
        tv_name.setText(CommonVariable.user?.name ?: "")
        // The same restSex extension is applied again to the displayed text when the fields are
        // sent.
        tv_sex.text = CommonVariable.user?.sex?.restSex()
        tv_birthday.text = CommonVariable.user?.birthday
        // Only the three listed codes get a label; a null or unknown user type shows an empty
        // string.
        val userType = when (CommonVariable.user?.userType) {
            "DIRECTOR" -> "总监"
            "ADVISER" -> "顾问"
            "BOSS" -> "BOSS"
            else -> ""
        }
        tv_user_type.text = userType
        tv_weChat_nickName.text = CommonVariable.user?.nickname ?: ""
        // A null superior is shown as "无".
        tv_superior.text = CommonVariable.user?.superior ?: "无"
    }

    // Success handler for the presenter request built in onUpdate; the upload path repeats this
    // dialog in its own callback.
    override fun onSuccess(any: Any?) {
        dismissLoadingDialog()
        showTipDialog("修改成功", "提示", true, false).setOnAffirmClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    override fun setListener() {
        super.setListener()
        img_head.setOnClickListener {
            // Without permission, confirming the dialog only requests it and this click ends, so
            // the user has to tap the avatar again afterwards.
            if (!AppUtil.isReadPermissions()) {
                showTipDialog("修改头像需要先获取读写权限")
                    .setOnAffirmClickListener {
                        AppUtil.getReadPermission(this@PersonalInfoEditActivity)
                    }
                return@setOnClickListener
            }
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            // Request code 1 is handled in onActivityResult, which forwards the chosen image to
            // the crop screen.
            startActivityForResult(intent, 1)
        }
        // One picker instance is shared by every click, so the listener is set once here.
        val datePiker = DatePikerFragment()
        datePiker.onSetExamTime {
            tv_birthday.text = it
        }
        tv_birthday.setOnClickListener {
            // executePendingTransactions commits the show at once, so a quick second tap already
            // sees isAdded as true and does not show the fragment twice.
            if (!datePiker.isAdded) {
                datePiker.show(fragmentManager, "birthday")
                fragmentManager.executePendingTransactions()
            }
        }

        val selectSexDialog = SelectSexDialog()
        selectSexDialog.setOnSelectListener {
            tv_sex.text = it
        }
        tv_sex.setOnClickListener {
            // This click has no isAdded check, unlike the birthday picker.
            selectSexDialog.show(fragmentManager,"sex")
        }
        tv_toolbar_right.setOnClickListener {
            val name = tv_name.text.toString().trim()
            val sex = tv_sex.text.toString().trim()
            val birthday = tv_birthday.text.toString().trim()

            // Checks run in order: a blank name, then a blank birthday, then avatar presence. Sex
            // is not checked, so an empty sex still goes through.
            when{
                name.isBlank()->ToastUtil.showToast("用户名不能为空")
                birthday.isBlank()->ToastUtil.showToast("生日不能为空")
                mAvatarPath.isNotEmpty()-> {
                    // The avatar is decoded with sampling aimed at 500x500, then compressed to a
                    // file that is sent under the part name headImgFile.
                    val bit = BitmapUtil.decodeSampledBitmap(mAvatarPath, 500, 500)
                    val file =BitmapUtil.compressBitmap(this,bit)
                    val params=ParamsFactory()
                            .add("sex", sex.restSex())
                            .add("name", name)
                            .add("birthday", birthday)
                            .add("firstLoginInd", "F")
                            .add("domainName", CommonVariable.domainName)
                            .buildStrMap()
                    // This request reports back through its own callback, not through the
                    // presenter, so it parses the reply and handles the success dialog here
                    // instead of in onSuccess.
                    // The reply comes on an OkHttp thread, so it is handled on the main thread.
                    RetrofitHelper.postAndFile("https://api.example/user-management/userInfo/personalInfoUpdate",params,
                            { runOnUiThread {
                                dismissLoadingDialog()
                                try {
                                    // The !! turns a null parse result into an exception, which
                                    // the catch below reports as a toast.
                                    val baseBean = GsonUtil.GsonToBean(it, BaseBean::class.java)!!
                                    if (baseBean.isSuccess()) {
                                        showTipDialog("修改成功", "提示", true, false).setOnAffirmClickListener {
                                            setResult(Activity.RESULT_OK, Intent())
                                            finish()
                                        }
                                    } else onFailed(baseBean.failureDetail, baseBean.errorCode)
                                }catch (e:Exception){
                                    e.printStackTrace()
                                    ToastUtil.showToast(e.message.toString())
                                }

                            } },"headImgFile",file)
                }
                else->onUpdate(name,sex,birthday)
            }
        }
    }

    private fun onUpdate(name: String , sex: String, birthday: String) {
        mPresenter
                .add("name", name)
                .add("sex", sex.restSex())
                .add("birthday", birthday)
                .add("firstLoginInd", "F")
                .add("domainName", CommonVariable.domainName)
        // The endpoint is passed as a method reference; the presenter makes the call with the
        // parameters added above.
        mPresenter.get(RetrofitHelper.center::personalInfoUpdate)
    }

    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        // The upload callback also calls this on a failed reply, so the loading dialog is
        // dismissed on both save paths.
        dismissLoadingDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // Throws if the picker reports RESULT_OK with no Uri.
                    val uri = data?.data!!
                    val realFilePath = FileUtil.getRealFilePath(this, uri)?: ""
                    if (realFilePath.isEmpty()) {
                        ToastUtil.showToast("图片路径为空")
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("path", realFilePath)
                    val intent = Intent(this, ClipActivity::class.java)
                    intent.putExtras(bundle)
                    // The crop result comes back as request 11 below.
                    startActivityForResult(intent, 11)
                }
                11 -> {
                    // The cropped image's path is resolved through ImageUtil rather than FileUtil
                    // as in request 1.
                    val realFilePath = ImageUtil.getRealFilePath(this, data?.data) ?: ""
                    if (realFilePath.isEmpty()) {
                        ToastUtil.showToast("图片路径为空")
                        return
                    }
                    mAvatarPath = realFilePath
                    img_head.loadImg(mAvatarPath, R.mipmap.icon_addimage)
                }
            }
        }
    }

    // Left empty; the loading dialog is closed explicitly in onSuccess, onFailed and the upload
    // callback instead.
    override fun hideLoading() {
    }

    override fun getLayoutRes(): Int = R.layout.mine_personal_info_edit_activity
}
