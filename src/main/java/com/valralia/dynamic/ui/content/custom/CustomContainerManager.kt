/*
 * Maps menu guids to screens, so a menu item can lead to a registered screen. Registering the same
 * guid again replaces the earlier screen.
 */
package com.valralia.dynamic.ui.content.custom

import cafe.adriel.voyager.core.screen.Screen

class CustomContainerManager {
    private val containers = mutableMapOf<String, Screen>()

    fun register(menuGuid: String, screen: Screen) {
        containers[menuGuid] = screen
    }

    /** Hands [menuGuid]'s screen to [onNavigate]; false where none is registered. */
    suspend fun handleMenu(menuGuid: String, onNavigate: suspend (Screen) -> Unit): Boolean {
        // The elvis returns false before onNavigate is called, so onNavigate runs only when a
        // screen is found.
        onNavigate(containers[menuGuid] ?: return false)
        return true
    }
}
