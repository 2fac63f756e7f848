// Stand-in for the client's core: a database, a schema for PostgreSQL.
package com.excellentpm.baize.core.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
public class Database {
    private String id;
    private String name;
    private Long dataLength;
    private Long indexLength;
    private List<OptionSpec> options;
    private List<Table> tables;
    private List<Table> views;

    public Database(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
