/*
 * Builds the user tab: a lazily loaded MVP fragment that labels and wires the profile menu, shows
 * the login state and opens web-content and feedback popups. injectComponent must run first,
 * because it injects mPresenter and points its mView back here. initView then registers for
 * EventBus and sets labels and click handlers. lazyLoad calls initUserUI, which asks the presenter
 * for user info, and the answer comes back through onGetUserInfoResult or onError. One popupWindow
 * field is shared by the three popup builders: each dismisses the current popup before replacing
 * it, and each dims the window to half alpha until the popup is dismissed. A UserLoginEvent
 * re-runs initUserUI, and onDestroy unregisters from EventBus.
 */
package com.mobile.ftfx_xatrjych.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.mobile.base.data.net.NullableResult
import com.mobile.base.ext.onClick
import com.mobile.base.ui.fragment.BaseLazyMvpFragment
import com.mobile.base.utils.GlideUtils
import com.mobile.ftfx_xatrjych.constans.AppConstant
import com.mobile.ftfx_xatrjych.data.bean.LoginInfoBean
import com.mobile.ftfx_xatrjych.data.bean.SettingMdule
import com.mobile.ftfx_xatrjych.data.bean.UserInfoBean
import com.mobile.ftfx_xatrjych.data.bean.adversModule
import com.mobile.ftfx_xatrjych.data.bean.channelBean
import com.mobile.ftfx_xatrjych.data.events.UserLoginEvent
import com.mobile.ftfx_xatrjych.injection.component.DaggerCloudMovieComponent
import com.mobile.ftfx_xatrjych.injection.module.VideoModule
import com.mobile.ftfx_xatrjych.m3u8download.ACache
import com.mobile.ftfx_xatrjych.presenter.UserPresenter
import com.mobile.ftfx_xatrjych.presenter.view.UserView
import com.mobile.ftfx_xatrjych.ui.MyWebView
import com.mobile.ftfx_xatrjych.ui.activity.BindPromoteCodeActivity
import com.mobile.ftfx_xatrjych.ui.activity.BinddutyActivity
import com.mobile.ftfx_xatrjych.ui.activity.DownLoadingManageActivity
import com.mobile.ftfx_xatrjych.ui.activity.UserSettingActivity
import com.mobile.ftfx_xatrjych.ui.activity.WatchRecordActivity
import com.mobile.ftfx_xatrjych.utils.UserPrefsUtils
import com.mobile.ftfx_xatrjych.utils.Utils
import com.schunshang.bij.juhuang.R
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import com.yanzhenjie.permission.AndPermission

import java.net.URLDecoder

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.support.v4.startActivity

/**
 * Presenter results arrive through the UserView callbacks below, which update the
 * SwipeRefreshLayout spinner, the stored user info and the avatar.
 */
class UserFragment : BaseLazyMvpFragment<UserPresenter>(), UserView {
    /**
     * Holds whichever popup was built last. showPopupWindowV1, showPopupWindow and showPopwindow
     * each dismiss the existing one and then reassign it, and the content touch listener sets it
     * back to null.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Both buttons only dismiss the dialog. The width of 260 is passed to NiceDialog, and
     * outside-cancel is switched off so the buttons are the intended way out.
     */
    fun showLoginDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_user_login_tip)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val btnToLogin = holder.getView<TextView>(R.id.tvToLogin)
                    val tvSkip = holder.getView<TextView>(R.id.tvSkip)
                    btnToLogin.onClick {
                        dialog.dismiss()
                    }
                    tvSkip.onClick {
                        dialog.dismiss()
                    }

                }
            })
            .setWidth(260)
            .setOutCancel(false)
            .setAnimStyle(R.style.SignDialogAnim)
            .show(childFragmentManager)
    }

    /**
     * The component is built from the activity's component plus a new VideoModule. The mView
     * assignment has to come after inject(this), because mPresenter only exists once injection has
     * run.
     */
    override fun injectComponent() {
        DaggerCloudMovieComponent.builder()
            .activityComponent(mActivityComponent)
            .videoModule(VideoModule())
            .build()
            .inject(this)
        mPresenter.mView = this
    }

    /**
     * Applies the base bar setup first, then switches the status bar to light (non-dark) font for
     * this screen.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_user_01
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so a destroyed fragment stops receiving
        // UserLoginEvent.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs when the view exists. It fills the menu labels from text resources keyed by string,
     * binds each row's click to an activity, popup or permission request, and disables
     * pull-to-refresh.
     */
    override fun initView() {
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val shareShoucang = Utils.getTextResoure("uc_fixed_share")
        val member = Utils.getTextResoure("uc_kai_vip")
        val agent = Utils.getTextResoure("uc_proxy_tip")
        val tvCollect = Utils.getTextResoure("uc_shoucang")
        val tvHistroy = Utils.getTextResoure("uc_history")
        val tvMember = Utils.getTextResoure("uc_order")
        val tvBbbrech = Utils.getTextResoure("uc_kefu")
        val touristvBbbrech = Utils.getTextResoure("uc_list_account")
        val touristvPromote = Utils.getTextResoure("uc_list_prom")
        val shensu = Utils.getTextResoure("uc_list_pay_appeal")
        val vip_url = Utils.getTextResoure("uc_get_vip")
        // Both URL values are percent-decoded as UTF-8. URLDecoder turns "+" into a space and
        // throws IllegalArgumentException on a malformed "%" escape.
        val aget_url = URLDecoder.decode(Utils.getTextResoure("uc_proxy_url"), "utf-8")
        val kefu_url = URLDecoder.decode(Utils.getTextResoure("uc_kefu_url"), "utf-8")

        requireView().findViewById<TextView>(R.id.tvMenuCollect).text = tvCollect
        requireView().findViewById<TextView>(R.id.tvMenuHistory).text = tvHistroy
        requireView().findViewById<TextView>(R.id.tvMenuOrder).text = tvMember
        requireView().findViewById<TextView>(R.id.tvMenuInvitation).text = touristvPromote
        requireView().findViewById<TextView>(R.id.tvMenuShensu).text = shensu

        requireView().findViewById<LinearLayout>(R.id.ll_collect).onClick {
        }

        // The message row opens the full-screen feedback popup built by showPopwindow.
        requireView().findViewById<LinearLayout>(R.id.liner_message).onClick {
            showPopwindow()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_jiaoliu).onClick {
        }

        requireView().findViewById<LinearLayout>(R.id.ll_invitation).onClick {
            startActivity<BindPromoteCodeActivity>()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_watch_the_record).onClick {
            startActivity<WatchRecordActivity>()
        }

        requireView().findViewById<ImageView>(R.id.ll_account).onClick {
            startActivity<UserSettingActivity>()
        }
        requireView().findViewById<LinearLayout>(R.id.llcompany).onClick {
            // These three rows open the same activity and differ only in the KEY_ENTER_TYPE extra,
            // passed as the strings "2", "3" and "4".
            startActivity<BinddutyActivity>("KEY_ENTER_TYPE" to "2")
        }
        requireView().findViewById<LinearLayout>(R.id.llBindfavo).onClick {
            startActivity<BinddutyActivity>("KEY_ENTER_TYPE" to "3")
        }
        requireView().findViewById<LinearLayout>(R.id.llBinduser).onClick {
            startActivity<BinddutyActivity>("KEY_ENTER_TYPE" to "4")
        }


        requireView().findViewById<ImageView>(R.id.ivUserCover).onClick {
        }

        requireView().findViewById<LinearLayout>(R.id.alertShareBtn).onClick {
            // The disclaimer bean is built in place rather than read from config. Its type
            // "DEFAULT" sends showPopupWindow down the non-FULL branch, so it appears as a popup
            // 80% of the screen wide.
            val bean = SettingMdule.CustomerBean()
            bean.setPublished(true)
            bean.setContent("我们自身不存储，不控制编辑或修改被链接的第三方网页上的信息内容或其表现形式，对提供链接的内容不用有任何权利，也不负任何责任，不承担用户因使用这些资源对自己和他人造成任何形式的损失或伤害。该内容来源于互联网第三方链接，如有内容侵犯您的合法权益，请及时与我们联系，将第一时间核实及删除链接。")
            bean.setDialog_title("免责说明")
            bean.setDialog_type("DEFAULT")
            showPopupWindow(bean)
        }
        requireView().findViewById<LinearLayout>(R.id.btnBuyVipv1).onClick {
            // loadAdsVideo acts only when hashLoadsBannerMap holds a "quyouJLSP" entry; otherwise
            // the tap does nothing.
            loadAdsVideo()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_download).onClick {
            // Both storage permissions are requested at runtime. The download manager opens only
            // when they are granted, and a denial shows a toast instead.
            AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted { permissions ->
                    startActivity<DownLoadingManageActivity>()

                }
                .onDenied { permissions ->
                    ToastUtils.showShort("获取权限失败，无法下载")
                }.start()
        }

        /**
         * 代理赚钱
         */
        requireView().findViewById<LinearLayout>(R.id.btnProxy).onClick {
            // The cached "AppConfig" JSON is parsed into SettingMdule. Gson returns null for a
            // null string, so a missing cache entry falls through the null check, and the proxy
            // popup appears only when a proxy block exists and is published.
            val m = gson.fromJson<SettingMdule>(
                ACache.get(activity).getAsString("AppConfig"),
                SettingMdule::class.java
            )
            if (m != null && m.proxy != null) {
                if (m.proxy.isPublished) {
                    showPopupWindowV1(m.proxy)
                }
            }
        }

        // The swipe gesture is disabled, but the listener stays bound to initUserUI. onError and
        // onGetUserInfoResult clear isRefreshing whenever a refresh is running.
        requireView().findViewById<SwipeRefreshLayout>(R.id.smart_refresh_layout).isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.smart_refresh_layout)
            .setOnRefreshListener {
                initUserUI()
            }

        requireView().findViewById<TextView>(R.id.tvVersion).text = "版本号 v1.2.5"
    }


    fun backgroundAlpha(bgAlpha: Float) {
        // Sets the activity window's alpha: 0.5f dims it while a popup is up and 1f restores it.
        // The activity!! calls throw if the fragment is detached.
        val lp: WindowManager.LayoutParams = activity!!.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        activity!!.window.attributes = lp
    }

    /**
     * 代理赚钱
     * @param items
     */
    fun showPopupWindowV1(items: SettingMdule.ProxyBean) {
        // Shows the proxy content from AppConfig. The previous popup is dismissed first so two
        // popups never stack on the single field.
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
        val contentView: View
        // "FULL" selects the full-screen layout at MATCH_PARENT in both directions. Any other type
        // uses the compact layout at 80% of screen width, for example 1080 px giving 864, with
        // wrap-content height.
        if ("FULL" == items.dialog_type) {
            contentView =
                LayoutInflater.from(activity).inflate(R.layout.diaglog_givebackv1, null)
            popupWindow = PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true
            )
        } else {
            contentView =
                LayoutInflater.from(activity).inflate(R.layout.diaglog_giveback, null)
            popupWindow = PopupWindow(
                contentView, (ScreenUtils.getScreenWidth() * 0.8).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true
            )
        }
        val tv_title: TextView = contentView.findViewById(R.id.tv_dialogtitle)
        val iv_close: ImageView = contentView.findViewById(R.id.iv_close)
        val tv_cancle: TextView = contentView.findViewById(R.id.tv_cancle)
        val tv_finish: TextView = contentView.findViewById(R.id.tv_finish)
        val wb_view: MyWebView = contentView.findViewById(R.id.wb_view)
        val settings = wb_view.settings
        // Caps the web view's height at the app screen height for FULL, or otherwise at 60% of
        // screen height, for example 2340 px giving 1404.
        if ("FULL" == items.dialog_type) {
            wb_view.setMaxHeight(ScreenUtils.getAppScreenHeight())
        } else {
            wb_view.setMaxHeight((ScreenUtils.getScreenHeight() * 0.6).toInt())
        }
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        // JavaScript and DOM storage are enabled for the injected HTML. Wide viewport together
        // with overview mode fits the page to the view's width.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        // TEXT_AUTOSIZING exists only from API 19 (KITKAT), so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // Every link the page navigates to is handed to an external ACTION_VIEW browsable intent.
        // Returning true keeps the WebView itself from loading the URL.
        wb_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                startActivity(intent)
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                if (url.endsWith(".apk")) {
                } else if (url.startsWith("tel:")) {
                } else if (url.startsWith("mailto:")) {
                } else if (url.startsWith("baidu")) {
                }
                return true
            }

            // The popup is shown only after the page finishes loading, centered on the activity's
            // decor view, so it never appears with an empty web view.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                popupWindow!!.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
            }
        }

        // An empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(items.dialog_title)) {
            tv_title.text = items.dialog_title
        }

        // The content is wrapped in the viewport/CSS shell from getHtmlData. With a null base URL,
        // the HTML has no origin to resolve relative links against.
        val htmlData: String = getHtmlData(items.content)
        wb_view.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);

        // Close and cancel both dismiss and restore full alpha. The dismiss listener below
        // restores alpha as well.
        iv_close.setOnClickListener {
            popupWindow!!.dismiss()
            backgroundAlpha(1F)
        }
        tv_cancle.setOnClickListener {
            popupWindow!!.dismiss()
            backgroundAlpha(1F)
        }
        // Confirm opens content_url externally only when it is non-empty, then dismisses. Alpha is
        // restored by the dismiss listener.
        tv_finish.setOnClickListener {
            if (!TextUtils.isEmpty(items.content_url)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(items.content_url)
                startActivity(intent)
            }
            popupWindow!!.dismiss()

        }
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        // The window is dimmed now, before the popup appears in onPageFinished, so it stays dim
        // while the page loads.
        backgroundAlpha(0.5f)
        // A touch anywhere on the content dismisses a showing popup and clears the field.
        // Returning false leaves the event unconsumed, so the touched child still receives it.
        contentView.setOnTouchListener { v, event ->
            if (null != popupWindow && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                popupWindow = null
                backgroundAlpha(1f)
            }
            false
        }
        // Restores full alpha on any kind of dismissal, including an outside touch.
        popupWindow!!.setOnDismissListener {
            backgroundAlpha(1f)
        }
    }

    /**
     * 免责声明
     * @param items
     */
    fun showPopupWindow(items: SettingMdule.CustomerBean) {
        // Follows the same sizing, WebView, show-on-load and dismissal flow as showPopupWindowV1,
        // but takes a CustomerBean; the disclaimer row in initView uses it.
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
        val contentView: View
        // Same rule: "FULL" means full screen, and anything else, including the disclaimer's
        // "DEFAULT", means 80% width with wrap-content height.
        if ("FULL" == items.dialog_type) {
            contentView =
                LayoutInflater.from(activity).inflate(R.layout.diaglog_givebackv1, null)
            popupWindow = PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true
            )
        } else {
            contentView =
                LayoutInflater.from(activity).inflate(R.layout.diaglog_giveback, null)
            popupWindow = PopupWindow(
                contentView, (ScreenUtils.getScreenWidth() * 0.8).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true
            )
        }
        val tv_title: TextView = contentView.findViewById(R.id.tv_dialogtitle)
        val iv_close: ImageView = contentView.findViewById(R.id.iv_close)
        val tv_cancle: TextView = contentView.findViewById(R.id.tv_cancle)
        val tv_finish: TextView = contentView.findViewById(R.id.tv_finish)
        val wb_view: MyWebView = contentView.findViewById(R.id.wb_view)
        val settings = wb_view.settings
        if ("FULL" == items.dialog_type) {
            wb_view.setMaxHeight(ScreenUtils.getAppScreenHeight())
        } else {
            wb_view.setMaxHeight((ScreenUtils.getScreenHeight() * 0.6).toInt())
        }
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        wb_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                startActivity(intent)
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                if (url.endsWith(".apk")) {
                } else if (url.startsWith("tel:")) {
                } else if (url.startsWith("mailto:")) {
                } else if (url.startsWith("baidu")) {
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // As in the proxy popup, the disclaimer only becomes visible once its HTML has
                // loaded.
                popupWindow!!.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
            }
        }

        if (!TextUtils.isEmpty(items.dialog_title)) {
            tv_title.text = items.dialog_title
        }

        val htmlData: String = getHtmlData(items.content)
        wb_view.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);

        iv_close.setOnClickListener {
            popupWindow!!.dismiss()
            backgroundAlpha(1F)
        }
        tv_cancle.setOnClickListener {
            popupWindow!!.dismiss()
            backgroundAlpha(1F)
        }
        tv_finish.setOnClickListener {
            if (!TextUtils.isEmpty(items.content_url)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(items.content_url)
                startActivity(intent)
            }
            popupWindow!!.dismiss()

        }
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        // Dimming starts before the page finishes loading and ends through the dismiss listener.
        backgroundAlpha(0.5f)
        contentView.setOnTouchListener { v, event ->
            if (null != popupWindow && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
                popupWindow = null
                backgroundAlpha(1f)
            }
            false
        }
        popupWindow!!.setOnDismissListener {
            backgroundAlpha(1f)
        }
    }


    /**
     * Requires an arguments Bundle, as set by onNewInstance. With no arguments, the !! throws, and
     * a missing key yields "".
     */
    override fun lazyLoad() {
        tabId = arguments?.getString(TAB_ITEM_JSON, "")!!
        initUserUI()
    }

    /**
     * Logged out, only the VIP prompt text is set. Logged in, it shows the stored account name and
     * asks the presenter for user info, which answers in onGetUserInfoResult or onError. In both
     * cases updateUserInfo runs last and can overwrite the name label.
     */
    private fun initUserUI() {
        if (!AppConstant.isUserLogin()) {
            requireView().findViewById<TextView>(R.id.tvVipEndTime).text = "立即购买VIP"
        } else {
            requireView().findViewById<TextView>(R.id.tvUserName).text =
                "账号 ${UserPrefsUtils.getLoginInfo().name}"
            mPresenter.getUerInfo()
        }
        updateUserInfo()
    }

    override fun ongetFeedBack(result: NullableResult<Any>) {
        // Called by the presenter after sendFeedback from the feedback popup succeeds.
        ToastUtils.showShort("成功")
    }

    override fun onPause() {
        super.onPause()
        // Re-applies the member labels whenever the fragment pauses.
        updateUserInfo()
    }

    private fun updateUserInfo() {
        // Only acts when enable_user is true, replacing the name and type labels. When it is
        // false, the labels keep whatever initUserUI set.
        if (UserPrefsUtils.getLoginInfo().enable_user) {
            requireView().findViewById<TextView>(R.id.tvUserName).text = "至尊会员"
            requireView().findViewById<TextView>(R.id.tvUserType).text = "永久有效"
        }
    }

    @Subscribe
    fun onLoginEvent(event: UserLoginEvent) {
        initUserUI()
    }

    override fun onRegisterResult(result: NullableResult<LoginInfoBean>) {

    }

    override fun onGetLoginResult(result: NullableResult<LoginInfoBean>) {

    }

    override fun onError(text: String) {
        // Clears the refresh spinner so a failed request does not leave it spinning.
        super.onError(text)
        requireView().findViewById<SwipeRefreshLayout>(R.id.smart_refresh_layout).isRefreshing =
            false
    }

    override fun onGetUserInfoResult(result: NullableResult<UserInfoBean>) {
        // Stops the spinner, then, only when a value is present, saves the user info as JSON in
        // prefs and loads the circular avatar with R.mipmap.photo as the placeholder. A null
        // context skips the image load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.smart_refresh_layout).isRefreshing =
            false
        if (result.isPresent) {
            val userInfo = result.get();
            UserPrefsUtils.putUserInfo(Gson().toJson(userInfo))

            context?.let {
                GlideUtils.loadCircleImage(
                    it,
                    userInfo.getCover(),
                    requireView().findViewById<ImageView>(R.id.ivUserCover),
                    R.mipmap.photo
                )
            }
        }
    }

    /**
     * The setter for tabId is exposed to the JVM under the name setId.
     */
    @set:JvmName("setId")
    var tabId = ""
    val hashLoadsMap = HashMap<String, channelBean>()

    private var onError = true

    private var onJLSP = true

    private fun loadJLSPAd(zj_adId: String) {
    }

    fun AdClientJLsp(addid: String) {
    }

    fun loadAdsVideo() {
        // Reads the "quyouJLSP" entry's ad id and passes it to AdClientJLsp; a missing entry means
        // nothing happens.
        if (hashLoadsBannerMap.get("quyouJLSP") != null) {
            val addid = hashLoadsBannerMap.get("quyouJLSP")!!.getAdid()
            AdClientJLsp(addid)
        }
    }

    /**
     * Wraps a body fragment in a fixed head that sets the viewport to device width with zoom
     * disabled and caps images at 100% width. For example, "<p>Hi</p>" becomes the head followed
     * by "<p>Hi</p></body></html>".
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        return "$head$bodyHTML</body></html>"
    }

    /**
     * 反馈
     */
    fun showPopwindow() {
        // Builds the full-screen feedback form. The existing popup is dismissed first, and any
        // VideoView in this fragment's layout is paused.
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
        // findViewById returns null when the layout has no mVideoView, so the pause runs only if
        // one exists.
        if (requireView().findViewById<VideoView<*>>(R.id.mVideoView) != null) {
            requireView().findViewById<VideoView<*>>(R.id.mVideoView)?.pause()
        }
        if (requireView().findViewById<VideoView<*>>(R.id.mVideoView) != null) {
            requireView().findViewById<VideoView<*>>(R.id.mVideoView)?.pause()
        }
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.popwindow_feedback, null)
        popupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true
        )
        val iv_top_back = contentView.findViewById<ImageView>(R.id.iv_top_back)
        val tv_title = contentView.findViewById<TextView>(R.id.tv_title)
        val liner_01 = contentView.findViewById<LinearLayout>(R.id.liner_01)
        val liner_02 = contentView.findViewById<LinearLayout>(R.id.liner_02)
        val liner_03 = contentView.findViewById<LinearLayout>(R.id.liner_03)
        val tv_palys = contentView.findViewById<TextView>(R.id.tv_palys)
        val tv_ids = contentView.findViewById<TextView>(R.id.tv_ids)
        val tv_01 = contentView.findViewById<TextView>(R.id.tv_01)
        val tv_02 = contentView.findViewById<TextView>(R.id.tv_02)
        val tv_03 = contentView.findViewById<TextView>(R.id.tv_03)
        val tv_04 = contentView.findViewById<TextView>(R.id.tv_04)
        val tv_finish = contentView.findViewById<TextView>(R.id.tv_finish)
        // The three optional sections of the feedback layout are hidden, leaving the four tag
        // toggles, the text box and the buttons.
        liner_01.visibility = View.GONE
        liner_02.visibility = View.GONE
        liner_03.visibility = View.GONE

        // Each flag belongs to one tag and is captured by its click lambda. A tap flips the flag
        // and swaps the background between the blue and plain drawables; the text color is the
        // same in both states.
        var isFlag01 = false
        var isFlag02 = false
        var isFlag03 = false
        var isFlag04 = false
        tv_01.onClick{
            isFlag01 = !isFlag01
            if (isFlag01) {
                tv_01.setTextColor(resources.getColor(R.color.color_666666))
                tv_01.setBackgroundResource(R.drawable.bg_feedback_view_blue)
            } else {
                tv_01.setTextColor(resources.getColor(R.color.color_666666))
                tv_01.setBackgroundResource(R.drawable.bg_feedback_view)
            }
        }
        tv_02.onClick {
            isFlag02 = !isFlag02
            if (isFlag02) {
                tv_02.setTextColor(resources.getColor(R.color.color_666666))
                tv_02.setBackgroundResource(R.drawable.bg_feedback_view_blue)
            } else {
                tv_02.setTextColor(resources.getColor(R.color.color_666666))
                tv_02.setBackgroundResource(R.drawable.bg_feedback_view)
            }
        }
        tv_03.onClick {
            isFlag03 = !isFlag03
            if (isFlag03) {
                tv_03.setTextColor(resources.getColor(R.color.color_666666))
                tv_03.setBackgroundResource(R.drawable.bg_feedback_view_blue)
            } else {
                tv_03.setTextColor(resources.getColor(R.color.color_666666))
                tv_03.setBackgroundResource(R.drawable.bg_feedback_view)
            }
        }
        tv_04.onClick{
            isFlag04 = !isFlag04
            if (isFlag04) {
                tv_04.setTextColor(resources.getColor(R.color.color_666666))
                tv_04.setBackgroundResource(R.drawable.bg_feedback_view_blue)
            } else {
                tv_04.setTextColor(resources.getColor(R.color.color_666666))
                tv_04.setBackgroundResource(R.drawable.bg_feedback_view)
            }
        }
        val ev_meeage = contentView.findViewById<EditText>(R.id.ev_meeage)
        // Unlike the web popups, this one is shown at once and without dimming.
        popupWindow!!.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
        // Back dismisses the popup and hides the keyboard left open by the text box.
        iv_top_back.setOnClickListener {
            popupWindow!!.dismiss()
            // 关闭时隐藏输入法
            hideInput()
        }
        // An empty description shows a toast and keeps the popup open. Otherwise selected tags are
        // joined in order, each followed by a comma, and then "+" and the text are appended. For
        // example, tags 1 and 3 with text "x" give "无法播放,数据错误,+x", which is sent as JSON
        // {"gbook_content": ...} to sendFeedback.
        tv_finish.setOnClickListener {
            var all_content = ""
            val content = ev_meeage.text.toString()
            if (content == "") {
                ToastUtils.showShort("请输入描述")
                return@setOnClickListener
            }
            if (isFlag01) {
                all_content += "无法播放,"
            }
            if (isFlag02) {
                all_content += "卡,"
            }
            if (isFlag03) {
                all_content += "数据错误,"
            }
            if (isFlag04) {
                all_content += "请尽快更新,"
            }
            all_content += "+" + ev_meeage.text.toString()
            val map = mutableMapOf<String, String>()
            map["gbook_content"] = all_content
            val body: RequestBody =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), Gson().toJson(map))
            mPresenter.sendFeedback(body)
            popupWindow!!.dismiss()
            hideInput()
        }
    }

    protected fun hideInput() {
        // peekDecorView returns null when the decor view has not been created, so the keyboard is
        // hidden only through an existing window token.
        val imm: InputMethodManager =
            getActivity()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v: View = activity!!.window.peekDecorView()
        if (null != v) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    companion object {
        /**
         * onNewInstance stores the id under this key, and lazyLoad reads it back into tabId.
         */
        const val TAB_ITEM_JSON = "id"
        fun onNewInstance(id: String): UserFragment {
            val fragment = UserFragment()
            val args = Bundle()
            args.putString(TAB_ITEM_JSON, id)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns early when the cached "watchIsNumber" value is missing or empty. A non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        val watchIsNUmStr = ACache.get(activity).getAsString("watchIsNumber")
        if (TextUtils.isEmpty(watchIsNUmStr)) {
            return
        }
        Integer.parseInt(watchIsNUmStr)
    }

    /**
     * The proxy click handler in initView uses this shared instance to parse the cached AppConfig.
     */
    var gson: Gson = Gson()
    /**
     * Maps ad slot names to ad modules; loadAdsVideo looks up the "quyouJLSP" entry here.
     */
    val hashLoadsBannerMap = HashMap<String, adversModule>()
}
