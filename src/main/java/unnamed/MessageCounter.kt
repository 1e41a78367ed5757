/*
 * Keeps a page number for each of the four keys SYSTEM, WARMING, ETC and SHARE, all starting at 1.
 * Every method ignores any other key.
 */
package unnamed

class MessageCounter {


    companion object{

    }

    private val pageMap by lazy {
        mutableMapOf("SYSTEM" to 1, "WARMING" to 1, "ETC" to 1, "SHARE" to 1)
    }

    fun increment(msgType:String){
        pageMap[msgType]?.let {
            pageMap[msgType] = it+1
        }
    }

    fun reset(msgType: String){
        pageMap[msgType]?.let {
            pageMap[msgType] = 1
        }
    }

    fun decrement(msgType: String){
        pageMap[msgType]?.let {
            pageMap[msgType] = it-1
        }

    }

    /**
     * decrement can bring a stored value to 0 or below, and this clamps it. A stored 0 or -2 is
     * read as 1, and an unknown key also gives 1.
     */
    fun getCount(msgType: String):Int{

        pageMap[msgType]?.let {
            return if (it <= 0)
                1
            else
                it

        }

        return 1

    }

}
