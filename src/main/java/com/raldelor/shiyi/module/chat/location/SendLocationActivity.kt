/*
 * Lets the user pick a nearby place on a map and send it to the chat. A one-shot location fix
 * centres the map, draws a translucent circle and starts a reverse-geocode search. The points of
 * interest it returns fill the list under the map, with the first one preselected and marked.
 * Tapping a row reselects it and moves the camera and marker. The send button crops a snapshot of
 * the map around its centre, saves it, posts the chosen place on the RxBus and closes. Scrolling
 * the list switches the map panel between two fixed heights.
 */
package com.raldelor.shiyi.module.chat.location

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.rxbus2.RxBus
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.Location
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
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
import com.raldelor.shiyi.module.chat.rxbus.MsgEvent
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.UIUtils

class SendLocationActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(),
        TencentLocationListener {


    private lateinit var mSensorManager: SensorManager
    /**
     * getDefaultSensor returns null when the device has no orientation sensor, hence the nullable
     * type.
     */
    private var mOritationSensor: Sensor? = null


    private var mLocationManager: TencentLocationManager? = null
    /**
     * Assigned in initView; requestLocationUpdate reads it, so a call before initView throws an
     * uninitialized-property exception.
     */
    private lateinit var mLocationRequest: TencentLocationRequest


    internal var mRlMap: RelativeLayout? = null
    internal var mMap: MapView? = null
    internal var mRvPOI: RecyclerView? = null
    internal var mPb: ProgressBar? = null


    /**
     * The scroll listener compares the panel's actual height with exactly this value and
     * minHeight, so any other height set on the panel stops the toggling.
     */
    internal var maxHeight = UIUtils.dip2Px(300)

    internal var minHeight = UIUtils.dip2Px(150)

    private var mTencentMap: TencentMap? = null

    private var mTencentSearch: TencentSearch? = null

    private var myLocation: Marker? = null

    private var accuracy: Circle? = null

    /**
     * Used as the accuracy circle radius both when the circle is created and on every later fix.
     */
    internal var circleWidth: Double = UIUtils.dip2Px(15).toDouble()

    /**
     * Gates the new search in onCameraChangeFinish; a row tap sets it false so that animating to
     * the tapped place does not replace the list.
     */
    private var needFlashMap: Boolean = false

    /**
     * The place that will be sent; null means there is nothing to send, and the adapter compares
     * rows against it to pick the selection icon.
     */
    internal var mSelectedPosi: Geo2AddressResultObject.ReverseAddressResult.Poi? = null

    private val menuAdapter: BaseQuickAdapter<Geo2AddressResultObject.ReverseAddressResult.Poi, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Geo2AddressResultObject.ReverseAddressResult.Poi, BaseViewHolder>(R.layout.location_item_location_poi) {

            /**
             * Registers the row container as a child click target so taps reach onItemChildClick;
             * the icon depends on equality with mSelectedPosi, so every selection change needs a
             * full notifyDataSetChanged.
             */
            override fun convert(helper: BaseViewHolder?, item: Geo2AddressResultObject.ReverseAddressResult.Poi?) {
                helper?.addOnClickListener(R.id.llOnePoiView)
                helper?.run {
                    setText(R.id.tvTitle, item?.title)
                    setText(R.id.tvDesc, item?.address)
                    if (mSelectedPosi == item) {
                        setImageResource(R.id.ivSelected, R.mipmap.list_selected)
                    } else {
                        setImageResource(R.id.ivSelected, R.mipmap.list_unselected)
                    }
                }
            }
        }
    }


    override fun initView() {
        super.initView()
        mRlMap = this.findViewById<RelativeLayout>(R.id.rlMap)
        mPb = this.findViewById<ProgressBar>(R.id.pb)
        mRvPOI = this.findViewById<RecyclerView>(R.id.recy_select_location)
        val mapView = this.findViewById<View>(R.id.map) as MapView
        mMap = mapView
        // The panel starts at the tall height, which is the state the scroll listener shrinks
        // from.
        setRlMapHeight(maxHeight)

        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mOritationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        mLocationManager = TencentLocationManager.getInstance(this)
        mLocationRequest = TencentLocationRequest.create()
        mTencentMap = mapView.map
        mTencentSearch = TencentSearch(this)

        // recy_select_location
        val recySelectLocation = this.findViewById<RecyclerView>(R.id.recy_select_location)
        recySelectLocation.setHasFixedSize(true)
        recySelectLocation.layoutManager = LinearLayoutManager(this)
        recySelectLocation.adapter = menuAdapter
        // Selecting a row refreshes all rows so the check icon moves, then centres the map and the
        // marker on that place.
        menuAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                mSelectedPosi = adapter.data[i] as Geo2AddressResultObject.ReverseAddressResult.Poi
                menuAdapter.notifyDataSetChanged()
                needFlashMap = false
                // The non-null assertions throw if the tapped place has no location.
                var poiLatLng = LatLng(mSelectedPosi?.location?.lat!!.toDouble(), mSelectedPosi?.location?.lng!!.toDouble())
                mTencentMap?.animateTo(poiLatLng)
                poiChange(poiLatLng)
            }
        })
        mTencentMap?.setOnMapCameraChangeListener(object :
                TencentMap.OnMapCameraChangeListener {
            // Keeps the marker pinned to the map centre while the camera is still moving.
            override fun onCameraChange(cameraPosition: CameraPosition) {
                if (myLocation != null) {
                    myLocation?.setPosition(mTencentMap?.mapCenter)
                }

            }

            // Re-pins the marker at the final centre; a new search runs only while needFlashMap is
            // true.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                if (myLocation != null) {
                    myLocation?.setPosition(mTencentMap?.mapCenter)
                }
                if (needFlashMap) {
                    search(mTencentMap!!.mapCenter)
                }
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        requestLocationUpdate()
    }

    internal fun setRlMapHeight(height: Int) {
        // The cast throws if the panel is missing or its layout params are not LinearLayout ones.
        val params = mRlMap?.layoutParams as LinearLayout.LayoutParams
        params.height = height
        mRlMap?.layoutParams = params
    }


    override fun setListener() {
        super.setListener()

        findViewById<TextView>(R.id.tv_chat_im).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ImageButton>(R.id.ib_to_this_location).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                requestLocationUpdate()
            }
        })

        findViewById<TextView>(R.id.tv_location_send).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                if (mSelectedPosi == null) {
                    return
                }
                // 地图截屏
                mMap?.buildDrawingCache()
                val bmp: Bitmap? = mMap?.drawingCache
                // The crop is 800x400 when both sides of the snapshot are at least 800 px,
                // otherwise 400x200, then clamped to the snapshot size. For a 1080x700 snapshot
                // the smaller side is under 800, so a 400x200 crop is taken from offset (340,
                // 250).
                var w = 800
                var h = 400
                // bmp!! throws if the view produced no drawing cache.
                if (Math.min(bmp!!.width, bmp!!.height) < 800) {
                    w = 400
                    h = 200
                }
                w = Math.min(w, bmp!!.width)
                h = Math.min(h, bmp!!.height)
                var bitmap: Bitmap?
                bitmap = bmp!!.copy(bmp!!.config, false)
                if (Math.min(bmp!!.width, bmp!!.height) >= 200) {
                    bitmap = Bitmap.createBitmap(
                            mMap?.drawingCache,
                            (bmp!!.width - w) / 2,
                            (bmp!!.height - h) / 2,
                            w,
                            h
                    )
                }
                // The cache is released only after the copy and the crop have both been taken from
                // it.
                mMap?.destroyDrawingCache()

                // The saved image's path travels with the place in LocationData so the receiver
                // can show the snapshot.
                var imgPath: String = UIUtils.saveMapScreenImg(this@SendLocationActivity, bitmap)

                var locData = LocationData(
                        mSelectedPosi!!.location!!.lat!!,
                        mSelectedPosi!!.location.lng!!,
                        mSelectedPosi!!.title,
                        mSelectedPosi!!.address,
                        imgPath
                )
                // 发送本地事件
                RxBus.getDefault().post(MsgEvent(locData))
                finish()
            }
        })

        // While scrolling down (dy > 10) near the top, meaning the first fully visible row is at
        // index 1 or lower, a tall map shrinks. While scrolling up (dy < -10) with the first fully
        // visible row at exactly index 1, a short map grows. After either change the list jumps
        // back to its first row.
        mRvPOI?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0
                        && Math.abs(dy) > 10
                        && (mRvPOI?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() <=1
                        && mRlMap != null
                        && mRlMap?.height == maxHeight) {
                    setRlMapHeight(minHeight)
                    runOnUiThread({ mRvPOI?.scrollToPosition(0) })
                }
                if (dy < 0
                        && Math.abs(dy)>10
                        && (mRvPOI?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()== 1
                        && mRlMap != null
                        && mRlMap?.height == minHeight) {
                    setRlMapHeight(maxHeight)
                    runOnUiThread { mRvPOI?.scrollToPosition(0) }
                }
            }
        })
    }

    /**
     * SDK status changes are ignored; the when has no branches.
     */
    override fun onStatusUpdate(status: String, code: Int, message: String) {
        when (code) {

        }
    }

    override fun onSuccess(any: Any?) {
    }

    /**
     * Only a fix with ERROR_OK is handled; on any other error nothing happens and the update
     * request stays active.
     */
    override fun onLocationChanged(tencentLocation: TencentLocation, error: Int, reason: String) {
        if (error == TencentLocation.ERROR_OK) {
            var latLng: LatLng = LatLng(tencentLocation.latitude, tencentLocation.longitude)
            // Outside the expected bounds, fall back to a fixed default position
            if (tencentLocation.latitude > 53 || tencentLocation.latitude < 4 || tencentLocation.longitude > 135 || tencentLocation.longitude < 73) {
                latLng = LatLng(30.659178, 104.120178)
            }
            mTencentMap?.animateTo(latLng)

            // The zoom is set after the camera starts moving to the fix.
            mTencentMap?.setZoom(16)

            // The circle is created on the first fix only; later fixes just move it and reset its
            // radius.
            if (accuracy == null) {
                accuracy = mTencentMap?.addCircle(CircleOptions()
                        .center(latLng)
                        .radius(circleWidth) // 半径
                        .fillColor(0x440000ff)
                        .strokeWidth(0F))
            }

            if (accuracy != null) {
                accuracy?.setCenter(latLng)
            }

            if (accuracy != null) {
                accuracy!!.radius = circleWidth
            }

            // The POI search uses the same position the camera moved to, including the fallback
            // position.
            search(latLng)

            // Updates stop after the first good fix, so each request is one-shot; the locate
            // button starts a new request.
            mLocationManager?.removeUpdates(this)

        }
    }

    /**
     * Shows the spinner and hides the list until the reverse-geocode call with POIs enabled
     * answers; both callbacks restore the list.
     */
    private fun search(latLng: LatLng) {
        mPb?.visibility = View.VISIBLE
        mRvPOI?.visibility = View.GONE

        var location: Location? = Location().lat(latLng.latitude.toFloat()).lng(latLng.longitude.toFloat())
        var param: Geo2AddressParam? = Geo2AddressParam().location(location).get_poi(true)


        mTencentSearch?.geo2address(param, object: HttpResponseListener {
            override fun onSuccess(statusCode: Int, response: BaseObject?) {
                mPb?.visibility = View.GONE
                mRvPOI?.visibility = View.VISIBLE
                // A null response returns early and leaves the old rows and selection as they
                // were.
                if (response == null) {
                    return
                }
                // Old results are cleared before the new ones are added. If there are no POIs, the
                // list stays empty and mSelectedPosi is cleared.
                menuAdapter?.data?.clear()
                // The cast and the result!! assertion throw if the response is of another type or
                // has no result.
                val result: Geo2AddressResultObject? = response as Geo2AddressResultObject
                if (result!!.result!!.pois.size > 0) {
                    // The first POI becomes the selection and gets the marker, but the camera is
                    // not moved to it.
                    mSelectedPosi = result.result!!.pois.get(0)
                    menuAdapter?.data?.addAll(result.result!!.pois)
                    menuAdapter?.notifyDataSetChanged()
                    var poiLatLng = LatLng(mSelectedPosi?.location!!.lat.toDouble(), mSelectedPosi?.location!!.lng.toDouble())
                    poiChange(poiLatLng)
                } else {
                    mSelectedPosi = null
                    menuAdapter?.notifyDataSetChanged()
                }
            }

            // On failure the previous rows and selection stay in place.
            override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable) {
                mPb?.visibility = View.GONE
                mRvPOI?.visibility = View.VISIBLE
            }

        })


    }

    /**
     * The marker is created once with its anchor at (0.5, 0.8), so the point near the bottom of
     * the icon sits on the position. Later calls only move it.
     */
    private fun poiChange(poiLatLng: LatLng) {
        if (myLocation == null) {
            myLocation = mTencentMap?.addMarker(MarkerOptions().position(poiLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.arm))
                    .anchor(0.5f, 0.8f))
        }
        if (myLocation != null) {
            myLocation!!.setPosition(poiLatLng)
        }
    }

    /**
     * requestLocationUpdates returns 0 on success; any other code, or null when the manager is
     * missing, is shown in a toast with the value.
     */
    private fun requestLocationUpdate() {
        val error = mLocationManager?.requestLocationUpdates(mLocationRequest, this)
        if (error == null || error != 0) {
            ToastUtil.showToast("获取定位消息错误："+error)
        }
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * The MapView gets its lifecycle calls forwarded from the activity's matching callbacks.
     */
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


    /**
     * The map is resumed before the activity's own onResume runs.
     */
    override fun onResume() {
        mMap?.onResume()

        super.onResume()
    }


    /**
     * Location updates are removed here as well, in case the activity closes before any fix
     * arrives. mMap is nulled so later callbacks skip the destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationManager?.removeUpdates(this)
        mMap?.onDestroy()
        mMap = null
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_map
    }
}
