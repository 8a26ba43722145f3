// Stand-in for xUtils 2 Selector: a query on one entity table with one bound condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    public final Class<?> type;
    public String where = "";
    public String[] args;

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    public Selector where(String column, String op, Object value) {
        where = " WHERE " + column + " " + ("==".equals(op) ? "=" : op) + " ?";
        args = new String[] { String.valueOf(value) };
        return this;
    }
}
