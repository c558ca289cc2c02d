/*
 * Base callback whose right-button click hook does nothing unless overridden.
 */
package com.dalterio.controller

abstract class SwipeListener {
    open fun onRightClicked(position: Int) {

    }
}
