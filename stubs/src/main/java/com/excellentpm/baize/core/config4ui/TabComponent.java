// Stand-in for the client's core: one tab of a form.
package com.excellentpm.baize.core.config4ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TabComponent implements Serializable {
    private final String name;
    private final List<Component<?>> components = new ArrayList<>();

    public void addComponent(Component<?> component) {
        components.add(component);
    }
}
