package com.dortefen.rx.storage.record.helper;

/**
 * 记录表的辅助对象
 */
public class RecordHelper {
}
