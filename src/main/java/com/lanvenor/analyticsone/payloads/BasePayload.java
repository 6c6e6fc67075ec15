/*
 * Makes payloads into maps by delegating every Map operation to a private LinkedHashMap. The
 * constructor stores the Type under "type" before subclasses add their own keys. Subclasses read
 * values back through casting accessors.
 */
package com.lanvenor.analyticsone.payloads;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map-backed base of all payloads; the enum {@link com.lanvenor.analyticsone.payloads.BasePayload.Type}
 * describes the payload. The sub-classes give typed access to the values.
 */
public abstract class BasePayload implements Map<String, Object> {
    /**
     * Insertion order means iteration and toString list "type" first.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();

    public enum Type{
        identify,
        screen,
        event,
        session
    }

    public BasePayload(Type type){
        // "type" is an ordinary entry, so clear() or remove("type") makes type() return null.
        // Putting a non-Type value there makes the cast in type() throw ClassCastException.
        put("type", type);
    }

    /** Get the type of the payload. */
    public Type type(){
        return (Type) get("type");
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public boolean containsKey(Object object) {
        return data.containsKey(object);
    }

    @Override
    public boolean containsValue(Object object) {
        return data.containsValue(object);
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return data.entrySet();
    }

    @Override
    public Object get(Object object) {
        return data.get(object);
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return data.keySet();
    }

    @Override
    public Object put(String key, Object value) {
        return data.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ?> map) {
        data.putAll(map);
    }

    @Override
    public Object remove(Object object) {
        return data.remove(object);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public Collection<Object> values() {
        return data.values();
    }

    @Override public boolean equals(Object o) {
        // Only entries are compared, so a payload equals any Map holding the same keys and values,
        // including a payload of another subclass.
        return o == this || data.equals(o);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override public String toString() {
        return data.toString();
    }
}
