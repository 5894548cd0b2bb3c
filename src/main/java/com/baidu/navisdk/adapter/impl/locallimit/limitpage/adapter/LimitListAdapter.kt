/*
 * Shows route restriction entries in a RecyclerView, or a single status row when the list is
 * loading, empty or failed. The adapter's state decides which of these appears: getItemCount and
 * getItemViewType read it, and onCreateViewHolder and onBindViewHolder follow the view type they
 * produce. selectedPosition is the row drawn with a grey background. Selecting a row passes its
 * item to LimitManager and its position to the listener, then redraws every row. setItems
 * reapplies the current selection to the new list before returning to NORMAL.
 */
package com.baidu.navisdk.adapter.impl.locallimit.limitpage.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.navisdk.adapter.impl.locallimit.LimitManager
import com.baidu.navisdk.adapter.impl.locallimit.bean.LimitItem
import com.baidu.navisdk.embed.R

class LimitListAdapter(private var context: Context?, private var items: List<LimitItem>? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into items, not limited to its range; when it points past the end, no row is
     * highlighted.
     */
    private var selectedPosition = 0
    private var listener: SelectListener? = null
    private var state = LoadState.NORMAL

    fun setItems(items: List<LimitItem>?) {
        this.items = items
        // Reapplies the old index to the new list, so with a shorter list the listener gets -1.
        // setState then notifies a second time.
        selectItem()
        setState(LoadState.NORMAL)
    }

    /**
     * View types are these ordinals, so reordering the constants changes the types the adapter
     * produces and accepts.
     */
    enum class LoadState {
        NORMAL, LOADING, EMPTY, ERROR
    }

    override fun getItemCount(): Int {
        return when (state) {
            LoadState.NORMAL -> {
                // An empty list keeps one row, the EMPTY row of getItemViewType.
                items?.size?.takeIf { it > 0 } ?: 1
            }
            else -> 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (state) {
            LoadState.NORMAL -> {
                // A null list does not match 0 here, so it gives a NORMAL row for which
                // onBindViewHolder finds no item and binds nothing.
                if (items?.size == 0) LoadState.EMPTY.ordinal else LoadState.NORMAL.ordinal
            }
            else -> state.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == LoadState.NORMAL.ordinal) {
            items?.get(position)?.let {
                holder as DetailViewHolder
                holder.titleView.text = it.detail.title
                holder.timeView.text = it.detail.time
                holder.rulesView.text = it.detail.rules
                holder.areaView.text = it.detail.area

                // Hides the divider under the last row only; comparing against itemCount keeps
                // this right after the list changes.
                if (position == itemCount - 1) {
                    holder.lineView.visibility = View.GONE
                } else {
                    holder.lineView.visibility = View.VISIBLE
                }
                if (position == selectedPosition) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#F4F4F4"))
                } else {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                }
                // The captured position stays correct because each selection calls
                // notifyDataSetChanged, which rebinds every row.
                holder.itemView.setOnClickListener {
                    selectItem(position)
                }
            }
        } else if (viewType == LoadState.LOADING.ordinal) {
            holder as StateViewHolder
            holder.iconView.setImageResource(R.drawable.dialog_loading_45)
            holder.tagView.text = "loading"
        } else if (viewType == LoadState.EMPTY.ordinal) {
            holder as StateViewHolder
            holder.iconView.setImageResource(R.drawable.dialog_loading_45)
            holder.tagView.text = "empty"
        } else if (viewType == LoadState.ERROR.ordinal) {
            holder as StateViewHolder
            holder.iconView.setImageResource(R.drawable.dialog_loading_45)
            holder.tagView.text = "error"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every type other than NORMAL, including EMPTY, uses the shared state layout.
        return if (viewType == LoadState.NORMAL.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.nsdk_route_limit_detail_item, parent, false)
            DetailViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.nsdk_route_limit_state_item, parent, false)
            StateViewHolder(view)
        }
    }

    fun setListener(listener: SelectListener) {
        this.listener = listener
    }

    /**
     * Reports the item at [position] to the manager and the listener, or -1 to the listener
     * when there is no such item, then marks [position] as selected.
     */
    fun selectItem(position: Int = selectedPosition) {
        // Only an index inside the list reaches LimitManager. For example, with 3 items,
        // selectItem(5) sends -1 to the listener and still stores 5, so no row is highlighted.
        items?.getOrNull(position)?.let {
            LimitManager.getInstance().update(1, it)
            listener?.select(position)
            selectedPosition = position
            notifyDataSetChanged()
            return
        }
        listener?.select(-1)
        selectedPosition = position
        notifyDataSetChanged()
    }

    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.limit_detail_item_title)
        val timeView: TextView = itemView.findViewById(R.id.limit_detail_item_time)
        val areaView: TextView = itemView.findViewById(R.id.limit_detail_item_area)
        val rulesView: TextView = itemView.findViewById(R.id.limit_detail_item_rules)
        val lineView: View = itemView.findViewById(R.id.limit_detail_item_line)
    }

    class StateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.limit_state_icon)
        val tagView: TextView = itemView.findViewById(R.id.limit_state_tag)
    }

    interface SelectListener {
        fun select(position: Int)
    }

    /**
     * In any state but NORMAL, the list shows one status row in place of the items.
     */
    fun setState(state: LoadState) {
        this.state = state
        notifyDataSetChanged()
    }
}
