/*
 * Drives the main screen's menu hierarchy: it may first warm a full cache, then loads the system
 * menu and watches the app configs. Selecting a system menu loads its app menu. Each successful
 * load selects index 0, so one initial load runs from system menu to app menu to first menu item.
 * Selecting a menu item first offers it to customContainerManager, which may navigate through a
 * side effect instead.
 */
package com.valralia.features.main

import cafe.adriel.voyager.core.model.screenModelScope
import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.configs.DynamicAppConfigManager
import com.valralia.dynamic.domain.usecase.auth.SignOutUseCase
import com.valralia.dynamic.domain.usecase.cache.LoadAllCacheUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadAppMenuUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadSystemMenuUseCase
import com.valralia.dynamic.ui.content.custom.CustomContainerManager
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * Main ViewModel
 */
class MainViewModel : BaseScreenModel<MainState, MainEvent>(
    initialState = MainState.InitState
) {
    private val signOutUseCase: SignOutUseCase by inject()
    private val loadSystemMenuUseCase: LoadSystemMenuUseCase by inject()
    private val loadAppMenuUseCase: LoadAppMenuUseCase by inject()
    val customContainerManager: CustomContainerManager by inject()

    val loadAllCacheUseCase: LoadAllCacheUseCase by inject()

    init {
        // The cache flag is read once, at construction. Both branches end by calling loadMenu and
        // loadConfigs; the cache branch only delays them until the cache load ends.
        if (DynamicAppConfigManager.getConfigsValue().cacheAllEnabled) {
            loadAllCache()
        } else {
            loadMenu()
            loadConfigs()
        }
    }

    private fun loadAllCache() = intent {
        // Failure and success run the same follow-up, so a cache error still leads to a menu being
        // loaded.
        launchOperation(
            action = {
                loadAllCacheUseCase.invoke(
                    scope = this,
                    params = LoadAllCacheUseCase.Params(),
                )
            },
            onFailure = {
                loadMenu()
                loadConfigs()
            },
            onSuccess = {
                loadMenu()
                loadConfigs()
            }
        )
    }

    private fun loadConfigs() {
        // Collection lasts as long as screenModelScope. Each emission re-reads the current value
        // through getConfigsValue instead of using the emitted item, and copies only
        // taskQueueEnabled into state.
        screenModelScope.launch {
            DynamicAppConfigManager.configs.collect {
                intent {
                    reduce {
                        state.copy(
                            taskQueueEnabled = DynamicAppConfigManager.getConfigsValue().taskQueueEnabled
                        )
                    }
                }
            }
        }
    }

    fun signOut() = intent {
        // MainEvent.SignOut is posted only on success; no onFailure handler is passed here.
        launchOperation(
            action = {
                signOutUseCase.invoke(
                    scope = this,
                    params = SignOutUseCase.Params()
                )
            },
            onSuccess = {
                postSideEffectLocal(MainEvent.SignOut)
            }
        )
    }

    /**
     * Load system menu list
     */
    private fun loadMenu() = intent {
        launchOperation(
            action = {
                loadSystemMenuUseCase.invoke(
                    scope = this,
                    params = LoadSystemMenuUseCase.Params()
                )
            },
            onSuccess = { systemMenuList ->
                reduceLocal { state.copy(menu = systemMenuList) }
                // Auto load first system menu's app menu after initial load
                if (systemMenuList.isNotEmpty()) {
                    // This goes through setMenuPosition, which in turn calls loadAppMenu for the
                    // first system menu.
                    setMenuPosition(0)
                }
            }
        )
    }

    /**
     * Load app menu by system menu ID
     * @param systemMenuId System menu ID
     */
    private fun loadAppMenu(systemMenuId: String?) = intent {
        // A null systemMenuId skips loading, so menuItems from the previously selected system menu
        // stay in state.
        if (systemMenuId == null) return@intent

        launchOperation(
            action = {
                loadAppMenuUseCase.invoke(
                    scope = this,
                    params = LoadAppMenuUseCase.Params(systemMenuId = systemMenuId)
                )
            },
            onSuccess = { appMenuList ->
                reduceLocal { state.copy(menuItems = appMenuList) }
                // Automatically select first menu item
                if (appMenuList.isNotEmpty()) {
                    setMenuItemPosition(0)
                }
            }
        )
    }

    fun setMenuPosition(position: Int) = intent {
        // Choosing the already selected position does nothing, so the same app menu is not
        // reloaded.
        if (state.selectedMenuPosition == null || state.selectedMenuPosition != position) {
            reduce { state.copy(selectedMenuPosition = position) }
            // The position must be a valid index into state.menu; this direct indexing is not
            // guarded the way getOrNull is in setMenuItemPosition.
            val currentMenu = state.menu[position]
            loadAppMenu(currentMenu.systemMenuId)
        }
    }

    fun setMenuItemPosition(position: Int) = intent {
        // A position outside menuItems returns without any effect.
        val menuItem = state.menuItems.getOrNull(position) ?: return@intent

        // The boolean result decides whether the selection is recorded. Any navigation reaches the
        // screen as a NavToScreen side effect through onNavigate.
        val result = customContainerManager.handleMenu(
            menuGuid = menuItem.menuGuid,
            onNavigate = { screen ->
                postSideEffectLocal(MainEvent.NavToScreen(screen))
            }
        )

        if (!result) {
            // handleMenu에서 Navigation을 처리하지 않은 경우에만 상태 업데이트
            if (state.selectedMenuItemPosition == null || state.selectedMenuItemPosition != position) {
                reduce { state.copy(selectedMenuItemPosition = position) }
            }
        }
    }
}
