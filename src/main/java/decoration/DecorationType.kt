package decoration

import app.config.TableFieldConfig.DecorationType as TableType
import com.zendelia.rxk.table.screen.decoration.BaseFieldDecoration
import com.zendelia.rxk.table.screen.decoration.CascadeSelectField
import com.zendelia.rxk.table.screen.decoration.ChoiceFieldView
import com.zendelia.rxk.table.screen.decoration.DateRangeFieldView
import com.zendelia.rxk.table.screen.decoration.DepartmentFieldDecoration
import com.zendelia.rxk.table.screen.decoration.MultiCascadeSelectField
import com.zendelia.rxk.table.screen.decoration.MultiSelectDecoration
import com.zendelia.rxk.table.screen.decoration.PersonSelectView
import com.zendelia.rxk.table.screen.decoration.RangeInputView
import com.zendelia.rxk.table.screen.decoration.SingleSelectDecoration
import com.zendelia.rxk.table.screen.decoration.TextFieldDecoration

/**
 * 筛选页字段标识与筛选装饰的对应关系（标识同 TableFieldConfig.DecorationType）
 */
enum class DecorationType(val tag: String, val decorationCls: Class<out BaseFieldDecoration>) {
    SINGLE_LINE_TEXT(TableType.SINGLE_LINE_TEXT.tag, TextFieldDecoration::class.java),
    MULTI_LINE_TEXT(TableType.MULTI_LINE_TEXT.tag, TextFieldDecoration::class.java),
    DIY_MULTI_LINE_TEXT(TableType.DIY_MULTI_LINE_TEXT.tag, TextFieldDecoration::class.java),
    PHONE(TableType.PHONE.tag, TextFieldDecoration::class.java),
    EMAIL(TableType.EMAIL.tag, TextFieldDecoration::class.java),
    ID_CARD(TableType.ID_CARD.tag, TextFieldDecoration::class.java),
    INCREMENT_NUMBER(TableType.INCREMENT_NUMBER.tag, TextFieldDecoration::class.java),
    NUMBER(TableType.NUMBER.tag, RangeInputView::class.java),
    MONEY(TableType.MONEY.tag, RangeInputView::class.java),
    PERCENTAGE(TableType.PERCENTAGE.tag, RangeInputView::class.java),
    DATE(TableType.DATE.tag, DateRangeFieldView::class.java),
    DATE_TIME(TableType.DATE_TIME.tag, DateRangeFieldView::class.java),
    DATE_RANGE(TableType.DATE_RANGE.tag, DateRangeFieldView::class.java),
    SELECT(TableType.SELECT.tag, SingleSelectDecoration::class.java),
    SYSTEM_CAN_EDIT_SELECT(TableType.SYSTEM_CAN_EDIT_SELECT.tag, SingleSelectDecoration::class.java),
    SYSTEM_CAN_EDIT_NAME_SELECT(TableType.SYSTEM_CAN_EDIT_NAME_SELECT.tag, SingleSelectDecoration::class.java),
    MULTIPLE_CHOICE(TableType.MULTIPLE_CHOICE.tag, MultiSelectDecoration::class.java),
    LEVEL(TableType.LEVEL.tag, CascadeSelectField::class.java),
    CITY(TableType.CITY.tag, ChoiceFieldView::class.java),
    CITY_PICKER(TableType.CITY_PICKER.tag, ChoiceFieldView::class.java),
    ADDRESS(TableType.ADDRESS.tag, ChoiceFieldView::class.java),
    PERSON(TableType.PERSON.tag, PersonSelectView::class.java),
    MULTIPLE_PERSON(TableType.MULTIPLE_PERSON.tag, MultiCascadeSelectField::class.java),
    DEPARTMENT(TableType.DEPARTMENT.tag, DepartmentFieldDecoration::class.java),
}
