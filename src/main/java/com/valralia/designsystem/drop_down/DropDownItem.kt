/*
 * An item for a drop-down, which exposes only a display name.
 */
package com.valralia.designsystem.drop_down

interface DropDownItem {
    val name: String
}
