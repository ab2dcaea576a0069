package com.zalralix.belglobus.model;

import java.util.HashMap;

/**
 * Objects kept in memory by name while the activity lives.
 */
public class DataContainer extends HashMap<String, Object> {
}
