/*
 * Side effects the main screen model posts: sign-out has finished, or navigate to the screen
 * registered for a menu item.
 */
package com.valralia.features.main

import cafe.adriel.voyager.core.screen.Screen

sealed interface MainEvent {
    data object SignOut : MainEvent

    data class NavToScreen(val screen: Screen) : MainEvent
}
