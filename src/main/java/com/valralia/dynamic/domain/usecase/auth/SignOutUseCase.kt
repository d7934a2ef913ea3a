/*
 * Signs out through the menu repository and returns a failed Result instead of throwing when that
 * call throws.
 */
package com.valralia.dynamic.domain.usecase.auth

import com.valralia.dynamic.data.MenuRepository
import kotlinx.coroutines.CoroutineScope

class SignOutUseCase(private val menuRepository: MenuRepository) {
    class Params

    fun invoke(scope: CoroutineScope, params: Params) = runCatching { menuRepository.signOut() }
}
