/*
 * Holds the kiosk's settings as an immutable value, with constructor defaults for any setting not
 * given, and derives two checks from them. The minimum-order check reads the amount string. The
 * business-hours check finds today's weekday in the configured day list and compares that day's
 * start and end times with the current clock.
 */
package com.telletro.frontkiosk.data.entity

import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.constants.ExamineType
import com.telletro.frontkiosk.data.constants.MemberLoginMode
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.data.constants.VisitorInfoType
import java.util.Calendar

data class SettingStateVo(
    private val key: Int = 0,
    val dineMethod: DineMethod = DineMethod.DINE_IN,
    val memberLoginMode: MemberLoginMode = MemberLoginMode.LogInAfterOrdering,
    val bilingual: Boolean = false,
    val enableNotes: Boolean = false,
    val examineType: ExamineType = ExamineType.Examine,//是否开启审单
    val enableBusinessTime: Boolean = false,
    val businessTime: TimeLimitVo = TimeLimitVo(),
    val closedImage: String? = null,
    val saveCustomerInfo: Boolean = false,
    val memberRegister: Boolean = true,
    val tipSelection: Boolean = true,
    val bannerSetting: BannerSettingVo = BannerSettingVo(),
    val businessTimeList: List<BusinessDayVo> = emptyList(),//营业日期时间
    val isCardOnlyPrompt: Boolean = true,//当支持刷卡时提示客人请用刷卡
    val minimumOrderAmount: String = "0",//最低消费金额
    val visitorInfoTypes: List<VisitorInfoType> = listOf(VisitorInfoType.Name, VisitorInfoType.Mobile),//访客需要填写的信息
    val numberTagTypes: List<DineMethod> = emptyList(),//显示取餐号的模式
    val isLoginCaptcha: Boolean = true,//会员登录采用验证码登录
    val receiptsMethods : List<ReceiptsMethod> = listOf(ReceiptsMethod.PaperReceipt)//小票打印方式
) {

    /**
     * Compares text, not a number, so only exactly "0" means no minimum; "0.00" counts as a limit.
     */
    val isLimitOrderAmount: Boolean
        get() = minimumOrderAmount != "0"

    //当天无营业设置时视为营业中
    val isOutOfBusinessTime: Boolean
        get() {
            // isPadScene is fixed at false, so this exit never fires and the weekday check always
            // runs.
            if (isPadScene) return false
            val calendar = Calendar.getInstance()
            // Calendar numbers days from Sunday 1 to Saturday 7, so weekday indexes must use that
            // scale; a Monday gives 2.
            val currentWeekDay = calendar[Calendar.DAY_OF_WEEK]
            // Only the first entry listing today is used; later entries for the same weekday are
            // ignored.
            businessTimeList.firstOrNull { item ->
                item.weekDayList.any { it.index == currentWeekDay }
            }?.run {
                // The returns leave the getter from inside run. A day marked not open counts as
                // out of hours even when the clock falls between its times.
                if (isOpen && startTime.isTimeEarlyThanNow() && endTime.isTimeLaterThanNow()) {
                    return false
                } else return true
            } ?: return false
        }


    /**
     * The property and the function both return false. JvmName keeps the function's JVM name from
     * clashing with this property's getter, which is also named isPadScene.
     */
    @Deprecated("PAD模式不再使用")
    val isPadScene: Boolean
        get() {
            return false
        }

    /** Same as [isPadScene], for the callers that call it. */
    @Deprecated("PAD模式不再使用")
    @JvmName("isPadSceneCall")
    fun isPadScene(): Boolean = false
}
