/*
 * Lets a user apply for verification either as an organization, with two license images, or as an
 * individual, with one ID image, and shows an application whose approvalStatus is "P" read-only.
 * The isOrganization flag decides which path field slot 1 reads and writes, while slot 2 always
 * belongs to organizationImg2Path. setUI redraws both slots from those paths whenever the flag
 * flips. Images come from the system gallery through onActivityResult, and the region comes from a
 * CityPicker popup fed by city.json, which is read on a background thread. Submit validates the
 * form, compresses the chosen images to files and passes their paths to RZPresenter.
 */
package com.raldelor.shiyi.module.mine.rzjg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.citylib.CityPicker
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.GlideApp
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.bean.mine.OrganizationInfoBean
import com.raldelor.shiyi.module.clicent.ImageListActivity
import com.raldelor.shiyi.mvp.presenter.mine.RZPresenter
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.FileUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.setVisible
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Implements IBaseView itself, so the presenter's view is this activity; onSuccess is the only
 * view callback overridden here.
 */
class RZJGActivity : BaseMVPAppCompatActivity<IBaseView, RZPresenter>(), IBaseView {

    /**
     * Built on the first tap of the region field and reused on every later tap.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * true selects the organization form with two image slots; false selects the personal form,
     * which uses only slot 1. The title row toggles it, and an approved bean sets it from
     * organizationType.
     */
    private var isOrganization = true
    /**
     * The three paths hold local file paths chosen from the gallery, or remote URLs when an
     * approved application is shown. An empty string means no image, and the submit checks treat
     * blank as missing.
     */
    private var organizationImg1Path = ""
    private var organizationImg2Path = ""
    private var ownImgPath = ""
    @Volatile
    private var mCityJson = ""
    /**
     * Starts the city JSON load off the UI thread. It then either fills the read-only view from
     * the "data" extra or, when there are no extras, draws the editable form.
     */
    override fun initData(savedInstanceState: Bundle?) {
        Thread {
            mCityJson = getCityData()
        }.start()
        // Any extras at all take this branch; if "data" is missing, data is null and the run block
        // below is skipped.
        if(intent?.extras != null){//已经填写认证信息
            val data = intent?.extras?.getParcelable<OrganizationInfoBean.OrganizationBean>("data")
            data?.run `as`@{
                // Only status "P" leads to the read-only view; any other status returns from the
                // labelled run block without drawing anything here.
                if(approvalStatus != "P") return@`as`
                val btnSubmit = findViewById<Button>(R.id.btn_submit)
                // With submit hidden, this state offers no way to send the form again.
                btnSubmit.setVisible(false)
                when(organizationType){
                    "ORG" -> {
                        // The URLs are stored in the path fields so that tapping an image still
                        // opens it in ImageListActivity.
                        isOrganization = true
                        organizationImg1Path = medicalLicenseUrl?:""
                        organizationImg2Path = businessLicenseUrl?:""
                        findViewById<TextView>(R.id.tv_title).text = "机构认证"
                        // Both slots show their image container instead of the upload prompt.
                        uploadVisible1(false,true)
                        uploadVisible2(false,true)
                        GlideApp.with(this@RZJGActivity)
                                .load(medicalLicenseUrl)
                                .into(findViewById<FrameLayout>(R.id.fly_upload_content1)
                                        .findViewById<RelativeLayout>(R.id.ly_content)
                                        .findViewById<ImageView>(R.id.img_content))
                        GlideApp.with(this@RZJGActivity)
                                .load(businessLicenseUrl)
                                .into(findViewById<FrameLayout>(R.id.fly_upload_content2)
                                        .findViewById<RelativeLayout>(R.id.ly_content)
                                        .findViewById<ImageView>(R.id.img_content))
                    }
                    "PER" -> {
                        isOrganization = false
                        ownImgPath = idCardUrl?:""
                        findViewById<TextView>(R.id.tv_title).text = "个人认证"
                        // A personal application uses only slot 1, so slot 2 is hidden.
                        findViewById<FrameLayout>(R.id.fly_upload_content2).setVisible(false)
                        uploadVisible1(false,true)
                        GlideApp.with(this@RZJGActivity)
                                .load(idCardUrl)
                                .into(findViewById<FrameLayout>(R.id.fly_upload_content1)
                                        .findViewById<RelativeLayout>(R.id.ly_content)
                                        .findViewById<ImageView>(R.id.img_content))
                    }
                }


                // The delete icons are hidden in both slots, so the stored URLs cannot be cleared
                // from here.
                findViewById<FrameLayout>(R.id.fly_upload_content1)
                        .findViewById<RelativeLayout>(R.id.ly_content)
                        .findViewById<ImageView>(R.id.img_delete).setVisible(false)
                findViewById<FrameLayout>(R.id.fly_upload_content2)
                        .findViewById<RelativeLayout>(R.id.ly_content)
                        .findViewById<ImageView>(R.id.img_delete).setVisible(false)
                // A disabled view gets no clicks from touch, so the title row can no longer switch
                // between organization and personal.
                findViewById<LinearLayout>(R.id.ly_title).isEnabled =false
                findViewById<ImageView>(R.id.img_isSuccess).setImageResource(R.mipmap.mine_ic_jgrz_success)
                findViewById<TextView>(R.id.tv_isSuccess).text = "认证成功"

                // The name, region and address fields show the stored values and are disabled, so
                // they cannot be edited.
                findViewById<EditText>(R.id.edt_name).run {
                    setText(organizationName)
                    isEnabled =false
                }
                findViewById<TextView>(R.id.tv_place).run {
                    text = organizationAddress
                    isEnabled =false
                }
                findViewById<EditText>(R.id.edt_place_detail).run {
                    setText(addressDetails)
                    isEnabled =false
                }

            }
        }else{
            // The form opens in organization mode, because isOrganization starts as true.
            setUI()
        }


    }

    /**
     * Every handler reads isOrganization and the path fields at click time, so each one follows
     * the current mode rather than the mode at the moment it was registered.
     */
    override fun setListener() {
        super.setListener()
        findViewById<LinearLayout>(R.id.ly_title).setOnClickListener {
            // Flipping the mode keeps all three paths; setUI only changes which of them is
            // displayed.
            isOrganization = !isOrganization
            setUI()
        }
        // The picker's confirmed text lands in tv_place, which placeStr reads at submit.
        findViewById<TextView>(R.id.tv_place).setOnClickListener {
            showPopupWindow()
        }
        // Without read permission, a tip dialog appears whose confirm button asks for the
        // permission, and the user has to tap the slot again afterwards. With permission, the
        // gallery opens with request code 1, which onActivityResult sends to slot 1.
        findViewById<FrameLayout>(R.id.fly_upload_content1)
                .findViewById<ConstraintLayout>(R.id.ly_upload).setOnClickListener {
                    if (!AppUtil.isReadPermissions()) {
                        showTipDialog("上传图片需要先获取读写权限")
                                .setOnAffirmClickListener { AppUtil.getReadPermission(this) }
                        return@setOnClickListener
                    }
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, 1)
                }
        // Works like slot 1 but uses request code 2; onActivityResult routes every code other than
        // 1 to slot 2.
        findViewById<FrameLayout>(R.id.fly_upload_content2)
                .findViewById<ConstraintLayout>(R.id.ly_upload).setOnClickListener {
                    if (!AppUtil.isReadPermissions()) {
                        showTipDialog("上传图片需要先获取读写权限")
                                .setOnAffirmClickListener { AppUtil.getReadPermission(this) }
                        return@setOnClickListener
                    }
                    val intent2 = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent2, 2)
                }

        // Clearing slot 1 brings back the upload prompt and empties only the path used by the
        // current mode. The other mode's path is kept, so switching back shows its image again.
        findViewById<FrameLayout>(R.id.fly_upload_content1)
                .findViewById<RelativeLayout>(R.id.ly_content)
                .findViewById<ImageView>(R.id.img_delete).setOnClickListener {
                    findViewById<FrameLayout>(R.id.fly_upload_content1)
                            .findViewById<ConstraintLayout>(R.id.ly_upload).setVisible(true)
                    findViewById<FrameLayout>(R.id.fly_upload_content1)
                            .findViewById<RelativeLayout>(R.id.ly_content).setVisible(false)
                    if(isOrganization){
                        organizationImg1Path = ""
                    }else{
                        ownImgPath = ""
                    }
                }
        // Slot 2 always clears organizationImg2Path, since only the organization form shows it.
        findViewById<FrameLayout>(R.id.fly_upload_content2)
                .findViewById<RelativeLayout>(R.id.ly_content)
                .findViewById<ImageView>(R.id.img_delete).setOnClickListener {
                    findViewById<FrameLayout>(R.id.fly_upload_content2)
                            .findViewById<ConstraintLayout>(R.id.ly_upload).setVisible(true)
                    findViewById<FrameLayout>(R.id.fly_upload_content2)
                            .findViewById<RelativeLayout>(R.id.ly_content).setVisible(false)
                    organizationImg2Path = ""
                }
        // Opens slot 1's image in ImageListActivity under the "imgs" key. In organization mode
        // with a non-empty organization path, that path is used; otherwise ownImgPath is used, and
        // nothing opens when the chosen path is empty.
        findViewById<FrameLayout>(R.id.fly_upload_content1)
                .findViewById<RelativeLayout>(R.id.ly_content)
                .findViewById<ImageView>(R.id.img_content).setOnClickListener {
                    val mapList = arrayListOf<String>()
                    if (isOrganization && organizationImg1Path.isNotEmpty()) {
                        mapList.add(organizationImg1Path)
                    } else if (ownImgPath.isNotEmpty()) {
                        mapList.add(ownImgPath)
                    }
                    if (mapList.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putStringArrayList("imgs", mapList)
                        Intent(this, ImageListActivity::class.java).apply {
                            putExtras(bundle)
                            startActivity(this)
                        }
                    }
                }
        // Slot 2's image opens only in organization mode and only when organizationImg2Path is
        // non-empty.
        findViewById<FrameLayout>(R.id.fly_upload_content2)
                .findViewById<RelativeLayout>(R.id.ly_content)
                .findViewById<ImageView>(R.id.img_content).setOnClickListener {
                    val mapList = arrayListOf<String>()
                    if (isOrganization && organizationImg2Path.isNotEmpty()) {
                        mapList.add(organizationImg2Path)
                        val bundle = Bundle()
                        bundle.putStringArrayList("imgs", mapList)
                        Intent(this, ImageListActivity::class.java).apply {
                            putExtras(bundle)
                            startActivity(this)
                        }
                    }
                }
        // The checks run in order, and the first failure shows its toast and stops: name, region,
        // address detail, then the images for the current mode. Each image is decoded with
        // sampling and compressed by BitmapUtil, and the presenter receives the absolute paths of
        // the compressed files rather than the original picks.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            if(nameStr().isBlank()){
                ToastUtil.showToast("请输入机构名称")
                return@setOnClickListener
            }
            if(placeStr().isBlank()){
                ToastUtil.showToast("请选择地区")
                return@setOnClickListener
            }
            if(placeDetailStr().isBlank()){
                ToastUtil.showToast("请输入详细地址")
                return@setOnClickListener
            }
            // The organization form needs both slot images: the first is passed as the first file
            // path, the second as the second.
            if(isOrganization){
                if(organizationImg1Path.isBlank()){
                    ToastUtil.showToast("请上传您机构的医疗许可证")
                    return@setOnClickListener
                }
                if(organizationImg2Path.isBlank()){
                    ToastUtil.showToast("请上传您机构的营业执照")
                    return@setOnClickListener
                }
                val oneBitmap = BitmapUtil.decodeSampledBitmap(organizationImg1Path)
                val oneFile = BitmapUtil.compressBitmap(this,  oneBitmap)
                val twoBitmap = BitmapUtil.decodeSampledBitmap(organizationImg2Path)
                val twoFile = BitmapUtil.compressBitmap(this,  twoBitmap)
                mPresenter.postOrganization(nameStr(),placeStr(),placeDetailStr(),oneFile.absolutePath,twoFile.absolutePath)

            }else{
                // The personal form needs only ownImgPath from slot 1; organizationImg1Path and
                // organizationImg2Path are ignored even if set.
                if(ownImgPath.isBlank()){
                    ToastUtil.showToast("请上传您身份证的正面")
                    return@setOnClickListener
                }
                val oneImg = BitmapUtil.decodeSampledBitmap(ownImgPath)
                val oneFile = BitmapUtil.compressBitmap(this,  oneImg)
                mPresenter.postPersonal(nameStr(),placeStr(),placeDetailStr(),oneFile.absolutePath)
            }

        }

    }


    /**
     * Reads assets/city.json as UTF-8, one line at a time, and joins the lines with no separator.
     * Any exception shows its text in a toast and returns empty, which showPopupWindow treats as
     * not loaded.
     */
    private fun getCityData() : String {
        val result = StringBuilder()
        try {
            val inputStream = assets.open("city.json")
            val bufferReader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
            // readLine returns null at end of stream, which is the only way out of this loop.
            do {
                val lineStr = bufferReader.readLine()
                if (lineStr != null) {
                    result.append(lineStr)
                }else{
                    break
                }
            } while (true)
            bufferReader.close()
            inputStream.close()
        } catch (e: Exception) {
            ToastUtil.showToast(e.toString())
            return ""
        }
        return result.toString()
    }

    /**
     * Builds the popup on first use. If mCityJson is still empty because the background load has
     * not finished or failed, the file is read again here on the calling thread before the picker
     * gets it. Later calls only show the popup that was already built.
     */
    private fun showPopupWindow(){
        if(mPopupWindow == null){
            val contentView = LayoutInflater.from(this).inflate(R.layout.layout_city_picker,null)
            val cityPickerView = contentView.findViewById<CityPicker>(R.id.ly_cityPicker)
            if (mCityJson.isEmpty()) {
                mCityJson = getCityData()
            }
            cityPickerView.setJsonData(mCityJson)
            mPopupWindow = CommonPopupWindow.Builder(this)
                    .setView_2(contentView)
                    .setWidthAndHeight(1, 0)
                    .setBackGroundAlpha(0.7f)//控制亮度
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setOutsideTouchable(true)
                    .setOnChildListener { parentView: View, popupWindow: PopupWindow ->
                        val cityPicker = parentView.findViewById<CityPicker>(R.id.ly_cityPicker)
                        // Cancel only dismisses and leaves tv_place as it was.
                        cityPicker.setOnCancelListener {
                            popupWindow.dismiss()
                        }
                        // Confirm writes the picker's result string into tv_place and then
                        // dismisses.
                        cityPicker.setOnAffirmListener {
                            findViewById<TextView>(R.id.tv_place).text = it
                            popupWindow.dismiss()
                        }
                    }
                    .create()
        }
        // The popup is anchored to the window's content root at the bottom edge, with no offset.
        mPopupWindow?.showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)

    }

    /**
     * Redraws the form for the current mode from the stored paths. Each slot shows its image when
     * its path is not blank; otherwise it shows the upload prompt with the label for that mode.
     * Example: organization mode with only organizationImg1Path set shows slot 1's image and slot
     * 2's prompt.
     */
    private fun setUI() {
        if (isOrganization) {
            findViewById<TextView>(R.id.tv_title).text = "机构认证"
            findViewById<FrameLayout>(R.id.fly_upload_content2).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fly_upload_content1)
                    .findViewById<ConstraintLayout>(R.id.ly_upload)
                    .findViewById<TextView>(R.id.tv_content).text = "上传您机构的医疗许可证"
            findViewById<FrameLayout>(R.id.fly_upload_content2)
                    .findViewById<ConstraintLayout>(R.id.ly_upload)
                    .findViewById<TextView>(R.id.tv_content).text = "上传您机构的营业执照"
            if(organizationImg1Path.isNotBlank()){
                uploadVisible1(false,true)
                GlideApp.with(this)
                        .load(organizationImg1Path)
                        .into(findViewById<FrameLayout>(R.id.fly_upload_content1)
                                .findViewById<RelativeLayout>(R.id.ly_content)
                                .findViewById<ImageView>(R.id.img_content))
            }else{
                uploadVisible1(true,false)
            }
            if(organizationImg2Path.isNotBlank()){
                uploadVisible2(false,true)
                GlideApp.with(this)
                        .load(organizationImg2Path)
                        .into(findViewById<FrameLayout>(R.id.fly_upload_content2)
                                .findViewById<RelativeLayout>(R.id.ly_content)
                                .findViewById<ImageView>(R.id.img_content))
            }else{
                uploadVisible2(true,false)
            }

        } else {
            findViewById<TextView>(R.id.tv_title).text = "个人认证"
            // GONE also removes slot 2 from the layout, not only from view.
            findViewById<FrameLayout>(R.id.fly_upload_content2).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fly_upload_content1)
                    .findViewById<ConstraintLayout>(R.id.ly_upload)
                    .findViewById<TextView>(R.id.tv_content).text = "上传您身份证的正面"
            if(ownImgPath.isNotBlank()){
                uploadVisible1(false,true)
                GlideApp.with(this)
                        .load(ownImgPath)
                        .into(findViewById<FrameLayout>(R.id.fly_upload_content1)
                                .findViewById<RelativeLayout>(R.id.ly_content)
                                .findViewById<ImageView>(R.id.img_content))
            }else{
                uploadVisible1(true,false)
            }

        }
    }

    /**
     * All three getters trim, so input made only of whitespace fails the blank checks, and the
     * presenter receives the trimmed text.
     */
    private fun nameStr() : String{
        return findViewById<EditText>(R.id.edt_name)
                .text
                .toString()
                .trim()
    }
    private fun placeStr() : String{
        return findViewById<TextView>(R.id.tv_place)
                .text
                .toString()
                .trim()
    }

    private fun placeDetailStr() : String{
        return findViewById<EditText>(R.id.edt_place_detail)
                .text
                .toString()
                .trim()
    }

    /**
     * Shows or hides slot 1's upload prompt and its image container separately. Every caller
     * passes opposite values, so exactly one of the two is visible.
     */
    private fun uploadVisible1(upload : Boolean,content : Boolean){
        findViewById<FrameLayout>(R.id.fly_upload_content1)
                .findViewById<ConstraintLayout>(R.id.ly_upload).setVisible(upload)
        findViewById<FrameLayout>(R.id.fly_upload_content1)
                .findViewById<RelativeLayout>(R.id.ly_content).setVisible(content)

    }
    /**
     * Does the same as uploadVisible1, but for slot 2's prompt and image container.
     */
    private fun uploadVisible2(upload : Boolean,content : Boolean){
        findViewById<FrameLayout>(R.id.fly_upload_content2)
                .findViewById<ConstraintLayout>(R.id.ly_upload).setVisible(upload)
        findViewById<FrameLayout>(R.id.fly_upload_content2)
                .findViewById<RelativeLayout>(R.id.ly_content).setVisible(content)

    }

    /**
     * Supplies the layout in which every findViewById in this activity looks for its view.
     */
    override fun getLayoutRes() = R.layout.mine_rzjg_activity

    /**
     * Each call creates a new RZPresenter.
     */
    override fun initPresenter(): RZPresenter {
        return RZPresenter()
    }

    /**
     * Any success result, whatever its payload, shows the single-button tip dialog; confirming it
     * finishes the activity.
     */
    override fun onSuccess(any: Any?) {
        showTipSingleNoCancelableDialog("感谢您的认证申请，我们会在24小时后内为您审核，客户电话400-555-0100")
                .setOnAffirmClickListener {
                    finish()
                }

    }
    /**
     * Handles gallery picks only when the result is RESULT_OK, so a cancelled pick returns early
     * and leaves the slot as it was. FileUtil turns the content URI into a file path; an empty
     * path shows a toast and changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val uri = data?.data!!
        val realPath = FileUtil.getRealFilePath(this, uri) ?: ""
        if (realPath.isEmpty()) {
            ToastUtil.showToast("图片路径为空")
            return
        }
        // Code 1 stores the pick in slot 1, choosing the organization or personal path by mode;
        // any other code goes to slot 2. Example: in personal mode, a pick with code 1 sets
        // ownImgPath and leaves organizationImg1Path unchanged.
        when (requestCode) {
            1 -> {
                if(isOrganization){
                    organizationImg1Path = realPath
                }else{
                    ownImgPath = realPath
                }
                findViewById<FrameLayout>(R.id.fly_upload_content1)
                        .findViewById<ConstraintLayout>(R.id.ly_upload).setVisible(false)
                findViewById<FrameLayout>(R.id.fly_upload_content1)
                        .findViewById<RelativeLayout>(R.id.ly_content).setVisible(true)
                GlideApp.with(this)
                        .load(realPath)
                        .into(findViewById<FrameLayout>(R.id.fly_upload_content1)
                                .findViewById<RelativeLayout>(R.id.ly_content)
                                .findViewById<ImageView>(R.id.img_content))
            }
            else -> {
                organizationImg2Path = realPath
                findViewById<FrameLayout>(R.id.fly_upload_content2)
                        .findViewById<ConstraintLayout>(R.id.ly_upload).setVisible(false)
                findViewById<FrameLayout>(R.id.fly_upload_content2)
                        .findViewById<RelativeLayout>(R.id.ly_content).setVisible(true)
                GlideApp.with(this)
                        .load(realPath)
                        .into(findViewById<FrameLayout>(R.id.fly_upload_content2)
                                .findViewById<RelativeLayout>(R.id.ly_content)
                                .findViewById<ImageView>(R.id.img_content))
            }
        }
    }

    /**
     * Back calls finish() directly instead of super.onBackPressed().
     */
    override fun onBackPressed() {
        finish()
    }


}
