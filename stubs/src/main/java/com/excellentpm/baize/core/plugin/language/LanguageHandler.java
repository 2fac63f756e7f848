// Stand-in for the client's core: the editor's completion and formatting for a dialect.
package com.excellentpm.baize.core.plugin.language;

import com.excellentpm.baize.core.jdbc.SqlResult;
import com.excellentpm.baize.core.plugin.ConnectionSession;
import com.excellentpm.baize.core.sql.FormatOption;

public interface LanguageHandler {

    LanguageConfig getLanguageConfig(ConnectionSession session);

    SqlResult formatParagraph(ConnectionSession session, String content, FormatOption formatOption);
}
