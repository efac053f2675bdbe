/*
 * Contract for showing progress and reporting errors, implemented by BaseActivity.
 */
package com.gartavio.imagetocatalogue.base

interface BaseView {

    fun showProgress(show: Boolean)
    fun onError(message: String)
}
