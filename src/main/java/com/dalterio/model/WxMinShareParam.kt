package com.dalterio.model

/**
 * Every field defaults to an empty string, so callers can set only the fields their share kind
 * uses.
 */
data class WxMinShareParam(
    /**
     * 类型：网页（url形式）
     * 描述：分享出去的连接
     * 注意：当type为minProgram时，该值无任何作用，您可以传入""
     */
    var url: String = "",
    /**
     * 类型：网页（url形式）
     * 描述：分享出去卡片的缩略图
     * 注意：当type为minProgram时，该值无任何作用，您可以传入""
     */
    var thumb: String = "",
    /**
     * 类型：纯文本
     * 描述：标题
     */
    var title: String = "",
    /**
     * 类型：纯文本
     * 描述：分享卡片的描述文字
     */
    var description: String = "",
    /**
     * 类型：纯文本
     * 描述：小程序调转路径
     */
    var path: String = "",
    /**
     * 类型：纯文本
     * 描述：小程序原始ID
     */
    var userName: String = ""
)
