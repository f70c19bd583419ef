/*
 * Builds a flat list of recent certifications, each linked to a header item for brands or
 * products. fetch clears and refills the list from the data source. get returns an empty list
 * until fetch has run. Both headers are created once per instance, so every item in one group
 * points to the same header object.
 */
package lk.hac.halalindex.content

import android.content.Context

import lk.hac.halalindex.R
import lk.hac.halalindex.adapters.models.RecentCertificationListHeaderItem
import lk.hac.halalindex.adapters.models.RecentCertificationListItem
import lk.hac.halalindex.db.datasource.RecentCertificationDataSource
import lk.hac.halalindex.db.entities.RecentCertification

class RecentCertificationsContent(ctx: Context) {

    /**
     * get hands out this list itself, so callers holding it see the contents replaced by the next
     * fetch.
     */
    private val items = ArrayList<RecentCertificationListItem>()

    private val brandListHeaderItem = RecentCertificationListHeaderItem(
        RecentCertification(ctx.getString(R.string.navigation_brands))
    )
    private val productListHeaderItem = RecentCertificationListHeaderItem(
        RecentCertification(ctx.getString(R.string.recent_cert_header_products))
    )

    private val recentCertificationDataSource = RecentCertificationDataSource(ctx)

    fun get(): List<RecentCertificationListItem> {
        return items
    }

    fun fetch(): RecentCertificationsContent {
        items.clear()
        val results = recentCertificationDataSource.fetchAll(true)
        results.forEach {

            val parent = getListHeaderItem(it.getDiscriminator())
            val listViewItem = RecentCertificationListItem(it, parent)
            items.add(listViewItem)
        }
        return this
    }

    /**
     * The match is exact and case-sensitive; any other value throws, which stops fetch partway and
     * leaves the items added before it in the list.
     */
    private fun getListHeaderItem(discriminator: String) =
        when(discriminator) {
            "Brands" -> brandListHeaderItem
            "Products" -> productListHeaderItem
            else -> throw IllegalStateException("Invalid state for $discriminator value")
        }

}
