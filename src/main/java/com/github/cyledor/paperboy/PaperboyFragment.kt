/*
 * Renders a change-log text as a scrolling list of inflated rows. newInstance packs the text and
 * the builder's settings into the fragment's arguments, and onCreateView reads them back.
 * onCreateView indexes the item types by id and passes the text to parse, which splits it into
 * versions holding typed items. Each version then gets a title row, its items (sorted and grouped
 * if the settings ask), a type title per group and one item row per item. All of these rows go in
 * order into one vertical LinearLayout inside a ScrollView.
 */
package com.github.cyledor.paperboy

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.github.cyledor.paperboy.builders.PaperboyBuilder
import com.github.cyledor.paperboy.extensions.firstOrNull

import lk.hac.halalindex.R

/**
 * Shows a change log: a section per "# version" line, holding the item lines below it. The
 * section and type layouts hold a TextView paperboy_title; the item layout holds paperboy_type
 * and paperboy_text.
 */
class PaperboyFragment : Fragment() {

    companion object {
        /**
         * viewType flag: a version's items are grouped under a header per item type.
         */
        const val VIEW_TYPE_HEADER = 2
        /**
         * viewType flag: each item shows its type's name beside it.
         */
        const val VIEW_TYPE_LABEL = 4

        /**
         * Bundle keys shared by newInstance and onCreateView, so each value is read back under the
         * key it was stored with.
         */
        private const val ARG_CHANGE_LOG = "change_log"
        private const val ARG_VIEW_TYPE = "view_type"
        private const val ARG_SECTION_LAYOUT = "section_layout"
        private const val ARG_TYPE_LAYOUT = "type_layout"
        private const val ARG_ITEM_LAYOUT = "item_layout"
        private const val ARG_SORT_ITEMS = "sort_items"
        private const val ARG_ITEM_TYPES = "item_types"

        /**
         * Everything goes into arguments rather than fields, so a fragment the system re-creates
         * rebuilds the same list. itemTypes is copied into an ArrayList because putSerializable
         * needs a Serializable value and List is only an interface.
         */
        internal fun newInstance(changeLog: String, builder: PaperboyBuilder) = PaperboyFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CHANGE_LOG, changeLog)
                putInt(ARG_VIEW_TYPE, builder.viewType)
                putInt(ARG_SECTION_LAYOUT, builder.sectionLayout)
                putInt(ARG_TYPE_LAYOUT, builder.typeLayout)
                putInt(ARG_ITEM_LAYOUT, builder.itemLayout)
                putBoolean(ARG_SORT_ITEMS, builder.sortItems)
                putSerializable(ARG_ITEM_TYPES, ArrayList(builder.itemTypes))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the fragment was made without newInstance.
        val args = requireArguments()
        val viewType = args.getInt(ARG_VIEW_TYPE)
        val types = SparseArray<ItemType>()
        // The cast matches what newInstance stored under this key, an ArrayList of ItemType.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val itemTypes = args.getSerializable(ARG_ITEM_TYPES) as List<ItemType>
        // SparseArray.put replaces an earlier entry with the same id, so of two types sharing an
        // id only the later one can match a shorthand.
        itemTypes.forEach { types.put(it.id, it) }

        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        // A missing change log reads as empty, which gives no sections and an empty scroll view.
        for ((version, entries) in parse(args.getString(ARG_CHANGE_LOG).orEmpty(), types)) {
            addTitle(inflater, list, args.getInt(ARG_SECTION_LAYOUT), version)
            // Untyped items sort as Int.MAX_VALUE, so they go last. sortedBy is stable, so items
            // of the same type keep file order. For example, types 3, none, 1 become 1, 3, none.
            val items = if (args.getBoolean(ARG_SORT_ITEMS)) entries.sortedBy { it.first?.id ?: Int.MAX_VALUE } else entries
            // Without the header flag, all items form one group under a null key, so no type title
            // is added. groupBy keeps keys in first-appearance order. With sorting off, a type's
            // later items are therefore pulled up to where its first item appeared.
            val groups: Map<ItemType?, List<Pair<ItemType?, String>>> =
                if ((viewType and VIEW_TYPE_HEADER) != 0) items.groupBy { it.first } else mapOf(null to items)
            for ((type, group) in groups) {
                // Untyped items form their own null group, which is shown without a title.
                if (type != null && (viewType and VIEW_TYPE_HEADER) != 0) {
                    addTitle(inflater, list, args.getInt(ARG_TYPE_LAYOUT), type.name)
                }
                for ((itemType, text) in group) {
                    // attachToRoot is false, so inflate returns the row itself with layout params
                    // from list, and addView places it afterwards.
                    val row = inflater.inflate(args.getInt(ARG_ITEM_LAYOUT), list, false)
                    // The !! throws at once if a custom item layout has no paperboy_text view.
                    row.findViewById<TextView>(R.id.paperboy_text)!!.text = text
                    val label = row.findViewById<TextView>(R.id.paperboy_type)!!
                    if (itemType != null && (viewType and VIEW_TYPE_LABEL) != 0) {
                        label.text = itemType.name
                    } else {
                        // GONE rather than INVISIBLE, so the hidden label takes no space in the
                        // row.
                        label.visibility = View.GONE
                    }
                    list.addView(row)
                }
            }
        }
        val scrollView = ScrollView(requireContext())
        scrollView.addView(list)
        return scrollView
    }

    /**
     * Used for both version titles and type titles, so either layout must hold paperboy_title.
     */
    private fun addTitle(inflater: LayoutInflater, list: ViewGroup, layout: Int, title: String) {
        val view = inflater.inflate(layout, list, false)
        view.findViewById<TextView>(R.id.paperboy_title)!!.text = title
        list.addView(view)
    }

    /**
     * Each version with its items in file order. A blank line is skipped; an item line whose
     * shorthand names no type is kept whole, with no type.
     */
    private fun parse(changeLog: String, types: SparseArray<ItemType>): List<Pair<String, List<Pair<ItemType?, String>>>> {
        val sections = mutableListOf<Pair<String, MutableList<Pair<ItemType?, String>>>>()
        // Lines are trimmed first, so an indented "#" line is still a header and whitespace-only
        // lines are dropped.
        for (line in changeLog.lines().map { it.trim() }.filter { it.isNotEmpty() }) {
            if (line.startsWith("#")) {
                // "# 1.2" gives the version "1.2".
                sections.add(line.substring(1).trim() to mutableListOf())
            } else if (sections.isNotEmpty()) {
                // "Fixed: crash on start" gives the shorthand "Fixed". A line with no colon gets
                // an empty shorthand.
                val shorthand = line.substringBefore(":", "").trim()
                // The comparison ignores case, so "FIXED:" and "fixed:" both match the default
                // type "fixed".
                val type = types.firstOrNull { it.second.shorthand.equals(shorthand, ignoreCase = true) }?.second
                // A matched line keeps only the trimmed text after its first colon. An unmatched
                // line keeps the whole line, so "Note: x" stays "Note: x" and has no type.
                sections.last().second.add(type to if (type != null) line.substringAfter(":").trim() else line)
            }
        }
        return sections
    }
}
