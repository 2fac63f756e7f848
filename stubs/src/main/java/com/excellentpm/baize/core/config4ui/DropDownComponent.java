// Stand-in for the client's core: a drop-down list.
package com.excellentpm.baize.core.config4ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DropDownComponent extends Component<String> {
    private List<Item> items = new ArrayList<>();
    private boolean enableCustom;

    @Data
    @AllArgsConstructor
    public static class Item implements Serializable {
        private String value;
        private String label;

        public Item(String value) {
            this(value, value);
        }
    }
}
