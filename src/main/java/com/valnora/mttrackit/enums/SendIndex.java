package com.valnora.mttrackit.enums;

/**
 * 定义发送操作枚举类
 */
public enum SendIndex {
    /**
     * Only two instructions exist, and CancelSearch ends what Search starts.
     */
    InstrucIndex_Search, // 蜂鸣
    InstrucIndex_CancelSearch // 关闭报警
}
