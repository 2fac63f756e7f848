// Stand-in for the client's core: a text input.
package com.excellentpm.baize.core.config4ui;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InputComponent extends Component<String> {
    private InputType inputType;
}
