/*
 * Single-method contract for views that switch widgets on a loading flag.
 */
package pt.zennenix.balbinofaustino.ui.activity

interface LoadingView {
    fun updateViewsVisibility(isLoading: Boolean)
}
