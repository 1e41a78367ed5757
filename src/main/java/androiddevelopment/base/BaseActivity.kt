package androiddevelopment.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Base of the app's activities. onCreate applies the theme before the window exists, sets the
 * content view from getLayoutId, then runs the hooks in order: initViews, setupViews, initData.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        initTheme()
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        setupViews()
        initData()
    }

    /**
     * Runs before super.onCreate, so a theme set here applies to the window.
     */
    open fun initTheme() {
    }

    /**
     * Layout resource set as the content view.
     */
    abstract fun getLayoutId(): Int

    /**
     * Runs right after the content view is set.
     */
    open fun initViews() {
    }

    /**
     * Runs after initViews.
     */
    open fun setupViews() {
    }

    /**
     * Runs last, once the views are set up.
     */
    open fun initData() {
    }
}
