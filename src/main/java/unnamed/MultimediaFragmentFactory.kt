/*
 * Builds Hr05 video and photo fragments whose arguments hold the media type under
 * "TYPE_MULTIMEDIA" and the value 1 under "source_from". The type extension reads that media type
 * back from any MultimediaFragment.
 */
package unnamed

import unnamed.VideoFileType as TerminalMediaType

import android.os.Bundle
import iot.chinamobile.rearview.ui.fragment.Hr05PhotoFragment
import iot.chinamobile.rearview.ui.fragment.Hr05VideoFragment
import iot.chinamobile.rearview.ui.fragment.MultimediaFragment

fun createHr05VideoFragment(type: TerminalMediaType): Hr05VideoFragment = Hr05VideoFragment().also {
    val bundle = Bundle()
    bundle.putSerializable("TYPE_MULTIMEDIA", type)
    bundle.putSerializable("source_from", 1)
    it.arguments = bundle
}

fun createHr05PhotoFragment(type: TerminalMediaType): Hr05PhotoFragment = Hr05PhotoFragment().also {
    val bundle = Bundle()
    bundle.putSerializable("TYPE_MULTIMEDIA", type)
    bundle.putSerializable("source_from", 1)
    it.arguments = bundle
}

/**
 * Throws TypeCastException when the arguments are absent or hold no entry under that key.
 */
val MultimediaFragment.type: TerminalMediaType
    get() = arguments.run { this?.getSerializable("TYPE_MULTIMEDIA") }
            .let { it as TerminalMediaType? } ?: throw TypeCastException("null cannot be cast to non-null type iot.chinamobile.rearview.helper.terminal.TerminalMediaType")
