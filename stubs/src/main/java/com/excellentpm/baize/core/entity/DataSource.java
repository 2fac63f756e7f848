// Stand-in for the client's core: a saved connection.
package com.excellentpm.baize.core.entity;

import lombok.Data;

@Data
public class DataSource {
    private String id;
    private String name;
}
