package com.dm.jpolicy;

/**
 * Title:  数据库策略管理 <p>
 * Description:  配置出错时抛出, 消息直接显示给用户 <p>
 */
public class DmException extends Exception {

	public DmException(String message) {
		super(message);
	}
}
