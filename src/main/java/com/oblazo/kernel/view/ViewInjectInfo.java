/*
 * Holds a view lookup key made of a value and a parent id. Two instances are equal only when both
 * parentId and value match, and a null value matches only another null value.
 */
package com.oblazo.kernel.view;

/** View注入信息 */
 public class ViewInjectInfo {
    public Object value;
    public int parentId;

    public ViewInjectInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ViewInjectInfo)) {
            return false;
        }

        ViewInjectInfo that = (ViewInjectInfo) o;

        if (parentId != that.parentId) {
            return false;
        }

        if (value == null) {
            return (that.value == null);
        } else {
            return value.equals(that.value);
        }
    }

    @Override
    public int hashCode() {
        int result = value.hashCode();
        // For example, a value hashing to 7 with parentId 2 gives 31*7+2 = 219.
        result = 31 * result + parentId;
        return result;
    }
}
