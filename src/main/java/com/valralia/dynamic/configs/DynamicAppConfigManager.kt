/*
 * Holds the app-wide configs in one observable state flow that starts from the defaults.
 */
package com.valralia.dynamic.configs

import kotlinx.coroutines.flow.MutableStateFlow

object DynamicAppConfigManager {
    val configs = MutableStateFlow(DynamicAppConfigs())

    fun getConfigsValue() = configs.value
}
