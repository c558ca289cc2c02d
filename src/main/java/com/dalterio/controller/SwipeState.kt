package com.dalterio.controller

// 定义滑动状态的枚举
enum class SwipeState {
    GONE, // 按钮隐藏
    RIGHT_VISIBLE // 右侧按钮可见
}
