/*
 * Lists video items through MultimediaFragment and opens the video player on a tapped one, passing
 * the list with grid placeholders removed.
 */
package iot.chinamobile.rearview.ui.fragment

import android.view.View
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.ui.activity.VideoActivity
import unnamed.VideoFileType
import unnamed.type

class Hr05VideoFragment : MultimediaFragment() {

    override fun getSourceType(): VideoFileType = type

    override fun getItemClickListener(): (Multimedia, View) -> Unit {
        return { multimedia, _ ->
            // 跳过占位格子
            val list = adapter.getItems().filterNot { it is GridBlank } as ArrayList<Multimedia>
            // The list is cast to ArrayList<RearVideo> without a check on its elements, and the
            // start position is the first index of an equal item, or -1 if none matches.
            VideoActivity.startFromFragment(
                this,
                list as ArrayList<RearVideo>,
                list.indexOf(multimedia),
                4
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
