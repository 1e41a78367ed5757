/*
 * Subclasses the JPush JCommonService without adding or overriding any behaviour.
 */
package iot.chinamobile.rearview.service

import cn.jpush.android.service.JCommonService

class JgCommonService : JCommonService() {

}
