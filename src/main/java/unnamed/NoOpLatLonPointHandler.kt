/*
 * A LatLonPoint callback that ignores its point and returns Unit.
 */
package unnamed

import com.amap.api.services.core.LatLonPoint

object NoOpLatLonPointHandler : Function1<LatLonPoint, Unit> {
    override operator fun invoke(point: LatLonPoint) = Unit
}
