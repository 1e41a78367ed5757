/*
 * Turns an ErrorResult into user-facing Chinese text and shows it as a short toast. showError
 * first gets a Context from the caller and then displays the result of getError. getError matches
 * errorCode against fixed server codes; for any other code it falls back to the server's own
 * errorMsg or to a generic server-error text.
 */
package unnamed

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import iot.chinamobile.rearview.R
import iot.chinamobile.rearview.model.bean.ErrorResult

fun ErrorResult.showError(lifecycleOwner: ErrorDisplay) {
    val error = getError()
    // Only an AppCompatActivity or a Fragment is accepted, and any other ErrorDisplay
    // implementation throws IllegalArgumentException. A Fragment with no attached context yields
    // null, so the elvis returns early and no toast is shown.
    val context: Context = run {
        when (lifecycleOwner) {
            is AppCompatActivity -> lifecycleOwner
            is Fragment -> lifecycleOwner.context
            else -> throw IllegalArgumentException("不支持该类型 ${lifecycleOwner.javaClass.simpleName}")
        }
    }?:return
    Toast.makeText(context,error, Toast.LENGTH_SHORT).show()
}


/**
 *中文错误提示
 */
fun ErrorResult.getError():String {
    // Codes are compared as exact strings, so purely numeric codes and prefixed ones such as
    // "JM_1007" sit side by side. Several codes share one message; for example, 30047 and 30048
    // both report a login failure.
    when (errorCode) {
        ("80001")->{
            // 80001 reports a wrong account or password, and the other 8xxxx codes cover password
            // and verification-code errors.
            return "账号或密码错误"
        }
        ("80020")->{
            return "新密码不能和旧密码一样"
        }
        ("80030")->{
            return "验证码发送过于频繁,请稍后再试"
        }
        ("80034")->{
            return "验证码错误"
        }
        ("JM_1007")->{
            return "下单过于频繁，请您稍事休息，稍后再试"
        }
        ("SYS_406")->{
            // SYS_406 asks the user to check that the phone syncs its time from the network.
            return "请检查手机是否同步网络时间"
        }
        ("SYS_001")->{
            return "服务器异常"
        }
        ("10000")->{
            return "服务器未知异常"
        }
        ("10000")->{
            return "位置错误"
        }
        ("10001")->{
            return "连接已过期"
        }
        ("10101")->{
            return "获取设备信息失败"
        }
        ("10201")->{
            return "用户拒绝连接"
        }
        ("30001")->{
            return "用户名密码错误"
        }
        ("30004")->{
            return "用户登录已过期,请重新登录"
        }
        ("30005")->{
            return "验证码错误"
        }
        ("30006")->{
            return "用户未找到"
        }
        ("30007")->{
            return "消息发送失败"
        }
        ("30008")->{
            return "上传文件格式错误"
        }
        ("30009")->{
            return "图片不存在"
        }
        ("30010")->{
            return "验证码错误"
        }
        ("30018")->{
            return "未找到终端"
        }
        ("30024")->{
            return "数据不存在"
        }
        ("30025")->{
            return "该终端已激活，不能删除"
        }
        ("30027")->{
            return "无权操作"
        }
        ("30028")->{
            // The limit of five users per terminal is written into the text itself and is not read
            // from the server.
            return "该终端最多绑定5个用户"
        }
        ("30029")->{
            return "该终端不能被该用户重复绑定"
        }
        ("30030")->{
            // This is the only branch that reads its text from string resources, through
            // getAppString, instead of using a literal.
            return getAppString(R.string.password_format_error)
        }
        ("30031")->{
            return "系统异常，请联系管理员"
        }
        ("30039")->{
            return "车辆已被绑定"
        }
        ("30041")->{
            return "新密码不能与旧密码重复"
        }
        ("30042")->{
            return "用户已注册，请绑定到已有账户"
        }
        ("30044")->{
            return "系统异常，请联系管理员"
        }
        ("30045")->{
            return "修改用户信息失败"
        }
        ("30047")->{
            return "登录失败"
        }
        ("30048")->{
            return "登录失败"
        }
        ("30050")->{
            return "文件大小超出限制"
        }
        ("30056")->{
            return "密码格式不正确"
        }
        ("30061")->{
            return "该用户已绑定微信"
        }
        ("30062")->{
            return "用户未注册"
        }
        ("30063")->{
            return "微信解绑失败"
        }
        ("30074")->{
            return "终端未激活"
        }
        ("30106")->{
            return "原密码错误"
        }
        ("30107")->{
            return "新密码不能和旧密码一样"
        }
        ("30104")->{
            return "终端未关联公司"
        }
        ("30118")->{
            return "二维码签名错误"
        }
        ("30119")->{
            // Codes 30118 to 30147 cover QR-code signature, video-cloud calls, data cards, data
            // packages and orders.
            return "调用视频云平台接口错误"
        }
        ("30132")->{
            return "未找到流量供应商"
        }
        ("30133")->{
            return "流量卡信息已经存在"
        }
        ("30134")->{
            return "流量卡信息不存在"
        }
        ("30135")->{
            return "流量卡已被绑定，删除失败"
        }
        ("30136")->{
            return "该流量供应商下存在相同的产片编码的流量包"
        }
        ("30137")->{
            return "流量卡不存在"
        }
        ("30138")->{
            return "流量包不存在"
        }
        ("30139")->{
            return "流量包状态不支持修改或者或者删除"
        }
        ("30140")->{
            return "流量包状态不支持修改"
        }
        ("30141")->{
            return "下单失败"
        }
        ("30142")->{
            return "流量包不能被购买"
        }
        ("30143")->{
            return "流量订单不存在"
        }
        ("30144")->{
            return "流量卡已废弃"
        }
        ("30145")->{
            return "流量包不能被购买"
        }
        ("30146")->{
            return "请接入几米"
        }
        ("30147")->{
            return "产品编码格式错误"
        }
        ("30159")->{
            return "终端已经分享给用户"
        }
        else->{
            // Unknown codes show the server's errorMsg, and a null or empty message falls back to
            // the generic server-error text, so the result is never empty.
            return if(errorMsg.isNullOrEmpty()){
                "服务器异常"
            }else{
                errorMsg
            }
        }
    }
}
