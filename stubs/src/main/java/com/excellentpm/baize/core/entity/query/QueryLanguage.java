// Stand-in for the client's core: the language a data source is queried in.
package com.excellentpm.baize.core.entity.query;

public enum QueryLanguage {
    sql
}
