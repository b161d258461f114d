/*
 * Stores an image picker field's value as a JSON array of file path strings. Saved values are
 * parsed back into a path list, chosen files are serialized by their path, and at most 20 images
 * may be chosen.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.customer.entity.FileItem
import com.google.gson.reflect.TypeToken
import app.data.FieldDefinition
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine

class ImageListField(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : ImagePickerField(context, field, engine, viewModel) {

    override fun parserHistoryData(old: String): ArrayList<String> {
        return try {
            GsonUtils.fromJson<ArrayList<String>>(
                old,
                TypeToken.getParameterized(ArrayList::class.java, String::class.java).type
            )
        } catch (e: Exception) {
            // Malformed or non-array JSON gives an empty list instead of an error, so a bad saved
            // value shows no images.
            ArrayList()
        }
    }

    /**
     * 转换为上传历史格式
     */
    override fun parserSubmitData(images: List<FileItem>): String {
        val temp = arrayListOf<String>()
        images.forEach {
            temp.add(it.path)
        }
        return GsonUtils.toJson(temp)
    }

    override val maxChooseCount: Int get() = 20

}
