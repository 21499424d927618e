/*
 * Lets the user view and edit a business card made of an avatar, name, intro text and job.
 * startRequest loads the saved card through the presenter, fills the form and keeps the card
 * number and avatar URL. Tapping the avatar opens the gallery, passes the chosen image to
 * ClipActivity, and stores the cropped image's path in mAvatarPath. On save the form is checked;
 * with no new avatar, onUpdate sends the fields through the presenter, otherwise a multipart
 * request posts the fields with a compressed image file. Both success paths show a dialog, pass
 * the incoming account, password, name and birthday extras to UserInfoActivity, and finish this
 * screen.
 */
package com.raldelor.shiyi.module.login

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.ParamsFactory
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.card.CardBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.FileUtil
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.ImageUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.limitMaxCount
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.circlehead.ClipActivity

import de.hdodenhof.circleimageview.CircleImageView

class CardDisplayHomeActivity : BaseMVPAppCompatActivity<IBaseView,QuickPresenter>(){
    /**
     * Local path of the cropped image, set only by the request-code-11 result; when it is not
     * blank, save uploads the image instead of calling onUpdate.
     */
    var mAvatarPath=""//头像地址
    /**
     * Avatar URL from the loaded card; save accepts the avatar if either this or mAvatarPath is
     * non-blank.
     */
    var mHeadurl=""//头像链接
    /**
     * Blank means no card yet, so requests send type 0; otherwise they send type 1 plus this value
     * as businessCardNo.
     */
    var mCardNo=""//名片编号
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
       return R.layout.activity_card_display
    }

    override fun initView() {
        super.initView()
        val mTvCountHint:TextView=findViewById(R.id.tv_intro_number)
        val mEdtIntro:EditText=findViewById(R.id.et_card_intro)
        // When the callback reports 0 the save button turns gray, otherwise blue; only its
        // background changes, so the click handler still checks the intro itself.
        mEdtIntro.limitMaxCount(200, mTvCountHint, true, {
            if (it == 0)
            findViewById<Button>(R.id.btn_save).setBackgroundResource(R.drawable.shape_bg_gray_5)
            else
                findViewById<Button>(R.id.btn_save).setBackgroundResource(R.drawable.shape_bg_blue_5)
        })
    }

    override fun startRequest() {
        super.startRequest()
        // Only a CardBean result fills the form. Stored fields fall back to "", but the text
        // fields fall back to a single space; save trims input, so a lone space counts as empty.
        mPresenter.post(RetrofitHelper.center::queryBusinessCard,{
            if (it is CardBean) {
                mCardNo=it.businessCardNo?:""
                mHeadurl=it.headurl?:""
                (findViewById<CircleImageView>(R.id.image_card_avatar)).loadImg(it.headurl?:"",R.mipmap.icon_addimage)
                findViewById<EditText>(R.id.edt_card_name).setText(it.name?:" ")
                findViewById<EditText>(R.id.et_card_intro).setText(it.text?:" ")
                findViewById<EditText>(R.id.edt_job).setText(it.job?:" ")
            }
        })
    }

    override fun hideLoading() {
        super.hideLoading()
    }
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        super.setListener()
        val mIvAvatar = findViewById<CircleImageView>(R.id.image_card_avatar)
        mIvAvatar.setOnClickListener {
            // Without read permission the tap only shows a tip whose confirm asks for permission;
            // the gallery opens on a later tap.
            if (!AppUtil.isReadPermissions()) {
                showTipDialog("上传图片需要先获取读写权限")
                    .setOnAffirmClickListener {
                        AppUtil.getReadPermission(this)
                    }
                return@setOnClickListener
            }
            //打开系统相册选择图片
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // Request code 1 is handled in onActivityResult, which forwards the pick to cropping.
            startActivityForResult(intent, 1)
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            if(mHeadurl.isBlank()&& mAvatarPath.isBlank()){
                ToastUtil.showToast("头像不能为空")
                return@setOnClickListener
            }
            // All three inputs are trimmed; only name and intro must be non-empty, and job may be
            // blank.
            val name=findViewById<EditText>(R.id.edt_card_name).text.toString().trim()
            val content=findViewById<EditText>(R.id.et_card_intro).text.toString().trim()
            val job=findViewById<EditText>(R.id.edt_job).text.toString().trim()
            if(name.isEmpty()){
                ToastUtil.showToast("名字不能为空")
                return@setOnClickListener
            }
            if(content.isEmpty()){
                ToastUtil.showToast("个人简介不能为空")
                return@setOnClickListener
            }
            // With no new local image, only the text fields are sent; otherwise the image and
            // fields go in one multipart request.
            if (mAvatarPath.isBlank()){
                onUpdate(name, content,job)
            }else{
                // Same type rule as onUpdate: an existing card number gives type 1 and is also
                // sent as businessCardNo.
                val map = ParamsFactory()
                    .add("type",  if(!mCardNo.isBlank()) 1 else 0)
                    .add("name",name)
                    .add("text",content)
                    .add("job",job)
                if (!mCardNo.isBlank())
                    map.add("businessCardNo",mCardNo)
                // The image is decoded with sampling bounded by 500 by 500, then compressed to a
                // file sent under the part name headPicture.
                val bitmap= BitmapUtil.decodeSampledBitmap(mAvatarPath,500,500)
                val file=BitmapUtil.compressBitmap(this,bitmap)
                RetrofitHelper.postAndFile("https://api.example/user-management/businessCard/addOrUpdateBusinessCard",
                    map.buildStrMap(), { json -> runOnUiThread {
                        // The answer comes on OkHttp's thread, so this runs on the main thread.
                        dismissLoadingDialog()
                        try {
                            // A null parse result throws at !!, which the catch below reports
                            // through onFailed with the exception message.
                            val bean = GsonUtil.GsonToBean(json, BaseBean::class.java)!!
                            if (bean.isSuccess()) {
                                showTipSingleNoCancelableDialog("修改成功").setOnAffirmClickListener {
                                    // The extras received by this screen are copied unchanged; any
                                    // that are missing are stored as null strings.
                                    val mBundle = intent
                                    val mAccount = mBundle.extras?.getString("account")
                                    val mPassword = mBundle.extras?.getString("password")
                                    val mName = mBundle.extras?.getString("name")
                                    val mBirthday = mBundle.extras?.getString("birthday")

                                    val bundle = Bundle().apply {
                                        putString("account", mAccount)
                                        putString("password", mPassword)
                                        putString("name", mName)
                                        putString("birthday", mBirthday)
                                    }
                                    startActivity(
                                        Intent(this@CardDisplayHomeActivity, UserInfoActivity::class.java).apply {
                                            putExtras(bundle)
                                        })
                                    finish()
                                }
                            } else {
                                // onFailed also dismisses the loading dialog, so a failed save
                                // does not leave it open.
                                onFailed(bean.failureDetail, bean.errorCode)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onFailed(e.message.toString())
                        }
                    } }, "headPicture", file)
            }

        }
    }
    /**
     * Parameters pile up on the presenter before the get call; businessCardNo is added first only
     * when a card number exists, followed by type, name, text and job.
     */
    private fun onUpdate(name:String,content:String,job:String){
        /**
         * 修改信息
         * businessCardNo	名片编号(更新时必传)
         * type	类型0新增，1编辑
         * name	名字
         * text	内容
         * job	工作
         */
        if(!mCardNo.isBlank())
            mPresenter.add("businessCardNo",mCardNo)
        mPresenter
            .add("type",  if(!mCardNo.isBlank()) 1 else 0)
            .add("name",name)
            .add("text",content)
            .add("job",job)

        mPresenter
            .get(RetrofitHelper.center::addOrUpdateBusinessCard,{
            // The callback does not check the result, so any value it receives leads to the
            // success dialog and the move to UserInfoActivity.
            dismissLoadingDialog()
                showTipSingleNoCancelableDialog("修改成功").setOnAffirmClickListener {
                    val mBundle = intent
                    val mAccount = mBundle.extras?.getString("account")
                    val mPassword = mBundle.extras?.getString("password")
                    val mName = mBundle.extras?.getString("name")
                    val mBirthday = mBundle.extras?.getString("birthday")

                    val bundle = Bundle().apply {
                        putString("account", mAccount)
                        putString("password", mPassword)
                        putString("name", mName)
                        putString("birthday", mBirthday)
                    }
                    startActivity(
                        Intent(this@CardDisplayHomeActivity, UserInfoActivity::class.java).apply {
                            putExtras(bundle)
                        })
                    finish()
            }
        })
    }

    override fun onSuccess(any: Any?) {
    }

    /**
     * Base handling runs first, then the loading dialog is closed for every failure path.
     */
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        dismissLoadingDialog()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or crop returns here and leaves the current avatar and path unchanged.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            1 -> {
                val uri = data?.data!!
                // If the picked URI gives no file path, a toast is shown and cropping is skipped.
                val realFilePath = FileUtil.getRealFilePath(this, uri) ?:""
                if(realFilePath.isEmpty()){
                    ToastUtil.showToast("图片路径为空")
                    return
                }
                val bundle = Bundle()
                bundle.putString("path", realFilePath)
                // The chosen path goes to ClipActivity under the key "path", and its result comes
                // back as request code 11.
                val intent = Intent(this, ClipActivity::class.java) //剪切图片的intent
                intent.putExtras(bundle)
                //获取图片执行裁剪
                startActivityForResult(intent, 11)// ClipActivity
            }
            // The cropped image's path is stored and shown as a preview right away; nothing is
            // uploaded until save is pressed.
            11 -> {
                //剪裁图片返回
                val realFilePath = ImageUtil.getRealFilePath(this, data?.data) ?: ""
                if(realFilePath.isEmpty()){
                    ToastUtil.showToast("图片路径为空")
                    return
                }
                mAvatarPath=realFilePath
                (findViewById<CircleImageView>(R.id.image_card_avatar)).loadImg(mAvatarPath,R.mipmap.icon_addimage)
            }
            // A result for request code 666 reloads the card by running startRequest again.
            666 -> {
                //重新获取名片信息
                startRequest()
            }
        }
    }
}
