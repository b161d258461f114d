package com.zendelia.rxk

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * 全局 Glide 配置，使用 AppGlideModule 自动生成扩展 API。
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()
