package unnamed

/**
 * A fragment that loads its data once its view exists and it is shown. The host calls lazyLoad;
 * an implementation overrides one of the hooks below, which each hand over to the next by default.
 */
interface LazyLoadable {
    fun lazyLoad() = onVisibilityChanged(true)

    fun onVisibilityChanged(visible: Boolean) = onFragmentVisible(visible)

    fun onFragmentVisible(visible: Boolean) = onLazyLoad(visible)

    fun onLazyLoad(isFirst: Boolean) {
    }
}
