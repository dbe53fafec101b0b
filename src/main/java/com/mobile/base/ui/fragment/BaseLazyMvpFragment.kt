/*
 * MVP fragment base: inflates the subclass's layout, lets the subclass inject its presenter using
 * a new ActivityComponent, sets up views, and loads data once per instance on the first resume
 * while not hidden; errors show as short toasts.
 */
package com.mobile.base.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.mobile.base.injection.component.ActivityComponent
import com.mobile.base.injection.component.DaggerActivityComponent
import com.mobile.base.presenter.BasePresenter
import com.mobile.base.presenter.view.BaseView
import javax.inject.Inject

/**
 * An MVP fragment that loads its data once, the first time it is shown.
 */
abstract class BaseLazyMvpFragment<T : BasePresenter<*>> : Fragment(), BaseView {
    @Inject
    lateinit var mPresenter: T

    lateinit var mActivityComponent: ActivityComponent

    private var isLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(setContentView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before injectComponent so a subclass can pass it as its own component's dependency;
        // initView runs after injection so mPresenter is ready.
        mActivityComponent = DaggerActivityComponent.create()
        injectComponent()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Checked only in onResume: if the fragment is hidden then, loading waits for a later
        // visible resume, and a rebuilt view on the same instance never reloads.
        if (!isLoaded && !isHidden) {
            isLoaded = true
            initImmersionBar()
            lazyLoad()
        }
    }

    abstract fun setContentView(): Int

    abstract fun injectComponent()

    abstract fun initView()

    abstract fun lazyLoad()

    open fun initImmersionBar() {
    }

    override fun onError(text: String) {
        ToastUtils.showShort(text)
    }
}
