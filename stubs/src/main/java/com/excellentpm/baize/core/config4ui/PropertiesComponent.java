// Stand-in for the client's core: the rows of connection properties.
package com.excellentpm.baize.core.config4ui;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PropertiesComponent extends Component<String> {
    private final boolean editable;
    private List<PropEntry> properties = new ArrayList<>();
    private List<PropEntry> templateProperties = new ArrayList<>();
}
