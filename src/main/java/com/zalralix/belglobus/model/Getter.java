package com.zalralix.belglobus.model;

/**
 * Looks up a value by key.
 */
public interface Getter<K, V> {

    V get(K key);
}
