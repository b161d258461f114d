package app.fragment.container

import callback.ResultCallback

/**
 * 可以从请求的页面中收到结果的构造器
 */
interface ResultBinder<Builder, ResultData> {
    /**
     * 获取返回的结果
     */
    fun deliver(activityHolder: Any?, callback: ResultCallback<ResultData>?)
}
