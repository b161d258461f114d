/*
 * Answers permission questions for customer orders, clues, public seas, visits, signings, income
 * entries, paybacks, products and performance statistics. Most methods pick a parent code and an
 * action code, often choosing between an enterprise and a shop or clue parent, and pass them to
 * checkPermission. checkPermission asks MenuAuthCache.hasPermission and, when showTip is set,
 * shows one shared denial toast. A few helpers stand apart: isOrderEditable decides from an
 * approval status alone, and loadSourceList and loadLocalMeta parse JSON read from KvStore.
 * getMenuItems, getCustomerStatCodes and getSalesAssistantCodes run many of these checks silently
 * to build lists for the UI.
 */
package com.zendelia.rxk.util

import auth.MenuAuthCache
import com.google.gson.Gson
import com.customer.entity.ApplicantProfile
import com.customer.entity.NewBusinessStatType
import com.customer.entity.SalesMetric
import com.customer.entity.Source
import com.customer.entity.SourceList
import com.customer.entity.WorkBannerBean
import app.util.getInt

/** 同一套权限检查在部分调用处以下列名称出现 */
typealias CallPermissionChecker = OrderPermissions
typealias PermissionTool = OrderPermissions
typealias UserPermissions = OrderPermissions

/**
 * A singleton with no fields, so every call reads the current state of MenuAuthCache, KvStore or
 * CallPermissions at that moment and caches nothing between calls.
 */
object OrderPermissions {

    /**
     * Enterprise visit-list variant; canPointVisitList asks the same POINT_VISIT action under the
     * non-enterprise VISIT_LIST_MANAGER parent.
     */
    fun canPointVisit(showTip: Boolean = false): Boolean =
        checkPermission("VISIT_LIST_MANAGER_ENTERPRISE", "POINT_VISIT", showTip)

    fun canAddVisitEnterprise(showTip: Boolean = false): Boolean =
        checkPermission("VISIT_LIST_MANAGER_ENTERPRISE", "ADD", showTip)

    fun canAddVisitList(showTip: Boolean = false): Boolean =
        checkPermission("VISIT_LIST_MANAGER", "ADD", showTip)

    fun canEditVisitList(showTip: Boolean = false): Boolean =
        checkPermission("VISIT_LIST_MANAGER", "EDIT", showTip)

    /**
     * Hard-codes showTip to false, so a denial here never shows a toast, whatever the caller
     * expects.
     */
    fun canAddIntoUserVisit(): Boolean =
        checkPermission("VISIT_LIST_MANAGER", "ADD_INTO_USER", false)

    /**
     * No showTip is passed, so checkPermission's default of true applies and a denial always shows
     * the toast.
     */
    fun canEditIntoList(): Boolean =
        checkPermission("INTO_LIST_MANAGER", "EDIT")

    /**
     * Reads "cstSource" from the map with getInt and accepts only the two values that
     * isSpecialStatus allows. For example, a map holding 170 gives true and one holding 150 gives
     * false.
     */
    fun isSourceAllowed(
        item: Map<String, Any?>
    ): Boolean =
        isSpecialStatus(item.getInt("cstSource"))

    /**
     * Only the exact values 160 and 170 pass. isSourceAllowed and hasOrderBrand both depend on
     * this pair, so changing it changes both.
     */
    fun isSpecialStatus(status: Int): Boolean =
        status == 160 || status == 170


    /**
     * Re-reads and re-parses the stored source list on every call, then returns the first Source
     * whose sourceCode equals the item's "cstSource". If two entries share a code, the earlier one
     * wins. When nothing matches, or the list is empty, a default-constructed Source is returned,
     * so callers never receive null.
     */
    fun findSource(item: HashMap<String, Any>): Source {
        val sourceList = loadSourceList()
        return sourceList.firstOrNull { item.getInt("cstSource") == it.sourceCode }
            ?: Source()
    }

    fun canAddIntoList(showTip: Boolean = false): Boolean =
        checkPermission("INTO_LIST_MANAGER", "ADD", showTip)

    /**
     * orderManagerCode picks the parent. No showTip is passed, so a denial always shows the toast.
     */
    fun canDeleteOrder(isEnterprise: Boolean): Boolean {
        val orderManagerCode = orderManagerCode(isEnterprise)
        return checkPermission(orderManagerCode, "DELETE")
    }


    fun canDeleteVisitList(): Boolean =
        checkPermission("VISIT_LIST_MANAGER", "DELETE", false)

    fun canEditVisitEnterprise(showTip: Boolean = false): Boolean =
        checkPermission("VISIT_LIST_MANAGER_ENTERPRISE", "EDIT", showTip)

    fun canEditEnterpriseInto(): Boolean =
        checkPermission("ENTERPRISE_INTO_MANAGER", "EDIT")

    fun canDeleteVisitEnterprise(): Boolean =
        checkPermission("VISIT_LIST_MANAGER_ENTERPRISE", "DELETE", false)

    /**
     * A code-only check through checkCodePermission, unlike canEditCluePerm, which asks for EDIT
     * under CLUE_PRODUCT_MANAGER as the parent.
     */
    fun canClueProductManager(showTip: Boolean = false): Boolean =
        checkCodePermission("CLUE_PRODUCT_MANAGER", showTip)

    fun canCallMarkCule(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "CALL_MARK")

    /**
     * In the personal edition this returns true without consulting the cache and without any
     * toast. In other editions it asks for DISTRIBUTION under the clue parent that matches
     * isEnterprise.
     */
    fun canDistribution(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        if (CallPermissions.isPersonalEdition()) true else checkCulePermission(showTip, isEnterprise, "DISTRIBUTION")

    /**
     * Uses the clue parents directly instead of checkCulePermission, but the mapping is the same:
     * ENTERPRISE_CULE_MANAGER when isEnterprise is true, ORDER_CULE_MANAGER otherwise.
     */
    fun canSendClueToOrder(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_CULE_MANAGER", "SEND_CLUE_TO_ORDER", showTip)
        } else {
            checkPermission("ORDER_CULE_MANAGER", "SEND_CLUE_TO_ORDER", showTip)
        }
    }

    /**
     * Chooses one of four parents from the two flags. For example, isEnterprise=false with
     * isCule=true checks ORDER_CULE_MANAGER, while isEnterprise=true with isCule=false checks
     * ENTERPRISE_ORDER_MANAGER.
     */
    fun canAddCallUncontacted(isEnterprise: Boolean, isCule: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            if (isCule) {
                checkPermission("ENTERPRISE_CULE_MANAGER", "ADD_CALL_UNCONTACTED", showTip)
            } else {
                checkPermission("ENTERPRISE_ORDER_MANAGER", "ADD_CALL_UNCONTACTED", showTip)
            }
        } else {
            if (isCule) {
                checkPermission("ORDER_CULE_MANAGER", "ADD_CALL_UNCONTACTED", showTip)
            } else {
                checkPermission("SHOP_ORDER_MANAGER", "ADD_CALL_UNCONTACTED", showTip)
            }
        }
    }

    /**
     * Uses the same four-way parent choice as canAddCallUncontacted, with the PHONE_CHECK action.
     */
    fun canPhoneCheck(isEnterprise: Boolean, isCule: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            if (isCule) {
                checkPermission("ENTERPRISE_CULE_MANAGER", "PHONE_CHECK", showTip)
            } else {
                checkPermission("ENTERPRISE_ORDER_MANAGER", "PHONE_CHECK", showTip)
            }
        } else {
            if (isCule) {
                checkPermission("ORDER_CULE_MANAGER", "PHONE_CHECK", showTip)
            } else {
                checkPermission("SHOP_ORDER_MANAGER", "PHONE_CHECK", showTip)
            }
        }
    }

    fun canSendClue(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_CULE_MANAGER", "SEND_CLUE", showTip)
        } else {
            checkPermission("ORDER_CULE_MANAGER", "SEND_CLUE", showTip)
        }
    }

    fun canViewClientManagementConfig(showTip: Boolean = false): Boolean =
        checkCodePermission("VIEWCLIENTMANAGEMENTCONFIG", showTip)

    fun canAddCule(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "ADD")

    /**
     * Moving a clue to the sea is checked under the clue parents. canMoveSeas and its variants
     * check the same MOVE_SEAS action under the order manager parents instead.
     */
    fun canMoveSeasCule(isEnterprise: Boolean, showTip: Boolean = false): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_CULE_MANAGER", "MOVE_SEAS", showTip)
        } else {
            checkPermission("ORDER_CULE_MANAGER", "MOVE_SEAS", showTip)
        }
    }

    /**
     * Sea actions use their own pair of parents, ENTERPRISE_ORDER_SEAS_MANAGER and
     * ORDINARY_ORDER_SEAS_MANAGER, not the order or clue manager parents.
     */
    fun canAssignSeas(isEnterprise: Boolean, showTip: Boolean = false): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_SEAS_MANAGER", "ASSIGNMENT", showTip)
        } else {
            checkPermission("ORDINARY_ORDER_SEAS_MANAGER", "ASSIGNMENT", showTip)
        }
    }

    fun canReceiveSeas(isEnterprise: Boolean, showTip: Boolean = false): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_SEAS_MANAGER", "RECEIVE", showTip)
        } else {
            checkPermission("ORDINARY_ORDER_SEAS_MANAGER", "RECEIVE", showTip)
        }
    }

    fun canSeaTransfer(isEnterprise: Boolean, showTip: Boolean = false): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_SEAS_MANAGER", "SEA_TRANSFER", showTip)
        } else {
            checkPermission("ORDINARY_ORDER_SEAS_MANAGER", "SEA_TRANSFER", showTip)
        }
    }

    fun canEditCluePerm(showTip: Boolean): Boolean =
        checkPermission("CLUE_PRODUCT_MANAGER", "EDIT", showTip)

    /**
     * Unlike most neighbouring checks, showTip defaults to true here, so callers that omit it get
     * a toast on denial.
     */
    fun canStatusChange(isEnterprise: Boolean, showTip: Boolean = true): Boolean =
        if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_MANAGER", "STATUS_CHANGE", showTip)
        } else {
            checkPermission("SHOP_ORDER_MANAGER", "STATUS_CHANGE", showTip)
        }

    fun canEdit(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "EDIT")

    fun canDeleteBasicProduct(): Boolean =
        checkPermission("BASIC_PRODUCT_MANAGER", "DELETE")

    fun canAddPaybackShopOrder(showTip: Boolean = false): Boolean =
        checkPermission("PAYBACK_SHOPORDER_MANAGE", "ADD", showTip)

    fun canDeleteCule(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "DELETE")

    /**
     * Non-enterprise callers always get true, with no cache lookup and no toast. Only the
     * enterprise path is actually checked.
     */
    fun canLinkUser(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_MANAGER", "LINK_USER", showTip)
        } else {
            true
        }
    }

    fun canCustomerInfo(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_MANAGER", "CUSTOMER_INFO", showTip)
        } else {
            checkPermission("SHOP_ORDER_MANAGER", "CUSTOMER_INFO", showTip)
        }
    }

    /**
     * Routed through orderManagerCode with the default showTip, so a denial always shows the
     * toast.
     */
    fun canTransfer(isEnterprise: Boolean): Boolean {
        val orderManagerCode = orderManagerCode(isEnterprise)
        return checkPermission(orderManagerCode, "TRANSFER")
    }

    fun canEditLinkPhone(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "LINK_PHONE_EDIT")

    /**
     * showTip defaults to true, unlike the clue-level canEditLinkPhone, which defaults to false.
     */
    fun canLinkPhoneEditShop(showTip: Boolean = true): Boolean =
        checkPermission("SHOP_ORDER_MANAGER", "LINK_PHONE_EDIT", showTip)

    /**
     * Uses the same enterprise-or-shop mapping as orderManagerCode but forwards showTip.
     * canCallMarkOrder, canAllocate and canSetAssist call it.
     */
    private fun checkOrderManager(showTip: Boolean, isEnterprise: Boolean, code: String): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_MANAGER", code, showTip)
        } else {
            checkPermission("SHOP_ORDER_MANAGER", code, showTip)
        }
    }

    /**
     * Only approval statuses 10, 20 and 30 block editing; their messages say the order is under
     * approval, has been rejected, or has been withdrawn. Any other value, including 0, returns
     * true. For example, isOrderEditable(20, false) returns false silently, and
     * isOrderEditable(40) returns true.
     */
    fun isOrderEditable(status: Int, showTip: Boolean = true): Boolean {
        var result = true
        when (status) {
            10 -> {
                if (showTip) {
                    "当前客单处于流程审批中，不允许编辑".showToast()
                }
                result = false
            }

            20 -> {
                if (showTip) {
                    "当前客单审批被驳回，不允许编辑".showToast()
                }
                result = false
            }

            30 -> {
                if (showTip) {
                    "当前客单审批已撤回，不允许编辑".showToast()
                }
                result = false
            }
            else -> result = true
        }
        return result
    }

    /**
     * The order-level counterpart of canCallMarkCule: the same CALL_MARK action under
     * ENTERPRISE_ORDER_MANAGER or SHOP_ORDER_MANAGER.
     */
    fun canCallMarkOrder(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkOrderManager(showTip, isEnterprise, "CALL_MARK")

    fun canFollowUpShop(showTip: Boolean = true): Boolean =
        checkPermission("SHOP_ORDER_MANAGER", "FOLLOW_UP", showTip)

    fun canAddShopOrder(showTip: Boolean = false): Boolean =
        checkPermission("SHOP_ORDER_MANAGER", "ADD", showTip)

    fun canEditShopOrder(): Boolean =
        checkPermission("SHOP_ORDER_MANAGER", "EDIT")



    /**
     * Checks MOVE_SEAS under the order manager parents with the default showTip, so a denial shows
     * the toast. canMoveSeasShop and canMoveSeasEnterprise are the single-branch forms.
     */
    fun canMoveSeas(isEnterprise: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_MANAGER", "MOVE_SEAS")
        } else {
            checkPermission("SHOP_ORDER_MANAGER", "MOVE_SEAS")
        }
    }

    fun canMoveSeasShop(): Boolean =
        checkPermission("SHOP_ORDER_MANAGER", "MOVE_SEAS")

    fun canMoveSeasEnterprise(): Boolean =
        checkPermission("ENTERPRISE_ORDER_MANAGER", "MOVE_SEAS")

    /**
     * Uses the default showTip, so a denial shows the toast. canCollect and canToggleAttention
     * simply forward here.
     */
    fun canAttention(isEnterprise: Boolean): Boolean {
        val orderManagerCode = orderManagerCode(isEnterprise)
        return checkPermission(orderManagerCode, "ATTENTION")
    }

    /**
     * A code-only check. TURN_CALL_ENTER and TURN_CALL_ORDER are also the parent codes for the
     * round-call task actions below. getMenuItems calls this with both flags to decide whether to
     * show the round-call entry.
     */
    fun canTurnCall(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkCodePermission("TURN_CALL_ENTER", showTip)
        } else {
            checkCodePermission("TURN_CALL_ORDER", showTip)
        }
    }

    fun canAddRoundCallTask(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("TURN_CALL_ENTER", "ADD_ROUND_CALL_TASK", showTip)
        } else {
            checkPermission("TURN_CALL_ORDER", "ADD_ROUND_CALL_TASK", showTip)
        }
    }

    /**
     * This is the reverse of canDistribution's shortcut. The cache is consulted only in the
     * personal edition, and every other edition gets true with no toast.
     */
    fun canCreatePersonalTask(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (CallPermissions.isPersonalEdition()) {
            if (isEnterprise) {
                checkPermission("TURN_CALL_ENTER", "CREATE_PERSONAL_TASK", showTip)
            } else {
                checkPermission("TURN_CALL_ORDER", "CREATE_PERSONAL_TASK", showTip)
            }
        } else {
            true
        }
    }

    fun canDeleteRoundCallTask(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("TURN_CALL_ENTER", "DELETE_ROUND_CALL_TASK", showTip)
        } else {
            checkPermission("TURN_CALL_ORDER", "DELETE_ROUND_CALL_TASK", showTip)
        }
    }

    fun canEditRoundCallTask(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("TURN_CALL_ENTER", "EDIT_ROUND_CALL_TASK", showTip)
        } else {
            checkPermission("TURN_CALL_ORDER", "EDIT_ROUND_CALL_TASK", showTip)
        }
    }

    fun canStopRoundCallTask(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("TURN_CALL_ENTER", "STOP_ROUND_CALL_TASK", showTip)
        } else {
            checkPermission("TURN_CALL_ORDER", "STOP_ROUND_CALL_TASK", showTip)
        }
    }

    fun canFinishRoundCallTask(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("TURN_CALL_ENTER", "FINISH_ROUND_CALL_TASK", showTip)
        } else {
            checkPermission("TURN_CALL_ORDER", "FINISH_ROUND_CALL_TASK", showTip)
        }
    }

    /**
     * showTip defaults to true here. canEditTags relies on that default, so it shows a toast on
     * denial.
     */
    fun canTagMarkOrder(showTip: Boolean = true, isEnterprise: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_MANAGER", "TAG_MARK", showTip)
        } else {
            checkPermission("SHOP_ORDER_MANAGER", "TAG_MARK", showTip)
        }
    }

    fun canCallRecords(showTip: Boolean = false): Boolean =
        checkCodePermission("CALL_RECORDS", showTip)

    fun canComment(showTip: Boolean, isEnterprise: Boolean): Boolean {
        return if (isEnterprise) checkPermission("ENTERPRISE_ORDER_MANAGER", "COMMENT", showTip)
        else checkPermission("SHOP_ORDER_MANAGER", "COMMENT", showTip)
    }

    fun canDeleteFollowOrder(showTip: Boolean, isEnterprise: Boolean) = if (isEnterprise) {
        checkPermission("ENTERPRISE_ORDER_MANAGER", "DELETE_FOLLOW", showTip)
    } else {
        checkPermission("SHOP_ORDER_MANAGER", "DELETE_FOLLOW", showTip)
    }

    fun canDeleteComment(showTip: Boolean, isEnterprise: Boolean) = if (isEnterprise) {
        checkPermission("ENTERPRISE_ORDER_MANAGER", "DELETE_COMMENT", showTip)
    } else {
        checkPermission("SHOP_ORDER_MANAGER", "DELETE_COMMENT", showTip)
    }

    /**
     * The literal true and false in the two branches give the same result as passing isEnterprise
     * straight to checkCulePermission; the same holds for canCommentCule and canDeleteFollow.
     */
    fun canDeleteCommentCule(showTip: Boolean, isEnterprise: Boolean) = if (isEnterprise) {
        checkCulePermission(showTip, true, "DELETE_COMMENT")
    } else {
        checkCulePermission(showTip, false, "DELETE_COMMENT")
    }

    fun canCommentCule(showTip: Boolean, isEnterprise: Boolean) = if (isEnterprise) {
        checkCulePermission(showTip, true, "COMMENT")
    } else {
        checkCulePermission(showTip, false, "COMMENT")
    }

    fun canDeleteFollow(showTip: Boolean, isEnterprise: Boolean) = if (isEnterprise) {
        checkCulePermission(showTip, true, "DELETE_FOLLOW")
    } else {
        checkCulePermission(showTip, false, "DELETE_FOLLOW")
    }

    fun canCustomerTrends(isEnterprise: Boolean, showTip: Boolean): Boolean {
        return if (isEnterprise) {
            checkPermission("ENTERPRISE_ORDER_MANAGER", "CUSTOMER_TRENDS", showTip)
        } else {
            checkPermission("SHOP_ORDER_MANAGER", "CUSTOMER_TRENDS", showTip)
        }
    }

    fun canAddEnterpriseOrder(showTip: Boolean = false): Boolean =
        checkPermission("ENTERPRISE_ORDER_MANAGER", "ADD", showTip)

    fun canAddEnterpriseInto(showTip: Boolean = false): Boolean =
        checkPermission("ENTERPRISE_INTO_MANAGER", "ADD", showTip)

    fun canEditEnterpriseOrder(showTip: Boolean = true): Boolean =
        checkPermission("ENTERPRISE_ORDER_MANAGER", "EDIT", showTip)

    fun canCallMarkShop(showTip: Boolean = true): Boolean =
        checkPermission("SHOP_ORDER_MANAGER", "CALL_MARK", showTip)

    fun canCallMarkEnterprise(showTip: Boolean = true): Boolean =
        checkPermission("ENTERPRISE_ORDER_MANAGER", "CALL_MARK", showTip)

    fun canLinkPhoneEditEnterprise(showTip: Boolean = true): Boolean =
        checkPermission("ENTERPRISE_ORDER_MANAGER", "LINK_PHONE_EDIT", showTip)

    fun canFollowUpEnterprise(showTip: Boolean = true): Boolean =
        checkPermission("ENTERPRISE_ORDER_MANAGER", "FOLLOW_UP", showTip)

    fun canFollowUp(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "FOLLOW_UP")

    fun canTagMark(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "TAG_MARK")

    fun canReceive(showTip: Boolean = false, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "RECEIVE")

    fun canViewTodoListByType(isEnterprise: Boolean): Boolean {
        return if (isEnterprise) {
            checkCodePermission("VIEWTODOLIST_ENTERPRISE_SHOP", false)
        } else {
            checkCodePermission("VIEWTODOLIST_ORDER_SHOP", false)
        }
    }

    fun canAddEnterpriseSign(showTip: Boolean = false): Boolean =
        checkPermission("ENTERPRISE_SIGN_MANAGER", "ADD", showTip)

    fun canEditEnterpriseSign(): Boolean =
        checkPermission("ENTERPRISE_SIGN_MANAGER", "EDIT")

    fun canIntoEnterpriseSign(): Boolean =
        checkPermission("ENTERPRISE_SIGN_MANAGER", "INTO")

    fun canAddSignList(showTip: Boolean = false): Boolean =
        checkPermission("SIGN_LIST_MANAGER", "ADD", showTip)

    fun canEditSignList(): Boolean =
        checkPermission("SIGN_LIST_MANAGER", "EDIT")

    fun canSignListInto(): Boolean =
        checkPermission("SIGN_LIST_MANAGER", "INTO")

    fun canAddPaybackEnterprise(showTip: Boolean = false): Boolean =
        checkPermission("PAYBACK_SHOPORDER_MANAGE_ENTERPRISE", "ADD", showTip)

    fun canEditPaybackEnterprise(): Boolean =
        checkPermission("PAYBACK_SHOPORDER_MANAGE_ENTERPRISE", "EDIT")

    fun canEditPaybackShop(): Boolean =
        checkPermission("PAYBACK_SHOPORDER_MANAGE", "EDIT")

    fun canUserComment(showTip: Boolean): Boolean =
        checkPermission("SHOP_ORDER_MANAGER", "USER_COMMENT", showTip)

    fun canAddIntoUserEnterprise(): Boolean =
        checkPermission("VISIT_LIST_MANAGER_ENTERPRISE", "ADD_INTO_USER", false)

    fun canPointVisitList(showTip: Boolean = false): Boolean =
        checkPermission("VISIT_LIST_MANAGER", "POINT_VISIT", showTip)

    /**
     * This literal is also used as a menu title in getMenuItems, which adds that entry only when
     * this check passes.
     */
    fun canParameterManager(showTip: Boolean = false): Boolean =
        checkCodePermission("PARAMTEER_MANAGER", showTip)

    fun canBasicProductManager(showTip: Boolean = false): Boolean =
        checkCodePermission("BASIC_PRODUCT_MANAGER", showTip)

    fun canEditBasicProduct(): Boolean =
        checkPermission("BASIC_PRODUCT_MANAGER", "EDIT")

    fun canAddBasicProduct(): Boolean =
        checkPermission("BASIC_PRODUCT_MANAGER", "ADD")

    // 流量包管理
    fun canFlowPackageManager(showTip: Boolean = false): Boolean =
        checkCodePermission("FLOW_PACKAGE_MANAGER", showTip)

    /**
     * canPurchaseTraffic and canBuyProduct both forward here with showTip set to true.
     */
    fun canEditFlowPackage(showTip: Boolean = false): Boolean =
        checkPermission("FLOW_PACKAGE_MANAGER", "EDIT", showTip)

    /**
     * Despite its general name, this asks for the ORDER_SEA_CONFIG_DELETE action.
     * canShowDeleteCheckBox depends on it.
     */
    fun canOrderSeaConfig(showTip: Boolean = false): Boolean =
        checkPermission("ORDER_SEA_CONFIG", "ORDER_SEA_CONFIG_DELETE", showTip)

    /**
     * The four PERFORMANCETASK checks default to silent. getCustomerStatCodes calls them with no
     * arguments, so building that list never shows a toast.
     */
    fun canPerformancePaybackCount(showTip: Boolean = false): Boolean =
        checkPermission("PERFORMANCETASK", "PERFORMANCETASKPAYBACKCOUNT", showTip)

    fun canPerformanceSignMoney(showTip: Boolean = false): Boolean =
        checkPermission("PERFORMANCETASK", "PERFORMANCETASKSIGNMONEY", showTip)

    fun canPerformanceIntoCount(showTip: Boolean = false): Boolean =
        checkPermission("PERFORMANCETASK", "PERFORMANCETASKINTOCOUNT", showTip)

    fun canPerformanceIncomePromote(showTip: Boolean = false): Boolean =
        checkPermission("PERFORMANCETASK", "PERFORMANCETASKINCOMEPROMOTEMONEY", showTip)

    /**
     * Builds the work-menu entries in a fixed order: the module codes that pass, then
     * PROCESS_MANAGEMENT unless the product is standard, then the round-call entry, then the
     * parameter entry. For example, a standard-product user holding INTO_MANAGER, TURN_CALL_ORDER
     * and call permission gets [INTO_MANAGER, 智能轮呼].
     */
    fun getMenuItems(): ArrayList<WorkBannerBean> {
        val menuItems = arrayListOf<WorkBannerBean>()
        // Each module code is checked silently with checkCodePermission. Codes that pass become
        // menu titles unchanged, in the order of this array.
        val cules = arrayOf(
            "CULE_MANAGER", "SHOP_ORDER_ENTERPRISE_MANAGER", "ORDER_SEAS_MANAGER", "VISIT_LIST", "SIGN_MANAGER",
            "INTO_MANAGER", "PAYBACK_MANAGE", "BASIC_PROMOTION_PRODUCT",
        ).filter {
            checkCodePermission(it, false)
        }
        // Each passing code becomes one bean with only its title set, so consumers must key on the
        // code string itself.
        cules.forEach {
            val bean = WorkBannerBean()
            bean.title = it
            menuItems.add(bean)
        }
        val callPermissions = CallPermissions
        // 流程管理
        if (!callPermissions.isStandardProduct()) {
            menuItems.add(WorkBannerBean(title = "PROCESS_MANAGEMENT"))
        }
        // 智能轮呼
        val isShopSee = canTurnCall(isEnterprise = false, showTip = false)
        val isEnterSee = canTurnCall(isEnterprise = true, showTip = false)
        val isPermissions = callPermissions.hasCallPermission()
        if (isPermissions && (isShopSee || isEnterSee)) {
            menuItems.add(WorkBannerBean(title = "智能轮呼"))
        }
        if (canParameterManager()) {
            menuItems.add(WorkBannerBean(title = "PARAMTEER_MANAGER"))
        }
        return menuItems
    }


    /**
     * Each of the four performance checks that passes adds the same three codes, so the result
     * holds 0, 3, 6, 9 or 12 entries in the order contract, income, promotion, payback. For
     * example, having only the sign-money and payback permissions gives six codes, starting with
     * NEW_CONTRACT_NUM.itemCode.
     */
    fun getCustomerStatCodes(): Array<String> {
        val codeList = arrayListOf<String>()

        if (canPerformanceSignMoney()) {
            codeList.add(SalesMetric.NEW_CONTRACT_NUM.itemCode)
            codeList.add(SalesMetric.NEW_CONTRACT_AMOUNT.itemCode)
            codeList.add(NewBusinessStatType.NEW_CONTRACT_AMOUNT.code)
        }

        if (canPerformanceIntoCount()) {
            codeList.add(SalesMetric.NEW_INCOME_NUM.itemCode)
            codeList.add(SalesMetric.NEW_INCOME_AMOUNT.itemCode)
            codeList.add(NewBusinessStatType.NEW_INCOME_AMOUNT.code)
        }

        if (canPerformanceIncomePromote()) {
            codeList.add(SalesMetric.NEW_LOAN_NUM.itemCode)
            codeList.add(SalesMetric.NEW_LOAN_AMOUNT.itemCode)
            codeList.add(NewBusinessStatType.NEW_LOAN_AMOUNT.code)
        }

        if (canPerformancePaybackCount()) {
            codeList.add(SalesMetric.NEW_BACK_NUM.itemCode)
            codeList.add(SalesMetric.NEW_BACK_AMOUNT.itemCode)
            codeList.add(NewBusinessStatType.NEW_BACK_AMOUNT.code)
        }

        return codeList.toTypedArray()
    }

    /**
     * Each of the six metrics is checked silently as its own power under the SALESASSISTANT
     * parent. The itemCode of each metric that passes is kept, in array order.
     */
    fun getSalesAssistantCodes(): Array<String> {
        val arrayList = arrayListOf<String>()
        arrayOf(
            SalesMetric.CUSTOMER_NEW_ADD, SalesMetric.CUSTOMER_FOLLOW_UP, SalesMetric.CUSTOMER_DOOR,
            SalesMetric.CUSTOMER_RECYCLE, SalesMetric.CUSTOMER_ATTENTION, SalesMetric.CUSTOMER_FORGET
        ).forEach {
            if (checkPermission("SALESASSISTANT", it.power, false)) {
                arrayList.add(it.itemCode)
            }
        }
        return arrayList.toTypedArray()
    }

    /**
     * Parses the JSON stored under "sp_local_meta_data" on every call. The result is nullable
     * because Gson returns null for absent input. Malformed JSON is not caught here, so Gson's
     * exception reaches the caller.
     */
    fun loadLocalMeta(): ApplicantProfile? {
        val metaDataJson = KvStore.getString("sp_local_meta_data")
        return Gson().fromJson(metaDataJson, ApplicantProfile::class.java)
    }

    /**
     * Falls back to a new empty list when parsing yields no SourceList or its list field is null,
     * so callers never receive null. As with loadLocalMeta, a Gson parse exception propagates.
     */
    fun loadSourceList(): MutableList<Source> {
        val sourceJson = KvStore.getString("sp_source_list_data")
        val list = Gson().fromJson(sourceJson, SourceList::class.java)?.list
        if (list != null) {
            return list
        }
        return arrayListOf()
    }

    fun canViewTodoList(): Boolean = checkCodePermission("VIEWTODOLIST", false)

    /**
     * CALL_RECORDS serves as the parent here, while canCallRecords checks the same string as a
     * code on its own.
     */
    fun canPlayRecording(showTip: Boolean): Boolean =
        checkPermission("CALL_RECORDS", "PLAY_RECORDING", showTip)

    /**
     * Behaves like checkCodePermission(code, false), so it is always silent.
     */
    fun hasPermission(code: String): Boolean = checkPermission("", code, false)

    /**
     * The central check. Note that MenuAuthCache.hasPermission takes the action code first and the
     * parent second, the reverse of this method's parameters. The toast reads "no permission,
     * please contact the administrator" and appears only on denial when showTip is true, which is
     * the default.
     */
    fun checkPermission(parentCode: String, code: String, showTip: Boolean = true): Boolean {
        val isSuccess = MenuAuthCache.hasPermission(code, parentCode)
        if (!isSuccess && showTip) {
            "暂无权限，请联系管理员开通权限".showToast()
        }
        return isSuccess
    }

    /**
     * Chooses the enterprise or shop order manager parent. Call sites that need showTip use
     * checkOrderManager instead.
     */
    private fun orderManagerCode(isEnterprise: Boolean) =
        if (isEnterprise) "ENTERPRISE_ORDER_MANAGER" else "SHOP_ORDER_MANAGER"

    /**
     * Passes "" as the parent. showTip defaults to true, so callers that want silence must pass
     * false.
     */
    fun checkCodePermission(code: String, showTip: Boolean = true): Boolean {
        return checkPermission("", code, showTip)
    }

    /**
     * Maps isEnterprise to ENTERPRISE_CULE_MANAGER or ORDER_CULE_MANAGER. Every clue-level action
     * in this object that takes an isEnterprise flag routes through this mapping.
     */
    fun checkCulePermission(showTip: Boolean, isEnterprise: Boolean, power: String): Boolean {
        return if (isEnterprise) checkPermission("ENTERPRISE_CULE_MANAGER", power, showTip)
        else checkPermission("ORDER_CULE_MANAGER", power, showTip)
    }

    // ---- 其他调用处使用的名称，均委托给上面的检查 ----

    /** 客单流程状态校验：审批中、驳回、撤回时不可操作 */
    fun checkProcessStatus(processStatus: Int?, showTip: Boolean = true): Boolean =
        isOrderEditable(processStatus ?: 0, showTip)

    /**
     * These aliases all call checkProcessStatus with its default showTip of true, so blocked
     * statuses show a toast. A null status becomes 0, which isOrderEditable treats as editable.
     * Only canShowCallMark lets the caller silence the toast.
     */
    fun isStatusEditable(processStatus: Int?): Boolean = checkProcessStatus(processStatus)
    fun canOperateByStatus(processStatus: Int?): Boolean = checkProcessStatus(processStatus)
    fun canOperateStatus(processStatus: Int?): Boolean = checkProcessStatus(processStatus)
    fun isProcessAllowed(processStatus: Int?): Boolean = checkProcessStatus(processStatus)
    fun isProcessEditable(processStatus: Int?): Boolean = checkProcessStatus(processStatus)
    fun isStatusAllowed(processStatus: Int?): Boolean = checkProcessStatus(processStatus)
    fun canShowCallMark(processStatus: Int?, showTip: Boolean): Boolean = checkProcessStatus(processStatus, showTip)

    /** 订单品牌只对特殊来源（160、170）显示 */
    fun hasOrderBrand(item: Map<String, Any?>?): Boolean = isSpecialStatus(item?.getInt("cstSource") ?: 0)
    /**
     * A null map, or a map whose "cstSource" resolves to 0, falls back to 0 and so yields false.
     */
    fun canShowOrderBrand(item: Map<String, Any?>?): Boolean = hasOrderBrand(item)
    fun isOrderBrandVisible(item: Map<String, Any?>?): Boolean = hasOrderBrand(item)

    /**
     * Delegates to loadSourceList, so every call re-reads KvStore and parses the JSON again.
     */
    fun getSources(): MutableList<Source> = loadSourceList()

    // 客户（客单）
    fun canEditCustomer(): Boolean = canEditShopOrder()
    fun canEditEnterpriseCustomer(): Boolean = canEditEnterpriseOrder()
    /**
     * These follow-up aliases take no showTip and inherit canFollowUpShop's or
     * canFollowUpEnterprise's default of true, so a denial shows a toast.
     */
    fun canWriteCustomerFollow(): Boolean = canFollowUpShop()
    fun canWriteEnterpriseFollow(): Boolean = canFollowUpEnterprise()
    fun canWriteFollowShop(): Boolean = canFollowUpShop()
    fun canWriteFollowEnterprise(): Boolean = canFollowUpEnterprise()
    fun canFollowShop(): Boolean = canFollowUpShop()
    fun canFollowEnterprise(): Boolean = canFollowUpEnterprise()
    fun canWriteFollow(): Boolean = canFollowUpShop()
    /**
     * These two forward the caller's showTip, unlike the argument-free aliases above, which always
     * toast.
     */
    fun hasCustomerFollowPermission(showTip: Boolean): Boolean = canFollowUpShop(showTip)
    fun hasEnterpriseFollowPermission(showTip: Boolean): Boolean = canFollowUpEnterprise(showTip)
    fun canEditCustomerContacts(): Boolean = canLinkPhoneEditShop()
    fun canEditEnterpriseContacts(): Boolean = canLinkPhoneEditEnterprise()
    fun canViewCustomerContacts(showTip: Boolean): Boolean = canCustomerInfo(false, showTip)
    fun canViewEnterpriseContacts(showTip: Boolean): Boolean = canCustomerInfo(true, showTip)
    fun canViewContactList(isEnterprise: Boolean, showTip: Boolean): Boolean = canCustomerInfo(isEnterprise, showTip)
    fun canViewDetail(isEnterprise: Boolean, showTip: Boolean): Boolean = canCustomerInfo(isEnterprise, showTip)
    fun canViewFollowRecord(isEnterprise: Boolean, showTip: Boolean): Boolean = canCustomerTrends(isEnterprise, showTip)
    fun canViewCallRecord(): Boolean = canCallRecords()
    fun canViewCallRecordList(): Boolean = canCallRecords()
    fun canEditCustomerProgress(isEnterprise: Boolean): Boolean = canStatusChange(isEnterprise)
    fun canDelete(isEnterprise: Boolean): Boolean = canDeleteOrder(isEnterprise)
    /**
     * When isCule is true, the clue parents are checked; otherwise the order manager parents are.
     * Unlike canDistribution, this has no personal-edition shortcut. For example,
     * canAllocate(false, false, true) checks DISTRIBUTION under SHOP_ORDER_MANAGER and shows the
     * toast on denial.
     */
    fun canAllocate(isEnterprise: Boolean, isCule: Boolean, showTip: Boolean): Boolean =
        if (isCule) checkCulePermission(showTip, isEnterprise, "DISTRIBUTION")
        else checkOrderManager(showTip, isEnterprise, "DISTRIBUTION")
    fun canAssignCustomer(): Boolean = canAllocate(false, false, true)
    fun canAssignEnterprise(): Boolean = canAllocate(true, false, true)
    fun canEditTags(isEnterprise: Boolean): Boolean = canTagMarkOrder(isEnterprise = isEnterprise)
    /**
     * Always passes showTip as true, so every denial of SET_ASSIST shows the toast.
     */
    fun canSetAssist(isEnterprise: Boolean): Boolean = checkOrderManager(true, isEnterprise, "SET_ASSIST")
    fun canMoveCustomerToSea(): Boolean = canMoveSeasShop()
    fun canMoveEnterpriseToSea(): Boolean = canMoveSeasEnterprise()
    fun canShopMoveSeas(): Boolean = canMoveSeasShop()
    fun canEnterpriseMoveSeas(): Boolean = canMoveSeasEnterprise()
    /**
     * Checks only the shop parent. No enterprise form of EVALUATE appears in this object.
     */
    fun canEvaluate(showTip: Boolean): Boolean = checkPermission("SHOP_ORDER_MANAGER", "EVALUATE", showTip)
    fun canCollect(isEnterprise: Boolean): Boolean = canAttention(isEnterprise)
    fun canToggleAttention(isEnterprise: Boolean): Boolean = canAttention(isEnterprise)
    fun hasCustomerAddPermission(showTip: Boolean): Boolean = canAddShopOrder(showTip)
    fun hasEnterpriseAddPermission(showTip: Boolean): Boolean = canAddEnterpriseOrder(showTip)
    fun hasPhoneCheckPermission(isEnterprise: Boolean, isCule: Boolean, showTip: Boolean): Boolean =
        canPhoneCheck(isEnterprise, isCule, showTip)

    // 线索
    fun canWriteFollow(enterprise: Boolean): Boolean = checkCulePermission(false, enterprise, "FOLLOW_UP")
    /**
     * hasLeadFollowPermission forwards here, and hasWriteFollowPermission calls it with showTip
     * fixed to true.
     */
    fun hasClueFollowPermission(showTip: Boolean, isEnterprise: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "FOLLOW_UP")
    fun hasLeadFollowPermission(showTip: Boolean, isEnterprise: Boolean): Boolean =
        hasClueFollowPermission(showTip, isEnterprise)
    fun hasWriteFollowPermission(isEnterprise: Boolean): Boolean = hasClueFollowPermission(true, isEnterprise)
    fun canMarkTag(enterprise: Boolean): Boolean = checkCulePermission(false, enterprise, "TAG_MARK")
    fun canMoveToSea(enterprise: Boolean): Boolean = canMoveSeasCule(enterprise)
    fun hasMoveSeaPermission(isEnterprise: Boolean, showTip: Boolean): Boolean = canMoveSeasCule(isEnterprise, showTip)
    fun canMarkCall(enterprise: Boolean): Boolean = canCallMarkCule(isEnterprise = enterprise)
    fun canDeleteClue(enterprise: Boolean): Boolean = canDeleteCule(isEnterprise = enterprise)
    /**
     * The isCule flag is ignored, so clue and order callers get the same round-call task check.
     */
    fun canRoundCall(enterprise: Boolean, isCule: Boolean, showTip: Boolean): Boolean =
        canAddRoundCallTask(enterprise, showTip)
    /**
     * PROGRESS_EDIT is checked only under the clue parents. The order-level progress alias
     * canEditCustomerProgress uses STATUS_CHANGE instead.
     */
    fun canEditFollowProgress(isEnterprise: Boolean, showTip: Boolean): Boolean =
        checkCulePermission(showTip, isEnterprise, "PROGRESS_EDIT")
    fun hasProgressEditPermission(isEnterprise: Boolean): Boolean = canEditFollowProgress(isEnterprise, true)
    fun hasEditFieldPermission(showTip: Boolean, isEnterprise: Boolean): Boolean = canEdit(showTip, isEnterprise)
    fun hasEditPermission(isEnterprise: Boolean): Boolean = canEdit(true, isEnterprise)
    fun hasAddPermission(isEnterprise: Boolean): Boolean = canAddCule(true, isEnterprise)
    fun hasLeadAddPermission(showTip: Boolean, isEnterprise: Boolean): Boolean = canAddCule(showTip, isEnterprise)
    /**
     * Both assignment aliases go through canDistribution and therefore return true in the personal
     * edition.
     */
    fun hasAssignPermission(showTip: Boolean, isEnterprise: Boolean): Boolean = canDistribution(showTip, isEnterprise)
    fun hasDistributePermission(isEnterprise: Boolean): Boolean = canDistribution(true, isEnterprise)
    fun hasReceivePermission(isEnterprise: Boolean): Boolean = canReceive(true, isEnterprise)
    fun hasContactPermission(isEnterprise: Boolean): Boolean = canEditLinkPhone(true, isEnterprise)
    fun hasCallLogPermission(): Boolean = canCallRecords()

    // 公海
    fun canClaim(isEnterprise: Boolean): Boolean = canReceiveSeas(isEnterprise)
    /**
     * Receive, allot and transfer aliases use the sea parents with showTip left at its default of
     * false, so they are silent.
     */
    fun canReceiveCustomer(isEnterprise: Boolean): Boolean = canReceiveSeas(isEnterprise)
    fun canAllotCustomer(isEnterprise: Boolean): Boolean = canAssignSeas(isEnterprise)
    fun canTransferSea(isEnterprise: Boolean): Boolean = canSeaTransfer(isEnterprise)
    /**
     * Showing the admin entry depends on the sea ASSIGNMENT action, the same check
     * canAllotCustomer uses.
     */
    fun canViewAdminEntry(isEnterprise: Boolean): Boolean = canAssignSeas(isEnterprise)
    /**
     * Silent, because canOrderSeaConfig defaults showTip to false.
     */
    fun canShowDeleteCheckBox(): Boolean = canOrderSeaConfig()

    // 预约、签约、进件、回款
    fun canEditAppointment(showTip: Boolean): Boolean = canEditVisitList(showTip)
    /**
     * These appointment aliases forward showTip to the visit-list EDIT checks; the "Operate" names
     * are identical in effect to the "Edit" ones.
     */
    fun canEditEnterpriseAppointment(showTip: Boolean): Boolean = canEditVisitEnterprise(showTip)
    fun canOperateAppointment(showTip: Boolean): Boolean = canEditVisitList(showTip)
    fun canOperateEnterpriseAppointment(showTip: Boolean): Boolean = canEditVisitEnterprise(showTip)
    /**
     * canMarkVisitList uses the VISIT_LIST_MANAGER parent and canMarkVisitEnterprise uses
     * VISIT_LIST_MANAGER_ENTERPRISE, both with POINT_VISIT and no toast.
     */
    fun canMarkVisitList(): Boolean = canPointVisitList()
    fun canMarkVisitEnterprise(): Boolean = canPointVisit()
    fun canAddIntoUser(): Boolean = canAddIntoUserVisit()
    fun canEnterpriseSign(): Boolean = canAddEnterpriseSign()
    fun canPersonalSign(): Boolean = canAddSignList()
    fun hasIncomePermission(): Boolean = canAddIntoList()
    fun hasEnterpriseIncomePermission(): Boolean = canAddEnterpriseInto()
    fun canAddBackPay(): Boolean = canAddPaybackShopOrder()
    fun canAddEnterpriseBackPay(): Boolean = canAddPaybackEnterprise()

    // 产品、配置、业绩
    fun canAddPrecisionProduct(): Boolean = canBasicProductManager()
    /**
     * This alias checks the CLUE_PRODUCT_MANAGER code on its own, silently, rather than any ADD
     * action.
     */
    fun canAddLeadCustomer(): Boolean = canClueProductManager()
    fun canAddTrafficPackage(): Boolean = canFlowPackageManager()
    /**
     * Both purchase aliases check EDIT under FLOW_PACKAGE_MANAGER and show a toast on denial.
     */
    fun canPurchaseTraffic(): Boolean = canEditFlowPackage(true)
    fun canBuyProduct(): Boolean = canEditFlowPackage(true)
    fun canViewParamsConfig(): Boolean = canParameterManager()
    /**
     * Forwards to canPerformanceIncomePromote, which checks PERFORMANCETASKINCOMEPROMOTEMONEY.
     */
    fun canPerformanceIncomeMoney(showTip: Boolean = false): Boolean = canPerformanceIncomePromote(showTip)
}
