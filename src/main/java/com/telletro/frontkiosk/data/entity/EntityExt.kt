package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.AttrEntity
import com.evrivex.clientlib.entity.DeviceEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.evrivex.clientlib.entity.SkuEntity
import java.util.Locale

/** Stock status of SKUs and attributes whose stockNum counts; any other status sells without limit. */
const val STATUS_STOCK_LIMITED = 3

fun SkuEntity.limitStock(): Boolean = status == STATUS_STOCK_LIMITED

fun AttrEntity.limitStock(): Boolean = status == STATUS_STOCK_LIMITED

/** True unless the attribute's stock is limited and used up. */
fun AttrEntity.hasStock(): Boolean = !limitStock() || stockNum > 0

/** A goods needs the detail page when it has several SKUs or its SKU offers tags to choose. */
fun GoodsEntity.needSelectAttr(): Boolean =
    (skuList?.size ?: 0) > 1 || skuList?.firstOrNull()?.tagEntityList?.isNotEmpty() == true

/** The name for messages: the English name when the device speaks English and one is set. */
fun GoodsEntity.getUsefulName(): String = usefulName(name, enName)

fun SkuEntity.getUsefulName(): String = usefulName(name, enName)

fun AttrEntity.getUsefulName(): String = usefulName(name, enName)

private fun usefulName(name: String?, enName: String?): String =
    if (Locale.getDefault().language != Locale.CHINESE.language && !enName.isNullOrEmpty()) enName
    else name ?: enName ?: ""

/** One line naming a shop device: its name and the last four digits of its serial number. */
val DeviceEntity.blurb: String
    get() = listOfNotNull(realDeviceName?.takeIf { it.isNotEmpty() }, serialNumber?.takeLast(4)?.takeIf { it.isNotEmpty() })
        .joinToString(" · ")
