// Stand-in for the client's core: a column's place in the primary key.
package com.excellentpm.baize.core.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IsPrimaryKey {
    private boolean value;
    private Integer sort;
}
