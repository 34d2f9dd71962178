/*
 * Holds the kiosk ordering state: it turns the repository's menus, categories and tags into
 * per-menu pages of category headers and goods, keeps the shopping cart, and works out which happy
 * hour discounts and spend-free gifts apply right now. The init block rebuilds the pages with
 * flatData whenever the menus, categories, tags, the available happy hour list or the
 * refreshSaleStatus tick change, and runs useHappyHour on every goods item before publishing. Each
 * cart change goes to _shoppingCartInfoState first and is then copied onto the matching page by
 * updateGoodsSpec, so page counts follow the cart. The stock shown for a SKU is its stock minus
 * what the cart already holds of that SKU. The *AvailableList filters work only on lists already
 * loaded by getHappyHourList/getSpendFreeList or the setters, and no upsell check passes until
 * getUpsellSettings has stored settings.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cafe.adriel.voyager.navigator.Navigator
import com.evrivex.clientlib.entity.AttrEntity
import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.DinnerAreaEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SkuEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.evrivex.clientlib.entity.TagEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import com.google.gson.GsonBuilder
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.api.NettyApiService
import com.telletro.frontkiosk.control.api.OrderApiService
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.repository.IMainRepository
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.data.entity.Goods
import com.telletro.frontkiosk.data.entity.GoodsInfoWrapper
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.OrderHomeDataWrapper
import com.telletro.frontkiosk.data.entity.STATUS_STOCK_LIMITED
import com.telletro.frontkiosk.data.entity.ShoppingCartInfo
import com.telletro.frontkiosk.data.entity.SkuEntityInfo
import com.telletro.frontkiosk.data.entity.SpecAttrInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo
import com.telletro.frontkiosk.data.entity.TopMenuWrapper
import com.telletro.frontkiosk.data.entity.Type
import com.telletro.frontkiosk.data.entity.UpsellSettings
import com.telletro.frontkiosk.data.entity.getUsefulName
import com.telletro.frontkiosk.data.entity.hasStock
import com.telletro.frontkiosk.data.entity.limitStock
import com.telletro.frontkiosk.data.entity.online.OnlineMealVO
import com.telletro.frontkiosk.manager.MenuSaleTimeManager
import com.telletro.frontkiosk.transfer.http.commonDeal
import com.telletro.frontkiosk.transfer.http.silenceDeal
import com.telletro.frontkiosk.transfer.http.request.ReqGetUpsellMenu
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.page.order.goods.UpsellScreen
import com.telletro.frontkiosk.ui.page.order.spec.GoodsDetailScreen
import com.telletro.frontkiosk.ui.widget.ItemType
import com.telletro.frontkiosk.util.BD100
import com.telletro.frontkiosk.util.CommonUtil
import com.telletro.frontkiosk.util.PriceStringFormat
import com.telletro.frontkiosk.util.TimeUtils
import com.telletro.frontkiosk.util.cents2dollar
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val TAG = "OrderMainModel"

/**
 * Most work runs in viewModelScope coroutines on Dispatchers.Default, and results are published
 * through MutableStateFlow values.
 */
class OrderModel(application: Application) : AndroidViewModel(application) {

    /**
     * Kept so SPTools can read the shop id for the upsell requests.
     */
    private val application = application
    /**
     * Built on first use, so the service exists only once an upsell request is made.
     */
    private val orderService by lazy { OrderApiService.newInstance() }

    /**
     * The repository's category, menu, tag and area flows below are taken from this one shared
     * instance.
     */
    private val repository: IMainRepository = SingletonFactory.repository

    /**
     * 分类
     */
    private val categoryListState = repository.getCategoryData()

    /**
     * 菜单
     */
    val menuListState: StateFlow<List<TopMenuEntity>> = repository.getTopMenuData()

    /**
     * 标签
     */
    private val tagListState = repository.getTagData()

    val dinnerAreaState: StateFlow<List<DinnerAreaEntity>> = repository.getAreaData()

    /**
     * 由菜单转换到具体的商品
     */
    private val _orderHomeDataState = MutableStateFlow(OrderHomeDataWrapper())
    /**
     * Pages of the current menus, each holding category headers and Goods items with their cart
     * counts.
     */
    val orderHomeDataState = _orderHomeDataState.asStateFlow()

    /**
     * 购物车数据状态,已选商品
     */
    private val _shoppingCartInfoState = MutableStateFlow(ShoppingCartInfo())
    /**
     * The cart; every change replaces the ShoppingCartInfo object, and updateGoodsSpec then reads
     * the new value to recount a page.
     */
    val shoppingCartInfoState = _shoppingCartInfoState.asStateFlow()

    /**
     * 展示购物车页面
     */
    private val _showCartDetail = MutableStateFlow(false)
    val showCartDetail = _showCartDetail.asStateFlow()

    /**
     * 展示会员权益
     */
    private val _showMemberBenefits = MutableStateFlow(false)
    val showMemberBenefits = _showMemberBenefits.asStateFlow()

    /**
     * 展示 积攒免单活动
     * first: 积攒免单数据
     * second: 位置
     */
    private val _showSpend = MutableStateFlow<Pair<SpendFreeSettingEntity, Int>?>(null)
    val showSpend = _showSpend.asStateFlow()

    /**
     * 选中的菜单
     */
    val menuWrapperState: MutableStateFlow<TopMenuWrapper> = MutableStateFlow(TopMenuWrapper())

    /**
     * flatData resets this to Long.MAX_VALUE, and combineDishInfo lowers it to the smallest
     * positive nextChangeTimeMillis. When it is left at MAX_VALUE or at 0, no timed refresh is
     * scheduled.
     */
    var refreshSaleStatusInterval: Long = 0L//更新售卖状态Flow的间隔：等于菜品的切换售卖状态间隔的最小值

    /**
     * Only its changes matter: adding 1 re-triggers the combine in init, which rebuilds the pages
     * and their sale status.
     */
    val refreshSaleStatus = MutableStateFlow(0L)

    /**
     * 设置新任务时取消旧任务
     */
    var jobRefreshSaleStatus: Job? = null
        set(value) {
            // Cancelling before replacing keeps at most one pending sale-status refresh; assigning
            // null just cancels it, which is how flatData clears it.
            field?.cancel()
            field = value
        }

    //Happy Hour 活动列表
    private val _happyHoursListState = MutableStateFlow<List<HappyHourSettingEntity>?>(null)
    /**
     * Holds the output of getHappyHourAvailableList and stays null until that has run once; each
     * change re-runs the combine in init.
     */
    private val _happyHoursAvailableListState = MutableStateFlow<List<HappyHourSettingEntity>?>(null)
    val happyHoursListState = _happyHoursListState.asStateFlow()
    val happyHoursAvailableListState = _happyHoursAvailableListState.asStateFlow()

    //积攒免单状态列表
    private val _spendFreesListState = MutableStateFlow<List< SpendFreeSettingEntity>?>(null)
    /**
     * Holds the output of getSpendFreeAvailableList; getSpendFreeGoods reads it.
     */
    private val _spendFreesAvailableListState  = MutableStateFlow<List< SpendFreeSettingEntity>?>(null)
    val spendFreesListState = _spendFreesListState.asStateFlow()
    val spendFreesAvailableListState = _spendFreesAvailableListState.asStateFlow()

    private val _upsellMenuState = MutableStateFlow(emptyList<OnlineMealVO>())
    /**
     * Upsell suggestions, with goods already in the cart filtered out.
     */
    val upsellMenuState = _upsellMenuState.asStateFlow()

    /**
     * Pending debounce job from updateUpsellItemCount.
     */
    private var upsellMenuJob: Job? = null

    /**
     * Id of the meal whose count changed last; a new change to the same meal cancels the pending
     * callback.
     */
    private var lastAddGoodId: Int?  = null

    /**
     * Stays null until getUpsellSettings gets a result; while null, checkUpsellMenuAvailable
     * returns false.
     */
    var upsellSettingState: UpsellSettings? = null

    /**
     * toPay offers the upsell page only while this is 0.
     */
    var enterUpsellCount: Int = 0

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // combine emits once all five flows have a value and again on any change. The
            // available happy hour list and the tick are ignored as values: they only force a
            // rebuild, so goods get discounts that are current and sale status that is fresh.
            combine(
                menuListState,
                categoryListState,
                tagListState,
                happyHoursAvailableListState,
                refreshSaleStatus
            ) { menuList, categoryList, tagList, _, _ ->
                flatData(menuList, categoryList, tagList)
            }.collect { value ->
                value.dishInfoList.forEach {
                    // Pages mix Type headers with Goods items, so only Goods get a happy hour
                    // attached.
                    it.goodsList.forEach { item ->
                        if (item is Goods) {
                            useHappyHour(item.goodsSpec)
                        }
                    }
                }
                // Published only after every Goods item has its happy hour, so collectors never
                // see a page without discounts.
                _orderHomeDataState.value = value
            }
        }

        //菜单隐藏时间改变
        viewModelScope.launch(Dispatchers.Default){
            // Each change of the hidden-menu list bumps the tick, so flatData filters the menu bar
            // again.
            SingletonFactory.settingModel.hideMenuList.collectLatest {
                //更新菜单状态
                refreshSaleStatus.value = refreshSaleStatus.value + 1
            }
        }
    }

    /**
     * The cart is emptied only after the confirm model's cancelOrder returns, and the route goes
     * back to ordering last.
     */
    fun cancelOrder(){
        viewModelScope.launch(Dispatchers.Default) {
            SingletonFactory.confirmModel.cancelOrder()
            clearShoppingCart()
            RouteModel.backOrder()
        }
    }

    /**
     * Same order as cancelOrder: the confirm model completes first, then the cart is cleared and
     * the route goes back.
     */
    fun completeOrder(){
        viewModelScope.launch(Dispatchers.Default) {
            SingletonFactory.confirmModel.completeOrder()
            clearShoppingCart()
            RouteModel.backOrder()
        }
    }

    /**
     * Resets the cart and closes any open spend-free panel for a new customer.
     */
    fun startOrdering(){
        clearShoppingCart()
        showSpend(null)
    }

    fun updateMenuActive(menuWrapper: TopMenuWrapper){
        menuWrapperState.value = menuWrapper
    }

    fun checkMenuAvailable(goods: Goods): Boolean {
        return checkMenuAvailable(goods.goodsSpec)
    }

    /**
     * Asks MenuSaleTimeManager with the menu id (the category's pid), the category id and the
     * goods id, so a goods item is unavailable when it is off sale at any of these levels.
     */
    fun checkMenuAvailable(goods: GoodsSpecInfo): Boolean {
        return MenuSaleTimeManager.getSaleStatus(
            goods.categoryEntity.pid,
            goods.categoryEntity.categoryId,
            goods.goodsEntity.goodsId
        ).isSale
    }

    /**
     * Checks run in order and stop at the first failure: menu on sale, some SKU in stock, then for
     * spend-free gifts only the SKU stock, the one-gift rule and the minimum spend. Example: a
     * gift needing 20.00 with a subtotal after discount of 15.50 gives 15.50 < 20.00, so it
     * returns false.
     */
    fun checkAvailable(goods: GoodsSpecInfo): Boolean {
        val confirmOrderVM = SingletonFactory.confirmModel
        //检查菜单是否可售
        if(!checkMenuAvailable(goods)){
            return false
        }
        //商品是否无货
        if (isGoodsOutOfStock(goods)) {
            return false
        }
        //高级功能判定
        if(goods.isSpendFree()) {
            // The subtotal and the gift already taken are read from the confirm model's order, not
            // from this model's cart.
            val oCInfo = confirmOrderVM.orderConfirmInfo.value
            //1. 检查是否触发过其他赠品
            val spendGet = oCInfo.shoppingCartInfo.withSpendFree
            //2. 检查规格是否无货
            if(goods.isSkuOutOfStock()){
                return false
            }
            //3. 检查赠品是否被取
            if(spendGet != null && (spendGet.goodsId != goods.goodsId && spendGet.skuId != goods.skuId))  {
                return false
            }
            //4. 检查是否满店内消费已达赠品设定最低消费额度
            val baseAmount = oCInfo.subtotalAfterDiscount
            // Converted with cents2dollar to compare with subtotalAfterDiscount. A missing
            // spend-free rule or amount counts as "0", which a subtotal of zero or more always
            // meets.
            val minimumSpendAmount = goods.spendFree?.minimumSpendAmount?.cents2dollar() ?: "0"
            if(baseAmount.compareTo(minimumSpendAmount.toBigDecimal()) < 0){
                return false
            }
        }
        return true
    }

    fun showCart(isShow: Boolean) {
        _showCartDetail.value = isShow
    }

    fun showMemberBenefits(isShow: Boolean) {
        _showMemberBenefits.value = isShow
    }

    fun showSpend(spend: Pair<SpendFreeSettingEntity, Int>?) {
        _showSpend.value = spend
    }

    /**
     * 清空购物车
     */
    @Synchronized
    fun clearShoppingCart(){
        // Empties the cart and resets page counts. @Synchronized only keeps concurrent calls of
        // this method apart; the other cart updates rely on MutableStateFlow.update instead.
        _shoppingCartInfoState.update { ShoppingCartInfo() }
        // Page counts are cleared too, so no goods item still shows a cart quantity.
        _orderHomeDataState.update {
            //移除购物车
            it.reset()
        }
        // An empty cart has nothing to show, so the detail panel closes.
        _showCartDetail.value = false
    }

    /**
     * Searches the raw repository categories, not the built pages, so it can return goods the menu
     * hides or does not sell now. On duplicate ids the first match wins; it returns null when none
     * matches.
     */
    fun findGoodsEntity(goodsId: String): GoodsEntity?  {
        categoryListState.value.forEach {
            it.goodsList.forEach {
                    goodsEntity ->
                if (goodsEntity.goodsId == goodsId) {
                    return goodsEntity
                }
            }
        }
        return null
    }

    /**
     * 刷新购物车
     */
    fun filterShoppingCart(){
        // Drops cart lines whose goods no longer appear on any page, for example after a menu goes
        // off sale or is rebuilt without them.
        viewModelScope.launch(Dispatchers.Default) {
            //菜单中已找不到的商品要移除
            _shoppingCartInfoState.update {
                    oldInfo ->
                val removeList = ArrayList<GoodsSpecInfo>()
                oldInfo.goodsInfoList.forEach {
                        it1 ->
                    if (_orderHomeDataState.value.findGoods(it1.goodsEntity.goodsId) == null) {
                        //找到需要删除的
                        removeList.add(it1)
                    }
                }
                // removeList is rebuilt inside the lambda because update may run it again when
                // another update lands first.
                oldInfo.remove(removeList)
            }
        }
    }

    /**
     * 检查购物车里的赠品还能否使用，如果不能则移除
     */
    fun filterShoppingCartWithSpendGet(isRemoveToast: Boolean = false){
        //购物车里没有积攒免单赠品直接返回
        if(!_shoppingCartInfoState.value.isUseSpendFree()) {
            // Checked before launching, so a cart without gifts costs no coroutine.
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            // Cart and subtotal are read once here; the removal below works from this snapshot's
            // lines.
            val cartInfo = _shoppingCartInfoState.value
            val baseAmount = SingletonFactory.confirmModel.orderConfirmInfo.value.subtotalAfterDiscount
            val removeList = ArrayList<GoodsSpecInfo>()
            //找到未达到最低消费额度的赠品
            cartInfo.goodsInfoList.forEach {
                // Same minimum rule as checkAvailable. Example: a gift whose minimum converts to
                // 50 against a subtotal of 30 is removed.
                val minimumSpendAmount = it.spendFree?.minimumSpendAmount?.cents2dollar() ?: "0"
                val minimumSpendAmountBD = minimumSpendAmount.toBigDecimal()
                // Lines without a spend-free rule never qualify, even though their minimum
                // defaults to "0".
                if(it.spendFree != null && baseAmount.compareTo(minimumSpendAmountBD) < 0) {
                    removeList.add(it)
                }
            }
            if(removeList.any()){
                if(isRemoveToast) {
                    // The toast is shown only when the caller asks for it; removal happens either
                    // way.
                    postToastEvent(R.string.spend_toast_item_remove)
                }
                _shoppingCartInfoState.update {
                    cart ->
                    val notifyList = ArrayList<GoodsSpecInfo>()
                    // notifyList keeps every line from before the removal, removed gifts included,
                    // so after the delay each affected page is recounted against the cart without
                    // the gifts.
                    notifyList.addAll(cart.goodsInfoList)
                    launch {
                        //刷新商品规格显示, once the cart without the gifts is in place
                        delay(1000)
                        notifyList.forEach { updateGoodsSpec(it) }
                    }
                    // Returns the cart without the gifts that fell below their minimum.
                    cart.remove(removeList)
                }
            }
        }
    }

    fun refreshShoppingCart(){
        // Login state is read once, before the coroutine, and used for the member-gift filter
        // below.
        val isLogin = SingletonFactory.confirmModel.isLogin()
        viewModelScope.launch (Dispatchers.Default) {
            //刷新可用的活动
            val isUpdateHappy = suspendCoroutine<Boolean> { continuation ->
                getSpendFreeAvailableList()
                // The coroutine waits only for the happy hour filter. The spend-free filter is
                // started alongside without waiting, and isUpdateHappy is true only when the happy
                // hour callback reports no error.
                getHappyHourAvailableList { e, _ ->
                    continuation.resume(e == null)
                }
            }
            if(isUpdateHappy){
                //刷新一次购物车里的happy
                _shoppingCartInfoState.update {
                    // useHappyHour sets each line's happyHour in place; a new ShoppingCartInfo is
                    // built around the same lines.
                    ShoppingCartInfo(it.goodsInfoList.map { spec ->
                        useHappyHour(spec)
                        spec
                    })
                }
            }
            if(!isLogin){
                //移除会员专享的积攒免单赠品
                _shoppingCartInfoState.update { info ->
                    ShoppingCartInfo(info.goodsInfoList.filter {
                        spec ->
                        !(spec.spendFree != null && spec.spendFree!!.crowd == 2)
                    })
                }
            }
        }
    }

    /**
     * 修改购物车
     */
    fun changeShoppingCart(
        specInfo: GoodsSpecInfo, 
        isAdd: Boolean, 
        isSingle: Boolean = true,
        count: Int = -1,
        reserveSpendGet: Boolean = true,
        callback: (()->Unit)? = null,
    ) {
        // A line is matched by its feature. With two matches (a gift and a normal line), removing
        // a gift changes the gift line and any other case changes the normal line. With one match
        // that is a gift, adding clones specInfo with clone(0) as a separate line, so the gift
        // line keeps its count; with no match, specInfo itself is changed.
        viewModelScope.launch(Dispatchers.Default) {
            val totalInfo = _shoppingCartInfoState.value
            //确认一下
            val infoList = totalInfo.goodsInfoList.filter {
                it.feature == specInfo.feature
            }
            //最后修改的spec
            var modifiedSpec: GoodsSpecInfo = specInfo
            if(infoList.size > 1){//同一份spec有两份(即：赠品 - 普通品)
               if(!isAdd && specInfo.isSpendFree()){
                   modifiedSpec = infoList.first {
                       it.isSpendFree()
                   }
               } else {
                   modifiedSpec = infoList.first { 
                       !it.isSpendFree()
                   }
               }
            } else if(infoList.any()){
                val existSpec = infoList.first()
                modifiedSpec = if(isAdd && existSpec.isSpendFree()){
                    //已存在的是赠品：复制一份新规格
                    specInfo.clone(0)
                } else {
                    existSpec
                }
            }

            // A count other than -1 sets an absolute quantity; the default of -1 steps the count
            // by one in the direction of isAdd.
            if(count != -1){
                modifiedSpec.setCount(count)
            } else {
                modifiedSpec.updateCount(isAdd)
            }

            //更新count数量
            val newOrderInfo = totalInfo.update(modifiedSpec, isSingle)

            // The cart popup closes once nothing is left in it.
            if(newOrderInfo.count == 0){
                //隐藏购物车弹窗
                _showCartDetail.value = false
            }
            //UI更新
            _shoppingCartInfoState.update { newOrderInfo }
            // Runs after the cart update because updateGoodsSpec reads the new cart to recount the
            // page.
            updateGoodsSpec(modifiedSpec)
            // The callback runs on the Default dispatcher, after both the cart and the page are
            // updated.
            callback?.invoke()
        }
    }

    fun addToShoppingCart(specInfo: GoodsSpecInfo, callback: (()->Unit)? = null){
        // Adds specInfo as given through ShoppingCartInfo.add, then recounts its page; the
        // callback runs after both, on the Default dispatcher.
        viewModelScope.launch(Dispatchers.Default) {
            //更新count数量
            val newOrderInfo = _shoppingCartInfoState.value.add(specInfo)
            //UI更新
            _shoppingCartInfoState.update { newOrderInfo }
            updateGoodsSpec(specInfo)
            callback?.invoke()
        }
    }

    /** Opens a cart line in the goods detail; the detail's result takes the line's place. */
    fun editGoods(navigator: Navigator, specInfo: GoodsSpecInfo) {
        // The detail edits a clone, so the line changes only through replaceShopping.
        navigator.push(GoodsDetailScreen(specInfo.clone()) { newSpec -> replaceShopping(newSpec, specInfo) })
    }

    /** One more (isAdd) or one less of a cart line; a line down to 0 leaves the cart. */
    fun updateGoodsCount(specInfo: GoodsSpecInfo, isAdd: Boolean) = changeShoppingCart(specInfo, isAdd, false)

    /**
     * Checkout from the menu: the upsell page first when its settings turn it on, it has goods and
     * it was not shown in this order yet; else straight on (toPay(false)).
     */
    fun toPay(navigator: Navigator, toPay: (Boolean) -> Unit) {
        // getUpsellMenu(1, true) fetches with the loading helper; count is the number of
        // suggestions left after goods already in the cart are filtered out, and 0 skips the
        // upsell page.
        if (enterUpsellCount == 0 && checkUpsellMenuAvailable(1)) {
            getUpsellMenu(1, true) { count -> if (count == 0) toPay(false) else navigator.push(UpsellScreen(toPay)) }
        } else {
            toPay(false)
        }
    }

    /**
     * Builds a new spec for the chosen SKU with count 1 and the SKU's remaining stock, and carries
     * over the happy hour and spend-free rule. The cart is not touched; the caller decides what to
     * do with the result.
     */
    fun updateSku(specInfo: GoodsSpecInfo, skuInfo: SkuEntityInfo): GoodsSpecInfo{
        //按新的sku生成规格
        val sku = skuInfo.skuEntity

        val skuList = getSkuSpecMap(specInfo.goodsEntity)
        val owInfo = GoodsSpecInfo.create(specInfo.categoryEntity, specInfo.goodsEntity, sku, 1, getSkuRemainStockNum(sku), skuList)
        owInfo.happyHour = specInfo.happyHour
        owInfo.spendFree = specInfo.spendFree
        return owInfo
    }

    fun replaceShopping(newSpec: GoodsSpecInfo, sourceSpec: GoodsSpecInfo) {
        // replace swaps sourceSpec for newSpec in the cart before the page is recounted.
        viewModelScope.launch(Dispatchers.Default) {
            //替换规格并更新UI
            _shoppingCartInfoState.update { it.replace(newSpec, sourceSpec) }
            updateGoodsSpec(newSpec)
        }
    }

    /**
     * 是否所有规格都无货
     * true:无货
     * false:有货
     */
    fun isGoodsOutOfStock(specInfo: GoodsSpecInfo): Boolean {
        // Only STATUS_STOCK_LIMITED SKUs can run out, so a single SKU of any other status makes
        // this false. An empty skuList gives true. Example: limited SKUs with stock 3 and 2 while
        // the cart holds 3 and 2 leave 0 and 0, so the goods count as out of stock.
        val allOutStock = specInfo.goodsEntity.skuList.all {
            sku ->
            if(sku.status == STATUS_STOCK_LIMITED) {
                return@all getSkuRemainStockNum(sku) <= 0
            }
            return@all false
        }
        return allOutStock
    }

    /**
     * 检查购物车商品是否下架或无货
     * 通过: 执行block
     * 不通过: 弹出无货或者下架通知
     */
    fun checkStockAvailable(context: Context, block: ()->Unit){
        //检查购物车库存
        val shopping = _shoppingCartInfoState.value
        // Compares the cart with the latest repository data and stops at the first problem with a
        // toast, without running block. SKU counts are summed over all cart lines: two lines of
        // one SKU with counts 2 and 3 against stockNum 4 give 5 > 4, which is out of stock.
        val goodsList = categoryListState.value.flatMap { it.goodsList }
        val attrList = tagListState.value.flatMap { it.attrList }
        // Cart lines grouped by SKU, so each SKU's total is checked once.
        val needCheckSubCategory = mutableMapOf<SkuEntity, MutableList<GoodsSpecInfo>>()
        shopping.goodsInfoList.forEach {
            //按sku分组
            val goodsInfoListCertainSkuList = needCheckSubCategory.getOrPut(it.skuEntity) { ArrayList<GoodsSpecInfo>() }
            goodsInfoListCertainSkuList.add(it)
        }
        // Only tags and attributes chosen with a count above 0 are checked.
        val needCheckTagInfoList = shopping.goodsInfoList.flatMap { it.tagInfoList.filter { it.count > 0 } }
        val needCheckAttrInfoList = needCheckTagInfoList.flatMap { it.attrList.filter { it1 -> it1.count > 0 } }
        val needCheckAttrs = mutableMapOf<AttrEntity, MutableList<SpecAttrInfo>>()
        needCheckAttrInfoList.forEach { attrInfo ->
            val attrInfoList = needCheckAttrs.getOrPut(attrInfo.attrEntity) { ArrayList() }
            attrInfoList.add(attrInfo)
        }

        for(certainGoodsSkuCategory in needCheckSubCategory){
            val shoppingCount = certainGoodsSkuCategory.value.fold(0){ acc, next ->
                acc + next.count
            }
            // Every line in a group shares the SKU, so the first line's goods stands for the group
            // in messages.
            val goodsEntity = certainGoodsSkuCategory.value[0].goodsEntity
            val skuEntity = certainGoodsSkuCategory.key
            // Three failures are possible, each with its own toast: the goods has left the menu
            // data, its SKU has, or a limited SKU has less stock than the cart total. The
            // comparison uses the full stockNum because shoppingCount already holds the whole
            // cart.
            goodsList.firstOrNull { it.goodsId == goodsEntity.goodsId }?.let {
                it.skuList.firstOrNull {
                    sku ->
                    sku.skuId == skuEntity.skuId
                }?.let {
                    //限制库存且库存小于购物车数量
                    if(it.limitStock() && shoppingCount > it.stockNum){
                        postToastEvent(context.getString(R.string.toast_goods_sku_out_of_stock, goodsEntity.getUsefulName(), skuEntity.getUsefulName(), it.stockNum))
                        return
                    }
                } ?: let {
                    postToastEvent(context.getString(R.string.toast_goods_sku_ban, goodsEntity.getUsefulName(), skuEntity.getUsefulName()))
                    return
                }
            } ?: let {
                postToastEvent(context.getString(R.string.toast_goods_ban, goodsEntity.getUsefulName()))
                return
            }
        }
        for(certainAttrMap in needCheckAttrs){
            // A missing attribute counts as banned; one that is present fails when hasStock is
            // false.
            attrList.firstOrNull { it.attrId == certainAttrMap.key.attrId }?.let { curAttr ->
                if(!curAttr.hasStock()){
                    postToastEvent(context.getString(R.string.toast_attr_out_of_stock, certainAttrMap.key.getUsefulName()))
                    return
                }
            } ?: let {
                postToastEvent(context.getString(R.string.toast_attr_ban, certainAttrMap.key.getUsefulName()))
                return
            }
        }
        //检查通过
        block.invoke()
    }

    /**
     * 修改规格
     * 生成全新对象
     */
    internal fun updateGoodsSpec(specInfo: GoodsSpecInfo){
        // Finds the page holding this goods, clears its counts and matches every cart line onto it
        // again with GoodsSpecCartMatcher. The page changes in place, and a clone of the wrapper
        // becomes the new state. When no page holds the goods, the state is still replaced by a
        // clone.
        _orderHomeDataState.update {
            orderState ->
            val goodsTotalInfo = _shoppingCartInfoState.value.goodsInfoList
            val goodsInfoWrapper = orderState.findPage(specInfo.goodsEntity.goodsId)
            goodsInfoWrapper?.let {
                it.reset()
                it.forEachGoodsSpec(GoodsSpecCartMatcher(goodsTotalInfo))
            }
            orderState.clone()
        }
    }

    /**
     * 获取规格列表
     */
    private fun getSkuSpecMap(goodsEntity: GoodsEntity): Map<SkuEntityInfo, List<SpecTagInfo>>{
        // Each SKU is keyed with its remaining stock after the cart, alongside its known tags.
        val skuSpecMap = HashMap<SkuEntityInfo, List<SpecTagInfo>>()
        goodsEntity.skuList.forEach { sku ->
            val skuEntityInfo = SkuEntityInfo(sku, getSkuRemainStockNum(sku))
            skuSpecMap[skuEntityInfo] = getTagList(sku)
        }
        return skuSpecMap
    }
    
    /**
     * 获取默认规格
     */
    private fun getGoodsSpec(category: CategoryEntity, goodsEntity: GoodsEntity): GoodsSpecInfo {
        //获取购物车数量
        val totalGoodsList = _shoppingCartInfoState.value.goodsInfoList
        // Only the first cart line of this goods gives the count, or 0 when none exists; other
        // lines of the same goods are not added.
        val targetGoodsList = totalGoodsList.firstOrNull {
            it.goodsEntity.goodsId == goodsEntity.goodsId
        }
        val count = targetGoodsList?.count ?: 0

        val skuSpecMap = getSkuSpecMap(goodsEntity)
        // Requires at least one SKU; the default spec always starts from the first one.
        val sku = goodsEntity.skuList[0]
        return GoodsSpecInfo.create(category, goodsEntity, sku, count, getSkuRemainStockNum(sku), skuSpecMap)
    }

    /**
     * Picks the first SKU that can still be sold. Example: SKU A limited with 0 left and SKU B
     * unlimited gives B; if every SKU is limited with 0 left, A (the first) is used anyway.
     */
    fun copyGoodsSpec(specInfo: GoodsSpecInfo, count: Int): GoodsSpecInfo {
        val skuList = getSkuSpecMap(specInfo.goodsEntity)
        //选取第一个有货的规格，都无货则取第一个
        val defaultSku = specInfo.goodsEntity.skuList.filter {
            it.status != STATUS_STOCK_LIMITED || getSkuRemainStockNum(it) > 0
        }.ifEmpty {
            specInfo.goodsEntity.skuList
        }.first()
        val owInfo = GoodsSpecInfo.create(specInfo.categoryEntity, specInfo.goodsEntity, defaultSku, count, getSkuRemainStockNum(defaultSku), skuList)
        owInfo.happyHour = specInfo.happyHour //share
        owInfo.spendFree = specInfo.spendFree //share
        return owInfo
    }

    /**
     *  计算剩余库存
     *  取当前已加入购物车的数量，按skuid合并然后与库存相减
     */
    private fun getSkuRemainStockNum(skuEntity: SkuEntity): Int{
        // Counts every cart line of this SKU, gifts included. Example: stockNum 10 with lines of 2
        // and 3 gives 5; the result goes below 0 when the cart holds more than the stock.
        val cartList = shoppingCartInfoState.value.goodsInfoList.filter { it.skuEntity.skuId == skuEntity.skuId }
        val count = cartList.fold(0){
                acc, next ->
            acc + next.count
        }
        return skuEntity.stockNum - count
    }

    /**
     * 获取标签列表
     */
    private fun getTagList(skuEntity: SkuEntity): List<SpecTagInfo> {
        // Keeps the SKU's tag order and skips tag ids that are not in the current tag list.
        val specTagList = ArrayList<SpecTagInfo>()
        tagListState.value.let { tagEntityList ->
            //遍历标签
            skuEntity.tagEntityList?.forEach {
                skuTagId ->
                tagEntityList.find { it.tagId == skuTagId }?.let { specTag ->
                    specTagList.add(SpecTagInfo(specTag))
                }
            }
        }
        return specTagList
    }

    /**
     * 转换平铺数据，两层：分类、商品
     */
    internal suspend fun flatData(
        menuList: List<TopMenuEntity>,
        categoryList: List<CategoryEntity>,
        tagList: List<TagEntity>
    ): OrderHomeDataWrapper {
        // Without menus everything becomes one page with menu id "-1"; this branch starts no
        // refresh timer.
        if(menuList.isEmpty()){
            //无菜单时整体转换
            val infoWrapper = combineDishInfo("-1", categoryList, tagList)
            return OrderHomeDataWrapper(hasMenu = false, dishInfoList = listOf(infoWrapper))
        }
        //取消上次的刷新任务
        jobRefreshSaleStatus = null
        //检查间隔先设为最大值，由combineDishInfo取最小
        refreshSaleStatusInterval = Long.MAX_VALUE
        //按菜单(pid)分组分类
        val menuOfCategoryMap = HashMap<String, MutableList<CategoryEntity>>()
        //遍历目前列表不为空的分类
        categoryList.forEach {
            // Categories without goods are dropped before grouping, so they never produce headers.
            if(it.goodsList.isNotEmpty()) {
                menuOfCategoryMap.getOrPut(it.pid, { ArrayList() }).add(it)
            }
        }
        //没有可售商品的菜单
        val excludeList = ArrayList<String>()
        val dishInfoList = ArrayList<GoodsInfoWrapper>()
        // Pages are added in the HashMap's iteration order, not in menuList order.
        menuOfCategoryMap.forEach { (pid, list) ->
            val page = combineDishInfo(pid, list, tagList)
            // A menu whose page has no goods on sale goes into excludeList, which takes it off the
            // menu bar below.
            if(page.goodsList.isEmpty()) {
                excludeList.add(pid)
            } else {
                dishInfoList.add(page)
            }
        }
        //筛选有商品的菜单
        val tempFilter = ArrayList<TopMenuEntity>()
        menuList.forEach { menu ->
            if(excludeList.contains(menu.categoryId)){
                return@forEach
            }
            // A menu with no grouped categories gives 0 and is left off the menu bar.
            val menuGoodsCount = menuOfCategoryMap[menu.categoryId]?.fold(0) { acc, category -> acc + category.goodsList.size } ?: 0
            if(menuGoodsCount != 0) {
                tempFilter.add(menu)
            }
        }

        //隐藏菜单单独处理
        val hideMenuList = SingletonFactory.settingModel.hideMenuList.value
        // Hidden menus are taken off the menu bar only; their pages stay in dishInfoList.
        val filterMenuList = tempFilter.filter {
            !hideMenuList.contains(it.categoryId)
        }

        // Replaces the menu list while keeping the rest of the wrapper.
        menuWrapperState.update { it.clone(menuList = filterMenuList) }

        // The interval is used as a delay in milliseconds. Example: if the earliest change among
        // the goods is 90000, the tick fires after 90 s, the combine rebuilds the pages, and
        // flatData schedules the next tick.
        if(refreshSaleStatusInterval != Long.MAX_VALUE && refreshSaleStatusInterval > 0) {
            //如果有间隔，后台检测切换售卖状态
            jobRefreshSaleStatus = viewModelScope.launch {
                delay(refreshSaleStatusInterval)
                refreshSaleStatus.value = refreshSaleStatus.value + 1
            }
        }
        return OrderHomeDataWrapper(hasMenu = true, dishInfoList = dishInfoList)
    }

    /**
     * 合并数据
     */
    private suspend fun combineDishInfo(menuId: String, categoryList: List<CategoryEntity>, tagList: List<TagEntity>): GoodsInfoWrapper {
        val typeList = ArrayList<Type>()
        val dishList = ArrayList<Goods>()
        //复用的售卖状态对象
        val tempStatus = MenuSaleTimeManager.MenuSaleStatus()
        val dishInfoList = ArrayList<Any>()

        //被移除的空分类数量
        var typeCount = 0
        //遍历分类、商品
        categoryList.forEachIndexed { index, category ->
            //-----------------------------生成分类header------------------------------
            val position = index - typeCount
            val categoryHeader = Type(position, ItemType.Head, category)
            typeList.add(categoryHeader)
            val categoryGroup = ArrayList<Any>()
            categoryGroup.add(categoryHeader)//必然有一个分类header
            //-----------------------------生成分类header, END----------------------------

            //------------------------------查询售卖状态并生成商品------------------------------
            category.goodsList.forEach {
                //获取售卖状态和下一次变化时间
                MenuSaleTimeManager.getSaleStatus(menuId, category.categoryId, it.goodsId, tempStatus)
                val interval = refreshSaleStatusInterval
                // Values below 1 mean no upcoming change and are ignored, so only positive times
                // can shorten the refresh interval.
                if(tempStatus.nextChangeTimeMillis >= 1 && tempStatus.nextChangeTimeMillis < interval) {
                    refreshSaleStatusInterval = tempStatus.nextChangeTimeMillis
                }
                if(tempStatus.isSale) {
                    // Requires the goods to have at least one SKU.
                    val sku = it.skuList[0]
                    val tagInfoList = ArrayList<SpecTagInfo>()
                    //遍历标签
                    sku?.tagEntityList?.let {
                        skuTagList ->
                        skuTagList.forEach {
                                skuTagId ->
                            tagList.find { it.tagId == skuTagId }?.let {
                                tagInfoList.add(SpecTagInfo(it))
                            }
                        }
                    }
                    //获取默认的规格
                    val specInfo = getGoodsSpec(category, it)
                    val newGoods = Goods(position, ItemType.Content, specInfo)
                    dishList.add(newGoods)
                    categoryGroup.add(newGoods)
                }
            }

            // Only the header was added, so the category has nothing on sale and it is dropped
            // along with its header.
            if(categoryGroup.size == 1){
                categoryGroup.clear()
                typeList.remove(categoryHeader)
                typeCount++
            }
            //add所有分组元素
            dishInfoList.addAll(categoryGroup)
        }
        return GoodsInfoWrapper(menuId, typeList,  dishInfoList)
    }

    /** 获取推荐加购菜单 */
    fun getUpsellMenu(showType: Int, showLoading: Boolean = false, callback: ((Int) -> Unit)? = null) {
        // When the switch is off, the list is cleared and the method returns without calling
        // callback.
        if (!checkUpsellMenuAvailable(showType)){//本地判断开关是否打开
            _upsellMenuState.update { emptyList() }
            return
        }
        viewModelScope.launch {
            // Goods ids come from the confirm model's cart and must be numeric, since toInt throws
            // otherwise.
            val addGoodIds = SingletonFactory.confirmModel.orderConfirmInfo.value.shoppingCartInfo.goodsInfoList.map {
                it.goodsEntity.goodsId.toInt()
            }
            // "0" is sent when no shop info is stored.
            val shopId = SPTools.getShopInfo(application)?.shopId ?: "0"
            val menu = ReqGetUpsellMenu(6, addGoodIds, shopId.toInt(), showType)
            // Both branches handle a result the same way: filter out cart goods, publish, and
            // report the count. They differ only in the response helper used, commonDeal or
            // silenceDeal.
            if (showLoading) {
                orderService.getUpsellMenu(menu).commonDeal { list ->
                    val upsell = filterUpsellInShoppingCart(list ?: emptyList())
                    _upsellMenuState.update { upsell }
                    callback?.invoke(upsell.size)
                }
            } else {
                orderService.getUpsellMenu(menu).silenceDeal { list ->
                    val upsell = filterUpsellInShoppingCart(list ?: emptyList())
                    _upsellMenuState.update { upsell }
                    callback?.invoke(upsell.size)
                }
            }
        }
    }

    /**
     * Pad scenes never show upsell. Otherwise enable and kioskEnable must both be 1; showType 1
     * also needs kioskCheckoutBefore and showType 2 needs kioskOnCheckout. Any other showType
     * passes once the two common flags are 1.
     */
    fun checkUpsellMenuAvailable(showType: Int): Boolean {
        if (SingletonFactory.settingModel.isPadScene()) {
            return false
        }
        if (upsellSettingState?.enable != 1) {
            return false
        }
        if (upsellSettingState?.kioskEnable != 1) {
            return false
        }
        if (showType == 1 && upsellSettingState?.kioskCheckoutBefore != 1) {
            return false
        }
        if (showType == 2 && upsellSettingState?.kioskOnCheckout != 1) {
            return false
        }
        return true
    }

    /** 去掉已加入购物车的推荐品 */
    fun updateUpsell(): List<OnlineMealVO> {
        // Filters the current list again against the cart, publishes it and returns it.
        val upsell = filterUpsellInShoppingCart(_upsellMenuState.value)
        _upsellMenuState.update { upsell }
        return upsell
    }

    /** 推荐列表里：加减购
     * isAdd -> 加
     * isAdd = false -> 减
     * */
    fun updateUpsellItemCount(meal: OnlineMealVO, isAdd: Boolean, callback: (Int) -> Unit) {
        // The list shows the new count at once, and the callback comes 2 s later. A further change
        // to the same meal within that time cancels the pending callback, so only the latest count
        // is reported. A change to a different meal leaves the earlier job running, though
        // upsellMenuJob then points only to the newest.
        val newCount = meal.getCount(isAdd)
        val mealId = meal.id
        val lastId = lastAddGoodId
        if (lastId != null && mealId == lastId) {
            //如果是上次的就打断
            upsellMenuJob?.cancel()
        }
        upsellMenuJob = viewModelScope.launch {
            _upsellMenuState.update {
                it.map {
                    if (it.id == meal.id) {
                        val newMeal = it.copy()
                        newMeal.count = newCount
                        newMeal
                    } else {
                        it
                    }
                }
            }
            //防抖操作
            delay(2000)
            callback.invoke(newCount)
        }
        // Stored after launching so the next call can tell whether it hits the same meal.
        lastAddGoodId = meal.id
    }

    /** 拿着新列表去判断购物车里是否有推荐品 */
    internal fun filterUpsellInShoppingCart(upsellList: List<OnlineMealVO>): List<OnlineMealVO> {
        //已经在购物车的去掉
        val shoppingList = _shoppingCartInfoState.value.goodsInfoList
        // Goods ids are strings while upsell ids are converted with toString, so the two must
        // match textually.
        val newUpsellList = upsellList.filter { upsell ->
            shoppingList.none { shopping ->
                shopping.goodsEntity.goodsId == upsell.id.toString()
            }
        }
        return newUpsellList
    }

    fun findGoodsByGoodsId(goodsId: String): Goods? {
        return _orderHomeDataState.value.findGoods(goodsId)
    }

    fun getUpsellSettings() {
        viewModelScope.launch {
            val shopId = SPTools.getShopInfo(application)?.shopId ?: "0"
            // Stored as returned; checkUpsellMenuAvailable reads it on each call.
            orderService.getUpsellSetting(shopId).silenceDeal { upsellSettingState = it }
        }
    }

    fun setHappyHourList(list: List<HappyHourSettingEntity>?) {
        // Only stores the list; getHappyHourAvailableList must run before the available list
        // reflects it.
        _happyHoursListState.value = list
    }

    fun getHappyHourList(callback: ((Throwable?, List<HappyHourSettingEntity>?)->Unit)? = null) {
        // On error the previous list is kept; the callback always gets the error and the list.
        NettyApiService.getHappyHourList { e: Throwable?, list: List<HappyHourSettingEntity>? ->
            if (e == null) {
                _happyHoursListState.value = list
            }
            callback?.invoke(e, list)
        }
    }

    fun getHappyHourAvailableList(callback: ((Throwable?, List<HappyHourSettingEntity>?)->Unit)? = null) {
        // Filters the loaded list down to the happy hours active now. Each must be undeleted and
        // enabled; a member-only one (crowd 2) in a kiosk needs a login; it needs a start day, a
        // channel match (6 in kiosk scenes, 5 otherwise), a weekday match, a valid date range, a
        // time slot containing now, and a discount above 0. A null list gives an empty list. The
        // callback is reached only on success, with a null error.
        viewModelScope.launch (Dispatchers.Default + HappyHourExceptionHandler()) {
            val hhData = happyHoursListState.value
            val shopInfo = SingletonFactory.mainModel.shopState.value
            val loginState = SingletonFactory.confirmModel.isLogin()
            SingletonFactory.settingModel.isZhLocal()
            val isKioskScene = SingletonFactory.settingModel.isKioskScene()

            // "America/New_York" is used when there is no shop info or no zone name.
            val shopTimeZone = shopInfo?.timeZoneName ?: "America/New_York"

            val shopZoneId = ZoneId.of(shopTimeZone)
            // The shop's offset at this instant sets where startDay and endDay begin and end.
            val zoneOffset = shopZoneId.rules.getOffset(Instant.now())

            val zonedDateTime = ZonedDateTime.now(shopZoneId)
            val year = zonedDateTime.year
            val month = zonedDateTime.monthValue
            // ISO numbering, Monday 1 to Sunday 7, matched against activityWeeksJson.
            val dayOfWeek = zonedDateTime.dayOfWeek.value
            val monthDay = zonedDateTime.dayOfMonth
            val timeNow = Instant.now().toEpochMilli()

            //渠道：kiosk为6，否则为5
            val newType = if (isKioskScene) {
                6
            } else {
                5
            }

            // Example of the date check: startDay D1 and endDay D2 with alwaysEnable 0 give a
            // window from D1 00:00:00 to D2 23:59:59 at the shop's offset; with alwaysEnable 1,
            // only the start counts.
            val filterList = hhData?.filter{
                //有效性
                if(it.isDeleted != 0 || it.activityEnable != 1) return@filter false
                //投放范围是否可用(登录状态+场景)
                if(it.activityCrowd == 2 && isKioskScene && !loginState) return@filter false
                // A missing rate counts as "0", which fails the final discount test.
                val discountRate = BigDecimal(CommonUtil.checkNull(it.discountRate, "0"))
                val startDay = it.startDay?.let { day ->
                    TimeUtils.getOffsetDateTime(day, zoneOffset).withHour(0).withMinute(0).withSecond(0)
                } ?: return@filter false
                val endDay = it.endDay?.let { day ->
                    TimeUtils.getOffsetDateTime(day, zoneOffset).withHour(23).withMinute(59).withSecond(59)
                }
                //渠道
                val channels = it.activityChannelsJson ?: return@filter false
                val isChannelMatch = channels.any { channel -> channel == newType }
                //星期
                val weeks = it.activityWeeksJson ?: return@filter false
                val isWeekMatch = weeks.any { week -> week == dayOfWeek }
                //已到开始日期，且一直有效或未过结束日期
                val isDateMatch = timeNow >= startDay.toInstant().toEpochMilli() &&
                        (it.alwaysEnable == 1 || endDay != null && timeNow <= endDay.toInstant().toEpochMilli())
                //固定为今天的年月日, 对比时间（时-分）
                val isTimeMatch = it.activityTimesJson?.any { time ->
                    time.startTime?.let { startTime ->
                        val start = TimeUtils.getOffsetDateTime(startTime, shopZoneId)
                        // Only the hour and minute of a slot are kept, moved to today's date in
                        // the shop zone. Example: a slot from 14:30 to 17:00 matches from today
                        // 14:30:00 to 17:00:00, both ends included. A slot whose end is earlier
                        // than its start never matches, and a slot missing either time is skipped.
                        val startDateTime = start.withYear(year).withMonth(month).withDayOfMonth(monthDay)
                            .withHour(start.hour).withMinute(start.minute).withSecond(0)
                        time.endTime?.let { endTime ->
                            val end = TimeUtils.getOffsetDateTime(endTime, shopZoneId)
                            val endDateTime = end.withYear(year).withMonth(month).withDayOfMonth(monthDay)
                                .withHour(end.hour).withMinute(end.minute).withSecond(0)
                            timeNow >= startDateTime.toInstant().toEpochMilli() && timeNow <= endDateTime.toInstant().toEpochMilli()
                        }
                    } ?: false
                } ?: false
                //折扣率为正
                isChannelMatch && isWeekMatch && isDateMatch && isTimeMatch && discountRate > BigDecimal.ZERO
            } ?: emptyList()
            // Publishing re-runs the combine in init, so page discounts follow the new list.
            _happyHoursAvailableListState.value = filterList
            callback?.invoke(null, _happyHoursAvailableListState.value)
        }
    }

    fun setSpendFreeList(list: List<SpendFreeSettingEntity>?) {
        // Only stores the list; getSpendFreeAvailableList must run before the available list
        // reflects it.
        _spendFreesListState.value = list
    }

    fun getSpendFreeList(callback: ((Throwable?, List<SpendFreeSettingEntity>?)->Unit)? = null) {
        // On error the previous list is kept; the callback always gets the error and the list.
        NettyApiService.getSpendFreeList { e: Throwable?, list: List<SpendFreeSettingEntity>? ->
            if (e == null) {
                _spendFreesListState.value = list
            }
            callback?.invoke(e, list)
        }
    }

    fun getSpendFreeAvailableList(callback: ((Throwable?, List<SpendFreeSettingEntity>?)->Unit)? = null) {
        // Same tests as getHappyHourAvailableList, without the discount test and with the added
        // need for at least one free-item rule.
        viewModelScope.launch (Dispatchers.Default + SpendFreeExceptionHandler()) {
            val spList = spendFreesListState.value
            val shopInfo = SingletonFactory.mainModel.shopState.value
            val loginState = SingletonFactory.confirmModel.isLogin()
            SingletonFactory.settingModel.isZhLocal()
            val isKioskScene = SingletonFactory.settingModel.isKioskScene()

            val shopTimeZone = shopInfo?.timeZoneName ?: "America/New_York"

            val shopZoneId = ZoneId.of(shopTimeZone)
            val zoneOffset = shopZoneId.rules.getOffset(Instant.now())

            val zonedDateTime = ZonedDateTime.now(shopZoneId)
            val year = zonedDateTime.year
            val month = zonedDateTime.monthValue
            val dayOfWeek = zonedDateTime.dayOfWeek.value
            val monthDay = zonedDateTime.dayOfMonth
            val timeNow = Instant.now().toEpochMilli()

            //渠道：kiosk为6，否则为5
            val newType = if (isKioskScene) 6 else 5

            val filterList = spList?.filter {
                //有效性
                if(it.isDeleted != 0 || it.activityEnable != 1) return@filter false
                //投放范围是否可用(登录状态+场景)
                if(it.activityCrowd == 2 && isKioskScene && !loginState) return@filter false
                //必须有赠品规则
                if(it.merchantFreeItemRulesList.isNullOrEmpty()) return@filter false
                val startDay = it.startDay?.let { day ->
                    TimeUtils.getOffsetDateTime(day, zoneOffset).withHour(0).withMinute(0).withSecond(0)
                } ?: return@filter false
                val endDay = it.endDay?.let { day ->
                    TimeUtils.getOffsetDateTime(day, zoneOffset).withHour(23).withMinute(59).withSecond(59)
                }
                //渠道
                val channels = it.activityChannelsJson ?: return@filter false
                val isChannelMatch = channels.any { channel -> channel == newType }
                //星期
                val weeks = it.activityWeeksJson ?: return@filter false
                val isWeekMatch = weeks.any { week -> week == dayOfWeek }
                //已到开始日期，且一直有效或未过结束日期
                val isDateMatch = timeNow >= startDay.toInstant().toEpochMilli() &&
                        (it.alwaysEnable == 1 || endDay != null && timeNow <= endDay.toInstant().toEpochMilli())
                //固定为今天的年月日, 对比时间（时-分）
                val isTimeMatch = it.activityTimesJson?.any { time ->
                    time.startTime?.let { startTime ->
                        val start = TimeUtils.getOffsetDateTime(startTime, shopZoneId)
                        val startDateTime = start.withYear(year).withMonth(month).withDayOfMonth(monthDay)
                            .withHour(start.hour).withMinute(start.minute).withSecond(0)
                        time.endTime?.let { endTime ->
                            val end = TimeUtils.getOffsetDateTime(endTime, shopZoneId)
                            val endDateTime = end.withYear(year).withMonth(month).withDayOfMonth(monthDay)
                                .withHour(end.hour).withMinute(end.minute).withSecond(0)
                            timeNow >= startDateTime.toInstant().toEpochMilli() && timeNow <= endDateTime.toInstant().toEpochMilli()
                        }
                    } ?: false
                } ?: false
                // Only activities passing every test stay; a null loaded list gives an empty list.
                isChannelMatch && isWeekMatch && isDateMatch && isTimeMatch
            } ?: emptyList()
            _spendFreesAvailableListState.value = filterList
            callback?.invoke(null, _spendFreesAvailableListState.value)
        }
    }

    /**
     * Gives one progress value per rule, in rule order, clamped to 0..100. Example: total 37.456
     * against a minimum of 50 gives 0.74912, floored to 0.74 at two decimals, which is 74. A total
     * of 80 gives 160, clamped to 100. A minimum of 0 or less gives 0, and null rules give an
     * empty list.
     */
    fun getSpendFreeProgresses(rules: List<SpendFreeSettingEntity.SpendFreeItemBean>?, totalAmount: BigDecimal): List<Float> {
        val progressList = ArrayList<Float>()
        rules?.forEach {
            //遍历积攒免单规则
            val minimumAmount = it.minimumSpendAmount.cents2dollar().toBigDecimal()
            val progress = if(minimumAmount > BigDecimal.ZERO){
                //向下取整
                (totalAmount.divide(minimumAmount, 2, RoundingMode.FLOOR) * BigDecimal(100)).toFloat()
            } else {
                0f
            }
            progressList.add(max(min(progress, 100f), 0f))
        }
        return progressList
    }

    fun getSpendFreeGoods(): List<GoodsSpecInfo> {
        // Gifts are looked up on the built pages, so goods off the menu or off sale yield no gift.
        val orderState = orderHomeDataState.value
        val spendList = spendFreesAvailableListState.value
        val allSpendFreeGoods = ArrayList<GoodsSpecInfo>()
        spendList?.forEach {
            spend ->
            spend.merchantFreeItemRulesList?.forEach {
                rule ->
                rule.assIds.map { it.toString() }.forEach {
                    goodsSpecId ->
                    orderState.findGoodsBySpecId(goodsSpecId)?.let {
                        goods ->
                        goods.goodsSpec?.let {
                            // Records which activity, minimum and spec the gift came from; crowd
                            // is what refreshShoppingCart checks for member-only gifts.
                            val spendFreeApply = SpendFreeSettingEntity.SpendFreeApply().apply {
                                spendFreeId = spend.id
                                minimumSpendAmount = rule.minimumSpendAmount
                                specId = goodsSpecId
                                crowd = spend.activityCrowd
                            }
                            useSpendFree(it, spendFreeApply)?.let {
                                spendFree ->
                                allSpendFreeGoods.add(spendFree)
                            }
                        }
                    }
                }
            }
        }
        return allSpendFreeGoods
    }


    /**
     * 找到单品最适合使用的Happy Hour活动
     */
    fun useHappyHour(goodsSpec: GoodsSpecInfo?): Boolean {
        // A null spec returns false without changes. With no available happy hours, the spec's
        // happyHour is cleared and true is returned; otherwise the result tells whether a happy
        // hour was set.
        val goodsEntity = goodsSpec?.goodsEntity ?: return false
        val happyHours = _happyHoursAvailableListState.value
        val isKioskScene = SingletonFactory.settingModel.isKioskScene()

        //没有活动，清空
        if(happyHours == null || happyHours.isEmpty()) {
            goodsSpec.happyHour = null
            return true
        } else {
            //A. 找到目前活动列表中，所有满足条件的
            val legalHappyHour = happyHours.filter {
                happy ->
                //活动范围：1全场 2品类 3单品
                when(happy.activitySceneType){
                    1 ->
                        isKioskScene
                    2 ->//品类
                        happy.chosenNameVOs?.any { it.id.toString() == goodsEntity.categoryId } ?: false
                    3 ->//单品
                        happy.chosenNameVOs?.any { it.id.toString() == goodsEntity.goodsId } ?: false
                    else ->
                        false
                }
            }
            //B. 寻求折扣最大的
            val bestHappyHour = legalHappyHour.sortedWith(HappyHourDescendingComparator())
                .firstOrNull()
            // Sets the spec in place, which is how both the pages and the cart lines receive their
            // discount.
            goodsSpec.happyHour = bestHappyHour
            return bestHappyHour != null
        }
    }

    /**
     * 找到订单最适合使用的Happy Hour活动，返回优惠金额
     */
    fun useHappyHour(baseAmount: BigDecimal): BigDecimal {
        // Returns the discount amount for a whole order outside kiosk scenes: the highest-rate
        // whole-shop happy hour, by HappyHourDiscountComparator, gives baseAmount × discountRate
        // divided by BD100, passed through PriceStringFormat.formatWithScale2 and read back as a
        // BigDecimal.
        val happyHours = _happyHoursAvailableListState.value
        val isKioskScene = SingletonFactory.settingModel.isKioskScene()

        //kiosk场景不使用全单活动
        if(isKioskScene) {
            return BigDecimal.ZERO
        }

        if(baseAmount == BigDecimal.ZERO){
            return BigDecimal.ZERO
        }
        //没有活动
        if(happyHours == null || happyHours.isEmpty()) {
            return BigDecimal.ZERO
        } else {
            //A. 找到全场活动
            val legalHappyHour = happyHours.filter {
                    happy ->
                when(happy.activitySceneType){
                    1 ->
                        true
                    else ->
                        false
                }
            }
            //B. 寻求折扣最大的
            val bestHappyHour = legalHappyHour.sortedWith(HappyHourDiscountComparator<HappyHourSettingEntity>())
                .firstOrNull()
            return if(bestHappyHour != null) {
                BigDecimal(PriceStringFormat.formatWithScale2(baseAmount.multiply(BigDecimal(CommonUtil.checkNull(bestHappyHour.discountRate, "0")).divide(BD100)).toString()))
            } else BigDecimal.ZERO
        }
    }

    fun useHappyHour(): HappyHourSettingEntity? {
        // Returns the whole-shop happy hour entity outside kiosk scenes, or null. It sorts with
        // HappyHourDescendingComparatorAlt rather than HappyHourDiscountComparator, so the chosen
        // entity follows that comparator's order.
        val happyHours = _happyHoursAvailableListState.value
        val isKioskScene = SingletonFactory.settingModel.isKioskScene()

        //kiosk场景不使用全单活动
        if(isKioskScene) {
            return null
        }

        //没有活动，返回null
        if(happyHours == null || happyHours.isEmpty()) {
            return null
        } else {
            //A. 找到全场活动
            val legalHappyHour = happyHours.filter {
                    happy ->
                when(happy.activitySceneType){
                    1 ->
                        true
                    else ->
                        false
                }
            }
            //B. 寻求折扣最大的
            val bestHappyHour = legalHappyHour.sortedWith(HappyHourDescendingComparatorAlt())
                .firstOrNull()
            return bestHappyHour
        }
    }

    /**
     * 按积攒免单规则生成赠品规格
     * - apply.spendFreeId 积攒免单id
     * - apply.minimumSpendAmount 最低消费额度
     * - apply.specId 赠品使用的规格
     */
    private fun useSpendFree(originSpecInfo: GoodsSpecInfo, apply: SpendFreeSettingEntity.SpendFreeApply): GoodsSpecInfo? {
        // Builds a gift spec with count 1 for the single SKU apply.specId, with goods, SKU and
        // attribute prices set to "0". It returns null when the goods has no such SKU. The happy
        // hour is carried over, and spendFree becomes apply.
        val skuSpecMap = HashMap<SkuEntityInfo, List<SpecTagInfo>>()
        //-1 只保留指定规格
        //-2 检查标签
        //-3 重塑标签价格
        //-4 重塑sku价格
        //goods深拷贝避免修改到原始数据
        val originGoods = originSpecInfo.goodsEntity
        val gson = GsonBuilder().setLenient().disableHtmlEscaping().create()
        // A Gson round trip gives a separate GoodsEntity, so zeroing prices leaves the menu's
        // goods untouched.
        val deepCloneGoods = gson.fromJson(gson.toJson(originGoods), GoodsEntity::class.java)
        deepCloneGoods.price = "0"
        // Only the gift's SKU is kept, so the detail view offers no other choice.
        deepCloneGoods.skuList = deepCloneGoods.skuList.filter {
            it.skuId == apply.specId
        }
        //没有对应规格则不生成
        val targetSKU = deepCloneGoods.skuList?.firstOrNull() ?: return null
        // getTagList wraps the shared tag entities, so they are cloned below before attribute
        // prices are zeroed.
        val tagListEntity = getTagList(targetSKU)
        val gson1 = GsonBuilder().setLenient().disableHtmlEscaping().create()
        //标签深拷贝
        val deepCloneTags: MutableList<SpecTagInfo> = gson1.fromJson(gson1.toJson(tagListEntity), Array<SpecTagInfo>::class.java).toMutableList()
        deepCloneTags.forEach { tag ->
            tag.attrList.forEach { attr ->
                attr.attrEntity.price = "0"
            }
        }
        // targetSKU belongs to the cloned goods, so zeroing its price leaves the original SKU
        // untouched.
        targetSKU.price = "0"
        // Remaining stock is counted against every cart line of this SKU, normal lines included.
        skuSpecMap[SkuEntityInfo(targetSKU, getSkuRemainStockNum(targetSKU))] = deepCloneTags

        val owInfo = GoodsSpecInfo.create(originSpecInfo.categoryEntity, deepCloneGoods, targetSKU, 1, getSkuRemainStockNum(targetSKU), skuSpecMap)
        owInfo.happyHour = originSpecInfo.happyHour
        owInfo.spendFree = apply
        return owInfo
    }

    fun refreshShowingData(){
    }

}
