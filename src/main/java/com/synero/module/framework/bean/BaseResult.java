/*
 * Empty serializable parent of the list wrappers ListData and MetaData.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;

public class BaseResult implements Serializable {
}
