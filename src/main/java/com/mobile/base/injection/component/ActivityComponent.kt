package com.mobile.base.injection.component

import dagger.Component

/**
 * The component that the feature components of a screen depend on.
 */
@Component
interface ActivityComponent
