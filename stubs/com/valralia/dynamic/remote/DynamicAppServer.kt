package com.valralia.dynamic.remote

import com.valralia.dynamic.models.domain.menu.MenuItemUI
import com.valralia.dynamic.models.domain.menu.MenuUI
import java.io.File

/**
 * Stand-in for the dynamic app server, which can't be had here: serves the menus from [menuFile]
 * (see the README) and takes the sign-out.
 */
class DynamicAppServer(private val menuFile: File) {
    fun getSystemMenus() = rows().map { MenuUI(systemMenuId = it[0].ifEmpty { null }, name = it[1]) }

    fun getAppMenus(systemMenuId: String) = rows().filter { it[0] == systemMenuId }
        .flatMap { it[2].split(',') }.filter { it.isNotEmpty() }.map { MenuItemUI(menuGuid = it) }

    fun signOut() = println("server: session ended")

    private fun rows() = menuFile.readLines().filter { it.isNotBlank() }.map { it.split('|') }
}
