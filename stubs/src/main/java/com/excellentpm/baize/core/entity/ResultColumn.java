// Stand-in for the client's core: a column of a query result.
package com.excellentpm.baize.core.entity;

import com.excellentpm.baize.core.config4ui.DisplayDataType;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ResultColumn {
    private String name;
    private String type;
    private DisplayDataType displayDataType;
}
