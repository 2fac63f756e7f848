// Stand-in for the client's core: a definition from the editor forms, kept as JSON.
package com.excellentpm.baize.core.jdbc;

import com.alibaba.fastjson.JSONObject;

public class NamedDefinition extends JSONObject {

    public String getName() {
        return getString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getOriginalName() {
        return getString("originalName");
    }

    public String getComment() {
        return getString("comment");
    }
}
