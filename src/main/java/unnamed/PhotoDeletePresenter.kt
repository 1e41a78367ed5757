/*
 * Deletes a cloud photo by terminalImageId and calls view.onEmpty when the job completes. A null
 * id sends nothing.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.CloudPhoto

class PhotoDeletePresenter : MultimediaPresenter() {
    fun deletePhoto(photo: CloudPhoto) {
        photo.terminalImageId?.let {
            startSimpleJob(getApiWithToken().deleteCloudPhoto(it), true) {
                view.onEmpty()
            }
        }
    }

}
