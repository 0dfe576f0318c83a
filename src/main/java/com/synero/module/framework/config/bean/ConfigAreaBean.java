package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 区域设置
 */
public class ConfigAreaBean implements Serializable {
}
