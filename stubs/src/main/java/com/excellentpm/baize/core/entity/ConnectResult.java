// Stand-in for the client's core: what connecting gives the catalog.
package com.excellentpm.baize.core.entity;

import com.excellentpm.baize.core.config4ui.CatalogNode;

import lombok.Data;

import java.util.List;

@Data
public class ConnectResult {
    private List<CatalogNode> catalogNodes;
    private ConnectState state;

    public enum ConnectState {
        SUCCESS
    }
}
