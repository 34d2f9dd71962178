/*
 * Holds the shared constants of the client library as public static fields: string keys for
 * message fields, slash-separated request labels mostly prefixed by the resource they act on,
 * integer group codes 21–28, integer action codes 91–96, status codes 0 and 1, a port, a message
 * delimiter and a key string. Every member except AES_KEY is a compile-time constant, so callers
 * inline the values when compiled, and a changed value reaches them only after they are
 * recompiled. The class holds no behavior and needs no call order; it is only read.
 */
package com.evrivex.clientlib;

public class Constant {
    public static final String LABEL = "label";
    public static final String TOKEN = "token";

    /**
     * 返回状态0失败
     */
    public static final int INT_FAIL = 0;
    /**
     * 返回状态1成功
     */
    public static final int INT_SUCCESS = 1;

    public static final String PRINTER_CASE_CREATE = "print/case/create";
    public static final String PRINTER_CASE_QUERY = "print/case/query";

    /**
     * Unlike every other member this field is not final, so it is not inlined: any code can
     * reassign it, and later reads see the new value, which makes it a process-wide setting rather
     * than a fixed constant.
     */
    public static String AES_KEY = "YOUR_16_BYTE_KEY";

    /**
     * The delimiter starts with "$", a regular-expression metacharacter, so splitting on it with
     * String.split needs Pattern.quote or an escaped pattern, while indexOf and String.replace
     * treat it literally.
     */
    public static final String MSG_DELIMITER = "$-&";

    /**
     * A plain int port number, inside the 0–65535 range that TCP and UDP ports allow.
     */
    public static final int SERVER_PORT = 35908;

    /**
     * PARAM_LABEL holds "label_keep", not the "label" value of LABEL, so the two keys are not
     * interchangeable; in this group PARAM_IS_KEEP alone is camelCase, the rest are lower snake
     * case.
     */
    public static final String PARAM_LABEL = "label_keep";
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_DATA = "data";
    public static final String PARAM_SN = "sn";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_IS_KEEP = "isKeep";

    /**
     * Labels are slash-separated paths, usually resource, then action, then an optional qualifier;
     * for example "category/query/topMenu" reads as resource category, action query, qualifier
     * topMenu.
     */
    public static final String LABEL_CHECK_SERVER = "check/server";
    /** 交叉登录检验的接口 */
    public static final String LABEL_CROSS_REQUEST = "crossDevice/request";
    /** 交叉登录 */
    public static final String LABEL_CROSS_RESPONSE = "crossDevice/response";

    /**
     * Group codes run from LABEL_GOODS = 21 to LABEL_DOWNLOAD = 28 in steps of one, each declared
     * just above the string labels of its resource, but nothing here links a code to its strings,
     * so callers must pair them.
     */
    public static final int LABEL_GOODS = 21;
    /**
     * Declared among the goods labels, but it is a parameter key holding "all", not a label.
     */
    public static final String PARAM_ALL = "all";

    /**
     * 创建商品
     */
    public static final String LABEL_CREATE_GOODS = "goods/create";
    /**
     * 修改商品
     */
    public static final String LABEL_MODIFY_GOODS = "goods/modify";
    /**
     * 修改商品状态
     */
    public static final String LABEL_MODIFY_GOODS_STATUS = "goods/modify/status";
    /**
     * 删除商品
     */
    public static final String LABEL_DELETE_GOODS = "goods/delete";
    /**
     * 商品排序
     */
    public static final String LABEL_SORT_GOODS = "goods/sort";
    /**
     * 查询商品
     */
    public static final String LABEL_QUERY_GOODS = "goods/query";

    public static final int LABEL_CATEGORY = 22;
    /**
     * 查询分类二级
     */
    public static final String LABEL_QUERY_CATEGORY = "category/query";
    /**
     * 查询一级菜单
     */
    public static final String LABEL_QUERY_TOP_MENU = "category/query/topMenu";
    /**
     * 查询全部分类
     */
    public static final String LABEL_QUERY_CATEGORY_ALL= "category/query/all";
    /**
     * 通过分类id查询分类
     */
    public static final String LABEL_QUERY_CATEGORY_ID = "category/query/id";
    /**
     * 创建分类
     */
    public static final String LABEL_CREATE_CATEGORY = "category/create";
    /**
     * 修改分类名字
     */
    public static final String LABEL_MODIFY_CATEGORY_NAME = "category/modify/name";
    /**
     * 删除分类
     */
    public static final String LABEL_DELETE_CATEGORY = "category/delete";
    /**
     * 分类排序
     */
    public static final String LABEL_SORT_CATEGORY = "category/sort";

    public static final int LABEL_TAG = 23;
    /**
     * 创建tag
     */
    public static final String LABEL_CREATE_TAG = "tag/create";
    /**
     * 修改tag
     */
    public static final String LABEL_MODIFY_TAG_NAME = "tag/modify/name";
    /**
     * 删除tag
     */
    public static final String LABEL_DELETE_TAG = "tag/delete";
    /**
     * 查询tag
     */
    public static final String LABEL_QUERY_TAG = "tag/query";


    /**
     * tag排序
     */
    public static final String LABEL_SORT_TAG = "tag/sort";

    public static final int LABEL_ATTR = 24;
    /**
     * 创建属性
     */
    public static final String LABEL_CREATE_ATTR = "attr/create";
    /**
     * 删除属性
     */
    public static final String LABEL_DELETE_ATTR = "attr/delete";

    /**
     * No string labels follow this code; the image labels sit under the upload and download codes
     * 27 and 28 instead.
     */
    public static final int LABEL_FILE = 25;

    /**
     * Besides order labels, this group also declares the dinner area and table labels and the SMS
     * or e-mail label.
     */
    public static final int LABEL_ORDER = 26;
    /**
     * 创建订单
     */
    public static final String LABEL_CREATE_ORDER = "order/create";
    /**
     * 修改订单
     */
    public static final String LABEL_MODIFY_ORDER= "order/modify";
    /**
     * 删除订单
     */
    public static final String LABEL_DELETE_ORDER= "order/delete";
    /**
     * 通过订单id查询订单
     */
    public static final String LABEL_QUERY_ORDER_ID= "order/query/id";
    /**
     * 按时间查询订单
     */
    public static final String LABEL_QUERY_ORDER_TIME = "order/query/time";
    /**
     * 通过桌号和shopID查询order
     */
    public static final String LABEL_QUERY_TABLE_ORDER = "order/query/tableId";
    /**
     * 查询区域
     */
    public static final String LABEL_QUERY_AREA = "dinner/query/area";
    /**
     * 查询桌台信息
     */
    public static final String LABEL_QUERY_DINNER_AREA = "dinner/query/area";
    /**
     * 创建桌台信息
     */
    public static final String LABEL_CREATE_DINNER_AREA = "dinner/create/area";
    /**
     * 删除桌台信息
     */
    public static final String LABEL_DELETE_DINNER_AREA = "dinner/delete/area";
    /**
     * 修改桌台信息
     */
    public static final String LABEL_MODIFY_DINNER_AREA = "dinner/modify/area";
    /**
     * 桌台区域排序
     */
    public static final String LABEL_MODIFY_DINNER_AREA_SORT = "dinner/modify/area/sort";
    /**
     * 查询桌台详细信息
     */
    public static final String LABEL_QUERY_DINNER_TABLE = "dinner/query/table";
    /**
     * 创建桌台详细信息
     */
    public static final String LABEL_CREATE_DINNER_TABLE= "dinner/create/table";
    /**
     * 修改桌台详细信息
     */
    public static final String LABEL_MODIFY_DINNER_TABLE = "dinner/modify/table";
    /**
     * 删除桌台详细信息
     */
    public static final String LABEL_DELETE_DINNER_TABLE= "dinner/delete/table";
    /**
     * 修改桌台所属区域
     */
    public static final String LABEL_MODIFY_DINNER_TABLE_AREA = "dinner/modify/table/area";
    /**
     * 修改桌台状态
     */
    public static final String LABEL_MODIFY_DINNER_TABLE_STATUS = "dinner/modify/table/status";
    /**
     * 修改桌台排序
     */
    public static final String LABEL_MODIFY_DINNER_TABLE_SORT = "dinner/modify/table/sort";
    /**
     * 发送邮件短信
     */
    public static final String LABEL_SEND_SMS_EMAIL = "order/send/smsoremail";

    public static final int LABEL_UPLOAD = 27;
    public static final String LABEL_UPLOAD_GOODS = "goods/upload/img";

    public static final int LABEL_DOWNLOAD = 28;
    public static final String LABEL_DOWNLOAD_GOODS = "goods/download/img";

    /**
     * Action codes 91–96 are consecutive and overlap neither the group codes 21–28 nor the status
     * codes 0 and 1, yet a bare int still does not tell which of these sets it came from.
     */
    public static final int INT_ADD = 91;
    public static final int INT_DELETE = 92;
    public static final int INT_QUERY = 93;
    public static final int INT_MODIFY = 94;
    public static final int INT_SORT = 95;
    public static final int INT_STATISTICS = 96;

    public static final String PARAM_SHOP_ID = "shop_id";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_ID = "id";
    public static final String PARAM_TABLE_ID = "table_id";
    public static final String PARAM_NUM = "num";
    public static final String PARAM_KEY_LIST = "key_list";
    public static final String PARAM_MONEY = "money";
    public static final String PARAM_CASH = "cash";
    public static final String PARAM_REMARK = "remark";
    public static final String PARAM_MSN = "msn";
    public static final String PARAM_START_TIME = "start_time";
    public static final String PARAM_END_TIME = "end_time";
    public static final String PARAM_SHOP_NAME = "shop_name";
    public static final String PARAM_MENU_TYPE= "menu_type";
    public static final String PARAM_FILE = "file";

    /**
     * Statistics labels vary in word order: most end with "statistics" plus a qualifier,
     * "job/statistics" and "goods/statistics" have none, and "goods/sale/statistics/time" puts a
     * sub-resource before it.
     */
    public static final String LABEL_STATISTICS_ORDER_PAY = "order/statistics/pay";
    public static final String LABEL_STATISTICS_GOODS_TIME = "goods/statistics/time";
    public static final String LABEL_STATISTICS_GOODS_SALE_TIME = "goods/sale/statistics/time";
    public static final String LABEL_STATISTICS_JOB = "job/statistics";
    public static final String LABEL_STATISTICS_GOODS = "goods/statistics";

    public static final String LABEL_CREATE_JOB_ON = "job/create/on";
    public static final String LABEL_CREATE_JOB_OFF = "job/create/off";

    public static final String LABEL_QUERY_JOB_STATUS= "job/query/status";
    public static final String LABEL_QUERY_JOB_HISTORY= "job/query/history";

    public static final String LABEL_CHECK_USER= "shop/check/user";
    public static final String LABEL_QUERY_TIP= "shop/query/tip";

    public static final String LABEL_STATISTICS_ORDER_ALL = "order/statistics/all";
    /**
     * This label puts the action first ("update/shop"), unlike the resource-first shop labels
     * below such as "shop/update/paymentDevice", so code matching on a "shop/" prefix will not
     * catch it.
     */
    public static final String LABEL_UPDATE_SHOP = "update/shop";
    public static final String LABEL_SHOP_GET_HAPPY_HOUR_LIST = "shop/get/happyHourList";
    public static final String LABEL_SHOP_GET_SPEND_FREE_LIST = "shop/get/spendFreeList";
    public static final String LABEL_SHOP_GET_DEVICE_LIST = "shop/get/deviceList";
    public static final String LABEL_SHOP_GET_LANGUAGE_SETTINGS = "shop/get/languageSettings";
    public static final String LABEL_SHOP_GET_LANGUAGE_DETAILS = "shop/get/languageDetails";
    public static final String LABEL_SHOP_UPDATE_PAYMENT_DEVICE = "shop/update/paymentDevice";
    public static final String LABEL_SHOP_CHECK_ORDER_HOLDER = "shop/check/orderHolder";
    public static final String LABEL_SHOP_UPDATE_ORDER_HOLDER = "shop/update/orderHolder";

}
