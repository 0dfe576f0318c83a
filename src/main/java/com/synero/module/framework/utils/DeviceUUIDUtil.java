/*
 * Declares the DeviceUUIDUtil class in the utils package; it defines no members.
 */
package com.synero.module.framework.utils;

public class DeviceUUIDUtil {
}
