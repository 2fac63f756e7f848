// Stand-in for the client's core: a column as the table form gives it.
package com.excellentpm.baize.core.jdbc;

import com.alibaba.fastjson.JSONObject;

public class ColumnDefinition extends NamedDefinition {

    public String getType() {
        return getString("type");
    }

    public String getLength() {
        return getString("length");
    }

    public String getDecimals() {
        return getString("decimals");
    }

    public String getNotNull() {
        return getString("notNull");
    }

    public String getDefaultValue() {
        return getString("defaultValue");
    }

    public JSONObject getOptions() {
        return getJSONObject("options");
    }
}
