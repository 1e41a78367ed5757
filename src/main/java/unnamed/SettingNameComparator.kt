/*
 * Orders HR05 setting items by the lowercased first character of their name. Names must be
 * non-empty.
 */
package unnamed

import com.qihoo.dr.pojo.CameraSettingSupport
import java.util.Comparator

class SettingNameComparator<T> : Comparator<T> {
    override fun compare(o0: T, o1: T): Int {
        return compareValues(
            Character.toLowerCase((o0 as CameraSettingSupport.Item).name.get(0)),
            Character.toLowerCase((o1 as CameraSettingSupport.Item).name.get(0))
        )
    }
}
