/*
 * Base presenter that runs Retrofit calls in coroutines on a main-dispatcher scope, toggling the
 * attached view's loading state and sending failures through coroutineTry. attachView must come
 * before any job, since every path touches the lateinit view. detachView cancels the scope's job,
 * which cancels running work and any later launch.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.ErrorResult
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

abstract class CoroutinePresenter<V : LoadingView3> : BaseRepository(),
    CoroutineScope {
    lateinit var view: V

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    //开启携程，再主线程进行请求处理
    protected fun launchOnUI(work: suspend () -> Unit) {
        this.launch(Dispatchers.Main) { work() }
    }

    //在当前作用域中开启携程执行任务
    fun doJobByPresenter(job: suspend CoroutineScope.() -> Unit) {
        this.launch { job() }
    }

    /**
     * Loading is hidden here on success, and coroutineTry hides it again afterwards, so
     * hideLoading can run twice.
     */
    fun <T> startSimpleJob(call: Call<T>, showLoading: Boolean = true, response: (T) -> Unit) {
        coroutineTry {
            if (showLoading) view.showLoading()
            val mResponse = withContext(Dispatchers.Default) {
                call.awaitResponse()
            }
            if (showLoading) view.hideLoading()
            response(mResponse)
        }
    }

    /**
     * 与 startSimpleJob 相同，但出错时额外回调 error
     */
    fun <T> startSimpleJobCareError(
        call: Call<T>,
        showLoading: Boolean,
        error: (ErrorResult) -> Unit,
        response: (T) -> Unit
    ) {
        coroutineTry(error) {
            if (showLoading) view.showLoading()
            val mResponse = withContext(Dispatchers.Default) {
                call.awaitResponse()
            }
            if (showLoading) view.hideLoading()
            response(mResponse)
        }
    }

    fun <T, R> startSimpleJobWithWork(
        call: Call<T>,
        showLoading: Boolean = true,
        andThen: (T) -> R,
        error: ((ErrorResult) -> Unit)? = null,
        complete: (R) -> Unit
    ) {
        coroutineTry(error) {
            // showLoading runs in a separate coroutine, so this block does not wait for it before
            // starting the request.
            if (showLoading) launchOnUI {
                view.showLoading()
            }
            // The response and andThen are both produced off the main thread, and only the andThen
            // result R leaves this block.
            val mSwitch = withContext(Dispatchers.IO) {
                val mResponse = withContext(Dispatchers.Default) {
                    call.awaitResponse()
                }
                withContext(Dispatchers.Default) {
                    andThen(mResponse)
                }
            }
            // complete runs in its own coroutine, outside the block handed to tryNetWork.
            launchOnUI {
                view.hideLoading()
                complete(mSwitch)
            }
        }
    }


    /**
     * Each failure reaches the optional e callback first, then view.showError; once tryNetWork
     * returns, hideLoading runs either way.
     */
    open fun coroutineTry(e: ((ErrorResult) -> Unit)? = null, d: suspend () -> Unit) {
        this.launch {
            //在这里捕获并处理网络请求异常
            tryNetWork(d) {
                Logger.d("RearviewMirror", "${e?.toString() ?: "未知异常"}")
                e?.invoke(it)
                view.showError(it)
            }
            view.hideLoading()
        }
    }

    open fun attachView(view: V) {
        this.view = view
    }

    /**
     * The argument is ignored; the whole scope is cancelled.
     */
    open fun detachView(view: V) {
        coroutineContext[Job]?.cancel() ?: throw IllegalStateException("Scope cannot be cancelled because it does not have a job: $this")
    }
}
