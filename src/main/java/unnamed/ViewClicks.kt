package unnamed

import android.graphics.Rect
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.View
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * Clicks closer than this to the last accepted one are dropped.
 */
private const val DEBOUNCE_MILLIS = 500L

/**
 * Runs action on click, dropping repeated clicks within DEBOUNCE_MILLIS.
 */
fun View.clickWithDebounce(action: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= DEBOUNCE_MILLIS) {
            lastClick = now
            action()
        }
    }
}

fun View.bind(action: () -> Unit) = clickWithDebounce(action)

fun View.bindClick(action: () -> Unit) = clickWithDebounce(action)

fun View.click(action: () -> Unit) = clickWithDebounce(action)

fun View.clicks(action: () -> Unit) = clickWithDebounce(action)

fun View.onClick(action: () -> Unit) = clickWithDebounce(action)

@JvmName("bindView")
fun bind(view: View, action: () -> Unit) = view.clickWithDebounce(action)

/**
 * Keeps the tabs and the pager on the same index. A picked tab moves the pager (smoothly when
 * smoothScroll is true); each page the pager moves to selects its tab and is passed to onSelected.
 */
fun CommonTabLayout.bind(viewPager: ViewPager, smoothScroll: Boolean, onSelected: (Int) -> Unit) {
    setOnTabSelectListener(object : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            viewPager.setCurrentItem(position, smoothScroll)
        }

        override fun onTabReselect(position: Int) {
        }
    })
    viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            currentTab = position
            onSelected(position)
        }
    })
}

/**
 * Keeps button above the soft keyboard: while the keyboard hides part of root, buttonRoot is
 * moved up by the height the keyboard covers of button; it moves back when the keyboard closes.
 */
fun adjustLayoutForKeyboard(root: View, buttonRoot: View, button: View) {
    root.viewTreeObserver.addOnGlobalLayoutListener {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // A hidden height over 200 px counts as the keyboard; less is a navigation bar.
        if (root.rootView.height - visible.bottom > 200) {
            val location = IntArray(2)
            button.getLocationInWindow(location)
            val covered = location[1] - buttonRoot.translationY + button.height - visible.bottom
            buttonRoot.translationY = if (covered > 0) -covered else 0f
        } else {
            buttonRoot.translationY = 0f
        }
    }
}

fun adjustWithKeyboard(root: View, buttonRoot: View, button: View) = adjustLayoutForKeyboard(root, buttonRoot, button)

object ViewClickBinder {
    fun bind(view: View, action: () -> Unit) = view.clickWithDebounce(action)

    fun bind(root: View, buttonRoot: View, button: View) = adjustLayoutForKeyboard(root, buttonRoot, button)
}
