/*
 * An app menu entry; its guid is the key used to look up custom screens.
 */
package com.valralia.dynamic.models.domain.menu

data class MenuItemUI(val menuGuid: String)
