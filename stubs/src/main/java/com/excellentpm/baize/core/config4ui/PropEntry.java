// Stand-in for the client's core: one row of the advanced properties.
package com.excellentpm.baize.core.config4ui;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(staticName = "of")
public class PropEntry implements Serializable {
    private String key;
    private String value;
}
