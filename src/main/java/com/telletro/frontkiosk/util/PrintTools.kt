/*
 * Prints a checkout receipt on a Sunmi printer through the printerx line API. The public entry
 * point asks PrinterSdk for the default printer and, once a line API is available, hands off to
 * the private builder. The builder queues every line in transaction mode and sends them together
 * at the end. printGoods adds one four-column row per item, followed by its add-ons. The caller
 * learns the outcome through callBack: code 1 with a message on an exception or a missing API,
 * otherwise the code and message the printer reports for the batch.
 */
package com.telletro.frontkiosk.util

import android.content.Context
import com.evrivex.clientlib.entity.NodeInfoBean
import com.evrivex.clientlib.entity.OrderInfoBean
import com.sunmi.printerx.PrinterSdk
import com.sunmi.printerx.api.LineApi
import com.sunmi.printerx.api.PrintResult
import com.sunmi.printerx.enums.Align
import com.sunmi.printerx.enums.DividingLine
import com.sunmi.printerx.style.BaseStyle
import com.sunmi.printerx.style.TextStyle
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.entity.getPayMethodTitle
import com.telletro.frontkiosk.util.log.LocalLog
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.JvmStatic

object PrintTools {
    private const val TAG = "PrintTools"

    /**
     * 小票
     */
    @JvmStatic
    fun printCheckoutReceipt(context: Context, nodeInfoBean: NodeInfoBean, orderInfoBean: OrderInfoBean, callBack: ((resultCode: Int, message: String?) -> Unit)) {
        try {
            // The printer is delivered through the PrinterListen callbacks. Only onDefPrinter
            // continues the work, so printing starts from inside that listener.
            PrinterSdk.getInstance().getPrinter(context, object : PrinterSdk.PrinterListen {
                override fun onDefPrinter(printer: PrinterSdk.Printer?) {
                    val api = printer?.lineApi()
                    // With no line API the print fails: callBack gets code 1.
                    if (api == null) {
                        LocalLog.d(TAG, "打印失败，printer is null")
                        callBack(1, "printer is null")
                        return
                    }
                    printCheckoutReceipt(context, api, nodeInfoBean, orderInfoBean, callBack)
                }

                // Printer lists are ignored, so printing is never started from here.
                override fun onPrinters(list: List<PrinterSdk.Printer?>?) {

                }
            })
        } catch (e: Exception) {
            // An exception thrown while getPrinter runs is reported as code 1, passing its
            // message, which may be null.
            LocalLog.e(TAG, "print Exception: " + e.message)
            callBack(1, e.message)
        }
    }


    /**
     * 小票
     */
    private fun printCheckoutReceipt(context: Context, lineApi: LineApi, nodeInfoBean: NodeInfoBean, orderInfoBean: OrderInfoBean, callBack: ((resultCode: Int, message: String?) -> Unit)) {
        //开启事物打印模式，所有打印内容先加入内存缓存队列中，最后统一批量执行打印
        lineApi.enableTransMode(true)
        //店铺名 居中
        lineApi.initLine(BaseStyle.getStyle().setAlign(Align.CENTER))
        // EMPTY dividing lines serve only as vertical spacing between blocks, and the second
        // argument sizes the gap.
        lineApi.printDividingLine(DividingLine.EMPTY, 30)
        lineApi.printText(nodeInfoBean.shopName, TextStyle.getStyle().setTextSize(44).enableBold(true))
        lineApi.printDividingLine(DividingLine.EMPTY, 20)
        // Any order type other than DINE_IN's method, including an unrecognised one, is labelled
        // take-out. The header is the uppercased label, two spaces, "#" and orderNo.
        if (orderInfoBean.type == DineMethod.DINE_IN.method) {
            lineApi.printText(
                context.getString(R.string.order_type_dine_in).uppercase() + "  #" + orderInfoBean.orderNo,
                TextStyle.getStyle().setAlign(Align.CENTER).setTextSize(48).enableBold(true)
            )
        } else {
            lineApi.printText(
                context.getString(R.string.order_type_take_out).uppercase() + "  #" + orderInfoBean.orderNo,
                TextStyle.getStyle().setAlign(Align.CENTER).setTextSize(48).enableBold(true)
            )
        }
        lineApi.printDividingLine(DividingLine.EMPTY, 20)
        //支付时间 左对齐
        lineApi.initLine(BaseStyle.getStyle().setAlign(Align.LEFT))
        // The date pattern uses a 12-hour clock with an AM/PM marker, for example "03-14-2024
        // 02:05 PM".
        lineApi.printText(
            context.getString(R.string.pay_time) + ":" + TimeUtils.formatDate(
                orderInfoBean.payTime, "MM-dd-yyyy hh:mm a"
            ), TextStyle.getStyle()
        )
        lineApi.printDividingLine(DividingLine.EMPTY, 20)
        //小票标题
        lineApi.printTexts(
            arrayOf(
                context.getString(R.string.product_name),
                context.getString(R.string.unit_price),
                context.getString(R.string.quantity),
                context.getString(R.string.amount)
            ),
            intArrayOf(27, 13, 12, 8),
            arrayOf(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.CENTER), TextStyle.getStyle().setAlign(Align.CENTER), TextStyle.getStyle().setAlign(Align.RIGHT))
        )
        lineApi.printDividingLine(DividingLine.EMPTY, 20)
        // Dotted separators, each padded with blank space, sit above and below the goods list.
        lineApi.printDividingLine(DividingLine.DOTTED, 2)
        lineApi.printDividingLine(DividingLine.EMPTY, 20)
        //商品列表
        printGoods(orderInfoBean.list, lineApi)
        lineApi.printDividingLine(DividingLine.EMPTY, 20)
        lineApi.printDividingLine(DividingLine.DOTTED, 2)
        lineApi.printDividingLine(DividingLine.EMPTY, 20)
        //统计
        //总金额
        lineApi.printTexts(
            arrayOf(context.getString(R.string.print_total_money), orderInfoBean.totalPrice),
            intArrayOf(3, 4),
            arrayOf(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.RIGHT))
        )
        //税费
        try {
            // The tax row appears only when taxPrice parses as a number above zero. An empty or
            // non-numeric string makes BigDecimal throw, and the catch drops just this row.
            if (BigDecimal(orderInfoBean.taxPrice).compareTo(BigDecimal.ZERO) > 0) {
                lineApi.printTexts(
                    arrayOf(context.getString(R.string.print_tax_amount), orderInfoBean.taxPrice),
                    intArrayOf(3, 4),
                    arrayOf(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.RIGHT))
                )
            }
        } catch (_: Throwable) {

        }
        //小费
        try {
            // The tip row follows the same rule: it is printed only when tipPrice parses and is
            // positive, and a parse failure skips the row silently.
            if (BigDecimal(orderInfoBean.tipPrice).compareTo(BigDecimal.ZERO) > 0) {
                lineApi.printTexts(
                    arrayOf(context.getString(R.string.print_tip_amount), orderInfoBean.tipPrice),
                    intArrayOf(3, 4),
                    arrayOf(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.RIGHT))
                )
            }
        } catch (_: Throwable) {

        }
        //手续费（actualPrice-price-tipPrice）
        try {
            val serviceCharge = BigDecimal(orderInfoBean.actualPrice).subtract(BigDecimal(orderInfoBean.price)).subtract(BigDecimal(orderInfoBean.tipPrice.ifEmpty { "0" })).setScale(2, RoundingMode.HALF_UP)
            // The processing fee is derived, not stored: actualPrice − price − tipPrice (none: 0),
            // rounded to 2 places HALF_UP. For example, 25.80 − 22.00 − 3.00 = 0.80 is printed,
            // while a result of 0.00 or below, or a price that is no number, adds no row.
            if (serviceCharge.compareTo(BigDecimal.ZERO) > 0) {
                lineApi.printTexts(
                    arrayOf(context.getString(R.string.processing_fee), serviceCharge.toString()),
                    intArrayOf(3, 4),
                    arrayOf(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.RIGHT))
                )
            }
        } catch (_: Throwable) {

        }
        //实付金额
        lineApi.printTexts(
            arrayOf(context.getString(R.string.total), orderInfoBean.actualPrice),
            intArrayOf(3, 4),
            arrayOf(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.RIGHT))
        )
        //支付方式
        lineApi.printTexts(
            arrayOf(context.getString(R.string.payment_method), getPayMethodTitle(context, orderInfoBean.payMethodTitle)),
            intArrayOf(3, 4),
            arrayOf(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.RIGHT))
        )
        // A taller gap separates the payment details from the signature line.
        lineApi.printDividingLine(DividingLine.EMPTY, 40)


        //签名
        lineApi.printText(context.getString(R.string.signature) + ":____________________________", TextStyle.getStyle())
        lineApi.printDividingLine(DividingLine.EMPTY, 20)


        lineApi.printDividingLine(DividingLine.DOTTED, 2)
        lineApi.printDividingLine(DividingLine.EMPTY, 20)


        // The note row is always printed, even when the note is empty, with a full-width colon
        // after the label.
        lineApi.printText(context.getString(R.string.note) + "：" + orderInfoBean.note, TextStyle.getStyle())
        lineApi.printDividingLine(DividingLine.EMPTY, 30)


        // This is queued after the note so that the paper advance comes after the last printed
        // line.
        lineApi.autoOut()

        // printTrans sends the whole queued batch at once. Its result code and message are passed
        // unchanged to callBack, which is the only success path back to the caller.
        lineApi.printTrans(object : PrintResult() {
            override fun onResult(resultCode: Int, message: String?) {
                callBack(resultCode, message)
            }
        })
        //关闭事物打印模式
        lineApi.enableTransMode(false)
    }

    /**
     * Each item uses the same four column widths as the header. Price and sumPrice are printed
     * exactly as stored, while quantity is converted from a number to text.
     */
    private fun printGoods(goods: List<OrderInfoBean.OrderGoodsBean>, api: LineApi) {
        for (good in goods) {
            //商品名称
            val name = buildString {
                append(good.name)
                if (good.skuName.isNotEmpty()) {
                    append("（${good.skuName}）")
                }
            }
            //商品名称、单价、数量、金额
            api.printTexts(
                arrayOf(name, good.price, good.quantity.toString(), good.sumPrice),
                intArrayOf(27, 13, 12, 8),//各列占的打印字符数，订单字段展示不能超出字符数
                arrayOf<TextStyle>(TextStyle.getStyle().setAlign(Align.LEFT), TextStyle.getStyle().setAlign(Align.CENTER), TextStyle.getStyle().setAlign(Align.CENTER), TextStyle.getStyle().setAlign(Align.RIGHT))
            )
            //商品规格、加料
            if (good.attrEntityList != null && good.attrEntityList.isNotEmpty()) {
                // Each add-on gets its own plain line beneath the item row, outside the column
                // layout.
                for (attr in good.attrEntityList) {
                    val attrName = buildString {
                        append(" +" + attr.name)
                        // The count is shown only when it is above 1. For example, "Oat Milk" with
                        // num 2 prints " +Oat Milk x2", while num 1 prints " +Oat Milk".
                        if (attr.num > 1) {
                            append(" x" + attr.num)
                        }
                    }
                    api.printText(attrName, TextStyle.getStyle())
                }
            }
        }
    }

}
