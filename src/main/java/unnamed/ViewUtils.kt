/*
 * Kotlin extensions for views, text fields, animators and the AMap camera. Most of them wrap a
 * single listener, or a single visibility or clickability change, in one call. The View? helpers
 * ignore a null receiver.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.support.annotation.DrawableRes
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import iot.chinamobile.rearview.widget.LoadingView

/**
 * The background is swapped together with the clickable flag so the disabled look stays in step.
 */
fun TextView.disableClick(@DrawableRes res: Int) {
    isClickable = false
    setBackgroundResource(res)
}

fun TextView.enableClick(@DrawableRes res: Int) {
    isClickable = true
    setBackgroundResource(res)
}

//region 加载动画

fun LoadingView.showLoading() {
    // The change is queued through post, so it runs on the UI thread even when called from another
    // thread.
    this@showLoading.post {
        this@showLoading.visibility = View.VISIBLE
    }
}

fun LoadingView.hideLoading() {
    this@hideLoading.post {
        this@hideLoading.visibility = View.GONE
    }
}
//endregion

val TextView.textOrEmpty: String
    get() {
        val str = this.text
        // Null and empty text both map to "". textOrNull maps the same cases to null instead.
        return if (str == null || str.isEmpty()) {
            ""
        } else {
            str.toString()
        }
    }

val TextView.textOrNull: String?
    get() {
        val str = this.text
        return if (str == null || str.isEmpty()) {
            null
        } else {
            str.toString()
        }
    }

/**
 * Only the after-change event is forwarded; the other two callbacks do nothing.
 */
fun EditText.onAfterTextChanged(afterTextChanged: (Editable?) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/**
 * A null view is ignored.
 */
fun View?.showView() {
    this?.visibility = View.VISIBLE
}

fun View?.invisibleView() {
    this?.visibility = View.INVISIBLE
}

fun View?.goneView() {
    this?.visibility = View.GONE
}

fun ObjectAnimator.doAfterAnimation(after: () -> Unit) {
    this.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {}

        // Android also calls onAnimationEnd after a cancel, so the action runs on cancellation
        // too.
        override fun onAnimationEnd(animation: Animator?) {
            after.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationStart(animation: Animator?) {}

    })
}

/**
 * Either callback may be omitted. The map keeps only the listener set here.
 */
fun AMap.setCameraChangeCallbacks(onChange: (() -> Unit)? = null, onChangeFinish: (() -> Unit)? = null) {
    this.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
        override fun onCameraChangeFinish(position: CameraPosition?) {
            onChangeFinish?.run { onChangeFinish.invoke() }
        }

        override fun onCameraChange(position: CameraPosition?) {
            onChange?.run { onChange.invoke() }
        }
    })
}

/**
 * A null value is shown as "未知" rather than left blank.
 */
fun TextView.safeText(value: String?) {
    setText(value.unknownIfNull())
}
