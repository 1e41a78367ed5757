/*
 * Orders DeviceTerminalSetting items by the lowercased first character of their name alone. A null
 * name compares as null, and compareValues puts it before any letter.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.deviceTerminal.DeviceTerminalSetting
import java.util.Comparator

class DeviceSettingNameComparator<T> : Comparator<T> {
    override fun compare(o0: T, o1: T): Int {
        return compareValues(
            (o0 as DeviceTerminalSetting).name?.let { Character.toLowerCase(it.get(0)) },
            (o1 as DeviceTerminalSetting).name?.let { Character.toLowerCase(it.get(0)) }
        )
    }
}
