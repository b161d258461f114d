/*
 * Builds a collapsible "系统信息" panel inside a caller-supplied LinearLayout. fillSystemInfo picks a
 * fixed, ordered list of label/key pairs for the given table type code. add turns each key's value
 * in params into display text and appends it as a TitleInfo. renderGroups then clears the layout
 * and rebuilds it as a clickable header followed by a body that holds the entries in groups of
 * two. No state is kept between calls; the only shared state is the header and body views, which
 * the header's click handler captures.
 */
package com.zendelia.rxk.table

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.util.dpToPx
import app.util.dpToPxRounded
import app.util.getInt
import app.util.getString
import app.util.orDefault
import app.util.orEmpty
import app.util.parseIntOrDefault
import app.util.setLeftDrawableRes
import app.util.setOnClickDebounced
import app.util.setRightDrawableRes
import app.util.setTopMargin
import com.zendelia.rxk.R
import com.zendelia.rxk.table.entity.table.TitleInfo
import com.zendelia.rxk.util.DateUtils
import com.zendelia.rxk.util.FieldValueLookup
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.util.ResourceUtils
import com.zendelia.rxk.widget.SimpleTableDisplayView

/**
 * Has no instance members; all behaviour lives in the companion functions, so callers use it
 * without creating an instance.
 */
class SystemInfoTable {
    companion object {
        // 系统信息 底部面板
        fun fillSystemInfo(
            type: Int,
            params: Map<String, Any?>?,
            systemLayout: LinearLayout,
            middleIcon: Int = R.drawable.icon_con_detail1,
            isDetail: Boolean = false, // 是否详情：影响分组面板的上、下分割线、内边距
            fields: List<FieldDefinition>? = null
        ) {
            // Entries appear in the panel in the order they are added here, and each add call
            // appends exactly one entry.
            val list = ArrayList<TitleInfo>()
            // Branches are tested top to bottom and only the first match runs. A type that matches
            // none leaves the list empty, and renderGroups still draws the header above an empty
            // body.
            if (type == TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "followUserName")
                add(list, params, "所属部门", "followUserDep")
                add(list, params, "归属人获取时间", "obtainTime")
                add(list, params, "最后写跟进时间", "lastWriteFollowTime")
                add(list, params, "最近更新时间", "updateTime")
                add(list, params, "预计回收时间", "estimateRecycleTime")
                // Only the createType entry receives the field definitions; every other add call
                // leaves fields null because its branch in add never reads it.
                add(list, params, "创建方式", "createType", fields)
                add(list, params, "客户来源", "cstSource")
                add(list, params, "获客品牌", "orderBrand")
            } else if (type == TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "followUserName")
                add(list, params, "所属部门", "followUserDepName")
                add(list, params, "归属人获取时间", "gainTime")
                add(list, params, "最后写跟进时间", "lastWriteFollowTime")
                add(list, params, "最近更新时间", "updateTime")
                add(list, params, "预计回收时间", "estimateRecycleTime")
                add(list, params, "创建方式", "createType", fields)
            } else if (type == TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "followUserName")
                add(list, params, "所属部门", "followUserDep")
                add(list, params, "前归属人", "belongUserNameHistory")
                add(list, params, "初始归属人", "firstFollowUserName")
                add(list, params, "数据属性", "dataType")
            } else if (type == TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "followUserName")
                add(list, params, "所属部门", "followUserDepName")
                add(list, params, "前归属人", "belongUserNameHistory")
                add(list, params, "初始归属人", "firstFollowUserName")
                add(list, params, "数据属性", "dataType")
            } else if (type == TableFieldConfig.TableType.LEAD_MANAGEMENT.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "followUserName")
                add(list, params, "所属部门", "followUserDep")
                add(list, params, "归属人获取时间", "obtainTime")
                add(list, params, "最近跟进人", "lastFollowUserName")
                add(list, params, "最后写跟进时间", "lastWriteFollowTime")
                add(list, params, "最近更新时间", "lastFollowTime")
            } else if (type == TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "followUserName")
                add(list, params, "所属部门", "followUserDepName")
                add(list, params, "归属人获取时间", "gainTime")
                add(list, params, "最后写跟进时间", "lastWriteFollowTime")
                add(list, params, "最近更新时间", "updateTime")
            } else if (type == TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code || type == TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "cCreateTime")
                add(list, params, "最新修改人", "updateUserName")
                add(list, params, "最新修改时间", "updateTime")
            } else if (type == TableFieldConfig.TableType.CONTRACT_MANAGEMENT.code || type == TableFieldConfig.TableType.CONTRACT_MANAGEMENT_ENTERPRISE.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "orderFollowUserName")
                add(list, params, "所属部门", "followUserDep")
                add(list, params, "最新修改人", "updateUserName")
                add(list, params, "最新修改时间", "updateTime")
            } else if (type == TableFieldConfig.TableType.INTO_MANAGEMENT.code || type == TableFieldConfig.TableType.INTO_MANAGEMENT_ENTERPRISE.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "orderFollowUserName")
                add(list, params, "所属部门", "followUserDep")
                add(list, params, "最新修改人", "updateUserName")
                add(list, params, "最新修改时间", "updateTime")
            } else if (type == TableFieldConfig.TableType.COLLECTION_MANAGEMENT.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "orderFollowUserName")
                add(list, params, "所属部门", "followUserDep")
                add(list, params, "最新修改人", "updateUserName")
                add(list, params, "最新修改时间", "updateTime")
            } else if (type == TableFieldConfig.TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "客户归属", "orderFollowUserName")
                add(list, params, "所属部门", "followUserDepName")
                add(list, params, "最新修改人", "updateUserName")
                add(list, params, "最新修改时间", "updateTime")
            } else if (type == TableFieldConfig.TableType.ASSET_MANAGEMEN.code) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "最新修改人", "updateUserName")
                add(list, params, "最新修改时间", "updateTime")
            } else if (type >= TableFieldConfig.TableType.CUSTOM_OBJECT.code && type <= Int.MAX_VALUE) {
                add(list, params, "创建人", "createUserName")
                add(list, params, "创建时间", "createTime")
                add(list, params, "最新修改人", "updateUserName")
                add(list, params, "最新修改时间", "updateTime")
                add(list, params, "负责人", "dutyUserName")
            }
            // Rendering uses the target layout's own context, so callers need not pass one.
            renderGroups(systemLayout.context, list, systemLayout, middleIcon, isDetail)
        }

        /**
         * Chooses a conversion by key name, with special keys checked before the generic "time"
         * rule. For example, dataType holding 1 becomes "客户", and createTime is reformatted as a
         * date.
         */
        private fun add(
            list: MutableList<TitleInfo>,
            params: Map<String, Any?>?,
            title: String,
            key: String,
            fields: List<FieldDefinition>? = null
        ) {
            var value: String? = null

            // Resolves the stored raw string to a label through the supplied field definitions;
            // with null fields the outcome depends on FieldValueLookup.
            if ("createType" == key) {
                value = FieldValueLookup.findLabelInFields(
                    fields, key,
                    params?.getString(key).orEmpty()
                )
            } else if ("cstSource" == key) {
                // Parses the stored value to an int and compares it with each loaded source code.
                // Because value starts as "-", an unmatched code shows a dash; because the loop
                // never breaks, the last matching source wins when codes repeat.
                val sourceList = OrderPermissions.loadSourceList()
                val cstSource = params?.getString(key).parseIntOrDefault()
                value = "-"
                for (source in sourceList) {
                    if (cstSource == source.sourceCode) {
                        value = source.sourceName
                    }
                }
                value = value.orDefault("-")
            } else if ("dataType" == key) {
                // Any value other than 1, including a missing key or null params, displays as
                // "线索".
                val dataType = params?.getInt(key)
                value = if (dataType == 1) "客户" else "线索"
            } else if (key.contains("time", ignoreCase = true)) {
                value = formatTime(params?.getString(key).orEmpty())
            } else {
                value = params?.getString(key)
            }
            // Every call adds one entry, even when the value is absent, with "-" as the fallback
            // text, so the number of rows per type is fixed.
            list.add(TitleInfo(title, value.orDefault("-")))
        }

        /**
         * Converts text in the pattern yyyy-MM-dd HH:mm:ss to the same fields with slashes and the
         * same time, e.g. a dash-separated date becomes slash-separated. Empty input returns
         * empty, and any parse or format exception returns the input unchanged rather than failing
         * the panel.
         */
        private fun formatTime(time: String): String {
            try {
                return if (time.isEmpty()) {
                    ""
                } else {
                    DateUtils.formatDate(
                        DateUtils.parseDate(time, "yyyy-MM-dd HH:mm:ss"),
                        "yyyy/MM/dd HH:mm:ss"
                    )
                }
            } catch (e: Exception) {
                return time
            }
        }

        private fun renderGroups(
            context: Context,
            fields: List<TitleInfo>?,
            linearLayout: LinearLayout,
            middleIcon: Int,
            isDetail: Boolean
        ) {
            // Clearing first makes repeated calls on the same layout replace the panel instead of
            // stacking a second copy.
            linearLayout.removeAllViews()
            // 每两项一组
            val list = ArrayList<MutableList<TitleInfo>>()
            // Index i opens a new group when even and always appends to the newest group. Five
            // entries give groups [0,1], [2,3] and [4]; a null or empty list gives no groups.
            if (fields != null) {
                for (i in fields.indices) {
                    if (i % 2 == 0) {
                        list.add(ArrayList<TitleInfo>())
                    }
                    list.get(list.size - 1).add(fields[i])
                }
            }
            // Margin and orientation are reapplied on every call, so they override whatever the
            // caller set on the layout.
            linearLayout.setTopMargin(ResourceUtils.getDimension2(R.dimen.dp_16).toInt())
            linearLayout.orientation = LinearLayout.VERTICAL

            // 上下分割线
            if (!isDetail) {
                // In non-detail mode the divider is drawn between the layout's direct children,
                // which are only the header and the body.
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
                linearLayout.dividerDrawable =
                    ResourceUtils.getDrawable(R.drawable.shape_box_top_line_gy)
            }

            // Created before the click handler is set so that the handler can capture it and
            // toggle its visibility.
            val liBody = LinearLayout(context)

            // 分割线
            val liLine = AppCompatTextView(context)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; these margins apply only when the line
            // is added to the body in detail mode.
            val lineParams = ViewGroup.MarginLayoutParams(-1, -2)
            liLine.setBackgroundColor(ContextCompat.getColor(context, R.color.gy_dd))
            liLine.layoutParams
            liLine.setHeight(dpToPxRounded(0.5f))
            lineParams.leftMargin = dpToPx(10)
            lineParams.rightMargin = dpToPx(10)

            // 中间头面板
            val middleTitle = AppCompatTextView(context)

            // Detail mode uses a 4dp top padding instead of 12dp; the other three sides are the
            // same in both modes.
            if (isDetail) {
                middleTitle.setPadding(
                    dpToPx(10),
                    dpToPx(4),
                    dpToPx(16), dpToPx(12)
                )
            } else {
                middleTitle.setPadding(
                    dpToPx(10),
                    dpToPx(12),
                    dpToPx(16), dpToPx(12)
                )
            }
            middleTitle.setLeftDrawableRes(middleIcon)
            // Starts with the up arrow because the body starts out visible.
            middleTitle.setRightDrawableRes(R.mipmap.squere_up)
            middleTitle.setIncludeFontPadding(false)
            middleTitle.setCompoundDrawablePadding(dpToPx(5))
            middleTitle.setText("系统信息")
            middleTitle.setTextColor(ContextCompat.getColor(context, R.color.black_20))
            middleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            middleTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // 点击标题折叠或展开内容
            middleTitle.setOnClickDebounced {
                // Collapsing uses GONE, so the hidden body takes no space. The arrow is swapped to
                // match the new state.
                if (liBody.getVisibility() == View.VISIBLE) {
                    liBody.setVisibility(View.GONE)
                    // This call replaces all four compound drawables, so the left icon must be
                    // passed again or it would disappear; 0 leaves top and bottom empty.
                    middleTitle.setCompoundDrawablesWithIntrinsicBounds(
                        middleIcon,
                        0,
                        R.mipmap.squere_down,
                        0
                    )
                } else {
                    liBody.setVisibility(View.VISIBLE)
                    middleTitle.setCompoundDrawablesWithIntrinsicBounds(
                        middleIcon,
                        0,
                        R.mipmap.squere_up,
                        0
                    )
                }
            }
            // The header must be added before the body, because child order sets both the visual
            // order and where the middle divider falls.
            linearLayout.addView(
                middleTitle, LinearLayout.LayoutParams(
                    -1,
                    -2
                )
            )

            liBody.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
            liBody.orientation = LinearLayout.VERTICAL

            // 分割线 - 加在详情底部标题下面
            if (isDetail) {
                // In detail mode a 0.5dp inset line sits at the top of the body, so collapsing
                // hides it along with the entries.
                liBody.addView(liLine, lineParams)
            }
            linearLayout.addView(liBody)

            // Each group becomes its own vertical container holding one SimpleTableDisplayView per
            // entry, so a pair stacks one above the other and every group is one child of the
            // body.
            for (infoList in list) {
                val liInfo = LinearLayout(context)
                val llInfoParams = ViewGroup.MarginLayoutParams(-1, -2)
                liInfo.layoutParams = llInfoParams
                liInfo.orientation = LinearLayout.VERTICAL

                for (entity in infoList) {
                    val view = SimpleTableDisplayView(context)
                    view.setTitle(entity.title)
                    view.setDisplayInfo(entity.info)
                    liInfo.addView(view)
                }

                liBody.addView(liInfo)
            }
        }
    }
}
