// Stand-in for the client's core: one statement or comment of a script.
package com.excellentpm.baize.core.sql;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Paragraph {
    private ParagraphType type;
    private String content;

    public enum ParagraphType {
        Sql, Comment
    }
}
