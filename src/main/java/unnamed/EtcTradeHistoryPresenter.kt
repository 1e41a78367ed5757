/*
 * Loads ETC card data and its trade history for a terminal through coroutines on the presenter's
 * scope, reporting each result to the EtcCallback view. loadHistory is the first load: card info,
 * then the first history page in a separate coroutine, then an optional card check against the
 * traffic API. loadPage handles refresh and paging afterwards and keeps currentPage in step with
 * the last page that loaded. History query parameters go through withSignedParams in a TreeMap, so
 * they reach it sorted by key.
 */
package unnamed

import java.util.TreeMap
import unnamed.EtcContract.EtcCallback
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import retrofit2.await

class EtcTradeHistoryPresenter : CoroutinePresenter<EtcCallback>() {

    /**
     * Page of the last successful loadPage request; only loadPage reads or changes it, together
     * with pageSize.
     */
    private var currentPage = 1
    private var pageSize = 10
    private val baseUrl = AppConfig.url("cardInfo")

    fun loadHistory(tuuid: String) {
        // Does nothing unless a connected terminal with a non-null terminalUUID exists; the
        // requests themselves use the tuuid argument.
        TerminalManager.connectedTerminal
            ?.takeIf { it.terminalUUID != null }
            ?.apply {
                launch {
                    coroutineScope {
                        tryNetWork({
                            view.showLoading()

                            val carInfo = getApiWithToken()
                                .getEtcCardInfo(tuuid)
                                .await()

                            view.onEtcCarInfo(carInfo)

                            // Hard-codes page 1 and size 10 rather than reading currentPage and
                            // pageSize, which stay untouched here.
                            withSignedParams(TreeMap<String, Any>().apply {
                                put("currentPage", 1)
                                put("pageSize", 10)
                            }) { d ->
                                    // runs on the presenter's scope, independent of this request
                                    this@EtcTradeHistoryPresenter.launch {
                                        // Errors are handled here, apart from the surrounding tryNetwork, and
                                        // hideLoading may run before this result arrives.
                                        tryNetWork({
                                            getApiWithToken()
                                                .getEtcTradeHistory(tuuid, d)
                                                .await()
                                                .also {
                                                    view.onEtcTradeHistory(it, false)
                                                }
                                        }, {
                                            view.showError(it)
                                        })
                                    }
                                }

                            // Runs only when the card info has a card number. A failure here goes
                            // to the outer error handler, which hides loading and shows the error
                            // even though the card info was already delivered to the view.
                            carInfo.etcCardBean
                                ?.cardNumber
                                ?.also {
                                    createTrafficApi(baseUrl)
                                        .validateCardInfo(mutableMapOf(
                                            "cardNo" to it,
                                            "cardBinCheck" to true
                                        ))
                                        .await()
                                        .also {
                                            view.onEtcCardFromAlipay(it)
                                        }
                                }

                            view.hideLoading()
                        }, {
                            view.hideLoading()
                            view.showError(it)
                        })
                    }
                }
            }
    }

    fun loadPage(tuuid: String, loadMore: Boolean) {
        // Example: with page 3 shown, loadMore moves to 4, and a failure puts it back to 3; a
        // refresh resets to 1.
        if (loadMore) {
            ++currentPage
        } else {
            currentPage = 1
        }
        withSignedParams(TreeMap<String, Any>().apply {
            put("currentPage", currentPage)
            put("pageSize", pageSize)
        }) {
                startSimpleJobCareError(getApiWithToken()
                    .getEtcTradeHistory(tuuid, it),
                        !loadMore,
                        {
                            // undo the page change of the failed request
                            if (loadMore) {
                                --currentPage
                            } else {
                                currentPage = 1
                            }
                        }
                    ) {
                        view.onEtcTradeHistory(it, loadMore)
                    }
            }
    }
}
