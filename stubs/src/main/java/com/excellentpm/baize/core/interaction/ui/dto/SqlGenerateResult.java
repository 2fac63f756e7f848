// Stand-in for the client's core: SQL made for the user to run, with the session to run it in.
package com.excellentpm.baize.core.interaction.ui.dto;

import com.excellentpm.baize.core.jdbc.SqlResult;
import com.excellentpm.baize.core.plugin.ConnectionSession;

import lombok.Data;

import java.util.List;

@Data
public class SqlGenerateResult {
    private ConnectionSession session;
    private List<SqlResult> sqlResults;
}
