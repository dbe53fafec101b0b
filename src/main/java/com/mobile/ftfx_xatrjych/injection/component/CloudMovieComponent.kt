/*
 * Dagger component that injects UserFragment with VideoModule's bindings; it needs an
 * ActivityComponent instance supplied when built, as its declared dependency.
 */
package com.mobile.ftfx_xatrjych.injection.component

import com.mobile.base.injection.component.ActivityComponent
import com.mobile.ftfx_xatrjych.injection.module.VideoModule
import com.mobile.ftfx_xatrjych.ui.fragment.UserFragment
import dagger.Component

@Component(dependencies = [ActivityComponent::class], modules = [VideoModule::class])
interface CloudMovieComponent {
    fun inject(fragment: UserFragment)
}
