// Stand-in for the client's core: an index as the table form gives it.
package com.excellentpm.baize.core.jdbc;

public class IndexDefinition extends NamedDefinition {
}
