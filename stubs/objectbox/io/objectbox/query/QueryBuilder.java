// Stand-in for ObjectBox (used where its native library can't load, e.g. Arm), written from the app's calls
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

/** Conditions are all to hold; numbers are compared as longs, strings exactly. */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Query.Condition<T>> conditions = new ArrayList<>();
    private final List<Property<T>> order = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions.add(new Query.Condition<>(property, value, true));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(new Query.Condition<>(property, value, true));
        return this;
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        conditions.add(new Query.Condition<>(property, value, false));
        return this;
    }

    /** Ascending. */
    public QueryBuilder<T> order(Property<T> property) {
        order.add(property);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), new ArrayList<>(order));
    }
}
