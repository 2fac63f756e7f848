// Stand-in for the client's core: the settings handed to the SQL formatter.
package com.excellentpm.baize.core.sql;

import lombok.Data;

@Data
public class SqlFormatOption {
    private String dialect;
    private int linesBetweenQueries;
    private String lineSeparator;
    private Integer tabIndent;
}
