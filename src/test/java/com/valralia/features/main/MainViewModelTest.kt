/*
 * Tests MainViewModel end to end against a temp menu file served through the DynamicAppServer
 * class. Each test instance restarts Koin, so the repository cache starts empty. Each check drives
 * the model, waits with awaitSettled, and then compares a one-line summary of the state.
 */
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
    /**
     * The rows are id|name|items. Menu A has a1 and c, menu B has b1 and b2, and menu C has no id
     * and no items.
     */
    private val menuFile = File.createTempFile("menus", ".txt").apply { writeText("a|A|a1,c\nb|B|b1,b2\n|C|") }

    init {
        // JUnit builds a new instance for each test, and startKoin throws while a global context
        // already exists, so the old one is stopped first.
        stopKoin()
        startKoin { modules(appModule(menuFile = menuFile)) }
    }

    private fun start(configs: DynamicAppConfigs = DynamicAppConfigs()): MainViewModel {
        DynamicAppConfigManager.configs.value = configs
        return MainViewModel().apply { after() }
    }

    private fun MainViewModel.after(action: MainViewModel.() -> Unit = {}): String {
        action()
        runBlocking { awaitSettled() }
        // The summary holds the menu names joined together, the item guids joined by commas, the
        // selected position, the selected guid and taskQueueEnabled, for example "ABC a1,c 0 a1
        // true".
        return with(container.stateFlow.value) {
            "${menuList.joinToString("") { it.name }} ${menuItems.joinToString(",") { it.menuGuid }} $selectedMenuPosition ${selectedMenuItem?.menuGuid} $taskQueueEnabled"
        }
    }

    /**
     * The timeout makes a state that never settles fail the test instead of hanging it.
     */
    @Test(timeout = 9_000)
    fun startSelectsFirstItemOfFirstMenu() {
        assertEquals("ABC a1,c 0 a1 true", start(DynamicAppConfigs(taskQueueEnabled = true)).after())
    }

    @Test(timeout = 9_000)
    fun taskQueueFollowsConfigs() {
        val viewModel = start()
        assertEquals("ABC a1,c 0 a1 true", viewModel.after { DynamicAppConfigManager.configs.value = DynamicAppConfigs(taskQueueEnabled = true) })
    }

    @Test(timeout = 9_000)
    fun menuLoadsItsItemsOnceAndOneWithNoIdKeepsThem() {
        val viewModel = start()
        assertEquals("ABC b1,b2 1 b1 false", viewModel.after { setMenuPosition(1) })
        // The file changes after B's items are loaded. Reselecting B and then picking C still
        // shows b1,b2, so the items were not read again, and a menu with no id keeps the current
        // items.
        menuFile.writeText("b|B|new")
        viewModel.setMenuPosition(1)
        assertEquals("ABC b1,b2 2 b1 false", viewModel.after { setMenuPosition(2) })
    }

    @Test(timeout = 9_000)
    fun itemWithContainerNavigatesAndOutOfRangeIsIgnored() {
        val screen = object : Screen {
            override fun Content() = Unit
        }
        val viewModel = start()
        // "c" is the second item of menu A, so selecting position 1 posts NavToScreen with this
        // screen.
        viewModel.customContainerManager.register(menuGuid = "c", screen = screen)
        viewModel.setMenuItemPosition(1)
        assertEquals(MainEvent.NavToScreen(screen), runBlocking { viewModel.container.sideEffectFlow.first() })
        // Position 5 is out of range, so the state stays as it was.
        assertEquals("ABC a1,c 0 a1 false", viewModel.after { setMenuItemPosition(5) })
    }

    @Test(timeout = 9_000)
    fun cacheAnswersMenuLoadsUntilSignOut() {
        val viewModel = start(DynamicAppConfigs(cacheAllEnabled = true))
        // With the cache filled at start, this change is not seen by the menu loads until
        // sign-out.
        menuFile.writeText("a|A|new\nb|B|new")
        assertEquals("ABC b1,b2 1 b1 false", viewModel.after { setMenuPosition(1) })
        viewModel.signOut()
        assertEquals(MainEvent.SignOut, runBlocking { viewModel.container.sideEffectFlow.first() })
        // After sign-out, A's items come from the rewritten file ("new"), while the menu list
        // stays ABC.
        assertEquals("ABC new 0 new false", viewModel.after { setMenuPosition(0) })
    }
}
