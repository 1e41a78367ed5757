package unnamed

/**
 * Common type of the listeners TerminalConnectManager keeps.
 */
interface CallbackBase
