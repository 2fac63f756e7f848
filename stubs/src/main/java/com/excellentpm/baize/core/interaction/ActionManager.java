// Stand-in for the client's core: the UI components that a connection offers.
package com.excellentpm.baize.core.interaction;

import com.excellentpm.baize.core.interaction.ui.DatasourceDetailActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSDatabaseDetailActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSDatabaseEditModal;
import com.excellentpm.baize.core.interaction.ui.RDSTableDetailActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSTableEditActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSTableViewActionComponent;
import com.excellentpm.baize.core.jdbc.RDSActionHandler;

import lombok.Data;
import lombok.Getter;

@Getter
public class ActionManager {
    private final RDSActionHandler handler;
    private final ComponentFactory componentFactory = new ComponentFactory();

    public ActionManager(RDSActionHandler handler) {
        this.handler = handler;
    }

    @Data
    public static class ComponentFactory {
        private RDSTableDetailActionComponent tableDetail;
        private RDSTableEditActionComponent tableEdit;
        private RDSTableViewActionComponent tableView;
        private RDSDatabaseDetailActionComponent databaseDetail;
        private DatasourceDetailActionComponent datasourceDetail;
        private RDSDatabaseEditModal databaseEditModal;
    }
}
