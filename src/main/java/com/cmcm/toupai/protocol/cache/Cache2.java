/*
 * Package-private contract for a key-value cache of arbitrary objects, with optional lifetimes,
 * trimming and raw-byte reads.
 */
package com.cmcm.toupai.protocol.cache;

interface Cache2 {
    
    Object get(String key);
    
    boolean clear();
    
    boolean put(String key, Object value);
    
    boolean put(String key, Object value, long ttl);
    
    void trim();
    
    boolean remove(String key);
    
    boolean contains(String key);
    
    byte[] getBytes(String key);
}
