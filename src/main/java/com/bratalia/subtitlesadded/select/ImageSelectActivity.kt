/*
 * Shows a four-column grid of device media to pick from, and hands the picks back either to the
 * callback in the shared SelectConfigHolder config or, if there is none, as the activity result.
 * initViews reads the config to set the title and the OK handler, then starts loadMedia half a
 * second later. loadMedia runs MediaLoader on an IO coroutine and posts the result back to
 * bindMedia on the main thread. bindMedia builds the grid and adapter on the first non-empty list
 * and only resubmits the list after that. A selection ends in returnSelectedMedia, which the OK
 * button calls in multi-select and the adapter's first-item callback calls in single-select.
 */
package com.bratalia.subtitlesadded.select

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LayoutAnimationController
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalnolin.mediakit.picker.MediaLoadCallback
import com.dalnolin.mediakit.picker.MediaLoader
import com.dalnolin.mediakit.picker.MediaTypes
import com.dalnolin.mediakit.picker.SelectConfigHolder
import com.misilerj.mslapp.R
import com.bratalia.base.BaseActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ImageSelectActivity : BaseActivity() {
    /**
     * Set only by bindMedia, on the first non-empty list, and reused for every later list.
     */
    private var adapter: ImageSelectListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var okText: TextView
    private lateinit var emptyImg: ImageView
    /**
     * Coroutine of the latest load; loadMedia cancels it first if it is still active, so a new
     * load never runs next to an older one.
     */
    private var loadJob: Job? = null
    override fun getLayoutId(): Int = R.layout.activity_img_select

    override fun initViews() {
        findViewById<TextView>(R.id.select_img_title).apply {
            // getConfig()!! requires SelectConfigHolder to hold a config before this screen sets
            // up its views. Any type other than allType or imageType gets the video title.
            val findAllType = SelectConfigHolder.getInstance().getConfig()!!.getType()
            text = when (findAllType) {
                MediaTypes.allType() -> getString(R.string.img_select_all)
                MediaTypes.imageType() -> getString(R.string.img_select_image)
                else -> getString(R.string.img_select_video)
            }
        }
        findViewById<Toolbar>(R.id.select_img_toolbar).apply {
            setNavigationOnClickListener {
                // 取消选择直接关闭当前界面
                finish()
                // finish() only marks the activity to close, so the cancel callback below still
                // runs.
                val config = SelectConfigHolder.getInstance().getConfig()
                config?.getCallback()?.onCancel()
            }
        }
        recyclerView = findViewById(R.id.select_recyclerView)
        okText = findViewById<TextView>(R.id.select_ok)
        emptyImg = findViewById<ImageView>(R.id.empty_img)
        // The OK button only gets a click handler in multi-select, the same case in which
        // bindMedia makes it visible.
        if (SelectConfigHolder.getInstance().getConfig()!!.isMultiSelect()) {
            okText.setOnClickListener {
                val selectedData = adapter!!.getSelectedItems()
                val selectedSize = selectedData.size
                val config = SelectConfigHolder.getInstance().getConfig()!!
                val minNum = config.getMinCount()
                // Example: with a minimum of 2 and one item picked, 1 < 2 shows the toast. The
                // size == 0 test also blocks an empty pick when the minimum is 0 or lower.
                if (selectedSize == 0 || selectedSize < minNum) {
                    // toast 至少选择 X 个 资源
                    Toast.makeText(applicationContext, "至少选择${minNum}个", Toast.LENGTH_SHORT).show()
                } else {
                    returnSelectedMedia()
                }
            }
        }
        // Loading starts 500 ms after setup, posted back onto this activity's thread.
        postDelayed({ loadMedia() }, 500L)
    }

    private fun loadMedia() {
        if (loadJob != null) {
            if (loadJob!!.isActive) {
                loadJob?.cancel()
            }
        }
        // MediaLoader is called from an IO thread, so each callback posts its work to the main
        // thread before it touches any views.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            MediaLoader.create(applicationContext)
                .loadMedia(-1L, object : MediaLoadCallback {
                    override fun onLoaded(result: List<MediaData>) {
                        post {
                            bindMedia(recyclerView!!, result)
                        }
                    }

                    // A failure shows the empty view, as an empty result does.
                    override fun onFailed(msg: String) {
                        post { bindMedia(recyclerView!!, null) }
                    }

                })
        }
    }


    private fun returnSelectedMedia() {
        // 将选择的媒体返回给调用者
        val config = SelectConfigHolder.getInstance().getConfig()
        // A callback in the config takes precedence. Only without one is the list put into the
        // result Intent under "selected_data_name". Either way the screen then finishes.
        val resultListener = config?.getCallback()
        if (resultListener != null) {
            resultListener.onResult(adapter!!.getSelectedItems())
        } else {
            // 系统方式，返回给调用者
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("selected_data_name", adapter!!.getSelectedItems()))
        }
        finish()
    }

    // bind
    private fun bindMedia(mediaRecyclerView: RecyclerView, dataList: List<MediaData>?) {
        // A failed load (null) and an empty list both end here. Whatever the grid already holds is
        // kept, because nothing is submitted.
        if (dataList.isNullOrEmpty()) {
            emptyImg.visibility = View.VISIBLE
            okText.visibility = View.INVISIBLE
            return
        }
        emptyImg.visibility = View.GONE
        val config = SelectConfigHolder.getInstance().getConfig()!!
        if (config.isMultiSelect()) {
            okText.visibility = View.VISIBLE
        } else {
            okText.visibility = View.INVISIBLE
        }
        // On the first non-empty load this sets up the animation, the grid and the adapter, then
        // returns. Later loads skip to the plain submitList at the end.
        if (mediaRecyclerView.adapter == null || mediaRecyclerView.layoutManager == null) {
            // 动画
            val animationSet = createScaleAnimation()
            val layoutAnimationController = LayoutAnimationController(animationSet)
            // The delay is a fraction of the 300 ms item animation, so each item starts about 30
            // ms after the one before it.
            layoutAnimationController.delay = 0.1f
            layoutAnimationController.order = LayoutAnimationController.ORDER_NORMAL
            mediaRecyclerView.layoutAnimation = layoutAnimationController
            mediaRecyclerView.layoutManager = GridLayoutManager(applicationContext, 4, GridLayoutManager.VERTICAL
                , false
            )
            mediaRecyclerView.setHasFixedSize(true)
            // multiSelect and maxCount come from the config. The listener fires only in
            // single-select, where the first tap returns the result straight away.
            adapter = ImageSelectListAdapter(config.isMultiSelect(), config.getMaxCount(), object :
                ImageSelectListAdapter.SelectListener {
                override fun onFirstItemSelected() {
                    // 首次选中后直接返回结果
                    returnSelectedMedia()
                }

            })
            mediaRecyclerView.adapter = adapter
            adapter?.submitList(dataList)
            // This makes the first layout of the new items play the scale-in animation.
            mediaRecyclerView.scheduleLayoutAnimation()
            return
        }
        adapter?.submitList(dataList)
    }

    // 缩放动画，适用于RecyclerView
    private fun createScaleAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)

        // 缩放动画
        val scaleAnimation = ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.interpolator = DecelerateInterpolator()
        scaleAnimation.duration = 300
        animationSet.addAnimation(scaleAnimation)
        animationSet.duration = 300

        return animationSet
    }
}
