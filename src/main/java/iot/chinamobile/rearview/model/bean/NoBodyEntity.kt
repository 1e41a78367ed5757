package iot.chinamobile.rearview.model.bean

/**
 * Result that carries no entity data.
 */
class NoBodyEntity : BaseResult()
