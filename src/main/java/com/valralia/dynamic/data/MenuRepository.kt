/*
 * Serves system menus and app menus from a snapshot once loadAllCache has filled one, and from the
 * server otherwise. signOut drops the snapshot, so later loads go back to the server. The cache
 * field is volatile, so a snapshot set on one thread is seen by the others.
 */
package com.valralia.dynamic.data

import com.valralia.dynamic.models.domain.menu.MenuItemUI
import com.valralia.dynamic.models.domain.menu.MenuUI
import com.valralia.dynamic.remote.DynamicAppServer

class MenuRepository(private val server: DynamicAppServer) {
    @Volatile
    private var cache: Pair<List<MenuUI>, Map<String, List<MenuItemUI>>>? = null

    fun loadSystemMenus() = cache?.first ?: server.getSystemMenus()

    fun loadAppMenus(systemMenuId: String) = cache?.second?.get(systemMenuId) ?: server.getAppMenus(systemMenuId)

    fun loadAllCache() {
        val systemMenus = server.getSystemMenus()
        // Menus with a null id are left out of the map. For the rows "a|A|a1,c", "b|B|b1,b2" and
        // "|C|", the map is a to [a1, c] and b to [b1, b2].
        cache = systemMenus to systemMenus.mapNotNull { it.systemMenuId }.associateWith { server.getAppMenus(it) }
    }

    fun signOut() {
        server.signOut()
        cache = null
    }
}
