/*
 * Removes the head task of a shared lock-free queue, but only when that task's mode matches the
 * requested one. Otherwise it returns null without looking further. The outer loop follows the
 * chain of array cores and moves to the next core when the current one is frozen. The inner loop
 * retries on one packed state word that holds head, tail and flags.
 */
package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.internal.LockFreeTaskQueueCore

internal open class GlobalQueue : LockFreeTaskQueue<Task>(singleConsumer = false) {

    fun removeFirstWithModeOrNull(mode: TaskMode): Task? {
        while (true) { // lock-free loop on cur
            val cur = _cur.value
            var removed: Any? = null
            while (true) { // lock-free loop on state
                val state = cur._state.value
                removed = null
                // frozen: move on to the next core
                if ((state and 0x1000000000000000L) != 0L) {
                    removed = LockFreeTaskQueueCore.REMOVE_FROZEN
                    break
                }
                // Head sits in the low 30 bits and tail in the next 30. Both wrap through mask to
                // pick a slot: with mask 7, head 9 gives slot 1.
                val head = ((state and 0x3fffffffL) shr 0).toInt()
                val tail = ((state and 0xfffffffc0000000L) shr 30).toInt()
                if ((tail and cur.mask) == (head and cur.mask)) break // empty
                val element = cur.array[head and cur.mask]
                if (element == null) {
                    // not stored yet: several consumers retry, a single consumer gives up
                    if (!cur.singleConsumer) continue
                } else if (element !is LockFreeTaskQueueCore.Placeholder) {
                    // If the head task has another mode, the call ends with null, and later tasks
                    // are not scanned.
                    if ((element as Task).mode == mode) {
                        val newHead = (head + 1) and 0x3fffffff
                        if (!cur._state.compareAndSet(state, LockFreeTaskQueueCore.updateHead(state, newHead))) {
                            if (!cur.singleConsumer) continue
                            var next: LockFreeTaskQueueCore<Task>? = cur
                            while (next != null) {
                                next = next.removeSlowPath(head, newHead)
                            }
                        } else {
                            cur.array[head and cur.mask] = null
                        }
                        removed = element
                    }
                }
                break
            }
            if (removed !== LockFreeTaskQueueCore.REMOVE_FROZEN) return removed as Task?
            _cur.compareAndSet(cur, cur.next())
        }
    }
}
