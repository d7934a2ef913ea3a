/*
 * Base for screen models that keep an Orbit container in the Voyager screenModelScope, so their
 * intents run in that scope. Subclasses run Result-returning work on the IO dispatcher through
 * launchOperation and handle the outcome back inside the intent.
 */
package com.valralia.core.architecture

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.container
import org.orbitmvi.orbit.syntax.IntentContext
import org.orbitmvi.orbit.syntax.Syntax

abstract class BaseScreenModel<S : Any, E : Any>(initialState: S) : ScreenModel, ContainerHost<S, E>, KoinComponent {
    override val container = screenModelScope.container<S, E>(initialState)

    /** Runs [action] off the main thread, then [onSuccess] or [onFailure] in the calling intent. */
    protected suspend fun <T> launchOperation(
        action: suspend CoroutineScope.() -> Result<T>,
        onFailure: suspend (Throwable) -> Unit = {},
        onSuccess: suspend (T) -> Unit
    ) = withContext(Dispatchers.IO, action).fold(onSuccess = { onSuccess(it) }, onFailure = { onFailure(it) })

    /**
     * This forwards to Orbit's reduce unchanged, just as postSideEffectLocal forwards to
     * postSideEffect.
     */
    protected suspend fun Syntax<S, E>.reduceLocal(reducer: IntentContext<S>.() -> S) = reduce(reducer)

    protected suspend fun Syntax<S, E>.postSideEffectLocal(event: E) = postSideEffect(event)
}
