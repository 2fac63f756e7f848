/*
 * Empty PostgreSQL options holder; with no fields, Lombok generates no accessors.
 */
package com.dallator.baize.plugins.postgresql;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PostgreSqlOptions {
}
