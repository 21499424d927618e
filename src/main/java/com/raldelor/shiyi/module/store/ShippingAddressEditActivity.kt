/*
 * Lets the user enter or edit a shipping address and send it to the server. The screen is
 * prefilled from the intent extras "name", "phone", "city" and "address". While it opens, a worker
 * thread reads the city list from the assets into mCityJson, and the city picker popup uses that
 * text. On submit, the fields are checked in order and sent through the presenter. When the save
 * succeeds, onSuccess returns the same four keys as the result and closes the screen.
 */
package com.raldelor.shiyi.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.example.citylib.CityPicker
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.MatcherUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater

import kotlinx.android.synthetic.main.store_commodity_shipping_address_edit_activity.*

import java.io.BufferedReader
import java.io.InputStreamReader

class ShippingAddressEditActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    @Volatile
    var mCityJson = ""

    override fun initView() {
        super.initView()
        // Missing extras become empty strings, so a new address opens with blank fields.
        val name = intent?.extras?.getString("name")?:""
        val phone = intent?.extras?.getString("phone")?:""
        val city = intent?.extras?.getString("city")?:""
        val address = intent?.extras?.getString("address")?:""
        edt_name.setText(name)
        edt_phone.setText(phone)
        tv_city.text = city
        edt_address.setText(address)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Reading the asset file is kept off the main thread; initView and the listeners do not
        // wait for it.
        Thread {
            mCityJson = getCityData()
        }.start()
    }

    override fun setListener() {
        super.setListener()
        ly_select_city.setOnClickListener {
            val view = getQuickLayoutInflater(R.layout.layout_city_picker) ?: return@setOnClickListener
            // The picker gets whatever JSON has loaded by the time of this tap.
            view.findViewById<CityPicker>(R.id.ly_cityPicker).setJsonData(mCityJson)
            CommonPopupWindow.Builder(this)
                    //设置PopupWindow布局
                    .setView_2(view)
                    //设置宽高
                    .setWidthAndHeight(1, 0)
                    //设置动画
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    //设置子View
                    .setOnChildListener { parentView, popupWindow ->
                        val cityPicker = parentView.findViewById<CityPicker>(R.id.ly_cityPicker)
                        cityPicker.setOnCancelListener { popupWindow.dismiss() }
                        // The chosen region text goes straight into tv_city, which the submit
                        // handler later reads as "city".
                        cityPicker.setOnAffirmListener {
                            tv_city.text = it
                            popupWindow.dismiss()
                        }
                    }
                    //开始构建
                    .create()
                    //弹出PopupWindow
                    .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        }
        btn_submit.setOnClickListener {
            val name = edt_name.text.toString().trim()
            val phone = edt_phone.text.toString().trim()
            val city = tv_city.text.toString().trim()
            val address = edt_address.text.toString().trim()
            // Checks stop at the first failure, so only one toast shows per tap.
            if (name.isEmpty()){
                ToastUtil.showToast("收货人不能为空")
                return@setOnClickListener
            }
            if (phone.isEmpty()){
                ToastUtil.showToast("收货人手机号码不能为空")
                return@setOnClickListener
            }
            if (!MatcherUtil.isPhone(phone)){
                ToastUtil.showToast("收货人手机号码格式错误")
                return@setOnClickListener
            }
            // After the format check passes, the first three characters are parsed as an Int; for
            // example "14412345678" gives 144 and is rejected.
            val phoneHead=phone.trim().substring(0,3).toInt()
            if (phoneHead==144){
                ToastUtil.showToast("收货人手机号码格式错误")
                return@setOnClickListener
            }
            if (city.isEmpty()){
                ToastUtil.showToast("收货人所在地区不能为空")
                return@setOnClickListener
            }
            if (address.isEmpty()){
                ToastUtil.showToast("收货人详细地址不能为空")
                return@setOnClickListener
            }
            // The server field names differ from the extra keys: "phone" is sent as "phoneNo" and
            // "city" as "region".
            mPresenter.add("name", name)
                    .add("phoneNo", phone)
                    .add("region", city)
                    .add("address", address)
                    .post(RetrofitHelper.center::saveaddress)
        }
    }


    /**
     * 获取城市配置文件Json数据
     * */
    private fun getCityData(): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = assets
            val inputStream = assetManager.open("city.json")
            val bufferedReader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
            // readLine returns null at end of file, which ends the loop; lines are joined without
            // separators, which leaves JSON valid.
            while (true) {
                val line = bufferedReader.readLine() ?: break
                stringBuilder.append(line)
            }
            bufferedReader.close()
            inputStream.close()
            return stringBuilder.toString()
        } catch (e: Exception) {
            // Any read failure yields an empty string, so the picker then gets no data.
            ToastUtil.showToast(e.toString())
            return ""
        }
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun onSuccess(any: Any?) {
        // The result is rebuilt from the current field contents with the keys initView reads, so a
        // caller can pass it back in unchanged.
        val name = edt_name.text.toString().trim()
        val phone = edt_phone.text.toString().trim()
        val city = tv_city.text.toString().trim()
        val address = edt_address.text.toString().trim()
        val it = Intent()
        val b = Bundle()
        b.putString("name",name)
        b.putString("phone",phone)
        b.putString("city",city)
        b.putString("address",address)
        it.putExtras(b)
        setResult(Activity.RESULT_OK,it)
        finish()
    }

    override fun getLayoutRes(): Int = R.layout.store_commodity_shipping_address_edit_activity
}
