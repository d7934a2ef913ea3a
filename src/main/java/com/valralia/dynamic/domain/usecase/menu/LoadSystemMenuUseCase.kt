/*
 * Loads the system menus through the repository and returns them as a Result that holds any thrown
 * exception.
 */
package com.valralia.dynamic.domain.usecase.menu

import com.valralia.dynamic.data.MenuRepository
import kotlinx.coroutines.CoroutineScope

class LoadSystemMenuUseCase(private val menuRepository: MenuRepository) {
    class Params

    fun invoke(scope: CoroutineScope, params: Params) = runCatching { menuRepository.loadSystemMenus() }
}
