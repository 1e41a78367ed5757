/*
 * Contract for a settings view: save success, enable toggling and refresh.
 */
package unnamed

interface SettingsContract {
    interface SettingsView: LoadingView3 {
        fun onSaveSuccess()
        fun setEnabled(enable: Boolean)
        fun onRefresh()
    }
}
