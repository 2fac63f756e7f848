// Stand-in for the client's core: a named option.
package com.excellentpm.baize.core.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(staticName = "build")
public class OptionSpec {
    private String name;
    private String value;
}
