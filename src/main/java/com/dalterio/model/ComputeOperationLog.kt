/*
 * Holds one stored record of a task's file operation: the device and local file paths, fetch and
 * upload status, upload progress and speed, and any error message. Every field has a default, so
 * the class can be built with no arguments.
 */
package com.dalterio.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Uid

/**
 * ObjectBox treats an id of 0 as new and assigns one on put, and createTime is stamped at
 * construction rather than at storage.
 */
@Entity
data class ComputeOperationLog (
    /**
     * id
     */
    @Id
    var id:Long = 0,
    /**
     * 用户id
     */
    var testerId:String = "",
    /**
     * 任务id
     */
    var taskId:String = "",
    /**
     * 任务名称
     */
    var taskName:String = "",

    /**
     * 设备实际标识
     */
    @Uid(1976111580051636590L)
    var actualOrder:Long = -1,

    /**
     * 类型
     */
    var type:Int =0,
    /**
     * 唯一标识
     */
    var uuid:String = "",

    /**
     * 拉取状态
     */
    var fetchStatus:Int = 0,

    /**
     * 远端文件地址
     */
    var deviceFile:String = "",

    /**
     * 上传状态
     */
    var uploadStatus:Int =0,
    /**
     * 本地文件地址
     */
    var localFile:String = "",

    /**
     * 异常信息
     */
    var errorMsg:String = "",

    /**
     * 是否已忽略
     */
    var ignore:Boolean = false,

    /**
     * 创建时间
     */
    var createTime:Long = System.currentTimeMillis(),

    /**
     * 上传进度
     */
    var uploadProgress:Int = -1,
    /**
     * 上传的参数
     */
    var param:String = "",
    /**
     * 访问地址
     */
    var apiUrl:String = "",
    var model: String? = "",
    var isUnReScanner: Boolean = false,
    /**
     * 设备标识
     */
    @Uid(4802930900885981216L)
    var number:Int = 0,

    /**
     * 是否上传成功
     */
    var isUploadSuccess:Boolean = false,

    /**
     * 上传速度
     */
    var uploadSpeed:Double = 0.0
)
