package com.bratalia.subtitlesadded.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratalia.subtitlesadded.activity.AddSubtitleActivity
import com.bratalia.subtitlesadded.activity.VideoPlayActivity
import com.bratalia.subtitlesadded.bean.VideoMediaData
import com.bumptech.glide.Glide
import com.misilerj.mslapp.R

/** The drafts or the works: a draft tapped reopens in the editor, a work tapped plays. */
class ListVideoAdapter : RecyclerView.Adapter<ListVideoAdapter.Holder>() {
    private var list: List<VideoMediaData> = emptyList()
    private var menuClickListener: MenuClickListener? = null

    fun setData(list: List<VideoMediaData>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setMenuOnClickListener(listener: MenuClickListener) {
        menuClickListener = listener
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = list[position]
        Glide.with(holder.cover).load(data.path).placeholder(R.drawable.video_placeholder).centerCrop().into(holder.cover)
        holder.name.text = data.fileName
        holder.menu.setOnClickListener { menuClickListener?.onMenuClick(data, it) }
        holder.itemView.setOnClickListener { open(it, data) }
    }

    private fun open(view: View, data: VideoMediaData) {
        val context = view.context
        val intent = if (data.uuid != null) {
            Intent(context, AddSubtitleActivity::class.java)
                .putStringArrayListExtra("video_path", arrayListOf(data.path))
                .putExtra("video_uuid", data.uuid)
        } else {
            Intent(context, VideoPlayActivity::class.java).putExtra("video_path", data.path)
        }
        context.startActivity(intent)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.item_cover)
        val name: TextView = view.findViewById(R.id.item_name)
        val menu: TextView = view.findViewById(R.id.item_menu)
    }

    interface MenuClickListener {
        fun onMenuClick(data: VideoMediaData, anchorView: View)
    }
}
