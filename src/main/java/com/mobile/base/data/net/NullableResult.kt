package com.mobile.base.data.net

/**
 * The data of a server answer, which may be absent.
 */
class NullableResult<T>(private val value: T?) {
    val isPresent: Boolean
        get() = value != null

    fun get(): T = value ?: throw NoSuchElementException("No value present")
}
