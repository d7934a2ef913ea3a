/*
 * Two feature flags, both off by default; main sets them from command-line flags.
 */
package com.valralia.dynamic.configs

data class DynamicAppConfigs(val cacheAllEnabled: Boolean = false, val taskQueueEnabled: Boolean = false)
