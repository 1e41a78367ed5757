/*
 * Names ResultCallback for Boolean results without adding or re-declaring members.
 */
package unnamed

interface BooleanView : ResultCallback<Boolean>
