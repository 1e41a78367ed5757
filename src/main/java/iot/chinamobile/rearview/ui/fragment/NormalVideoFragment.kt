/*
 * Shows the normal-video list and opens the tapped video in VideoActivity, together with every
 * real video in the grid.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.view.View
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.ui.activity.VideoActivity
import unnamed.VideoFileType

class NormalVideoFragment : MultimediaFragment() {

    companion object {
        /**
         * Stores source_from in the fragment arguments under "source_from".
         */
        fun newInstance(source_from: Int): NormalVideoFragment {
            val fragment = NormalVideoFragment()
            val bundle = Bundle()
            bundle.putInt("source_from", source_from)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getSourceType(): VideoFileType {
        return VideoFileType.NORMAL_VIDEO
    }

    override fun getItemClickListener(): (info: Multimedia, position: View) -> Unit {
        return { info , view ->
            val multimediaList = adapter.getItems().filter { it !is GridBlank } as ArrayList<Multimedia>
            val pos = multimediaList.indexOf(info)
            // 如果来自终端
            VideoActivity.startFromFragment(this ,
                multimediaList as ArrayList<RearVideo>, pos , if (isFromDevice) 0 else 1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
