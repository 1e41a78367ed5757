/*
 * Sends signed track-statistics and track-event requests for the connected terminal and passes
 * each Retrofit result or failure to the view callback. It also builds day keys and month-start
 * strings, and filters statistics to one day. Each request first calls onRequestStart, then puts
 * its parameters into a TreeMap so the signer sees them in sorted key order. signWithGranteeId
 * adds the user's uuid before signing.
 */
package unnamed

import iot.chinamobile.rearview.model.bean.BaseResult
import iot.chinamobile.rearview.model.bean.ErrorResult
import iot.chinamobile.rearview.model.bean.TrackAndEvents
import iot.chinamobile.rearview.model.bean.TrackStatics
import iot.chinamobile.rearview.model.bean.TrackStatistics
import java.util.Calendar
import java.util.Date
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adds the signed-in user's uuid as granteeUUID (the user the terminal's data is read for), then signs.
 */
private fun RequestSigner.signWithGranteeId(map: TreeMap<String, Any>): Map<String, Any> {
    map["granteeUUID"] = UserHelper.getCurrentUser()?.userUUID ?: ""
    return sign(map)
}

/**
 * The view gets onRequestStart first, then exactly one of doResponse or doFailure for each request
 * that is enqueued.
 */
class TrackStatisticsPresenter(val view: ResultCallback<in BaseResult>) : BaseRepository() {

    /**
     * 请求参数如下所示：
     * startTime 起始时间
     * stopTime 结束时间
     * statisticsType 统计纬度
     * */
    fun loadTrackStatistics(start: String, end: String, type: String) {
        view.onRequestStart()
        val params: HashMap<String, Any> = hashMapOf("startTime" to DateUtils.parseToMillis(start),
                "stopTime" to DateUtils.parseToMillis(end),
                "statisticsType" to type)
        val per = TreeMap<String, Any>()
        per.putAll(params)
        // If no terminal is connected, the view gets onError2 and no request is sent, after
        // onRequestStart has already been called.
        val terminalUuid = TerminalManager.connectedTerminal?.terminalUUID?: run {
            view.onError2(ErrorResult(errorMsg = "设备编码异常"))
            return
        }
        getApiWithToken().getTrackStatistics(terminalUuid,RequestSigner.signWithGranteeId(per))
                .enqueue(object : Callback<TrackStatics> {
                    override fun onFailure(call: Call<TrackStatics>?, t: Throwable?) {
                        Logger.d("RearviewMirror", t?.message ?: "")
                        view.doFailure(t)
                    }

                    override fun onResponse(call: Call<TrackStatics>?, response: Response<TrackStatics>?) {
                        view.doResponse(response)
                    }
                })
    }

    /**
     * 请求参数如下所示：
     * filterType 过滤类型
     * */
    fun loadTrackAndEvents(staticUUID: String, type: String) {
        view.onRequestStart()
        val params: HashMap<String, Any> = hashMapOf("filterType" to type)
        val per = TreeMap<String, Any>()
        per.putAll(params)
        // Unlike loadTrackStatistics, the request is keyed by the given staticUUID, so no
        // connected terminal is needed.
        getApiWithToken().getTracks(staticUUID,RequestSigner.signWithGranteeId(per))
                .enqueue(object : Callback<TrackAndEvents> {
                    override fun onFailure(call: Call<TrackAndEvents>?, t: Throwable?) {
                        Logger.d("RearviewMirror", t?.message ?: "")
                        view.doFailure(t)
                    }

                    override fun onResponse(call: Call<TrackAndEvents>?, response: Response<TrackAndEvents>?) {
                        view.doResponse(response)
                    }
                })
    }

    //    将时间中的无效零字符去掉
    fun stripLeadingZeros(date: String): String {
        // Only one leading '0' is removed from each dash-separated part, so "05-10" becomes "5-10"
        // and "007" becomes "07".
        val stringBuffer = StringBuffer()
        val split = date.split("-")
        for (s in split) {
            if (s[0] == '0') {
                stringBuffer.append(s.substring(1, s.length))
            } else {
                stringBuffer.append(s)
            }
            stringBuffer.append("-")
        }
        // Cuts off the dash added after the last part.
        return stringBuffer.substring(0, stringBuffer.length - 1)
    }

    //    遍历全部的统计事件信息，得到这些统计信息中分布在哪些年月日
    fun collectStatisticKeys(track: TrackStatics): HashMap<String, String> {
//        同时把无效零去掉
        val dataSet: HashMap<String, String> = HashMap()

        track.totalCount
        val trackStatisticsList = track.trackStatisticsList
        trackStatisticsList?.forEach {
            // The start time is formatted through DateUtils and stripped of leading zeros in the
            // same way as stripLeadingZeros.
            var formatDate = DateUtils.formatDate(Date(it.startTime))
            val stringBuffer = StringBuffer()
            formatDate?.split("-")?.forEach {
                if (it[0] == '0') {
                    stringBuffer.append(it.substring(1, it.length))
                } else {
                    stringBuffer.append(it)
                }
                stringBuffer.append("-")
            }
            dataSet.put(stringBuffer.substring(0, stringBuffer.length - 1).toString(), "0")

            formatDate = DateUtils.formatDate(Date(it.stopTime))
            val stringStop = StringBuffer()
            // The stop day is added only when formatting succeeds.
            if (formatDate != null) {
                formatDate.split("-").forEach {
                    if (it[0] == '0') {
                        stringStop.append(it.substring(1, it.length))
                    } else {
                        stringStop.append(it)
                    }
                    stringStop.append("-")
                }
                dataSet.put(stringStop.substring(0, stringStop.length - 1).toString(), "0")
            }
        }
        return dataSet
    }

    /**
     * Calendar.MONTH counts from zero, so adding 1 gives the calendar month, and months below 10
     * get a leading zero. For example, month index 2 becomes "03", giving year-03-01 00:00:00 for
     * the current year.
     */
    fun getCurrentMonthStart(): String {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val stringBuffer = StringBuffer()
        if (month < 10) {
            stringBuffer.append("0")
        }
        val append = stringBuffer.append(month)
        val date = StringBuffer().append(year).append("-")
                .append(append).append("-")
                .append("01").append(" ")
                .append("00:00:00").toString()
        return date
    }

    /**
     * The timestamp argument fills the year position unchanged, and month is padded but not
     * range-checked, so month 7 gives "07" and month 12 gives "12".
     */
    fun buildMonthStart(timestamp: Int, month: Int): String {
        val stringBuffer = StringBuffer()
        if (month < 10) {
            stringBuffer.append("0")
        }
        val append = stringBuffer.append(month)
        val date = StringBuffer().append(timestamp).append("-")
                .append(append).append("-")
                .append("01").append(" ")
                .append("00:00:00").toString()
        return date
    }

    /**
     * 遍历TrackStatics，筛选出符合date的TrackStatistics
     * */
    fun filterStatisticsByDate(date: String, statics: TrackStatics?): ArrayList<TrackStatistics> {
        val arrayList = ArrayList<TrackStatistics>()
        // time and endTime are the first and last second of the given day, both parsed by
        // DateUtils.
        val time = DateUtils.parseToMillis(StringBuffer().append(date).append(" 00:00:00").toString())
        val endTime = DateUtils.parseToMillis(StringBuffer().append(date).append(" 23:59:59").toString())
        statics?.trackStatisticsList?.forEach {
            //            去掉边界值
            val start = time + 1
            val end = endTime - 1
            // A track is kept if its start or its stop falls inside the day. A track that starts
            // before the day and ends after it is not included.
            if (start <= it.startTime && end >= it.startTime) {
                arrayList.add(it)
            } else if (start <= it.stopTime && end >= it.stopTime) {
                arrayList.add(it)
            }
        }
        return arrayList
    }
}
