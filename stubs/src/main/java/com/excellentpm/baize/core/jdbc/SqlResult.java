// Stand-in for the client's core: a piece of SQL made for the user.
package com.excellentpm.baize.core.jdbc;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SqlResult {
    private String name;
    private String sql;
}
