// Stand-in for the client's core: how the data grid shows a column.
package com.excellentpm.baize.core.config4ui;

public enum DisplayDataType {
    number, text, date, json
}
