/*
 * Gives each activity its own main-thread coroutine scope, built from MainScope, that subclasses
 * launch into directly; onDestroy cancels the scope's job, so every coroutine started from the
 * activity stops with it.
 */
package iot.chinamobile.rearview.base

import iot.chinamobile.rearview.ui.activity.RearviewBaseActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope

import kotlin.coroutines.CoroutineContext

abstract class CoroutineBaseActivity : RearviewBaseActivity(),CoroutineScope {
    private val coroutineScope:CoroutineScope= MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    override fun onDestroy() {
        super.onDestroy()
        (coroutineContext[Job.Key]?:error("Scope cannot be cancelled because it does not have a job: $this")).cancel()
    }
}
