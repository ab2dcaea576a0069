/*
 * Declares an empty class with no fields or methods.
 */
package com.zalralix.belglobus.utils;

public class TakePhotoHelper {
}
