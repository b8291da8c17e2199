/*
 * Binds MediaData items into picker grid cells: a Glide thumbnail, a GIF badge, a video duration
 * and, once picked, a 1-based pick number. Picks are tracked twice, as adapter positions in
 * selectedPositions in the order they were tapped and as the selected flag on each item.
 * getSelectedItems maps those positions back to items. In single-select the first tap records its
 * position and calls the listener; in multi-select each tap toggles an item, up to maxCount.
 * Submitted lists are diffed through ImageSelectDiffCallback.
 */
package com.bratalia.subtitlesadded.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.dalnolin.mediakit.picker.MediaTypes
import com.dalnolin.mediakit.util.TimeUtil
import com.misilerj.mslapp.R

class ImageSelectListAdapter(
    private val multiSelect: Boolean,
    private val maxCount: Int,
    private val listener: SelectListener?
) : ListAdapter<MediaData, ImageSelectListAdapter.SelectViewHolder>(ImageSelectListAdapter.ImageSelectDiffCallback()){
    /**
     * Adapter positions in pick order. A position's index here plus one is the number shown on its
     * cell, and getSelectedItems reads items back by these positions.
     */
    private val selectedPositions = mutableListOf<Int>()


    override fun onBindViewHolder(holder: SelectViewHolder, position: Int) {
        // 绑定数据到ViewHolder
        val currentItem = getItem(position)

        // Thumbnails are decoded at 200x200 and center-cropped, with a placeholder shown until
        // they load. The application context ties the request to the app rather than to this view.
        Glide.with(holder.itemView.context.applicationContext).load(currentItem.path).override(200, 200).centerCrop().apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(holder.getThumbnail())
        holder.getGifBadge().visibility = if (MediaTypes.isGif(currentItem.mimeType)) View.VISIBLE else View.INVISIBLE
        holder.getDurationText().visibility = if (MediaTypes.isVideo(currentItem.mimeType)) View.VISIBLE else View.INVISIBLE
        if (MediaTypes.isVideo(currentItem.mimeType)) {
            // 设置时间
            holder.getDurationText().text = TimeUtil.formatDuration(currentItem.duration)
        }
        if (currentItem.selected) {
            // 选中
            if (holder.getSelectNumText().visibility != View.VISIBLE) {
                holder.getSelectNumText().visibility = View.VISIBLE
            }
            // 选中的角标
            holder.getSelectNumText().text = (selectedPositions.indexOf(holder.adapterPosition) + 1).toString()
        } else {
            // 未选中
            if (holder.getSelectNumText().visibility != View.INVISIBLE) {
                // The text is cleared only when the cell changes from visible to invisible.
                holder.getSelectNumText().visibility = View.INVISIBLE
                holder.getSelectNumText().text = ""
            }
        }
        holder.itemView.setOnClickListener {
            if (!multiSelect) {
                // multiSelect 为 false 时，首次点击即记录该项并通知回调
                if (selectedPositions.size == 0) {
                    // In single-select only the first tap while nothing is recorded counts. The
                    // selected flag is not set here, and getSelectedItems relies on the position
                    // alone.
                    selectedPositions.add(holder.adapterPosition)
                    listener?.onFirstItemSelected()
                }
            } else {
                // 否则切换当前项的选中状态
                toggleSelection(holder)
            }

        }
    }

    interface SelectListener {
        fun onFirstItemSelected()
    }

    private fun toggleSelection(holder: SelectViewHolder) {
        val position = holder.adapterPosition
        // A tap is allowed if it deselects, or if fewer than maxCount items are picked. Example:
        // with maxCount 3 and picks [4, 8, 1], tapping 8 removes it, while tapping 5 shows the
        // toast.
        if (selectedPositions.contains(position) || (selectedPositions.size < maxCount)) {
            val currentItem = getItem(position)
            currentItem.selected = !currentItem.selected
            if (selectedPositions.contains(position)) {
                // Kotlin's remove takes the element, so the position value itself is removed, not
                // the entry at that index.
                selectedPositions.remove(position)
                // The deselected cell is refreshed here because the loop below no longer reaches
                // it. The loop then renumbers the picks that are left. Example: removing 4 from
                // [4, 8, 1] makes 8 show 1 and 1 show 2.
                notifyItemChanged(position)
            } else {
                selectedPositions.add(position)
            }
            for (selectedPosition in selectedPositions) {
                notifyItemChanged(selectedPosition)
            }
        } else {
            // Toast 最大选择
            Toast.makeText(holder.itemView.context, "最大只能选择${maxCount}个", Toast.LENGTH_SHORT).show()
        }
    }

    // 在外部获取已选择的项
    fun getSelectedItems(): ArrayList<MediaData> {
        // A new list is built on each call, in pick order, so callers can hand it on without
        // touching the adapter's state.
        val selectedItems = ArrayList<MediaData>()
        for (selectedPosition in selectedPositions) {
            selectedItems.add(getItem(selectedPosition))
        }
        return selectedItems
    }



    // 自定义 DiffCallback，用于比较数据变化
    class ImageSelectDiffCallback : DiffUtil.ItemCallback<MediaData>() {
        /**
         * selected is part of item identity here, so toggling selection makes DiffUtil treat the item
         * as a different one.
         */
        override fun areItemsTheSame(oldItem: MediaData, newItem: MediaData): Boolean {
            return oldItem.id == newItem.id
                    && oldItem.path == newItem.path
                    && oldItem.mimeType == newItem.mimeType
                    && oldItem.name == newItem.name
                    && oldItem.selected == newItem.selected
        }

        /**
         * Compares the same fields as areItemsTheSame, so any pair judged to be the same item is
         * also judged unchanged.
         */
        override fun areContentsTheSame(oldItem: MediaData, newItem: MediaData): Boolean {
            return oldItem.id == newItem.id
                    && oldItem.path == newItem.path
                    && oldItem.mimeType == newItem.mimeType
                    && oldItem.name == newItem.name
                    && oldItem.selected == newItem.selected
        }

    }

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches item views itself.
        val itemView = layoutInflater.inflate(R.layout.view_item_select_img_layout, parent, false)
        return SelectViewHolder(itemView)
    }

    // 提交新的数据
    override fun submitList(list: List<MediaData>?) {
        // A copy is submitted so that ListAdapter sees a new list instance, since it ignores a
        // second submit of the list it already holds. Later changes to the caller's list also stay
        // out of the adapter.
        super.submitList(if (list != null) ArrayList(list) else null)
    }

    // ViewHolder 类
    inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // ViewHolder 中的视图
        private val thumbnail: ImageView = itemView.findViewById(R.id.select_item_img)
        private val gifBadge: ImageView = itemView.findViewById(R.id.select_img_gif)
        private val durationText: TextView = itemView.findViewById(R.id.select_video_time)
        /**
         * onBindViewHolder switches this view between VISIBLE and INVISIBLE, which keeps its space
         * in the cell layout.
         */
        private val selectNumText: TextView = itemView.findViewById(R.id.select_num)

        // 获取ViewHolder中的视图
        fun getThumbnail(): ImageView {
            return thumbnail
        }

        fun getSelectNumText(): TextView {
            return selectNumText
        }

        fun getDurationText(): TextView {
            return durationText
        }

        fun getGifBadge(): ImageView {
            return gifBadge
        }
    }
}
