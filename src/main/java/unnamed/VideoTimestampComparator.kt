/*
 * Orders media so larger timestamps come first; equal timestamps compare as zero.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.Multimedia

// Newest first
class VideoTimestampComparator : Comparator<Multimedia> {
    override fun compare(a: Multimedia, b: Multimedia): Int = compareValues(b.mTimestamp, a.mTimestamp)
}
