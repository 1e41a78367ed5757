/*
 * Holds the terminal list, the connected terminal and a pending one. A reported connection sets
 * the pending terminal. Clearing it also disconnects Hr05Connector if that is busy.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.VehicleIntelligentTerminal

object TerminalManager {
    var terminals: MutableList<VehicleIntelligentTerminal> = mutableListOf()
        private set
    var connectedTerminal: VehicleIntelligentTerminal? = null
    private var pendingTerminal: VehicleIntelligentTerminal? = null

    val hasTerminals: Boolean
        get() = terminals.isNotEmpty()

    fun clearTerminals() {
        terminals.clear()
    }

    /**
     * Adopts the caller's list itself, so the caller's later changes show here.
     */
    fun replaceTerminals(newTerminals: ArrayList<VehicleIntelligentTerminal>) {
        terminals = newTerminals
    }

    /**
     * Matches by IMEI only, so two terminals with null IMEIs count as the same.
     */
    fun containsTerminal(targetTerminal: VehicleIntelligentTerminal): Boolean {
        return terminals.any { it.imei == targetTerminal.imei }
    }

    fun markPending(terminal: VehicleIntelligentTerminal) {
        pendingTerminal = terminal
    }

    fun resetPendingTerminal() {
        val hr05Connector = Hr05Connector
        if (hr05Connector.isBusy()) {
            hr05Connector.disconnect()
        }
        pendingTerminal = null
    }

    /**
     * Compares with equals, so it also returns true when both are null.
     */
    fun isPendingConnected(): Boolean = connectedTerminal == pendingTerminal
}
