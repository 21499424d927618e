/*
 * Shows a chat-shared location on a Tencent map and overlays the device's own position. initData
 * decodes the JSON "msgEntity" extra into MsgEntity, decodes its msgAttr into LocationData, fills
 * the name and address views, then asks for a location fix. onLocationChanged handles a successful
 * fix: it circles the device position, animates the camera to the shared point, pins a marker
 * there and removes the listener so only one fix is used. requestLocationUpdate depends on
 * mLocationManager and mLocationRequest from initView; while either is null, the safe calls skip
 * the request.
 */
package com.raldelor.shiyi.module.chat.location

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.luck.picture.lib.rxbus2.RxBus
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory
import com.tencent.mapsdk.raster.model.CameraPosition
import com.tencent.mapsdk.raster.model.Circle
import com.tencent.mapsdk.raster.model.CircleOptions
import com.tencent.mapsdk.raster.model.LatLng
import com.tencent.mapsdk.raster.model.Marker
import com.tencent.mapsdk.raster.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.map.MapView
import com.tencent.tencentmap.mapsdk.map.TencentMap
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.db.entity.MsgEntity
import com.raldelor.shiyi.utils.GsonUtil
import com.raldelor.shiyi.utils.UIUtils

/**
 * 位置显示
 */
class ShowLocationActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), TencentLocationListener {
    private var mSensorManager: SensorManager? = null
    private var mOritationSensor: Sensor? = null
    private var mLocationManager: TencentLocationManager? = null
    private var mLocationRequest: TencentLocationRequest? = null
    private var mTencentMap: TencentMap? = null
    /**
     * Created lazily on the first successful fix and only moved afterwards.
     */
    private var myLocation: Marker? = null
    /**
     * Created lazily like myLocation and recentred on each fix.
     */
    private var accuracy: Circle? = null
    private var locationData: LocationData? = null
    override fun getLayoutRes(): Int = R.layout.activity_location_show

    override fun initView() {
        super.initView()
        val mapView = findViewById<View>(R.id.map) as MapView
        mMap = mapView
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mOritationSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        mLocationManager = TencentLocationManager.getInstance(this)
        mLocationRequest = TencentLocationRequest.create()
        mTencentMap = mapView.map
        // While the camera moves, the marker is kept on the shared location from locationData.
        mTencentMap?.setOnMapCameraChangeListener(object : TencentMap.OnMapCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                if (myLocation != null) {
                    myLocation?.position = LatLng(locationData!!.lat!!.toDouble(), locationData!!.lng!!.toDouble())
                }
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                if (myLocation != null) {
                    myLocation?.position = LatLng(locationData!!.lat!!.toDouble(), locationData!!.lng!!.toDouble())
                }
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        var msg = intent?.extras?.getString("msgEntity")
        // A missing extra or a null parse result throws here through the !! operators.
        val msgEntity = GsonUtil.GsonToBean(msg!!, MsgEntity::class.java)
        val msgAttr = msgEntity!!.msgAttr
        // msgAttr is a second JSON layer that carries the coordinates, poi and address.
        locationData = GsonUtil.GsonToBean(msgAttr, LocationData::class.java)!!
        findViewById<TextView>(R.id.tv_location_name).text = locationData?.poi
        findViewById<TextView>(R.id.tv_location_adress).text = locationData?.address
        // The fix arrives asynchronously in onLocationChanged.
        requestLocationUpdate()
    }

    /**
     * Assigned in initView and cleared in onDestroy, so lifecycle forwards after destruction do
     * nothing.
     */
    internal var mMap: MapView? = null


    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun onSuccess(any: Any?) {

    }

    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageButton>(R.id.ib_to_my_loc).setOnClickListener {
            // The circle and marker are reused, so repeated taps move them instead of stacking new
            // overlays.
            requestLocationUpdate()
        }
    }

    /**
     * 精度圈的半径
     */
    internal var circleWidth: Double = UIUtils.dip2Px(15).toDouble()

    /**
     * 定位回调
     * @param tencentLocation tencentLocation
     * @param error error
     * @param reason reason
     */
    override fun onLocationChanged(tencentLocation: TencentLocation, error: Int, reason: String) {
        // Failed fixes are ignored and the listener stays registered, so callbacks can keep
        // arriving until a successful fix or onDestroy.
        if (error == TencentLocation.ERROR_OK) {
            // 定位成功
            val lat = tencentLocation.latitude
            val lng = tencentLocation.longitude
            val location = LatLng(lat, lng)

            // Zoom is reset to 16 on every successful fix, overriding any zoom the user set.
            mTencentMap?.setZoom(16)

            // 初始化时精度圈不存在需要创建,存在时只需要设置中心点位置即可

            if (accuracy == null) {
                // 创建一个圆，对准定位位置
                accuracy = mTencentMap?.addCircle(CircleOptions().center(location)
                        .radius(circleWidth)
                        .fillColor(0x440000FF)
                        .strokeWidth(0f))
            }
            accuracy?.center = location //设置精度范围中心到当前定位位置
            // The camera and marker target the shared point, not the device fix. If the two are
            // far apart, the accuracy circle may be off screen.
            val pos = LatLng(locationData!!.lat!!.toDouble(), locationData!!.lng!!.toDouble())
            mTencentMap?.animateTo(pos)
            //若myLocation为null,则添加一个新的标注，否则，只需要更新myLocation的位置
            if (myLocation == null) {
                myLocation = mTencentMap?.addMarker(MarkerOptions()
                        .position(pos)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.arm))
                        .anchor(0.5f, 0.8f))
            }
            myLocation?.position = pos
            //仅当需要进行一次定位时，取消定位请求
            mLocationManager?.removeUpdates(this)

        }
    }

    /**
     * 定位状态发生改变时的回调
     * @param s s
     * @param i i
     * @param s1 s1
     */
    override fun onStatusUpdate(s: String, i: Int, s1: String) {

    }

    /**
     * 请求定位
     */
    private fun requestLocationUpdate() {
        //尝试定位，定位成功或失败会在回调中通知。
        val errno = mLocationManager?.requestLocationUpdates(
                mLocationRequest, this)
        if (errno != null && errno == 0) {
        } else if (errno != null && errno == 1) {
        } else if (errno != null && errno == 2) {
        } else if (errno != null) {
        }
    }

    override fun onPause() {
        super.onPause()
        mMap?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mMap?.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mMap?.onRestart()
    }

    override fun onResume() {
        // MapView is resumed before super.onResume, while the other forwards call super first.
        mMap?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping updates here keeps a late fix from reaching onLocationChanged after the map is
        // destroyed.
        mLocationManager?.removeUpdates(this)
        mMap?.onDestroy()
        mMap = null
        // The isRegistered check makes unregistering a no-op when this activity was never
        // registered on RxBus.
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this)
        }
    }


}
