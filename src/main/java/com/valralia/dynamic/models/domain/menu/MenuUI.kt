/*
 * A system menu. Its systemMenuId is null when the source row has an empty id.
 */
package com.valralia.dynamic.models.domain.menu

data class MenuUI(val systemMenuId: String?, val name: String)
