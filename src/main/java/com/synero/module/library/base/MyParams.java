package com.synero.module.library.base;

import java.util.HashMap;

/**
 * Request parameters, name to value.
 */
public class MyParams extends HashMap<String, String> {
}
