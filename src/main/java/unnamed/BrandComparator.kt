package unnamed

import iot.chinamobile.rearview.model.bean.VehicleBrand

/**
 * Orders brands by their index letter, with "#" after every letter.
 */
class BrandComparator : Comparator<VehicleBrand> {
    override fun compare(o1: VehicleBrand, o2: VehicleBrand): Int = when {
        o1.sortLetters == o2.sortLetters -> 0
        o1.sortLetters == "#" -> 1
        o2.sortLetters == "#" -> -1
        else -> o1.sortLetters.compareTo(o2.sortLetters)
    }
}
