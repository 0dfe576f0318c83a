/*
 * Empty class with no fields or methods.
 */
package com.synero.module.shortvideo.bean;

public class CollectBean {
}
