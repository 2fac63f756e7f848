// Stand-in for the client's core: a column type and how the data grid shows it.
package com.excellentpm.baize.core.entity;

import com.excellentpm.baize.core.config4ui.DisplayDataType;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(staticName = "of")
public class ColumnTypeDef {
    private String type;
    private DisplayDataType displayDataType;
}
