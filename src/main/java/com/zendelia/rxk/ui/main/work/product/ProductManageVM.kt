/*
 * Turns product-management screen actions into server requests and publishes each outcome into its
 * own LiveData field for the screen to observe. Each public method first builds a parameter map
 * synchronously. It then starts a coroutine with launchOnUI, wraps the request in safeApiCall, and
 * writes the result to one field. Some methods post only on success, while others post on failure
 * too, with an empty list, null or a false flag. Two loaders share identityOrgans, so the one that
 * finishes last decides its value. productCityEdit runs two requests in parallel and merges them
 * into a two-level province and city tree.
 */
package com.zendelia.rxk.ui.main.work.product

import androidx.lifecycle.MutableLiveData

import app.toggle.MultiItemEntity
import app.util.getString
import app.util.orDefault
import app.util.parseIntOrDefault
import app.util.roundToScale
import app.util.toStringOrDefault
import app.util.trimTrailingZeros

import api.ResultCode

import com.customer.entity.CityData
import com.customer.entity.CityFilter
import com.customer.entity.CustomerProduct
import com.customer.entity.ProductBean
import com.customer.entity.ProductDetail
import com.customer.entity.Province
import com.customer.entity.ScopeRecord
import com.customer.entity.SimpleChooseBean
import com.customer.entity.StatusBean
import com.customer.entity.ConditionOption

import com.zendelia.rxk.dialog.ProvinceNode
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.SafeMutableLiveData
import com.zendelia.rxk.util.showToast

import java.math.BigDecimal

import kotlinx.coroutines.async

/**
 * No method reads any of the fields below, so the methods can be called in any order and each only
 * replaces the value its observers last saw.
 */
class ProductManageVM : FieldViewModel() {
    /**
     * Written only when a list request succeeds, so a failed page load leaves the previously
     * posted page in place.
     */
    val productPage = SafeMutableLiveData<ProductBean>()
    /**
     * Posted only on success and carries the id that was passed in, so the observer can tell which
     * product was removed; failures post nothing.
     */
    val deleteResult = MutableLiveData<StatusBean>()
    /**
     * Posted for both outcomes, with the server message, so the observer can report a failed state
     * change as well.
     */
    val updateStateResult = SafeMutableLiveData<StatusBean>()

    //产品详情
    val productDetail = MutableLiveData<ProductDetail>()

    //产品发布条件
    val productConditions = SafeMutableLiveData<MutableList<ConditionOption>>()

    //城市列表
    val cities = SafeMutableLiveData<MutableList<CityData>>()

    //修改 上传
    val uploadResult = SafeMutableLiveData<StatusBean>()

    //创建
    val createResult = SafeMutableLiveData<StatusBean>()

    //审核
    val auditResult = MutableLiveData<Boolean>()

    //产品配置
    val productConfigData = SafeMutableLiveData<CityFilter>()

    //updateSmartProduct 成功时的提示信息
    val smartProductMessage = SafeMutableLiveData<String>()
    
    // 流量包产品列表
    val trafficPackageProducts = SafeMutableLiveData<List<CustomerProduct>>()
    
    // 流量包产品详情
    val trafficPackageDetail = SafeMutableLiveData<CustomerProduct>()
    
    // 购买结果
    val buyResult = SafeMutableLiveData<Pair<Boolean, Boolean>>() // first: success, second: 成功时为 true，失败时为 isInsufficientBalance
    
    // 钱包余额
    val walletBalanceText = SafeMutableLiveData<String>()
    
    // 产品级开关状态
    val switchStatus = SafeMutableLiveData<Boolean>()
    
    // 更新开关结果
    val updateSwitchResult = SafeMutableLiveData<Boolean>()
    
    // 产品所属机构身份列表
    val identityOrgans = SafeMutableLiveData<List<ScopeRecord>>()
    
    // 产品编辑城市树
    val cityTree = SafeMutableLiveData<MutableList<MultiItemEntity>>()
    
    // 钱包列表
    val walletList = SafeMutableLiveData<List<Pair<SimpleChooseBean, String>>>()
    
    // 认证状态
    val authStatus = SafeMutableLiveData<Int>()

    /**
     * 加载产品列表
     */
    fun requestProductList(
        pageNum: Int,
        pageSize: Int = 10,
        productName: String = "",
        templateId: Int? = -1,
        reserved: String = "",
        sortType: String = "",
        systemWithType: Int? = -1,
        type: Int = 2,
        organIdentityId: Int? = null,
        isCreator: Boolean? = false,
        city: String?=null) {
        // Optional filters go into the map only when set; empty strings, null and -1 all count as
        // unset. For example, templateId = -1 is left out, while templateId = 5 sends
        // templateId=5.
        val params = mutableMapOf<String, Any>()
        if (productName.isNotEmpty()) {
            params["productName"] = productName
        }

        // The create_time ordering is requested only for the default type 2; other types send no
        // orderColumn.
        if (type == 2) {
            params["orderColumn"] = "create_time"
        }


        if (sortType.isNotEmpty()){
            params["sortType"] = sortType
        }

        if (systemWithType != null && systemWithType != -1){
            params["systemWithType"] = systemWithType
        }
            
        if (templateId != null && templateId != -1){
            params["templateId"] = templateId
        }
        params["type"] = type

        // creatorType is always sent: 1 only when isCreator is true, and 0 for both false and
        // null.
        params["creatorType"] = if (isCreator == true) 1 else 0
        if (organIdentityId != null) {
            params["organIdentityId"] = organIdentityId
        }

        if (!city.isNullOrEmpty()){
            params["city"] = city
        }
        // Paging values are always sent, even when every filter is absent.
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        launchOnUI {
            val res = safeApiCall { RequestProductList(params)() }
            if (res.isSuccess) {
                productPage.value = res.data
            }
        }
    }

    fun requestDeletedProduct(id: Int){
        launchOnUI {
            val res = safeApiCall { RequestDeletedProduct(id)() }
            if (res.isSuccess) deleteResult.value = StatusBean(res.msg, res.isSuccess, id)
        }

    }

    /**
     * 更新产品状态
     */
    fun requestUpdateProductState(id: Int, state: Int){
        launchOnUI {
            val res = safeApiCall { RequestUpdateProductState(id, state)() }
            updateStateResult.value = StatusBean(res.msg, res.isSuccess)
        }
    }

    /**
     * 获取产品通过id
     */
    fun requestGetProductById(id: Int){
        launchOnUI {
            val res = safeApiCall { RequestGetProductById(id)() }
            // A success with null data is ignored, so observers keep the earlier detail.
            if (res.isSuccess && res.data != null) {
                productDetail.value = res.data
            }
        }
    }

    /**
     * 获取产品发布条件
     */
    fun requestProductConditions(){
        launchOnUI {
            val res = safeApiCall { RequestProductConditions()() }
            if (res.isSuccess) {
                // A successful response without data posts null rather than an empty list.
                productConditions.value = res.data?.toMutableList()
            }
        }
    }

    /**
     * 获取城市
     */
    fun requestGetCitys(){
        launchOnUI {
            val res = safeApiCall { RequestGetCitys()() }
            if (res.isSuccess) {
                cities.value = res.data?.toMutableList()
            }
        }
    }

    fun requestUploadProduct(info: String){
        launchOnUI {
            val res = safeApiCall { RequestUploadProduct(info)() }
            // Both outcomes are posted, so the caller can show the server message on failure too.
            uploadResult.value = StatusBean(res.msg, res.isSuccess)
        }
    }

    fun requestCreateProduct(info: String){
        launchOnUI {
            val res = safeApiCall { RequestCreateProduct(info)() }
            createResult.value = StatusBean(res.msg, res.isSuccess)
        }
    }

    fun requestSubmitToAudit(id: Int){
        launchOnUI {
            val res = safeApiCall { RequestSubmitToAudit(id)() }
            auditResult.value = res.isSuccess
            // The message is also shown as a toast here, next to the boolean result; a null
            // message shows nothing.
            res.msg?.showToast() //我这里在vm弹出吐司了
        }
    }

    /**
     * 获取产品配置
     */
    fun getProductConfig(){
        // Non-VIP users get null at once without a request. For VIP users, res.data is posted
        // whatever the outcome, so a failed request also posts null.
        if (CallPermissions.isVipUser()){
            launchOnUI {
                val res = safeApiCall { GetProductConfigCall()() }
                productConfigData.value = res.data
            }
        }else{
            productConfigData.value = null
        }
    }

    /**
     * 更新智能产品
     */
    fun updateSmartProduct(params: Map<String, Any>, isClues: Boolean = false){
        launchOnUI {
            // isClues is passed through to fetchSmartProductResult; only a success message is
            // posted, and failures stay silent.
            val res = safeApiCall { fetchSmartProductResult(isClues, params) }
            if (res.isSuccess) {
                smartProductMessage.value = res.msg
            }
        }
    }
    
    /**
     * 获取流量包产品列表
     */
    fun getTrafficPackageProduct(pageNum: Int) {
        val params = mutableMapOf<String, Any>()
        // Page size is fixed at 20 for this list.
        params["pageSize"] = 20
        params["pageNum"] = pageNum
        launchOnUI {
            val res = safeApiCall { GetTrafficPackageProductCall(params)() }
            // A failure or a missing body posts an empty list, which observers cannot tell apart
            // from a genuinely empty page.
            val list = if (res.isSuccess && res.data != null) {
                res.data!!.datas
            } else {
                arrayListOf()
            }
            trafficPackageProducts.value = list
        }
    }
    
    /**
     * 获取流量包产品详情
     */
    fun getTrafficPackageProductDetail(id: Int) {
        val params = mutableMapOf<String, Any>()
        params["id"] = id
        launchOnUI {
            val res = safeApiCall { GetTrafficPackageProductDetailCall(params)() }
            // Any failure posts null, clearing a previously shown detail.
            trafficPackageDetail.value = if (res.isSuccess && res.data != null) {
                res.data
            } else {
                null
            }
        }
    }
    
    /**
     * 购买流量包产品
     */
    fun buyTrafficPackageProduct(id: Int, flowPackageOrganId: Int, walletId: Int?) {
        val params = mutableMapOf<String, Any>()
        params["id"] = id
        // walletId is sent only when one was chosen.
        walletId?.let { params["walletId"] = it }
        params["flowPackageOrganId"] = flowPackageOrganId
        launchOnUI {
            val res = safeApiCall { BuyTrafficPackageProductCall(params)() }
            // buyResult meanings: (true, true) is success, (false, true) is a failure whose code
            // equals ERROR_TO_PROCESS, and (false, false) is any other failure.
            if (res.isSuccess) {
                buyResult.value = Pair(true, true)
            } else {
                // code 为 ERROR_TO_PROCESS 时视为余额不足
                val isInsufficientBalance = res.code == ResultCode.ERROR_TO_PROCESS.code
                buyResult.value = Pair(false, isInsufficientBalance)
            }
        }
    }
    
    /**
     * 加载钱包余额
     */
    fun getWalletBalance() {
        val params = mutableMapOf<String, Any>()
        launchOnUI {
            val res = safeApiCall { GetWalletBalanceCall(params)() }
            // The balance is voucher plus remain, added as BigDecimal to avoid float rounding. A
            // missing field or null data counts as "0", so voucher "12.5" with remain "3" gives
            // "15.5". Any parse exception makes the whole balance "0" before roundToScale is
            // applied.
            val balance = try {
                val voucher = res.data?.let { getString(it, "voucher", "0") }?:"0"
                val remain = res.data?.let { getString(it, "remain", "0") }?:"0"
                BigDecimal(voucher).add(BigDecimal(remain)).toString()
            } catch (e: Exception) {
                "0"
            }
            walletBalanceText.value = balance.roundToScale()
        }
    }

    /**
     * 城市列表 + 产品配置，按配置中的城市生成城市树
     */
    fun productCityEdit() {
        launchOnUI {
            try {
                // Both requests are started before either is awaited, so they run at the same time
                // rather than one after the other.
                val citiesDeferred = async { ProductCityEditFullCityScope(this@ProductManageVM)() }
                val configDeferred = async { ProductCityEditProductCityScope(this@ProductManageVM)() }
                val citiesRes = citiesDeferred.await()
                val configRes = configDeferred.await()
                // productRecipientCity is split on commas with no trimming, so "A,B" selects
                // cities named exactly "A" and "B". A missing config yields an empty list, and
                // with it an empty tree.
                val cityList =
                    configRes.data?.let { getString(it, "productRecipientCity") }
                        ?.split(",")
                        ?: arrayListOf()
                val tree = arrayListOf<MultiItemEntity>()
                // Cities are matched by name, and a province is added only if at least one of its
                // children is in the configured list.
                for (province in (citiesRes.data ?: arrayListOf())) {
                    val cityNodes = arrayListOf<MultiItemEntity>()
                    for (child in province.children) {
                        if (cityList.contains(child.name)) {
                            val city = Province()
                            city.name = child.name
                            city.id = child.id
                            // City nodes take provinceId from the child's provinceCode, while
                            // province nodes below use the province's own code.
                            city.provinceId = child.provinceCode
                            val node = ProvinceNode(city, arrayListOf())
                            // Level 2 marks a city node; level 1, set below, marks the province
                            // that holds it.
                            node.level = 2
                            cityNodes.add(node)
                        }
                    }
                    if (cityNodes.isNotEmpty()) {
                        val city = Province()
                        city.name = province.name
                        city.id = province.id
                        city.provinceId = province.code
                        val node = ProvinceNode(city, cityNodes)
                        node.level = 1
                        tree.add(node)
                    }
                }
                cityTree.value = tree
            } catch (e: Exception) {
                // Any exception while fetching or building the tree posts an empty tree instead of
                // leaving the old one.
                cityTree.value = arrayListOf()
            }
        }
    }
    
    /**
     * 加载产品所属机构身份列表
     */
    fun productIdentityOrgan(isCreator: Boolean, templateId: Int?, productName: String?){
        val params = mutableMapOf<String, Any>()
        params["creatorType"] = if (isCreator) 1 else 0
        // Here only null means no template filter; unlike requestProductList, -1 would be sent.
        if (templateId != null) {
            params["templateId"] = templateId
        }
        
        if (!productName.isNullOrEmpty()) {
            params["productName"] = productName
        }
        launchOnUI {
            val res = safeApiCall { ProductIdentityOrganCall(params)() }
            // res.data is posted whatever the success flag, and null becomes an empty list. This
            // field is shared with productIdentityOrganAll.
            identityOrgans.value = if (res.data != null) {
                res.data
            } else {
                arrayListOf()
            }
            
        }
    }
    
    /**
     * 加载产品所属机构身份列表（all）
     */
    fun productIdentityOrganAll(organIdentityId: Int?){
        val params = mutableMapOf<String, Any>()
        if (organIdentityId != null) {
            params["organIdentityId"] = organIdentityId
        }
        launchOnUI {
            val res = safeApiCall { ProductIdentityOrganAllRequest(params)() }
            // Writes the same identityOrgans field as productIdentityOrgan, so overlapping calls
            // overwrite each other.
            identityOrgans.value = if (res.data != null) {
                res.data
            } else {
                arrayListOf()
            }

        }
    }
    
    /**
     * 加载钱包列表
     */
    fun selectWallet(trafficPackage: Boolean){
        val params = mutableMapOf<String, Any>()
        launchOnUI {
            val res = safeApiCall { SelectWallet(params)() }
            val list = arrayListOf<Pair<SimpleChooseBean, String>>()
            //type 为 10 时为顶端户
            res.data?.forEach {
                // A null id becomes 0 in the choice item.
                var code = it.id ?: 0
                // A wallet of type 10 gets a fixed label instead of the holder's realName.
                var name = if ((it.type ?: 0) == 10) {
                    "顶端户"
                } else {
                    it.realName
                }
                // trafficPackage picks coin, otherwise totalCoin. "0" is substituted for null both
                // before and after trimTrailingZeros.
                var s = orDefault(
                    trimTrailingZeros(orDefault(
                        if (trafficPackage) it.coin else it.totalCoin, "0")),"0")
                // The label combines name, code ("-" when null) and balance. The raw balance
                // string is kept as the pair's second value.
                list.add(Pair(SimpleChooseBean(code, "$name（${orDefault(it.code, "-")}）余额：${s}"), s))
            }
            walletList.value = list
        }
    }
    
    /**
     * 加载产品级开关状态
     */
    fun getProductSwitchStatus(){
        val params = mutableMapOf<String, Any>()
        launchOnUI {
            val res = safeApiCall { GetProductSwitchStatusCall(params)() }
            // True only when productSwitchStatus is exactly 1; null data or any other value gives
            // false.
            switchStatus.value = res.data?.productSwitchStatus == 1
        }
    }
    
    /**
     * 更新产品级开关状态
     */
    fun updateProductSwitchStatus(enable: Boolean){
        val params = mutableMapOf<String, Any>()
        // The flag is inverted on the way out: enable = true sends switchStatus 0, and enable =
        // false sends 1.
        params["switchStatus"] = if (!enable) 1 else 0
        launchOnUI {
            val res = safeApiCall { UpdateProductSwitchStatus(params)() }
            updateSwitchResult.value = res.isSuccess
        }
    }
    
    /**
     * 检查认证状态
     */
    fun checkAuthentication(){
        val params = mutableMapOf<String, Any>()
        launchOnUI {
            val res = safeApiCall { CheckAuthenticationCall(params)() }
            // The response data is turned into a string and parsed as an integer, with 0 as the
            // default passed to parseIntOrDefault.
            val status = res.data.toStringOrDefault().parseIntOrDefault(0)
            authStatus.value = status
        }
    }

}
