/*
 * Plain holder of share values as public fields, without accessors or Serializable.
 */
package com.synero.module.shortvideo.bean;

import java.util.ArrayList;

public class ShareBean {
	public String ct;
	public String imageUrl;
	public ArrayList<String> platform;
	public String title;
	public String url;

}
