// Stand-in for the client's core: a node of the catalog tree.
package com.excellentpm.baize.core.config4ui;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CatalogNode {
    private String id;
    private String name;
    private String type;
    private List<CatalogNode> children = new ArrayList<>();
    private boolean opened;

    public CatalogNode(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
