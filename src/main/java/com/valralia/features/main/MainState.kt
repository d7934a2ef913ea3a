/*
 * Holds the main screen's menu lists and selected positions, and derives the drop-down entries and
 * the selected item once, when the state is constructed.
 */
package com.valralia.features.main

import com.valralia.designsystem.drop_down.DropDownItem
import com.valralia.dynamic.models.domain.menu.MenuItemUI
import com.valralia.dynamic.models.domain.menu.MenuUI

data class MainState(
    val menu: List<MenuUI>,
    val menuItems: List<MenuItemUI>,
    val selectedMenuPosition: Int?,
    val selectedMenuItemPosition: Int?,
    val taskQueueEnabled: Boolean = false
) {

    val menuList: List<DropDownItem> =
        menu.map { object : DropDownItem { override val name = it.name } }

    /**
     * A null position becomes -1, which getOrNull maps to null, as it does any out-of-range index.
     */
    val selectedMenuItem: MenuItemUI? =
        menuItems.getOrNull(selectedMenuItemPosition ?: -1)

    companion object {
        // Empty lists with nothing selected, so selectedMenuItem starts null.
        val InitState = MainState(
            menu = emptyList(),
            menuItems = emptyList(),
            selectedMenuPosition = null,
            selectedMenuItemPosition = null
        )
    }
}
