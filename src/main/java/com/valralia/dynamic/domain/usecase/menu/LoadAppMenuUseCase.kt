/*
 * Loads the app menus for one system menu id, from the repository's snapshot or from the server.
 * The result is a Result that holds any thrown exception.
 */
package com.valralia.dynamic.domain.usecase.menu

import com.valralia.dynamic.data.MenuRepository
import kotlinx.coroutines.CoroutineScope

class LoadAppMenuUseCase(private val menuRepository: MenuRepository) {
    class Params(val systemMenuId: String)

    fun invoke(scope: CoroutineScope, params: Params) = runCatching { menuRepository.loadAppMenus(params.systemMenuId) }
}
