/*
 * Mutable tally for a download batch: planned total, successes and failures, each changed only
 * through its own add, increment or reset method.
 */
package unnamed

class DownCounter(
    totalCount: Int = 0,
    succeededCount: Int = 0,
    failedCount: Int = 0
){
    var totalCount = totalCount
        private set
    var succeededCount = succeededCount
        private set
    var failedCount = failedCount
        private set


    fun reset(){
        totalCount = 0
        succeededCount = 0
        failedCount = 0
    }

    /**
     * Adds n without a range check, so a negative n lowers the total.
     */
    fun addTotal(n:Int){
        totalCount += n
    }

    fun incrementSucceeded(){
        ++succeededCount
    }

    fun incrementFailed(){
        ++failedCount
    }

}
