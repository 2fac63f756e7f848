// Stand-in for the client's core: an index field's or an order's direction.
package com.excellentpm.baize.core.entity;

public enum Direction {
    ASC, DESC
}
