/*
 * Runs the main screen model as a console program over the menu file named by the first argument.
 * It builds the Koin graph, sets the configs from the flags, registers one custom screen, and
 * prints every state and side effect. It then reads commands from standard input ("menu N", "item
 * N", "signout", "taskqueue on" or off) until input ends, and waits for the model to settle before
 * each read.
 */
package com.valralia

import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.dynamic.configs.DynamicAppConfigManager
import com.valralia.dynamic.configs.DynamicAppConfigs
import com.valralia.dynamic.data.MenuRepository
import com.valralia.dynamic.domain.usecase.auth.SignOutUseCase
import com.valralia.dynamic.domain.usecase.cache.LoadAllCacheUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadAppMenuUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadSystemMenuUseCase
import com.valralia.dynamic.remote.DynamicAppServer
import com.valralia.dynamic.ui.content.custom.CustomContainerManager
import com.valralia.features.main.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.context.startKoin
import org.koin.dsl.module
import java.io.File

/**
 * The server and the repository are singles, so every use case shares one repository and its
 * cache, even though each get builds a new use case.
 */
fun appModule(menuFile: File) = module {
    single { DynamicAppServer(menuFile = menuFile) }
    single { MenuRepository(get()) }
    factory { LoadSystemMenuUseCase(get()) }
    factory { LoadAppMenuUseCase(get()) }
    factory { LoadAllCacheUseCase(get()) }
    factory { SignOutUseCase(get()) }
    single { CustomContainerManager() }
}

fun main(args: Array<String>) {
    // A missing first argument throws ArrayIndexOutOfBoundsException.
    val koin = startKoin { modules(appModule(menuFile = File(args[0]))) }.koin
    // The configs are set before the view model is built.
    DynamicAppConfigManager.configs.value =
        DynamicAppConfigs(cacheAllEnabled = "--cache-all" in args, taskQueueEnabled = "--task-queue" in args)
    koin.get<CustomContainerManager>().register(menuGuid = "custom", screen = object : Screen {
        override fun Content() = Unit
    })
    with(MainViewModel()) {
        // Unconfined starts both collectors at once on this thread, so they are subscribed before
        // the first command is read.
        screenModelScope.launch(Dispatchers.Unconfined) {
            launch { container.sideEffectFlow.collect { println(it) } }
            container.stateFlow.collect {
                println("$it menuList=${it.menuList.map { item -> item.name }} selectedMenuItem=${it.selectedMenuItem}")
            }
        }
        do {
            runBlocking { awaitSettled() }
            val line = readlnOrNull()
            // This is the text after the first space, read as an int: "menu 2" gives 2, while
            // "menu" alone gives null because substringAfter returns the whole line when there is
            // no space.
            val number = line?.substringAfter(' ')?.toIntOrNull()
            // Unknown commands and a null line match no branch. A null or out-of-range menu number
            // fails the indices check and is skipped, and "taskqueue" turns the flag on only when
            // the line ends in " on".
            when (line?.substringBefore(' ')) {
                "menu" -> if (number in container.stateFlow.value.menu.indices) setMenuPosition(number!!)
                "item" -> number?.let { setMenuItemPosition(it) }
                "signout" -> signOut()
                "taskqueue" -> DynamicAppConfigManager.configs.value =
                    DynamicAppConfigManager.getConfigsValue().copy(taskQueueEnabled = line.endsWith(" on"))
            }
        } while (line != null)
    }
}

/** Waits for the intents started so far, those they start (five deep at most), and the configs. */
internal suspend fun MainViewModel.awaitSettled() {
    // Each join waits for the intents running now. Intents they start are caught by the next
    // round, so five rounds cover a chain five deep.
    repeat(5) { container.joinIntents() }
    // It also suspends until an emitted state has taskQueueEnabled equal to the current config
    // value.
    container.stateFlow.first { it.taskQueueEnabled == DynamicAppConfigManager.getConfigsValue().taskQueueEnabled }
}
