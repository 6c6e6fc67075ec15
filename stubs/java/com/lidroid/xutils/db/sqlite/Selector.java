package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) Selector: which entity table DbUtils.findAll reads and
 * the column it sorts by.
 */
public class Selector {

    private final Class<?> entityType;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector orderBy(String columnName) {
        orderBy = columnName;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
