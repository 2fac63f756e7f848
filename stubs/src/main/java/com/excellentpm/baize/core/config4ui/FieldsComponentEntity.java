// Stand-in for the client's core: one field of an index in the table form.
package com.excellentpm.baize.core.config4ui;

import com.excellentpm.baize.core.entity.Direction;

import lombok.Data;

@Data
public class FieldsComponentEntity {
    private String name;
    private Direction descend;
}
