/*
 * Manages the subtitle bubbles laid over a video: each subtitle has a BubbleViewParams entry in
 * bubbleViewParamsList, a BubbleView in the SubViewGroup and a range slider in the
 * VideoProgressController, and all three share one index. setVideo supplies the progress
 * controller and setSubViewGroup the bubble container. Both must be set before addBubble,
 * selectBubble or deletion run, because those dereference them with !!. Adding, tapping a bubble,
 * tapping a slider and deleting all lead to selectBubble, which keeps selectedPos in step.
 * listSubViewParams and listTextItem read the live view state back into saved configurations or
 * into render TextItems.
 */
package com.bratalia.subtitlesadded.view.sub

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dalnolin.mediakit.bubble.BubbleViewParams
import com.dalnolin.mediakit.bubble.IOperationViewClickListener
import com.dalnolin.mediakit.progress.VideoProgressController
import com.dalnolin.mediakit.render.models.TextItem
import com.dalnolin.mediakit.render.text.GlTextAnimationType
import com.dotools.umlibrary.UMPostUtils
import com.misilerj.mslapp.R
import com.bratalia.subtitlesadded.bean.sub.SubConfigure
import com.bratalia.subtitlesadded.view.timeline.RangeSliderViewContainer
import com.bratalia.subtitlesadded.view.timeline.TimeLineView
import java.math.BigDecimal
import java.util.ArrayList
import kotlin.math.abs

class SubPanelView : RelativeLayout, View.OnClickListener {

    private var progressController: VideoProgressController? = null

    /**
     * Working time range for the next bubble. updateTimeRange fills it from playback,
     * createBubbleView overwrites it when the params carry saved times, and addBubble builds the
     * slider from it.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var totalDuration: Long = 0
    /**
     * Index of the selected subtitle, the same index in the params list, the view group and the
     * slider list.
     */
    private  var selectedPos = 0

    var path: String? = null
        private set

    private val addSubtitleButton: TextView by lazy { findViewById(R.id.add_subtitle) }
    private val addStyleButton: TextView by lazy { findViewById(R.id.add_style) }
    private val addChangeButton: TextView by lazy { findViewById(R.id.add_change) }

    private val funLayout: HorizontalScrollView by lazy { findViewById(R.id.fun_layout) }
    private val timeLineView: TimeLineView by lazy { findViewById(R.id.timeline_view) }

    private val subEditPanelView: SubEditPanelView by lazy { findViewById(R.id.subEditPanelView) }

    private var progressSeekListener: VideoProgressController.VideoProgressSeekListener? = null
    /**
     * Entry i matches operation view i in subViewGroup and range slider i in progressController,
     * so every add and delete must touch all three.
     */
    private val bubbleViewParamsList = ArrayList<BubbleViewParams>()

    private var subViewGroup: SubViewGroup? = null

    private val itemClickListener: SubViewGroup.OnItemClickListener = object : SubViewGroup.OnItemClickListener {
        override fun onItemClick(view: SubView?, action: Int, position: Int) {
            onItemClicked(view, action, position)
        }
    }

    private val operationViewClickListener: IOperationViewClickListener = object : IOperationViewClickListener {

        override fun onDeleteClick() {
            UMPostUtils.onEvent(context.applicationContext, "edit_delete_sub_click")
            // A negative index means nothing is selected, so the delete is ignored.
            val index = subViewGroup!!.selectedViewIndex
            if (index < 0) return

            val operationView = subViewGroup!!.selectedLayerOperationView as BubbleView
            subViewGroup!!.removeOperationView(operationView)

            // The view, the slider and the params are all removed at the same index so the three
            // lists stay aligned.
            progressController!!.removeRangeSliderView(index)
            bubbleViewParamsList.removeAt(index)

            //删除的是当前选中项时，选中最后一项
            val newSelIndex = if (index == selectedPos) {
                // The last item is chosen while any subtitle remains. With none left, selectedPos
                // is not changed.
                if ((bubbleViewParamsList.size - 1) >= 0) {
                    bubbleViewParamsList.size - 1;
                } else {
                    -1;
                }
            } else {
                -1;
            }
            // Example: with three subtitles and index 2 selected, deleting it leaves two, so
            // newSelIndex is 1 and bubble 1 becomes selected.
            if (newSelIndex >= 0) {
                selectBubble(selectedPos, newSelIndex)
                subViewGroup?.selectOperationView(newSelIndex)

                selectedPos = newSelIndex
            }
        }

        override fun onEditClick() {
            UMPostUtils.onEvent(context.applicationContext, "edit_edit_sub_click")
            // Hides the function bar so the edit panel takes its place. onClose reverses this.
            funLayout.visibility = INVISIBLE
            subEditPanelView.visibility = VISIBLE
        }

        override fun onExtraClick() {
        }
    }


    private val rangeSliderClickListener = OnClickListener { v -> onRangeSliderClicked(v) }

    private val editPanelClickListener: SubEditPanelView.OnPanelClickListener = object : SubEditPanelView.OnPanelClickListener {
        // Applies the edited configuration to the selected bubble and to the stored params at the
        // same index, and shows the new text on that subtitle's slider.
        override fun onConfigureChange(data: SubConfigure) {
            val view = subViewGroup!!.selectedLayerOperationView as BubbleView
            val index: Int = subViewGroup!!.selectedViewIndex

            //设置保存的参数
            val params = view.bubbleParams
            params!!.configure = data
            view.bubbleParams = params

            // The list is indexed only when the selected index is below its size.
            if (index < bubbleViewParamsList.size) {
                val p = bubbleViewParamsList[index]
                p.configure = data
                val container = progressController?.getRangeSliderView(index)
                container?.setMiddleText(data.text)
            }
        }

        override fun onClose() {
            subEditPanelView.visibility = INVISIBLE
            funLayout.visibility = VISIBLE

        }
    }

    /**
     * A slider drag reports a new time window, which is applied to whichever bubble is currently
     * selected in the view group.
     */
    private val durationChangeListener = RangeSliderViewContainer.OnDurationChangeListener { start, end ->
        onDurationChanged(start, end)
    }

    private fun setCurrentSelectedPos(position: Int) {
        selectedPos = position
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so initViews runs once for every construction path.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Copies each bubble view's live position, rotation, scale and time window into its stored
     * configure. It then returns the panel's own list, not a copy.
     */
    val listSubViewParams: ArrayList<BubbleViewParams>
        get() {
            for (i in bubbleViewParamsList.indices) {

                val view = subViewGroup?.getOperationView(i) as BubbleView
                val params = bubbleViewParamsList[i]
                // The % keeps the sign, so 370 becomes 10 and -370 becomes -10.
                val degrees: Float = view.imageRotate % 360
                params.configure.setCenterX(view.centerX)
                params.configure.setCenterY(view.centerY)
                params.configure.setRotate(degrees)
                params.configure.setScale(view.imageScale)
                params.configure.setStartTime(view.startTime)
                params.configure.setEndTime(view.endTime)

            }
            return bubbleViewParamsList
        }

    /**
     * Builds one TextItem per subtitle, in list order, from the stored style and the live geometry
     * of its bubble view.
     */
    val listTextItem: ArrayList<TextItem>
        get() {
            val list = ArrayList<TextItem>()
            for (i in bubbleViewParamsList.indices) {
                val textBuilder: TextItem.Builder = TextItem.Builder()
                val view = subViewGroup?.getOperationView(i) as BubbleView
                val params = bubbleViewParamsList[i]
                //宽度缩放系数，只能上下调整大小，宽高一致
                val widthScale: Float = view.imageWidth / subViewGroup!!.width
                //缩放和偏移变化都是一致的，用的是中点做变换，取一个值即可
                val xScale = view.centerX.toDouble() / subViewGroup!!.width
                // Maps each center fraction from 0..1 onto -1..1 as 2·scale−1, rounded to two
                // places. Example: centerX 270 on width 1080 gives 0.25 and then -0.50. The Y
                // offset is negated in setTransform, so a bubble a quarter of the way down gives
                // +0.50.
                val yScale = view.centerY.toDouble() / subViewGroup!!.height
                val tempXOffset = BigDecimal(xScale + (xScale - 1)).setScale(2, BigDecimal.ROUND_HALF_UP)
                val tempYOffset = BigDecimal(yScale + (yScale - 1)).setScale(2, BigDecimal.ROUND_HALF_UP)
                var rotation: Float = view.imageRotate % 360
                // Flips the sign of the rotation: 30 becomes -30 and -45 becomes 45.
                rotation = if (rotation > 0) rotation * -1 else abs(rotation)
                // After the flip, a result strictly between 0 and 1 is snapped to 0. For example
                // -0.5 becomes 0.5 and then 0.
                if (rotation > 0 && rotation < 1) {
                    rotation = 0f
                }
                // Color.parseColor throws IllegalArgumentException when the stored color string is
                // not in a format it accepts.
                textBuilder.setText(params.configure.getText())
                    .setColor(Color.parseColor(params.configure.textColor))
                // A background is drawn only when a background color string is set and its
                // transparency value is above zero.
                if (!params.configure.textBg.isNullOrEmpty() && params.configure.textBgTransparent > 0) {
                    textBuilder.setHasBgColor(true)
                        .setBgColor(Color.parseColor(params.configure.textBg))
                }

                // 字体
                if (params.configure.getPaneFontBean() != null) {
                    textBuilder.setTypeface(params.configure.getPaneFontBean()!!.typeface)
                        .setTypefaceName(params.configure.getPaneFontBean()!!.name)
                }

                // 描边
                if (params.configure.textStrokeWidth > 0 && params.configure.textStrokeColor != null) {
                    // A stroke is added only when it has a positive width and a color.
                    textBuilder.setHasStroke(true)
                        .setStrokeColor(Color.parseColor(params.configure.textStrokeColor))
                        .setStrokeWidth((params.configure.textStrokeWidth))
                }

                // 阴影
                if (params.configure.textShadowTransparent > 0 && params.configure.textShadowColor != null) {
                    // The shadow radius is fixed at 10 whatever the configured shadow values are.
                    textBuilder.setHasShadow(true)
                        .setShadowColor(Color.parseColor(params.configure.textShadowColor))
                        .setShadowRadius(10f)
                }

                // 动画
                if (params.configure.getPanelAnimationBean() != null) {
                    // NONE gives 0. Any other type runs for the subtitle's span capped at 2500 ms,
                    // so 1800 ms gives 1800 and 4000 ms gives 2500.
                    val duration = if (params.configure.getPanelAnimationBean().type == GlTextAnimationType.NONE) 0L else {
                        if (view.endTime - view.startTime < 2500L) {
                            view.endTime - view.startTime
                        }else {2500L}
                    }
                    textBuilder.setAnimation(params.configure.getPanelAnimationBean().type).setAnimationDurationMs(duration)
                }


                // The text item covers the bubble's own start and end times in milliseconds. Both
                // scale factors use widthScale, so width and height grow together.
                textBuilder.setStartPositionMs(view.startTime)
                    .setEndPositionMs(view.endTime)
                    .setTransform(tempXOffset.toFloat(), (tempYOffset.toFloat() * -1), rotation, widthScale, widthScale)
                list.add(textBuilder.build())
            }
            return list
        }

    /**
     * updateTimeRange must run before createBubbleView so that saved times in the params can
     * override the default range. The slider is then built from whatever range results. The new
     * subtitle always ends up as selectedPos. showAnim false leaves its slider deselected.
     */
    fun addBubble(params: BubbleViewParams, showAnim: Boolean) {
        updateTimeRange()
        val bubbleView = createBubbleView(params)
        subViewGroup!!.addOperationView(bubbleView)
        bubbleViewParamsList.add(params)
        subEditPanelView.setTCSubtitleConfigure(params.configure)
        val rangeSliderViewContainer = RangeSliderViewContainer(context)
        rangeSliderViewContainer.setup(progressController!!,startTime, endTime - startTime, totalDuration,
            params.configure.text
        )
        if (!showAnim) rangeSliderViewContainer.deselect()
        rangeSliderViewContainer.setDurationChangeListener(durationChangeListener)
        rangeSliderViewContainer.setOnClickListener(rangeSliderClickListener)
        progressController!!.addRangeSliderView(rangeSliderViewContainer)
        setCurrentSelectedPos(bubbleViewParamsList.size - 1)
    }

    /**
     * 创建字幕气泡视图
     * @param params 参数
     * @return BubbleView
     */
    fun createBubbleView(params: BubbleViewParams): BubbleView {
        // Inflated with no parent. The caller attaches it to the SubViewGroup.
        val bubbleView = RelativeLayout.inflate(context, R.layout.layout_default_bubble_view, null) as BubbleView
        bubbleView.bubbleParams = params
        bubbleView.setInViewOnly(true)
        if (params.configure != null) {
            // Saved times are used and also copied into startTime and endTime, which addBubble
            // passes to the slider. Without them, the range from updateTimeRange is used.
            if (params.configure.startTime != null) {
                startTime = params.configure.startTime.toLong()
                endTime = params.configure.endTime.toLong()
                bubbleView.setStartAndEndTime(startTime, endTime)
            } else {
                bubbleView.setStartAndEndTime(startTime, endTime)
            }
            bubbleView.imageRotate = params.configure.rotate
            // A center of (0,0) counts as unset and keeps the view's own position. A scale of 0 is
            // treated the same way.
            if (params.configure.centerX != 0f || params.configure.centerY != 0f) {
                bubbleView.centerX = (params.configure.centerX)
                bubbleView.centerY = (params.configure.centerY)
            }
            if (params.configure.scale != 0f) {
                bubbleView.imageScale = params.configure.scale
            }
        }

        bubbleView.setIOperationViewClickListener(operationViewClickListener)
        return bubbleView
    }

    fun initViews() {
        RelativeLayout.inflate(context, R.layout.view_sub_panel, this)

        // Reading the lazy properties forces findViewById right after inflation.
        addSubtitleButton
        addStyleButton
        addChangeButton
        funLayout
        timeLineView
        subEditPanelView

        addSubtitleButton.setOnClickListener(this)
        addStyleButton.setOnClickListener(this)
        addChangeButton.setOnClickListener(this)
        subEditPanelView.setOnPanelClickListener(editPanelClickListener)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // With subtitles present this button does nothing. Only the empty case shows a
            // message.
            R.id.add_change -> if (bubbleViewParamsList.isEmpty()) {
                Toast.makeText(context, "还没有添加字幕哦", Toast.LENGTH_SHORT).show()
            }
            R.id.add_style -> {
                if (bubbleViewParamsList.isNotEmpty()) {
                    UMPostUtils.onEvent(context.applicationContext, "edit_styke_click")
                    funLayout.visibility = INVISIBLE
                    subEditPanelView.visibility = VISIBLE
                } else {
                    Toast.makeText(context, "还没有添加字幕哦", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.add_subtitle -> {
                // Adding is ignored until setVideo and setSubViewGroup have both run.
                if (subViewGroup == null || progressController == null) {
                    return
                }
                UMPostUtils.onEvent(context.applicationContext, "edit_add_sub_click")

                //添加气泡框
                val title = resources.getString(com.dtbus.ggs.R.string.app_name)
                val textStickerParams = BubbleViewParams.createDefaultParams(title)

                // addBubble moves selectedPos to the new last index, so the earlier selection is
                // kept to deselect its slider.
                val previousPos = selectedPos
                addBubble(textStickerParams, true)
                deselectPrevious(previousPos)
            }
        }
    }

    /**
     * 设置当前选中文字
     * @param fromIndex 之前选中的位置
     * @param toIndex 要选中的位置
     */
    fun selectBubble(fromIndex: Int, toIndex: Int) {
        // Selects in the view group first, then moves the slider highlight from fromIndex to
        // toIndex, and records toIndex as selectedPos.
        subViewGroup!!.selectOperationView(toIndex)
        progressController!!.getRangeSliderView(fromIndex)?.deselect()
        progressController!!.getRangeSliderView(toIndex)?.select()
        setCurrentSelectedPos(toIndex)
    }

    /**
     * 当添加多次时设置
     */
    fun deselectPrevious(previousPos: Int) {
        // When the list holds one subtitle, previousPos is the new subtitle's own index, and
        // deselecting it would clear the new highlight. Example: on the first add, selectedPos is
        // 0 and the size becomes 1, so nothing is deselected.
        if (bubbleViewParamsList.size > 1) {
            progressController!!.getRangeSliderView(previousPos)?.deselect()
        }
    }

    /**
     * 初始化保存的内容
     * @param list 参数
     */
    fun setConfig(list: ArrayList<BubbleViewParams>) {
        // Only the last saved subtitle is added with its slider selected, so it becomes
        // selectedPos. The call to updateVisibility(10L) then shows only the bubbles whose window
        // contains 10 ms.
        bubbleViewParamsList.clear()
        for (i in list.indices) {
            if (i == list.size - 1) {
                addBubble(list[i], true)
            } else {
                addBubble(list[i], false)
            }
        }
        updateVisibility(10L)
    }

    fun setSubViewGroup(subViewGroup: SubViewGroup) {
        this.subViewGroup = subViewGroup
        // Enables single taps on the bubbles and disables double taps. Taps are routed to
        // onItemClicked.
        subViewGroup.setOnItemClickListener(itemClickListener)
        this.subViewGroup!!.setChildClickEnabled(true)
        this.subViewGroup!!.setChildDoubleClickEnabled(false)
    }

    /**
     * Moves the timeline to the playback time, then shows only the bubbles active at that moment.
     */
    fun setVideoCurrentTime(time: Long) {
        progressController?.setCurrentTimeMs(time)
        updateVisibility(time)

    }

    fun setVideoProgressSeekListener(listener: VideoProgressController.VideoProgressSeekListener?) {
        progressSeekListener = listener;
        progressController?.setVideoProgressSeekListener(progressSeekListener)
    }

    fun setVideo(path: String, width: Int, height: Int, duration: Long) {
        this.path = path
        timeLineView.setView(path)
        totalDuration = duration
        // The progress controller belongs to the timeline, so it exists only once setVideo has
        // run.
        progressController = timeLineView.videoProgressController
    }

    /**
     * Example with totalDuration 10000: current 3000 gives 3000..5000, current 9000 gives
     * 9000..10000, and current 12000 gives 8000..10000.
     */
    fun updateTimeRange() {
        // 新字幕默认持续 2000ms，不超过视频总时长
        val currentOffset: Long = progressController?.getCurrentTimeMs() ?: 0
        startTime = currentOffset
        endTime = startTime + 2000
        if (currentOffset > totalDuration) {
            startTime = totalDuration - 2000
            endTime = totalDuration
        } else if (endTime > totalDuration) endTime = totalDuration
    }

    /**
     * 更改显隐
     * @param currentTimeMilliSec
     */
    fun updateVisibility(currentTimeMilliSec: Long) {
        // The range check includes both ends, so a bubble spanning 1000..3000 is still visible at
        // exactly 3000.
        val childCount = subViewGroup?.childCount ?: 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val view = subViewGroup!!.getOperationView(i)
                if (currentTimeMilliSec in (view.startTime)..(view.endTime)) {
                    view.visibility = VISIBLE
                } else {
                    view.visibility = INVISIBLE
                }
            }
        }
    }

    private fun onDurationChanged(startTime: Long, endTime: Long) {
        // The new window goes to the bubble selected in the view group.
        val mSelectedView = subViewGroup!!.selectedLayerOperationView as BubbleView
        mSelectedView.setStartAndEndTime(startTime, endTime)
    }

    private fun onItemClicked(view: SubView?, action: Int, position: Int) {
        // Loads the edit panel from the view group's selected bubble, then moves the highlight
        // from the old selectedPos to the tapped position.
        val mSelectedView = subViewGroup!!.selectedLayerOperationView as BubbleView
        subEditPanelView.setTCSubtitleConfigure(mSelectedView.bubbleParams!!.configure)
        selectBubble(selectedPos, position)
    }

    private fun onRangeSliderClicked(v: View) {
        val container = v as RangeSliderViewContainer
        // The index is null when there is no progress controller and -1 when the slider is not in
        // its list. Both cases are ignored.
        val index = progressController?.indexOfRangeSliderView(container)
        if (index != null) {
            if (index != -1 ) {
                selectBubble(selectedPos, index)
                val view = subViewGroup!!.getOperationView(index) as BubbleView
                subEditPanelView.setTCSubtitleConfigure(view.bubbleParams!!.configure)
            }
        }

    }
}
