// Stand-in for the client's core: one field of an index or a key.
package com.excellentpm.baize.core.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class IndexField {
    private Integer position;
    private String name;
    private OptionSpec options;

    public IndexField(String name) {
        this.name = name;
    }
}
