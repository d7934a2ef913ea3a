package com.valralia.features.main

import cafe.adriel.voyager.core.screen.Screen
import com.valralia.appModule
import com.valralia.awaitSettled
import com.valralia.dynamic.configs.DynamicAppConfigManager
import com.valralia.dynamic.configs.DynamicAppConfigs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.io.File

class MainViewModelTest {
    private val menuFile = File.createTempFile("menus", ".txt").apply { writeText("a|A|a1,c\nb|B|b1,b2\n|C|") }

    init {
        stopKoin()
        startKoin { modules(appModule(menuFile = menuFile)) }
    }

    private fun start(configs: DynamicAppConfigs): MainViewModel {
        DynamicAppConfigManager.configs.value = configs
        return MainViewModel().apply { after() }
    }

    private fun MainViewModel.after(action: MainViewModel.() -> Unit = {}): String {
        action()
        runBlocking { awaitSettled() }
        return with(container.stateFlow.value) {
            "${menuList.map { it.name }} ${menuItems.map { it.menuGuid }} $selectedMenuPosition ${selectedMenuItem?.menuGuid} $taskQueueEnabled"
        }
    }

    @Test(timeout = 9_000)
    fun startFollowsTaskQueueAndSelectionsLoadItemsOnceOrNavigate() {
        val screen = object : Screen {
            override fun Content() = Unit
        }
        val viewModel = start(DynamicAppConfigs(taskQueueEnabled = true))
        assertEquals("[A, B, C] [a1, c] 0 a1 true", viewModel.after())
        assertEquals("[A, B, C] [a1, c] 0 a1 false", viewModel.after { DynamicAppConfigManager.configs.value = DynamicAppConfigs() })
        viewModel.customContainerManager.register(menuGuid = "b2", screen = screen)
        assertEquals("[A, B, C] [b1, b2] 1 b1 false", viewModel.after { setMenuPosition(1) })
        menuFile.writeText("b|B|new")
        assertEquals("[A, B, C] [b1, b2] 1 b1 false", viewModel.after { setMenuPosition(1) })
        assertEquals("[A, B, C] [b1, b2] 2 b1 false", viewModel.after { setMenuPosition(2) })
        assertEquals("[A, B, C] [b1, b2] 2 b1 false", viewModel.after { setMenuItemPosition(1) })
        assertEquals(MainEvent.NavToScreen(screen), runBlocking { viewModel.container.sideEffectFlow.first() })
        assertEquals("[A, B, C] [b1, b2] 2 b1 false", viewModel.after { setMenuItemPosition(5) })
    }

    @Test(timeout = 9_000)
    fun cacheAnswersMenuLoadsUntilSignOut() {
        val viewModel = start(DynamicAppConfigs(cacheAllEnabled = true))
        menuFile.writeText("a|A|new\nb|B|new")
        assertEquals("[A, B, C] [b1, b2] 1 b1 false", viewModel.after { setMenuPosition(1) })
        viewModel.signOut()
        assertEquals(MainEvent.SignOut, runBlocking { viewModel.container.sideEffectFlow.first() })
        assertEquals("[A, B, C] [new] 0 new false", viewModel.after { setMenuPosition(0) })
    }
}
