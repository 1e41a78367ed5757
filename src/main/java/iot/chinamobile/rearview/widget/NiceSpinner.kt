/*
 * A drop-down selector of vehicle terminals, built on a LinearLayout whose label shows the chosen
 * terminal's name, run-status icon and brand image, with a PopupWindow that holds a ListView of
 * the other terminals. An adapter is installed through applyAdapter or setAdapter; that shows item
 * 0 at once and reports it through doSelected. A touch toggles the popup, and a list click maps
 * the visible row back to an adapter position and updates the label. Each selection that goes
 * through setTerminal or setAdapterInternal binds the terminal's IMEI through UserHelper on the IO
 * dispatcher before calling doSelected on the main dispatcher. Selection index, arrow settings and
 * popup visibility are saved to and restored from a Bundle.
 */
package iot.chinamobile.rearview.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import unnamed.AdapterSpinnerAdapter
import unnamed.BaseSpinnerAdapter
import unnamed.BrandMapHolder
import unnamed.DefaultViewBinder
import unnamed.ImageLoader
import unnamed.ListSpinnerAdapter
import unnamed.Logger
import unnamed.ScreenUtils
import unnamed.UserHelper
import unnamed.ViewBinder
import iot.chinamobile.rearview.R as ViewIds
import unnamed.getTerminalShowName
import unnamed.goneView
import unnamed.showView

class NiceSpinner : LinearLayout {

    private var popupView: View? = null
    private var listView: ListView? = null
    private var arrowView: ImageView? = null

    /**
     * Callback run after a selection's IMEI binding completes; it must be set through
     * setSelectedListener before an adapter is installed or a row is clicked, or reading this
     * lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var doSelected: (VehicleIntelligentTerminal) -> Unit

    private var adapter: BaseSpinnerAdapter<*>? = null
    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    private var onItemSelectedListener: AdapterView.OnItemSelectedListener? = null

    private var arrowDrawable: Drawable? = null

    private var viewBinder: ViewBinder = DefaultViewBinder()
    private var dropDownBinder: ViewBinder = DefaultViewBinder()

    /**
     * Adapter position of the item shown in the label; setAdapterInternal resets it to 0 and the
     * list click handler, setSelectedIndex and state restore overwrite it.
     */
    private var selectedIndex: Int = 0
    private var popupWindow: PopupWindow? = null

    var dropDownListPaddingBottom: Int = 0
    private var arrowHidden: Boolean = false
    private var textColor: Int = 0
    private var backgroundResId: Int = 0
    private var arrowTint: Int = 0
    private var screenHeight: Int = 0
    private var parentVerticalOffset: Int = 0
    /**
     * Set when showPopup runs and cleared by dismissPopup and the dismiss listener; applyAdapter
     * reads it to ignore new adapters while the list is open.
     */
    private var popupShowing: Boolean = false

    @DrawableRes
    private var arrowResId = R.drawable.arrow


    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    companion object {
        /**
         * Used as the end value of the arrow's drawable level animation, and 10000 is the top of
         * Android's Drawable level range, so the arrow animates across its whole level range.
         */
        private var animationDuration = 10000
        private val defaultLimit = 16
        /**
         * Index of the y coordinate in the two-element array filled by getLocationOnScreen.
         */
        private var yIndex = 1

        private var keyInstanceState = "instance_state"
        private var keySelectedIndex = "selected_index"
        private var keyPopupShowing = "is_popup_showing"
        private var keyArrowHidden = "is_arrow_hidden"
        private var keyArrowDrawableResId = "arrow_drawable_res_id"
    }

    /**
     * Wraps the superclass state in a Bundle next to this view's own values; the popup flag is
     * written only when a popup exists, so on restore getBoolean returns false if it is missing.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(keyInstanceState, super.onSaveInstanceState())
        bundle.putInt(keySelectedIndex, selectedIndex)
        bundle.putBoolean(keyArrowHidden, arrowHidden)
        bundle.putInt(keyArrowDrawableResId, arrowResId)

        if (popupWindow != null) {
            bundle.putBoolean(keyPopupShowing, popupWindow!!.isShowing)
        }

        return bundle
    }


    /**
     * Only a Bundle is unpacked; any other Parcelable goes straight to the superclass, so the
     * Bundle's nested super state has to be taken out before super is called.
     */
    override fun onRestoreInstanceState(savedState: Parcelable) {

        var state: Parcelable? = savedState

        if (state is Bundle) {

            val bundle = state as Bundle?

            selectedIndex = bundle!!.getInt(keySelectedIndex)

            if (adapter != null) {
                if (adapter != null) {
                    val item = adapter!!.getItemAt(selectedIndex)
                    // Refreshes only the label; unlike a list click this does not call doSelected
                    // or bind the IMEI again.
                    setTextInternal(item as VehicleIntelligentTerminal)
                }
                adapter!!.selectedPosition = selectedIndex
            }

            if (bundle.getBoolean(keyPopupShowing)) {
                if (popupWindow != null) {
                    // Posted so that the popup opens after the view has been attached and laid
                    // out; showPopup needs the view's window position and height.
                    post { showPopup() }
                }
            }

            arrowHidden = bundle.getBoolean(keyArrowHidden, false)
            // A missing key gives 0 here, which createArrowDrawable replaces with the default
            // arrow the next time the drawable is built.
            arrowResId = bundle.getInt(keyArrowDrawableResId)

            state = bundle.getParcelable<Parcelable>(keyInstanceState)
        }

        super.onRestoreInstanceState(state)
    }

    /**
     * Init the view attributes.
     *
     * @param context the context.
     * @param attrs   the attrs received on the constructor.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_spinner, this)

        arrowView = findViewById(R.id.iv_arrow)

        val styledAttributes = context.obtainStyledAttributes(attrs, ViewIds.styleable.NiceSpinner)

        // Attributes are read by index, so each index must match the order of attributes in the
        // NiceSpinner styleable; Integer.MAX_VALUE is the default tint and createArrowDrawable
        // treats it as no tint.
        arrowHidden = styledAttributes.getBoolean(4, false)
        arrowTint = styledAttributes.getColor(1, Integer.MAX_VALUE)
        arrowResId = styledAttributes.getResourceId(0, R.drawable.arrow)
        dropDownListPaddingBottom = styledAttributes.getDimensionPixelSize(3, 0)
        backgroundResId = styledAttributes.getResourceId(2, R.drawable.selector)
        textColor = styledAttributes.getColor(5, resolveDefaultTextColor(context))
        styledAttributes.recycle()

        resources.getDimensionPixelSize(R.dimen.one_and_a_half_grid_unit)

        gravity = Gravity.START or Gravity.CENTER_VERTICAL

        isClickable = true
        setBackgroundResource(backgroundResId)

        findViewById<AppCompatTextView>(ViewIds.id.tv_spinner_name).setTextColor(textColor)

        // Caps the name text width at the screen width minus 184dp; for a 1080px screen at density
        // 3 this gives 1080 - 552 = 528px.
        findViewById<AppCompatTextView>(ViewIds.id.tv_spinner_name).maxWidth = ScreenUtils.screen.getScreenSize(context)[0] - ScreenUtils.dpToPx(context, 184f)

        popupView = LayoutInflater.from(context).inflate(R.layout.layout_pop_terminal, null)

        listView = popupView?.findViewById(R.id.layout_pop_list)

        listView?.apply {
            setDivider(null)
            setItemsCanFocus(true)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            // Hidden-row mapping: with selectedIndex 2 and 5 items, a click on row 2 becomes
            // position 3 and row 4 becomes 5, while row 1 stays 1; the mapped position goes to
            // both listeners and to the adapter.
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(view: AdapterView<*>?, view1: View?, i: Int, l: Long) {
                    var i = i
                    // The list hides the selected item, so positions after it are shifted by one
                    i = if (i >= selectedIndex && i < this@NiceSpinner.adapter!!.count) i + 1 else i

                    selectedIndex = i

                    if (this@NiceSpinner.onItemClickListener != null) {
                        this@NiceSpinner.onItemClickListener!!.onItemClick(view, view1, i, l)
                    }

                    if (this@NiceSpinner.onItemSelectedListener != null) {
                        this@NiceSpinner.onItemSelectedListener!!.onItemSelected(view, view1, i, l)
                    }
                    this@NiceSpinner.adapter!!.selectedPosition = i
                    val o = this@NiceSpinner.adapter!!.getItemAt(i)

                    // Goes through setTerminal rather than setTextInternal, so a click also binds
                    // the IMEI and ends with doSelected on the main dispatcher.
                    this@NiceSpinner.setTerminal(o as VehicleIntelligentTerminal, doSelected)

                    dismissPopupAnimated()

                }
            }
        }

        // Any touch on the bottom area closes the popup; returning false leaves the event
        // unconsumed.
        popupView?.findViewById<View>(R.id.view_bottom)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                dismissPopup()
                return false
            }
        })



        popupWindow = PopupWindow(context)

        popupWindow?.apply {
            contentView = popupView
            isOutsideTouchable = true
            // Together with isOutsideTouchable, a focusable popup takes key input and is closed by
            // touches outside it, and each such close reaches the dismiss listener below.
            isFocusable = true
            setBackgroundDrawable(null)
            // Runs for every dismissal, including outside touches that bypass dismissPopup, so the
            // flag and the arrow are kept in step with the popup's real state.
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    popupShowing = false
                    if (!arrowHidden) {
                        animateArrow(false)
                    }
                }
            })
        }

        // Read only once here; measureDropDown relies on this cached value, while showPopup asks
        // ScreenUtils again each time.
        updateScreenHeight()
    }

    private fun updateScreenHeight() {
        screenHeight = ScreenUtils.screen.getScreenHeight()
    }

    /**
     * Caches the view's on-screen y after the first nonzero reading; a view sitting at y 0 is
     * measured again on every call because 0 counts as not cached.
     */
    private fun getParentVerticalOffset(): Int {
        if (parentVerticalOffset > 0) {
            return parentVerticalOffset
        }
        val location = IntArray(2)
        getLocationOnScreen(location)
        parentVerticalOffset = location[yIndex]
        return parentVerticalOffset
    }

    /**
     * Rebuilds and reapplies the arrow drawable on every visibility change of this view or an
     * ancestor, so attributes and a restored arrowResId take effect once the view is shown.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        arrowDrawable = createArrowDrawable(arrowTint)
        setArrowDrawableOrHide(arrowDrawable)

    }

    /**
     * Falls back to the default arrow when the resource id is 0; the wrapped drawable is tinted
     * only when a tint was given, since 0 and Integer.MAX_VALUE both mean no tint. If the resource
     * gives no drawable, the final !! throws NullPointerException.
     */
    private fun createArrowDrawable(tint: Int): Drawable {
        if (arrowResId == 0) {
            arrowResId = R.drawable.arrow
        }

        var drawable = ContextCompat.getDrawable(context, arrowResId)

        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable)

            if (tint != 0 && tint != Integer.MAX_VALUE) {
                DrawableCompat.setTint(drawable!!, tint)
            }
        }
        return drawable!!
    }

    /**
     * A null drawable leaves the arrow image as it was; otherwise arrowHidden decides between
     * showing the drawable and clearing it.
     */
    private fun setArrowDrawableOrHide(drawable: Drawable?) {
        if (drawable != null) {
            if (!arrowHidden) {
                arrowView?.setImageDrawable(drawable)
            } else {
                arrowView?.setImageDrawable(null)
            }
        }
    }

    /**
     * Resolves the theme's textColorPrimary to its resource, then reads that as a color so that
     * color state lists also give a single color, with black as the fallback.
     */
    private fun resolveDefaultTextColor(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)

        val primaryColorAttr = intArrayOf(android.R.attr.textColorPrimary)
        val typedArray = context.obtainStyledAttributes(typedValue.data, primaryColorAttr)
        val primaryColor = typedArray.getColor(0, Color.BLACK)

        typedArray.recycle()

        return primaryColor
    }


    /**
     * Shows the same status, name and brand image as setTextInternal, then launches the IMEI
     * binding on the IO dispatcher and calls the given callback on the main dispatcher when the
     * binding completes.
     */
    private fun setTerminal(terminal: VehicleIntelligentTerminal, doSelected: (VehicleIntelligentTerminal) -> Unit) {
        findViewById<View>(ViewIds.id.view_status).goneView()
        // The status icon starts hidden and is shown only for the STARTED and STOPPED values; a
        // null status leaves it hidden, and any other value hides it again and is logged.
        if (terminal.runStatus != null) {
            findViewById<View>(ViewIds.id.view_status).showView()

            when (terminal.runStatus) {
                "STARTED" -> findViewById<ImageView>(ViewIds.id.view_status).setBackgroundResource(R.drawable.car_status_start)
                "STOPPED" -> findViewById<ImageView>(ViewIds.id.view_status).setBackgroundResource(R.drawable.car_status_stop)
                else -> {
                    findViewById<View>(ViewIds.id.view_status).goneView()
                    Logger.d("状态丢失")
                }
            }
        }

        findViewById<AppCompatTextView>(ViewIds.id.tv_spinner_name).text = terminal.getTerminalShowName()
        if (terminal.vehicle != null) {
            var url: String? = ""
            when {
                // Brand image source: a non-empty brandImageUrl is used first, then a URL looked
                // up by brandName; with neither the empty string is passed and the loader shows
                // the default car placeholder.
                !terminal.vehicle!!.brandImageUrl.isNullOrEmpty() -> url = terminal.vehicle!!.brandImageUrl!!
                terminal.vehicle!!.brandName != null -> url = BrandMapHolder.instance.getBrandImageUrl(terminal.vehicle!!.brandName!!)
            }
            ImageLoader.loadUrlWithPlaceholder(context, url ?: "", R.mipmap.icon_car_default, findViewById(ViewIds.id.iv_spinner_brand))
        } else {
            findViewById<ImageView>(ViewIds.id.iv_spinner_brand).setImageResource(R.mipmap.icon_car_default)
        }

        GlobalScope.launch {
            launch(Dispatchers.IO) {
                UserHelper.bindTerminalImei(terminal) {
                    launch(Dispatchers.Main) {
                        doSelected(terminal)
                    }
                }
            }
        }
    }

    fun setSelectedListener(doSelected: (VehicleIntelligentTerminal) -> Unit) {
        this.doSelected = doSelected
    }

    /**
     * Label-only update used by restore, setSelectedIndex and setAdapterInternal; it shows the
     * status, name and brand image but neither binds the IMEI nor calls doSelected.
     */
    private fun setTextInternal(item: VehicleIntelligentTerminal) {

        findViewById<ImageView>(ViewIds.id.view_status)?.let { it.goneView() }
        if (item.runStatus != null) {
            findViewById<ImageView>(ViewIds.id.view_status)?.let { it.showView() }

            when (item.runStatus) {
                "STARTED" -> findViewById<ImageView>(ViewIds.id.view_status).setBackgroundResource(R.drawable.car_status_start)
                "STOPPED" -> findViewById<ImageView>(ViewIds.id.view_status).setBackgroundResource(R.drawable.car_status_stop)
                else -> {
                    findViewById<View>(ViewIds.id.view_status).goneView()
                    Logger.d("状态丢失")
                }
            }
        }
        findViewById<AppCompatTextView>(ViewIds.id.tv_spinner_name).text = item.getTerminalShowName()

        if (item.vehicle != null) {
            var url: String? = ""
            when {
                !item.vehicle!!.brandImageUrl.isNullOrEmpty() -> url = item.vehicle!!.brandImageUrl!!
                item.vehicle!!.brandName != null -> url = BrandMapHolder.instance.getBrandImageUrl(item.vehicle!!.brandName!!)
            }
            ImageLoader.loadUrlWithPlaceholder(context, url ?: "", R.mipmap.icon_car_default, findViewById(ViewIds.id.iv_spinner_brand))
        } else {
            findViewById<ImageView>(ViewIds.id.iv_spinner_brand).setImageResource(R.mipmap.icon_car_default)
        }
    }

    /**
     * Installs the adapter and then sizes the drop-down so that at most 5 rows are visible; the
     * call is ignored while the popup is open.
     */
    fun applyAdapter(adapter: BaseSpinnerAdapter<*>) {
        if (popupShowing) return
        this.adapter = adapter
        setAdapterInternal(this.adapter!!)
        measureDropDown()
        listView?.let { setListHeightToItems(it, 5) }

    }

    /**
     * Builds a list adapter with this spinner's text color, background and binder, but does not
     * install it; pass the result to applyAdapter.
     */
    fun <T> createAdapter(list: List<T>): BaseSpinnerAdapter<*> {
        return ListSpinnerAdapter(context, list, textColor, backgroundResId, viewBinder)
    }

    /**
     * Always selects position 0, so the adapter needs at least one item and that item must be a
     * VehicleIntelligentTerminal or the cast throws ClassCastException. The label updates at once,
     * and doSelected runs on the main dispatcher after the IMEI binding.
     */
    private fun setAdapterInternal(adapter: BaseSpinnerAdapter<*>) {
        this.selectedIndex = 0
        listView?.adapter = adapter


        val o = adapter.getItemAt(this.selectedIndex)

        setTextInternal(o as VehicleIntelligentTerminal)
        MainScope().launch(Dispatchers.IO) {
            UserHelper.bindTerminalImei(o) {
                launch(Dispatchers.Main) {
                    doSelected(o)
                }
            }
        }
    }

    /**
     * Toggles the popup on ACTION_UP and still passes the event to the superclass, so normal click
     * handling on this clickable view goes on.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled && event.action == MotionEvent.ACTION_UP) {
            //判断当前是否在显示
            if (!popupWindow!!.isShowing)
                showPopup()
            else
                dismissPopupAnimated()

        }
        return super.onTouchEvent(event)
    }

    /**
     * Animates the arrow drawable's level between 0 and 10000 through setLevel, upward when
     * opening and downward when closing; without a duration set, the animator's default duration
     * applies.
     */
    private fun animateArrow(shouldRotateUp: Boolean) {
        val start = if (shouldRotateUp) 0 else animationDuration
        val end = if (shouldRotateUp) animationDuration else 0
        val animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end)
        animator.interpolator = LinearOutSlowInInterpolator()
        animator.start()
    }

    /**
     * The arrow animates down here and again in the dismiss listener when the popup closes.
     */
    private fun dismissPopupAnimated() {
        if (!arrowHidden) {
            animateArrow(false)
        }
        dismissPopup()
    }

    fun dismissPopup() {
        popupShowing = false
        popupWindow!!.dismiss()
    }

    /**
     * The flag and the arrow update before the popup appears; on API 24 and above the popup is
     * placed manually at the window y just below this view, and older versions use showAsDropDown.
     */
    private fun showPopup() {
        popupShowing = true
        if (!arrowHidden) {
            animateArrow(true)
        }
        if (popupWindow != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                val pos = IntArray(2)
                this.getLocationInWindow(pos)
                // For a view whose window top is 200 with height 120, y is 320; on API 25 and
                // above with a 1920px screen the popup height becomes 1600.
                val y = pos[1] + this.height
                if (Build.VERSION.SDK_INT >= 25) {
                    popupWindow?.height = ScreenUtils.screen.getScreenHeight() - y
                }
                // Cap the list at a third of the screen height
                if (listView != null) {
                    // This reads the list's current laid-out height, so the cap applies only once
                    // the list has a height above a third of the screen; with a 1920px screen the
                    // limit is 640px.
                    if (listView!!.height > ScreenUtils.screen.getScreenHeight() / 3) {
                        val params = listView!!.layoutParams as LinearLayout.LayoutParams
                        params.height = ScreenUtils.screen.getScreenHeight() / 3
                        listView!!.layoutParams = params
                    }
                }

                if (popupWindow != null) {
                    // Requires the context to be an Activity; gravity 0 with x 0 places the
                    // popup's top-left at the computed y in the decor view's window.
                    popupWindow!!.showAtLocation((context as Activity).window.decorView, 0, 0, y)
                }
            } else {
                if (popupWindow != null) {
                    popupWindow!!.showAsDropDown(this)
                }
            }
        }
    }

    /**
     * Force-measures the dropdown list with a maximum height given by the screen height
     * minus this view's vertical offset and its height, then sizes the popup to the display.
     */

    @SuppressLint("WrongConstant")
    private fun measureDropDown() {
        // For a screen height of 1920, an offset of 300 and a view height of 120, the list is
        // measured at this view's exact width and at most 1500px high.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY)

        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                screenHeight - getParentVerticalOffset() - measuredHeight, View.MeasureSpec.AT_MOST
        )
        if (listView != null) {
            listView!!.measure(widthMeasureSpec, heightMeasureSpec)
        }

        // After measuring, the popup itself is sized to the full default display, and showPopup
        // may later shrink its height on API 25 and above.
        popupWindow!!.width = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
        popupWindow!!.height = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height

    }

    /**
     * Sums the measured heights of the first min(count, visibleItemCount) rows, each measured with
     * unspecified width and height, then adds the dividers between them. For 8 rows of 100px each,
     * 5 visible and a divider height of 0, the list height becomes 500px.
     */
    private fun setListHeightToItems(listView: ListView, visibleItemCount: Int) {
        val listAdapter = listView.adapter
        if (listAdapter != null) {
            val params = listView.layoutParams
            var totalItemsHeight = 0
            if (listAdapter.count > visibleItemCount) {
                for (i in 0 until visibleItemCount) {
                    val listItem = listAdapter.getView(i, null, listView)
                    listItem.measure(0, 0)
                    totalItemsHeight += listItem.measuredHeight
                }

                totalItemsHeight += listView.dividerHeight * (visibleItemCount - 1)

            } else {
                val count = listAdapter.count
                for (i in 0 until count) {
                    val listItem = listAdapter.getView(i, null, listView)
                    listItem.measure(0, 0)
                    totalItemsHeight += listItem.measuredHeight
                }
                totalItemsHeight += listView.dividerHeight * (listAdapter.count - 1)
            }

            params.height = totalItemsHeight
            listView.layoutParams = params
        }
    }

    /**
     * Expects a color resource id, resolved through ContextCompat; it does nothing before the
     * arrow drawable exists or while the arrow is hidden.
     */
    fun setTintColor(@ColorRes color: Int) {
        if (arrowDrawable != null && !arrowHidden) {
            DrawableCompat.setTint(arrowDrawable!!, ContextCompat.getColor(context, color))
        }
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }


    /**
     * Rebuilds the arrow from the resource and applies the tint from the attributes.
     */
    fun setArrowDrawable(@ColorRes @DrawableRes resId: Int) {
        arrowResId = resId
        arrowDrawable = createArrowDrawable(arrowTint)
        setArrowDrawableOrHide(arrowDrawable)
    }

    /**
     * Uses the given drawable as-is without the attribute tint; animateArrow then animates this
     * drawable's level.
     */
    fun setArrowDrawable(drawable: Drawable) {
        arrowDrawable = drawable
        setArrowDrawableOrHide(arrowDrawable)
    }


    /**
     * Wraps a plain ListAdapter and selects its first item like applyAdapter, but leaves the
     * drop-down measurement and the 5-row height limit as they were.
     */
    fun setAdapter(adapter: ListAdapter) {
        this.adapter = AdapterSpinnerAdapter(context, adapter, textColor, backgroundResId, viewBinder)
        setAdapterInternal(this.adapter!!)
    }

    /**
     * Updates the adapter's selected position and the label only; neither the listeners nor
     * doSelected are called. A negative index or one above the adapter count throws, and with no
     * adapter the call does nothing.
     */
    fun setSelectedIndex(c1: Int) {
        if (adapter != null) {
            if (c1 >= 0 && c1 <= adapter!!.count) {
                adapter!!.selectedPosition = c1
                selectedIndex = c1

                val item = adapter!!.getItemAt(selectedIndex)
                setTextInternal(item as VehicleIntelligentTerminal)

            } else {
                throw IllegalArgumentException("Position must be lower than adapter count!")
            }
        }
    }


    /**
     * Keeps only one listener; a later call replaces the earlier one, which is then called with
     * the mapped adapter position after a list click.
     */
    fun addOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    /**
     * Also keeps a single listener; it is called only from list clicks, after the click listener,
     * never from setSelectedIndex or an adapter change.
     */
    fun setOnItemSelectedListener(onItemSelectedListener: AdapterView.OnItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener
    }
}
