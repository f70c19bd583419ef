package com.github.cyledor.paperboy.builders

import android.content.Context

import com.github.cyledor.paperboy.ItemType
import com.github.cyledor.paperboy.PaperboyFragment

import lk.hac.halalindex.R

/**
 * Settings for a change-log screen. The change log is read from the raw resource fileRes when
 * that is set, and otherwise from the asset named by file.
 */
class PaperboyBuilder {
    var file: String? = "changelog.txt"
    var fileRes: Int = 0
    /**
     * PaperboyFragment.VIEW_TYPE_* flags; 0 lists the items without their types.
     */
    var viewType: Int = 0
    var sectionLayout: Int = R.layout.paperboy_section
    var typeLayout: Int = R.layout.paperboy_type
    var itemLayout: Int = R.layout.paperboy_item
    /**
     * Lists each version's items in the order of their types' ids.
     */
    var sortItems: Boolean = false
    var itemTypes: List<ItemType> = listOf(
        ItemType(1, "New", "new"),
        ItemType(2, "Improved", "improved"),
        ItemType(3, "Fixed", "fixed")
    )
}

/**
 * Applies func to a new PaperboyBuilder and builds the fragment from it.
 */
fun buildPaperboy(context: Context, func: PaperboyBuilder.() -> Unit): PaperboyFragment =
    build(context, PaperboyBuilder().apply(func))

/**
 * Reads the change log and makes the fragment that shows it with the builder's settings.
 */
fun build(context: Context, builder: PaperboyBuilder): PaperboyFragment {
    val stream = if (builder.fileRes != 0) context.resources.openRawResource(builder.fileRes)
    else context.assets.open(builder.file!!)
    val changeLog = stream.bufferedReader().use { it.readText() }
    return PaperboyFragment.newInstance(changeLog, builder)
}
