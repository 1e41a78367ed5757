/*
 * Keeps one shared instance, created by the nested holder's companion, and answers whether the
 * stored channel list contains the WXPAY or ALIPAY code.
 */
package unnamed

class PayChannelManager {
    private var payChannels: List<String> = ArrayList()
    private var lastChannel = ""

    constructor()

    companion object{
        fun getInstance(): PayChannelManager {
            return InstanceHolder.getInstance()
        }
    }

    fun supportsWxPay(): Boolean {
        // Matching is exact and case-sensitive.
        return payChannels.contains("WXPAY")
    }

    fun supportsAlipay(): Boolean {
        return payChannels.contains("ALIPAY")
    }


    class InstanceHolder {
        companion object {
            private val sInstance = PayChannelManager()

            @JvmStatic
            fun getInstance(): PayChannelManager {
                return sInstance
            }
        }
    }
}
