/*
 * Enum naming the traffic data format; JSON is its one constant.
 */
package com.pelbevan.icloud.drawer;

/**
 * 路况数据的格式
 */
public enum DataType {
	JSON
}
