/*
 * Robolectric tests that start MainActivity through the manifest's launch intent and drive the
 * UserFragment it shows, against a MockWebServer that answers by path. Logins are written straight
 * into preferences, and the fragment then reacts to launch, pause or a UserLoginEvent. Answers
 * reach the main looper from OkHttp threads, so checks on them wait in idleUntil, and takeRequest
 * reads requests back while discarding other paths.
 */
package com.mobile.ftfx_xatrjych.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.mobile.ftfx_xatrjych.constans.AppConstant
import com.mobile.ftfx_xatrjych.data.bean.LoginInfoBean
import com.mobile.ftfx_xatrjych.data.events.UserLoginEvent
import com.mobile.ftfx_xatrjych.m3u8download.ACache
import com.mobile.ftfx_xatrjych.ui.MyWebView
import com.mobile.ftfx_xatrjych.ui.activity.BindPromoteCodeActivity
import com.mobile.ftfx_xatrjych.ui.activity.BinddutyActivity
import com.mobile.ftfx_xatrjych.ui.activity.DownLoadingManageActivity
import com.mobile.ftfx_xatrjych.ui.activity.MainActivity
import com.mobile.ftfx_xatrjych.ui.activity.UserSettingActivity
import com.mobile.ftfx_xatrjych.ui.activity.WatchRecordActivity
import com.mobile.ftfx_xatrjych.utils.UserPrefsUtils
import com.schunshang.bij.juhuang.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserFragmentTest {
    private val server = MockWebServer()
    /**
     * The dispatcher reads this on every app/config request, so a test may replace it before
     * launch, as proxyRowDoesNothingWithoutAPublishedProxy does.
     */
    private var config = """{"code":0,"msg":"ok","data":{"proxy":{"published":true,"content":"<p>join</p>",""" +
        """"content_url":"https://example.com/join","dialog_title":"代理","dialog_type":"FULL"}}}"""
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var fragment: UserFragment

    @Before
    fun setUp() {
        // user/info succeeds only for token t1, with a cover URL on this server; any other path,
        // the avatar image included, gets code 0 with no data.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when (request.path) {
                    "/app/config" -> config
                    "/user/info" -> if (request.getHeader("token") == "t1") {
                        """{"code":0,"msg":"ok","data":{"name":"tom","cover":"${AppConstant.BASE_URL}avatar.png"}}"""
                    } else {
                        """{"code":1,"msg":"用户不存在"}"""
                    }
                    else -> """{"code":0,"msg":"ok"}"""
                }
            )
        }
        server.start()
        // utilcodex keeps the application and its preferences in statics: point them at this test's.
        Utils.init(RuntimeEnvironment.getApplication())
        // Cleared so every test starts with no stored login or user info.
        SPUtils.getInstance().clear()
        // server.url("/") keeps its trailing slash, which VideoService needs when it appends
        // paths.
        AppConstant.BASE_URL = server.url("/").toString()
    }

    @After
    fun tearDown() {
        // EventBus.getDefault() outlives the test, so the fragment is unregistered to keep later
        // tests' events from reaching it.
        if (::fragment.isInitialized) EventBus.getDefault().unregister(fragment)
        server.shutdown()
    }

    /** Starts the app as the launcher does: with the manifest's launch intent. */
    private fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // setup() drives the activity through create, start and resume, so the fragment has had
        // its first resume on return.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        fragment = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as UserFragment
    }

    /**
     * Nothing is notified of the change; tests follow it with launch, pause or a UserLoginEvent.
     */
    private fun login(token: String = "t1", enableUser: Boolean = false) =
        SPUtils.getInstance().put(UserPrefsUtils.KEY_LOGIN_INFO, Gson().toJson(LoginInfoBean("tom", token, enableUser)))

    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    private fun text(id: Int, root: View = fragment.requireView()) = root.findViewById<TextView>(id).text.toString()

    private fun popup(): View = fragment.popupWindow!!.contentView

    private fun idleUntil(condition: () -> Boolean) {
        // 250 rounds with 20 ms sleeps give about five seconds; each round first runs the
        // main-looper tasks where answers are delivered.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun takeRequest(path: String): RecordedRequest {
        // Requests are taken in arrival order, so those to other paths, such as app/config, are
        // dropped for good; each wait is capped at 5 s.
        while (true) {
            val request = server.takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("no request to $path")
            if (request.path == path) return request
        }
    }

    private fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun startedActivity(): Intent = shadowOf(controller.get()).nextStartedActivity

    /**
     * Some starts follow asynchronous work such as the permission request, so every poll drains
     * the started-activity queue until count intents are gathered.
     */
    private fun startedActivities(count: Int): List<Intent> {
        val started = mutableListOf<Intent>()
        idleUntil {
            generateSequence { shadowOf(controller.get()).nextStartedActivity }.forEach { started += it }
            started.size >= count
        }
        return started
    }

    /** Shows the disclaimer or proxy popup as its web page finishes loading. */
    private fun finishPage(): MyWebView {
        val webView = popup().findViewById<MyWebView>(R.id.wb_view)
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand to
        // show the popup.
        webView.webViewClient.onPageFinished(webView, "about:blank")
        return webView
    }

    @Test
    fun launcherShowsTheTabForAGuest() {
        ACache.get(RuntimeEnvironment.getApplication()).put("watchIsNumber", "3")
        launch()
        // With no login, the tab shows its menu labels, version and buy-VIP text, compared
        // literally.
        assertEquals(
            listOf("我的收藏", "观看记录", "我的订单", "邀请好友", "充值申诉"),
            listOf(R.id.tvMenuCollect, R.id.tvMenuHistory, R.id.tvMenuOrder, R.id.tvMenuInvitation, R.id.tvMenuShensu).map { text(it) }
        )
        assertEquals("版本号 v1.2.5", text(R.id.tvVersion))
        assertEquals("立即购买VIP", text(R.id.tvVipEndTime))
    }

    @Test
    fun loggedInProfileLoadsAndCachesTheUserInfo() {
        login()
        launch()
        assertEquals("账号 tom", text(R.id.tvUserName))
        // The stored token t1 goes in the header, so the dispatcher answers with the user tom.
        assertEquals("t1", takeRequest("/user/info").getHeader("token"))
        // The fragment stores the delivered user/info data under KEY_USER_INFO; the test waits for
        // it on the main looper.
        idleUntil { SPUtils.getInstance().getString(UserPrefsUtils.KEY_USER_INFO).isNotEmpty() }
        assertEquals("tom", Gson().fromJson(SPUtils.getInstance().getString(UserPrefsUtils.KEY_USER_INFO), Map::class.java)["name"])
        // At least three requests are expected: app/config, user/info and the avatar fetched from
        // the cover URL.
        idleUntil { server.requestCount >= 3 }
        takeRequest("/avatar.png")

        // With enable_user now true, pausing the activity is expected to refresh both labels from
        // the stored login.
        login(enableUser = true)
        controller.pause()
        assertEquals("至尊会员", text(R.id.tvUserName))
        assertEquals("永久有效", text(R.id.tvUserType))
    }

    @Test
    fun loginEventRebuildsTheProfile() {
        launch()
        login()
        // The login is stored after launch, so only this event can rebuild the tab and send
        // user/info.
        EventBus.getDefault().post(UserLoginEvent())
        assertEquals("账号 tom", text(R.id.tvUserName))
        takeRequest("/user/info")
    }

    @Test
    fun unknownTokenShowsTheServerMessageAndStopsTheSpinner() {
        launch()
        // The spinner is set by hand, so the error path has to be what stops it.
        view<SwipeRefreshLayout>(R.id.smart_refresh_layout).isRefreshing = true
        // The dispatcher knows only t1, so this token gets code 1, and its msg is expected as a
        // toast.
        login(token = "nobody")
        EventBus.getDefault().post(UserLoginEvent())
        idleUntil { latestToast() == "用户不存在" }
        assertFalse(view<SwipeRefreshLayout>(R.id.smart_refresh_layout).isRefreshing)
    }

    @Test
    fun feedbackRefusesEmptyTextAndSendsTheTags() {
        launch()
        view<View>(R.id.liner_message).performClick()
        // Finishing with no description must be refused with a toast.
        popup().findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("请输入描述", latestToast())

        // Two tags are picked; the body must hold each tag label followed by a comma, then "+" and
        // the typed text.
        popup().findViewById<View>(R.id.tv_01).performClick()
        popup().findViewById<View>(R.id.tv_03).performClick()
        popup().findViewById<EditText>(R.id.ev_meeage).setText("abc")
        popup().findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("""{"gbook_content":"无法播放,数据错误,+abc"}""", takeRequest("/user/feedback").body.readUtf8())
        // The answer has no data, yet a success toast is expected once the main looper receives
        // it.
        idleUntil { latestToast() == "成功" }
    }

    @Test
    fun disclaimerShowsWhenThePageFinishesAndCloses() {
        launch()
        val window = controller.get().window
        // Both close buttons are tried, each on a freshly opened popup.
        for (closeId in listOf(R.id.iv_close, R.id.tv_cancle)) {
            view<View>(R.id.alertShareBtn).performClick()
            assertFalse(fragment.popupWindow!!.isShowing)
            val webView = finishPage()
            assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("我们自身不存储"))
            assertTrue(fragment.popupWindow!!.isShowing)
            assertEquals("免责说明", text(R.id.tv_dialogtitle, popup()))
            // While the popup is shown, the activity window is dimmed to alpha 0.5, and closing
            // restores 1.
            assertEquals(0.5f, window.attributes.alpha)
            popup().findViewById<View>(closeId).performClick()
            assertFalse(fragment.popupWindow!!.isShowing)
            assertEquals(1f, window.attributes.alpha)
        }

        view<View>(R.id.alertShareBtn).performClick()
        val webView = finishPage()
        // Links inside the disclaimer are taken over: the call returns true and the URL opens
        // through an ACTION_VIEW intent.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "https://example.com/terms"))
        val intent = startedActivity()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/terms", intent.dataString)
    }

    @Test
    fun proxyRowOpensThePublishedProxyFromTheLauncherConfig() {
        launch()
        // The proxy popup reads the config MainActivity caches, so the click waits until AppConfig
        // is stored.
        idleUntil { ACache.get(controller.get()).getAsString("AppConfig") != null }
        view<View>(R.id.btnProxy).performClick()
        finishPage()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fragment.popupWindow!!.width)
        assertEquals("代理", text(R.id.tv_dialogtitle, popup()))
        // Finish must open the cached content_url and close the full-width popup.
        popup().findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("https://example.com/join", startedActivity().dataString)
        assertFalse(fragment.popupWindow!!.isShowing)
    }

    @Test
    fun proxyRowDoesNothingWithoutAPublishedProxy() {
        // Set before launch because the dispatcher reads it per request; with code 1 nothing is
        // cached and the msg is toasted.
        config = """{"code":1,"msg":"维护中"}"""
        launch()
        idleUntil { latestToast() == "维护中" }
        view<View>(R.id.btnProxy).performClick()
        assertNull(fragment.popupWindow)

        // A cached proxy with published false must also leave no popup.
        ACache.get(controller.get()).put("AppConfig", """{"proxy":{"published":false,"dialog_type":"FULL"}}""")
        view<View>(R.id.btnProxy).performClick()
        assertNull(fragment.popupWindow)
    }

    @Test
    fun rowsStartTheirActivities() {
        launch()
        // For a guest this click must start no activity, or the first row below would read its
        // intent.
        view<View>(R.id.btnBuyVipv1).performClick()
        val rows = listOf(
            R.id.ll_invitation to BindPromoteCodeActivity::class.java,
            R.id.ll_watch_the_record to WatchRecordActivity::class.java,
            R.id.ll_account to UserSettingActivity::class.java,
            R.id.llcompany to BinddutyActivity::class.java,
            R.id.llBindfavo to BinddutyActivity::class.java,
            R.id.llBinduser to BinddutyActivity::class.java
        )
        // Each row must start its class; KEY_ENTER_TYPE tells the three BinddutyActivity rows
        // apart as 2, 3 and 4, while the others carry none.
        val types = rows.map { (id, activity) ->
            view<View>(id).performClick()
            val intent = startedActivity()
            assertEquals(activity.name, intent.component!!.className)
            intent.getStringExtra("KEY_ENTER_TYPE")
        }
        assertEquals(listOf(null, null, null, "2", "3", "4"), types)

        val storage = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Without storage permissions, the row first starts a permission request carrying both
        // permissions in KEY_PERMISSIONS.
        view<View>(R.id.ll_download).performClick()
        assertEquals(storage, startedActivities(1).single().getStringArrayExtra("KEY_PERMISSIONS")!!.toList())
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.yanzhenjie.permission.bridge")) // the bridge returns, still denied
        idleUntil { latestToast() == "获取权限失败，无法下载" }
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // Once both are granted, the same click goes straight to DownLoadingManageActivity and
        // starts nothing else.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage.toTypedArray())
        view<View>(R.id.ll_download).performClick()
        assertEquals(DownLoadingManageActivity::class.java.name, startedActivities(1).single().component!!.className)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun loginTipButtonsDismissTheDialog() {
        launch()
        for (buttonId in listOf(R.id.tvToLogin, R.id.tvSkip)) {
            // Each button is tried on a newly shown login dialog; idling lets queued show and
            // dismiss work finish before the checks.
            fragment.showLoginDialog()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(buttonId).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
    }
}
