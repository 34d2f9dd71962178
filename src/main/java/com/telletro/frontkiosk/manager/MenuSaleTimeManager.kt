/*
 * Keeps each menu's weekly sale schedule as sorted boundaries, in milliseconds from Monday 00:00
 * device time, with optional category and goods schedules beneath it, and answers whether an item
 * can be sold now and when that changes. saveMenuSaleTimeData must run for a menu before
 * saveCategorySaleTimeData, which only fills an existing menu entry. Both turn raw daily windows
 * into boundaries through getMenuSaleTimeData. getSaleStatus picks the most specific entry for a
 * goods, category or menu and places the current time among its boundaries, and
 * filterSaleableMenuList applies it to whole menus. Each public method that touches the nested
 * maps holds the monitor of menuSaleTimeMap while doing so.
 */
package com.telletro.frontkiosk.manager

import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import com.evrivex.clientlib.entity.WeekDayTimeLimitBean
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.util.log.LogUtil
import java.time.Clock
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object MenuSaleTimeManager {

    private const val TAG = "MenuSaleTimeManager"

    /**
     * 86,400,000 ms. Day d of the week axis (Monday = 1) starts at (d - 1) times this.
     */
    private const val MILLIS_OF_DAY = 24 * 60 * 60 * 1000L
    /**
     * 604,800,000 ms, the end of the week axis; stored time points lie in 0..MILLIS_OF_WEEK.
     */
    private const val MILLIS_OF_WEEK = MILLIS_OF_DAY * 7

    /**
     * Maps menu id to schedule; each entry's child map holds categories, and each category's child
     * map holds goods. Its monitor also guards the nested maps, which are plain unsynchronized
     * collections.
     */
    private val menuSaleTimeMap: MutableMap<String, MenuSaleData> = ConcurrentHashMap()

    /**
     * availableType value meaning saleTimes carry their own dayNum and status; any other value
     * applies each window to all seven days.
     */
    private const val SET_BY_WEEK = 2


    private val cachedSaleStatus = ConcurrentHashMap<String, MenuSaleStatus>()

    /** The clock the sale windows are read against (device time); tests set their own. */
    @Volatile
    var clock: Clock = Clock.systemDefaultZone()

    /**
     * Replaces the menu-level entries with those in menus; a menu absent from the list is dropped,
     * and null leaves the map empty. An existing entry is updated in place, so category and goods
     * children saved earlier survive.
     */
    fun saveMenuSaleTimeData(menus: List<TopMenuEntity>?) = synchronized(menuSaleTimeMap) {
        // Snapshot taken before clearing, so earlier entries can still be found by id once the map
        // is empty.
        val originData = menuSaleTimeMap.toMap()

        cachedSaleStatus.clear()

        menuSaleTimeMap.clear()
        menus?.forEach {
            val saveData: MenuSaleData = getMenuSaleTimeData(
                menuId = it.categoryId,
                limitType = it.limitType,
                saleTimes = it.weekAvailableTimeVO ?: emptyList(),
                isCanSaleWhenOutOfRange = it.allowPosOrderOffSaleTime == 1,
                availableType = it.availableType
            )
            // update copies only the schedule fields, so the reused object keeps its child,
            // childIds and ids.
            menuSaleTimeMap[it.categoryId] = originData[it.categoryId]?.apply {
                update(saveData)
            } ?: saveData
        }
    }

    /**
     * Rebuilds the category and goods schedules under menuId; does nothing if saveMenuSaleTimeData
     * has not stored that menu. Categories and goods missing from the new lists lose their
     * entries, while those present keep their existing objects, updated in place.
     */
    fun saveCategorySaleTimeData(menuId: String, categories: List<CategoryEntity>?) {
        synchronized(menuSaleTimeMap) {
            val menuSaveData = menuSaleTimeMap[menuId]
            if (menuSaveData != null) {
                val originCategoryData = menuSaveData.child.toMap()
                menuSaveData.child.clear()
                menuSaveData.childIds.clear()

                cachedSaleStatus.clear()

                categories?.forEach {
                    menuSaveData.childIds.add(it.categoryId)
                    // A nonzero salesTimeExtendType gives the category an ignore placeholder with
                    // no points, so getSaleStatus uses the menu's schedule for it; its goods can
                    // still hold their own entries.
                    var categorySaveData = if (it.salesTimeExtendType != 0) {
                        MenuSaleData(
                            menuId = menuId,
                            timePoints = emptyList(),
                            isCanSaleWhenOutOfRange = false,
                            isSaleAllDay = false,
                            ignore = true
                        )
                    } else {
                        getMenuSaleTimeData(
                            menuId = menuId,
                            limitType = it.limitType,
                            saleTimes = it.weekAvailableTimeVO ?: emptyList(),
                            isCanSaleWhenOutOfRange = it.allowPosOrderOffSaleTime == 1,
                            availableType = it.availableType
                        )
                    }
                    // A reused category keeps its menuId and categoryId; only new objects get them
                    // set here.
                    val originCategory = originCategoryData[it.categoryId]
                    if (originCategory != null) {
                        originCategory.update(categorySaveData)
                        categorySaveData = originCategory
                    } else {
                        categorySaveData.menuId = menuId
                        categorySaveData.categoryId = it.categoryId
                    }
                    menuSaveData.child[it.categoryId] = categorySaveData

                    LogUtil.d(TAG, "save category $menuId ${it.categoryId} ${it.name}")

                    // Goods are rebuilt like categories, from a snapshot of this category's
                    // previous goods.
                    val originGoodsData = categorySaveData.child.toMap()
                    categorySaveData.child.clear()
                    categorySaveData.childIds.clear()
                    it.goodsList?.forEach loop@{ good ->
                        if (good.goodsId?.isEmpty() != false) {
                            // The condition is true for a null or empty goodsId, so such goods get
                            // neither an id nor an entry.
                            return@loop
                        }

                        // Every kept goods id is listed even without its own entry, which lets
                        // getSaleStatus find the owning category from a goods id alone.
                        categorySaveData.childIds.add(good.goodsId)

                        // Goods with a nonzero salesTimeExtendType get no entry and follow their
                        // category, or the menu when the category is ignored.
                        val goodsSaveData = if (good.salesTimeExtendType != 0) {
                            null
                        } else {
                            getMenuSaleTimeData(
                                menuId = menuId,
                                limitType = good.limitType,
                                saleTimes = good.weekAvailableTimeVO ?: emptyList(),
                                isCanSaleWhenOutOfRange = good.allowPosOrderOffSaleTime == 1,
                                availableType = good.availableType
                            )
                        }
                        if (goodsSaveData == null) {
                            categorySaveData.child.remove(good.goodsId)
                        } else {
                            val originGoods = originGoodsData[good.goodsId]
                            categorySaveData.child[good.goodsId] = if (originGoods != null) {
                                originGoods.update(goodsSaveData)
                                originGoods
                            } else {
                                goodsSaveData.menuId = menuId
                                goodsSaveData.categoryId = it.categoryId
                                goodsSaveData.goodsId = good.goodsId
                                goodsSaveData
                            }
                        }

                        LogUtil.d(
                            TAG, "save goods $menuId ${it.categoryId} " +
                                    "${good.goodsId} ${good.name}"
                        )
                    }
                }
            }
        }
    }

    /**
     * One boundary on the week axis: from timeMillis on, the state is isSale until the next point.
     */
    private data class TimePoint(val timeMillis: Long, val isSale: Boolean) {
        override fun toString() = "TimePoint(${formatWeekTime(timeMillis)}, $isSale)"
    }

    /**
     * Schedule for one menu, category or goods: either isSaleAllDay, or timePoints sorted by time.
     * ignore marks a category whose own schedule is skipped.
     */
    private class MenuSaleData(
        var menuId: String,
        var categoryId: String = "",
        var goodsId: String = "",
        var timePoints: List<TimePoint>,
        var isCanSaleWhenOutOfRange: Boolean,
        var isSaleAllDay: Boolean,
        var ignore: Boolean = false
    ) {
        val childIds: MutableList<String> = mutableListOf()
        val child: MutableMap<String, MenuSaleData> = mutableMapOf()

        /**
         * Takes only the schedule fields from freshly built data, leaving this object's children
         * and ids as they were.
         */
        fun update(origin: MenuSaleData) {
            this.timePoints = origin.timePoints
            this.isCanSaleWhenOutOfRange = origin.isCanSaleWhenOutOfRange
            this.isSaleAllDay = origin.isSaleAllDay
            this.ignore = origin.ignore
        }
    }

    /**
     * Turns daily windows into merged, sorted week-axis boundaries. limitType 1 gives an all-day
     * entry. Otherwise enabled windows are placed on their weekday, split at the week end, merged
     * and flattened into alternating sale and stop points.
     */
    private fun getMenuSaleTimeData(
        menuId: String,
        limitType: Int,
        saleTimes: List<WeekDayTimeLimitBean>,
        isCanSaleWhenOutOfRange: Boolean,
        availableType: Int,
    ): MenuSaleData {
        // Only logged; the zone actually applied comes from convertToLocalTimeStamp, which reads
        // the same setting.
        val sourceTimeZone =
            SPTools.getShopInfo(MyApplication.context)?.timeZoneName?.takeIf { it.isNotEmpty() }
                ?: "PST"

        LogUtil.d(TAG, "sourceTimeZone: $sourceTimeZone")

        if (limitType == 1) {
            // 全天可售卖
            return MenuSaleData(
                menuId,
                timePoints = listOf(),
                isCanSaleWhenOutOfRange = isCanSaleWhenOutOfRange,
                isSaleAllDay = true,
            ).also { LogUtil.d(TAG, it.toString()) }
        } else {
            // When not set by week, each window is copied to days 1..7 with status 1, so the same
            // hours apply daily.
            val setByDays = availableType == SET_BY_WEEK

            val usedTimeData = mutableListOf<WeekDayTimeLimitBean>()
            if (setByDays) {
                usedTimeData.addAll(saleTimes)
            } else {
                for (i in 1..7) {
                    saleTimes.forEach { saleTime ->
                        usedTimeData.add(saleTime.copy(status = 1, dayNum = i))
                    }
                }
            }

            // Windows that are disabled or lack a day are dropped; if none remain the result has
            // no points and getSaleStatus reports not saleable.
            val times = usedTimeData.filter {
                it.status == 1 && it.dayNum != null
            }.toMutableList()

            val finalSaleTimeRange = mutableListOf<Pair<Long, Long>>()
            times.forEach {
                // Only the time of day of these timestamps is used, after moving them from store
                // time to device time.
                val startTime: Long = convertToLocalTimeStamp(it.startTime)
                val endTime: Long = convertToLocalTimeStamp(it.endTime)

                // dayNum is read as 1 = Monday to 7 = Sunday, the same count getSaleStatus uses
                // for now.
                val weekday: Int = it.dayNum!!

                val startMillisOfDay: Long = getMillisOfDay(startTime)
                val endMillisOfDay: Long = getMillisOfDay(endTime)

                // 当前星期的起始时间
                val originStartMillis = startMillisOfDay + (weekday - 1) * MILLIS_OF_DAY
                var originEndMillis = endMillisOfDay + (weekday - 1) * MILLIS_OF_DAY
                // An end at or before the start runs into the next day, and equal times give 24
                // hours. Example: Sunday (7) 22:00–02:00 gives start 597,600,000 and end
                // 525,600,000 + 86,400,000 = 612,000,000.
                if (endMillisOfDay <= startMillisOfDay) {
                    // 如果结束时间早于开始时间，到第二天的时间
                    originEndMillis += MILLIS_OF_DAY
                }

                // 当前星期的时间区间
                val ranges = mutableListOf<Pair<Long, Long>>()

                // In that example 612,000,000 passes 604,800,000, so [597,600,000, 604,800,000]
                // and [0, 7,200,000] are stored.
                if (originEndMillis > MILLIS_OF_WEEK) {
                    // 超过一周就折分成两段
                    val endMillis = originEndMillis - MILLIS_OF_WEEK
                    ranges.add(Pair(originStartMillis, MILLIS_OF_WEEK))
                    ranges.add(Pair(0L, endMillis))
                } else {
                    ranges.add(Pair(originStartMillis, originEndMillis))
                }

                finalSaleTimeRange.addAll(ranges)
            }

            // 按开始时间排序
            finalSaleTimeRange.sortBy { it.first }

            // 合并重叠时间点
            val mergeResult = mutableListOf<Pair<Long, Long>>()
            // After sorting, ranges that overlap or touch (end >= next start) are joined, so [0,
            // 10] and [10, 20] become [0, 20] and the points alternate true and false.
            finalSaleTimeRange.forEach {
                if (mergeResult.isEmpty()) {
                    mergeResult.add(it)
                    return@forEach
                }

                val lastItem = mergeResult.last()
                if (lastItem.second >= it.first) {
                    mergeResult[mergeResult.size - 1] =
                        Pair(lastItem.first, it.second.coerceAtLeast(lastItem.second))
                } else {
                    mergeResult.add(it)
                }
            }

            // 展开为时间点
            val timePoints = mutableListOf<TimePoint>()
            // Each merged range gives a true point at its start and a false point at its end.
            mergeResult.forEach {
                timePoints.add(TimePoint(it.first, true))
                timePoints.add(TimePoint(it.second, false))
            }

            // 处理跨越周日到周一的时间段，因为上面超过一周就折分成两段添加了
            if (timePoints.size >= 2) {
                // 第一个时间点为开始时间
                val first = timePoints.first()
                // 最后一个时间点结束时间
                val last = timePoints.last()

                // A range from 0 plus one ending at the week end form one window crossing Sunday
                // night, so both edge points go; the list then starts with a false point and ends
                // with a true one, which getSaleStatus wraps. If the only range is [0, week], just
                // (0, true) is left.
                if (first.isSale && first.timeMillis == 0L && last.timeMillis == MILLIS_OF_WEEK && !last.isSale) {
                    timePoints.removeLast()
                    if (timePoints.size > 1) {
                        timePoints.removeFirst()
                    }
                }
            }

            return MenuSaleData(
                menuId,
                timePoints = timePoints,
                isCanSaleWhenOutOfRange = isCanSaleWhenOutOfRange,
                isSaleAllDay = false,
            ).also { LogUtil.d(TAG, it.toString()) }
        }
    }

    /**
     * Result of getSaleStatus: whether saleable now, milliseconds until the state changes (-1 if
     * never), and week-axis bounds of the current state, with start above end when it wraps past
     * the week end. createAt is set only at construction.
     */
    data class MenuSaleStatus(
        var isSale: Boolean = true,
        var nextChangeTimeMillis: Long = -1L,
        var isCanSaleWhenOutOfRange: Boolean = true,
        var rangeStartTime: Long = 0L,
        var rangeEndTime: Long = 0L,
        var createAt: Long = System.currentTimeMillis()
    ) {

        /**
         * Overwrites every field except createAt and returns the same object, so a reused instance
         * reflects only the latest call.
         */
        fun update(
            isSale: Boolean,
            nextChangeTimeMillis: Long,
            isCanSaleWhenOutOfRange: Boolean,
            rangeStartTime: Long,
            rangeEndTime: Long
        ): MenuSaleStatus {
            this.isSale = isSale
            this.nextChangeTimeMillis = nextChangeTimeMillis
            this.isCanSaleWhenOutOfRange = isCanSaleWhenOutOfRange
            this.rangeStartTime = rangeStartTime
            this.rangeEndTime = rangeEndTime
            return this
        }

        override fun toString() = "MenuSaleStatus(isSale=$isSale, nextChange=${
        nextChangeTimeMillis
        }, canSale=$isCanSaleWhenOutOfRange, " +
                " in range: [${formatWeekTime(rangeStartTime)}, ${formatWeekTime(rangeEndTime)}])"
    }

    /**
     * Resolves the schedule in force for a goods, category or menu and places the current time on
     * it. With reuse, that object is filled and returned, so a caller keeping the result sees it
     * overwritten by the next call that passes it.
     */
    fun getSaleStatus(
        menuId: String,
        categoryId: String = "",
        goodsId: String = "",
        reuse: MenuSaleStatus? = null
    ): MenuSaleStatus {
        // The maps are read under the lock that saving holds while it clears and refills them.
        return synchronized(menuSaleTimeMap) {
            val status = reuse ?: MenuSaleStatus()
            val menuSaleData = menuSaleTimeMap[menuId]
            // An unknown menu counts as always saleable.
            if (menuSaleData == null) {
                // This return leaves getSaleStatus itself, allowed because synchronized is inline;
                // the lock is released on the way out.
                return status.update(
                    isSale = true,
                    nextChangeTimeMillis = -1L,
                    isCanSaleWhenOutOfRange = true,
                    rangeStartTime = 0L,
                    rangeEndTime = MILLIS_OF_WEEK
                ).also {
                    LogUtil.d(
                        TAG,
                        "$menuId -> $categoryId -> $goodsId has no data: $it"
                    )
                }
            }

            // With a categoryId, or with neither id, the category is looked up directly, and an
            // empty id leaves the menu in force when no category has it. With only a goodsId, the
            // owner is the first category whose childIds lists it.
            val categoryData = if (categoryId.isNotEmpty() || goodsId.isEmpty()) {
                menuSaleData.child[categoryId]
            } else {
                menuSaleData.child.entries
                    .find { it.value.childIds.contains(goodsId) }
                    ?.let { menuSaleData.child[it.key] }
            }

            // Falls back to the menu's data when no usable category or goods data exists
            var saleData: MenuSaleData = menuSaleData
            if (categoryData != null) {
                // Goods data wins; otherwise the category's schedule applies unless it is ignored,
                // in which case saleData stays the menu's.
                val goodsData = categoryData.child[goodsId] ?: categoryData.takeUnless { it.ignore }
                if (goodsData != null) {
                    saleData = goodsData
                }
            }

            if (saleData.isSaleAllDay) {
                return status.update(
                    isSale = true,
                    nextChangeTimeMillis = -1L,
                    isCanSaleWhenOutOfRange = saleData.isCanSaleWhenOutOfRange,
                    rangeStartTime = 0L,
                    rangeEndTime = MILLIS_OF_WEEK
                ).also {
                    LogUtil.d(
                        TAG,
                        "$menuId -> $categoryId -> $goodsId all day can sale: $it"
                    )
                }
            }

            val times = saleData.timePoints
            // No enabled windows means never saleable, with no next change.
            if (times.isEmpty()) {
                return status.update(
                    isSale = false,
                    nextChangeTimeMillis = -1L,
                    isCanSaleWhenOutOfRange = saleData.isCanSaleWhenOutOfRange,
                    rangeStartTime = 0L,
                    rangeEndTime = MILLIS_OF_WEEK
                ).also {
                    LogUtil.d(
                        TAG,
                        "$menuId -> $categoryId -> $goodsId no time can sale: $it"
                    )
                }
            }

            // A single point comes only from the full-week case, where just (0, true) is kept.
            if (times.size == 1) {
                // 只有一个时间，那么永远可售
                return status.update(
                    isSale = true,
                    nextChangeTimeMillis = -1L,
                    isCanSaleWhenOutOfRange = saleData.isCanSaleWhenOutOfRange,
                    rangeStartTime = times[0].timeMillis,
                    rangeEndTime = times[0].timeMillis
                ).also {
                    LogUtil.d(
                        TAG,
                        "$menuId -> $categoryId -> $goodsId 24 hour can sale: $it"
                    )
                }
            }

            val now = LocalDateTime.now(clock)
            val currentWeekday = now.dayOfWeek.value
            val currentTime = now.toLocalTime()
            // Now on the week axis with Monday 00:00 = 0; Wednesday 10:30 gives 37,800,000 + 2 ×
            // 86,400,000 = 210,600,000.
            val currentMillis =
                ((currentTime.toSecondOfDay() * 1000L)) + (now.nano / 1000000) + ((currentWeekday - 1) * MILLIS_OF_DAY)

            val cur = currentMillis

            // First boundary strictly after now; the one before it sets the current state,
            // wrapping to the week's last point when there is none.
            val nextPointIndex = times.indexOfFirst { it.timeMillis > cur }
            val isSale: Boolean
            val rangeStart: Long
            val rangeEnd: Long
            val nextTimeMillis: Long
            when (nextPointIndex) {
                -1 -> {
                    // Past the last boundary, its state holds until the first point next week.
                    // With Mon 09:00 (32,400,000, true) and Mon 21:00 (75,600,000, false), Sunday
                    // 23:00 is 601,200,000: not saleable, next change in 3,600,000 + 32,400,000 =
                    // 36,000,000.
                    isSale = times.last().isSale
                    rangeStart = times.last().timeMillis
                    rangeEnd = times.first().timeMillis
                    nextTimeMillis = (MILLIS_OF_WEEK - cur) + times.first().timeMillis
                }

                0 -> {
                    // Before the first boundary, the state left by last week's final point
                    // applies.
                    isSale = times.last().isSale
                    rangeStart = times.last().timeMillis
                    rangeEnd = times.first().timeMillis
                    nextTimeMillis = times.first().timeMillis - cur
                }

                else -> {
                    // Between two boundaries; with the points above, Monday 12:00 (43,200,000) is
                    // saleable with 32,400,000 ms until 21:00.
                    isSale = times[nextPointIndex - 1].isSale
                    rangeStart = times[nextPointIndex - 1].timeMillis
                    rangeEnd = times[nextPointIndex].timeMillis
                    nextTimeMillis = times[nextPointIndex].timeMillis - cur
                }
            }

            return status.update(
                isSale = isSale,
                nextChangeTimeMillis = nextTimeMillis,
                isCanSaleWhenOutOfRange = saleData.isCanSaleWhenOutOfRange,
                rangeStartTime = rangeStart,
                rangeEndTime = rangeEnd
            ).also {
                LogUtil.d(TAG, "$menuId -> $categoryId -> $goodsId: $it")
            }
        }
    }

    /**
     * Reads the timestamp's date and time on the store's wall clock and reinterprets that same
     * wall-clock time in the device zone, so a store 09:00 stays 09:00 on the device.
     * ZoneId.SHORT_IDS resolves abbreviations such as the default PST.
     */
    private fun convertToLocalTimeStamp(timestamp: Long): Long {
        val storeTimeZone =
            SPTools.getShopInfo(MyApplication.context)?.timeZoneName?.takeIf { it.isNotEmpty() }
                ?: "PST"

        return Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.of(storeTimeZone, ZoneId.SHORT_IDS))
            .toLocalDateTime()
            .atZone(ZoneId.systemDefault())
            .toInstant().toEpochMilli()
    }

    /**
     * Shows a week offset as weekday and 12-hour time by adding it to this week's Monday midnight
     * in device time; the toString methods here use it.
     */
    fun formatWeekTime(offsetMillis: Long): String = run {
        val timestamp = LocalDate.now().with(DayOfWeek.MONDAY)
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant().toEpochMilli() + offsetMillis

        val instant = Instant.ofEpochMilli(timestamp)
        val formatter = DateTimeFormatter.ofPattern("EEE hh:mm a", Locale.ENGLISH)
        formatter.format(instant.atZone(ZoneId.systemDefault()))
    }

    /**
     * Device-zone time of day of an instant, in milliseconds since local midnight, from 0 to
     * 86,399,999.
     */
    private fun getMillisOfDay(epochMillis: Long) = run {
        val localTime =
            Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalTime()
        (localTime.toSecondOfDay() * 1000L) + (localTime.nano / 1000000)
    }

    /**
     * 过滤不可售卖数据
     * @param menuList List<TopMenuEntity>
     * @return List<TopMenuEntity>
     */
    fun filterSaleableMenuList(menuList: List<TopMenuEntity>): List<TopMenuEntity> = synchronized(menuSaleTimeMap) {
        // One status object serves every lookup; only its isSale is read, right after each call.
        // getSaleStatus takes the same lock again, which works because JVM monitors are reentrant.
        val status = MenuSaleStatus()
        // Keeps a menu if any category, or any listed goods of a category with goods entries, is
        // saleable now. A menu with no children or no saved data is judged on the menu alone, and
        // unknown menus pass.
        menuList.filter { entity ->
            val saleData = menuSaleTimeMap[entity.categoryId]
            if (saleData != null) {
                LogUtil.d(TAG, "filter menu child ${entity.categoryId} ${entity.name}")
                if (saleData.child.isNotEmpty()) {
                    saleData.child.any { cate ->
                        LogUtil.d(TAG, "filter menu cate ${cate.key}")
                        if (cate.value.child.isEmpty()) {
                            getSaleStatus(entity.categoryId, cate.key, reuse = status).isSale
                        } else {
                            // Goods without an entry of their own follow the category's schedule.
                            cate.value.childIds.any { goodsId ->
                                LogUtil.d(TAG, "filter menu goods $goodsId")
                                getSaleStatus(entity.categoryId, cate.key, goodsId, status).isSale
                            }
                        }
                    }
                } else {
                    getSaleStatus(entity.categoryId, reuse = status).isSale
                }
            } else {
                getSaleStatus(entity.categoryId, reuse = status).isSale
            }
        }
    }
}
