package iot.chinamobile.rearview.model.bean

/**
 * Request that carries no entity data.
 */
class NullRequest : BaseRequest()
