/*
 * Unscoped provider: each injection gets a new VideoService.
 */
package com.mobile.ftfx_xatrjych.injection.module

import com.mobile.ftfx_xatrjych.service.VideoService
import dagger.Module
import dagger.Provides

@Module
class VideoModule {
    @Provides
    fun provideVideoService(): VideoService = VideoService()
}
