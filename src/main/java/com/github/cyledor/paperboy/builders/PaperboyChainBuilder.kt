/*
 * Collects fragment settings into a single PaperboyBuilder through chained calls, where each call
 * sets one property and returns this same chain builder so calls can be strung together.
 * buildFragment hands the stored context and the accumulated builder to build, which produces the
 * PaperboyFragment.
 */
package com.github.cyledor.paperboy.builders

import android.content.Context

import com.github.cyledor.paperboy.ItemType
import com.github.cyledor.paperboy.PaperboyFragment

class PaperboyChainBuilder(private val context: Context) {

    /**
     * One builder per chain instance, so calling buildFragment twice reuses every setting made so
     * far.
     */
    private val builder = PaperboyBuilder()

    fun file(file: String?): PaperboyChainBuilder {
        builder.file = file
        return this
    }

    fun fileRes(fileRes: Int): PaperboyChainBuilder {
        builder.fileRes = fileRes
        return this
    }

    fun viewType(viewType: Int): PaperboyChainBuilder {
        builder.viewType = viewType
        return this
    }

    fun sectionLayout(sectionLayout: Int): PaperboyChainBuilder {
        builder.sectionLayout = sectionLayout
        return this
    }

    fun typeLayout(typeLayout: Int): PaperboyChainBuilder {
        builder.typeLayout = typeLayout
        return this
    }

    fun itemLayout(itemLayout: Int): PaperboyChainBuilder {
        builder.itemLayout = itemLayout
        return this
    }

    fun sortItems(sortItems: Boolean): PaperboyChainBuilder {
        builder.sortItems = sortItems
        return this
    }

    /**
     * Adds to the item types already set instead of replacing them, so repeated calls accumulate
     * in call order.
     */
    fun addItemType(itemType: ItemType): PaperboyChainBuilder {
        builder.itemTypes = builder.itemTypes + itemType
        return this
    }

    fun buildFragment(): PaperboyFragment =
        build(
            context,
            builder
        )

}
