/*
 * Process-wide singleton holding two flags: isActive is freely writable, while isLocked changes
 * only through lock() and unlock().
 */
package unnamed

object ActiveFlags {

    var isActive:Boolean = false
        get() = field
        set(value){
            field = value
        }

    var isLocked:Boolean = false
        get() = field
        private set

    fun lock(){
        isLocked = true
    }

    fun unlock(){
        isLocked = false
    }

}
