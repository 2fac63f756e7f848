// Stand-in for the client's core: one field of a form.
package com.excellentpm.baize.core.config4ui;

import java.io.Serializable;

import lombok.Data;

@Data
public class Component<V> implements Serializable {
    private ComponentType type;
    private String name;
    private String label;
    private V value;
    private String defaultValue;
    private String placeholder;
    private String description;
    private Integer width;
    private boolean required;
    private boolean multiple;
}
