// Stand-in for the client's core: a whole form, made of tabs.
package com.excellentpm.baize.core.config4ui;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MainComponentContainer implements Serializable {
    private List<TabComponent> tabs;
}
