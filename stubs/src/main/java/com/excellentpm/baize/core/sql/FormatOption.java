// Stand-in for the client's core: how the editor asks for SQL to be formatted.
package com.excellentpm.baize.core.sql;

import lombok.Data;

@Data
public class FormatOption {
    private int linesBetween;
    private String lineSeparator;
    private Integer tabIndent;
    private FoldType foldType;

    public enum FoldType {
        inline
    }
}
