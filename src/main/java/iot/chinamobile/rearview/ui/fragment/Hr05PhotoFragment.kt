/*
 * Lists photo items through MultimediaFragment and opens the previewer on a tapped photo, passing
 * the list with grid placeholders removed.
 */
package iot.chinamobile.rearview.ui.fragment

import android.view.View
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.ui.activity.PreViewActivity
import unnamed.TerminalManager
import unnamed.VideoFileType
import unnamed.isHR05

class Hr05PhotoFragment : MultimediaFragment() {

    /**
     * A connected HR05 terminal selects photo; no terminal, or any other model, selects PHOTO.
     */
    override fun getSourceType(): VideoFileType = if (TerminalManager.connectedTerminal
                ?.isHR05 == true
        ) VideoFileType.photo else VideoFileType.PHOTO


    override fun getItemClickListener(): (Multimedia, View) -> Unit {
        return { multimedia, _ ->
            // 跳过占位格子
            val list = adapter.getItems().filterNot { it is GridBlank } as ArrayList<Multimedia>
            // The position is the last index of an equal item, or -1 if none matches.
            PreViewActivity.startFromFragment(
                3,
                list,
                list.lastIndexOf(multimedia),
                this
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
