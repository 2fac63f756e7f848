// Stand-in for the client's core: the kinds of form field.
package com.excellentpm.baize.core.config4ui;

public enum ComponentType {
    CHECKBOX, KEY, FIELDS
}
