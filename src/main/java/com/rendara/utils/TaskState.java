package com.rendara.utils;

/**
 * 任务状态
 */
public enum TaskState {
    /**
     * 开始运行
     */
    RUNNING,
    /**
     * 运行结束
     */
    END
}
