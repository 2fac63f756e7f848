// Stand-in for the client's core: tables and views.
package com.excellentpm.baize.core.entity;

public enum TableType {
    table, view
}
