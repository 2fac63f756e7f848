// Stand-in for the client's core: a database as the database form gives it.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.OptionSpec;

import java.util.List;

import lombok.Data;

@Data
public class DatabaseDefinition {
    private String name;
    private List<OptionSpec> options;

    public DatabaseDefinition(Database database) {
        this.name = database.getName();
        this.options = database.getOptions();
    }
}
