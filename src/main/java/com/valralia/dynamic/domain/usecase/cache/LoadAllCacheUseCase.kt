/*
 * Fills the repository's menu snapshot and turns any thrown exception into a failed Result.
 */
package com.valralia.dynamic.domain.usecase.cache

import com.valralia.dynamic.data.MenuRepository
import kotlinx.coroutines.CoroutineScope

class LoadAllCacheUseCase(private val menuRepository: MenuRepository) {
    class Params

    fun invoke(scope: CoroutineScope, params: Params) = runCatching { menuRepository.loadAllCache() }
}
