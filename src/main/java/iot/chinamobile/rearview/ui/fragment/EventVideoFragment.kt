/*
 * Shows event videos as a multimedia grid whose source type is EVENT_VIDEO, and opens
 * VideoActivity when a tile is tapped.
 */
package iot.chinamobile.rearview.ui.fragment

import android.os.Bundle
import android.view.View
import iot.chinamobile.rearview.model.bean.GridBlank
import iot.chinamobile.rearview.model.bean.Multimedia
import iot.chinamobile.rearview.model.bean.RearVideo
import iot.chinamobile.rearview.ui.activity.VideoActivity
import unnamed.VideoFileType as MediaSourceType

/**
 * 事件视频
 */
class EventVideoFragment : MultimediaFragment() {
	override fun getSourceType(): MediaSourceType {
		return MediaSourceType.EVENT_VIDEO
	}
	
	companion object {
		fun newInstance(sourceFrom: Int): EventVideoFragment {
			return EventVideoFragment().also {
				it.arguments = Bundle().also { args ->
					args.putInt("source_from", sourceFrom)
				}
			}
		}
	}
	
	override fun getItemClickListener(): (Multimedia, View) -> Unit {
		// GridBlank tiles are removed first so that the index matches the list VideoActivity
		// receives. For example, with tiles [GridBlank, A, B], tapping B passes [A, B] with index
		// 1. The last argument is 0 for device media and 1 otherwise.
		return { multimedia, _ ->
			val list = adapter.getItems().filter { it !is GridBlank }
			val currentIndex = list.indexOf(multimedia)
			VideoActivity.startFromFragment(this, list as ArrayList<RearVideo>, currentIndex, if (isFromDevice) 0 else 1)
		}
	}
}
