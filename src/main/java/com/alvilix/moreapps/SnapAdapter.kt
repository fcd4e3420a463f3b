/*
 * Backs a vertical list whose rows are the added Snap groups, in order, followed by one footer row
 * when a footer is set. Each group row holds its own horizontal RecyclerView fed by an
 * AppsAdapter. That inner list and the footer both bind apps through AppHolder. Callers empty the
 * adapter with clearAdapter and then fill it with addSnap and setFooter. Tapping any app row
 * starts a view intent on its storeURL and then publishes an AppClickEvent on RxBus.
 */
package com.alvilix.moreapps

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvilix.moreapps.events.RxBus
import com.alvilix.moreapps.events.RxEvent
import com.alvilix.moreapps.models.Apps

/**
 * The more-apps list: a titled row of apps for each group, then this app as the footer. Tapping
 * an app opens its store page and publishes an AppClickEvent.
 */
class SnapAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val snaps = ArrayList<Snap>()
    private var footer: Apps? = null

    fun clearAdapter() {
        snaps.clear()
        footer = null
        notifyDataSetChanged()
    }

    fun addSnap(snap: Snap) {
        snaps.add(snap)
    }

    fun setFooter(app: Apps) {
        footer = app
    }

    /**
     * Example: three snaps and a footer give four rows, positions 0 to 2 for the groups and 3 for
     * the footer.
     */
    override fun getItemCount(): Int = snaps.size + if (footer == null) 0 else 1

    override fun getItemViewType(position: Int): Int = if (position < snaps.size) SNAP else FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == SNAP) SnapHolder(inflater.inflate(R.layout.item_snap, parent, false))
        else AppHolder(inflater.inflate(R.layout.item_app, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer!! holds because a position at or past snaps.size exists only when
        // getItemCount counted a non-null footer.
        if (holder is SnapHolder) holder.bind(snaps[position]) else (holder as AppHolder).bind(footer!!)
    }

    private class SnapHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.snapTextView)
        val row: RecyclerView = view.findViewById(R.id.snapRecyclerView)

        fun bind(snap: Snap) {
            title.text = snap.groupName
            title.gravity = snap.gravity
            // Every bind sets a fresh layout manager and AppsAdapter, so a recycled holder drops
            // the apps of the group it showed before.
            row.layoutManager = LinearLayoutManager(row.context, LinearLayoutManager.HORIZONTAL, false)
            row.adapter = AppsAdapter(snap.apps)
        }
    }

    private class AppsAdapter(val apps: List<Apps>) : RecyclerView.Adapter<AppHolder>() {
        override fun getItemCount(): Int = apps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder =
            AppHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

        override fun onBindViewHolder(holder: AppHolder, position: Int) = holder.bind(apps[position])
    }

    private class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root view of item_app is cast to TextView and shows only the app name; a null name
         * is published as an empty string.
         */
        fun bind(app: Apps) {
            (itemView as TextView).text = app.appName
            itemView.setOnClickListener {
                it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.storeURL)))
                RxBus.publish(RxEvent.AppClickEvent(app.appName.orEmpty()))
            }
        }
    }

    companion object {
        private const val SNAP = 0
        private const val FOOTER = 1
    }
}
