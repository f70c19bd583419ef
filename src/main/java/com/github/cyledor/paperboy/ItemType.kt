package com.github.cyledor.paperboy

import java.io.Serializable

/**
 * A kind of change-log item. A line "shorthand: text" of the change log is an item of the type
 * with that shorthand (case ignored); name is what the screen shows for the type.
 */
data class ItemType(val id: Int, val name: String, val shorthand: String) : Serializable
